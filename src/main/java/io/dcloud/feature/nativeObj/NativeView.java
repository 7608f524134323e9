package io.dcloud.feature.nativeObj;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.PdrUtil;

/**
 * A native view laid over a page's webview. Its style's left/top/width/height ("50%", "Npx", "N")
 * give the inner box, in px, that its content fills. It starts hidden; attachCanvasView shows it.
 */
public class NativeView extends FrameLayout {
    protected IWebview mWebView;
    public String mUUID;
    public String mID;
    protected JSONObject mStyle = new JSONObject();
    public int mInnerLeft, mInnerTop, mInnerWidth, mInnerHeight;
    /** The style's height is "wrap_content": the inner height follows the content. */
    public boolean isLayoutAdapt;

    public NativeView(Context context, IWebview webview, String uuid, String id, JSONObject style) {
        super(context);
        mWebView = webview;
        mUUID = uuid;
        mID = id;
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        setVisibility(GONE);
        setStyle(style, false);
        init();
    }

    protected void init() {
        attachCanvasView();
    }

    protected void attachCanvasView() {
        setVisibility(VISIBLE);
    }

    /** Merges newStyle into the style and computes the inner box against this view's size. */
    public void setStyle(JSONObject newStyle, boolean isInvalida) {
        try {
            for (Iterator<String> keys = newStyle.keys(); keys.hasNext(); ) {
                String key = keys.next();
                mStyle.put(key, newStyle.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        float scale = mWebView.getScale();
        mInnerLeft = PdrUtil.convertToScreenInt(mStyle.optString("left"), width, 0, scale);
        mInnerTop = PdrUtil.convertToScreenInt(mStyle.optString("top"), height, 0, scale);
        mInnerWidth = PdrUtil.convertToScreenInt(mStyle.optString("width"), width, width, scale);
        isLayoutAdapt = "wrap_content".equals(mStyle.optString("height"));
        mInnerHeight = isLayoutAdapt ? 0 : PdrUtil.convertToScreenInt(mStyle.optString("height"), height, height, scale);
        if (mStyle.has("backgroundColor")) {
            setStyleBackgroundColor(PdrUtil.stringToColor(mStyle.optString("backgroundColor")));
        }
        if (isInvalida) {
            requestLayout();
            invalidate();
        }
    }

    public void setStyleBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** With an adaptive height, a child given height 0 takes its own height, which sets the inner height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; isLayoutAdapt && i < getChildCount(); i++) {
            if (getChildAt(i).getLayoutParams().height == 0) {
                getChildAt(i).getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isLayoutAdapt && getChildCount() > 0) {
            measureChildViewToTop(getChildAt(getChildCount() - 1).getMeasuredHeight());
        }
    }

    protected void measureChildViewToTop(int height) {
        mInnerHeight = height;
    }

    /** A size change after the first layout (e.g. a rotation) re-lays the content once that pass is over. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw > 0 || oldh > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    configurationCange();
                }
            });
        }
    }

    /** Re-applies the style, e.g. after a rotation changed this view's size. */
    protected void configurationCange() {
        setStyle(new JSONObject(), true);
    }

    public void clearNativeViewData() {
        removeAllViews();
    }
}
