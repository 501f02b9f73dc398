/*
 * Handles the download-complete broadcast. When the status extra reports success, it looks up the
 * ad linked to the download id, passes the ad's app name to the download manager and logs an
 * analytics event with the ad's title, package and URL. The manager is created on the first
 * successful completion and reused after that.
 */
package com.pridelin.barcode.download;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.pridelin.barcode.ctrl.AppLog;
import com.pridelin.barcode.storage.beans.AdBean;

import java.util.HashMap;

public class DownloadReceiver extends BroadcastReceiver {
	Context context;
	AdDownloadManager downloadManager;

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if (intent == null || intent.getAction() == null) {
			return;
		}
		try {
			String action = intent.getAction();
			if ("com.tongbu.downloads.action.DOWNLOAD_COMPLETE".equals(action)) {
				// Missing extras default to -1, which never equals 200, so such intents skip all
				// handling.
				long id = intent.getLongExtra("extra_download_id", -1L);
				int status = intent.getIntExtra("extra_download_status", -1);
				// 200 marks a successful download
				if (status == 200) {
					AppLog.debug("DownloadReceiver", "STATUS_SUCCESS");
					if(downloadManager == null){
						// Creating the manager only here means broadcasts without a successful
						// status never build one.
						downloadManager = new AdDownloadManager(this.context);
					}
					AdBean adBean = downloadManager.getAdByDownloadId(id);
					// handleDownloaded is skipped when the ad has no app name, but the analytics
					// event below still fires for any ad that was found.
					if (adBean != null && !TextUtils.isEmpty(adBean.appname)) {
						downloadManager.handleDownloaded(adBean.appname);
					}
					if (adBean != null) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("ad_title", adBean.Title);
						map.put("ad_sku", adBean.packageName);
						map.put("ad_url", adBean.DownloadUrl);
						MobclickAgent.onEvent(this.context, "ad_download_succeed", map);
					}
				}
			}
		} catch (Exception e) {
			// Any exception from the lookup, the handling or the reporting is printed and
			// swallowed, so it does not escape onReceive.
			e.printStackTrace();
		}
	}

}
