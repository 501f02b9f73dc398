/*
 * Gathers static helpers that reach the application through MyApplication.getInstance, so the
 * context-based ones may not run before the application's onCreate: resources and screen size,
 * storage paths and picture names, file sharing uris, the camera permission check, and starting
 * activities or web pages in a new task.
 */
package com.pridelin.barcode.base.utils;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.pridelin.barcode.BuildConfig;
import com.pridelin.barcode.MyApplication;
import com.pridelin.barcode.base.web.BaseWebViewActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small app-wide helpers over the application context.
 */
public class MyUtil {

    /** The authority of the FileProvider declared in the manifest. */
    private static final String FILE_PROVIDER_AUTHORITY = BuildConfig.APPLICATION_ID + ".fileprovider";

    /**
     * Null before MyApplication.onCreate has run; the helpers that use it would then throw
     * NullPointerException.
     */
    private static Context getContext() {
        return MyApplication.getInstance();
    }

    public static boolean isDedug() {
        return BuildConfig.isDedug;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static int getDeviceWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The folder downloads and saved pictures go to, made if missing: the app's external
     * Download folder, or a folder in its internal storage when there is no external storage.
     */
    public static String getDownloadPath() {
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // private files folder is used instead.
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getContext().getFilesDir(), "download");
        }
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** A new picture file name from the current time, e.g. IMG_20240131_235959123.png. */
    public static String getDownPicFileName() {
        // Locale.US keeps the digits ASCII whatever the device language; the millisecond part
        // tells apart names made within the same second.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + ".png";
    }

    /** A uri other apps may read the file through (the app's FileProvider from Android N on). */
    public static Uri getFileUri(String filePath) {
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(getContext(), FILE_PROVIDER_AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    /** Lets the media store index a saved picture so the gallery shows it. */
    public static void notifyImg(String filePath) {
        // A null MIME type lets the scanner infer it from the extension; no completion callback is
        // used.
        MediaScannerConnection.scanFile(getContext(), new String[]{filePath}, null, null);
    }

    public static boolean isCameraPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Starts the activity from the application context, so in a new task. */
    public static void startNewActivity(Intent intent, Class<?> activityClass) {
        intent.setClass(getContext(), activityClass);
        // Needed because the application context is not an activity; starting from it without this
        // flag throws AndroidRuntimeException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /** Opens the url in the app's web page with the given title and user agent suffix. */
    public static void openNewWebApp(String webUa, String title, String url) {
        Intent intent = new Intent();
        // The title, user agent suffix and url travel as extras under the CommonPrefs keys.
        intent.putExtra(CommonPrefs.KEY_WEB_UA, webUa);
        intent.putExtra(CommonPrefs.KEY_TITLE_NAME_CENTER, title);
        intent.putExtra(CommonPrefs.KEY_WEBVIEW_URL, url);
        startNewActivity(intent, BaseWebViewActivity.class);
    }

    /** Opens the url in the system browser. */
    public static void openNewWebSystem(String url) {
        // An empty or null url is ignored rather than parsed.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the url, for example when no browser is installed; the failure is
            // only printed.
            e.printStackTrace();
        }
    }
}
