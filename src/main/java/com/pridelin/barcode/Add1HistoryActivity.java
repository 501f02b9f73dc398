/*
 * Lets the user compose content for one of five code kinds (note, barcode, SMS, Wi-Fi, contact),
 * each held by a manager object whose views live in one shared layout, and saves it through DbFun.
 * bindView picks the manager to show from, in order, retained configuration state, a record passed
 * in for editing, a shared ACTION_SEND intent, a stored draft, or the last used type. Confirming
 * stores the record, returns it with setResult and shows a dialog that can open the detail screen.
 * A shared or picked image goes through a crop activity, then DecodeAsync decodes the bitmap off
 * the main thread, chooses the manager matching the parsed type, saves, and opens detail.
 * mSelecttype is the shared state that the confirm, back and retain paths all read, and
 * showSelType is what sets it.
 */
package com.pridelin.barcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.tools.MyTool;
import com.google.zxing.Result;
import com.google.zxing.client.android.DecodeHandler;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.result.ParsedResultType;
import com.umeng.analytics.MobclickAgent;
import com.pridelin.barcode.addqrcode.BarcodeManage;
import com.pridelin.barcode.addqrcode.BaseTypeManage;
import com.pridelin.barcode.addqrcode.ContactManage;
import com.pridelin.barcode.addqrcode.NoteManage;
import com.pridelin.barcode.addqrcode.SmsManage;
import com.pridelin.barcode.addqrcode.WifiManage;
import com.pridelin.barcode.base.utils.LoadAdHelper;
import com.pridelin.barcode.ctrl.ActivityStackControlUtil;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.dialog.AdDialog;
import com.pridelin.barcode.dialog.CtrlDialog;
import com.pridelin.barcode.livedatabus.LiveDataBus;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.ui.detail.DetailActivity;
import com.pridelin.barcode.ui.detail.DetailActivity_;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.ImageScanner;

import java.util.Set;

/**
 * Listens for clicks on the title-bar back icon and on the title text that acts as the
 * share/confirm button.
 */
public class Add1HistoryActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = Add1HistoryActivity.class.getSimpleName();
	/**
	 * A non-null orgInfo opens the screen in edit mode. On a successful save the caller receives
	 * the stored record under "extra_addback" with RESULT_OK.
	 */
	public static void launch(Activity activity, BarInfo orgInfo, int requestcode) {
		Intent startIntent = new Intent(activity, Add1HistoryActivity.class);
		startIntent.putExtra(EXTRA_VALUE, orgInfo);
		activity.startActivityForResult(startIntent, requestcode);
	}
	
	/**
	 * 传入的记录 mOrgInfo
	 */
	static final String EXTRA_VALUE = "extra_value";
	/**
	 * 传入的记录,如果不为空则编辑模式
	 */
	BarInfo mOrgInfo;
	/**
	 * Looked up in findView and filled by loadAdHelper in loadBannerAd, which runs after
	 * loadLayout, so the field is set by then.
	 */
	FrameLayout mBannerContainer;
	/**
	 * Carried across a configuration change. Only the selected type, the manager's getValue() and
	 * the record being edited are read back from it.
	 */
	class RetainInfo {
		public BaseTypeManage baseTypeManage;
		public int selType;
		public BarInfo orgInfo;
	}

	/**
	 * Request codes matched in onActivityResult. REQUEST_APP expects a package name under
	 * "extra_app"; REQUEST_PHOTO expects an image Uri as the data.
	 */
	final int REQUEST_APP = 100;
	final int REQUEST_PHOTO = 101;
	ProgressBar mProgressBar;
	TextView mTvConfig;

	TextView mShowTypeTextView;
	DbFun mDbFun;
	Activity mContext;
	/**
	 * zbar scanner handed to decodeImg. It stays null when creation or native linking fails in
	 * loadLayout.
	 */
	ImageScanner scanner;
	/**
	 * The SEL_* values index the five managers and are stored in preferences under "share_addtype"
	 * and "share_addbacktype", so renumbering them changes what saved choices restore.
	 */
	final int SEL_NOTE = 0;
	final int SEL_BARCODE = 1;
	final int SEL_SMS = 2;
	final int SEL_WIFI = 3;
	final int SEL_CONTACT = 4;

	/**
	 * Dialog id for showDialog/onCreateDialog. It shares the value 100 with REQUEST_APP, but
	 * dialog ids and request codes are separate spaces.
	 */
	final	int DLG_SAVERESULT = 100;
	NoteManage mNoteManage;
	BarcodeManage mBarcodeManage;
	WifiManage mWifiManage;
	SmsManage mSmsManage;
	ContactManage mContactManage;
	/**
	 * Current manager index. showSelType sets it, and onClickConfirm, onBackPressed and
	 * onRetainCustomNonConfigurationInstance read it.
	 */
	int mSelecttype;

	/**
	 * Becomes true once an ACTION_SEND intent is handled. While it is set, a save neither writes
	 * the type preferences nor sends analytics events.
	 */
	Boolean mbSenderMode = false;
	private final LoadAdHelper loadAdHelper = new LoadAdHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		// The ad helper is registered as a lifecycle observer before the banner is requested.
		getLifecycle().addObserver(loadAdHelper);
		// Default result, so leaving without saving reports cancel. saveIntent overwrites it with
		// RESULT_OK.
		setResult(RESULT_CANCELED);

		// Must come before loadBannerAd because the banner container is looked up inside it.
		loadLayout();
		loadBannerAd();

	}

	private void loadBannerAd() {
		loadAdHelper.loadBannerAd(mBannerContainer, this);
	}

	private void loadLayout() {
		try {
			// Creating the scanner touches native zbar code. UnsatisfiedLinkError is an Error
			// rather than an Exception, so it needs its own catch, and either failure leaves
			// scanner null.
			scanner = new ImageScanner();
			scanner.setConfig(0, Config.X_DENSITY, 3);
			scanner.setConfig(0, Config.Y_DENSITY, 3);
		} catch (Exception e) {
			scanner = null;
		} catch (UnsatisfiedLinkError e) {
			scanner = null;
		}
		Configuration cfg = getResources().getConfiguration();

		// Landscape has its own layout. Portrait and any other orientation value fall back to the
		// portrait layout.
		if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
			setContentView(R.layout.addhistoryactivity_land);
		} else if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT)
				{
			setContentView(R.layout.addhistoryactivity);
		} else {
			setContentView(R.layout.addhistoryactivity);
		}

		findView();
	}

	private void findView() {
		mDbFun = new DbFun(mContext);
		mProgressBar = findViewById(R.id.addhistory_progress);
		mTvConfig = findViewById(R.id.tv_other_title_config);
		mTvConfig.setText(R.string.menu_share);
		mTvConfig.setVisibility(View.VISIBLE);

		mShowTypeTextView=findViewById(R.id.tv_other_title_name);
		findViewById(R.id.iv_other_title_back).setOnClickListener(this);

		mBarcodeManage = new BarcodeManage(mContext);
		mNoteManage = new NoteManage(mContext);
		mWifiManage=new WifiManage(mContext);
		mSmsManage=new SmsManage(mContext);
		mContactManage=new ContactManage(mContext);


		// Each manager looks up its own views in the layout just inflated, so these calls must
		// follow setContentView.
		mBarcodeManage.findView();
		mNoteManage.findView();
		mWifiManage.findView();
		mSmsManage.findView();
		mContactManage.findView();

		mBannerContainer = findViewById(R.id.mBannerContainer);
		// bindView reads preferences and the intent into the managers, so it runs only after every
		// manager has its views.
		bindView();
	}

	private void bindView() {
		mTvConfig.setOnClickListener(this);

		// The default is the type saved by the last successful confirm, falling back to the note
		// type.
		mSelecttype = MyTool.getShareInt(mContext, "share_addtype", SEL_NOTE);
		if (getLastCustomNonConfigurationInstance() != null) {			
			// After a configuration change the retained state wins. The type and edited record
			// come back, and the text moves from the old manager's getValue() into the new
			// instance's manager.
			RetainInfo info = (RetainInfo) getLastCustomNonConfigurationInstance();
			mSelecttype = info.selType;
			mOrgInfo = info.orgInfo;
			// showSelType gets false and the watcher is attached only after restoreValue, the same
			// order every other branch of bindView keeps.
			BaseTypeManage baseTypeManage=showSelType(mSelecttype, false);

			baseTypeManage.restoreValue(info.baseTypeManage.getValue());
			baseTypeManage.addTextWatchListener();
		} else {
			
			Intent intent=getIntent();
			// 编辑模式
			if(intent!=null)
				mOrgInfo=intent.getParcelableExtra(EXTRA_VALUE);
			// An incoming record always opens the note editor, whatever type was stored, and its
			// barcodeString is loaded into it below.
			if(mOrgInfo!=null)
			{
				mSelecttype=SEL_NOTE;
			}

			if(mOrgInfo==null){
				String action = intent != null ? intent.getAction() : "";
				
				if (Intent.ACTION_SEND.equals(action))
				{
					senderAction(intent);
				}else{
					
					// A value other than -1 marks a stored draft of that type, with its text under
					// "share_add_value". onClickConfirm and the discard dialog reset the marker to
					// -1.
					int backtype = MyTool.getShareInt(mContext, "share_addbacktype", -1);
					if(backtype != -1){
						mSelecttype = backtype;
						String value = MyTool.getShareString(mContext, "share_add_value", "");
						BaseTypeManage baseTypeManage = showSelType(mSelecttype, false);
						baseTypeManage.restoreValue(value);
						baseTypeManage.addTextWatchListener();
					}else{
						showSelType(mSelecttype, false).addTextWatchListener();						
					}

				}

			}else{
				BaseTypeManage baseTypeManage = showSelType(mSelecttype, false);
				baseTypeManage.restoreValue(mOrgInfo.barcodeString);
				baseTypeManage.addTextWatchListener();

			}

		}
	}

	/**
	 * Handles content shared into the app: a vCard, plain text, or anything else treated as an
	 * image stream. mOrgInfo is cleared so a share never edits an existing record. Called from
	 * bindView and onNewIntent.
	 */
	private void senderAction(Intent intent){
		String action = intent != null ? intent.getAction() : "";
		if (Intent.ACTION_SEND.equals(action))
		{
			String type=intent.getType();
			
			mbSenderMode=true;
			mOrgInfo=null;
			
			Debugs.e(TAG, "type:" + type);
			
			String name = "";
			String phoneNumber = "";
			String email = "",address = "",cmpname = "";
			
			if("text/x-vcard".equals(type))
			{
				Debugs.e(TAG, "type:test");
				Bundle bundle = intent.getExtras();
				if(bundle != null){
					// Each field is taken from the extra whose key is the matching contact item
					// MIME type. A missing key leaves that field as an empty string.
					Set<String> keys = bundle.keySet();
					for(String key:keys)
					{
						Debugs.e(TAG, "["+key+"="+bundle.get(key)+"]");
						if("vnd.android.cursor.item/name".equals(key))
						{
							name = bundle.get(key).toString();
						}
						if("vnd.android.cursor.item/phone_v2".equals(key))
						{
							phoneNumber = bundle.get(key).toString();
						}						
						if("vnd.android.cursor.item/email_v2".equals(key))
						{
							email = bundle.get(key).toString();
						}
						if("vnd.android.cursor.item/postal-address_v2".equals(key))
						{
							address = bundle.get(key).toString();
						}
						if("vnd.android.cursor.item/organization".equals(key))
						{
							cmpname = bundle.get(key).toString();
						}
					}
				}
								
				// The contact editor is shown before its fields are filled. Nothing is filled or
				// saved unless a name is present; without one only the toast appears.
				ContactManage contactManage = (ContactManage) showSelType(SEL_CONTACT, false);
				contactManage.addTextWatchListener();
				if(!TextUtils.isEmpty(name)){
					contactManage.mNameEditText.setText(name);
					
					// 联系人子项类型: 0 电话, 1 公司, 2 地址, 3 邮箱
					if(!TextUtils.isEmpty(email))
						contactManage.buildLayout(contactManage.CONTACT_TYPE_MAIL, "", "","",false);
					// Rows are added only for mail, address and company. The loop below therefore
					// fills a phone number only into a CONTACT_TYPE_PHONE row already in
					// mChildInfos.
					if(!TextUtils.isEmpty(address))
						contactManage.buildLayout(contactManage.CONTACT_TYPE_ADR, "", "","",false);
					if(!TextUtils.isEmpty(cmpname))
						contactManage.buildLayout(contactManage.CONTACT_TYPE_CMP, "", "","",false);
					
					for(ContactManage.ChildInfo childInfo:contactManage.mChildInfos)
					{
						if(childInfo.contacttype == contactManage.CONTACT_TYPE_PHONE && !TextUtils.isEmpty(phoneNumber)){
							EditText editText= (EditText) childInfo.childView.findViewById(R.id.type_normal_value);
							editText.setText(phoneNumber);
						}
						if(childInfo.contacttype == contactManage.CONTACT_TYPE_MAIL && !TextUtils.isEmpty(email)){
							EditText editText= (EditText) childInfo.childView.findViewById(R.id.type_normal_value);
							editText.setText(email);
						}
						if(childInfo.contacttype == contactManage.CONTACT_TYPE_ADR && !TextUtils.isEmpty(address)){
							EditText editText= (EditText) childInfo.childView.findViewById(R.id.type_normal_value);
							editText.setText(address);
						}
						if(childInfo.contacttype == contactManage.CONTACT_TYPE_CMP && !TextUtils.isEmpty(cmpname)){
							// Company rows keep the name in type_cmp_name rather than
							// type_normal_value.
							EditText editText= (EditText) childInfo.childView.findViewById(R.id.type_cmp_name);
							editText.setText(cmpname);
						}
					}
					// A named contact is saved at once through the same path as the share button,
					// without the user pressing it.
					onClickConfirm();

				}else{
					Toast.makeText(mContext, getString(R.string.toast_share_contact_fault),Toast.LENGTH_LONG).show();
				}
				
			}else if("text/plain".equals(type)){
				// A null or empty extra leaves name as "", so the note editor is restored with an
				// empty string.
				String values = intent.getStringExtra(Intent.EXTRA_TEXT);
				if(!TextUtils.isEmpty(values)){
					name = values;
				}
				BaseTypeManage baseTypeManage=showSelType(SEL_NOTE, false);
				baseTypeManage.restoreValue(name);
				baseTypeManage.addTextWatchListener();
			}else{
				// Any other type is read as an image Uri. The note editor is shown first so
				// mSelecttype is the note type while cropping runs.
				Uri values = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				showSelType(SEL_NOTE, false);
				if(values != null){
					cropPhoto(values);
				}
			}

		}			
	}

	// ///以下是剪切处理
	public final int RESULT_CROPPHOTO = 104;
	/**
	 * DocumentsContract exists from API 19, so the document-id conversion in cropPhoto is
	 * attempted only on those versions.
	 */
	final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 * file Uris go to cropCameraImg. A media-document Uri with id "image:42" splits on ":" into
	 * "image" and "42", giving EXTERNAL_CONTENT_URI + "/42". Other Uris are passed unchanged. With
	 * return-data set, the bitmap comes back under "data" for RESULT_CROPPHOTO.
	 */
	public void cropPhoto(Uri inUri) {

		if(inUri == null) return;
		if(inUri.toString().startsWith("file")){
			cropCameraImg(inUri);
			return;
		}
		Uri sourceuri = isKitKat && isMediaDocument(inUri) ? Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI+"/"+DocumentsContract.getDocumentId(inUri).split(":")[1]) : inUri;

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(sourceuri, "image/*");
		intent.putExtra("outputX", 196);
		intent.putExtra("outputY", 196);
		intent.putExtra("crop", "true");
		if ("HUAWEI".equals(android.os.Build.MANUFACTURER)) { // 华为机型使用 9998:9999 的裁剪比例
			intent.putExtra("aspectX", 9998);  
			intent.putExtra("aspectY", 9999); 
		} else { 
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true); // no face detection

		intent.putExtra("return-data", true);
		// When no activity handles the CROP action, startActivityForResult throws
		// ActivityNotFoundException, which lands here and shows a toast instead.
		try{
			mContext.startActivityForResult(intent, RESULT_CROPPHOTO);
		}catch(Exception e){
			Toast.makeText(mContext, getString(R.string.not_found_crop), Toast.LENGTH_SHORT).show();
		}		
	}

	/**
	 * Same crop request for file Uris, but asking for a 96-pixel JPEG. The result arrives under
	 * the same request code.
	 */
	public void cropCameraImg(Uri inUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inUri, "image/*");
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("outputX", 96);
		intent.putExtra("outputY", 96);
		intent.putExtra("crop", "true");
		if ("HUAWEI".equals(android.os.Build.MANUFACTURER)) {
			intent.putExtra("aspectX", 9998);
			intent.putExtra("aspectY", 9999);
		} else {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		try{
			mContext.startActivityForResult(intent, RESULT_CROPPHOTO);
		}catch(Exception e){
			Toast.makeText(mContext, getString(R.string.not_found_crop), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Marks the activity result RESULT_OK with the record under "extra_addback".
	 */
	private void saveIntent(BarInfo info, int mode) {
		Intent retIntent = new Intent();
		retIntent.putExtra("extra_addback", info);
		setResult(RESULT_OK, retIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_other_title_back:
			onBackPressed();
			break;
		case R.id.tv_other_title_config:
			onClickConfirm();
		}
	}

	/**
	 * saveResult gets mOrgInfo, which is non-null only in edit mode. A null return means nothing
	 * was stored, so preferences, result and dialog are all left untouched.
	 */
	public void onClickConfirm() {

		BaseTypeManage baseTypeManage=getBaseTypeManage(mSelecttype);
		BarInfo info = baseTypeManage.saveResult(mDbFun, mOrgInfo);
		if (!mbSenderMode && info != null) {
			// The chosen type becomes the default for next time, and the draft markers are
			// cleared.
			MyTool.setShareInt(mContext, "share_addtype", mSelecttype);
			MyTool.setShareString(mContext, "share_add_value", "");
			MyTool.setShareInt(mContext, "share_addbacktype", -1);
			switch (mSelecttype) {
			case SEL_NOTE:
				MobclickAgent.onEvent(this, "generate_text");
				break;
			case SEL_BARCODE:
				MobclickAgent.onEvent(this, "generate_barcode");
				break;
			case SEL_SMS:
				MobclickAgent.onEvent(this, "generate_sms");
				break;
			case SEL_WIFI:
				MobclickAgent.onEvent(this, "generate_wifi");
				break;
			case SEL_CONTACT:
				MobclickAgent.onEvent(this, "generate_contact");
				break;
			default:
				break;
			}
		}

		if (info != null) {
			saveIntent(info, mSelecttype);
			// Both buttons finish this screen and GenerateActivity and post true on
			// "add_new_record". Only the confirm button then opens the record in DetailActivity.
			AdDialog dialog = new AdDialog(mContext, 1);
			dialog.setClickListen(new AdDialog.ClickListen() {

				@Override
				public void configClick() {
					finish();
					ActivityStackControlUtil.finish(GenerateActivity.class);
					LiveDataBus.getInstance().with("add_new_record", boolean.class).setValue(true);
					DetailActivity.launch(mContext, info, 100, false);
				}

				@Override
				public void cancelClick() {
					finish();
					ActivityStackControlUtil.finish(GenerateActivity.class);
					LiveDataBus.getInstance().with("add_new_record", boolean.class).setValue(true);
				}
			});
			dialog.show();
		}

	}

	/**
	 * Hides all five managers, then shows the one for selType, sets the title and mSelecttype, and
	 * optionally attaches its watcher. An unknown selType leaves everything hidden, keeps
	 * mSelecttype, and returns null.
	 */
	private BaseTypeManage showSelType(int selType,boolean addTextChangeListener) {
		mBarcodeManage.setVisiable(false);
		mNoteManage.setVisiable(false);
		mWifiManage.setVisiable(false);
		mSmsManage.setVisiable(false);
		mContactManage.setVisiable(false);

		switch(selType)
		{
		case SEL_NOTE:
			mNoteManage.setVisiable(true);
			mShowTypeTextView.setText(getString(R.string.note));
			this.mSelecttype=selType;
			if(addTextChangeListener)
				mNoteManage.addTextWatchListener();
			return mNoteManage;
		case SEL_BARCODE:
			mBarcodeManage.setVisiable(true);
			mShowTypeTextView.setText(getString(R.string.barcode));
			this.mSelecttype=selType;
			if(addTextChangeListener)
				mBarcodeManage.addTextWatchListener();
			return mBarcodeManage;				
		case SEL_WIFI:
			mWifiManage.setVisiable(true);
			mShowTypeTextView.setText(getString(R.string.wifi));
			this.mSelecttype=selType;
			if(addTextChangeListener)
				mWifiManage.addTextWatchListener();
			return mWifiManage;				
		case SEL_SMS:
			mSmsManage.setVisiable(true);
			mShowTypeTextView.setText(getString(R.string.sms));
			this.mSelecttype=selType;
			if(addTextChangeListener)
				mSmsManage.addTextWatchListener();
			return mSmsManage;				
		case SEL_CONTACT:
			mContactManage.setVisiable(true);
			mShowTypeTextView.setText(getString(R.string.contact));
			this.mSelecttype=selType;
			if(addTextChangeListener)
				mContactManage.addTextWatchListener();
			return mContactManage;
		}
		return null;
	}
	/**
	 * Same mapping as showSelType without touching any views. Returns null for unknown values,
	 * which onBackPressed checks for.
	 */
	private BaseTypeManage getBaseTypeManage(int selType)
	{
		switch(selType)
		{
		case SEL_NOTE:
			return mNoteManage;
		case SEL_BARCODE:
			return mBarcodeManage;
		case SEL_WIFI:
			return mWifiManage;
		case SEL_SMS:
			return mSmsManage;
		case SEL_CONTACT:
			return mContactManage;
		}
		return null;
	}
	
	@Override
	public RetainInfo onRetainCustomNonConfigurationInstance() {
		// Keeps the live manager, type and edited record so bindView in the recreated activity can
		// copy the typed value across.
		RetainInfo retInfo = new RetainInfo();
		retInfo.baseTypeManage = getBaseTypeManage(mSelecttype);
		retInfo.selType = mSelecttype;
		retInfo.orgInfo = mOrgInfo;
		
		if(retInfo.baseTypeManage instanceof ContactManage){
			ContactManage contactManage=(ContactManage)retInfo.baseTypeManage;
			if(contactManage.mContainerMap!=null){
				contactManage.mContainerMap.values();
			}			
		}
		return retInfo;
	}

	/**
	 * Static so the background task can call it. DecodeHandler decodes with the zbar scanner, and
	 * zxing's ResultHandler supplies display text and parsed type. barcodeString holds the display
	 * contents while orgString holds the raw text. With "share_copy" set, the display text is
	 * copied to the clipboard. Returns null when nothing decodes.
	 */
	public static BarInfo  decodeImg(Activity activity,Bitmap dlgImageBitmap,
			ImageScanner scanner) {
		Result rawResult = DecodeHandler.decode(dlgImageBitmap, scanner);

		if (rawResult != null) {
			Debugs.e(TAG, "decode img successed");
			ResultHandler resultHandler = ResultHandlerFactory
					.makeResultHandler(activity, rawResult);
			CharSequence changedContentsStr = resultHandler.getDisplayContents();
		
			BarInfo barInfo = new BarInfo();
			barInfo.barcodeString = changedContentsStr.toString();
			barInfo.typeString = resultHandler.getType().toString();
			barInfo.formatTypeString = rawResult.getBarcodeFormat().toString();
			barInfo.time = System.currentTimeMillis();
			barInfo.orgString=rawResult.getText();
			Debugs.e(TAG, "org text:" + rawResult.getText());
			if (MyTool.getShareBoolean(activity, "share_copy", false))
				UrlGet.ClipToBoard(activity, barInfo.barcodeString);
			return barInfo;
		} 
		return null;
	}

	
	/**
	 * Shows the progress bar, decodes the cropped bitmap on a pool thread, and maps the result to
	 * an editor in onPostExecute on the main thread.
	 */
	class DecodeAsync extends AsyncTask<Bitmap, Void, BarInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected BarInfo doInBackground(Bitmap... params) {
			// A crop result with no "data" bitmap makes this null, and the null return leads to
			// the decode_failed toast.
			Bitmap dlgBitmap = params[0];
			BarInfo info = null;
			if (dlgBitmap != null) {

				for (int i = 0; i < 1; i++) {
					info = decodeImg(mContext, dlgBitmap,scanner);
					if (info != null) {
						break;
					}
				}
			}
			return info;
		}

		@Override
		protected void onPostExecute(BarInfo result) {
			super.onPostExecute(result);
			mProgressBar.setVisibility(View.GONE);
			if (result != null) {
				int selecttype;
				// WIFI maps to Wi-Fi, SMS to SMS, ADDRESSBOOK to contact, PRODUCT or ISBN to
				// barcode, and every other type to note. For example, a decoded web address opens
				// in the note editor.
				if(result.typeString.equals(ParsedResultType.WIFI.toString()))
					selecttype=SEL_WIFI;
				else if(result.typeString.equals(ParsedResultType.SMS.toString()))
					selecttype=SEL_SMS;
				else if(result.typeString.equals(ParsedResultType.ADDRESSBOOK.toString()))
					selecttype=SEL_CONTACT;
				else if(result.typeString.equals(ParsedResultType.PRODUCT.toString())
						|| result.typeString.equals(ParsedResultType.ISBN.toString())
						)
					selecttype=SEL_BARCODE;
				else
					selecttype=SEL_NOTE;
				
				// showSelType updates mSelecttype, so the save below uses the newly chosen
				// manager.
				showSelType(selecttype, true);
				BaseTypeManage baseTypeManage = getBaseTypeManage(selecttype);
				baseTypeManage.restoreValue(result.orgString);
				
				
				
				// Stored without user confirmation. On success the detail screen opens and this
				// screen finishes without calling setResult, so the caller sees RESULT_CANCELED.
				BarInfo info = 
					getBaseTypeManage(mSelecttype).saveResult(mDbFun, mOrgInfo);

				if (!mbSenderMode && info != null) {
					MyTool.setShareInt(mContext, "share_addtype", mSelecttype);
					MyTool.setShareString(mContext, "share_add_value", "");
					MyTool.setShareInt(mContext, "share_addbacktype", -1);

				}

				if (info != null) {
					DetailActivity_.launch(mContext, info);
					finish();
				}
			} else {
				Toast.makeText(mContext, getString(R.string.decode_failed),
						Toast.LENGTH_SHORT).show();

			}
		}
	}

	DecodeAsync mDecodeAsync;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent retIntent) {

		super.onActivityResult(requestCode, resultCode, retIntent);
		// Non-OK results, including a cancelled crop or pick, are ignored.
		if (RESULT_OK != resultCode) {
			return;

		}

		switch (requestCode) {
		case REQUEST_APP:{
			String pack = retIntent.getStringExtra("extra_app");
			pack = "market://details?id=" + pack;
			Debugs.e(TAG, "pack:" + pack);
			showSelType(SEL_NOTE, true);
	    	mNoteManage.restoreValue(mNoteManage.getValue() + pack + " ");
			}
			break;
	       case REQUEST_PHOTO:
		    Uri localUri = retIntent.getData();
			// A picked image goes through cropping before decoding, the same as a shared one.
			if(localUri != null)
				cropPhoto(localUri);

			break;
		case RESULT_CROPPHOTO:
			if (retIntent == null)
				return;
			Bitmap dlgBitmap = retIntent.getExtras().getParcelable(
					"data");
			// Kept in a field so onDestroy can cancel it. THREAD_POOL_EXECUTOR runs it alongside
			// other AsyncTasks instead of queuing it on the serial default.
			mDecodeAsync = new DecodeAsync();
			mDecodeAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dlgBitmap);
			
			break;
		default:
			break;		
		}

	}

	@Override
	public void onBackPressed() {
		// Finishes directly when there is no manager or nothing changed. Otherwise it asks through
		// DLG_SAVERESULT.
		BaseTypeManage baseTypeManage=getBaseTypeManage(mSelecttype);
		if(baseTypeManage == null || !baseTypeManage.isChange()){
			finish();
		}else{
			showDialog(DLG_SAVERESULT);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id)
		{
		case DLG_SAVERESULT:{

			CtrlDialog.Builder builder = new CtrlDialog.Builder(this);
			
			// Confirm clears the draft marker and finishes, discarding the text. Cancel only
			// closes the dialog. showDialog reuses the dialog built here for later calls with the
			// same id.
			builder.setMessage(getString(R.string.delete_current_content))
			.setNegativeButton(getString(R.string.cancel),
					(dialog, which) -> dialog.dismiss()).setPositiveButton(getString(R.string.confirm),
					(dialog, which) -> {
						dialog.dismiss();

						MyTool.setShareInt(mContext, "share_addbacktype", -1);
						finish();
					});
			return builder.create();
		}
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Text watchers are removed from all five managers, and a pending decode is cancelled with
		// interruption.
		mNoteManage.removeTextWatchListener();
		mBarcodeManage.removeTextWatchListener();
		mWifiManage.removeTextWatchListener();
		mSmsManage.removeTextWatchListener();
		mContactManage.removeTextWatchListener();
		if(mDecodeAsync != null) mDecodeAsync.cancel(true);
	}

    /**
     * With an empty body and no super call, saved view state is not restored here. Typed text
     * returns through RetainInfo instead.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		// A share delivered to an existing instance is handled like the first one. getIntent()
		// still returns the original intent because setIntent is not called.
		senderAction(intent);
	}

	static{
		// Loads libiconv when the class initializes, falling back to a fixed path in the app's
		// data directory. A second failure is swallowed, leaving loadLayout's catch to deal with a
		// scanner that cannot link.
		try{
			System.loadLibrary("iconv");
		}catch(UnsatisfiedLinkError e){
			try{
				System.load("/data/data/com.pridelin.barcode/lib/libiconv.so");
			}catch(UnsatisfiedLinkError ex){
				
			}
		}
	}
}
