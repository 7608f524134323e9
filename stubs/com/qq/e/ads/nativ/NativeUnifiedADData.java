/*
 * Stand-in for the gdt ad SDK's type of the same name (the real SDK is not served by any registry
 * reached here). Called members only; ads come from standin.StandIn, where the host's part puts them.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandIn;

/**
 * A custom-rendered ad. Clicking an app ad moves its download on: downloading (4), downloaded (8),
 * installed (1).
 */
public class NativeUnifiedADData {
    private final JSONObject mAd;
    private NativeADEventListener mListener;
    private int mAppStatus;

    NativeUnifiedADData(JSONObject ad) {
        mAd = ad;
    }

    public boolean isAppAd() {
        return mAd.optBoolean("isApp");
    }

    public String getCTAText() {
        return mAd.optString("buttonText");
    }

    public String getDesc() {
        return mAd.optString("description");
    }

    public String getTitle() {
        return mAd.optString("title");
    }

    public int getAdPatternType() {
        return mAd.optInt("mode");
    }

    private JSONObject image(int index) {
        JSONArray images = mAd.optJSONArray("images");
        JSONObject image = images == null ? null : images.optJSONObject(index);
        return image == null ? new JSONObject() : image;
    }

    public String getImgUrl() {
        return image(0).optString("url");
    }

    public int getPictureWidth() {
        return image(0).optInt("width");
    }

    public int getPictureHeight() {
        return image(0).optInt("height");
    }

    public String getIconUrl() {
        return mAd.optString("icon");
    }

    public List<String> getImgList() {
        List<String> urls = new ArrayList<>();
        JSONArray images = mAd.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            urls.add(image(i).optString("url"));
        }
        return urls;
    }

    /** Taps on clickViews are clicks; the container's first show is the exposure. */
    public void bindAdToView(Context context, NativeAdContainer container, Object layoutParams, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener == null) {
                        return;
                    }
                    mListener.onADClicked();
                    if (isAppAd() && mAppStatus != 1) {
                        mAppStatus = mAppStatus == 0 ? 4 : mAppStatus == 4 ? 8 : 1;
                        mListener.onADStatusChanged();
                    }
                }
            });
        }
        StandIn.onShown(container, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onADExposed();
                }
            }
        });
    }

    /** The video is ready to play in view once bound. */
    public void bindMediaView(MediaView view, VideoOption option, final NativeADMediaListener listener) {
        StandIn.main(new Runnable() {
            @Override
            public void run() {
                listener.onVideoInit();
                listener.onVideoReady();
            }
        });
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        mListener = listener;
    }

    public int getAppStatus() {
        return mAppStatus;
    }

    /** Download progress in percent. */
    public int getProgress() {
        return mAppStatus == 0 ? 0 : mAppStatus == 4 ? 50 : 100;
    }
}
