/*
 * Stand-in for the csj ad SDK's type of the same name (the real SDK is not served by any registry
 * reached here). Called members only; ads come from standin.StandIn, where the host's part puts them.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandIn;

/**
 * A feed ad the app lays out itself.
 */
public class TTFeedAd implements TTNativeAd {
    private final Context mContext;
    private final JSONObject mAd;
    private View mAdView;
    private TTAppDownloadListener mDownloadListener;
    private int mDownloadStep;
    Activity mActivity;

    TTFeedAd(Context context, JSONObject ad) {
        mContext = context;
        mAd = ad;
    }

    public void setActivityForDownloadApp(Activity activity) {
        mActivity = activity;
    }

    public int getInteractionType() {
        return mAd.optInt("interactionType");
    }

    public String getButtonText() {
        return mAd.optString("buttonText");
    }

    public String getDescription() {
        return mAd.optString("description");
    }

    public String getTitle() {
        return mAd.optString("title");
    }

    public int getImageMode() {
        return mAd.optInt("mode");
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        JSONArray array = mAd.optJSONArray("images");
        for (int i = 0; array != null && i < array.length(); i++) {
            images.add(new TTImage(array.optJSONObject(i)));
        }
        return images;
    }

    /** The listener starts in the idle state. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
        mDownloadStep = 0;
        listener.onIdle();
    }

    /** The video ad's player view (video mode), a plain view here. */
    public View getAdView() {
        if (mAdView == null && getImageMode() == 5) {
            mAdView = new ImageView(mContext);
            mAdView.setBackgroundColor(0xFF000000);
        }
        return mAdView;
    }

    /**
     * Taps on clickViews and creativeViews reach the listener, and a creative tap on a download
     * ad (interaction type 4) starts its download; the container's first show reaches it too.
     */
    public void registerViewForInteraction(ViewGroup container, final List<View> clickViews,
                                           final List<View> creativeViews, final AdInteractionListener listener) {
        List<View> views = new ArrayList<>(clickViews);
        views.addAll(creativeViews);
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (creativeViews.contains(v)) {
                        listener.onAdCreativeClick(v, TTFeedAd.this);
                        if (getInteractionType() == 4 && mDownloadStep == 0) {
                            getDownloadStatusController().changeDownloadStatus();
                        }
                    } else {
                        listener.onAdClicked(v, TTFeedAd.this);
                    }
                }
            });
        }
        StandIn.onShown(container, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTFeedAd.this);
            }
        });
    }

    /** Each change moves the download on: active, paused, active, finished, then installed. */
    public DownloadStatusController getDownloadStatusController() {
        return new DownloadStatusController() {
            @Override
            public void changeDownloadStatus() {
                if (mDownloadListener == null) {
                    return;
                }
                String file = getTitle() + ".apk";
                switch (Math.min(mDownloadStep++, 4)) {
                    case 0:
                    case 2:
                        mDownloadListener.onDownloadActive(100, 50, file, getTitle());
                        break;
                    case 1:
                        mDownloadListener.onDownloadPaused(100, 50, file, getTitle());
                        break;
                    case 3:
                        mDownloadListener.onDownloadFinished(100, file, getTitle());
                        break;
                    default:
                        mDownloadListener.onInstalled(file, getTitle());
                        break;
                }
            }
        };
    }
}
