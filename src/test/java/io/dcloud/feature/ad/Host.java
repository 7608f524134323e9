package io.dcloud.feature.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.weex_ad.AdComponent;
import io.dcloud.feature.ad.dcloud.ADHandler;
import io.dcloud.feature.ad.dcloud.AdFeatureImpl;
import standin.AdServer;

/**
 * The host runtime's part, as the tests and the example play it: an app, its page (a webview that
 * records the scripts it is given), the feature manager's provider map, and the ad server setting.
 */
public class Host implements IApp, IWebview, IFrameView {
    public final Activity activity;
    public final FrameLayout frame;
    private final String mAppid;
    private final float mScale;
    private final List<String> mScripts = new ArrayList<>();
    public boolean print;

    public Host(String appid, float scale) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
        mAppid = appid;
        mScale = scale;
    }

    /** The feature as the runtime starts it, with the three providers in its config. */
    public static AdFlowFeatureImpl feature() {
        AdFlowFeatureImpl feature = new AdFlowFeatureImpl();
        feature.init(new AbsMgr() {
            @Override
            public Object processEvent(MgrType type, int event, Object args) {
                HashMap<String, String> providers = new HashMap<>();
                providers.put("csj", "io.dcloud.feature.ad.csj.ADCsjModule");
                providers.put("gdt", "io.dcloud.feature.ad.gdt.ADGdtModule");
                providers.put("360", "io.dcloud.feature.ad.juhe360.AD360Module");
                return providers;
            }
        }, "UniAd");
        return feature;
    }

    /** Starts the ad server stand-in on the config file and sets UNIAD_SERVER to it. */
    public static AdServer server(File config) throws IOException {
        AdServer server = new AdServer(config);
        meta("UNIAD_SERVER", server.url());
        return server;
    }

    /** Pulls the ad config for this app, as the host does at start ("pull_360"), and waits for all of it. */
    public void pull() throws InterruptedException {
        AdFeatureImpl.doForFeature("pull_360", new Object[]{activity, mAppid});
        for (int i = 0; i < 500 && !ADHandler.allReady(activity); i++) {
            Thread.sleep(10);
        }
    }

    /**
     * An ad for the SDK stand-ins: a title, a mode (csj image mode, gdt pattern, 360 show mode)
     * and three 1280x720 images, rendering at 300x150 dp.
     */
    public static JSONObject ad(String title, int mode, String imageUrl) throws JSONException {
        JSONObject image = new JSONObject().put("url", imageUrl).put("width", 1280).put("height", 720);
        return new JSONObject().put("title", title).put("description", title + " description")
                .put("buttonText", "Open").put("mode", mode).put("interactionType", 3)
                .put("images", new JSONArray().put(image).put(image).put(image))
                .put("width", 300).put("height", 150);
    }

    /** The message of a callback script. */
    public static JSONObject message(String script) throws JSONException {
        int start = script.indexOf(',', script.indexOf(',') + 1) + 1;
        return new JSONObject(script.substring(start, script.lastIndexOf(',')));
    }

    /** Copies a config from the test resources into a fresh folder, for the server to serve. */
    public static File config(String resource) throws IOException {
        File dir = Files.createTempDirectory("uniad").toFile();
        File config = new File(dir, "config.json");
        Files.copy(Host.class.getResourceAsStream("/" + resource), config.toPath());
        BufferedImage image = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x1E88E5));
        graphics.fillRect(0, 0, 64, 96);
        ImageIO.write(image, "png", new File(dir, "splash.png"));
        return config;
    }

    /** Sets a manifest meta-data value of the app. */
    public static void meta(String key, String value) {
        Context app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
    }

    /** Creates an ad view for the page and appends it to the page's frame, as the host does. */
    public AdFlowView adView(AdFlowFeatureImpl feature, String uuid, String style) {
        feature.execute(this, "createAdView", new String[]{"id", uuid, style, "UniAdView"});
        AdFlowView view = (AdFlowView) feature.doForFeature("findNativeView", new Object[]{this, uuid});
        frame.addView(view);
        return view;
    }

    /**
     * The Weex host's part for a page's ad element: creates the component, makes its view, lays it
     * out at width px and adds it to the page.
     */
    public AdComponent weexAd(String instanceId, String ref, int width) {
        AdComponent component = new AdComponent(instanceId, ref);
        component.createView(activity);
        component.setLayoutWidth(width);
        frame.addView(component.getHostView());
        return component;
    }

    /** Gives the component a property through its @WXComponentProp setter, as the Weex host does. */
    public static void setProperty(WXComponent component, String name, Object value) throws ReflectiveOperationException {
        for (Method method : component.getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            if (prop != null && prop.name().equals(name)) {
                method.invoke(component, value);
            }
        }
    }

    /** Runs the main looper for about ms. */
    public static void idle(long ms) {
        for (long i = 0; i < ms; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The texts of the TextViews shown in view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Finds the shown TextView with this text. */
    public static View find(View view, String text) {
        if (texts(view).equals(Collections.singletonList(text))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until a script for callbackId past the first skip arrives; null if none in 10 s. */
    public String await(String callbackId, int skip) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            List<String> found = scripts(callbackId);
            if (found.size() > skip) {
                return found.get(skip);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    public synchronized List<String> scripts(String callbackId) {
        List<String> found = new ArrayList<>();
        for (String script : mScripts) {
            if (script.startsWith("__adCallback(" + JSONObject.quote(callbackId) + ",")) {
                found.add(script);
            }
        }
        return found;
    }

    @Override
    public synchronized void executeScript(String js) {
        mScripts.add(js);
        if (print) {
            System.out.println("  page <- " + js);
        }
    }

    @Override
    public IApp obtainApp() {
        return this;
    }

    @Override
    public String obtainAppId() {
        return mAppid;
    }

    @Override
    public String obtainAppName() {
        return "UniAd";
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public float getScale() {
        return mScale;
    }
}
