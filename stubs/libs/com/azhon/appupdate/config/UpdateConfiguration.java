// Stand-in for AppUpdate's UpdateConfiguration, not the real library: the settings DownloadManager
// reads for a download.
package com.azhon.appupdate.config;

import com.azhon.appupdate.base.BaseHttpDownloadManager;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateConfiguration {

    private BaseHttpDownloadManager httpManager;
    private final List<OnDownloadListener> onDownloadListeners = new ArrayList<>();
    private boolean showBgdToast = true;

    public UpdateConfiguration setEnableLog(boolean enableLog) {
        LogUtil.enable(enableLog);
        return this;
    }

    public UpdateConfiguration setHttpManager(BaseHttpDownloadManager httpManager) {
        this.httpManager = httpManager;
        return this;
    }

    public BaseHttpDownloadManager getHttpManager() {
        return httpManager;
    }

    /** The stand-in has no dialog of its own (the app shows its own), so this changes nothing. */
    public UpdateConfiguration setDialogButtonTextColor(int color) {
        return this;
    }

    /** Whether a "downloading in the background" toast is shown when the download starts. */
    public UpdateConfiguration setShowBgdToast(boolean showBgdToast) {
        this.showBgdToast = showBgdToast;
        return this;
    }

    public boolean isShowBgdToast() {
        return showBgdToast;
    }

    /** Forcing is up to the app's own dialog here, so this changes nothing. */
    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        return this;
    }

    public UpdateConfiguration setOnDownloadListener(OnDownloadListener listener) {
        if (listener != null) onDownloadListeners.add(listener);
        return this;
    }

    public List<OnDownloadListener> getOnDownloadListener() {
        return onDownloadListeners;
    }
}
