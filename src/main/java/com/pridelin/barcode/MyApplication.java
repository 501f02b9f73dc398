/*
 * Starts the app: it publishes itself as the shared instance, builds Hawk storage, the toast
 * library and the image loader, then starts the statistics, ad and game SDKs at once only if
 * consent is already recorded; otherwise they wait until initAfterPrivacyPolicy is called.
 */
package com.pridelin.barcode;

import android.app.Application;

import com.cmcm.cmgame.CmGameSdk;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.hawk.Hawk;
import com.pridelin.barcode.base.utils.CommonPrefs;
import com.pridelin.barcode.helper.TTAdManagerHolder;
import com.umeng.analytics.MobclickAgent;

/**
 * The application. Storage and toasts are ready from the start; the SDKs that collect data
 * (statistics, ads, games) start only after the privacy policy was agreed to.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that MyToastUtils and MyUtil, which reach the context
        // through getInstance, work from here on.
        instance = this;
        Hawk.init(this).build();
        ToastUtils.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        if (CommonPrefs.hasAllowPrivacyPolicy()) {
            initAfterPrivacyPolicy();
        }
    }

    public void initAfterPrivacyPolicy() {
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "UMENG_APP_KEY", BuildConfig.FLAVOR));
        TTAdManagerHolder.init(this);
        CmGameSdk.initCmGameSdk(this, new CmGameImageLoader());
    }

    public int getCurrentScrrenOrientation() {
        // Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2) for the current
        // configuration.
        return getResources().getConfiguration().orientation;
    }
}
