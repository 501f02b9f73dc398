package com.pridelin.barcode.helper;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.pridelin.barcode.MyApplication;
import com.pridelin.barcode.ui.splash.Constants;

/**
 * Holds the CSJ (bytedance) ad SDK, set up with the app's CSJ id by init, or by get if init has
 * not run yet.
 */
public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager get() {
        init(MyApplication.getInstance());
        return TTAdSdk.getAdManager();
    }

    public static synchronized void init(Context context) {
        if (sInit) {
            return;
        }
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(Constants.AD_ID_APP_CSJ)
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .build());
        sInit = true;
    }
}
