// Stand-in for AppUpdate's DownloadManager, not the real library: downloads the APK through the
// configured BaseHttpDownloadManager, shows the progress in a notification, reports to the
// configured listeners and hands the finished APK to the installer.
package com.azhon.appupdate.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.azhon.appupdate.base.BaseHttpDownloadManager;
import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.utils.LogUtil;

import java.io.File;

public class DownloadManager {

    private static final String TAG = "AppUpdate";
    private static final String CHANNEL_ID = "appUpdate";
    private static final int NOTIFY_ID = 1011;
    private static DownloadManager manager;

    private final Context context;
    private String apkUrl;
    private String apkName = "update.apk";
    private int smallIcon = android.R.drawable.stat_sys_download;
    private UpdateConfiguration configuration;
    private BaseHttpDownloadManager httpManager;
    private boolean downloading;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (manager == null) manager = new DownloadManager(context);
        return manager;
    }

    /** The manager made by getInstance(Context), or null when there is none. */
    public static synchronized DownloadManager getInstance() {
        return manager;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void download() {
        if (TextUtils.isEmpty(apkUrl)) {
            LogUtil.e(TAG, "apkUrl is empty, nothing to download");
            return;
        }
        if (downloading) {
            LogUtil.e(TAG, "a download is already running");
            return;
        }
        if (configuration == null) configuration = new UpdateConfiguration();
        httpManager = configuration.getHttpManager();
        // With no BaseHttpDownloadManager configured, download() stops here with only a log in
        // this stub; AppUpdate itself falls back to its built-in HttpDownloadManager.
        if (httpManager == null) {
            LogUtil.e(TAG, "no BaseHttpDownloadManager configured");
            return;
        }
        if (configuration.isShowBgdToast()) {
            Toast.makeText(context, "正在后台下载新版本…", Toast.LENGTH_SHORT).show();
        }
        downloading = true;
        // The download is handed to httpManager straight from the caller in this stub; AppUpdate
        // runs it in its own DownloadService.
        httpManager.download(apkUrl, apkName, relay);
    }

    public void cancel() {
        if (httpManager != null) httpManager.cancel();
        if (downloading) relay.cancel();
    }

    /** Cancels a running download and forgets this manager, so getInstance(Context) makes a new one. */
    public void release() {
        cancel();
        synchronized (DownloadManager.class) {
            if (manager == this) manager = null;
        }
    }

    private final OnDownloadListener relay = new OnDownloadListener() {
        @Override
        public void start() {
            notifyProgress(0, 0, false);
            for (OnDownloadListener l : configuration.getOnDownloadListener()) l.start();
        }

        @Override
        public void downloading(int max, int progress) {
            notifyProgress(max, progress, false);
            for (OnDownloadListener l : configuration.getOnDownloadListener()) l.downloading(max, progress);
        }

        @Override
        public void done(File apk) {
            downloading = false;
            notificationManager().cancel(NOTIFY_ID);
            for (OnDownloadListener l : configuration.getOnDownloadListener()) l.done(apk);
            install(apk);
        }

        @Override
        public void cancel() {
            downloading = false;
            notificationManager().cancel(NOTIFY_ID);
            for (OnDownloadListener l : configuration.getOnDownloadListener()) l.cancel();
        }

        @Override
        public void error(Exception e) {
            // A failure that follows cancel() is the cancel itself, already reported.
            if (!downloading) return;
            downloading = false;
            LogUtil.e(TAG, "download failed: " + e);
            notifyProgress(0, 0, true);
            for (OnDownloadListener l : configuration.getOnDownloadListener()) l.error(e);
        }
    };

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void notifyProgress(int max, int progress, boolean failed) {
        NotificationManager nm = notificationManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "App update",
                    NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(apkName)
                .setOnlyAlertOnce(true)
                .setOngoing(!failed)
                .setAutoCancel(failed);
        if (failed) {
            builder.setContentText("下载失败");
        } else {
            builder.setContentText(max > 0 ? progress * 100 / max + "%" : "")
                    .setProgress(Math.max(max, 0), progress, max <= 0);
        }
        nm.notify(NOTIFY_ID, builder.build());
    }

    /** Opens the system installer on the APK, through the app's FileProvider when it has one. */
    private void install(File apk) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = fileProviderAuthority();
            if (authority != null) {
                try {
                    uri = FileProvider.getUriForFile(context, authority, apk);
                } catch (IllegalArgumentException e) {
                    LogUtil.e(TAG, "FileProvider " + authority + " does not cover " + apk);
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (uri != null) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "cannot open the installer: " + e);
        }
    }

    private String fileProviderAuthority() {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers == null) return null;
            for (ProviderInfo provider : info.providers) {
                try {
                    if (provider.authority != null
                            && FileProvider.class.isAssignableFrom(Class.forName(provider.name))) {
                        return provider.authority.split(";")[0];
                    }
                } catch (ClassNotFoundException ignored) {
                    // not one of this app's classes
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // fall back to a file Uri
        }
        return null;
    }
}
