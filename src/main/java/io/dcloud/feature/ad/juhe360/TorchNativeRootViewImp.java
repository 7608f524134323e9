/*
 * Subclasses the Torch native ad root view, so an ad layout can be built or inflated with this
 * type. Most of its overrides call the matching parent method unchanged, so the show listener, the
 * touch points and the window and visibility callbacks are all handled by TorchNativeRootView.
 */
package io.dcloud.feature.ad.juhe360;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ak.torch.base.listener.OnNativeAdListener;
import com.ak.torch.core.view.TorchNativeRootView;

public class TorchNativeRootViewImp extends TorchNativeRootView {


    public TorchNativeRootViewImp(@NonNull Context context) {
        super(context);
    }


    /**
     * Android's layout inflater uses this two-argument form when the view is declared in XML.
     */
    public TorchNativeRootViewImp(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The defStyleAttr value lets a theme attribute supply default styling and is passed through
     * unchanged.
     */
    public TorchNativeRootViewImp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is handed straight to the parent; this class keeps no reference of its own.
     */
    @Override
    public void setShowListener(OnNativeAdListener onNativeAdListener) {
        super.setShowListener(onNativeAdListener);
    }

    public void bindAd() {

    }

    /**
     * Returns whatever press point the parent holds; no state of its own is kept here.
     */
    @Override
    public Point getPointDown() {
        return super.getPointDown();
    }

    @Override
    public Point getPointUp() {
        return super.getPointUp();
    }

    @Override
    public void onAdShow(View view) {
        super.onAdShow(view);

    }

    @Override
    protected void onAttachedToWindow() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();

    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

    }

    /**
     * Delegates fully, so the parent still receives each touch event and decides whether it is
     * consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
