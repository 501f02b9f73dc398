/*
 * Reads ads back from the ad_download preferences by download id and passes finished downloads to
 * TestService for installing. The preferences are opened once in the constructor and read on each
 * lookup. Anything writing them must use the id's decimal text as the key and AdBean JSON as the
 * value.
 */
package com.pridelin.barcode.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pridelin.barcode.receiver.TestService;
import com.pridelin.barcode.storage.beans.AdBean;

/**
 * The ads whose apps are being downloaded, kept by download id in the "ad_download" preferences
 * (key: the id as text, value: the ad as JSON), and the last step of a finished download.
 */
public class AdDownloadManager {
    static final String PREFS_NAME = "ad_download";
    private final Context context;
    private final SharedPreferences prefs;

    public AdDownloadManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The ad behind a download, or null when the id is not one of them.
     */
    public AdBean getAdByDownloadId(long id) {
        // Example: download id 42 is looked up under the key "42".
        String json = prefs.getString(String.valueOf(id), null);
        if (json == null) {
            return null;
        }
        try {
            // Uses a new Gson per call; malformed JSON yields null, the same as an unknown id.
            return new Gson().fromJson(json, AdBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Hands the downloaded app to the installer; TestService stores an ad's app as
     * FILE_PATH + "_" + appname + ".apk".
     */
    public void handleDownloaded(String appname) {
        // appname is used as given, so it must match the name used when the file was saved.
        TestService.installDownload(context, TestService.FILE_PATH + "_" + appname + ".apk");
    }
}
