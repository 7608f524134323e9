/*
 * Stand-in for the csj ad SDK's type of the same name (the real SDK is not served by any registry
 * reached here). Called members only; ads come from standin.StandIn, where the host's part puts them.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
