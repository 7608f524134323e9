/*
 * Drives ad views through the feature's execute and doForFeature calls on a Robolectric page. Ads
 * are put with StandIn.put, fetched with getAds, and bound to views that Host.adView creates and
 * appends to the page frame. Listener events come back as __adCallback scripts, found by callback
 * id. Host.idle runs the main looper so that posted layout work is done before sizes are read. The
 * tests cover custom and template layouts per provider, listener events, restyling and closing,
 * relayout when the frame resizes, and per-app disposal of views and bitmaps.
 */
package io.dcloud.feature.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.INativeBitmap;
import io.dcloud.feature.ad.csj.ADCsjModule;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest extends HostTest {
    public AdViewTest() {
        super(2, true);
    }

    /** Puts one ad per mode on the provider's slot and loads them through getAds. */
    private JSONArray load(String provider, String slot, String adpid, int... modes) throws Exception {
        for (int mode : modes) {
            StandIn.put(provider, slot, Host.ad(provider + " mode " + mode, mode, image));
        }
        // The callback id carries the adpid, so each load's reply is found apart from the replies
        // of other loads.
        String callbackId = "load-" + adpid;
        // count is the number of modes, so load(..., 2, 3, 4, 5) asks for four ads; org.json reads
        // the single-quoted keys as written.
        feature.execute(host, "getAds", new String[]{callbackId, "{'adpid':'" + adpid + "','count':" + modes.length + "}"});
        return Host.message(host.await(callbackId, 0)).getJSONArray("ads");
    }

    /**
     * Binds each custom ad to a new view: the view shows once bound, with the ad's texts, the
     * content at the view's inner width, and the inner height that measureAdHeight gives.
     */
    private void assertCustomBinds(JSONArray ads) throws Exception {
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            // The uuid takes the ad's __id, so each ad gets its own view, and each view asks for a
            // 300px width.
            AdFlowView view = host.adView(feature, "custom-" + ad.getInt("__id"), "{'width':'300px'}");
            // A created view stays hidden until an ad is bound to it.
            assertEquals(View.GONE, view.getVisibility());

            feature.execute(host, "renderingBind", new String[]{"id", view.mUUID, ad.toString()});
            // Idling lets the posted layout run before visibility and sizes are read.
            Host.idle(100);

            assertEquals(View.VISIBLE, view.getVisibility());
            List<String> texts = Host.texts(view);
            String title = ad.getString("title");
            assertTrue(texts.contains(title + " description"));
            // Every layout shows the description; the title is expected in all layouts but the gdt
            // mode 3 one.
            assertEquals(!title.equals("gdt mode 3"), texts.contains(title));
            View root = view.getChildAt(0);
            // 600 is twice the 300px asked for, the inner width the view computed from its style.
            assertEquals(600, root.getLayoutParams().width);
            assertEquals(view.mInnerHeight, root.getLayoutParams().height);
            String measured = feature.execute(host, "measureAdHeight", new String[]{"300", ad.toString()});
            // measureAdHeight for a width of 300 answers a quoted number, and the quotes are
            // stripped before parsing; it must equal half the view's inner height within 1, which
            // absorbs rounding when the height is odd.
            assertEquals(view.mInnerHeight / 2, Integer.parseInt(measured.replace("\"", "")), 1);
        }
    }

    @Test
    public void csjCustomAdsFillTheLayoutOfTheirImageMode() throws Exception {
        assertCustomBinds(load("csj", "csj-only-custom", "csj-custom", 2, 3, 4, 5));
    }

    @Test
    public void gdtCustomAdsFillTheLayoutOfTheirPattern() throws Exception {
        assertCustomBinds(load("gdt", "gdt-only-custom", "gdt-custom", 1, 2, 3, 4));
    }

    @Test
    public void custom360AdsFillTheLayoutOfTheirShowMode() throws Exception {
        JSONArray ads = load("360", "360-only-custom", "360-custom", 10, 13);
        // The entry's imgs keeps all three images, so the third one equals the test image.
        assertEquals(image, ads.getJSONObject(0).getJSONArray("imgs").getString(2));
        assertCustomBinds(ads);
    }

    @Test
    public void groupAdsWithFewerThanThreeImagesBind() throws Exception {
        for (String provider : new String[]{"csj", "gdt"}) {
            JSONObject ad = Host.ad(provider + " group", provider.equals("csj") ? 4 : 3, image);
            // csj mode 4 and gdt mode 3 are the group layouts here; dropping the third image
            // leaves two, as the next assertion checks.
            ad.getJSONArray("images").remove(2);
            StandIn.put(provider, provider + "-only-custom", ad);
            JSONObject entry = load(provider, provider + "-only-custom", provider + "-custom").getJSONObject(0);
            assertEquals(2, entry.getJSONArray("imgs").length());
            // Binding with an empty style must still show the view, despite the short image list.
            AdFlowView view = bind("renderingBind", entry, "{}");
            Host.idle(100);
            assertEquals(View.VISIBLE, view.getVisibility());
        }
    }

    private AdFlowView bind(String action, JSONObject ad, String style) {
        // nanoTime keeps uuids unique when one test binds several views.
        AdFlowView view = host.adView(feature, action + "-" + System.nanoTime(), style);
        for (String listener : new String[]{"setRenderingListener", "setDownloadListener", "setDislikeListener"}) {
            // Each listener's callback id is its name plus the uuid, which is how event finds that
            // listener's scripts.
            feature.execute(host, listener, new String[]{"id", view.mUUID, listener + view.mUUID});
        }
        // The action is renderingBind in most tests and bind in the disposal test.
        feature.execute(host, action, new String[]{"id", view.mUUID, ad.toString()});
        return view;
    }

    private JSONObject event(String listener, AdFlowView view, int skip) throws Exception {
        // skip picks the event that follows that many earlier ones for the same listener, so 2
        // gives the third.
        return Host.message(host.await(listener + view.mUUID, skip));
    }

    @Test
    public void templateAdsRenderAndReportTheirSize() throws Exception {
        for (String provider : new String[]{"csj", "gdt", "360"}) {
            JSONObject ad = load(provider, provider + "-only-template", provider + "-template", 3).getJSONObject(0);
            AdFlowView view = bind("renderingBind", ad, "{}");

            // await runs the looper until the rendering event arrives, so no idle call is needed
            // first.
            JSONObject rendered = event("setRenderingListener", view, 0);

            assertEquals(0, rendered.getInt("result"));
            // 150 is the height of Host.ad's 300x150 render size; the width is only required to be
            // positive.
            assertEquals(150, rendered.getInt("height"));
            assertTrue(rendered.getInt("width") > 0);
            assertTrue(Host.texts(view).contains(provider + " mode 3"));
        }
        // An ad put without a width or height fails to render, so its rendering event gives result
        // -1 instead of 0.
        StandIn.put("csj", "csj-only-template", new JSONObject().put("title", "no size"));
        feature.execute(host, "getAds", new String[]{"unsized", "{'adpid':'csj-template','count':1}"});
        JSONObject unsized = Host.message(host.await("unsized", 0)).getJSONArray("ads").getJSONObject(0);
        assertEquals(-1, event("setRenderingListener", bind("renderingBind", unsized, "{}"), 0).getInt("result"));
    }

    @Test
    public void downloadAndDislikeListenersReceiveTheirEvents() throws Exception {
        StandIn.put("csj", "csj-only-custom", Host.ad("csj app", 3, image).put("interactionType", 4));
        AdFlowView csj = bind("renderingBind", load("csj", "csj-only-custom", "csj-custom").getJSONObject(0), "{}");
        // A csj ad with interactionType 4 reports status 0 on bind, and each changeDownloadStatus
        // adds one event: first 1, then 2.
        assertEquals(0, event("setDownloadListener", csj, 0).getInt("status"));
        feature.execute(host, "changeDownloadStatus", new String[]{"id", csj.mUUID});
        feature.execute(host, "changeDownloadStatus", new String[]{"id", csj.mUUID});
        assertEquals(1, event("setDownloadListener", csj, 1).getInt("status"));
        assertEquals(2, event("setDownloadListener", csj, 2).getInt("status"));

        AdFlowView ad360 = bind("renderingBind", load("360", "360-only-custom", "360-custom", 10).getJSONObject(0), "{}");
        // The 360 ad sends no event on bind, so its first event is the 1 that follows the change.
        feature.execute(host, "changeDownloadStatus", new String[]{"id", ad360.mUUID});
        assertEquals(1, event("setDownloadListener", ad360, 0).getInt("status"));

        StandIn.put("gdt", "gdt-only-custom", Host.ad("gdt app", 1, image).put("isApp", true));
        AdFlowView gdt = bind("renderingBind", load("gdt", "gdt-only-custom", "gdt-custom").getJSONObject(0), "{}");
        assertEquals(0, event("setDownloadListener", gdt, 0).getInt("status"));
        // For gdt, a click on the root wrapper moves the app ad's status from 0 to 1.
        gdt.findViewById(RInformation.getInt(host.activity, "id", "gdt_rootWrapper")).performClick();
        assertEquals(1, event("setDownloadListener", gdt, 1).getInt("status"));

        for (String provider : new String[]{"csj", "gdt", "360"}) {
            JSONObject ad = load(provider, provider + "-only-template", provider + "-template", 3).getJSONObject(0);
            AdFlowView view = bind("renderingBind", ad, "{}");
            event("setRenderingListener", view, 0);
            // Clicking the × text of a rendered template ad fires the dislike listener; csj sends
            // close as the value and the others send an empty string.
            Host.find(view, "×").performClick();
            assertEquals(provider.equals("csj") ? "close" : "", event("setDislikeListener", view, 0).getString("value"));
            // gdt leaves removing the view to the page.
            assertEquals(provider.equals("gdt") ? 1 : 0, view.getChildCount());
        }
    }

    @Test
    public void setStyleRelaysTheAdAndCloseEndsIt() throws Exception {
        JSONObject ad = load("csj", "csj-only-custom", "csj-custom", 3).getJSONObject(0);
        AdFlowView view = bind("renderingBind", ad, "{'width':'300px'}");
        Host.idle(100);

        feature.execute(host, "setStyle", new String[]{view.mUUID, "{'width':'200px','left':'10px'}"});
        // The new 200px width and 10px left become 400 and 20 on the last child, again twice the
        // style values.
        assertEquals(400, view.getChildAt(view.getChildCount() - 1).getLayoutParams().width);
        assertEquals(20, ((ViewGroup.MarginLayoutParams) view.getChildAt(view.getChildCount() - 1).getLayoutParams()).leftMargin);

        // A share of the view's width, and a height that follows the content.
        feature.execute(host, "setStyle", new String[]{view.mUUID, "{'width':'50%','height':'wrap_content'}"});
        Host.idle(100);
        View root = view.getChildAt(view.getChildCount() - 1);
        // 50% halves the view's own width; wrap_content makes onMeasure take mInnerHeight from the
        // last child's measured height.
        assertEquals(view.getWidth() / 2, root.getLayoutParams().width);
        assertTrue(root.getHeight() > 0);
        assertEquals(root.getHeight(), view.mInnerHeight);

        // close detaches the view, releases its csj ad data and removes it from the findNativeView
        // lookup.
        feature.execute(host, "close", new String[]{view.mUUID});
        assertNull(view.getParent());
        assertNull(ADCsjModule.getTTFeedAdById(ad.getInt("__id")));
        assertNull(feature.doForFeature("findNativeView", new Object[]{host, view.mUUID}));

        // Closing one 360 ad leaves another shown.
        JSONArray ads = load("360", "360-only-template", "360-template", 3, 3);
        AdFlowView closed = bind("renderingBind", ads.getJSONObject(0), "{}");
        AdFlowView other = bind("renderingBind", ads.getJSONObject(1), "{}");
        Host.idle(100);
        // Closing one 360 view must not clear the content of the other.
        feature.execute(host, "close", new String[]{closed.mUUID});
        assertTrue(Host.texts(other).contains("360 mode 3"));

        // A view that was never bound closes too.
        AdFlowView unbound = host.adView(feature, "unbound-" + System.nanoTime(), "{}");
        // close on a view that holds no ad still takes it off the frame.
        feature.execute(host, "close", new String[]{unbound.mUUID});
        assertNull(unbound.getParent());
    }

    @Test
    public void aShareOfTheWidthRelaysWhenThePageChangesSize() throws Exception {
        AdFlowView view = bind("renderingBind", load("csj", "csj-only-custom", "csj-custom", 3).getJSONObject(0), "{'width':'50%'}");
        Host.idle(100);
        // 50% gives 160 here, so the view is 320 wide before the resize.
        assertEquals(160, view.getChildAt(view.getChildCount() - 1).getLayoutParams().width);

        // The page's frame widens, as on a rotation that the host's Activity handles itself.
        host.frame.getLayoutParams().width = 470;
        host.frame.requestLayout();
        Host.idle(100);

        // The resize triggers onSizeChanged, which posts a re-application of the style, and idling
        // runs it, so 50% of 470 becomes 235.
        assertEquals(470, view.getWidth());
        assertEquals(235, view.getChildAt(view.getChildCount() - 1).getLayoutParams().width);
    }

    @Test
    public void disposeEndsAnAppsViewsAndBitmapsStayPerApp() throws Exception {
        // A second app with its own id checks that bitmaps and views are kept apart per app.
        Host other = new Host("other-" + System.nanoTime(), 2);
        JSONObject ad = load("csj", "csj-only-custom", "csj-custom", 3, 3).getJSONObject(0);
        // Two ads are loaded, but only the first is bound, here with the bind action.
        AdFlowView view = bind("bind", ad, "{}");
        // splash.png is the image that Host.config writes beside the config file; it is kept under
        // the uuid bitmap for this app.
        feature.execute(host, "Bitmap", new String[]{"bitmap", new File(config.getParentFile(), "splash.png").getPath()});

        // getNativeBitmap looks up by app id and uuid, so both the other app and an unknown uuid
        // give null.
        INativeBitmap bitmap = (INativeBitmap) feature.doForFeature("getNativeBitmap", new String[]{host.obtainAppId(), "bitmap"});
        assertNotNull(bitmap);
        assertNull(feature.doForFeature("getNativeBitmap", new String[]{other.obtainAppId(), "bitmap"}));
        assertNull(feature.doForFeature("getNativeBitmap", new String[]{host.obtainAppId(), "nothing"}));
        assertEquals(View.VISIBLE, view.getVisibility());

        // Disposing the other app leaves this app's view on the frame; disposing this app detaches
        // the view and drops its bitmap.
        feature.dispose(other.obtainAppId());
        assertSame(host.frame, view.getParent());
        feature.dispose(host.obtainAppId());
        assertNull(view.getParent());
        assertNull(feature.doForFeature("getNativeBitmap", new String[]{host.obtainAppId(), "bitmap"}));
    }
}
