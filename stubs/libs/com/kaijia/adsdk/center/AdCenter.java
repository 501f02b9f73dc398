// Stand-in for the Kaijia ad SDK's AdCenter, not the real SDK: it takes the app id and serves no ads.
package com.kaijia.adsdk.center;

import android.content.Context;

public class AdCenter {

    private static AdCenter instance;

    private AdCenter() {
    }

    public static synchronized AdCenter getInstance(Context context) {
        if (instance == null) instance = new AdCenter();
        return instance;
    }

    public void onCreate() {
    }

    public void setAppID(Context context, String appId) {
    }

    public void setOaid(boolean useOaid, String oaid) {
    }

    public void onResume() {
    }
}
