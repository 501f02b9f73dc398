// Stand-in for the Kaijia ad SDK's KjSplashAdListener, not the real SDK: splash ad events.
package com.kaijia.adsdk.Interface;

public interface KjSplashAdListener {

    void onAdShow();

    void onAdDismiss();

    void onAdClick();

    void onFailed(String errorMsg);

    void onAdReWard(int money);
}
