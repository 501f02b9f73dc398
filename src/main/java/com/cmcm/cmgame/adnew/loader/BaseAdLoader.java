/*
 * Loads and shows ads through a chain of loaders, where each loader tries its own ad ID and hands
 * off to the next loader when it has no ID or its load fails. Subclasses implement the
 * network-specific loading and showing, and they report their results through the AdListenerProxy.
 * The proxy records whether the load succeeded and forwards events to the caller's listener. It
 * also sends the analytics reports, with show and click each reported once per loader. The caller
 * hears about a failure only once, on the main thread, after the last loader in the chain has
 * failed. show() and destroy() walk the same chain as load().
 */
package com.cmcm.cmgame.adnew.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cmcm.cmgame.adnew.data.AdConfig;
import com.cmcm.cmgame.adnew.data.AdParams;
import com.cmcm.cmgame.adnew.listener.IAdListener;
import com.cmcm.cmgame.adnew.source.AdSource;
import com.cmcm.cmgame.report.ErrorReporter;
import com.cmcm.cmgame.report.gamemoneysdk_sdk_ad_action;
import com.cmcm.cmgame.utils.GameAdUtils;
import com.cmcm.cmgame.utils.MainThreadUtils;

public abstract class BaseAdLoader {

    protected static final String TAG = "BaseAdLoader";
    protected Activity activity;
    protected Context applicationContext;
    protected String adType;
    protected String adId;
    protected AdConfig adConfig;
    protected AdSource adSource;
    protected AdListenerProxy adListener;
    protected AdParams adParams;
    /**
     * Set after the first onAdShowed, so later show callbacks from this loader are neither
     * forwarded nor reported.
     */
    private boolean mIsNotifyShowEvent;
    /**
     * Set only by the proxy's onAdLoaded; show() and getSucceedLoader() use it to find the loader
     * that actually holds an ad.
     */
    private boolean mLoadSucceed;
    /**
     * Next fallback loader in the chain, or null for the last one.
     */
    private BaseAdLoader mNextLoader;

    /**
     * Once destroy() sets this, loadNext() stops walking the chain and also skips the final
     * failure callback.
     */
    private boolean mIsDestroy;

    /**
     * Lets a click be reported once even when the ad network calls onAdClicked repeatedly.
     */
    private boolean mIsClick;
    private boolean mIsClose;

    public BaseAdLoader(Activity activity, AdConfig config, AdSource adSource, IAdListener listener,
            AdParams adParams) {
        this.activity = activity;
        // Needs a non-null activity; the application context stays valid after destroy() clears
        // the activity field.
        this.applicationContext = activity.getApplication();
        // Subclasses send network callbacks to this proxy, so this loader's success and dedup
        // flags get updated before the caller is notified.
        this.adListener = new AdListenerProxy(listener);
        this.adParams = adParams;
        this.adSource = adSource;
        this.adId = config.getAdId();
        this.adType = config.getAdType();
        this.adConfig = config;
    }

    /**
     * Set up the links before load(), because load, show and destroy follow whatever link exists
     * when they are called.
     */
    public void setNextLoader(BaseAdLoader next) {
        this.mNextLoader = next;
    }

    protected abstract String getAdSourceName();

    /**
     * A null or empty ad ID skips this loader at once, without a failure report, and moves on to
     * the next loader.
     */
    public void load() {
        if (!TextUtils.isEmpty(adId)) {
            doLoadSelf();
        } else {
            loadNext();
        }
    }

    /**
     * Runs from load() and from the proxy's onAdFailed; the last loader turns an exhausted chain
     * into one failure callback to the caller.
     */
    protected void loadNext() {
        if (mIsDestroy) {
            return;
        }
        if (mNextLoader != null) {
            mNextLoader.load();
        } else {
            // The failure is posted to the main thread with where "loadNext" and code 0, and only
            // the caller's raw listener receives it.
            MainThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null && adListener.mAdListener != null) {
                        adListener.mAdListener.onAdFailed("loadNext", 0,
                                "所有广告都加载失败了");
                    }
                }
            });
        }
    }

    protected abstract void doLoadSelf();

    /**
     * Shows the first loader in the chain whose load succeeded; if none succeeded, nothing is
     * shown and no callback fires.
     */
    public void show() {
        if (mLoadSucceed) {
            doShowSelf();
        } else {
            showNext();
        }
    }

    private void showNext() {
        if (mNextLoader != null) {
            mNextLoader.show();
        }
    }

    protected abstract void doShowSelf();

    /**
     * Destroys the rest of the chain recursively; after this, the game ID and game name report as
     * "" and the banner container is null.
     */
    public void destroy() {
        mIsDestroy = true;
        activity = null;
        if (mNextLoader != null) {
            mNextLoader.destroy();
        }
        mNextLoader = null;
        adParams = null;
    }

    /**
     * Example: with chain A→B, if A failed and B loaded, this returns B; if neither loaded, it
     * returns null.
     */
    public BaseAdLoader getSucceedLoader() {
        if (mLoadSucceed) {
            return this;
        }
        return mNextLoader != null ? mNextLoader.getSucceedLoader() : null;
    }

    protected ViewGroup getBannerAdContainer() {
        return adParams == null ? null : adParams.getBannerContainer();
    }

    private void reportShow() {
        report((byte) 1);
    }

    private void reportClick() {
        report((byte) 2);
    }

    private void reportUnGetAd() {
        report((byte) 21);
    }

    protected void reportErrorDetail(String where, int errorCode, String errorMsg) {
        ErrorReporter.report(where + "-" + getPageType(), errorCode, errorMsg);
    }

    /**
     * Missing params or config become empty strings through the getters, so a report is still sent
     * after destroy().
     */
    protected void report(byte action) {
        new gamemoneysdk_sdk_ad_action().doReportEx(getGameName(), adId, "",
                action, getPageType(), getGameName(), adType, getAdSourceName());
    }

    /**
     * The proxy passes 1 for show, 2 for click, 3 for close and 4 for skip; the config's exposed
     * action is 0 when there is no config.
     */
    protected void exposedActon(int actionType) {
        GameAdUtils.onAdAction(getCurGameId(), getExposeAction(), actionType, getSourceType());
    }

    protected String getSourceType() {
        return adSource != null ? adSource.getSourceType() : null;
    }

    private String getCurGameId() {
        return adParams == null ? "" : adParams.getGameId();
    }

    private String getPageType() {
        return adConfig != null ? adConfig.getPageType() : "";
    }

    private int getExposeAction() {
        return adConfig != null ? adConfig.getExposedActon() : 0;
    }

    private String getGameName() {
        return adParams == null ? "" : adParams.getGameName();
    }

    /**
     * Inner class, so each callback reads and updates the enclosing loader's flags and chain.
     */
    public class AdListenerProxy implements IAdListener {

        IAdListener mAdListener;

        AdListenerProxy(IAdListener listener) {
            mAdListener = listener;
        }

        @Override
        public void onAdLoaded() {
            // The flag is set before forwarding, and exceptions from the caller's listener are
            // swallowed, so the success state survives a listener crash.
            mLoadSucceed = true;
            try {
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onAdFailed(String where, int errorCode, String errorMsg) {
            // Failures are not forwarded to the caller; the chain advances first, and then this
            // loader's failure is reported.
            loadNext();
            reportUnGetAd();
            reportErrorDetail(where, errorCode, errorMsg);
        }

        @Override
        public void onAdClicked() {
            // Each click is forwarded to the caller, but reportClick and exposedActon(2) run only
            // on the first one.
            if (mAdListener != null) {
                mAdListener.onAdClicked();
            }
            if (!mIsClick) {
                reportClick();
                exposedActon(2);
            }
            mIsClick = true;
        }

        @Override
        public void onAdShowed() {
            if (mIsNotifyShowEvent) {
                return;
            }
            if (mAdListener != null) {
                mAdListener.onAdShowed();
            }
            reportShow();
            exposedActon(1);
            mIsNotifyShowEvent = true;
        }

        @Override
        public void onAdShowFailed() {
            if (mAdListener != null) {
                mAdListener.onAdShowFailed();
            }
        }

        @Override
        public void onAdClosed() {
            // Closing has no dedup flag, so every close is forwarded and reported.
            mIsClose = true;
            if (mAdListener != null) {
                mAdListener.onAdClosed();
            }
            exposedActon(3);
        }

        @Override
        public void onCountdownFinish() {
            if (mAdListener != null) {
                mAdListener.onCountdownFinish();
            }
        }

        @Override
        public void onSkip() {
            if (mAdListener != null) {
                mAdListener.onSkip();
            }
            exposedActon(4);
        }

        @Override
        public void onRewardFinish() {
            if (mAdListener != null) {
                mAdListener.onRewardFinish();
            }
        }
    }
}
