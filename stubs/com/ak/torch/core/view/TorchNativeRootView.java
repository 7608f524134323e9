/*
 * Stand-in for the 360 (torch) ad SDK's type of the same name (the real SDK is not served by any
 * registry reached here). Called members only; ads come from standin.StandIn, where the host's part
 * puts them.
 */
package com.ak.torch.core.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ak.torch.base.listener.OnNativeAdListener;

/** The root of a custom-rendered ad's layout: it reports the ad's show and records touch points. */
public class TorchNativeRootView extends FrameLayout {
    private OnNativeAdListener mShowListener;
    private Point mDown, mUp;

    public TorchNativeRootView(Context context) {
        super(context);
    }

    public TorchNativeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TorchNativeRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowListener(OnNativeAdListener listener) {
        mShowListener = listener;
    }

    public Point getPointDown() {
        return mDown;
    }

    public Point getPointUp() {
        return mUp;
    }

    public void onAdShow(View view) {
        if (mShowListener != null) {
            mShowListener.onAdShow(view);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDown = new Point((int) ev.getX(), (int) ev.getY());
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            mUp = new Point((int) ev.getX(), (int) ev.getY());
        }
        return super.dispatchTouchEvent(ev);
    }
}
