/*
 * Exercises getAds against ads put per provider slot: which provider answers first, which reply
 * reaches the page, the error codes, measureAdHeight against a bound view's height, and
 * releaseAdData. Each test reads the first callback script for its id through Host.await and
 * Host.message.
 */
package io.dcloud.feature.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.feature.ad.csj.ADCsjModule;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class FeedAdsTest extends HostTest {
    public FeedAdsTest() {
        super(2, true);
    }

    private JSONObject getAds(String callbackId, String args) throws Exception {
        feature.execute(host, "getAds", new String[]{callbackId, args});
        return Host.message(host.await(callbackId, 0));
    }

    @Test
    public void getAdsGivesTheServedCustomAdsOfTheFirstProvider() throws Exception {
        // Two csj ads and one gdt ad are put for the custom adpid; the assertions expect csj's two
        // ads to fill the count.
        StandIn.put("csj", "csj-custom", Host.ad("csj one", 3, image));
        StandIn.put("csj", "csj-custom", Host.ad("csj two", 2, image));
        StandIn.put("gdt", "gdt-custom", Host.ad("gdt one", 1, image));

        JSONArray ads = getAds("feed", "{'adpid':'custom','count':2,'width':'-1'}").getJSONArray("ads");

        assertEquals(2, ads.length());
        JSONObject first = ads.getJSONObject(0);
        assertEquals("csj", first.getString("provider"));
        assertEquals("csj one", first.getString("title"));
        assertEquals("csj one description", first.getString("description"));
        assertEquals("Open", first.getString("buttonText"));
        assertEquals(image, first.getString("img"));
        // imgWidth is the 1280 width of the first image in Host.ad.
        assertEquals(1280, first.getInt("imgWidth"));
        assertNotNull(ADCsjModule.getTTFeedAdById(first.getInt("__id")));
        assertEquals("csj two", ads.getJSONObject(1).getString("title"));
        // gdt's ads come after csj's, which already answered: they are dropped.
        Thread.sleep(3000);
        // await itself keeps waiting up to 10 s, so a second reply for feed would be found if one
        // were sent.
        assertNull(host.await("feed", 1));
    }

    @Test
    public void errorsAnswerTheirCodes() throws Exception {
        // Each bad adpid answers its own code, from -5000 to -5003.
        assertEquals(-5000, getAds("e0", "{'adpid':''}").getInt("code"));
        assertEquals(-5001, getAds("e1", "{'adpid':'unknown'}").getInt("code"));
        assertEquals(-5002, getAds("e2", "{'adpid':'no-psp'}").getInt("code"));
        assertEquals(-5003, getAds("e3", "{'adpid':'other-module'}").getInt("code"));
        // The -5003 script carries 2 as an argument between commas, where a success carries 1.
        assertTrue(host.await("e3", 0).contains(",2,"));
        // No provider has an ad: the last one to fail answers with its SDK's code and message.
        JSONObject none = getAds("e4", "{'adpid':'template','count':1,'width':'-1'}");
        assertEquals(2001, none.getInt("code"));
        assertEquals("no ad", none.getString("message"));
    }

    @Test
    public void aLaterProvidersAdsArriveWhenAnEarlierOneHasNone() throws Exception {
        StandIn.put("gdt", "gdt-custom", Host.ad("gdt only", 4, image));

        // count 3 asks for more ads than exist, and only gdt's one ad comes back.
        JSONArray ads = getAds("later", "{'adpid':'custom','count':3}").getJSONArray("ads");

        assertEquals(1, ads.length());
        assertEquals("gdt", ads.getJSONObject(0).getString("provider"));
        // The gdt ad with pattern 4 is given showMode small.
        assertEquals("small", ads.getJSONObject(0).getString("showMode"));
    }

    @Test
    public void measureAdHeightEqualsTheBoundViewsHeight() throws Exception {
        StandIn.put("csj", "csj-custom", Host.ad("csj large", 3, image));
        // The gdt ad sits on gdt-only-custom and is reached through the gdt-custom adpid, while
        // the csj ad is on the slot of the shared custom adpid.
        StandIn.put("gdt", "gdt-only-custom", Host.ad("gdt large", 1, image));
        JSONObject csj = getAds("m1", "{'adpid':'custom','count':1}").getJSONArray("ads").getJSONObject(0);
        JSONObject gdt = getAds("m2", "{'adpid':'gdt-custom','count':1}").getJSONArray("ads").getJSONObject(0);

        for (JSONObject ad : new JSONObject[]{csj, gdt}) {
            String uuid = "view-" + ad.getInt("__id");
            // createAdView makes the view under the uuid without adding it to a frame, and
            // findNativeView then returns it.
            feature.execute(host, "createAdView", new String[]{"id", uuid, "{'width':'300px'}", "UniAdView"});
            feature.execute(host, "renderingBind", new String[]{"id", uuid, ad.toString()});
            AdFlowView view = (AdFlowView) feature.doForFeature("findNativeView", new Object[]{host, uuid});
            String measured = feature.execute(host, "measureAdHeight", new String[]{"300", ad.toString()});

            // The image part scales with the width: 600 px wide gives a 337 px high image.
            assertTrue(view.mInnerHeight > 337);
            // measureAdHeight answers a JSON string; wrapping it in brackets parses it as an array
            // element, whose number must be half the inner height within 1.
            assertEquals(view.mInnerHeight / 2, Integer.parseInt(new JSONArray("[" + measured + "]").getString(0)), 1);
        }
    }

    @Test
    public void releaseAdDataForgetsOnlyAdsNotShown() throws Exception {
        StandIn.put("csj", "csj-custom", Host.ad("shown", 3, image));
        StandIn.put("csj", "csj-custom", Host.ad("not shown", 3, image));
        JSONArray ads = getAds("r", "{'adpid':'custom','count':2}").getJSONArray("ads");
        JSONObject shown = ads.getJSONObject(0);
        JSONObject other = ads.getJSONObject(1);
        feature.execute(host, "createAdView", new String[]{"id", "shown", "{}", "UniAdView"});
        // Only the first ad is bound to a view.
        feature.execute(host, "renderingBind", new String[]{"id", "shown", shown.toString()});

        feature.execute(host, "releaseAdData", new String[]{shown.toString()});
        feature.execute(host, "releaseAdData", new String[]{other.toString()});

        // releaseAdData keeps the data of the bound ad and forgets the unbound one.
        assertNotNull(ADCsjModule.getTTFeedAdById(shown.getInt("__id")));
        assertNull(ADCsjModule.getTTFeedAdById(other.getInt("__id")));
    }
}
