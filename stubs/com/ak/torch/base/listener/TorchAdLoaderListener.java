/*
 * Stand-in for the 360 (torch) ad SDK's type of the same name (the real SDK is not served by any
 * registry reached here). Called members only; ads come from standin.StandIn, where the host's part
 * puts them.
 */
package com.ak.torch.base.listener;

public interface TorchAdLoaderListener<T> {
    void onAdLoadSuccess(T ads);

    void onAdLoadFailed(int errCode, String errMsg);
}
