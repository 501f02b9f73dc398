/*
 * Downloads an APK over HTTP into external storage from a started service, shows progress in a
 * notification, and then opens the system package installer on the result. Callers use the static
 * senders, which pack a URL and an optional name into an intent. onStartCommand picks a target
 * path from the action and runs down_file on a new thread. down_file reports status codes through
 * sendMsg to the handler, which reads the shared fileSize and downLoadFileSize fields to draw
 * progress. When the download is done, the handler renames the .tmp file to .apk, starts the
 * installer and stops the service; on error it posts a failed notification whose tap restarts the
 * upgrade.
 */
package com.pridelin.barcode.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.pridelin.barcode.MyApplication;
import com.pridelin.barcode.R;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.ctrl.RotateLayout;
import com.pridelin.barcode.ctrl.UrlGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TestService extends Service {  

	public static final String ACTION_UPGRADE = "action_upgrade_barcode";
	public static final String ACTION_DOWNLOAD_AD = "action_download_ad";
	public static final String ACTION_INSTALL = "action_install_barcode";
    public Context mContext;
    public int fileSize;  
    public int downLoadFileSize;  
    /**
     * Status codes carried in Message.what from the download thread to the handler; only
     * DOWNLOAD_ERROR is negative.
     */
    public static final int DOWNLOAD_START = 0;
    public static final int DOWNLOAD_ING = 1, DOWNLOAD_DONE = 2,
            DOWNLOAD_ERROR = -1;
	
    public static final String EXTRA_URL = "download_url";
    public static final String EXTRA_NAME = "name";
    public String mdownloadString;  
    public String mName;  
    public int notifyId ;
    /**
     * Cleared by the first upgrade request, so any later upgrade intent that reaches the same
     * instance returns early instead of starting a second download.
     */
    public boolean mbFirstIn = true;
    public long mStartTime;
	public MyApplication myApplication;
	public Toast mToast;
    
	/**
	 * Static so other code can read it without an instance; it is true from the handled
	 * DOWNLOAD_START until DONE or ERROR is handled.
	 */
	public static boolean mbDownloading = false;
	/**
	 * Base path without an extension: the download is written to base + ".tmp" and renamed to base
	 * + ".apk". Ad downloads append "_" + name, so the name "x" gives barcode_x.tmp and then
	 * barcode_x.apk.
	 */
	public static final String FILE_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "barcode";
    /**
     * Base path the handler renames on DOWNLOAD_DONE; only the ad branch changes it, and upgrades
     * leave it at FILE_PATH.
     */
    public String filePath = FILE_PATH;
	
    @Override
    public void onCreate() {  
        super.onCreate();  
        myApplication = MyApplication.getInstance();
        notifyId = 1223533;
        Debugs.e("star", "onCreate");
    }  
    /**
     * The intent has no action, so onStartCommand matches no branch and returns without
     * downloading.
     */
    public static void launch(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, TestService.class);
		context.startService(intent);
	}
	  @Override  
	public IBinder onBind(Intent intent) {  
	    return null;  
	}  
	
    public static void sendUpgradeAction(Context context, String url){
    	Intent intent = new Intent();
		intent.setClass(context, TestService.class);
		intent.setAction(ACTION_UPGRADE);
		intent.putExtra(EXTRA_URL, url);
		context.startService(intent);
    }
    
    public static void sendDownloadAD(Context context, String url, String name){
    	Intent intent = new Intent();
		intent.setClass(context, TestService.class);
		intent.setAction(ACTION_DOWNLOAD_AD);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_NAME, name);
		context.startService(intent);
    }
    @Override
    @Deprecated  
    public void onStart(Intent intent, int startId) {  
        super.onStart(intent, startId);  
    }  
	public int onStartCommand(Intent intent, int flags, int startId) {
		Debugs.e("star", "onStartCommand");
		// The system can pass a null intent when it restarts the service with nothing to
		// redeliver, so there is no work and the service stops.
		if(null == intent){
			stopSelf();
			return 0;
		}
		String action = intent.getAction();
		Debugs.e("star", "action"+action);
		if(ACTION_UPGRADE.equals(action)){
        	// A repeated upgrade request is dropped without stopSelf, so the running download
        	// keeps the service alive.
        	if(!mbFirstIn){
        		Debugs.e("star", "ready downloading");
        		return 0;
        	}else{
        		mbFirstIn = false;
        		Debugs.e("star", "start downloading");
        		mContext = getApplicationContext();  
                mdownloadString = intent.getStringExtra(EXTRA_URL);  
                mName = intent.getStringExtra(EXTRA_NAME);
                // An empty result means no non-loopback interface address, which is treated as
                // offline and reported as an error before any thread starts.
                if(TextUtils.isEmpty(getLocalIpAddress())){
                	sendMsg(DOWNLOAD_ERROR);
                }else{
                    // The network read runs off the thread that delivers service callbacks, which
                    // is also where the handler runs.
                    new Thread() {
                        public void run() {
                            if (!TextUtils.isEmpty(mdownloadString)) {  
                                down_file(mdownloadString, FILE_PATH + ".tmp");  
                            }  
                        };  
                    }.start();
                }
        	}
        }else if(ACTION_DOWNLOAD_AD.equals(action)){
    		mContext = getApplicationContext();  
            mdownloadString = intent.getStringExtra(EXTRA_URL);  
            mName = intent.getStringExtra(EXTRA_NAME); 
            // String concatenation turns a missing name into "null", giving barcode_null as the
            // base path.
            filePath = FILE_PATH + "_" + mName;
            if(TextUtils.isEmpty(getLocalIpAddress())){
            	sendMsg(DOWNLOAD_ERROR);
            }else{
                new Thread() {
                    public void run() {
                        if (!TextUtils.isEmpty(mdownloadString)) {  
                            down_file(mdownloadString, filePath + ".tmp");  
                        }  
                    };  
                }.start();
            }
        }else if(ACTION_INSTALL.equals(action)){
            String name = intent.getStringExtra(EXTRA_NAME);
            // Rebuilds the same .apk name that DOWNLOAD_DONE produces: no name gives barcode.apk,
            // and the name "x" gives barcode_x.apk.
            installDownload(getApplicationContext(), (TextUtils.isEmpty(name) ? FILE_PATH : FILE_PATH + "_" + name) + ".apk");
            stopSelf();
        }
		// If the process is killed, the system redelivers the last intent, which restarts the
		// matching download.
		return START_REDELIVER_INTENT;
	}  
    
    /**
     * Needs mContext to be set first, because showNotification uses it; both timeouts are 5
     * seconds. A 0% notification is posted before the request is sent.
     */
    public void down_file(String url, String path) {  
    	HttpParams httpParams = new BasicHttpParams();
    	HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
    	HttpConnectionParams.setSoTimeout(httpParams, 5000);
    	HttpClient client = new DefaultHttpClient(httpParams);
        UrlGet.setProxy(mContext, client);
        showNotification(0, false, System.currentTimeMillis());
    	HttpGet get = new HttpGet(url);  
        HttpResponse response;
        try {
            response = client.execute(get);
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	InputStream in = response.getEntity().getContent();  
                // The content length is cast to int; an unknown length (-1) or zero is rejected
                // here because the handler divides by fileSize.
                fileSize = (int)response.getEntity().getContentLength();  
                if (fileSize <= 0) {  
                	sendMsg(DOWNLOAD_ERROR);
                	return;
                }  
                if (in == null) {  
                	sendMsg(DOWNLOAD_ERROR);
                	return;
                }  
              
                    FileOutputStream fos = new FileOutputStream(path);
                    byte[] buf = new byte[1024];  
                    int ch = -1;  
                    downLoadFileSize = 0;
                    // Sent only after fileSize is known to be positive, so the percentage
                    // arithmetic in the handler cannot divide by zero.
                    sendMsg(DOWNLOAD_START);  
                    // report progress after every nine chunks read
                    int countNum = 0;  
                    while ((ch = in.read(buf)) != -1) {  
                        fos.write(buf, 0, ch);  
                        downLoadFileSize += ch; 
                        countNum ++;  
                        // Every ninth read posts a progress message and then sleeps 100 ms, which
                        // limits notification updates and also slows the transfer. A 90 KB body
                        // read in full 1024-byte chunks posts 10 updates and sleeps for about 1 s
                        // in total.
                        if(countNum > 8){
                        	countNum = 0;
                        	sendMsg(DOWNLOAD_ING);  
                        	try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
                        }
                    }
                    sendMsg(DOWNLOAD_DONE);  
                    try {  
                        fos.close();
                        in.close();  
                    } catch (Exception ex) {  
                    	Debugs.e("tag", "error: " + ex.getMessage());  
                    }  
            } else {
            	sendMsg(DOWNLOAD_ERROR);
            }  
        } catch (Exception e1) {  
            e1.printStackTrace();
            sendMsg(DOWNLOAD_ERROR);
        }  
    } 
    
    /**
     * Posts the status code to the handler, so all UI work happens on the handler's thread.
     */
    private void sendMsg(int num) {  
        Message msg = new Message();  
        msg.what = num;  
        handler.sendMessage(msg);  
    }
    
    public Handler handler = new Handler() {  
        public void handleMessage(Message msg) {  
            if (!Thread.currentThread().isInterrupted()) {  
                switch (msg.what) {  
                case DOWNLOAD_START:
                    mbDownloading = true;
                    mStartTime = System.currentTimeMillis();
                    Toast.makeText(mContext, mContext.getString(R.string.qr_toast_vition_updating), Toast.LENGTH_SHORT).show();
                    // Integer percentage: 4608 of 10240 bytes gives 460800 / 10240 = 45.
                    showNotification(downLoadFileSize * 100 / fileSize, false, mStartTime);
                    break;  
                case DOWNLOAD_ING:  
                	showNotification(downLoadFileSize * 100 / fileSize, false, mStartTime);
                    break;  
                case DOWNLOAD_DONE: 
                	mbDownloading = false;
                	Toast.makeText(mContext, mContext.getString(R.string.file_download_complete), Toast.LENGTH_SHORT).show();
                	// A second toast goes through showOriToast, which rotates it when the screen
                	// is in portrait.
                	showOriToast(mContext.getString(R.string.qr_toast_vition_updating));
                	showNotification(100, false, mStartTime);
                	// Renames filePath + ".tmp", so this matches the path down_file wrote to only
                	// while filePath is still the one set for this download.
                	File f = new File(filePath + ".tmp"); 
                	String newPath = filePath + ".apk";
	                f.renameTo(new File(newPath));  
	                //自动安装
                	installDownload(mContext, newPath);
	                stopSelf();
                    break;  
                case DOWNLOAD_ERROR:  
                    mbDownloading = false;
                    String string = mContext.getString(R.string.download_failed1);
             		Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
             		// bError is checked first in showNotification, so the progress value 0 is
             		// ignored and the failed layout with a retry tap is shown.
             		showNotification(0, true, mStartTime);
                    stopSelf(); 
                    break;  
                }  
            }  
            super.handleMessage(msg);  
        };  
    };  
    
    /**
     * Chooses one of three layouts: error (tap re-sends ACTION_UPGRADE), progress 100 (tap sends
     * ACTION_INSTALL), or otherwise a progress bar. Every call reuses notifyId, so each call
     * replaces the previous notification.
     */
    @SuppressWarnings("deprecation")
	public void showNotification(int progress, boolean bError, long when) {

		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_notify_download;
		if (TextUtils.isEmpty(mName)) {
			notification.tickerText = mContext.getString(R.string.qr_version_updating);
		} else {  
			notification.tickerText = mName;
		}
		
		if(bError){
			notification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notify_compelte);
			if (TextUtils.isEmpty(mName)) {
				notification.contentView.setTextViewText(R.id.notify_title,  mContext.getString(R.string.app_name));
			} else {  
				notification.contentView.setTextViewText(R.id.notify_title, mName);
			}
			notification.contentView.setTextViewText(R.id.notify_des, mContext.getString(R.string.download_failed));
			notification.contentView.setImageViewResource(R.id.notify_img, R.drawable.ic_notify_download);
			// The retry intent carries the URL and name, so a tap reaches the upgrade branch of
			// onStartCommand with the same download.
			Intent notificationIntent = new Intent(ACTION_UPGRADE);
			notificationIntent.setClass(mContext, TestService.class);
			notificationIntent.putExtra(EXTRA_URL, mdownloadString);
			notificationIntent.putExtra(EXTRA_NAME, mName);
			PendingIntent contentIntent = PendingIntent.getService(mContext, 0, notificationIntent,0);
			notification.contentIntent = contentIntent;

		}else if (progress == 100) {
			notification.icon = R.drawable.ic_notify_finish;
			notification.contentView = new RemoteViews(mContext.getPackageName(),R.layout.notify_compelte);
			if (TextUtils.isEmpty(mName)) {
				notification.contentView.setTextViewText(R.id.notify_title,
						mContext.getString(R.string.app_name));
			} else {
				notification.contentView.setTextViewText(R.id.notify_title,
						mName);
			}
			notification.contentView.setTextViewText(R.id.notify_des,
					mContext.getString(R.string.downloaded_and_install));
			notification.contentView.setImageViewResource(R.id.notify_img,
					R.drawable.ic_notify_finish);

			// 点击跳转到安装界面
			Intent notificationIntent = new Intent(ACTION_INSTALL);
			notificationIntent.setClass(mContext, TestService.class);
			// Only the name is passed; the ACTION_INSTALL branch rebuilds the .apk path from it.
			notificationIntent.putExtra(EXTRA_NAME, mName);
			PendingIntent contentIntent = PendingIntent.getService(mContext, 0,
					notificationIntent, 0);
			notification.contentIntent = contentIntent;
		} else {
			notification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notify_content);
			notification.contentView.setProgressBar(R.id.notify_progress, 100, progress, false);

			if (TextUtils.isEmpty(mName)) {
				notification.contentView.setTextViewText(
						R.id.notify_title,
						mContext.getString(R.string.qr_version_updating1)
								+ Math.abs(progress) + "%");
			} else {
				notification.contentView.setTextViewText(
						R.id.notify_title, mName
								+ mContext.getString(R.string.bc_ad_downloading)
								+ Math.abs(progress) + "%");
			}
			notification.contentView.setImageViewResource(R.id.notify_img,
					R.drawable.ic_notify_download);
			// The progress notification gets a broadcast PendingIntent on a bare action string
			// instead of a service intent.
			Intent empty = new Intent("3533");
			PendingIntent contentIntent = PendingIntent.getBroadcast(mContext,0, empty,0);
			notification.contentIntent = contentIntent;

		}
		// Keeping when fixed at mStartTime stops the timestamp from changing on every progress
		// update.
		notification.when = when;
		notificationManager.notify(notifyId, notification);
    }
    
	
	/**
	 * Cancels any toast this service is still showing. In portrait, the toast view is wrapped in a
	 * RotateLayout turned by 90 degrees and pinned to the right edge with a 100-pixel x-offset; in
	 * landscape a plain toast is shown.
	 */
	public void showOriToast(String toast) {
		if(mToast != null){
			mToast.cancel();
		}
		Debugs.e("showOriToast",myApplication.getCurrentScrrenOrientation() + "|1");
		if(myApplication.getCurrentScrrenOrientation() == Configuration.ORIENTATION_PORTRAIT){
			mToast = Toast.makeText(mContext, toast, Toast.LENGTH_SHORT);
	        View layout = mToast.getView();
            RotateLayout rotateLayout = new RotateLayout(mContext, layout);
            rotateLayout.setAngle(90);
            mToast.setView(rotateLayout);
	        mToast.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL, 100, 0);
		    mToast.show();
		}else{
			mToast = Toast.makeText(mContext, toast, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}
	
	/**
	 * Shows lost_apk and returns if the file is missing. NEW_TASK is required because the context
	 * passed in is not an activity. The catch shows failed_install when starting the installer
	 * activity throws.
	 */
	public static void installDownload(Context context, String path) {
        if (!isFileExist(path)) {
            Toast.makeText(context, context.getString(R.string.lost_apk),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Uri uri = Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.failed_install),
                    Toast.LENGTH_SHORT).show();
        }
    }
    
	static public Boolean isFileExist(String filename){
        File newFile=new File(filename);
        if (!newFile.exists()) {
        	return false; 
        }
        return true;
    }	
    
    /**
     * Returns the first non-loopback address from any interface, IPv4 or IPv6, in the order they
     * are listed. It returns null when none exists or when listing the interfaces throws
     * SocketException.
     */
    public static String getLocalIpAddress() {
    	try {
    		for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
    			NetworkInterface intf = en.nextElement();
    			for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
    				InetAddress inetAddress = enumIpAddr.nextElement();
    				if (!inetAddress.isLoopbackAddress()) {
    					return inetAddress.getHostAddress();
    				}
    			}
    		}
    	} catch (SocketException ex) {
    		Debugs.e("welcome", ex.toString());
    	}
    	return null;
    }
}
