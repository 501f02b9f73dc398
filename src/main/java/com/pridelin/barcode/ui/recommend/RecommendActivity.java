/*
 * Shows a list of recommended ads. onCreate sets up the adapter and the image-display objects, and
 * takes the shared cached ad array if one exists. Each onResume rebuilds the list from those ads
 * or, when there are none, fetches them from the server. Each request is a JSON object that is
 * signed and then URL-encoded into the q and v query parameters. The ad array is shared through
 * AdCache, so a later instance of the activity can show ads without fetching them again.
 */
package com.pridelin.barcode.ui.recommend;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.a.a.b.a.k;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.google.gson.JsonObject;
import com.pridelin.barcode.BaseActivity;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.download.AdDownloadManager;
import com.pridelin.barcode.storage.AdCache;
import com.pridelin.barcode.storage.beans.AdBean;
import com.pridelin.barcode.util.DeviceHelper;
import com.pridelin.barcode.util.SignatureHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity {
	public ListView listView;
	public RecommendAdapter adapter;

	public List<AdBean> adList = new ArrayList<AdBean>();
	public com.a.a.b.f imageLoader;
	public d_2 displayOptions;
	public k cache;
	public AdDownloadManager downloadManager;
	DeviceHelper deviceHelper;
	SignatureHelper signatureHelper;
	public AdBean[] ads;


	public void refreshAdapter() {
		listView.setAdapter(adapter);
	}

	/**
	 * Reports a click on an ad by opening the signed adclick URL. The payload carries the device
	 * udid, a fixed view type, the version and product, and the ad's package name.
	 */
	void reportAdClick(AdBean adBean) {
		if (deviceHelper == null) {
			deviceHelper = new DeviceHelper();
		}
		if (signatureHelper == null) {
			signatureHelper = new SignatureHelper();
		}

		StringBuilder sb = new StringBuilder("http://api.scanner.example/qrcode/fi/adclick?");

		JsonObject data = new JsonObject();
		data.addProperty("udid", DeviceHelper.getUdid((Context) this));
		data.addProperty("viewType", 4);
		data.addProperty("version", 33);
		data.addProperty("product", "tui");
		data.addProperty("packageName", adBean.packageName);
		String res = data.toString();
		// the signature is taken over the raw JSON before it is URL-encoded
		String sig = SignatureHelper.sign(res + "_SIGN_SALT_PLACEHOLDER");
		try {
			res = URLEncoder.encode(res, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The v value is the signature of the unencoded JSON, so the server must decode q before
		// it checks the signature.
		sb.append("q=").append(res).append("&v=").append(sig);
		UrlGet.openUrl(this,sb.toString());
	}

	public final boolean isInstalled(String packageName){
		if(deviceHelper == null){
			deviceHelper = new DeviceHelper();
		}
		boolean installed = DeviceHelper.isPackageInstalled(this, packageName);
		return installed;
		
	}

	
	/**
	 * Fetches the recommended ads with a signed request. A non-empty result replaces the shared
	 * AdCache array and this activity's ads, and then fills the list. A null or empty result
	 * leaves the cache, the ads and the list unchanged.
	 */
	void loadRecommendAds() {
		if (deviceHelper == null) {
			deviceHelper = new DeviceHelper();
		}
		if (signatureHelper == null) {
			signatureHelper = new SignatureHelper();
		}

		StringBuilder sb = new StringBuilder("http://api.scanner.example/qrcode/fi/recommendAd?");

		JsonObject data = new JsonObject();
		data.addProperty("version", 33);
		data.addProperty("product", "tui");

		String res = data.toString();
		// the signature is taken over the raw JSON before it is URL-encoded
		String sig = SignatureHelper.sign(res + "_SIGN_SALT_PLACEHOLDER");
		try {
			res = URLEncoder.encode(res, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Example: the payload {"version":33,"product":"tui"} is sent as
		// q=%7B%22version%22%3A33%2C%22product%22%3A%22tui%22%7D followed by &v= and the
		// signature.
		sb.append("q=").append(res).append("&v=").append(sig);
		AdBean[] tmp = UrlGet.fetchRecommendAds(this,sb.toString());
		if(tmp != null && tmp.length > 0){
			AdCache.ads = null;
			AdCache.ads = tmp;
			ads = tmp;

			// Each ad is inserted at index 0, so the list ends in reverse fetch order. A, B, C
			// becomes C, B, A, unlike the forward order used in onResume. The list is filled and the
			// adapter reattached on the UI thread, as the fetch may run in the background.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < tmp.length; i++) {
						adList.add(0,tmp[i]);
					}
					refreshAdapter();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new RecommendAdapter(this,this);
		if(imageLoader == null){
			imageLoader = com.a.a.b.f.a();
		}
		if(cache == null){
			cache = new k();
		}
		if(displayOptions == null){
			displayOptions = new e_2()
				.a(2130837704)
				.b(2130837704)
				.c(2130837704)
				.a().b()
				.c();
		}

		// Reusing the cached array lets onResume skip the network fetch when an earlier instance
		// already loaded ads.
		if(AdCache.ads != null && AdCache.ads.length >0){
			ads = AdCache.ads;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only this instance's reference is cleared; AdCache.ads still holds the array for the
		// next instance.
		ads = null;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Clearing first keeps repeated resumes from adding the same ads twice. Cached ads A, B, C
		// are shown in that order.
		adList.clear();
		if(ads != null && ads.length >0){
			for(int i=0;i<ads.length;i++){
				adList.add(ads[i]);
			}
		}else{
			// With no ads the list stays empty here and is filled only if the fetch returns ads.
			loadRecommendAds();
		}
		refreshAdapter();
		if(adapter != null){
			// Reattaching the adapter and notifying it makes the rebuilt list redraw.
			adapter.notifyDataSetChanged();
		}
	}

}
