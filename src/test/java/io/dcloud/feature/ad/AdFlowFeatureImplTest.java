/*
 * Checks that getProviders answers both by its return value and by a callback script, using a Host
 * with scale 2 and the feature from Host.feature, whose provider map lists csj, gdt and 360.
 */
package io.dcloud.feature.ad;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdFlowFeatureImplTest {
    @Test
    public void getProvidersListsTheIntegratedModules() throws Exception {
        Host host = new Host("app-providers", 2);
        String ret = Host.feature().execute(host, "getProviders", new String[]{"cb1"});

        assertEquals(new HashSet<>(Arrays.asList("csj", "gdt", "360")), set(new JSONArray(ret)));
        String script = host.await("cb1", 0);
        // The script carries the returned array between the callback id with 1 and a trailing
        // false.
        assertEquals("__adCallback(\"cb1\",1," + ret + ",false);", script);
    }

    private static HashSet<Object> set(JSONArray array) {
        HashSet<Object> set = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            set.add(array.opt(i));
        }
        return set;
    }
}
