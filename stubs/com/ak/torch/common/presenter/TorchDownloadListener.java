/*
 * Stand-in for the 360 (torch) ad SDK's type of the same name (the real SDK is not served by any
 * registry reached here). Called members only; ads come from standin.StandIn, where the host's part
 * puts them.
 */
package com.ak.torch.common.presenter;

public interface TorchDownloadListener<T> {
    void onDownloadStart(T ad);

    void onDownloadProgress(T ad, int progress);

    void onDownloadCompleted(T ad);

    void onDownloadFailed(T ad);

    void onDownloadCanceled(T ad);

    void onDownloadPaused(T ad);

    void onDownloadContinued(T ad);

    void onInstallCompleted(T ad, String packageName);
}
