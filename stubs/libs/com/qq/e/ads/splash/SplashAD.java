// Stand-in for the GDT (com.qq.e) ad SDK's SplashAD, not the real SDK: every fetch reports onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        // Ignores posId and fetchDelay, which the GDT SDK uses to fetch the splash ad.
        this.listener = listener;
    }

    /** Reports no fill on the main thread; the container is left as it is. */
    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onNoAD(new AdError("no ad: GDT stand-in serves none")));
    }
}
