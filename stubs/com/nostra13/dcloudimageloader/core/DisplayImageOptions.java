/*
 * Stand-in for the image loader library's type of the same name, which no registry reached here
 * serves. Called members only: the options an image is displayed with.
 */
package com.nostra13.dcloudimageloader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.dcloudimageloader.core.assist.ImageScaleType;

public class DisplayImageOptions {
    boolean cacheOnDisc, cacheInMemory;
    ImageScaleType imageScaleType;
    Bitmap.Config bitmapConfig;
    Drawable imageOnLoading;

    public static class Builder {
        private final DisplayImageOptions options = new DisplayImageOptions();

        public Builder cacheOnDisc(boolean cache) {
            options.cacheOnDisc = cache;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            options.cacheInMemory = cache;
            return this;
        }

        public Builder imageScaleType(ImageScaleType type) {
            options.imageScaleType = type;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            options.bitmapConfig = config;
            return this;
        }

        public Builder showImageOnLoading(Drawable drawable) {
            options.imageOnLoading = drawable;
            return this;
        }

        public DisplayImageOptions build() {
            return options;
        }
    }
}
