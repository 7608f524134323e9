package io.dcloud.feature.internal.splash;

import android.graphics.Bitmap;

/**
 * A splash screen the host shows at app start.
 */
public interface ISplash {
    /** The host's start-up is done; the splash ends when its rules allow. */
    void onWillCloseSplash();

    void setNameText(String appName);

    void setImageBitmap(Bitmap bitmap);

    void onBack();
}
