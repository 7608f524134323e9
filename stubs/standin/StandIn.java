/*
 * Stand-in support shared by the ad SDK stand-ins (com.bytedance.sdk.openadsdk, com.qq.e and
 * com.ak.torch): the "server" of each SDK, on which the host's part puts ads, and the plain views
 * those SDKs show. It is no SDK of its own.
 */
package standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StandIn {
    private static final Map<String, LinkedList<JSONObject>> sAds = new HashMap<>();
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    /**
     * The one entry through which the host's part puts an ad on a provider's ("csj", "gdt",
     * "360") server for a slot. The ad's fields: title, description, buttonText, mode (csj image
     * mode, gdt pattern type, 360 show mode), images [{url, width, height}], icon,
     * interactionType (csj, 360; 4 is a download), isApp (gdt), width and height (dp, the size an
     * express ad renders at; none fails the render), watchToEnd (a rewarded viewer watches to
     * the end), duration (ms a splash counts down, 3000 when absent).
     */
    public static synchronized void put(String provider, String slot, JSONObject ad) {
        String key = provider + "/" + slot;
        if (!sAds.containsKey(key)) {
            sAds.put(key, new LinkedList<JSONObject>());
        }
        sAds.get(key).add(ad);
    }

    /** Takes up to count of the slot's ads, in the order they were put. */
    public static synchronized List<JSONObject> take(String provider, String slot, int count) {
        List<JSONObject> taken = new ArrayList<>();
        LinkedList<JSONObject> ads = sAds.get(provider + "/" + slot);
        while (ads != null && !ads.isEmpty() && taken.size() < Math.max(count, 1)) {
            taken.add(ads.removeFirst());
        }
        return taken;
    }

    public static void main(Runnable task) {
        sMain.post(task);
    }

    public static void later(Runnable task, long delayMillis) {
        sMain.postDelayed(task, delayMillis);
    }

    public static void cancel(Runnable task) {
        sMain.removeCallbacks(task);
    }

    /** Runs task once, after view is first laid out with a size in a window: when it shows. */
    public static void onShown(View view, final Runnable task) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v.isAttachedToWindow() && right > left && bottom > top) {
                    v.removeOnLayoutChangeListener(this);
                    main(task);
                }
            }
        });
        view.requestLayout();
    }

    /**
     * A plain ad view: the title and description, sized to the ad's width and height in dp, with
     * a control (close or skip) in its top right corner.
     */
    public static FrameLayout adView(Context context, JSONObject ad, String control,
                                     View.OnClickListener onControl, View.OnClickListener onClick) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout view = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFEEF3FA);
        TextView title = new TextView(context);
        title.setText(ad.optString("title"));
        title.setTextColor(0xFF222222);
        content.addView(title);
        TextView description = new TextView(context);
        description.setText(ad.optString("description"));
        description.setTextColor(0xFF555555);
        content.addView(description);
        view.addView(content, new FrameLayout.LayoutParams(-1, ad.has("height") ? (int) (ad.optInt("height") * density) : -1));
        TextView controlView = new TextView(context);
        controlView.setText(control);
        controlView.setTextColor(0xFFFFFFFF);
        controlView.setBackgroundColor(0x99000000);
        controlView.setOnClickListener(onControl);
        view.addView(controlView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        view.setOnClickListener(onClick);
        return view;
    }
}
