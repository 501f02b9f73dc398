// Stand-in for the CSJ (bytedance openadsdk) ad SDK's TTAdDislike, not the real SDK: the dislike menu of an ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
