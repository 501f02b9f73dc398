/*
 * Lets the user pick a logo for a barcode's QR image, previews the result and hands it back to the
 * caller. launch passes the BarInfo, the AdditonInfo and the PNG bytes of the current image to
 * this screen. findView restores state from a retained snapshot after a configuration change, or
 * otherwise from the intent and the database; it fills both icon lists and either shows the image
 * at once or starts EncodeAsync. Picking an icon in either list refreshes the other list, then
 * either overlays the logo on mQrNoLogoBitmap or encodes first when that bitmap is missing.
 * saveData records the choice through DbFun and returns the image, or the screen finishes with the
 * cancel result set in onCreate.
 */
package com.pridelin.barcode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.result.ParsedResultType;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.ctrl.IconSelectView;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.dialog.ImageSelectDialog;
import com.pridelin.barcode.helper.CreateDCode;
import com.pridelin.barcode.member.AdditonInfo;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.member.CustomLogoInfo;
import com.pridelin.barcode.member.QrInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AddIconActivity extends BaseActivity implements View.OnClickListener{
	Activity mContext;
	/**
	 * Request codes for the camera and the content picker; onActivityResult tells the two replies
	 * apart by these.
	 */
	static final int RESULT_GET_PHOTO_BY_CAMERA = 134;
	static final int RESULT_GET_PHOTO_BY_NATIVE = 135;
	TextView mConfirmTextView;
	TextView mMaskTextView;
	TextView mEncodeFailedTextView;
	/**
	 * True only when the current logo differs from mLastLogoString. checkChange recomputes it, so
	 * picking the starting logo again clears it, and saveData returns nothing while it is false.
	 */
	boolean mbChange = false;
	boolean mbDefaultMode = true;

	BarInfo mBarInfo;
	AdditonInfo mAdditonInfo;
	/**
	 * The image on screen, with any logo applied. mQrNoLogoBitmap holds the plain code that
	 * combinLogo draws the logo onto; it is not retained across rotation, so the first pick after
	 * a rotation encodes again.
	 */
	Bitmap mQrImageBitmap;
	Bitmap mQrNoLogoBitmap;
	ArrayList<String> mDefaultArrayList;
	ArrayList<CustomLogoInfo> mCustomArrayList;
	public static final String RESULT_IMAGE = "result_image";
	public static final String RESULT_BARINFO = "result_barinfo";
	public static final String RESULT_ADDTION = "result_addtion";
	public static final String RESULT_NULL_LOGO = "null_logo";
	public static final String RESULT_CANCEL_CUSTOM = "result_cancel_custom";
	public static final String RESULT_CANCEL_ADDTIONID = "result_cancel_addtionId";

	/**
	 * Logo string the screen opened with. It is kept through rotation so that the comparison in
	 * checkChange and saveData still uses the original logo.
	 */
	String mLastLogoString;
	int mLastSelect;
	DbFun mDbFun;
	private final static String EXTRA_INFO = "barinfo";
	private final static String EXTRA_ADDITION = "addition";
	private final static String EXTRA_QRIMAGE = "qrimage";

	Button mLeftTab;
	Button mRightTab;
	IconSelectView mDefalutIconSelectView;
	IconSelectView mCustomIconSelectView;
	ProgressBar mProgressBar;
	ImageView mShowImageView;
	EncodeAsync mEncodeAsync;

	/**
	 * Starts this screen for a result; the caller gets the reply under request code what.
	 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance that is already on the back stack.
	 */
	public static void launch(Activity context ,BarInfo barInfo, Bitmap originQrimage ,AdditonInfo addition, int what) {
		Intent intent = new Intent();
		intent.setClass(context, AddIconActivity.class);	
		intent.putExtra(AddIconActivity.EXTRA_INFO, barInfo);
		intent.putExtra(AddIconActivity.EXTRA_ADDITION, addition);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The bitmap travels as PNG bytes and is decoded in findView; without a bitmap no bytes are
		// put in and the screen starts with no image.
		if(originQrimage!=null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			originQrimage.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] data= baos.toByteArray();
			intent.putExtra(AddIconActivity.EXTRA_QRIMAGE, data);
		}
		context.startActivityForResult(intent, what);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, so back, the title back button and a save with nothing changed
		// all report RESULT_CANCELED.
		this.setResult(RESULT_CANCELED);
		mContext=this;
		// Window features must be requested before setContentView, which loadLayout calls next.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		loadLayout();
	}

	private void loadLayout(){
		// Landscape uses its own layout; portrait and an undefined orientation both use the
		// portrait layout.
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
			setContentView(R.layout.addiconactivity_land);
		else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
			setContentView(R.layout.addiconactivity);
		else  	setContentView(R.layout.addiconactivity);
		findView();
	}

	/**
	 * mLastLogoString must be set before this runs; findView sets it before any encode can start
	 * or any icon callback can fire.
	 */
	private void checkChange(String logoString) {
		if (!mLastLogoString.equals(logoString)) {
			Debugs.e("stra","logo change");
			mbChange = true;
		} else {
			Debugs.e("stra","logo not change");
			mbChange = false;
		}
	}

	/**
	 * Because changeBitmapStyle runs first, for QR types the image is rebuilt from
	 * mAdditonInfo.logoString. Only for PRODUCT and ISBN does a bitmap already built by combinLogo
	 * reach the view unchanged.
	 */
	private void setBitmap() {
		changeBitmapStyle();
		mShowImageView.setImageBitmap(mQrImageBitmap);
	}

	/**
	 * Builds the styled QR image directly into mQrImageBitmap. PRODUCT and ISBN codes are skipped,
	 * so their image comes only from generateEncodeImg.
	 */
	private void changeBitmapStyle(){
		boolean isIcon =false;
		if (!mBarInfo.typeString.equals(ParsedResultType.PRODUCT
				.toString()) && !mBarInfo.typeString.equals(ParsedResultType.ISBN.toString())) {
			try {
				// radioProgress chooses the module style, and (100 - p) / 100 sets its strength.
				// For example p = 80 gives dot style at 0.2, p = 20 gives smooth style at 0.8, and
				// exactly 50 gives the plain code.
				if(mAdditonInfo.radioProgress > 50){
					mQrImageBitmap = CreateDCode.CreateQRCodeDot(mBarInfo.orgString, (100-mAdditonInfo.radioProgress)*1.0f/100, new int[]{ EncodeActivity.QR_IMG_WIDTH,EncodeActivity.QR_IMG_WIDTH }, 
							new int[]{mAdditonInfo.forgourndColor,mAdditonInfo.backGoundColor,mAdditonInfo.jbColor , mAdditonInfo.ptColor},55);
				}else 	if(mAdditonInfo.radioProgress < 50){
					mQrImageBitmap = CreateDCode.CreateQRCodeSmooth(mBarInfo.orgString, (100-mAdditonInfo.radioProgress)*1.0f/100, new int[]{ EncodeActivity.QR_IMG_WIDTH,EncodeActivity.QR_IMG_WIDTH }, 
							new int[]{mAdditonInfo.forgourndColor,mAdditonInfo.backGoundColor,mAdditonInfo.jbColor , mAdditonInfo.ptColor},55);
				}else{
					mQrImageBitmap  = CreateDCode.CreateQRCode(mBarInfo.orgString, new int[]{ EncodeActivity.QR_IMG_WIDTH,EncodeActivity.QR_IMG_WIDTH }, 
							new int[]{mAdditonInfo.forgourndColor,mAdditonInfo.backGoundColor,mAdditonInfo.jbColor , mAdditonInfo.ptColor},55);
				}
				Bitmap logoBitmap=null;
				if(!TextUtils.isEmpty(mAdditonInfo.logoString)){
					logoBitmap=UrlGet.getImage(mContext, mAdditonInfo.logoString);
					// A logo string made only of digits is passed to combineBitmap as an icon, and
					// any other string as an image.
					if(TextUtils.isDigitsOnly(mAdditonInfo.logoString))
						isIcon=true;
				}
				mQrImageBitmap = UrlGet.combineBitmap(mQrImageBitmap,logoBitmap, EncodeActivity.QR_IMG_ICON,EncodeActivity.QR_IMG_ICON, isIcon);

			} catch (Exception e) {
				// If styled encoding throws, the screen falls back to the generic encoder and
				// stores its bitmap as the plain image, or null when it returns nothing.
				QrInfo qrinfo = EncodeActivity.generateEncodeImg(mContext, EncodeActivity.QR_IMG_WIDTH, mBarInfo, mAdditonInfo, true, true, null);
				mQrNoLogoBitmap = qrinfo ==null? null: qrinfo.qrBitmap;
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Records the new logo in mAdditonInfo before drawing, so later rebuilds and saveData use it.
	 * setBitmap then shows the result.
	 */
	private void combinLogo(String strlogo) {
		checkChange(strlogo);
		Bitmap logoBitmap=null;
		boolean isIcon =false;
		mAdditonInfo.logoString=strlogo;
		logoBitmap=UrlGet.getImage(mContext, mAdditonInfo.logoString);
		if(TextUtils.isDigitsOnly(mAdditonInfo.logoString))
			isIcon=true;
		mQrImageBitmap = UrlGet.combineBitmap(mQrNoLogoBitmap,logoBitmap, EncodeActivity.QR_IMG_ICON,EncodeActivity.QR_IMG_ICON, isIcon);
		setBitmap();
	}

	/**
	 * Cancels the previous task so its late result is not applied. The tasks run on the thread
	 * pool, so an older one may still be running in the background.
	 */
	private void startEncode(boolean combine ,String logoString) {
		if (mEncodeAsync != null && !mEncodeAsync.isCancelled()) {
			mEncodeAsync.cancel(true);
		}
		mEncodeAsync = new EncodeAsync(combine);
		mEncodeAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, logoString);
	}

	/**
	 * A logo can only be overlaid once a plain bitmap exists. Without one, the screen encodes
	 * first and EncodeAsync applies the logo when it finishes.
	 */
	private void setImageByLogoName(String value){
		if(mQrNoLogoBitmap==null){
			startEncode(true,value);
		}else
			combinLogo(value);
	}


	private void findView() {
		mDbFun = new DbFun(mContext);
		// The empty first entry stands for "no logo"; the other names are handed to the select
		// view as they are.
		String[] defaultLogos = { "", "boy_l", "girl_l", "heart_l", "weixin_l","callme_l", "email_l", "laba_l", "sms_l", "wifi_l"};
		mDefaultArrayList = UrlGet.stringsToArraylist(defaultLogos);
		mMaskTextView = findViewById(R.id.addicon_mask);
		mEncodeFailedTextView = findViewById(R.id.addicon_failed);
		mProgressBar = findViewById(R.id.addicon_progress);
		mConfirmTextView = findViewById(R.id.tv_other_title_config);
		mConfirmTextView.setText(R.string.save);
		mConfirmTextView.setVisibility(View.VISIBLE);
		mShowImageView = findViewById(R.id.addicon_image);
		mDefalutIconSelectView = findViewById(R.id.addicon_defaultContainer);
		mDefalutIconSelectView.setCallBack(new IconSelectView.IconSelectedCallBack() {

			@Override
			public void reset() {
			}

			@Override
			public void iconSelected(String value) {
				Debugs.e("stra","goto refresh custom");
				// Keeps the two lists in step, so the custom list marks the same selection.
				mCustomIconSelectView.refresh(value);
				setImageByLogoName(value);
			}

			@Override
			public void removeString(String value) {
			}
		});
		mCustomIconSelectView = findViewById(R.id.addicon_customContainer);
		mCustomIconSelectView.setCallBack(new IconSelectView.IconSelectedCallBack() {

			@Override
			public void reset() {
			}

			@Override
			public void iconSelected(String value) {
				// This entry opens the image source dialog instead of selecting a logo.
				if ("ic_addpic_pic".equals(value)) {
					selectImage();
				} else {
					Debugs.e("stra","goto refresh default");
					mDefalutIconSelectView.refresh(value);
					setImageByLogoName(value);
				}
			}

			@Override
			public void removeString(String value) {
				removeItem(value);
			}
		});
		View backView = findViewById(R.id.iv_other_title_back);
		TextView title = findViewById(R.id.tv_other_title_name);
		title.setText(R.string.toast_encode_logo);
		mLeftTab = findViewById(R.id.addicon_tab_default);
		mRightTab = findViewById(R.id.addicon_tab_custom);
		mLeftTab.setOnClickListener(this);
		mRightTab.setOnClickListener(this);
		mConfirmTextView.setOnClickListener(this);
		backView.setOnClickListener(this);
		RetainInfo retainInfo = null;
		// After a rotation the snapshot replaces the intent and database reads, so unsaved picks
		// and the custom list survive.
		if (getLastCustomNonConfigurationInstance() != null) {
			retainInfo = (RetainInfo) getLastCustomNonConfigurationInstance();
			mBarInfo = retainInfo.barInfo;
			mAdditonInfo = retainInfo.additionInfo;
			mQrImageBitmap = retainInfo.qrbitmap;
			mbDefaultMode=retainInfo.bMode;
			mbChange = retainInfo.bChange;
			mCustomArrayList = retainInfo.customLogoInfos;
		} else {
			// The custom list is ordered as the add entry, an empty no-logo entry, the saved
			// pictures from the database, then the edit entry.
			String[] custominfo = {"ic_addpic_pic", "", "ic_edit_pic"};
			CustomLogoInfo info = new CustomLogoInfo();
			info.nameString = custominfo[0];
			CustomLogoInfo info1 = new CustomLogoInfo();
			info1.nameString = custominfo[1];
			CustomLogoInfo info2 = new CustomLogoInfo();
			info2.nameString = custominfo[2];
			mCustomArrayList = new ArrayList<CustomLogoInfo>();
			mCustomArrayList.add(info);
			mCustomArrayList.add(info1);
			mCustomArrayList.addAll(mDbFun.selectAllCustomPic());
			mCustomArrayList.add(info2);

			Intent intent = getIntent();
			mBarInfo = intent.getParcelableExtra(EXTRA_INFO);
			mAdditonInfo = intent.getParcelableExtra(EXTRA_ADDITION);
			byte[] bytes = intent.getByteArrayExtra(EXTRA_QRIMAGE);
			mQrImageBitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			// A digits-only logo opens on the custom tab, and any other non-empty logo opens on
			// the default tab. With no logo, the default tab opens.
			if(mAdditonInfo!=null&&!TextUtils.isEmpty(mAdditonInfo.logoString))
				mbDefaultMode = !TextUtils.isDigitsOnly(mAdditonInfo.logoString);
			else mbDefaultMode=true;
		}

		// performClick goes through onClick, which also sets the tab backgrounds and which list is
		// visible.
		if(mbDefaultMode)
			mLeftTab.performClick();
		else 
			mRightTab.performClick() ;

		String strlogo = "";

		if(mAdditonInfo!=null&&!TextUtils.isEmpty(mAdditonInfo.logoString))
		strlogo = mAdditonInfo.logoString;

		if(retainInfo == null)
			mLastLogoString = strlogo;
		else 
			mLastLogoString = retainInfo.lastLogoString;
		
		mDefalutIconSelectView.setSource(UrlGet.stringsToArraylist(defaultLogos), strlogo, true);
		mCustomIconSelectView.setSourceb(mCustomArrayList, strlogo , false);

		// An existing logo, or restored state, means the image can be drawn at once. Otherwise a
		// plain encode with an empty logo runs, and mAdditonInfo must first be non-null for
		// changeBitmapStyle.
		if (((mAdditonInfo!=null)&&!TextUtils.isEmpty(mAdditonInfo.logoString))||retainInfo!=null) {
			setBitmap();
			mMaskTextView.setVisibility(View.GONE);
		} else{
			if(mAdditonInfo==null){
				mAdditonInfo = new AdditonInfo();
			}
			startEncode(false , "");
		}
	}

	private void addCustomItem(String value) {
		// Stops an empty file name from reaching the database or the list.
		if (TextUtils.isEmpty(value)) {
			Toast.makeText(mContext, "add customItem is null,focus ", Toast.LENGTH_SHORT).show();
			return;
		}
		mDbFun.addCustomPic(mContext, value);
		mCustomIconSelectView.addItem(value);
	}

	private void removeItem(String value) {
		if (TextUtils.isEmpty(value))
			return;
		CustomLogoInfo info = null;
		// Finds the first entry with that name. If there is none, remove(null) leaves the list as
		// it is, but the file and the database row are still deleted.
		for (int i = 0; i < mCustomArrayList.size(); i++) {
			CustomLogoInfo info1 = mCustomArrayList.get(i);
			if (info1.nameString.equals(value)) {
				info = info1;
				break;
			}
		}
		mCustomArrayList.remove(info);
		UrlGet.deleteImageFile(value);
		mDbFun.deleteCustomPic(value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addicon_tab_custom:
			mbDefaultMode = false;
			mDefalutIconSelectView.setVisibility(View.INVISIBLE);
			mCustomIconSelectView.setVisibility(View.VISIBLE);
			mRightTab.setBackgroundResource(R.drawable.addicon_tabselect_btn);
			mLeftTab.setBackgroundResource(R.drawable.addicon_tabnormal_btn);
			break;
		case R.id.addicon_tab_default:
			mbDefaultMode = true;
			mDefalutIconSelectView.setVisibility(View.VISIBLE);
			mCustomIconSelectView.setVisibility(View.INVISIBLE);
			mRightTab.setBackgroundResource(R.drawable.addicon_tabnormal_btn);
			mLeftTab.setBackgroundResource(R.drawable.addicon_tabselect_btn);
			break;
		case  R.id.iv_other_title_back:
			finish();
			break;
		case R.id.tv_other_title_config:
			saveData();
			break;
		}
	}

	/**
	 * 添加记录并返回
	 */
	private void saveData(){
		if ((mAdditonInfo != null) && (mAdditonInfo.logoString != null)&&(mQrImageBitmap!=null)&&mbChange) {
			Debugs.e("sar","save data");
			// The database is written only when the logo differs from the starting one. A barcode
			// with no addition record gets a new row, and its id is stored in BarInfo and linked
			// in the item table; otherwise the existing row is updated.
			if (!mLastLogoString.equals(mAdditonInfo.logoString)) {
				if (TextUtils.isEmpty(mBarInfo.addtionString)){
					long additionId = mDbFun.addAddtion(mContext, mAdditonInfo);
					mBarInfo.addtionString = String.valueOf(additionId);
					// update item in barInfo
					mDbFun.updateItemOfAddion(mBarInfo, additionId);
					
				} else  {
					mDbFun.updateAddtion(mContext,mAdditonInfo,
							mBarInfo.addtionString);
				}
			}
			Intent intent = new Intent();
			if(mQrImageBitmap!=null){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				mQrImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] data= baos.toByteArray();
				intent.putExtra(RESULT_IMAGE, data);
			}
			// Tells the caller whether the chosen logo was empty, that is, whether the code now
			// has no logo.
			intent.putExtra(RESULT_NULL_LOGO, TextUtils.isEmpty(mAdditonInfo.logoString));
			intent.putExtra(RESULT_BARINFO, mBarInfo);
			intent.putExtra(RESULT_ADDTION, mAdditonInfo);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the custom tab, back first leaves edit mode and consumes the key. A second back
		// finishes the screen with the result set so far.
		if (keyCode == KeyEvent.KEYCODE_BACK && !mbDefaultMode) {
			if (mCustomIconSelectView.getEditMode()) {
				mCustomIconSelectView.setEditMode(false);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void selectImage() {
		ImageSelectDialog dialog = new ImageSelectDialog(this);
		dialog.setSelectImageListener(new ImageSelectDialog.SelectImageListener() {
			@Override
			public void selectTakePhoto() {
				doTakePhoto();
			}

			@Override
			public void selectImageFromLocal() {
				doSelectImageFromLocal();
			}
		});
		dialog.show();
	}

	private void doSelectImageFromLocal() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		Intent wrapperIntent = Intent.createChooser(intent,getString(R.string.choose_image));
		try {
			startActivityForResult(wrapperIntent, RESULT_GET_PHOTO_BY_NATIVE);
		} catch (Exception e) {
			Toast.makeText(mContext, getString(R.string.not_found_app), Toast.LENGTH_SHORT).show();
		}
	}

	protected void doTakePhoto() {
		try {
			// Without an output Uri, the camera returns a small bitmap in the "data" extra, which
			// onActivityResult reads.
			Intent intent  =  new  Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, RESULT_GET_PHOTO_BY_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, getString(R.string.not_found_camera),Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks do nothing. Both sources save the bitmap through saveImage2 and add the
		// returned file name to the database and the custom list; an IOException is only printed.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RESULT_GET_PHOTO_BY_CAMERA:
				if (requestCode == RESULT_GET_PHOTO_BY_CAMERA) {
					Bundle bundle = data.getExtras();
					Bitmap bmp = bundle.getParcelable("data");
					String fileName;
					try {
						fileName = UrlGet.saveImage2(mContext, bmp);
						addCustomItem(fileName);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case RESULT_GET_PHOTO_BY_NATIVE:
				Uri uri = data.getData();
				if (uri != null) {
					try {
						Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
						String savedFile = UrlGet.saveImage2(mContext, bmp);
						addCustomItem(savedFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Snapshot handed to the next instance on a configuration change. mQrNoLogoBitmap and the
		// running task are not included.
		RetainInfo retainInfo = new RetainInfo();
		retainInfo.additionInfo = mAdditonInfo;
		retainInfo.barInfo = mBarInfo;
		retainInfo.qrbitmap = mQrImageBitmap;
		retainInfo.customLogoInfos = mCustomArrayList;
		retainInfo.lastLogoString = mLastLogoString;
		retainInfo.bChange = mbChange;
		retainInfo.bMode = mbDefaultMode;
		return retainInfo;
	}

	class RetainInfo {
		BarInfo barInfo;
		AdditonInfo additionInfo;
		Bitmap qrbitmap;
		ArrayList<CustomLogoInfo> customLogoInfos;
		String lastLogoString;
		boolean bChange;
		boolean bMode;//true when the default tab is selected
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch-up that reaches the activity on the custom tab leaves edit mode.
		if((event.getAction() == MotionEvent.ACTION_UP)&&!mbDefaultMode){
			mCustomIconSelectView.setEditMode(false);
		}
		return super.onTouchEvent(event);
	}
	
	class EncodeAsync extends AsyncTask<String, Void, Bitmap> {
		/**
		 * When true, onPostExecute overlays cLogoString once encoding ends; findView passes false
		 * for its first plain encode.
		 */
		boolean cbCombin;
		String cLogoString; 
		public EncodeAsync(boolean combine){
			cbCombin = combine;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);  
			// Keeps a superseded task from touching the views.
			if (isCancelled())
				return;
			Debugs.e("star", "aaaaaaa encode");
			checkChange(cLogoString);
			mMaskTextView.setVisibility(View.GONE);
			// setBitmap runs changeBitmapStyle again on the UI thread. A null image afterwards
			// shows the failure text and leaves the mask up.
			setBitmap();
			mProgressBar.setVisibility(View.GONE);
			if (mQrImageBitmap ==  null) {
				mEncodeFailedTextView.setVisibility(View.VISIBLE);
				mMaskTextView.setVisibility(View.VISIBLE);
			}
			if(cbCombin){
			combinLogo(cLogoString);
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
			mMaskTextView.setVisibility(View.VISIBLE);	
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// The task works by filling fields rather than by returning a bitmap: the logo is kept
			// for onPostExecute, and the plain or styled image is written into the activity's
			// bitmaps.
			cLogoString=params[0];
			if(mBarInfo.typeString.equals(ParsedResultType.PRODUCT.toString())||
					mBarInfo.typeString.equals(ParsedResultType.ISBN.toString())){
					QrInfo qrInfo = EncodeActivity.generateEncodeImg(mContext, EncodeActivity.QR_IMG_WIDTH, mBarInfo, mAdditonInfo, true, true, null);
					mQrNoLogoBitmap = qrInfo ==null?null: qrInfo.qrBitmap;	
			}else{	
				changeBitmapStyle();
			}
		// Whichever branch ran, the shown image becomes the plain bitmap, and null is returned
		// because onPostExecute reads the fields.
		mQrImageBitmap=mQrNoLogoBitmap;
			return null;
		}
	}
}
