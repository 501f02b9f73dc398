// Stand-in for the CSJ (bytedance openadsdk) ad SDK's TTAdSdk, not the real SDK: initialisation; it serves no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    /**
     * Context and config are ignored and the same manager is returned each time; the real SDK is
     * set up here with the config's app id.
     */
    public static TTAdManager init(Context context, TTAdConfig config) {
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
