/*
 * Stand-in for the 360 (torch) ad SDK's type of the same name (the real SDK is not served by any
 * registry reached here). Called members only; ads come from standin.StandIn, where the host's part
 * puts them.
 */
package com.ak.torch.comm.semi;

import android.view.View;

import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandIn;

/**
 * The custom-rendered ad the SDK loads. Each download change moves the app's download on: started
 * (1), paused (2), continued (1), completed (3), installed (6).
 */
public class ApiSemiNativeActAdapter implements TorchSemiNativeAd {
    private final JSONObject mAd;
    private TorchEventListener mEventListener;
    private TorchDownloadListener mDownloadListener;
    private TorchVideoListener mVideoListener;
    TorchVideoOption mVideoOption;
    private int mAppStatus;
    private int mDownloadStep;
    private boolean mClosed;

    public ApiSemiNativeActAdapter(JSONObject ad) {
        mAd = ad;
    }

    private JSONObject image(int index) {
        JSONArray images = mAd.optJSONArray("images");
        JSONObject image = images == null ? null : images.optJSONObject(index);
        return image == null ? new JSONObject() : image;
    }

    public String getAdLogo() {
        return mAd.optString("logo");
    }

    public String getAdSourceIcon() {
        return mAd.optString("icon");
    }

    public int getAdSourceId() {
        return mAd.optInt("sourceId");
    }

    public int getActionType() {
        return mAd.optInt("interactionType");
    }

    public String getButtonText() {
        return mAd.optString("buttonText");
    }

    public String getContentImg() {
        return image(0).optString("url");
    }

    public String getDescription() {
        return mAd.optString("description");
    }

    public int getImageHeight() {
        return image(0).optInt("height");
    }

    public int getImageWidth() {
        return image(0).optInt("width");
    }

    public List<String> getImageList() {
        List<String> urls = new ArrayList<>();
        JSONArray images = mAd.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            urls.add(image(i).optString("url"));
        }
        return urls;
    }

    public String getTitle() {
        return mAd.optString("title");
    }

    public int getShowMode() {
        return mAd.optInt("mode");
    }

    /** The ad is no longer shown; it reports nothing more. */
    public void onAdClosed() {
        mClosed = true;
    }

    /**
     * Taps on clickViews, the ad's creative, are clicks and creative clicks, and the first on a
     * download ad (action type 2) starts its download; the root's first show is the ad's show.
     */
    public void bindAdToView(final TorchNativeRootView root, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null && !mClosed) {
                        mEventListener.onAdClick(ApiSemiNativeActAdapter.this);
                        mEventListener.onAdCreativeClick(ApiSemiNativeActAdapter.this);
                    }
                    if (getActionType() == 2 && mDownloadStep == 0) {
                        changeDownloadStatus();
                    }
                }
            });
        }
        root.setShowListener(new com.ak.torch.base.listener.OnNativeAdListener() {
            @Override
            public void onAdShow(View view) {
                if (mEventListener != null && !mClosed) {
                    mEventListener.onAdShow(ApiSemiNativeActAdapter.this);
                }
            }
        });
        StandIn.onShown(root, new Runnable() {
            @Override
            public void run() {
                root.onAdShow(root);
            }
        });
    }

    /** The video is loaded into mediaView. */
    public void bindMediaView(TorchNativeMediaView mediaView) {
        StandIn.main(new Runnable() {
            @Override
            public void run() {
                if (mVideoListener != null) {
                    mVideoListener.onVideoLoad(ApiSemiNativeActAdapter.this);
                }
            }
        });
    }

    public void setEventListener(TorchEventListener listener) {
        mEventListener = listener;
    }

    public void setDownloadListener(TorchDownloadListener listener) {
        mDownloadListener = listener;
    }

    public void setVideoOption(TorchVideoOption option) {
        mVideoOption = option;
    }

    public void setVideoListener(TorchVideoListener listener) {
        mVideoListener = listener;
    }

    public void changeDownloadStatus() {
        if (mDownloadListener == null) {
            return;
        }
        switch (Math.min(mDownloadStep++, 4)) {
            case 0:
                mAppStatus = 1;
                mDownloadListener.onDownloadStart(this);
                break;
            case 1:
                mAppStatus = 2;
                mDownloadListener.onDownloadPaused(this);
                break;
            case 2:
                mAppStatus = 1;
                mDownloadListener.onDownloadContinued(this);
                break;
            case 3:
                mAppStatus = 3;
                mDownloadListener.onDownloadCompleted(this);
                break;
            default:
                mAppStatus = 6;
                mDownloadListener.onInstallCompleted(this, getTitle());
                break;
        }
    }

    public int getAPPStatus() {
        return mAppStatus;
    }
}
