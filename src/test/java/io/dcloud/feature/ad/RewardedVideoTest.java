/*
 * Drives the rewarded video API through feature.execute: RewardedVideoAd creates an ad under a
 * uuid, load must come before show, and each answer comes back as a message read through
 * Host.await. The constructor passes pull false, so tests that need the config call host.pull()
 * themselves, and one test checks that load pulls it when none is cached. For slot reward,
 * providers are tried in turn, as the failure message listing csj, gdt and 360 shows. getProvider
 * names the provider that loaded, and the close event's isEnded follows the ad's watchToEnd.
 */
package io.dcloud.feature.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest extends HostTest {
    public RewardedVideoTest() {
        // Scale 2, and startHost does not pull the config.
        super(2, false);
    }

    /** Creates a rewarded video ad for adpid, loads it and answers its first event. */
    private JSONObject load(String uuid, String args) throws Exception {
        // The uuid is passed both as the ad's id and as its third argument.
        feature.execute(host, "RewardedVideoAd", new String[]{uuid, args, uuid});
        feature.execute(host, "load", new String[]{uuid});
        return event(uuid, 0);
    }

    /**
     * skip 0 reads the first message for uuid and skip 1 the second. The tests read the load or
     * error event at 0 and the close event at 1.
     */
    private JSONObject event(String uuid, int skip) throws Exception {
        return Host.message(host.await(uuid, skip));
    }

    private void assertError(int code, JSONObject event) throws Exception {
        assertEquals("error", event.getString("evt"));
        assertEquals(code, event.getJSONObject("args").getInt("code"));
    }

    /**
     * watchToEnd is what the close event reports as isEnded.
     */
    private static JSONObject rewarded(String title, boolean watchToEnd) throws Exception {
        return new JSONObject().put("title", title).put("watchToEnd", watchToEnd);
    }

    @Test
    public void loadThenShowPlaysTheFirstProvidersVideo() throws Exception {
        host.pull();
        StandIn.put("csj", "csj-reward", rewarded("csj video", true));

        assertEquals("load", load("rv", "{'adpid':'reward'}").getString("evt"));
        // getProvider answers a JSON string, hence the quotes around csj.
        assertEquals("\"csj\"", feature.execute(host, "getProvider", new String[]{"rv"}));
        feature.execute(host, "show", new String[]{"rv"});

        JSONObject close = event("rv", 1);
        assertEquals("close", close.getString("evt"));
        assertTrue(close.getJSONObject("args").getBoolean("isEnded"));
    }

    @Test
    public void providersAreTriedInOrderAndCloseTellsAnUnwatchedEnd() throws Exception {
        host.pull();
        // A first 360 ad is loaded and watched to the end. The slot's ad is then replaced with one
        // that is not watched to the end, for the next uuid.
        StandIn.put("360", "360-reward", rewarded("360 watched", true));
        load("watched", "{'adpid':'reward'}");
        feature.execute(host, "show", new String[]{"watched"});
        assertTrue(event("watched", 1).getJSONObject("args").getBoolean("isEnded"));
        StandIn.put("360", "360-reward", rewarded("360 video", false));

        assertEquals("load", load("order", "{'adpid':'reward'}").getString("evt"));
        assertEquals("\"360\"", feature.execute(host, "getProvider", new String[]{"order"}));
        // The last provider loaded: no error may follow the load.
        Thread.sleep(200);
        Host.idle(10);
        // Exactly one message, the load, within the wait: an error from a later provider would
        // have added a second one.
        assertEquals(1, host.scripts("order").size());
        feature.execute(host, "show", new String[]{"order"});
        assertFalse(event("order", 1).getJSONObject("args").getBoolean("isEnded"));
    }

    @Test
    public void withoutACachedConfigLoadPullsItFirst() throws Exception {
        // No host.pull() in this test, and only gdt has an ad, so load must pull the config and
        // then get past csj.
        StandIn.put("gdt", "gdt-reward", rewarded("gdt video", true));

        assertEquals("load", load("pulled", "{'adpid':'reward'}").getString("evt"));
        assertEquals("\"gdt\"", feature.execute(host, "getProvider", new String[]{"pulled"}));
        feature.execute(host, "show", new String[]{"pulled"});
        assertTrue(event("pulled", 1).getJSONObject("args").getBoolean("isEnded"));
    }

    @Test
    public void errorEventsCarryTheirCodes() throws Exception {
        // A 500 from the config request fails load with -5007 and the message http:500. Status 200
        // and a pull restore the config for the rest of the test.
        server.setConfigStatus(500);
        JSONObject http = load("http", "{'adpid':'reward'}");
        assertError(-5007, http);
        assertEquals("http:500", http.getJSONObject("args").getString("message"));
        server.setConfigStatus(200);
        host.pull();

        assertError(-5001, load("e1", "{}"));
        assertError(-5002, load("e2", "{'adpid':'unknown'}"));
        assertError(-5003, load("e3", "{'adpid':'no-psp'}"));
        assertError(-5004, load("e4", "{'adpid':'other-module'}"));
        JSONObject none = load("e5", "{'adpid':'reward'}");
        assertError(-5005, none);
        // Every provider failed, and the message ends with each provider's code in the order they
        // were tried.
        assertTrue(none.getJSONObject("args").getString("message").endsWith("csj:20001,gdt:5004,360:2001,"));

        // Show without a load gives -5006 as the first message. After destroy, show gives -5006 as
        // the message after the load event.
        feature.execute(host, "RewardedVideoAd", new String[]{"early", "{'adpid':'reward'}", "early"});
        feature.execute(host, "show", new String[]{"early"});
        assertError(-5006, event("early", 0));

        StandIn.put("csj", "csj-reward", rewarded("csj video", true));
        load("destroyed", "{'adpid':'reward'}");
        feature.execute(host, "destroy", new String[]{"destroyed"});
        feature.execute(host, "show", new String[]{"destroyed"});
        assertError(-5006, event("destroyed", 1));
    }
}
