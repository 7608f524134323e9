/*
 * Drives the Weex ad component as its host would. Each test loads one ad through getAds under a
 * fresh callback id, then render sets that ad as the component's data property, idles, and reads
 * the component's style height from WXBridgeManager. Template slots set that height to 150, and
 * the dislike control sets it back to 0. The AdView keeps a per-provider IAdType in mIAdType:
 * tests compare it across renders and bind a download listener through it. The component and its
 * view are made anew in setUp for each test.
 */
package io.dcloud.feature.weex_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.taobao.weex.bridge.WXBridgeManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.RInformation;
import io.dcloud.feature.ad.Host;
import io.dcloud.feature.ad.HostTest;
import standin.StandIn;

/** The Weex ad component, as the Weex host drives it: it renders ads that getAds loaded into its AdView. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest extends HostTest {
    /**
     * Reassigned by a test that needs a second component, so render then targets the new one.
     */
    private AdComponent component;
    private AdView adView;

    public AdViewTest() {
        super(1, true);
    }

    @Before
    public void setUp() throws Exception {
        // A ref built from the time keeps each test's component apart on page.
        component = host.weexAd("page", "ad-" + System.nanoTime(), 600);
        adView = component.getHostView();
    }

    private JSONObject load(String provider, String adpid, JSONObject ad) throws Exception {
        // The slot key drops the provider and its hyphen from adpid. For example, csj-custom with
        // provider csj gives substring(4), custom, so the slot is csj-only-custom.
        StandIn.put(provider, provider + "-only-" + adpid.substring(provider.length() + 1), ad);
        // A unique callback id keeps an earlier answer from being read again.
        String callbackId = "load-" + System.nanoTime();
        feature.execute(host, "getAds", new String[]{callbackId, "{'adpid':'" + adpid + "','count':1}"});
        return Host.message(host.await(callbackId, 0)).getJSONArray("ads").getJSONObject(0);
    }

    /** Gives the component the ad entry as its property; answers the component's height. */
    private Float render(JSONObject json) throws Exception {
        Host.setProperty(component, "data", json.toString());
        // The 1000 ms idle lets the render and any image load finish before the height is read.
        Host.idle(1000);
        return WXBridgeManager.getInstance().getStyleHeight("page", component.getRef());
    }

    private JSONObject ad(String title, int mode) throws Exception {
        return Host.ad(title, mode, server.url() + "/splash.png");
    }

    @Test
    public void csjAdsRender() throws Exception {
        render(load("csj", "csj-custom", ad("csj large", 3)));
        assertTrue(Host.texts(adView).contains("csj large"));
        // Template ads size the component to 150, while custom ads here are not checked for
        // height.
        assertEquals(150f, render(load("csj", "csj-template", ad("csj express", 3))), 0);
        assertTrue(Host.texts(adView).contains("csj express"));
    }

    @Test
    public void gdtAdsRenderAndTheExpressOneArrivesByBroadcast() throws Exception {
        render(load("gdt", "gdt-custom", ad("gdt large", 1)));
        assertTrue(Host.texts(adView).contains("gdt large"));
        assertEquals(150f, render(load("gdt", "gdt-template", ad("gdt express", 1))), 0);
        assertTrue(Host.texts(adView).contains("gdt express"));

        // Once the component shows a custom ad, another component's express ad still arrives.
        render(load("gdt", "gdt-custom", ad("gdt again", 1)));
        // The field now holds a second component, so the next render targets it rather than
        // adView.
        component = host.weexAd("page", "other-" + System.nanoTime(), 600);
        assertEquals(150f, render(load("gdt", "gdt-template", ad("gdt other", 1))), 0);
        assertTrue(Host.texts(component.getHostView()).contains("gdt other"));
    }

    @Test
    public void adsWithFewImagesOrAnotherModeRenderWhatTheyHave() throws Exception {
        JSONObject twoImages = ad("csj group", 4);
        // Removing index 2 leaves the ad with two images.
        twoImages.getJSONArray("images").remove(2);
        render(load("csj", "csj-custom", twoImages));
        assertTrue(Host.texts(adView).contains("csj group"));
        twoImages = ad("gdt group", 3);
        twoImages.getJSONArray("images").remove(2);
        render(load("gdt", "gdt-custom", twoImages));
        // The gdt group ad is found by its description text, shown even with only two images.
        assertTrue(Host.texts(adView).contains("gdt group description"));

        JSONObject noImage = ad("csj no image", 3);
        noImage.remove("images");
        // An ad with no images array still renders its text.
        render(load("csj", "csj-custom", noImage));
        assertTrue(Host.texts(adView).contains("csj no image"));

        // A mode that has no layout here shows nothing.
        render(load("csj", "csj-custom", ad("csj vertical", 16)));
        assertEquals(0, adView.getChildCount());
        // 360 mode 11 likewise has no layout and leaves the view empty.
        render(load("360", "360-custom", ad("360 icon", 11)));
        assertEquals(0, adView.getChildCount());
    }

    @Test
    public void ads360Render() throws Exception {
        render(load("360", "360-custom", ad("360 large", 10)));
        assertTrue(Host.texts(adView).contains("360 large"));
        render(load("360", "360-custom", ad("360 video", 13)));
        assertTrue(Host.texts(adView).contains("360 video"));
        assertEquals(150f, render(load("360", "360-template", ad("360 express", 3))), 0);
        assertTrue(Host.texts(adView).contains("360 express"));
    }

    @Test
    public void rebindingKeepsTheViewAndAnotherProviderReplacesTheHelper() throws Exception {
        JSONObject csj = load("csj", "csj-custom", ad("csj large", 3));
        render(csj);
        // Rendering the same ad again keeps both the helper and the shown child view. A gdt ad
        // then swaps in an AdTypeGdt helper.
        IAdType helper = adView.mIAdType;
        View shown = adView.getChildAt(0);
        render(csj);
        assertSame(helper, adView.mIAdType);
        assertSame(shown, adView.getChildAt(0));

        render(load("gdt", "gdt-custom", ad("gdt large", 1)));
        assertNotSame(helper, adView.mIAdType);
        assertTrue(adView.mIAdType instanceof AdTypeGdt);
    }

    @Test
    public void downloadStatesReachTheListener() throws Exception {
        // interactionType 4 with a listener bound on callback id download. Clicking the creative
        // button sends status 1 there.
        render(load("csj", "csj-custom", ad("csj app", 3).put("interactionType", 4)));
        ((AdTypeCsj) adView.mIAdType).setDownloadListener(host, new String[]{"id", "view", "download"});
        adView.findViewById(RInformation.getInt(host.activity, "id", "btn_listitem_creative")).performClick();
        assertEquals(1, Host.message(host.await("download", 0)).getInt("status"));
    }

    @Test
    public void aDislikedExpressAdFiresDislikeAndCollapsesTheComponent() throws Exception {
        render(load("csj", "csj-template", ad("csj express", 3)));
        // The × view is the dislike control. It empties the view, sets the height to 0 and fires
        // exactly one dislike event whose value is close.
        Host.find(adView, "×").performClick();
        assertEquals(0, adView.getChildCount());
        assertEquals(0f, WXBridgeManager.getInstance().getStyleHeight("page", component.getRef()), 0);
        List<Map.Entry<String, Map<String, Object>>> events = component.getFiredEvents();
        assertEquals(1, events.size());
        assertEquals("dislike", events.get(0).getKey());
        assertEquals("close", events.get(0).getValue().get("value"));
    }
}
