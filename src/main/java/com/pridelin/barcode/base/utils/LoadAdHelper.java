/*
 * Fills a caller's FrameLayout with an ad, choosing the SDK by the adType of
 * Constants.getUpdateBean(): 2 uses TTAdNative, 1 uses the com.qq.e views, and 0 loads nothing.
 * Each new ad replaces and destroys the previous one of the same kind, which is held in one of
 * four fields. Ad views enter the container once they are loaded or rendered. The exception is the
 * banner from getGDTBannerAD, which is added before its load starts. Callbacks hide or clear the
 * container on failure, close or dislike, and as a LifecycleObserver, destroy() runs on ON_DESTROY
 * and releases every held ad.
 */
package com.pridelin.barcode.base.utils;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import base.utils.MyLogUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.hjq.toast.ToastUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.pridelin.barcode.base.update.UpdateBean;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.helper.TTAdManagerHolder;
import com.pridelin.barcode.ui.splash.Constants;

import java.util.List;

public class LoadAdHelper implements LifecycleObserver {
    private TTNativeExpressAd ttNativeExpressAd;//穿山甲的bannerAd
    private TTNativeExpressAd dialogAd;//穿山甲的dialogAd
    /**
     * Holds the last view from the NativeExpressAD path; onADLoaded destroys it before storing the
     * next one, and destroy() releases it.
     */
    private NativeExpressADView nativeExpressADView;
    private UnifiedBannerView unifiedBannerView;//广点通的bannerAd

    /**
     * Does nothing when either argument is null. Without update info the container is hidden;
     * adType 2 and 1 start a load, 0 hides the container, and any other value leaves the container
     * as it is.
     */
    public void loadBannerAd(FrameLayout adC, Activity context) {
        if (context == null) return;
        if (adC == null) return;
        UpdateBean updateBean = Constants.getUpdateBean();
        if (updateBean == null){
            adC.setVisibility(View.GONE);
            return;
        }
        switch (updateBean.getAdType()) {
            case 2: //csj
                loadBannerAdCsj(adC, context);
                break;
            case 1://gdt
                // getGDTBannerAD has already added the new view to the container, so loadAD() here
                // only starts the request.
                getGDTBannerAD(adC, context).loadAD();
                break;

            case 0:
                adC.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Unlike loadBannerAd, missing update info falls back to the TTAdNative path instead of hiding
     * the container, and adType 0 leaves the container untouched rather than hiding it.
     */
    public void loadExpressAd(FrameLayout adC, Activity context) {
        UpdateBean updateBean = Constants.getUpdateBean();
        if (context == null) return;
        if (adC == null) return;
        if (updateBean == null) loadCSJExpressAd(adC, context);
        else
            switch (updateBean.getAdType()) {
                case 2: //csj
                    loadCSJExpressAd(adC, context);
                    break;
                case 1://gdt
                    loadGDTExpressAd(adC,context);
                    break;
                case 0:
                    break;
            }
    }
    private void loadGDTExpressAd(FrameLayout adC, Activity context){
        // Requests the same 330 by 250 size as loadCSJExpressAd, so both express paths ask for one
        // shape.
        ADSize adSize = new ADSize(330, 250);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, adSize, Constants.ExpressAd, new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // The previous view is destroyed before the field is replaced, so a repeated load
                // does not keep two live ad views.
                if (LoadAdHelper.this.nativeExpressADView != null){
                    LoadAdHelper.this.nativeExpressADView.destroy();
                }
                adC.removeAllViews();
                adC.setVisibility(View.VISIBLE);
                // Only the first ad is used, matching the single ad requested by loadAD(1);
                // render() runs after the view is attached to the container.
                LoadAdHelper.this.nativeExpressADView = adList.get(0);
                adC.addView(LoadAdHelper.this.nativeExpressADView);
                LoadAdHelper.this.nativeExpressADView.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                MyLogUtil.e("GDT onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                MyLogUtil.e("GDT onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                MyLogUtil.e("GDT onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                MyLogUtil.e("GDT onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                MyLogUtil.e("GDT onADClosed");
                // INVISIBLE keeps the container's layout space, unlike the GONE used by the other
                // close and error handlers in this class.
                if (adC != null && adC.getChildCount() > 0){
                    adC.removeAllViews();
                    adC.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                MyLogUtil.e("onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                MyLogUtil.e("onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                MyLogUtil.e("onADCloseOverlay");
            }

            @Override
            public void onNoAD(AdError adError) {
                MyLogUtil.e("onNoAD");
            }

        });
        nativeExpressAD.loadAD(1);
    }
    private void loadCSJExpressAd(FrameLayout adC, Activity context) {
        // Clears the container at once, so the old ad disappears while the new one loads; the new
        // view is added only in onRenderSuccess of bindAdListener.
        adC.removeAllViews();

        TTAdManagerHolder.get().requestPermissionIfNecessary(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constants.AD_ID_TEXT_CSJ_DIALOG)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(330, 250)
                .setImageAcceptedSize(300, 250)
                .build();
        //创建TTAdNative对象,用于调用广告请求接口
        TTAdManagerHolder.get().createAdNative(context)
                .loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.e("info", "loadCSJExpressAd onError:" + message);
                        // Only removes the views; the container's visibility is left as it was.
                        adC.removeAllViews();
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        if (list == null || list.size() == 0)
                            return;
                        // Kept in a field so destroy() can release it; an earlier one is
                        // destroyed before it is replaced.
                        if (dialogAd != null) {
                            dialogAd.destroy();
                        }
                        dialogAd = list.get(0);
                        bindAdListener(dialogAd, adC, context);
                        dialogAd.render();
                    }
                });
    }

    /**
     * Detaches and destroys any earlier banner, then builds a new one and adds it to the container
     * before any ad is loaded. The caller must call loadAD() on the returned view.
     */
    private UnifiedBannerView getGDTBannerAD(FrameLayout adContainer, Activity context) {
        if (unifiedBannerView != null) {
            adContainer.removeView(unifiedBannerView);
            unifiedBannerView.destroy();
        }
        unifiedBannerView = new UnifiedBannerView(context, Constants.BannerPosID, new UnifiedBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                // Hides the container when no ad arrives; no callback in this listener sets it
                // visible again.
                adContainer.setVisibility(View.GONE);
                Debugs.d("gdtAD", error.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                Debugs.d("gdtAD", "onADReceive");
            }

            @Override
            public void onADExposure() {
                Debugs.d("gdtAD", "onADExposure");
            }

            @Override
            public void onADClosed() {
                adContainer.setVisibility(View.GONE);
                Debugs.d("gdtAD", "onADClosed");
            }

            @Override
            public void onADClicked() {
                Debugs.d("gdtAD", "onADClicked");
            }

            @Override
            public void onADLeftApplication() {
                Debugs.d("gdtAD", "onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay() {
                Debugs.d("gdtAD", "onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay() {
                Debugs.d("gdtAD", "onADCloseOverlay");
            }
        });
        adContainer.addView(unifiedBannerView);
        return unifiedBannerView;
    }
    /**
     * 加载bannerAd
     *
     * @param adC
     * @param context
     */
    private void loadBannerAdCsj(FrameLayout adC, Activity context) {
        try {//穿山甲
            //创建TTAdNative对象,用于调用广告请求接口
            TTAdNative adNative = TTAdManagerHolder.get().createAdNative(context);
            adC.removeAllViews();
            //创建广告请求参数AdSlot,具体参数含义参考文档
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(Constants.AD_ID_BANNER_CSJ)
                    .setSupportDeepLink(true)
                    .setAdCount(1) //请求广告数量为1到3条
                    .setExpressViewAcceptedSize(320, 50)//期望模板广告view的size,单位dp
                    .setImageAcceptedSize(640, 320)//这个参数设置即可，不影响模板广告的size
                    .build();
            //请求广告，加载到广告后绑定监听并渲染
            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.i("loadBannerAdCsj", "onError: load error : " + code + ", " + message);
                    // On a load error the container is emptied and removed from layout.
                    adC.removeAllViews();
                    adC.setVisibility(View.GONE);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // An empty result keeps the container empty, as cleared above, with its
                    // visibility unchanged.
                    if (ads == null || ads.size() == 0) {
                        return;
                    }

                    // Kept in a field so destroy() can release it; an earlier one is destroyed
                    // before it is replaced.
                    if (ttNativeExpressAd != null) {
                        ttNativeExpressAd.destroy();
                    }
                    ttNativeExpressAd = ads.get(0);
                    bindAdListener(ttNativeExpressAd, adC, context);
                    ttNativeExpressAd.render();
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置广告的交互监听回调
     *
     * @param ttNativeExpressAd
     * @param adC
     * @param context
     */
    private void bindAdListener(TTNativeExpressAd ttNativeExpressAd, FrameLayout adC, Activity context) {
        // Shared by both TTAdNative paths: the view is placed into adC only once the SDK reports a
        // successful render, and a render failure hides the container.
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i("GenerateActivity", "onAdClicked: 广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("GenerateActivity", "onAdShow: 广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Shows the SDK's failure message and code as a toast, then hides the container.
                ToastUtils.show(msg + " code:" + code);
                adC.setVisibility(View.GONE);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                Log.i("GenerateActivity", "onRenderSuccess: 渲染成功");
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                // Replaces whatever is in the container with the rendered view, centred at its own
                // size, and shows the container again after an earlier error, dislike or close.
                adC.removeAllViews();
                adC.setVisibility(View.VISIBLE);
                adC.addView(view, params);
            }
        });
        // The dislike callback is bound for every ad. The download listener below is bound only
        // for ads whose interaction type is download; all others return here.
        bindDislike(ttNativeExpressAd, adC, context);
        if (ttNativeExpressAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        // Only the idle and installed events are logged; the progress, pause, failure and finish
        // callbacks do nothing.
        ttNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

                Log.i("GenerateActivity", "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {
                MyLogUtil.e("安装完成，点击图片打开");
            }
        });
    }


    /**
     * 设置不喜欢按钮
     *
     * @param ad
     * @param dislikeC
     * @param activity
     */
    private void bindDislike(TTNativeExpressAd ad, FrameLayout dislikeC, Activity activity) {
        // Binds the SDK's dislike dialog to this activity. Choosing a reason removes the ad and
        // hides the container, while cancelling leaves the ad showing.
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e("LoadAdHelper", "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                dislikeC.removeAllViews();
                dislikeC.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                Log.e("LoadAdHelper", "点击取消");
            }
        });
    }

    /**
     * Only logs; it is the ON_CREATE hook of this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreated() {
        Log.d("LoadAdHelper", "onCreated: ");
    }

    /**
     * Runs on ON_DESTROY once this helper is added as an observer of a lifecycle, and being public
     * it can also be called directly. Each field is nulled after its destroy, so a second call
     * does nothing and a later load starts with no old ad to release.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        Log.d("LoadAdHelper", "destroy: ");
        if (unifiedBannerView != null) {
            unifiedBannerView.destroy();
            unifiedBannerView = null;
        }

        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.destroy();
            ttNativeExpressAd = null;
        }
        if (dialogAd != null) {
            dialogAd.destroy();
            dialogAd = null;
        }
        if (nativeExpressADView != null){
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
    }

}
