import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.feature.ad.AdFlowFeatureImpl;
import io.dcloud.feature.ad.Host;

/**
 * The host runtime's part, job by job, printing what the feature answers:
 * mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {
    @Test
    public void run() throws Exception {
        Host page = new Host("__UNI__EXAMPLE", 2);
        page.print = true;
        AdFlowFeatureImpl feature = Host.feature();

        System.out.println("getProviders -> " + feature.execute(page, "getProviders", new String[]{"providers"}));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
