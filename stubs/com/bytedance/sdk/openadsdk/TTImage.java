/*
 * Stand-in for the csj ad SDK's type of the same name (the real SDK is not served by any registry
 * reached here). Called members only; ads come from standin.StandIn, where the host's part puts them.
 */
package com.bytedance.sdk.openadsdk;

import org.json.JSONObject;

public class TTImage {
    private final JSONObject mImage;

    TTImage(JSONObject image) {
        mImage = image;
    }

    public boolean isValid() {
        return !mImage.optString("url").isEmpty() && getWidth() > 0 && getHeight() > 0;
    }

    public String getImageUrl() {
        return mImage.optString("url");
    }

    public int getWidth() {
        return mImage.optInt("width");
    }

    public int getHeight() {
        return mImage.optInt("height");
    }
}
