/*
 * Checks splash ads for the csj, gdt and 360 handlers and for the SplashADView that
 * onCreateAdSplash returns, from the pull to the host's callback. A handler is used in the order
 * onCreate, pullAds, onCreateSplash, and the returned view is added to host.frame as the host
 * would add it. callBack records each call as type:args in callbacks, so the tests can count
 * closes. save stores adid ad-1 plus any other values through the csj feature before a splash
 * reads them. The close tests check that a splash closes once: on a failed load, on time, on skip
 * or click, or once the app is ready.
 */
package io.dcloud.feature.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.feature.ad.csj.AdCsjFeatureImpl;
import io.dcloud.feature.ad.csj.AdCsjHandler;
import io.dcloud.feature.ad.dcloud.ADHandler;
import io.dcloud.feature.ad.dcloud.SplashADView;
import io.dcloud.feature.ad.gdt.AdGdtFeatureImpl;
import io.dcloud.feature.ad.gdt.AdGdtHandler;
import io.dcloud.feature.ad.juhe360.Ad360FeatureImpl;
import io.dcloud.feature.ad.juhe360.Ad360Handler;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends HostTest {
    public SplashTest() {
        // Scale 1, with the config pulled in startHost so pullAds finds the splash slots.
        super(1, true);
    }

    /**
     * Each host callback is appended here as type:args. Tests assert its size to count closes.
     */
    private final List<Object> callbacks = new ArrayList<>();
    private final ICallBack callBack = new ICallBack() {
        @Override
        public Object onCallBack(int type, Object args) {
            callbacks.add(type + ":" + args);
            return null;
        }
    };

    /**
     * Key and value pairs follow adid ad-1. For example, save("img", path, "bg", "#FF0000") stores
     * three entries. An odd count would index past the end of entries.
     */
    private void save(String... entries) {
        HashMap<String, String> values = new HashMap<>();
        values.put("adid", "ad-1");
        for (int i = 0; i < entries.length; i += 2) {
            values.put(entries[i], entries[i + 1]);
        }
        AdCsjFeatureImpl.doForAdFeature("save", new Object[]{host.activity, host.obtainAppId(), values});
    }

    private View show(View splash) {
        host.frame.addView(splash);
        return splash;
    }

    private static JSONObject splashAd(String title) throws Exception {
        // A 2000 ms duration: the tests idle 500 ms to see the ad, then 2500 ms more to pass its
        // end.
        return new JSONObject().put("title", title).put("duration", 2000);
    }

    @Test
    public void csjSplashRunsFromThePullToTheHostsCallback() throws Exception {
        save();
        StandIn.put("csj", "csj-splash", splashAd("csj splash"));
        AdCsjHandler handler = new AdCsjHandler();
        handler.onCreate(host.activity);
        handler.pullAds(host.activity);
        View splash = show(handler.onCreateSplash(host.activity, host.obtainAppId(), callBack));
        Host.idle(500);
        assertTrue(Host.texts(splash).contains("csj splash"));
        // UniAd shows here because nothing else is saved. When an icon is saved, the icon test
        // finds it absent.
        assertTrue(Host.texts(splash).contains("UniAd"));

        Host.idle(2500);
        assertEquals(1, callbacks.size());
        // After the duration there is exactly one callback, of type 1, with the app id.
        assertEquals("1:" + host.obtainAppId(), callbacks.get(0));
        // Closing a splash that has already finished sends no second callback.
        AdCsjFeatureImpl.doForAdFeature("onWillCloseSplash", new Object[]{null, null, splash});
        assertEquals(1, callbacks.size());
    }

    @Test
    public void gdtSplashRunsFromThePullToTheHostsCallback() throws Exception {
        save();
        StandIn.put("gdt", "gdt-splash", splashAd("gdt splash"));
        AdGdtHandler handler = new AdGdtHandler();
        handler.onCreate(host.activity);
        handler.pullAds(host.activity);
        View splash = show(handler.onCreateSplash(host.activity, host.obtainAppId(), callBack));
        Host.idle(500);
        assertTrue(Host.texts(splash).contains("gdt splash"));

        Host.idle(2500);
        assertEquals(1, callbacks.size());
        // The gdt handler records its load outcome under splash_result_gdt in the AdTag bundle.
        assertEquals("success", SP.getBundleData(ADHandler.AdTag, "splash_result_gdt"));
    }

    @Test
    public void splash360RunsFromThePullToTheHostsCallback() throws Exception {
        save();
        StandIn.put("360", "360-splash", splashAd("360 splash"));
        Ad360Handler handler = new Ad360Handler();
        handler.onCreate(host.activity);
        handler.pullAds(host.activity);
        View splash = show(handler.onCreateSplash(host.activity, host.obtainAppId(), callBack));
        Host.idle(500);
        assertTrue(Host.texts(splash).contains("360 splash"));

        // Skipping ends it at once.
        View skip = null;
        for (View v : splash.getTouchables()) {
            if (Host.texts(v).contains("Skip")) {
                skip = v;
            }
        }
        // If no touchable shows Skip, skip stays null and the click throws, failing the test.
        skip.performClick();
        Host.idle(100);
        assertEquals(1, callbacks.size());
    }

    @Test
    public void pullLoadsEachProvidersSplashAd() throws Exception {
        save();
        for (String provider : new String[]{"csj", "gdt", "360"}) {
            StandIn.put(provider, provider + "-splash", splashAd(provider));
        }
        // pull takes the activity and the app id, and each feature gets onAppCreate before its
        // pull.
        Object[] args = {host.activity, host.obtainAppId()};
        AdCsjFeatureImpl.doForAdFeature("onAppCreate", host.activity);
        AdCsjFeatureImpl.doForAdFeature("pull", args);
        AdGdtFeatureImpl.doForAdFeature("onAppCreate", host.activity);
        AdGdtFeatureImpl.doForAdFeature("pull", args);
        Ad360FeatureImpl.doForAdFeature("onAppCreate", host.activity);
        Ad360FeatureImpl.doForAdFeature("pull", args);
        Host.idle(500);

        for (String provider : new String[]{"csj", "gdt", "360"}) {
            // The provider is the assert message, so a failure names it.
            assertEquals(provider, "success", SP.getBundleData(ADHandler.AdTag, "splash_result_" + provider));
        }
    }

    @Test
    public void withoutAPulledSlotTheManifestSettingNamesIt() throws Exception {
        // Clearing the pulled 360 slot makes getNativeSplashAd fall back to the UNIAD_360_SPLASH
        // manifest value.
        SP.setBundleData(ADHandler.AdTag, "splash_360", null);
        Host.meta("UNIAD_360_SPLASH", "360-manifest-splash");
        StandIn.put("360", "360-manifest-splash", splashAd("from the manifest"));
        Ad360Handler handler = new Ad360Handler();
        handler.onCreate(host.activity);
        handler.getNativeSplashAd(host.activity);
        View splash = show(handler.onCreateSplash(host.activity, host.obtainAppId(), callBack));
        Host.idle(500);
        assertTrue(Host.texts(splash).contains("from the manifest"));
    }

    @Test
    public void theSavedIconAndBackgroundShowInsteadOfTheAppsIconAndName() throws Exception {
        // The saved img is the splash.png beside the config file, bg is red, and the app id passed
        // is empty.
        save("img", new File(config.getParentFile(), "splash.png").getPath(), "bg", "#FF0000");
        View splash = new AdGdtHandler().onCreateSplash(host.activity, "", callBack);

        ImageView icon = splash.findViewById(RInformation.getInt(host.activity, "id", "ad_dcloud_icon_single"));
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(icon.getDrawable());
        assertTrue(!Host.texts(splash).contains("UniAd"));
        View root = ((android.view.ViewGroup) splash).getChildAt(0);
        // #FF0000 as a colour int with full alpha is 0xFFFF0000.
        assertEquals(0xFFFF0000, ((ColorDrawable) root.getBackground()).getColor());
    }

    @Test
    public void theDcloudSplashShowsTheCachedImageAndClosesOnce() throws Exception {
        Object[] args = {host.activity, callBack, host.obtainAppId()};
        // onCreateAdSplash takes the activity, the callback and the app id, in an order different
        // from onCreateSplash.
        Object splash = AdGdtFeatureImpl.doForAdFeature("onCreateAdSplash", args);
        assertTrue(splash instanceof SplashADView);

        // Close commands from two features on the same view produce one callback.
        Ad360FeatureImpl.doForAdFeature("onWillCloseSplash", new Object[]{null, null, splash});
        AdCsjFeatureImpl.doForAdFeature("onWillCloseSplash", new Object[]{null, null, splash});
        assertEquals(1, callbacks.size());

        Host fresh = new Host("fresh-" + System.nanoTime(), 1);
        // With a fresh app and no cached splash image URL, no splash view is made.
        SP.setBundleData(ADHandler.AdTag, "splash_img_url", null);
        assertNull(AdCsjFeatureImpl.doForAdFeature("onCreateAdSplash", new Object[]{fresh.activity, callBack, "fresh"}));
    }

    @Test
    public void theSplashClosesOnALoadFailureOnTimeOrOnceClicked() throws Exception {
        // No ad: the failed load closes the splash.
        AdCsjHandler failed = new AdCsjHandler();
        failed.onCreate(host.activity);
        // No ad has been put for csj yet, so this load fails.
        failed.pullAds(host.activity);
        show(failed.onCreateSplash(host.activity, host.obtainAppId(), callBack));
        Host.idle(100);
        assertEquals(1, callbacks.size());
        callbacks.clear();

        // The app is ready while the ad still loads: the splash waits until 4.5 s after the pull.
        StandIn.put("csj", "csj-splash", splashAd("slow"));
        AdCsjHandler slow = new AdCsjHandler();
        slow.onCreate(host.activity);
        slow.pullAds(host.activity);
        View splash = show(slow.onCreateSplash(host.activity, host.obtainAppId(), callBack));
        AdCsjFeatureImpl.doForAdFeature("onWillCloseSplash", new Object[]{null, null, splash});
        assertEquals(0, callbacks.size());
        // Moving the pull start back by 4500 ms makes the wait already over, so the next close
        // goes through.
        slow.sPullBeginTime -= 4500;
        AdCsjFeatureImpl.doForAdFeature("onWillCloseSplash", new Object[]{null, null, splash});
        assertEquals(1, callbacks.size());
        Host.idle(100);
        callbacks.clear();

        // Clicked before the app is ready: it closes as soon as the app is.
        StandIn.put("csj", "csj-splash", splashAd("clicked").put("duration", 60000));
        AdCsjHandler clicked = new AdCsjHandler();
        clicked.onCreate(host.activity);
        clicked.pullAds(host.activity);
        splash = show(clicked.onCreateSplash(host.activity, host.obtainAppId(), callBack));
        Host.idle(500);
        View ad = null;
        for (View v : splash.getTouchables()) {
            if (Host.texts(v).contains("clicked")) {
                ad = v;
            }
        }
        ad.performClick();
        // The click alone does not close it, and the close command that follows does.
        assertEquals(0, callbacks.size());
        AdCsjFeatureImpl.doForAdFeature("onWillCloseSplash", new Object[]{null, null, splash});
        assertEquals(1, callbacks.size());
        callbacks.clear();

        // The load failed before the host took the view: it closes as soon as the app is ready.
        AdCsjHandler csj = new AdCsjHandler();
        csj.onCreate(host.activity);
        csj.pullAds(host.activity);
        AdGdtHandler gdt = new AdGdtHandler();
        gdt.onCreate(host.activity);
        gdt.pullAds(host.activity);
        Ad360Handler ad360 = new Ad360Handler();
        ad360.onCreate(host.activity);
        ad360.pullAds(host.activity);
        // All three handlers have pulled before any view is made, so each failure is already known
        // when onCreateSplash runs.
        Host.idle(100);
        // onSplashClose answers true for each of the three, and each close gives one callback, so
        // three in all.
        assertTrue(csj.onSplashClose(show(csj.onCreateSplash(host.activity, host.obtainAppId(), callBack))));
        assertTrue(gdt.onSplashClose(show(gdt.onCreateSplash(host.activity, host.obtainAppId(), callBack))));
        assertTrue(ad360.onSplashClose(show(ad360.onCreateSplash(host.activity, host.obtainAppId(), callBack))));
        assertEquals(3, callbacks.size());
    }
}
