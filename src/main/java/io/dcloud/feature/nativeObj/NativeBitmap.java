package io.dcloud.feature.nativeObj;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.dcloud.common.DHInterface.INativeBitmap;

/**
 * An image a page loaded by path under a uuid.
 */
public class NativeBitmap implements INativeBitmap {
    private final Bitmap mBitmap;

    public NativeBitmap(String path) {
        mBitmap = BitmapFactory.decodeFile(path);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
