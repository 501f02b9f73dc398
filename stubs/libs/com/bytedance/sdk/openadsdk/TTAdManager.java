// Stand-in for the CSJ (bytedance openadsdk) ad SDK's TTAdManager, not the real SDK: hands out a TTAdNative that never fills.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {

    static final int NO_AD_CODE = -1;
    static final String NO_AD_MESSAGE = "no ad: CSJ stand-in serves none";

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        // The context is ignored and every TTAdNative handed out fails each load with NO_AD_CODE,
        // whatever the slot; the real SDK requests ads for the slot's code id.
        return new NoFillAdNative();
    }

    /** The stand-in needs no permissions. */
    public void requestPermissionIfNecessary(Context context) {
    }

    /** Reports no fill to every request, on the main thread. */
    private static class NoFillAdNative implements TTAdNative {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            handler.post(() -> listener.onError(NO_AD_CODE, NO_AD_MESSAGE));
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            handler.post(() -> listener.onError(NO_AD_CODE, NO_AD_MESSAGE));
        }

        @Override
        public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
            // The timeout argument is ignored, so onTimeout is never called and onError always
            // comes first.
            handler.post(() -> listener.onError(NO_AD_CODE, NO_AD_MESSAGE));
        }
    }
}
