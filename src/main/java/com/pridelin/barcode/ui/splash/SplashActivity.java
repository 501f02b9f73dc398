/*
 * Shows the splash screen: it waits for privacy-policy consent, fetches server settings whose
 * screenAdType picks one of three splash ad SDKs or none, and then opens MainActivity. Consent
 * comes either from stored prefs in onCreate or later through update() from the observed
 * BaseManager, and both paths run ADinit and then getSetting. Ad results, errors and a 2000 ms
 * handler fallback all lead to goToMainActivity, which accepts one launch per NO_DOUBLE_CLICK
 * window and finishes this activity. The flags canJump and mForceGoMain, changed in onPause,
 * onStop and onResume, decide whether coming back to this screen goes straight to the main screen.
 * The view fields mSplashContainer, skipView and splashHolder are assigned by SplashActivity_ once
 * its layout is set.
 */
package com.pridelin.barcode.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;

import base.utils.GsonUtils;
import base.utils.MyLogUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.common.tools.BaseManager;
import com.hjq.toast.ToastUtils;
import com.kaijia.adsdk.Interface.KjSplashAdListener;
import com.kaijia.adsdk.Tools.KjSplashAd;
import com.kaijia.adsdk.center.AdCenter;
import com.lzy.okgo.model.Response;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.pridelin.barcode.BaseActivity;
import com.pridelin.barcode.MainActivity;
import com.pridelin.barcode.MyApplication;
import com.pridelin.barcode.base.http.BaseResponseListen;
import com.pridelin.barcode.base.http.MyCallbackEncryption;
import com.pridelin.barcode.base.http.ServerApi;
import com.pridelin.barcode.base.update.UpdateBean;
import com.pridelin.barcode.base.utils.CommonPrefs;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.helper.TTAdManagerHolder;
import com.pridelin.barcode.helper.WeakHandler;
import com.pridelin.barcode.ui.pop.PrivacyPolicyPop;

import java.util.Observable;
import java.util.Observer;

public class SplashActivity extends BaseActivity implements SplashADListener, WeakHandler.IHandler, Observer {
    public SplashAD splashAD;
    ViewGroup mSplashContainer;
    TextView skipView;
    ImageView splashHolder;
    private static final String SKIP_TEXT = "点击跳过 %d";
    /**
     * Set true in onResume and by the first next() call, cleared in onPause; a second signal while
     * it is true opens the main screen.
     */
    private boolean canJump = false;
    private static boolean isOpen = false;
    private static final String TAG = "SplashActivity ";
    /**
     * Delivers messages back to handleMsg; only the TTAdNative path posts to it.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    private TTAdNative mTTAdNative;
    /**
     * True once the TTAdNative load has reported success, error or timeout; handleMsg checks it so
     * the fallback does not replace an ad that already answered.
     */
    private boolean mHasLoaded;
    private PrivacyPolicyPop mPrivacyPolicyPop;
    /**
     * Time of the last accepted goToMainActivity call; it starts at 0, so the first call always
     * passes the gap check.
     */
    private long enterMainTime;
    /**
     * Set in onStop once consent exists, so the next onResume opens the main screen at once.
     */
    private boolean mForceGoMain;
    private AdCenter adCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ads and the settings request start only after consent; otherwise the popup is shown and
        // its answer arrives later in update().
        if (CommonPrefs.hasAllowPrivacyPolicy()) {
            ADinit();
            getSetting();
        } else {
            if (mPrivacyPolicyPop == null){
                mPrivacyPolicyPop = new PrivacyPolicyPop(this);
                mPrivacyPolicyPop.setPopupGravity(Gravity.CENTER);
            }
            mPrivacyPolicyPop.showPopupWindow();
        }
        // Registered in both branches so the popup's answer reaches update(); onDestroy removes
        // the registration.
        BaseManager.getInstance().addObserver(this);
    }

    private void ADinit() {
        adCenter = AdCenter.getInstance(this);
        adCenter.onCreate();
        adCenter.setAppID(this, "KAIJIA_APP_ID");
        adCenter.setOaid(true, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseManager.getInstance().deleteObserver(this);
    }

    /**
     * Requests the server settings; on success the parsed UpdateBean is stored in Constants and
     * its screenAdType picks the ad: 1 is SplashAD with the local skip view, 2 is TTAdNative, 3 is
     * KjSplashAd and any other value opens the main screen directly. A parse result of null or a
     * request error also opens the main screen.
     */
    private void getSetting() {
        final String settingsUrl = "https://update.example/qrcode/android?AppUpgrade";
        ServerApi.getUpgrade(settingsUrl).execute(new MyCallbackEncryption(new BaseResponseListen<String>() {
            @Override
            public void onSuccess(String s) {
                final UpdateBean updateBean = GsonUtils.parseJSON(s, UpdateBean.class);
                if (updateBean == null) {
                    MyLogUtil.e("SplashActivity mUpdateBean is null !");
                    goToMainActivity();
                } else {
                    Constants.setUpdateBean(updateBean);
                    int adType = Constants.getUpdateBean().screenAdType;
                    switch (adType) {
                        case 1:
                            skipView.setVisibility(View.VISIBLE);
                            toGdt();
                            break;
                        case 2:
                            // The TTAdNative splash view is shown without the local skip view, so
                            // it is hidden here.
                            skipView.setVisibility(View.GONE);
                            mTTAdNative = TTAdManagerHolder.get().createAdNative(SplashActivity.this);
                            //确保在合理超时方案的前提下，尽快走到主页面
                            mHandler.sendEmptyMessageDelayed(Constants.MSG_GO_MAIN, 2000);
                            // The 2000 ms fallback is posted before the load starts and is shorter
                            // than the 3000 ms AD_TIME_OUT given to the SDK, so a slow SDK cannot
                            // keep the user on the splash longer than that.
                            loadSplashAd();
                            break;
                        case 3:
                            loadKaijiaAd();
                            break;
                        default:
                            goToMainActivity();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                goToMainActivity();
            }
        }));
    }

    /**
     * KjSplashAd draws into mSplashContainer; a shown ad hides the placeholder image, and both
     * dismissal and failure open the main screen.
     */
    private void loadKaijiaAd(){
        KjSplashAd kjSplashAd = new KjSplashAd(this, "KAIJIA_SPLASH_ID", mSplashContainer, new KjSplashAdListener() {
            @Override
            public void onAdShow() {
                splashHolder.setVisibility(View.GONE);
                Log.i("ADstate", "onAdShow");
            }

            @Override
            public void onAdDismiss() {
                goToMainActivity();
                Log.i("ADstate", "onAdDismiss");
            }

            @Override
            public void onAdClick() {
                Log.i("ADstate", "onAdClick");
            }

            @Override
            public void onFailed(String errorMsg) {
                Log.i("ADstate", "onFailed errorMsg: " + errorMsg);
                goToMainActivity();
            }

            @Override
            public void onAdReWard(int money) {
                Log.i("ADstate", "onAdReWard");
            }
        });
        kjSplashAd.splashReward();
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case Constants.MSG_GO_MAIN:
                if (!mHasLoaded ) {
                    Debugs.e(TAG, "广告已超时，跳到主页面");
                    goToMainActivity();
                }
                break;
        }
    }

    void toGdt() {
        // This activity is its own SplashADListener, so the callbacks below receive the results,
        // and skipView is handed to the SDK as its skip control.
        fetchSplashAD(this, mSplashContainer, skipView, Constants.APPID, Constants.SplashPosID, this, 0);
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        splashAD = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay);
        splashAD.fetchAndShowIn(adContainer);
    }

    /**
     * Goes through next() instead of opening the main screen directly, so a dismissal while the
     * activity is paused only arms canJump and onResume finishes the move.
     */
    public void onADDismissed() {
        Log.i("AD_BARCODE", "SplashADDismissed");
        next();
    }

    /**
     * 广告加载失败
     *
     * @param error 错误信息
     */
    public void onNoAD(AdError error) {
        Log.i("AD_BARCODE", String.format("LoadSplashADFail, ErrorMsg=%s",
                error.getErrorMsg()));
        goToMainActivity();
    }

    /**
     * 广告展示
     */
    public void onADPresent() {
        Log.i("AD_BARCODE", "SplashADPresent");
        splashHolder.setVisibility(View.INVISIBLE);
    }

    /**
     * 广告点击
     */
    public void onADClicked() {
        Log.i("AD_BARCODE", "SplashADClicked");
    }

    /**
     * 倒计时，更新跳过按钮文字
     */
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_BARCODE", String.format("SplashADTick %sms", millisUntilFinished));
        // Example: 2600 ms left gives 2.6f, which rounds to 3, so the text becomes "点击跳过 3".
        skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }

    /**
     * 广告被曝光
     */
    public void onADExposure() {
    }

    public void onADLoaded(long expireTime) {
    }

    /**
     * Two signals are needed: if the activity is in the foreground, onResume has already set
     * canJump and the call opens the main screen; if not, the flag is armed and the next onResume
     * opens it.
     */
    private void next() {
        if (canJump) {
            goToMainActivity();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOpen = false;
        // Cleared so that an ad dismissed while the user is away does not navigate in the
        // background.
        canJump = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (CommonPrefs.hasAllowPrivacyPolicy()) {
            //已同意隐私政策时，回到页面后直接打开主页面
            mForceGoMain = true;
        }
    }

    @Override
    protected void onResume() {
        // On the first resume both flags are false and nothing happens; later resumes navigate if
        // next() ran during the pause or if onStop set mForceGoMain.
        if (canJump || mForceGoMain) {
            goToMainActivity();
        }
        // Marks the screen as in front, so a later onADDismissed opens the main screen at once.
        canJump = true;
        if (adCenter != null) {
            adCenter.onResume();
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key events are consumed here and not passed on to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Several callbacks may call this for one ad, such as an error and the fallback together; only
     * the first call in each 1000 ms window starts MainActivity. Example: a first call at time T
     * passes because enterMainTime is 0, and a second call at T + 300 ms fails the check (300 >
     * 1000 is false) and is ignored.
     */
    void goToMainActivity() {
        if ((System.currentTimeMillis() - enterMainTime) > Constants.NO_DOUBLE_CLICK) {
            enterMainTime = System.currentTimeMillis();
            Debugs.e(TAG, "打开MainActivity");
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Needs mTTAdNative, which case 2 of getSetting creates just before this call; it asks for a
     * 1080x1920 image with deep links allowed.
     */
    private void loadSplashAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constants.AD_ID_SPLASH_CSJ)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, message);
                // Marking the load as done and clearing the queued fallback keeps handleMsg from
                // running a second navigation.
                mHasLoaded = true;
                Log.d(TAG, "onError: " + message);
                mHandler.removeCallbacksAndMessages(null);
                goToMainActivity();
            }

            @Override
            @MainThread
            public void onTimeout() {
                mHasLoaded = true;
                Log.d(TAG, "开屏广告加载超时");
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {

                Log.d(TAG, "开屏广告请求成功");
                //隐藏占位图像
                splashHolder.setVisibility(View.INVISIBLE);
                mHasLoaded = true;
                mHandler.removeCallbacksAndMessages(null);
                // The placeholder is already hidden and the fallback removed, so a null ad must
                // open the main screen here or nothing else would.
                if (ad == null) {
                    goToMainActivity();
                    Log.e(TAG, "ad is null ");
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                //将SplashView 添加到ViewGroup中
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(view);
                //在onAdSkip,onAdTimeOver中跳转到主页面
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    @MainThread
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");


                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        goToMainActivity();
                    }
                });
                //下载类广告
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {

                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            ToastUtils.show("下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            ToastUtils.show("下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }


                    });
                }
            }
        }, Constants.AD_TIME_OUT);
    }

    /**
     * Receives the consent answer from BaseManager: true runs the deferred application setup,
     * ADinit and getSetting, and false ends the process with System.exit(0). Other observables and
     * non-Boolean arguments are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof BaseManager){
            if (arg instanceof Boolean){
                if ((Boolean) arg) {
                    MyApplication.getInstance().initAfterPrivacyPolicy();
                    ADinit();
                    getSetting();
                } else {
                    System.exit(0);
                }
            }
        }
    }
}
