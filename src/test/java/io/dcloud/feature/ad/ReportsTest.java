/*
 * Checks that ad events reach the ad server's reports with the fields the feature fills in. setUp
 * saves adid ad-7 through the csj feature's save command, and the constructor has HostTest pull
 * the config first. The two click tests then load an ad with getAds, bind it to a view made by
 * host.adView, and click or tap it. awaitReports polls server.reports() until enough have arrived.
 * The rewarded-video test checks the error report that a failed load sends, and that emptying the
 * UNIAD_SERVER setting stops any further report.
 */
package io.dcloud.feature.ad;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.RInformation;
import io.dcloud.feature.ad.csj.AdCsjFeatureImpl;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends HostTest {
    public ReportsTest() {
        // Scale 1, with the config pulled in startHost, so getAds and load find the slots without
        // a pull here.
        super(1, true);
    }

    /**
     * Runs after HostTest.startHost, so host and its app id already exist. The saved adid ad-7 is
     * what every tid report below must carry.
     */
    @Before
    public void setUp() throws Exception {
        HashMap<String, String> splash = new HashMap<>();
        splash.put("adid", "ad-7");
        AdCsjFeatureImpl.doForAdFeature("save", new Object[]{host.activity, host.obtainAppId(), splash});
    }

    /**
     * Polls for up to 500 rounds of 10 ms idling plus a 10 ms sleep, about 10 s at most, and stops
     * as soon as count reports are in. It returns whatever has arrived by then, so callers still
     * assert the size.
     */
    private List<Map<String, String>> awaitReports(int count) throws InterruptedException {
        for (int i = 0; i < 500 && server.reports().size() < count; i++) {
            Host.idle(10);
            Thread.sleep(10);
        }
        return server.reports();
    }

    @Test
    public void aShownAndClickedAdReachTheServer() throws Exception {
        // The ad is put under provider csj and slot csj-only-custom, which the reports carry as
        // adpid. The adpid asked of getAds, csj-custom, comes back as dcloud_adpid.
        StandIn.put("csj", "csj-only-custom", Host.ad("reported", 3, server.url() + "/splash.png"));
        feature.execute(host, "getAds", new String[]{"ads", "{'adpid':'csj-custom','count':1}"});
        JSONObject ad = Host.message(host.await("ads", 0)).getJSONArray("ads").getJSONObject(0);
        AdFlowView view = host.adView(feature, "reported", "{}");
        // Binding renders the ad into the view created just before it, and the 200 ms idle lets it
        // show before the click.
        feature.execute(host, "renderingBind", new String[]{"id", "reported", ad.toString()});
        Host.idle(200);
        view.findViewById(RInformation.getInt(host.activity, "id", "btn_listitem_creative")).performClick();

        List<Map<String, String>> reports = awaitReports(2);
        assertEquals(2, reports.size());
        // Each report is sent from its own background task, so they may arrive in either order.
        reports.sort((a, b) -> a.get("t").compareTo(b.get("t")));
        for (int i = 0; i < 2; i++) {
            Map<String, String> report = reports.get(i);
            assertEquals("tid", report.get("kind"));
            assertEquals(host.obtainAppId(), report.get("appid"));
            assertEquals("73", report.get("tid"));
            assertEquals("ad-7", report.get("adid"));
            // After the sort, index 0 carries t 40 and index 1 carries t 41, the value the tap
            // test counts as a click. The sort compares strings, which orders these two-digit
            // values the same way as numbers.
            assertEquals(String.valueOf(40 + i), report.get("t"));
            assertEquals("csj-app", report.get("appkey"));
            assertEquals("csj-only-custom", report.get("adpid"));
            assertEquals("csj-custom", report.get("dcloud_adpid"));
        }
    }

    @Test
    public void aTapped360CustomAdIsReportedAsAClick() throws Exception {
        StandIn.put("360", "360-only-custom", Host.ad("tapped", 10, image));
        feature.execute(host, "getAds", new String[]{"ads", "{'adpid':'360-custom','count':1}"});
        JSONObject ad = Host.message(host.await("ads", 0)).getJSONArray("ads").getJSONObject(0);
        AdFlowView view = host.adView(feature, "tapped", "{}");
        feature.execute(host, "renderingBind", new String[]{"id", "tapped", ad.toString()});
        Host.idle(200);

        // A real tap, dispatched from the window's root at the middle of the ad's description.
        View desc = view.findViewById(RInformation.getInt(host.activity, "id", "tv_listitem_ad_desc"));
        int[] at = new int[2];
        desc.getLocationInWindow(at);
        // Window coordinates of the description's centre: a view at (0, 300) sized 200 by 40 gives
        // (100, 320).
        float x = at[0] + desc.getWidth() / 2f, y = at[1] + desc.getHeight() / 2f;
        View root = host.activity.getWindow().getDecorView();
        // A down at time 0 and an up at 50 ms form a tap that the view tree must route by itself,
        // unlike performClick.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));

        // Waits for two reports but reads the whole list, because only reports with t 41 count as
        // clicks and exactly one may exist.
        awaitReports(2);
        List<Map<String, String>> clicks = new ArrayList<>();
        for (Map<String, String> report : server.reports()) {
            if ("41".equals(report.get("t"))) {
                clicks.add(report);
            }
        }
        assertEquals(1, clicks.size());
        assertEquals("360-app", clicks.get(0).get("appkey"));
        assertEquals("360-only-custom", clicks.get(0).get("adpid"));
        assertEquals("360-custom", clicks.get(0).get("dcloud_adpid"));
    }

    @Test
    public void aRewardedVideoErrorReachesTheServerAndNoServerSendsNothing() throws Exception {
        // Slot unknown is not in the config, so load fails and a pre report with code -5002
        // reaches the server.
        feature.execute(host, "RewardedVideoAd", new String[]{"rv", "{'adpid':'unknown'}", "rv"});
        feature.execute(host, "load", new String[]{"rv"});

        Map<String, String> report = awaitReports(1).get(0);
        assertEquals("pre", report.get("kind"));
        assertEquals("unknown", report.get("adpid"));
        assertEquals("-5002", report.get("code"));

        // With UNIAD_SERVER empty, the second load still answers rv with a second message. The 300
        // ms sleep gives any report time to arrive before the count is checked to still be one.
        Host.meta("UNIAD_SERVER", "");
        feature.execute(host, "load", new String[]{"rv"});
        host.await("rv", 1);
        Thread.sleep(300);
        assertEquals(1, server.reports().size());
    }
}
