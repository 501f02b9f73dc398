/*
 * Shows the details of one scanned code. A BarInfo arrives either from the launching Intent or
 * from the Bundle retained across a configuration change, and updateViews then shows only the
 * action buttons that fit the code's type. Button clicks pass the raw text to the zxing client
 * code, open search, share, edit or encode screens, or toggle the favourite flag and save it
 * through SettingsStore. The static build*View helpers turn stored content into one detail view
 * per type; buildProductView may query a product server and write the answer back into barInfo and
 * the store. Alongside this, onCreate requests up to two app ads with a signed query, and the ad
 * buttons' labels track install and download state; the label text itself decides what a click
 * does.
 */
package com.pridelin.barcode;

import android.app.Activity;
import android.app.Dialog;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.b.f;
import com.google.gson.JsonObject;
import com.google.zxing.client.a.r;
import com.google.zxing.client.a.s;
import com.umeng.analytics.MobclickAgent;
import com.pridelin.barcode.ad.AdBeanStorage;
import com.pridelin.barcode.ad.model.AdBean;
import com.pridelin.barcode.ctrl.AutoLinkTextView;
import com.pridelin.barcode.ctrl.LogUtil;
import com.pridelin.barcode.ctrl.PopupMenuHelper;
import com.pridelin.barcode.ctrl.PopupMenuItem;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.data.ProductCodeLookup;
import com.pridelin.barcode.data.SettingsStore;
import com.pridelin.barcode.dialog.AlertDialogBuilder;
import com.pridelin.barcode.download.AdDownloadHelper;
import com.pridelin.barcode.format.BarcodeTypeName;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.member.ProductResult;
import com.pridelin.barcode.ui.recommend.RecommendActivity_;
import com.pridelin.barcode.util.DeviceInfo;
import com.pridelin.barcode.util.SignUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class DetailActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener{
	
	/**
	 * Created in updateViews, so it stays null until that method has run; both the favourite
	 * toggle and buildProductView write barInfo back through it.
	 */
	SettingsStore settingsStore;
	Activity context;
	/**
	 * The code on screen. It is replaced when an edit screen returns extra_addback, and it is
	 * carried across rotation in the retained Bundle.
	 */
	BarInfo barInfo;
	/**
	 * Holds "action_from_history" when the screen is opened through start and null when opened
	 * through startWithInfo. An empty value selects the header icon and makes a header click open
	 * CaptureActivity instead of finishing.
	 */
	String action;
	ImageView encodeIcon;
	TextView contentText;
	
	ImageView typeIcon;
	TextView contentTypeText;
	ImageView favoriteIcon;
	ImageView refreshIcon;
	
	LinearLayout detailLayout;
	
	TextView companyText;
	TextView productText;	
	
	ImageView uriButton;
	ImageView emailButton;
	ImageView contactButton;
	ImageView otherButton;
	ImageView telButton;
	ImageView taobaoButton;
	ImageView searchButton;
	ImageView shareIcon;
	ImageView mapButton;
	ImageView copyButton;
	ImageView wifiButton;
	ImageView smsButton;
	ImageView shareButton;
	TextView titleView;
	
	static final String TAG = DetailActivity.class.getSimpleName();
	
	LinearLayout companyLayout;
	ImageView historyButton;
	
	LinearLayout encodeLayout;
	ScrollView scrollView;
	Button actionButton;
	
	/**
	 * Receives message 2 from buildProductView when the product query reports status 2.
	 */
	DetailHandler handler;
	/**
	 * Retained across rotation and cleared when an edit result replaces barInfo.
	 */
	Bitmap encodeBitmap;
	
	/**
	 * Opens the screen from a history list. The action marks where it came from, extra_showimg
	 * becomes showEncode, and the caller receives this screen's result under request code 100.
	 */
	public static void start(Activity context, BarInfo barInfo, boolean showImage){
		Intent intent = new Intent();
		intent.setClass(context, DetailActivity.class);	
		intent.setAction("action_from_history");
		intent.putExtra("extra_info", barInfo);
		intent.putExtra("extra_showimg", showImage);		
		context.startActivityForResult(intent, 100);
	}
	
	/**
	 * Opens the screen without an action, so its header later leads to CaptureActivity. When the
	 * share_open_url preference is on and the type equals s.URI, a second ACTION_VIEW activity for
	 * the content is started right after the detail screen.
	 */
	public static void startWithInfo(Context context, BarInfo barInfo){
		Intent intent = new Intent();
		intent.setClass(context, DetailActivity.class);			
		intent.putExtra("extra_info", barInfo);				
		context.startActivity(intent);
		boolean autoOpenUrl = UrlGet.getBoolean(context, "share_open_url", false);
		if (autoOpenUrl && barInfo.type.equals(s.URI.toString())) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse(barInfo.content));
			context.startActivity(i);
		}
	}
	
	/**
	 * Read from the share_from_web preference in onCreate, defaulting to true. When it is false,
	 * buildProductView returns an empty view without any network lookup.
	 */
	boolean showImage = true;
	/**
	 * showEncode is true only when the caller passed extra_showimg. It makes updateViews launch
	 * EncodeActivity at once, and it lets a failed product query still build the detail layout.
	 * needRefresh is only carried through rotation.
	 */
	boolean showEncode = false, needRefresh = false;
	
	/**
	 * Zero means no icon has been chosen yet; showEncodeImage picks one on its first call and
	 * keeps it.
	 */
	int encodeIconRes = 0;
	
	/**
	 * Set by buildProductView when the product server answers with status 2 and showEncode is
	 * false.
	 */
	boolean queryFailed = false;
	
	/**
	 * One day in milliseconds: 24*60*60*1000 = 86,400,000. Product data whose updateTime is newer
	 * than this is reused without a query.
	 */
	final long cacheDuration = 24*60*60*1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// The result starts as cancelled. Later steps switch it to RESULT_OK: a favourite toggle,
		// an edit result, fresh product data or an encode result.
		setResult(RESULT_CANCELED);
		context = this;
		handler = new DetailHandler(this);
		// Orientation picks the layout. Both layouts must carry every id looked up below, because
		// the views found are used without null checks.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.activity_detail_landcape);
		} else {
			int oriention = this.getResources().getConfiguration().orientation;
			setContentView(R.layout.activity_detail);
		}
		// After a rotation the retained Bundle is preferred over the Intent, so changes already
		// made to barInfo survive. showEncode is forced to false so EncodeActivity is not launched
		// a second time.
		if (this.getLastNonConfigurationInstance() != null) {
			Bundle bundle =  (Bundle) this.getLastNonConfigurationInstance();
			barInfo = bundle.getParcelable(KEY_VALUE);
			action = bundle.getString(KEY_ACTION);
			showEncode = false;
			encodeBitmap = bundle.getParcelable(KEY_ENCODE_IMG);
			productDetailMode = bundle.getInt(KEY_PRODUCT_DETAIL);
			needRefresh = bundle.getBoolean(KEY_REFRESH);
			LogUtil.d(TAG, "oncreate:"+barInfo.content +";"+action+";"+showEncode+";refresh:"+needRefresh);
		} else {
			Intent i = getIntent();		
			// With no Intent the activity finishes and returns before any view is looked up.
			if (i == null) {
				finish();
				return;
			}
			showEncode = i.getBooleanExtra("extra_showimg", false);
			barInfo = i.getParcelableExtra("extra_info");
			action = i.getAction();					
		}
		// finish does not return, so the else branch keeps all view wiring and the ad request away
		// from a null barInfo.
		if (barInfo == null) {
			finish();			
		}else{
			showImage = UrlGet.getBoolean(context, "share_from_web", true);
			LogUtil.d(TAG, "barcode:"+ barInfo.name+";"+barInfo.content +";type:"+barInfo.type+";format:"+barInfo.format);
			encodeIcon = (ImageView) findViewById(R.id.header);
			contentText = (TextView) findViewById(R.id.content_text);
			typeIcon = (ImageView) findViewById(R.id.content_typeicon);
			contentTypeText = (TextView) findViewById(R.id.content_typetext);
			favoriteIcon = (ImageView) findViewById(R.id.favorite);
			refreshIcon = (ImageView) findViewById(R.id.refresh);
			
			detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
			
			companyText = (TextView) findViewById(R.id.company);
			productText = (TextView) findViewById(R.id.product_name);
			companyLayout = (LinearLayout)findViewById(R.id.company_layout);
			uriButton = (ImageView) findViewById(R.id.uri);
			emailButton = (ImageView) findViewById(R.id.email);
			contactButton = (ImageView) findViewById(R.id.contact);
			telButton = (ImageView) findViewById(R.id.tel);
			otherButton = (ImageView) findViewById(R.id.other);
			searchButton = (ImageView) findViewById(R.id.search);
			mapButton = (ImageView) findViewById(R.id.mapaddress);				
			copyButton = (ImageView) findViewById(R.id.copy);
			shareIcon = (ImageView) findViewById(R.id.share);
			taobaoButton = (ImageView) findViewById(R.id.taobao);
			wifiButton = (ImageView) findViewById(R.id.wifi);
			smsButton = (ImageView) findViewById(R.id.sms);
			encodeLayout = (LinearLayout) findViewById(R.id.encode);
					
			shareButton = (ImageView) findViewById(R.id.shareClick);		
			titleView = (TextView) findViewById(R.id.title_view);
			scrollView = (ScrollView) findViewById(R.id.detail_scrollview);			
			actionButton = (Button) findViewById(R.id.history);				
			
			adLayout = (LinearLayout) findViewById(R.id.ad_layout);
			adContentLayout = (LinearLayout) findViewById(R.id.ad_content_layout);
			adIcon = (ImageView) findViewById(R.id.ad_icon);
			adName = (TextView) findViewById(R.id.ad_appname);
			adButton = (Button) findViewById(R.id.ad_button);
			
			adLayout2 = (LinearLayout) findViewById(R.id.ad_layout_2);
			adIcon2 = (ImageView) findViewById(R.id.ad_icon2);
			adName2 = (TextView) findViewById(R.id.ad_appname2);
			adButton2 = (Button) findViewById(R.id.ad_button2);
			adDivider = findViewById(R.id.line_1); 
			// Only the ad buttons and the recommend entry get their listeners here; updateViews
			// wires all the others.
			adButton.setOnClickListener(this);
			adButton2.setOnClickListener(this);
			
			historyButton = (ImageView) findViewById(R.id.history_click);				
			historyButton.setOnClickListener(this);
			
			// The recommend entry is shown only when AdBeanStorage already holds at least one ad.
			if(AdBeanStorage.adBeans != null && AdBeanStorage.adBeans.length > 0 ){
				LogUtil.i("AdBeanStorage Detail", "AdBeanStorage.adBeans != null ");
				historyButton.setVisibility(View.VISIBLE);
			}else{
				LogUtil.i("AdBeanStorage Detail", "AdBeanStorage.adBeans == null ");
				historyButton.setVisibility(View.GONE);
			}
			// Must run before any click can arrive, because it creates settingsStore and attaches
			// most of the click listeners.
			updateViews();	
			
			// adBeans is filled only by showAdBanner, so on a freshly created activity the ad
			// request below is always issued.
			if(adBeans ==null){
				LogUtil.i(TAG, "loadAd");
				if (loadAdTask == null)
					loadAdTask = new LoadAdTask(this);
				if (deviceInfo == null) {
					deviceInfo = new DeviceInfo();
				}
				if (signUtil == null) {
					signUtil = new SignUtil();
				}
				// The query JSON carries the device udid and ip, a fixed viewType of 3, a version
				// of 24 and a product tag.
				StringBuilder url = new StringBuilder("http://api.example/qrcode/fi/ad?");
				JsonObject jo = new JsonObject();
				jo.addProperty("udid", DeviceInfo.getUdid(this));
				jo.addProperty("viewType", 3);
				jo.addProperty("version", 24);
				jo.addProperty("product", "tui");
				jo.addProperty("ip", DeviceInfo.getIp(this));				
				String content = jo.toString();
								
				// The signature is taken over the plain JSON plus a fixed suffix, before URL
				// encoding. Swapping this step with the encoding below would change what v covers.
				String sign = SignUtil.sign(content+"_YOUR_SIGN_SALT");
								
				// If encoding throws, content stays as raw JSON and is appended unencoded.
				try {
					content = URLEncoder.encode(content, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Produces the form ...?q=<URL-encoded JSON>&v=<signature>.
				url.append("q=").append(content).append("&v=").append(sign);				
				try {
	                // From API 11, AsyncTask.execute runs tasks one at a time on a shared serial
	                // executor. The thread pool keeps this request from waiting behind other
	                // tasks.
	                if (Build.VERSION.SDK_INT >= 11) {
	                	loadAdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url.toString());
	                } else {
	                	loadAdTask.execute(url.toString());
	                }
                } catch (Exception e) {
                	e.printStackTrace();
                }
			}
				
		}
	}	
	
	/**
	 * Returns "" for a null array. Otherwise each element is passed to r.a together with one
	 * shared builder, and the builder's accumulated text is returned; the capacity of 50 only
	 * sizes the initial buffer.
	 */
	private static String joinStrings(String[] array) {
		StringBuilder sb = new StringBuilder(50);
		if (array == null) {
			return "";
		} else {
			for (String s : array) {
				r.a(s, sb);
			}
			return sb.toString();
		}
	}
	
	final int REQUEST_DETAIL = 101;
	/**
	 * Set when an edit screen returns a new BarInfo. onResume clears it and reruns LoadDetailTask.
	 */
	boolean needReload = false;
		
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Every click listener on this screen points here. Cases are keyed by view id, and ids
		// without a case fall to default and do nothing.
		switch (v.getId()) {
		case R.id.header:
			// With no action, which means the screen came through startWithInfo, the header opens
			// the capture screen and this screen stays. Otherwise it finishes back to the caller.
			if (TextUtils.isEmpty(action)) {
				CaptureActivity.start(context);
				break;
			}
			finish();
			break;
		// The second ad button uses the second bean and reports position 2. The first button below
		// uses index 0 and position 1.
		case R.id.ad_button2:
			handleAdButtonClick(adBeans[1],adButton2);
			reportAdEvent("detail_ad_download",2,adBeans[1]);
			break;
		case R.id.ad_button:
			handleAdButtonClick(adBeans[0],adButton);
			reportAdEvent("detail_ad_download",1,adBeans[0]);
			break;
		case R.id.favorite:
			
			// The favourite flag is stored as the string "1" or "0". Any other value, null
			// included, counts as not favourite, so the first tap sets "1".
			if("1".equals(barInfo.favorite)){
				barInfo.favorite =  "0";
				((ImageView)v).setImageResource(R.drawable.star_bg);
			}else{
				barInfo.favorite = "1";
				((ImageView)v).setImageResource(R.drawable.star_select_bg);
			}
			// RESULT_OK tells the caller its list may have changed. The store is then updated with
			// the toggled flag.
			setResult(RESULT_OK);
			settingsStore.update(barInfo);
			break;
		case R.id.shareClick:
			// updateViews shows this button only for PRODUCT and ISBN types.
			UpdateMypirceActivity.start(context, barInfo);
			break;
		// R.id.history is actionButton. A click reruns the detail load for the current content.
		case R.id.history:
		{
            // The break inside the block ends the case, so the serial execute below runs only
            // before API 11.
            if (Build.VERSION.SDK_INT >= 11) {
            	new LoadDetailTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, barInfo.content);
            	break;
            }
            new LoadDetailTask(this).execute(barInfo.content);
		}
			break;
		case R.id.history_click:
			// history_click is the recommend entry. An analytics event tagged from=detail is
			// logged before RecommendActivity_ opens.
			HashMap<String,String> maps=new HashMap<String,String>();
			maps.put("from", "detail");
			MobclickAgent.onEvent(context, "recomment_ad_click",maps);
			
			Intent	intent = new Intent();
			intent.setClass(context, RecommendActivity_.class);			
			context.startActivity(intent);
			break;
		case R.id.other:
			// Only TEXT codes open the edit screen. It uses REQUEST_EDIT, so an edited BarInfo
			// comes back through onActivityResult.
			if (barInfo.type.equals(s.TEXT.toString())) {
				Add1HistoryActivity.start(context, barInfo, REQUEST_EDIT);
			}
			break;
		case R.id.refresh:
			// Passing true makes showEncodeImage launch EncodeActivity as well as show the encode
			// area.
			showEncodeImage(true);
			break;
		case R.id.email:
		case R.id.wifi:		
		case R.id.uri:
		case R.id.tel:
		case R.id.sms:
		case R.id.contact:		
		{
			// A com.google.zxing.o is built from barInfo.rawText with QR_CODE and handed to k.a,
			// and the returned object's a() is called. Exceptions are only logged, so a failed
			// action shows nothing to the user.
			com.google.zxing.o result = new com.google.zxing.o(barInfo.rawText, null, null, com.google.zxing.a_2.QR_CODE);
			com.google.zxing.client.android.b.i pr = com.google.zxing.client.android.b.k.a(this, result);
			try {
				pr.a();
			} 
			catch (Exception e) {
				LogUtil.d("star", "error:"+e.toString());
			}
			
		}
		break;
		case R.id.taobao: {
			MobclickAgent.onEvent(context, "taoclick");
			LogUtil.d(TAG, "result_taobao:" + barInfo.name);
			// The search term is the product name. It falls back to the raw content when the name
			// is empty or equals the history_notbar string.
			String result = null;
			if (TextUtils.isEmpty(barInfo.name)
					|| getString(R.string.history_notbar)
							.equals(barInfo.name)) {
				result = barInfo.content;
			} else {
				result = barInfo.name;
			}
			UrlGet.searchTaobao(context, result);
		}
			break;
		case R.id.search: {
			// The search text comes from UrlGet.buildShareText with its flag false, the same call
			// the share case uses.
			Toast.makeText(context, getString(R.string.searching), Toast.LENGTH_SHORT).show();
			UrlGet.searchWeb(
					context,
					UrlGet.buildShareText(context, barInfo, false));
		}
			break;
		case R.id.share: {
			// Builds the share title. PRODUCT and ISBN codes prefer customName over name and may
			// end up with no prefix at all; other types use the type's display name. A non-empty
			// prefix gets "_", so a customName of "Tea" gives "Tea_" followed by the text_barcode
			// string.
			String name = "";
			if (barInfo.type.equals(s.PRODUCT.toString()) || barInfo.type.equals(s.ISBN.toString())) {
				if (!TextUtils.isEmpty(barInfo.customName)) {
					name = barInfo.customName+"_";
				}else if (!TextUtils.isEmpty(barInfo.name)) {
					name = barInfo.name+"_";
				}
			}else {
				name = BarcodeTypeName.getName(context,barInfo.type,barInfo.content)+"_";
			}
			UrlGet.shareText(context, name
					+ getString(R.string.text_barcode),
					UrlGet.buildShareText(context, barInfo, false));
		}
			break;
		case R.id.mapaddress:
			// mapButton is visible only in overseas mode, and its click opens the update dialog
			// rather than a map.
			showUpdateDialog();
			break;
		case R.id.copy:
		{
			// A new popup is built on every click. The field keeps the latest one so onPause can
			// dismiss it.
			popupMenu = new PopupMenuHelper(context, v);
			popupMenu.setup();			
			popupMenu.setYOffset(getResources().getDimensionPixelOffset(R.dimen.qb_px_90));
			int width = getResources().getDimensionPixelOffset(
					R.dimen.qb_px_110);
			// The horizontal offset has the same size in both modes; only its sign flips with the
			// overseas flag.
			if (UrlGet.isOverseas(context)) {
				popupMenu.setXOffset(width);
			} else {
				popupMenu.setXOffset(-width);
			}
			
			
			PopupMenuItem pasteItem = new PopupMenuItem();
			pasteItem.setTitle(getString(R.string.copy_clip));			
			pasteItem.setAction(new CopyItemListener(
					this));
			
			PopupMenuItem shareItem = new PopupMenuItem();
			shareItem.setTitle(getString(R.string.msg_share_label));			
			shareItem.setAction(new ShareItemListener(
					this));						
			
			// The copy-to-clipboard item is added only outside overseas mode, while the share item
			// is always added, so overseas users see one entry.
			if(!UrlGet.isOverseas(context)){
				popupMenu.addItem(pasteItem);
			}
			popupMenu.addItem(shareItem);
			popupMenu.show();
		}
			break;
		default:
			break;
		}
	}
	
	SignUtil signUtil;
	
	/**
	 * Makes the encode area visible and sets the refresh icon. When fresh is true it also starts
	 * EncodeActivity for barInfo.
	 */
	private void showEncodeImage(boolean fresh) {
		encodeLayout.setVisibility(View.VISIBLE);
		// The icon depends on isProductBarcode. It is decided once, so a later change of barInfo
		// keeps the first choice.
		if (encodeIconRes == 0) {
			if (isProductBarcode(barInfo)) {
				encodeIconRes = R.drawable.product_detail_bg;
			} else {
				encodeIconRes = R.drawable.product_icon;
			}
		}
		refreshIcon.setImageResource(encodeIconRes);
		if (fresh) {
			EncodeActivity.start(context, barInfo);			
		}		
	}
	
	/**
	 * True only for PRODUCT or ISBN types whose content passes a checksum. With a format, EAN_13
	 * and UPC_A both go through isValidEan13 and EAN_8 through isValidEan8. Without a format, the
	 * content length chooses the check. A null barInfo gives false.
	 */
	public static boolean isProductBarcode(BarInfo barInfo) {
		if (barInfo != null && (barInfo.type.equals(s.PRODUCT.toString()) || barInfo.type.equals(s.ISBN.toString()))) {
			if (!TextUtils.isEmpty(barInfo.format)) {
				if ((barInfo.format.equals(com.google.zxing.a_2.EAN_13.toString()) && isValidEan13(barInfo.content))
					|| (barInfo.format.equals(com.google.zxing.a_2.EAN_8.toString()) && isValidEan8(barInfo.content)) 
					|| (barInfo.format.equals(com.google.zxing.a_2.UPC_A.toString()) && isValidEan13(barInfo.content))) {
					return true;
				}
			} else {
				if (barInfo.content.length() == 8 && isValidEan8(barInfo.content)) {
					return true;
				} else if (barInfo.content.length() == 13 && isValidEan13(barInfo.content)) {
					return true;
				} else if (barInfo.content.length() == 12 && barInfo.content.startsWith("0") && isValidEan13("0"+barInfo.content)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Requires exactly eight digits. Empty, non-digit or wrong-length input returns false before
	 * any arithmetic.
	 */
	public static boolean isValidEan8(String code) {
		if (TextUtils.isEmpty(code) || code.length() != 8 || !TextUtils.isDigitsOnly(code)) {
			return false;
		}
		int evenSum = 0;
		int oddSum = 0;
		// Digits at indices 0, 2, 4 and 6 weigh 3 and those at 1, 3 and 5 weigh 1. The eighth
		// digit is the check. For "73513537": 18*3 + 9 = 63, 10-3 = 7, which matches.
		for (int i = 0; i < 7; i++) {
			if (i%2 == 0) {
				evenSum += Integer.valueOf(code.substring(i, i+1));
			} else {
				oddSum += Integer.valueOf(code.substring(i, i+1));
			}
		}
		int sum = evenSum * 3 + oddSum;
		int last = Integer.valueOf(code.substring(7, 8));
		// A sum that ends in 0 gives check 0; any other sum gives 10 minus its last digit.
		int result = sum % 10;
		if (result != 0) {
			result = 10 - result;
		}
		if (result == last) {
			return true;
		}
		return false;
	}
	
	/**
	 * Pads a 12-digit code with a leading "0" before checking, so UPC-A content validates as
	 * EAN-13. Anything other than 12 or 13 digits returns false.
	 */
	public static boolean isValidEan13(String code) {
		if (TextUtils.isEmpty(code) || !TextUtils.isDigitsOnly(code)) {
			return false;
		}
		if (code.length() == 12) {
			code = "0"+code;
		}
		if (code.length() != 13) {
			return false;
		}
		int evenSum = 0;
		int oddSum = 0;
		for (int i = 0; i < 12; i++) {
			if (i%2 == 0) {
				evenSum += Integer.valueOf(code.substring(i, i+1));
			} else {
				oddSum += Integer.valueOf(code.substring(i, i+1));
			}
		}
		// Even indices weigh 1 and odd indices weigh 3. For "4006381333931": 20 + 23*3 = 89, 10-9
		// = 1, equal to the last digit, so the result is true.
		int sum = evenSum * 1 + oddSum * 3;
		int last = Integer.valueOf(code.substring(12, 13));
		int result = sum % 10;
		if (result != 0) {
			result = 10 - result;
		}
		if (result == last) {
			return true;
		}
		return false;
	}
	
	/**
	 * Keys of the Bundle handed from onRetainNonConfigurationInstance to the next onCreate.
	 */
	private final String KEY_VALUE = "content_value";
	private final String KEY_ACTION = "content_action";
	private final String KEY_SHOW_ENCODE = "content_showencode";
	private final String KEY_ENCODE_IMG = "content_encodeimg";
	private final String KEY_PRODUCT_DETAIL = "content_product_detail";
	private final String KEY_REFRESH = "content_refresh";
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_VALUE, barInfo);
		bundle.putString(KEY_ACTION, action);
		bundle.putBoolean(KEY_SHOW_ENCODE, showEncode);
		bundle.putParcelable(KEY_ENCODE_IMG, encodeBitmap);
		bundle.putInt(KEY_PRODUCT_DETAIL, productDetailMode);
		bundle.putBoolean(KEY_REFRESH, needRefresh);
		return bundle;
	}
	
	PopupMenuHelper popupMenu;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialogBuilder dialogBuilder = null;
		switch (id) {
		case 100:
			dialogBuilder = new AlertDialogBuilder(this);
			 dialogBuilder
			 .setTitle(this.getString(R.string.dialog_share_title))
					.setMessage(getString(R.string.dialog_share_messages))
					.setPositiveButton(getString(R.string.app_show_share),
							new ShareDialogShowListener(this))
					.setNegativeButton(getString(R.string.dialog_update_warn),
							new ShareDialogWarnListener(this));
			 
			return dialogBuilder.create();
		case 101:
			dialogBuilder = new AlertDialogBuilder(this);
			dialogBuilder.setTitle(this.getString(R.string.dialog_warn_title))
			.setMessage(getString(R.string.is_handle_settings))
			.setPositiveButton(getString(R.string.yes),
					new SettingsConfirmListener(this))
			.setNegativeButton(getString(R.string.cancel),
					new SettingsCancelListener(this));
			return dialogBuilder.create();	
		default:
			return super.onCreateDialog(id);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Both request codes can return an edited BarInfo in extra_addback. It replaces
			// barInfo, drops the old encode bitmap and flags needReload so onResume fetches
			// details again.
			if (requestCode == REQUEST_EDIT || requestCode == REQUEST_DETAIL) {
				if (data != null) {
					BarInfo type = data.
						getParcelableExtra("extra_addback");
					if (type != null) {
						needReload = true;
						encodeBitmap = null;
						barInfo = type;
						updateViews();
					}
				}
				// RESULT_OK is set even when no data came back. The early return skips the
				// superclass call for these two codes.
				setResult(RESULT_OK);				
				return;
			} else if (requestCode == 111) {
				if (data != null) {
					String result = data.getStringExtra("result_encode");
					if (!TextUtils.isEmpty(result)) {
						barInfo.encodeResult = result;
						setResult(RESULT_OK);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sets type-specific button visibility, the favourite star, header and type icons, and all
	 * click and long-click listeners except the ad ones. It runs on create and again whenever an
	 * edit result replaces barInfo.
	 */
	private void updateViews() {
		showEncodeImage(showEncode);
		copyButton.setVisibility(View.VISIBLE);
		shareIcon.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
		if (UrlGet.isOverseas(context)) {
			mapButton.setVisibility(View.VISIBLE);
		} else {
			mapButton.setVisibility(View.GONE);
		}
		// otherButton is hidden first, so it shows only when the type chain below reaches its last
		// branch.
		otherButton.setVisibility(View.GONE);
		// PRODUCT and ISBN show the taobao and shareClick buttons. Bill and TRAIN show none of the
		// type buttons. The six listed types each show one matching button, and any other type
		// shows otherButton.
		if (!barInfo.type.equals(s.PRODUCT.toString()) && !barInfo.type.equals(s.ISBN.toString())) {
			if (!barInfo.type.equals(s.Bill.toString()) && !barInfo.type.equals(s.TRAIN.toString())) {
				if (barInfo.type.equals(s.EMAIL_ADDRESS.toString())) {
					emailButton.setVisibility(View.VISIBLE);
				} else if (barInfo.type.equals(s.ADDRESSBOOK.toString())) {
					contactButton.setVisibility(View.VISIBLE);
				} else if (barInfo.type.equals(s.URI.toString())) {
					uriButton.setVisibility(View.VISIBLE);
				} else if (barInfo.type.equals(s.WIFI.toString())) {
					wifiButton.setVisibility(View.VISIBLE);
				} else if (barInfo.type.equals(s.SMS.toString())) {
					smsButton.setVisibility(View.VISIBLE);
				} else if (barInfo.type.equals(s.TEL.toString())) {
					telButton.setVisibility(View.VISIBLE);
				} else {
					otherButton.setVisibility(View.VISIBLE);
				}
			}
		} else {
			taobaoButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
		}
		// A fresh SettingsStore is created on every call; this is the only place the field is
		// assigned.
		settingsStore = new SettingsStore(context);
		if ("1".equals(barInfo.favorite)) {
			favoriteIcon.setImageResource(R.drawable.star_select_bg);
		} else {
			favoriteIcon.setImageResource(R.drawable.star_bg);
		}
		if (TextUtils.isEmpty(action)) {
			encodeIcon.setImageResource(2130837673);
		} else {
			encodeIcon.setImageResource(2130837672);
		}
		encodeIcon.setOnClickListener(this);
		contentText.setText(UrlGet.formatTime(barInfo.time));
		// Types outside the listed ones fall through to the last icon.
		contentTypeText.setText(BarcodeTypeName.getName(context, barInfo.type, barInfo.content));
		int typeIconRes;
		if (barInfo.type.equals(s.ISBN.toString())) {
			typeIconRes = 2130837689;
		} else if (barInfo.type.equals(s.PRODUCT.toString())) {
			typeIconRes = 2130837691;
		} else if (barInfo.type.equals(s.Bill.toString())) {
			typeIconRes = 2130837692;
		} else if (barInfo.type.equals(s.URI.toString())) {
			typeIconRes = 2130837715;
		} else if (barInfo.type.equals(s.EMAIL_ADDRESS.toString())) {
			typeIconRes = 2130837708;
		} else if (barInfo.type.equals(s.ADDRESSBOOK.toString())) {
			typeIconRes = 2130837697;
		} else if (barInfo.type.equals(s.TRAIN.toString())) {
			typeIconRes = 2130837753;
		} else if (barInfo.type.equals(s.WIFI.toString())) {
			typeIconRes = 2130837757;
		} else if (barInfo.type.equals(s.SMS.toString())) {
			typeIconRes = 2130837718;
		} else if (barInfo.type.equals(s.TEL.toString())) {
			typeIconRes = 2130837749;
		} else {
			typeIconRes = 2130837750;
		}
		typeIcon.setImageResource(typeIconRes);
		telButton.setOnClickListener(this);
		refreshIcon.setOnClickListener(this);
		favoriteIcon.setOnClickListener(this);
		otherButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		mapButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
		taobaoButton.setOnClickListener(this);
		uriButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		wifiButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		// Long-click listeners go only on the buttons that have a hint toast in onLongClick, plus
		// copyButton.
		uriButton.setOnLongClickListener(this);
		emailButton.setOnLongClickListener(this);
		contactButton.setOnLongClickListener(this);
		otherButton.setOnLongClickListener(this);
		searchButton.setOnLongClickListener(this);
		mapButton.setOnLongClickListener(this);
		copyButton.setOnLongClickListener(this);
		shareIcon.setOnLongClickListener(this);
		taobaoButton.setOnLongClickListener(this);
		wifiButton.setOnLongClickListener(this);
		smsButton.setOnLongClickListener(this);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		if (detailLayout.getChildCount() == 0 || needReload) {
			needReload = false;
            if (Build.VERSION.SDK_INT >= 11) {
            	new LoadDetailTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, barInfo.content);
            } else {
            	new LoadDetailTask(this).execute(barInfo.content);
            }
		}
		
		LogUtil.d("star", "detail onResume");
		LogUtil.d("star", "setViewOnResume");
		if(adBeans != null && adBeans.length > 0 ){
			updateAdButton(adButton, adBeans[0]);
			if (adBeans.length > 1){
				updateAdButton(adButton2, adBeans[1]);
			}
		}
	}
	
	@Override
	protected void onPause() {
		// Closes any open popup before the activity loses focus.
		if (popupMenu != null) {
			popupMenu.dismiss();
		}
		super.onPause();
	}

	private void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.sms:
			showToast(getString(R.string.sms_make));
			break;
		case R.id.uri:
			showToast(getString(R.string.uri_open));
			break;
		case R.id.share:
			showToast(getString(2131493264));
			break;
		case R.id.taobao:
			showToast(getString(R.string.taobao_open));
			break;
		case R.id.search:
			showToast(getString(R.string.baidu_search));
			break;
		case R.id.other:
			showToast(getString(R.string.long_copy));
			break;
		case R.id.mapaddress:
			showToast(getString(R.string.map_location));
			break;
		case R.id.contact:
			showToast(getString(R.string.vcard_add));
			break;
		case R.id.email:
			showToast(getString(R.string.email_send));
			break;
		case R.id.wifi:
			showToast(getString(R.string.wifi_connect));
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 初始化广告栏
	 * @param types
	 */
	final void showAdBanner(AdBean[] types) {
		String tag = "showAdBanner";
		LogUtil.i(TAG, tag);
		
		// The image loader, listener and display options are created once and reused by later
		// calls.
		if(imageLoader == null){
			imageLoader = f.a();
		}
		if(imageListener == null){
			imageListener = new com.a.a.b.a.k();
		}
		if(displayOptions == null ){
			displayOptions = new com.a.a.b.e_2()
			.a()
			.b()
			.c()
			.d()
			.e()
			.f();
		}
		// An empty array shows nothing and leaves adBeans unchanged. Otherwise adBeans is set
		// before the buttons are labelled, and the click handlers depend on that.
		if(types.length > 0){
			adBeans = types;
			adLayout.setVisibility(View.VISIBLE);
			adDivider.setVisibility(View.VISIBLE);		
			adContentLayout.setVisibility(View.VISIBLE);

			int type = types[0].ViewType;
			LogUtil.i(TAG, "saveAdToLocal type" + type);
			// The first ad's ViewType is saved under "adtype".
			UrlGet.putInt(context, "adtype", type);
			adName.setText(types[0].appname);
			updateAdButton(adButton, adBeans[0]);
			imageLoader.a(
					(types[0].icon != null) ? types[0].icon :  null, 
							adIcon,
							displayOptions, 
							imageListener);
			// Each shown ad is reported with its 1-based position.
			reportAdEvent("detail_ad_show",1,types[0]);
			// 多于1条时显示第2条广告
			if (types.length > 1) {
				adLayout2.setVisibility(View.VISIBLE);
				adName2.setText(types[1].appname);
				updateAdButton(adButton2, adBeans[1]);
				imageLoader.a(
						(types[1].icon != null) ? types[1].icon :  null, 
								adIcon2,
								displayOptions, 
								imageListener);
				reportAdEvent("detail_ad_show",2,types[1]);
			}
		}
	}	
	
	 /**
	  * loadAdTask is created once in onCreate. clickAdTask is replaced on every download click.
	  */
	 private LoadAdTask loadAdTask;
	 private AdClickTask clickAdTask;
	 public f imageLoader;
	 public com.a.a.b.d_2 displayOptions;
	 public com.a.a.b.a.k imageListener;
	 
		/**
		 * Labels the button open, downloading or download, in that order of precedence.
		 * handleAdButtonClick reads the label back to decide what a click does, so the three
		 * strings must stay distinct.
		 */
		private void updateAdButton(Button button,AdBean bean) {
		if(adDownloadHelper == null){
			adDownloadHelper = new AdDownloadHelper(this);
		}
		String label = "";
		String pkg = bean.packageName;
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo();
		}
		int color = 0x00;
		int bgId = 0x00;

		// An installed package wins even if a download for it is still tracked.
		if (DeviceInfo.isInstalled(this, pkg)) {
			label = getResources().getString(R.string.app_open);
			color = getResources().getColor(R.color.white_1);
			bgId = R.drawable.ad_click_open;
		} else {
			if (adDownloadHelper.isDownloading(bean.packageName)) {
				color = getResources().getColor(R.color.ad_downloading);
				bgId = R.drawable.ad_is_downloading;
				label = getResources().getString(R.string.app_downloading);
			} else {
				color = getResources().getColor(R.color.ad_downloading);
				bgId = R.drawable.ad_click_download;
				label = getResources().getString(R.string.app_download);
			}
		}
		button.setText(label);
		button.setTextColor(color);
		button.setBackgroundResource(bgId);
	}
	
	 LinearLayout adLayout;
	LinearLayout adContentLayout;
	ImageView adIcon;
	TextView adName;
	Button adButton;
	
	LinearLayout adLayout2;
	ImageView adIcon2;
	TextView adName2;
	Button adButton2;
	View adDivider;
	
	/**
	 * Set only by showAdBanner. The ad button clicks index [0] and [1] into it.
	 */
	AdBean[] adBeans;
	AdDownloadHelper adDownloadHelper;
	
	/**
	 * Acts on the button's current label. download sends a signed click report, starts the
	 * download and switches the label to downloading. open launches the installed app. A
	 * downloading label, or a null bean under download, does nothing.
	 */
	private void handleAdButtonClick(AdBean info,Button button) {
		String label = button.getText().toString();
		if (label.equals(getResources().getString(R.string.app_download))) {
			if (info != null) {
				// An AsyncTask runs only once, so every click reports through a new one.
				clickAdTask = new AdClickTask(this);
				if (deviceInfo == null) {
					deviceInfo = new DeviceInfo();
				}
				if (signUtil == null) {
					signUtil = new SignUtil();
				}
				// Same signed form as the ad request in onCreate, with packageName added and no
				// ip.
				StringBuilder url = new StringBuilder("http://api.example/qrcode/fi/adclick?");
				JsonObject jo = new JsonObject();
				jo.addProperty("udid", DeviceInfo.getUdid(context));
				jo.addProperty("viewType", 3);
				jo.addProperty("version", 24);
				jo.addProperty("product", "tui");
				jo.addProperty("packageName", info.packageName);
				String content = jo.toString();
				
				String sign = SignUtil.sign(content+"_YOUR_SIGN_SALT");
				
				try {
					content = URLEncoder.encode(content, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url.append("q=").append(content).append("&v=").append(sign);
				
				try {
	                if (Build.VERSION.SDK_INT >= 11) {
	                	clickAdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url.toString());
	                } else {
	                	clickAdTask.execute(url.toString());
	                }
                } catch (Exception e) {
	                e.printStackTrace();
                }
				// The download starts after the report is queued, and the label changes right away
				// without waiting for either.
				if (adDownloadHelper == null) {
					adDownloadHelper = new AdDownloadHelper(this);
				}
				adDownloadHelper.download(info);
				button.setText(getResources().getString(R.string.app_downloading));
				button.setTextColor(getResources().getColor(R.color.ad_downloading));
				button.setBackgroundResource(R.drawable.ad_is_downloading);				
			}
		} else if (label.equals(getResources().getString(R.string.app_open))) {
			if (deviceInfo == null) {
				deviceInfo = new DeviceInfo();
			}
			DeviceInfo.openApp(context, info.packageName);
		}
	}
	
	/**
	 * Logs an analytics event with the ad's title, package, download URL and position. A null bean
	 * logs nothing.
	 */
	private void reportAdEvent(String type,int number,AdBean adBean) { 
		if (adBean != null) {
			HashMap <String,String> maps=new HashMap<String,String>();
			maps.put("ad_title", adBean.Title);
			maps.put("ad_sku", adBean.packageName);
			maps.put("ad_url", adBean.DownloadUrl);
			maps.put("ad_position", String.valueOf(number));
			
			MobclickAgent.onEvent(context,type, maps);
		}
	}
	
	long lastAdTime = 0;
	
	/**
	 * Detail-panel state retained across rotation: 1 (the default) is collapsed, while 0 and 2 are
	 * expanded.
	 */
	int productDetailMode = 1;
	
	DeviceInfo deviceInfo;
	
	final int REQUEST_EDIT = 100;
	
	final int REQUEST_DIALOG = 101;
	
	/**
	 * States 0 and 2 allow 50 description lines and show product_content. State 2 clears the
	 * arrow, and 0 shows an up arrow. Any other state collapses to two lines, hides the content
	 * and shows a down arrow.
	 */
	private void setAdViewState(View view, int state) {
		TextView spread = (TextView) view.findViewById(R.id.product_desc);
		if (state == 0 || state == 2) {
			spread.setMaxLines(50);
			productDetailMode = state;
			((LinearLayout)view.findViewById(R.id.product_content)).setVisibility(View.VISIBLE);
			if (state == 2) {
				((ImageView)view.findViewById(R.id.product_arrow)).setImageBitmap(null);
			} else {
				((ImageView)view.findViewById(R.id.product_arrow)).setImageResource(R.drawable.arrow_up);
			}
		} else {
			spread.setMaxLines(2);
			productDetailMode = state;
			((LinearLayout)view.findViewById(R.id.product_content)).setVisibility(View.GONE);
			((ImageView)view.findViewById(R.id.product_arrow)).setImageResource(R.drawable.arrow_down);
		}
	}
	
	/**
	 * Static entry point through which code that holds only the activity can reach the private
	 * setAdViewState.
	 */
	static void updateProductDescState(DetailActivity activity, View view, int state) {
		activity.setAdViewState(view, state);
	}
	
	/**
	 * True when barInfo.type equals s.PRODUCT or s.ISBN.
	 */
	static boolean isProductOrIsbn(DetailActivity activity) {
		return activity.barInfo.type.equals(s.PRODUCT.toString())
				|| activity.barInfo.type.equals(s.ISBN.toString());
	}
	
	/**
	 * Returns "-" for null or "" and the text otherwise, so "" becomes "-" and "Acme" stays
	 * "Acme".
	 */
	static String dashIfEmpty(String text) {
		return TextUtils.isEmpty(text) ? "-" : text;
	}
	
	/**
	 * Placeholder shown by buildBillView and buildTrainView when the content does not have the
	 * expected shape.
	 */
	final View createErrorView() {
		TextView view = new TextView(context);
		view.setText(getString(2131493047));
		view.setTextColor(0xFF2B2B2B);
		int padding = (int) getResources().getDimension(2131361815);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}
	
	/**
	 * Uses the same strings as dialog id 100 but different listener classes. It is built and shown
	 * directly rather than through showDialog.
	 */
	final void showUpdateDialog() {
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
		dialogBuilder.setTitle(getString(R.string.dialog_share_title))
				.setMessage(getString(R.string.dialog_share_messages))
				.setPositiveButton(getString(R.string.app_show_share),
						new ShowShareListener(this))
				.setNegativeButton(getString(R.string.dialog_update_warn),
						new UpdateWarnListener(this));
		dialogBuilder.create().show();
	}
	
	/**
	 * Returns either the raw content, an empty view, or the inflated product panel. The result may
	 * also be an empty TextView tagged "allempty" when every row would be hidden.
	 */
	static View buildProductView(DetailActivity activity, String barcode) {
		Log.e("Test", "barcodeString:" + barcode);
		// The first three characters must be digits, or Integer.valueOf throws. For
		// "6901234567892" the prefix is 690, which is in none of the ranges, so the product branch
		// runs.
		int prefix = Integer.valueOf(barcode.subSequence(0, 3).toString());
		View view;
		TextView textView;
		// Restricted-circulation and coupon prefixes: show the raw content instead of product details
		if (prefix >= 50 && prefix <= 59 || prefix >= 20 && prefix <= 29 || prefix >= 40 && prefix <= 49
				|| prefix >= 200 && prefix <= 299 || prefix >= 980 && prefix <= 980
				|| prefix >= 981 && prefix <= 983 || prefix >= 990 && prefix <= 999) {
			textView = new TextView(activity.context);
			view = textView;
			textView.setTextSize(2, 16.0F);
			textView.setTextColor(0xFF2B2B2B);
			textView.setPadding(activity.getResources().getDimensionPixelSize(2131361830),
					activity.getResources().getDimensionPixelSize(2131361831), 0, 0);
			textView.setText(activity.barInfo.content);
		} else {
			// A network lookup is considered only when name or price is missing; otherwise the
			// stored values go straight into the layout.
			if (TextUtils.isEmpty(activity.barInfo.name) || TextUtils.isEmpty(activity.barInfo.price)) {
				ProductResult result = new ProductResult();
				// With the share_from_web preference off, no server host, or content that fails
				// isProductBarcode, an empty TextView is returned without a query.
				if (!activity.showImage) {
					return new TextView(activity.context);
				}
				if (TextUtils.isEmpty(UrlGet.getServerHost()) || !isProductBarcode(activity.barInfo)) {
					return new TextView(activity.context);
				}
				LogUtil.d(TAG, "\u4ece\u7f51\u7edc\u83b7\u53d6");
				LogUtil.d("star", "aaaaa:" + activity.barInfo.updateTime);
				// Cached product info is refreshed from the network at most once per day
				if (System.currentTimeMillis() - activity.barInfo.updateTime > activity.cacheDuration) {
					int seed = UrlGet.randomSeed();
					String encoded = UrlGet.encodeData(barcode, seed);
					for (int i = 0; i < 8; i++) {
						Log.e("star", "seed:" + i + ";;;;" + UrlGet.encodeData("6926892527057", i));
					}
					// The barcode goes in through encodeData with a random seed sent as v, next to
					// device identifiers. The whole string is then encrypted into the ma
					// parameter.
					String query = "barcode=" + encoded + "&udid=" + DeviceInfo.getUdid(activity.context) + "&model="
							+ DeviceInfo.getModel() + "&sv=" + Build.VERSION.RELEASE + "&c="
							+ DeviceInfo.getChannel(activity.context) + "&imei=" + UrlGet.getImei(activity) + "&aid="
							+ DeviceInfo.getAndroidId(activity.context) + "&mac=" + UrlGet.getMac(activity) + "&v=" + seed;
					String targetUrl = "https://api.example/qrcode/bc/?ma=" + UrlGet.encrypt(query, "YOUR_URL_KEY");
					result = UrlGet.queryProduct(activity, targetUrl);
				} else {
					// A fresh cache is treated as status 1, so neither the failure branch nor the
					// update branch runs.
					result.status = 1;
				}
				// A name equal to the history_notbar string is also treated as status 1.
				if (activity.getString(R.string.history_notbar).equals(result.name)) {
					result.status = 1;
				}
				// A failure stops here only when showEncode is false. With showEncode true, the
				// layout below is still built from whatever barInfo holds.
				if (result.status == 2 && !activity.showEncode) {
					activity.queryFailed = true;
					DetailHandler detailHandler = activity.handler;
					Message message = new Message();
					message.what = 2;
					detailHandler.sendMessage(message);
					return new TextView(activity.context);
				}
				// Status 0 copies the answer into barInfo, stamps updateTime so the one-day window
				// restarts, saves it and sets RESULT_OK.
				if (result.status == 0) {
					activity.barInfo.name = result.name;
					activity.barInfo.company = result.company;
					activity.barInfo.price = result.price;
					activity.barInfo.brand = result.brand;
					activity.barInfo.updateTime = System.currentTimeMillis();
					activity.settingsStore.update(activity.barInfo);
					activity.setResult(RESULT_OK);
				}
			}
			view = LayoutInflater.from(activity.context).inflate(2130903107, null);
			String brandLabel;
			String companyLabel;
			// PRODUCT codes use one pair of labels; every other type uses the other pair.
			if (activity.barInfo.type.equals(s.PRODUCT.toString())) {
				companyLabel = activity.getString(2131493193);
				brandLabel = activity.getString(2131493196);
			} else {
				companyLabel = activity.getString(2131492934);
				brandLabel = activity.getString(2131492935);
			}
			String company = activity.barInfo.company;
			// For a PRODUCT code with no stored company, the row shows the ProductCodeLookup
			// result for the content, or a fallback string, under a different label.
			if (TextUtils.isEmpty(company) && activity.barInfo.type.equals(s.PRODUCT.toString())) {
				String lookedUp = ProductCodeLookup.getInstance(activity.context).lookup(activity.barInfo.content);
				company = TextUtils.isEmpty(lookedUp) ? activity.getString(2131493010) : lookedUp;
				companyLabel = activity.getString(2131493009);
			}
			TextView companyValue = (TextView) view.findViewById(2131296523);
			LinearLayout companyRow = (LinearLayout) view.findViewById(2131296521);
			companyRow.setVisibility(TextUtils.isEmpty(company) ? View.GONE : View.VISIBLE);
			companyValue.setText(dashIfEmpty(company));
			TextView brandValue = (TextView) view.findViewById(2131296526);
			LinearLayout brandRow = (LinearLayout) view.findViewById(2131296524);
			brandRow.setVisibility(TextUtils.isEmpty(activity.barInfo.brand) ? View.GONE : View.VISIBLE);
			brandValue.setText(dashIfEmpty(activity.barInfo.brand));
			// Captured before the name row is handled, since it decides between expanded state 2
			// and collapsible state 1.
			boolean bothHidden = companyRow.getVisibility() == View.GONE && brandRow.getVisibility() == View.GONE;
			LinearLayout nameRow = (LinearLayout) view.findViewById(2131296517);
			// With neither name nor customName, the name row is hidden and the panel opens
			// expanded (state 0). A row that has a name becomes a tap-to-toggle header only when
			// company or brand is shown.
			if (TextUtils.isEmpty(activity.barInfo.name) && TextUtils.isEmpty(activity.barInfo.customName)) {
				nameRow.setVisibility(View.GONE);
				activity.setAdViewState(view, 0);
			} else {
				if (bothHidden) {
					activity.setAdViewState(view, 2);
				} else {
					activity.setAdViewState(view, 1);
					nameRow.setOnClickListener(new ProductDescClickListener(activity, view));
				}
				TextView nameValue = (TextView) view.findViewById(2131296518);
				// customName takes precedence over the fetched name.
				if (!TextUtils.isEmpty(activity.barInfo.customName)) {
					nameValue.setText(activity.barInfo.customName);
				} else if (!TextUtils.isEmpty(activity.barInfo.name)) {
					nameValue.setText(activity.barInfo.name);
				}
			}
			TextView priceValue = (TextView) view.findViewById(2131296528);
			LinearLayout priceRow = (LinearLayout) view.findViewById(2131296527);
			priceRow.setVisibility(TextUtils.isEmpty(activity.barInfo.price) ? View.GONE : View.VISIBLE);
			// Each price row is hidden when its raw value is empty. The value is normalized first
			// and then formatted for display.
			String price = UrlGet.normalizePrice(activity.context, activity.barInfo.price);
			priceValue.setText(UrlGet.formatPrice(activity.context, price));
			LinearLayout customPriceRow = (LinearLayout) view.findViewById(2131296529);
			TextView customPriceValue = (TextView) view.findViewById(2131296530);
			customPriceRow.setVisibility(TextUtils.isEmpty(activity.barInfo.customPrice) ? View.GONE : View.VISIBLE);
			String customPrice = UrlGet.normalizePrice(activity.context, activity.barInfo.customPrice);
			customPriceValue.setText(UrlGet.formatPrice(activity.context, customPrice));
			((TextView) view.findViewById(2131296531)).setText(String.valueOf(activity.barInfo.scanCount));
			((TextView) view.findViewById(2131296522)).setText(companyLabel);
			((TextView) view.findViewById(2131296525)).setText(brandLabel);
			// When all five rows are hidden, an empty TextView tagged "allempty" replaces the
			// panel so the caller can tell nothing was found.
			if (companyRow.getVisibility() == View.GONE && brandRow.getVisibility() == View.GONE
					&& nameRow.getVisibility() == View.GONE && priceRow.getVisibility() == View.GONE
					&& customPriceRow.getVisibility() == View.GONE) {
				textView = new TextView(activity.context);
				view = textView;
				textView.setTag("allempty");
			}
		}
		return view;
	}
	
	static View buildBillView(DetailActivity activity, String text) {
		// Splits on a literal '|', escaped because split takes a regex. At least eight fields are
		// needed, and only indices 2 through 7 are shown.
		String[] parts = text.split("\\|");
		View view;
		if (parts.length >= 8) {
			view = LayoutInflater.from(activity.context).inflate(2130903079, null);
			String time = parts[2];
			String field3 = parts[3];
			String field4 = parts[4];
			String field5 = parts[5];
			String field6 = parts[6];
			String field7 = parts[7];
			// yyyyMMddHHmmss... is shown as yyyy-MM-dd HH:mm:ss
			String formattedTime = time.length() == 17
					? time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " "
					+ time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14) : time;
			((TextView) view.findViewById(2131296389)).setText(formattedTime);
			((TextView) view.findViewById(2131296390)).setText(field3);
			((TextView) view.findViewById(2131296391)).setText(field4);
			((TextView) view.findViewById(2131296392)).setText(field5);
			((TextView) view.findViewById(2131296393)).setText(field6);
			((TextView) view.findViewById(2131296394)).setText(field7);
		} else {
			view = activity.createErrorView();
		}
		return view;
	}
	
	static View buildTrainView(DetailActivity activity, String text) {
		View view;
		// Only content of exactly 144 digits is accepted. It shows the six characters at indices 2
		// through 7, and anything else gets the error view.
		if (text.length() == 144 && TextUtils.isDigitsOnly(text)) {
			view = LayoutInflater.from(activity.context).inflate(2130903127, null);
			String number = text.subSequence(2, 8).toString();
			((TextView) view.findViewById(2131296591)).setText(number);
		} else {
			view = activity.createErrorView();
		}
		return view;
	}
	
	static View buildWifiView(DetailActivity activity, String text) {
		// Returns null unless k.a yields a b.q whose c() is an a.ak. Callers must handle null. The
		// three texts are filled from a(), c() and b() in that order.
		com.google.zxing.o result = new com.google.zxing.o(text, null, null, com.google.zxing.a_2.QR_CODE);
		com.google.zxing.client.android.b.i resultHandler = com.google.zxing.client.android.b.k.a(activity.context, result);
		if (resultHandler instanceof com.google.zxing.client.android.b.q) {
			r parsed = ((com.google.zxing.client.android.b.q) resultHandler).c();
			if (parsed instanceof com.google.zxing.client.a.ak) {
				com.google.zxing.client.a.ak wifiResult = (com.google.zxing.client.a.ak) parsed;
				View view = LayoutInflater.from(activity.context).inflate(2130903137, null);
				TextView first = (TextView) view.findViewById(2131296606);
				TextView second = (TextView) view.findViewById(2131296607);
				TextView third = (TextView) view.findViewById(2131296608);
				first.setText(wifiResult.a());
				second.setText(wifiResult.c());
				third.setText(wifiResult.b());
				return view;
			}
		}
		return null;
	}
	
	static View buildSmsView(DetailActivity activity, String text) {
		// Returns null unless the handler and parsed result have the expected types. Only the
		// first entry of a() is shown, or "" when the array is empty.
		com.google.zxing.o result = new com.google.zxing.o(text, null, null, com.google.zxing.a_2.QR_CODE);
		com.google.zxing.client.android.b.i resultHandler = com.google.zxing.client.android.b.k.a(activity.context, result);
		if (resultHandler instanceof com.google.zxing.client.android.b.m) {
			r parsed = ((com.google.zxing.client.android.b.m) resultHandler).c();
			if (parsed instanceof com.google.zxing.client.a.x) {
				com.google.zxing.client.a.x smsResult = (com.google.zxing.client.a.x) parsed;
				View view = LayoutInflater.from(activity.context).inflate(2130903121, null);
				TextView numberView = (TextView) view.findViewById(2131296573);
				TextView bodyView = (TextView) view.findViewById(2131296574);
				String[] numbers = smsResult.a();
				numberView.setText(numbers.length != 0 ? numbers[0] : "");
				bodyView.setText(smsResult.c());
				return view;
			}
		}
		return null;
	}
	
	static View buildContactView(DetailActivity activity, String text) {
		// Returns null unless the parsed result is an a.d. The four array values are joined with
		// joinStrings. Each value sits in a row whose grandparent LinearLayout is hidden when the
		// value is empty.
		com.google.zxing.o result = new com.google.zxing.o(text, null, null, com.google.zxing.a_2.QR_CODE);
		com.google.zxing.client.android.b.i resultHandler = com.google.zxing.client.android.b.k.a(activity.context, result);
		if (resultHandler instanceof com.google.zxing.client.android.b.a_2) {
			r parsed = ((com.google.zxing.client.android.b.a_2) resultHandler).c();
			if (parsed instanceof com.google.zxing.client.a.d) {
				com.google.zxing.client.a.d contact = (com.google.zxing.client.a.d) parsed;
				LayoutInflater.from(activity.context);
				View view = LayoutInflater.from(activity.context).inflate(2130903087, null);
				String value1 = joinStrings(contact.i());
				String value2 = joinStrings(contact.e());
				String value3 = joinStrings(contact.a());
				String value4 = joinStrings(contact.c());
				String value5 = contact.h();
				String value6 = contact.l();
				String value7 = contact.k();
				String value8 = contact.m();
				TextView view1 = (TextView) view.findViewById(2131296428);
				LinearLayout parent1 = (LinearLayout) view1.getParent().getParent();
				if (TextUtils.isEmpty(value1)) {
					parent1.setVisibility(View.GONE);
				} else {
					parent1.setVisibility(View.VISIBLE);
					view1.setText(value1);
				}
				TextView view2 = (TextView) view.findViewById(2131296429);
				LinearLayout parent2 = (LinearLayout) view2.getParent().getParent();
				if (TextUtils.isEmpty(value2)) {
					parent2.setVisibility(View.GONE);
				} else {
					parent2.setVisibility(View.VISIBLE);
					view2.setText(value2);
				}
				TextView view3 = (TextView) view.findViewById(2131296424);
				LinearLayout parent3 = (LinearLayout) view3.getParent().getParent();
				if (TextUtils.isEmpty(value3)) {
					parent3.setVisibility(View.GONE);
				} else {
					parent3.setVisibility(View.VISIBLE);
					view3.setText(value3);
				}
				TextView view4 = (TextView) view.findViewById(2131296425);
				LinearLayout parent4 = (LinearLayout) view4.getParent().getParent();
				if (TextUtils.isEmpty(value4)) {
					parent4.setVisibility(View.GONE);
				} else {
					parent4.setVisibility(View.VISIBLE);
					view4.setText(value4);
				}
				TextView view5 = (TextView) view.findViewById(2131296426);
				LinearLayout parent5 = (LinearLayout) view5.getParent().getParent();
				// The rows are not filled in value order: value6, value7 and value8 go to the
				// fifth, sixth and seventh text views, and value5 goes to the last.
				if (TextUtils.isEmpty(value6)) {
					parent5.setVisibility(View.GONE);
				} else {
					parent5.setVisibility(View.VISIBLE);
					view5.setText(value6);
				}
				TextView view6 = (TextView) view.findViewById(2131296427);
				LinearLayout parent6 = (LinearLayout) view6.getParent().getParent();
				if (TextUtils.isEmpty(value7)) {
					parent6.setVisibility(View.GONE);
				} else {
					parent6.setVisibility(View.VISIBLE);
					view6.setText(value7);
				}
				TextView view7 = (TextView) view.findViewById(2131296430);
				LinearLayout parent7 = (LinearLayout) view7.getParent().getParent();
				if (TextUtils.isEmpty(value8)) {
					parent7.setVisibility(View.GONE);
				} else {
					parent7.setVisibility(View.VISIBLE);
					view7.setText(value8);
				}
				TextView view8 = (TextView) view.findViewById(2131296431);
				LinearLayout parent8 = (LinearLayout) view8.getParent().getParent();
				// Both branches return the same view; the last row only decides its own
				// visibility.
				if (TextUtils.isEmpty(value5)) {
					parent8.setVisibility(View.GONE);
					return view;
				}
				parent8.setVisibility(View.VISIBLE);
				view8.setText(value5);
				return view;
			}
		}
		return null;
	}
	
	static View buildTextView(DetailActivity activity, String text) {
		// Puts the content into a clickable AutoLinkTextView with the same text colour and padding
		// dimension used by createErrorView.
		AutoLinkTextView view = new AutoLinkTextView(activity.context);
		view.setText(text);
		view.setGravity(3);
		view.setTextSize(2, 16.0F);
		view.setClickable(true);
		view.setLineSpacing(activity.getResources().getDimensionPixelOffset(2131361824), 1.0F);
		view.setTextColor(0xFF2B2B2B);
		int padding = (int) activity.getResources().getDimension(2131361815);
		view.setPadding(padding, activity.getResources().getDimensionPixelOffset(2131361816), padding, padding);
		return view;
	}

}
