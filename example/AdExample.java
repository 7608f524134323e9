/*
 * Drives the ad feature the way a host page would, in order: getProviders, a config pull with
 * saved splash data, feed ads, ad views per provider and kind, rewarded videos, splash handlers,
 * and Weex ad components, then prints the reports the ad server received. run sets the shared
 * page, feature and image fields first, and the private helpers depend on them. Each result is
 * read by waiting on the page for the callback id passed to execute. Each StandIn.put comes before
 * the getAds, load or pullAds call for that provider's slot.
 */
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.bridge.WXBridgeManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.ad.AdFlowFeatureImpl;
import io.dcloud.feature.ad.AdFlowView;
import io.dcloud.feature.ad.Host;
import io.dcloud.feature.ad.csj.ADCsjModule;
import io.dcloud.feature.ad.csj.AdCsjFeatureImpl;
import io.dcloud.feature.ad.csj.AdCsjHandler;
import io.dcloud.feature.ad.gdt.AdGdtHandler;
import io.dcloud.feature.ad.juhe360.Ad360Handler;
import io.dcloud.feature.weex_ad.AdComponent;
import standin.AdServer;
import standin.StandIn;

/**
 * The host runtime's part, job by job, printing what the feature answers (the page's callbacks
 * show as "page <- …"): mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {
    /**
     * The page every execute call goes through; each helper needs run to have set it.
     */
    private Host page;
    private AdFlowFeatureImpl feature;
    private String image;

    @Test
    public void run() throws Exception {
        // The server is built from ad-config.json, and its base url also serves the splash.png
        // used as every ad's image.
        AdServer server = Host.server(Host.config("ad-config.json"));
        image = server.url() + "/splash.png";
        page = new Host("__UNI__EXAMPLE", 2);
        page.print = true;
        feature = Host.feature();

        // getProviders answers on the callback id "providers", and the next line blocks until that
        // answer arrives.
        System.out.println("== getProviders -> " + feature.execute(page, "getProviders", new String[]{"providers"}));
        page.await("providers", 0);

        System.out.println("== the host pulls the ad config from " + server.url());
        page.pull();
        HashMap<String, String> splashData = new HashMap<>();
        splashData.put("adid", "example-ad");
        // The splash data is saved under the page's appid, so later splash handlers can read it
        // from the ad bundle.
        AdCsjFeatureImpl.doForAdFeature("save", new Object[]{page.activity, page.obtainAppId(), splashData});

        System.out.println("== feed ads: getAds, measureAdHeight, releaseAdData");
        // Two csj ads match the count of 2 that getAds asks for; the first is kept for measuring
        // and showing, and the second is released.
        StandIn.put("csj", "csj-custom", Host.ad("csj large image", 3, image));
        StandIn.put("csj", "csj-custom", Host.ad("csj small image", 2, image));
        JSONArray feed = getAds("custom");
        JSONObject csj = feed.getJSONObject(0);
        System.out.println("measureAdHeight(300) -> " + feature.execute(page, "measureAdHeight", new String[]{"300", csj.toString()}));
        feature.execute(page, "releaseAdData", new String[]{feed.getJSONObject(1).toString()});
        // Prints what getTTFeedAdById still returns for the released ad's __id after
        // releaseAdData.
        System.out.println("after releaseAdData, the released ad is " + ADCsjModule.getTTFeedAdById(feed.getJSONObject(1).getInt("__id")));

        System.out.println("== ad views, one per provider and kind");
        show(csj);
        StandIn.put("gdt", "gdt-only-custom", Host.ad("gdt large image", 1, image));
        show(getAds("gdt-custom").getJSONObject(0));
        StandIn.put("360", "360-only-custom", Host.ad("360 large image", 10, image));
        show(getAds("360-custom").getJSONObject(0));
        // For each provider, a slot named provider + "-only-template" is filled before getAds
        // reads adpid provider + "-template"; for example "gdt" fills gdt-only-template and reads
        // gdt-template.
        for (String provider : new String[]{"csj", "gdt", "360"}) {
            StandIn.put(provider, provider + "-only-template", Host.ad(provider + " template", 3, image));
            show(getAds(provider + "-template").getJSONObject(0));
        }

        System.out.println("== rewarded videos");
        String[] providers = {"csj", "gdt", "360"};
        for (int i = 0; i < providers.length; i++) {
            // watchToEnd is false only for index 1, gdt; csj and 360 set it to true.
            StandIn.put(providers[i], providers[i] + "-reward", new JSONObject().put("title", "video").put("watchToEnd", i != 1));
            String uuid = "reward-" + providers[i];
            // The uuid serves as both the ad's id and its callback id, so the waits below use it.
            feature.execute(page, "RewardedVideoAd", new String[]{uuid, "{'adpid':'reward'}", uuid});
            feature.execute(page, "load", new String[]{uuid});
            // Waits for the first callback on uuid after load, and again with 1 after show.
            page.await(uuid, 0);
            System.out.println("getProvider -> " + feature.execute(page, "getProvider", new String[]{uuid}));
            feature.execute(page, "show", new String[]{uuid});
            page.await(uuid, 1);
            feature.execute(page, "destroy", new String[]{uuid});
        }

        System.out.println("== splash ads");
        splash("csj", new AdCsjHandler());
        splash("gdt", new AdGdtHandler());
        splash("360", new Ad360Handler());

        System.out.println("== Weex ad component (AdComponent), one per provider");
        StandIn.put("csj", "csj-only-template", Host.ad("csj weex", 3, image));
        AdComponent csjComponent = weex("csj", getAds("csj-template"));
        StandIn.put("gdt", "gdt-only-template", Host.ad("gdt weex", 3, image));
        weex("gdt", getAds("gdt-template"));
        StandIn.put("360", "360-only-custom", Host.ad("360 weex", 10, image));
        weex("360", getAds("360-custom"));
        // Clicks the csj component's "×" view, then prints the events the component fired and its
        // Weex style height.
        Host.find(csjComponent.getHostView(), "×").performClick();
        System.out.println("csj weex ad disliked: events " + csjComponent.getFiredEvents() + ", component height "
                + WXBridgeManager.getInstance().getStyleHeight("weex-page", "csj"));

        // The pause gives the reports, which are sent from background tasks, time to reach the
        // server before they are read.
        Thread.sleep(500);
        System.out.println("== reports the ad server recorded");
        for (Object report : server.reports()) {
            System.out.println(report);
        }
        server.stop();
    }

    private JSONArray getAds(String adpid) throws Exception {
        // nanoTime makes each call's callback id unique, so two requests for the same adpid never
        // share answers.
        String callbackId = "getAds-" + adpid + System.nanoTime();
        // org.json accepts the single-quoted keys and values in this options string.
        feature.execute(page, "getAds", new String[]{callbackId, "{'adpid':'" + adpid + "','count':2,'width':'-1'}"});
        return Host.message(page.await(callbackId, 0)).getJSONArray("ads");
    }

    private void show(JSONObject ad) {
        // The view id comes from the ad's __id; optInt gives 0 when the ad has none.
        String uuid = "view-" + ad.optInt("__id");
        AdFlowView view = page.adView(feature, uuid, "{'width':'300px'}");
        // The rendering listener is registered before renderingBind renders the ad into the view.
        feature.execute(page, "setRenderingListener", new String[]{"id", uuid, "render-" + uuid});
        feature.execute(page, "renderingBind", new String[]{"id", uuid, ad.toString()});
        // Idling lets the main looper run the render before the text and size are read.
        Host.idle(1000);
        System.out.println(ad.optString("provider") + " view " + Host.texts(view) + " " + view.getWidth() + "x"
                + view.mInnerHeight + " px");
    }

    /**
     * The three handler classes share no type, so each branch casts and calls onCreate, pullAds,
     * then onCreateSplash in the same order.
     */
    private void splash(String provider, Object handler) throws Exception {
        ICallBack callBack = new ICallBack() {
            @Override
            public Object onCallBack(int type, Object args) {
                System.out.println(provider + " splash calls the host back: " + type + ", " + args);
                return null;
            }
        };
        StandIn.put(provider, provider + "-splash", new JSONObject().put("title", provider + " splash ad"));
        View view;
        if (handler instanceof AdCsjHandler) {
            ((AdCsjHandler) handler).onCreate(page.activity);
            ((AdCsjHandler) handler).pullAds(page.activity);
            view = ((AdCsjHandler) handler).onCreateSplash(page.activity, page.obtainAppId(), callBack);
        } else if (handler instanceof AdGdtHandler) {
            ((AdGdtHandler) handler).onCreate(page.activity);
            ((AdGdtHandler) handler).pullAds(page.activity);
            view = ((AdGdtHandler) handler).onCreateSplash(page.activity, page.obtainAppId(), callBack);
        } else {
            ((Ad360Handler) handler).onCreate(page.activity);
            ((Ad360Handler) handler).pullAds(page.activity);
            view = ((Ad360Handler) handler).onCreateSplash(page.activity, page.obtainAppId(), callBack);
        }
        page.frame.addView(view);
        // The first idle lets the splash draw before its texts are printed; the longer one lets it
        // run before it is removed.
        Host.idle(500);
        System.out.println(provider + " splash shows " + Host.texts(view));
        Host.idle(4000);
        page.frame.removeView(view);
    }

    private AdComponent weex(String provider, JSONArray ads) throws Exception {
        // The provider string is the component's ref on "weex-page", which is why getStyleHeight
        // is read with the same two keys.
        AdComponent component = page.weexAd("weex-page", provider, 600);
        // Only the first ad of the answer is bound as the component's data.
        Host.setProperty(component, "data", ads.getJSONObject(0).toString());
        Host.idle(1000);
        System.out.println(provider + " weex view " + Host.texts(component.getHostView()) + ", component height "
                + WXBridgeManager.getInstance().getStyleHeight("weex-page", provider));
        return component;
    }
}
