/*
 * Stand-in for the 360 (torch) ad SDK's type of the same name (the real SDK is not served by any
 * registry reached here). Called members only; ads come from standin.StandIn, where the host's part
 * puts them.
 */
package com.ak.torch.common.presenter;

public interface TorchVideoListener<T> {
    void onVideoLoad(T ad);

    void onVideoError(T ad, int code, String message);

    void onVideoStart(T ad);

    void onVideoPaused(T ad);

    void onVideoContinue(T ad);

    void onVideoCompleted(T ad);
}
