// Stand-in for AppUpdate's BaseHttpDownloadManager, not the real library: the downloader that
// DownloadManager hands the APK url to.
package com.azhon.appupdate.base;

import com.azhon.appupdate.listener.OnDownloadListener;

public abstract class BaseHttpDownloadManager {

    /** Downloads url and reports to listener; done() receives the saved file. */
    public abstract void download(String apkUrl, String apkName, OnDownloadListener listener);

    public abstract void cancel();
}
