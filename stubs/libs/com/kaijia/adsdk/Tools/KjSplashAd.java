// Stand-in for the Kaijia ad SDK's KjSplashAd, not the real SDK: every request reports onFailed.
package com.kaijia.adsdk.Tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.kaijia.adsdk.Interface.KjSplashAdListener;

public class KjSplashAd {

    private final KjSplashAdListener listener;

    public KjSplashAd(Activity activity, String adId, ViewGroup container, KjSplashAdListener listener) {
        this.listener = listener;
    }

    /** Reports no fill on the main thread. */
    public void splashReward() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailed("no ad: Kaijia stand-in serves none"));
    }
}
