/*
 * Stand-in for the 360 (torch) ad SDK's type of the same name (the real SDK is not served by any
 * registry reached here). Called members only; ads come from standin.StandIn, where the host's part
 * puts them.
 */
package com.ak.torch.core.ad;

import android.view.View;

import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;

import java.util.List;

/** A custom-rendered ad. */
public interface TorchSemiNativeAd {
    String getAdLogo();

    String getAdSourceIcon();

    int getAdSourceId();

    int getActionType();

    String getButtonText();

    String getContentImg();

    String getDescription();

    int getImageHeight();

    int getImageWidth();

    List<String> getImageList();

    String getTitle();

    int getShowMode();

    void onAdClosed();

    void bindAdToView(TorchNativeRootView root, List<View> clickViews);

    void bindMediaView(TorchNativeMediaView mediaView);

    void setEventListener(TorchEventListener listener);

    void setDownloadListener(TorchDownloadListener listener);

    void setVideoOption(TorchVideoOption option);

    void setVideoListener(TorchVideoListener listener);

    void changeDownloadStatus();

    int getAPPStatus();
}
