package io.dcloud.feature.ad;

import java.io.File;

import org.junit.After;
import org.junit.Before;

import standin.AdServer;

/**
 * What each job's test starts from: the ad server stand-in on the test config, a page of a fresh
 * app (its config pulled, unless the test pulls itself), and the feature as the runtime starts it.
 */
public abstract class HostTest {
    protected File config;
    protected AdServer server;
    protected String image;
    protected Host host;
    protected AdFlowFeatureImpl feature;
    private final float mScale;
    private final boolean mPull;

    protected HostTest(float scale, boolean pull) {
        mScale = scale;
        mPull = pull;
    }

    @Before
    public void startHost() throws Exception {
        config = Host.config("ad-config.json");
        server = Host.server(config);
        image = server.url() + "/splash.png";
        host = new Host("app-" + System.nanoTime(), mScale);
        if (mPull) {
            host.pull();
        }
        feature = Host.feature();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
