package io.dcloud.feature.nativeObj;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import io.dcloud.common.DHInterface.INativeBitmap;
import io.dcloud.common.DHInterface.IWebview;

/**
 * One app's native views by uuid, and the bitmaps its pages loaded.
 */
public class NativeBitmapMgr {
    protected Map<String, NativeView> mNativeViews = new HashMap<>();
    private final Map<String, INativeBitmap> mBitmaps = new HashMap<>();

    /**
     * "setStyle" [uuid, style] restyles a view, "close" [uuid] ends it, "Bitmap" [uuid, path] keeps
     * that image under the uuid.
     */
    public String execute(IWebview webview, String action, String[] args) {
        NativeView view = mNativeViews.get(args[0]);
        switch (action) {
            case "setStyle":
                if (view != null) {
                    try {
                        view.setStyle(new JSONObject(args[1]), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "close":
                if (view != null) {
                    destroyNativeView(view);
                }
                break;
            case "Bitmap":
                mBitmaps.put(args[0], new NativeBitmap(args[1]));
                break;
        }
        return null;
    }

    /** "findNativeView" {frame, uuid} gives the frame the view to append. */
    public Object doForFeature(String actionType, Object args) {
        if ("findNativeView".equals(actionType)) {
            return mNativeViews.get((String) ((Object[]) args)[1]);
        }
        return null;
    }

    /** Clears the view, takes it out of its parent and forgets it. */
    public void destroyNativeView(NativeView view) {
        view.clearNativeViewData();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mNativeViews.remove(view.mUUID);
    }

    public INativeBitmap getBitmapByUuid(String uuid) {
        return mBitmaps.get(uuid);
    }

    public void destroy() {
        for (NativeView view : new ArrayList<>(mNativeViews.values())) {
            destroyNativeView(view);
        }
        mBitmaps.clear();
    }
}
