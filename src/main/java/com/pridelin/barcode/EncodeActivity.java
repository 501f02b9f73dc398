/*
 * Shows a generated QR code or product barcode for the BarInfo handed in by launch, and lets the
 * user add a title, open the color, logo and border screens, and share or save the image. Encoding
 * runs in EncodeAsync: its background step loads the AdditonInfo from DbFun and calls
 * generateEncodeImg, and its UI step calls setimage, which adds the logo and restyles the QR
 * through CreateDCode. The current image lives in the static mQrImageBitmap, which encoding,
 * restyling and the results of the sub-screens all replace. A configuration change carries state
 * across in RetainInfo. Leaving through back or the back button runs saveData, which writes a
 * changed title to the database and may return the new addition id.
 */
package com.pridelin.barcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.pridelin.barcode.adapter.HistoryAdapter;
import com.pridelin.barcode.base.permission.MyPermissionUtil;
import com.pridelin.barcode.base.utils.MyUtil;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.dialog.MoreTypeDlg;
import com.pridelin.barcode.dialog.MoreTypeDlg.SaveModeListener;
import com.pridelin.barcode.encode.QRCodeEncoder;
import com.pridelin.barcode.helper.CreateDCode;
import com.pridelin.barcode.helper.EanHelper;
import com.pridelin.barcode.member.AdditonInfo;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.member.QrInfo;

public class EncodeActivity extends BaseActivity implements OnClickListener,
		OnLongClickListener {
	/**
	 * Set in onCreate before loadLayout, because findView builds DbFun and closes the keyboard
	 * with it.
	 */
	Activity mContext;
	boolean mbHasAddtion = false;
	/**
	 * Public static and written only by createLogoQrImage in this class.
	 */
	public static Bitmap lastBitmap;
	/**
	 * Request code for AddColorActivity, matched in onActivityResult; REQUEST_ADDICON and
	 * REQUEST_BORDER do the same for the logo and border screens.
	 */
	static final int REQUEST_ADDCOLOR = 2222;
	/**
	 * Side in pixels of the square QR bitmaps, both from encoding and from CreateDCode, and the
	 * width that product barcodes are scaled to.
	 */
	public final static int QR_IMG_WIDTH = 400;
	/**
	 * Width and height given to combineBitmap for the logo placed on the code.
	 */
	public final static int QR_IMG_ICON = 104;
	public static final int REQUEST_ENCODE = 111;
	private static final String TAG = "encodeactivity";
	RelativeLayout mCenterLayout;
	EditText mTitleEditText;
	RelativeLayout mTopContainer;
	LinearLayout mBottomContainer;
	static final int REQUEST_ADDICON = 3333;
	static final int REQUEST_BORDER = 4444;
	private View padding;
	/**
	 * Key of the result extra that carries mBarInfo.addtionString back to the caller, set in
	 * saveData.
	 */
	public static final String RESULT_ENCODE = "result_encode";
	ProgressBar mProgressBar;
	String mTitleString;
	ImageView mEncodeImageView;

	/**
	 * The image on screen, passed to the color, logo and border screens and replaced by their
	 * results; cleared in onDestroy.
	 */
	public static Bitmap mQrImageBitmap;
	private static final String EXTRA_INFO = "extra_info";
	BarInfo mBarInfo;
	AdditonInfo mAdditonInfo;
	/**
	 * Toggled by taps in onTouchEvent and kept across configuration changes through RetainInfo.
	 */
	boolean mbHideOthers;
	/**
	 * Set once EncodeAsync has finished, even when the image is null; on recreation it decides
	 * between reusing the retained image and encoding again.
	 */
	boolean mbSuccess = false;
	DbFun mDbFun;
	private MyPermissionUtil mPermissionUtil;

	/**
	 * The caller receives RESULT_ENCODE only when saveData gave the code a new addition id.
	 */
	public static void launch(final Activity activity, final BarInfo barInfo,
			int requestcode) {
		final Intent intent = new Intent();
		intent.setClass(activity, EncodeActivity.class);
		intent.putExtra(EXTRA_INFO, barInfo);
		activity.startActivityForResult(intent, requestcode);
	}

	@Override
	protected void onDestroy() {
		// Drops the static reference so the image does not outlive the activity.
		mQrImageBitmap = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = EncodeActivity.this;
		getWindow().setFormat(PixelFormat.RGBA_8888);

		loadLayout();

		mPermissionUtil = new MyPermissionUtil(this, null);

	}

	private void loadLayout() {
		// Landscape gets its own layout; portrait and any other orientation use the default one.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.encodeacitivty_land);

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.encodeacitivty);

		}
		else{
			setContentView(R.layout.encodeacitivty);
		}

		findView();
	}

	private void findView() {

		// Built here because both EncodeAsync and saveData read it.
		mDbFun = new DbFun(mContext);

		Intent intent = getIntent();
		if (intent == null)
			finish();
		// Everything below, including the button choice and the encoding, depends on this BarInfo.
		mBarInfo = intent.getParcelableExtra(EXTRA_INFO);

		padding = findViewById(R.id.padding);

		mProgressBar = findViewById(R.id.encode_progress);
		mCenterLayout = findViewById(R.id.encode_centerContainer);
		mTitleEditText = findViewById(R.id.encode_title);
		mTopContainer = findViewById(R.id.include_title);
		mBottomContainer = findViewById(R.id.bottom_container);

		ImageView button_changeBorder = findViewById(R.id.encode_btn_borderchange);
		ImageView button_title = findViewById(R.id.encode_btn_title);
		View button_color = findViewById(R.id.encode_btn_color);
		View button_logo = findViewById(R.id.encode_btn_logo);
		View button_share = findViewById(R.id.encode_btn_share);
		View button_save = findViewById(R.id.encode_btn_save);
		View btnBack = findViewById(R.id.iv_other_title_back);

		// Product and ISBN codes get the title button and no border-style button; every other type
		// gets the reverse.
		if (EanHelper.isCorrectProductFormat(mBarInfo)) {
			button_changeBorder.setVisibility(View.GONE);
			button_title.setVisibility(View.VISIBLE);
		} else {
			button_changeBorder.setVisibility(View.VISIBLE);
			button_title.setVisibility(View.GONE);
		}
		

		mEncodeImageView = findViewById(R.id.encode_image);
		mEncodeFailedTextView = findViewById(R.id.encode_failed);

		btnBack.setOnClickListener(this);
		button_title.setOnClickListener(this);
		button_color.setOnClickListener(this);
		button_logo.setOnClickListener(this);
		button_share.setOnClickListener(this);
		button_save.setOnClickListener(this);
		button_changeBorder.setOnClickListener(this);
		button_title.setOnLongClickListener(this);
		button_color.setOnLongClickListener(this);
		button_logo.setOnLongClickListener(this);
		button_share.setOnLongClickListener(this);
		button_save.setOnLongClickListener(this);
		button_changeBorder.setOnLongClickListener(this);

		// The editor action only closes the keyboard and consumes the event.
		mTitleEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				UrlGet.closeKeyboard(mContext, mTitleEditText);

				return true;
			}
		});

		mbHideOthers = false;
		// After a configuration change the retained state is reused only if encoding had finished;
		// otherwise encoding starts again. The empty string argument is never read by
		// doInBackground.
		if (getLastCustomNonConfigurationInstance() != null) {

			RetainInfo retainInfo = (RetainInfo) getLastCustomNonConfigurationInstance();
			if (retainInfo.hasSuccess) {
				mbSuccess = retainInfo.hasSuccess;
				mbHideOthers = retainInfo.bHideOther;
				mAdditonInfo = retainInfo.additonInfo;
				mbHasAddtion = retainInfo.hasAddtion;
				mQrImageBitmap = retainInfo.qrBitmap;
				mTitleString = retainInfo.titleString;
				// setimage rebuilds the logo and style from the restored mAdditonInfo, and
				// hideOthers restores the hidden state without animating.
				setimage();
				hideOthers(mbHideOthers, false);
			} else {
				new EncodeAsync()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

			}
		} else
			new EncodeAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					"");

		// After 300 ms focus moves from the title to the center area, so the screen does not open
		// with the title focused.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mTitleEditText.clearFocus();
				mCenterLayout.requestFocus();
			}
		}, 300);
		// The hint is cleared while the title is being edited and comes back when focus leaves.
		mTitleEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Debugs.e("star", "has focus");
					mTitleEditText.setHint("");
				} else {
					Debugs.e("star", "has not focus");
					mTitleEditText.setHint(R.string.encode_title_hint);
					mTitleEditText.invalidate();
				}
			}
		});
		mTitleEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				Debugs.e("star", arg0.toString());

				// Line breaks are removed before measuring, and the limit is the big image
				// dimension, so the title is never wider than the image.
				String titleString = arg0.toString().replaceAll("\r\n", "")
						.replaceAll("\n", "");
				int maxTextWidth = getResources().getDimensionPixelSize(
						R.dimen.encode_img_big);
				int length;

				// cut the title back until it fits the image width
				if (UrlGet.stringOutOfWidth(mTitleEditText,
						titleString.toString(), maxTextWidth)) {

					length = titleString.length();
					// Tries ever shorter prefixes and keeps the first one that fits. For example,
					// a 20-character title that overflows is tested at 19, 18 and so on; if 16
					// fits it is set with the cursor at 16. The setText call runs this watcher
					// again, but the new text fits, so nothing more is cut.
					for (int i = length - 1; i < length; i--) {

						CharSequence tempStr = titleString.subSequence(0, i);

						if (!UrlGet.stringOutOfWidth(mTitleEditText,
								tempStr.toString(), maxTextWidth)) {

							mTitleEditText.setText(tempStr);
							mTitleEditText.setSelection(i);
							return;
						}

					}
				}

			}
		});

		TextView tv = findViewById(R.id.tv_other_title_name);
		if(isProductOrIsbn()){
			tv.setText(getString(R.string.barcode_title_show));
		}else{
			tv.setText(getString(R.string.qr_titile_show));
		}
	}

	/**
	 * For product and ISBN codes the view height follows the bitmap's aspect ratio at the big
	 * width. For example, a width of 300 px and a 400x246 bitmap give a height of 300*246/400 =
	 * 184 px.
	 */
	private void setimage() {
		float bitmapwidth = mContext.getResources().getDimension(
				R.dimen.encode_img_big);
		if (mQrImageBitmap != null&&isProductOrIsbn()) {
			LayoutParams lp = (LayoutParams) mEncodeImageView.getLayoutParams();
			lp.height = (int) (bitmapwidth * 1.0f * mQrImageBitmap.getHeight() / mQrImageBitmap
					.getWidth());
			mEncodeImageView.setLayoutParams(lp);
		}

		mTitleEditText.setText(mTitleString);
		mTitleEditText.setSelected(false);
		// Reads mAdditonInfo.logoString, so mAdditonInfo must already be set; EncodeAsync makes
		// sure it is never null.
		createLogoQrImage();

		if (mQrImageBitmap != null) {
			setBottomEnable(true);
			mTitleEditText.setVisibility(View.VISIBLE);
			mEncodeImageView.setImageBitmap(mQrImageBitmap);
		} else {
			setBottomEnable(false);
			mEncodeFailedTextView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Adds the logo to the encoded image; a logo string made only of digits is passed as a
	 * resource icon.
	 */
	private void createLogoQrImage() {
		Bitmap bitmap = UrlGet.getImage(mContext, mAdditonInfo.logoString);
		boolean isResourceIcon = TextUtils.isDigitsOnly(mAdditonInfo.logoString);
		mQrImageBitmap = UrlGet.combineBitmap(mQrImageBitmap, bitmap,
				QR_IMG_ICON, QR_IMG_ICON, isResourceIcon);
		// lastBitmap holds the logo-combined image from before the dot or smooth restyle, or null
		// when the encode failed.
		lastBitmap = mQrImageBitmap == null ? null : Bitmap.createBitmap(mQrImageBitmap);
		changeBitmapStyle();
	}

	/**
	 * Leaves product and ISBN barcodes unchanged. Other codes are drawn again from orgString with
	 * radioProgress choosing the style: above 50 gives the dot style, below 50 gives the smooth
	 * style, and exactly 50 gives the plain one. The ratio passed is (100 - radioProgress) / 100,
	 * so 70 gives 0.3 and 30 gives 0.7.
	 */
	private void changeBitmapStyle() {
		if(mBarInfo.typeString.equals(ParsedResultType.PRODUCT.toString())||mBarInfo.typeString.equals(ParsedResultType.ISBN.toString())){
			 
		}else{
			try {
				if (mAdditonInfo.radioProgress > 50) {

					mQrImageBitmap = CreateDCode.CreateQRCodeDot(
							mBarInfo.orgString, (100.0f - mAdditonInfo.radioProgress
									* 1.0f) / 100.0f * 1.0f, new int[] {QR_IMG_WIDTH, QR_IMG_WIDTH},
							new int[] { mAdditonInfo.forgourndColor,
									mAdditonInfo.backGoundColor,
									mAdditonInfo.jbColor, mAdditonInfo.ptColor },
							55);

				} else if (mAdditonInfo.radioProgress < 50) {

					mQrImageBitmap = CreateDCode.CreateQRCodeSmooth(
							mBarInfo.orgString, (100.0f - mAdditonInfo.radioProgress
									* 1.0f) / 100.0f * 1.0f, new int[] {QR_IMG_WIDTH, QR_IMG_WIDTH},
							new int[] { mAdditonInfo.forgourndColor,
									mAdditonInfo.backGoundColor,
									mAdditonInfo.jbColor, mAdditonInfo.ptColor },
							55);

				} else {

					mQrImageBitmap = CreateDCode.CreateQRCode(
							mBarInfo.orgString, new int[] {QR_IMG_WIDTH, QR_IMG_WIDTH},
							new int[] { mAdditonInfo.forgourndColor,
									mAdditonInfo.backGoundColor,
									mAdditonInfo.jbColor, mAdditonInfo.ptColor },
							55);

				}
				
				// The freshly drawn code carries no logo, so the logo is combined again; when
				// logoString is empty a null logo is passed.
				Bitmap logoBitmap = null;
				boolean isResourceIcon = false;
				if(!TextUtils.isEmpty(mAdditonInfo.logoString)){
					logoBitmap = UrlGet.getImage(mContext, mAdditonInfo.logoString);
					isResourceIcon = TextUtils.isDigitsOnly(mAdditonInfo.logoString);
				}
				
				mQrImageBitmap = UrlGet.combineBitmap(mQrImageBitmap, logoBitmap,
						QR_IMG_ICON, QR_IMG_ICON,
						isResourceIcon);
		} catch (Exception e) {
			// After an exception mQrImageBitmap keeps whichever image was assigned last in this
			// method or in createLogoQrImage.
			e.printStackTrace();
		}
		}
		

	}

	TextView mEncodeFailedTextView;

	/**
	 * Enables or disables every direct child of the bottom bar.
	 */
	private void setBottomEnable(Boolean benable) {
		int childCounts = mBottomContainer.getChildCount();
		for (int i = 0; i < childCounts; i++) {
			mBottomContainer.getChildAt(i).setEnabled(benable);
		}
	}

	/**
	 * On ACTION_UP the first tap only ends title editing and is consumed. With no image the tap is
	 * consumed. Otherwise each tap toggles hiding the bars, with animation, and the event still
	 * goes to super.
	 */
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {

			if (mTitleEditText.isFocused()) {

				Debugs.e("star", "key bbbbbbb");

				UrlGet.closeKeyboard(mContext, mTitleEditText);
				mTitleEditText.clearFocus();
				mCenterLayout.requestFocus();
				return true;
			}
			if (mQrImageBitmap == null)
				return true;
			mbHideOthers = !mbHideOthers;
			UrlGet.closeKeyboard(mContext, mTitleEditText);
			hideOthers(mbHideOthers, true);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The title is disabled while hidden. It is animated and hidden only when it is empty, so a
	 * title the user typed stays on screen next to the image.
	 */
	private void hideOthers(boolean bhide, boolean banimate) {

		if (bhide) {
			mTitleEditText.setEnabled(false);
		} else {
			mTitleEditText.setEnabled(true);
		}

		final boolean bTitleAnimate = TextUtils.isEmpty(mTitleEditText
				.getText().toString());
		if (banimate) {
			if (bhide) {
				final Animation anim = AnimationUtils.loadAnimation(mContext,
						R.anim.disappear);
				if (bTitleAnimate)
					mTitleEditText.startAnimation(anim);

				mBottomContainer.startAnimation(anim);
				mTopContainer.startAnimation(anim);

				// View animations do not change visibility, so the views are set INVISIBLE when
				// the shared animation ends; otherwise they would reappear.
				anim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mBottomContainer.setVisibility(View.INVISIBLE);
						mTopContainer.setVisibility(View.INVISIBLE);

						if (bTitleAnimate)
							mTitleEditText.setVisibility(View.INVISIBLE);
					}
				});
				padding.setBackgroundColor(Color.parseColor("#FAFAFA"));
			} else {
				// Views are made visible before the appear animation starts so it can be seen; the
				// title is shown even when it is not empty, but is animated only when empty.
				mBottomContainer.setVisibility(View.VISIBLE);
				mTopContainer.setVisibility(View.VISIBLE);
				mTitleEditText.setVisibility(View.VISIBLE);
				final Animation anim = AnimationUtils.loadAnimation(mContext,
						R.anim.appear);
				mBottomContainer.startAnimation(anim);
				mTopContainer.startAnimation(anim);
				if (bTitleAnimate)
					mTitleEditText.startAnimation(anim);

				padding.setBackgroundColor(Color.WHITE);
			}
		} else {
			if (bhide) {
				mBottomContainer.setVisibility(View.INVISIBLE);
				mTopContainer.setVisibility(View.INVISIBLE);
				if (bTitleAnimate)
					mTitleEditText.setVisibility(View.INVISIBLE);
				padding.setBackgroundColor(Color.parseColor("#FAFAFA"));
			} else {
				mBottomContainer.setVisibility(View.VISIBLE);
				mTopContainer.setVisibility(View.VISIBLE);
				if (bTitleAnimate)
					mTitleEditText.setVisibility(View.VISIBLE);
				padding.setBackgroundColor(Color.WHITE);
			}

		}

	}

	/**
	 * onPreExecute disables the bottom bar and shows the progress bar. doInBackground stores its
	 * image in mQrImageBitmap and returns null, so onPostExecute ignores its argument and reads
	 * the field.
	 */
	class EncodeAsync extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			mProgressBar.setVisibility(View.GONE);
			mbSuccess = true;
			setimage();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setBottomEnable(false);
			mTitleEditText.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// mbHasAddtion records that the code arrived with an addition id; saveData returns a
			// result only when it did not. A missing record is replaced by defaults so later code
			// can read its fields.
			mAdditonInfo = mDbFun.getAddtionById(mBarInfo.addtionString);
			if (!TextUtils.isEmpty(mBarInfo.addtionString))
				mbHasAddtion = true;
			if (mAdditonInfo == null) {
				mAdditonInfo = new AdditonInfo();
			}
			mTitleString = mAdditonInfo.titleString;
			// bWithOutIcon is true, so the logo is not drawn here; setimage adds it on the UI
			// thread.
			QrInfo newInfo = generateEncodeImg(mContext, QR_IMG_WIDTH, mBarInfo, mAdditonInfo, true,false,null);
			mQrImageBitmap = newInfo == null ? null : newInfo.qrBitmap;
			return null;
		}

	}

	/**
	 * Takes radioProgress from additonInfo, so additonInfo must not be null for this overload.
	 */
	public static QrInfo generateEncodeImg(Activity act, int qrImgWidth, BarInfo barinfo,
			AdditonInfo additonInfo, boolean bWithOutIcon,boolean bHeightOnly, QrInfo lastInfo) {
		return generateEncodeImg(act, qrImgWidth, barinfo, additonInfo, bWithOutIcon, bHeightOnly,
				additonInfo.radioProgress, lastInfo);
	}

	/**
	 * The Intent is never started; it only carries the data and format to the QRCodeEncoder
	 * constructor. Error correction starts at L and becomes H when there is a logo or bheigthOnly
	 * is set.
	 */
	public static QrInfo generateEncodeImg(Activity act, int qrImgWidth, BarInfo barinfo,
			AdditonInfo additonInfo, boolean bWithOutIcon,boolean bheigthOnly, int radioProgress, QrInfo lastInfo) {

		Bitmap logoBitmap = null;
		ErrorCorrectionLevel errorCorrection = ErrorCorrectionLevel.L;
			
		int backGoundColor = 0;
		int forgourndColor = 0;
		int ptColor = 0;
		int jbColor = 0;
		
		if (additonInfo != null) {

			if (!TextUtils.isEmpty(additonInfo.logoString)) {
				errorCorrection = ErrorCorrectionLevel.H;
				logoBitmap = UrlGet.getImage(act, additonInfo.logoString);
			}
			// A color of 0 means unset; the unset background and foreground become opaque white
			// and black below.
			if (additonInfo.backGoundColor != 0)
				backGoundColor = additonInfo.backGoundColor;
			if (additonInfo.forgourndColor != 0)
				forgourndColor = additonInfo.forgourndColor;
			if (additonInfo.ptColor != 0)
				ptColor = additonInfo.ptColor;
			if (additonInfo.jbColor != 0)
				jbColor = additonInfo.jbColor;
		} 
		if(bheigthOnly){
			errorCorrection = ErrorCorrectionLevel.H;
		}
		
		final Intent intent = new Intent();
		intent.setAction("com.google.zxing.client.android.ENCODE");

		intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		intent.putExtra("ENCODE_DATA", barinfo.orgString);
		intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
		QRCodeEncoder qrCodeEncoder = null;
		// A reused encoder keeps the data, format and size it was built with, so the intent and
		// height built here only matter for a new encoder.
		if (lastInfo == null) {
			qrCodeEncoder = null;
		} else {
			qrCodeEncoder = lastInfo.encoder;
		}
		boolean isProduct = false;
		try {

			// Non-product types keep QR_CODE with orgString; product and ISBN encode barcodeString
			// instead.
			if(!barinfo.typeString.equals(ParsedResultType.PRODUCT.toString())&&
					!barinfo.typeString.equals(ParsedResultType.ISBN.toString())){
				
				 
			}else{
				isProduct = true;
				intent.putExtra("ENCODE_DATA", barinfo.barcodeString);

				// An explicit format is kept only if the digits pass its check, and UPC_A is
				// checked as EAN-13 with a leading 0. An unknown format or a failed check leaves
				// QR_CODE. With no format, the length decides: 8 gives EAN_8, 13 gives EAN_13, and
				// 12 with a leading 0 gives UPC_A.
				if(!TextUtils.isEmpty(barinfo.formatTypeString) ){
					
					if(barinfo.formatTypeString.equals(BarcodeFormat.EAN_13.toString())&&EanHelper
					.isEan13(barinfo.barcodeString))
					{ 
						intent.putExtra("ENCODE_FORMAT", barinfo.formatTypeString);
					}else if(barinfo.formatTypeString.equals(BarcodeFormat.EAN_8.toString())&&EanHelper
					.isEan8(barinfo.barcodeString))
					{
						intent.putExtra("ENCODE_FORMAT", barinfo.formatTypeString);
						
					}else if(barinfo.formatTypeString.equals(BarcodeFormat.UPC_A.toString())&&EanHelper
					.isEan13("0"+barinfo.barcodeString))
					{ 
						intent.putExtra("ENCODE_FORMAT", barinfo.formatTypeString);
					}else if	(barinfo.formatTypeString.equals(BarcodeFormat.CODE_39.toString())||
						barinfo.formatTypeString.equals(BarcodeFormat.CODE_128.toString())||
						barinfo.formatTypeString.equals(BarcodeFormat.ITF.toString())||
						barinfo.formatTypeString.equals(BarcodeFormat.PDF_417.toString())||
						barinfo.formatTypeString.equals(BarcodeFormat.CODABAR.toString()))
					{
						intent.putExtra("ENCODE_FORMAT", barinfo.formatTypeString);
					}
					
				}else if(barinfo.barcodeString.length()==8&&EanHelper
						.isEan8(barinfo.barcodeString))
						{
						 
						intent.putExtra("ENCODE_FORMAT", BarcodeFormat.EAN_8.toString());
					}
				
				else if(barinfo.barcodeString.length()==13&&EanHelper
						.isEan13(barinfo.barcodeString))
						{
						 
						intent.putExtra("ENCODE_FORMAT", BarcodeFormat.EAN_13.toString());
					}
				else if(barinfo.barcodeString.length()==12&&barinfo.barcodeString.startsWith("0"))
				{
					if(EanHelper.isEan13("0"+barinfo.barcodeString)){
						intent.putExtra("ENCODE_FORMAT", BarcodeFormat.UPC_A.toString());
					}
				}
				else{
					// Without a format, a string of another length gets CODE_128, and so does an
					// 8- or 13-digit string that fails its check, because the chain falls through
					// to this branch. A 12-digit string starting with 0 that fails the check keeps
					// QR_CODE.
					intent.putExtra("ENCODE_FORMAT", BarcodeFormat.CODE_128.toString());
				}
				
			}

			if (backGoundColor == 0) {
				backGoundColor = 0xFFFFFFFF;
			}
			if (forgourndColor == 0) {
				forgourndColor = 0xFF000000;
			}
			
			// Product barcodes are 246 px high; QR codes are square.
			int imgHeight  = isProduct?246:qrImgWidth;
			
			if (qrCodeEncoder == null) {
				qrCodeEncoder = new QRCodeEncoder(act, intent, qrImgWidth,
						imgHeight,false);
			}
			// The logo is drawn only when bWithOutIcon is false.
			Bitmap bitmap = qrCodeEncoder.encodeAsBitmap(errorCorrection, backGoundColor,
					forgourndColor, bWithOutIcon ? null : logoBitmap,
					radioProgress, ptColor, jbColor,0);
			
			Debugs.e("star","aaaaaaaaaa:"+bitmap.getWidth()+";"+bitmap.getHeight());
			// Product barcodes are scaled to QR_IMG_WIDTH; QR codes are placed on a target of the
			// requested size filled with the background color.
			if(isProduct ){
				bitmap = UrlGet.scaleBitmap(bitmap, QR_IMG_WIDTH);
			}else{
				bitmap = UrlGet.createTargetQrBitmap(bitmap, qrImgWidth,
						imgHeight, backGoundColor);
			}
			
			Debugs.e("star","bbbbbbbbbb:"+bitmap.getWidth()+";"+bitmap.getHeight());

			// The encoder is returned with the image so a caller can pass it back as lastInfo.
			QrInfo qrInfo = new QrInfo();

			qrInfo.qrBitmap = bitmap;
			qrInfo.encoder = qrCodeEncoder;

			return qrInfo;

		} catch (Exception e) {
			// Any exception, such as one raised by the encoder or by a null typeString, ends with
			// a null result.
			Log.w(TAG, "Could not encode barcode", e);
		}
		return null;
	}

	/**
	 * Back runs saveData, which finishes the activity, and then still falls through to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			saveData();

		}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Compares the edited title with the stored one. If they differ and there is no addition id
	 * yet, a new addition holding only the title is inserted and its id is written into mBarInfo
	 * and its history row; otherwise the existing addition is updated.
	 */
	private void saveData() {
		String storedTitle = mAdditonInfo != null ? mAdditonInfo.titleString
				: "";
		
		mTitleString = mTitleEditText.getText().toString();
		if (!storedTitle.equals(mTitleString)) {
			// find the addtion by id is null ,insert to DB ,update qrcode
			// history

			if (TextUtils.isEmpty(mBarInfo.addtionString)) {
				AdditonInfo addtionInfo = new AdditonInfo();

				addtionInfo.titleString = mTitleString;

				long id = mDbFun.addAddtion(mContext, addtionInfo);
				mBarInfo.addtionString = String.valueOf(id);
				// update item
				mDbFun.updateItemOfAddion(mBarInfo, id);
			} else {
				mAdditonInfo.titleString = mTitleString;
				// update Addtion
				mDbFun.updateAddtion(mContext, mAdditonInfo,
						mBarInfo.addtionString);

			}

		}
		// For example, a code opened with no id and given the title "Shop" gets an id back from
		// addAddtion, say 42, and the caller receives "42" with RESULT_OK.
		if(!mbHasAddtion&&!TextUtils.isEmpty(mBarInfo.addtionString)){
			Intent intentR = new Intent();
			intentR.putExtra(RESULT_ENCODE, mBarInfo.addtionString);
			setResult(RESULT_OK, intentR);
		}
		
		finish();
	}

	/**
	 * The border, color and logo screens get the current image and AdditonInfo; their results come
	 * back in onActivityResult.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.encode_btn_borderchange: {
			BorderChangeActivity.launch(mContext, mBarInfo,
					mQrImageBitmap, mAdditonInfo, REQUEST_BORDER);
		}
			break;
		case R.id.encode_btn_color:
			AddColorActivity.launch(mContext, mBarInfo, mAdditonInfo,
					mQrImageBitmap, REQUEST_ADDCOLOR);
			break;
		case R.id.encode_btn_logo: {
			AddIconActivity.launch(mContext, mBarInfo, mQrImageBitmap,
					mAdditonInfo, REQUEST_ADDICON);
		}
			break;
		case R.id.encode_btn_title:
			// Focuses the title and puts the cursor at its end before opening the keyboard.
			mTitleEditText.requestFocus();
			mTitleEditText.setSelection(mTitleEditText.getText().length());
			UrlGet.showKeyboard(mContext, mTitleEditText);
			break;
		case R.id.encode_btn_share: {
			//申请权限
			mPermissionUtil.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
				
			
			// An empty title shares the plain image. Otherwise the title is drawn into a copy
			// through createLogoAndTitleBitmap, trimmed for product codes. Sharing only happens
			// when a file path came back.
			String titleString = mTitleEditText.getText().toString().trim();
			if (TextUtils.isEmpty(titleString)) {
				String filePathName = SaveImg(false);
				if (!TextUtils.isEmpty(filePathName)){
					String title = getShareTitle();
					shareImage(title, filePathName);
				}
			} else {

				boolean flagTrim = isProductOrIsbn();
				Bitmap bitmap = mQrImageBitmap;
				bitmap = UrlGet.createLogoAndTitleBitmap(mContext, bitmap,
						titleString, flagTrim);
				String filePathName = UrlGet.saveImg(mContext, bitmap, false);
				if (!TextUtils.isEmpty(filePathName)) {
					String title = getShareTitle();
					shareImage(title, filePathName);
				}
			}
		}
 
			
			break;
		case R.id.encode_btn_save: {
			//申请读取权限和存储权限
			mPermissionUtil.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
			// An empty title saves directly; otherwise a dialog lets the user save with or without
			// the title.
			String titleString = mTitleEditText.getText().toString().trim();
			if (TextUtils.isEmpty(titleString)) {
				SaveImg(true);
			} else {
				MoreTypeDlg moreDlg = new MoreTypeDlg(EncodeActivity.this);
				moreDlg.setSaveModeListener(new SaveModeListener() {

					@Override
					public void saveTitleModeFull() {
						boolean flagTrim = isProductOrIsbn();
						 
						Bitmap bitmap = mQrImageBitmap;
						
						Debugs.e("STAR","AAA:"+bitmap.getWidth()+":height:"+bitmap.getHeight());
						
						bitmap = UrlGet.createLogoAndTitleBitmap(
								mContext,
								bitmap,
								mTitleEditText.getText().toString().trim(),flagTrim
								);
						
						UrlGet.saveImg(mContext, bitmap,
								true);

					}

					@Override
					public void saveNoTitleMode() {
						SaveImg(true);
					}
				});
				moreDlg.show();
			}
		}
		
			break;
		case R.id.iv_other_title_back:
			saveData();
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// On RESULT_OK each screen returns a new AdditonInfo, BarInfo and image bytes, which
		// replace the current ones.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_ADDCOLOR) {
				if (data != null) {
					mAdditonInfo = data
							.getParcelableExtra(AddColorActivity.EXTRA_RESULT_VALUE);
					mBarInfo = data
							.getParcelableExtra(AddColorActivity.EXTRA_RESULT_BARINFO);
					byte[] temp = data
							.getByteArrayExtra(AddColorActivity.EXTRA_RESUTL_IMAGE);
					mQrImageBitmap = BitmapFactory.decodeByteArray(temp, 0,
							temp.length);
					mEncodeImageView.setImageBitmap(mQrImageBitmap);

				}
			} else if (requestCode == REQUEST_ADDICON) {

				if (data != null) {
					mAdditonInfo = data
							.getParcelableExtra(AddIconActivity.RESULT_ADDTION);
					Debugs.e("star", "logo nameString:" + mAdditonInfo.logoString);
					mBarInfo = data
							.getParcelableExtra(AddIconActivity.RESULT_BARINFO);
					byte[] temp = data
							.getByteArrayExtra(AddIconActivity.RESULT_IMAGE);
					// The null-logo flag defaults to true, so a result without it encodes again
					// instead of decoding the returned bytes.
					boolean bNullLogo = data.getBooleanExtra(
							AddIconActivity.RESULT_NULL_LOGO, true);
					if (!bNullLogo) {
						mQrImageBitmap = BitmapFactory.decodeByteArray(temp, 0,
								temp.length);

						mEncodeImageView.setImageBitmap(mQrImageBitmap);
					} else {

						new EncodeAsync().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, "");
					}
				}
			} else if (requestCode == REQUEST_BORDER) {

				mAdditonInfo = data
						.getParcelableExtra(BorderChangeActivity.EXTRA_RESULT_VALUE);
				mBarInfo = data
						.getParcelableExtra(BorderChangeActivity.EXTRA_RESULT_BARINFO);
				byte[] temp = data
						.getByteArrayExtra(BorderChangeActivity.EXTRA_RESUTL_IMAGE);

				mQrImageBitmap = BitmapFactory.decodeByteArray(temp, 0,
						temp.length);
				mQrImageBitmap = Bitmap.createBitmap(mQrImageBitmap);
				mEncodeImageView.setImageBitmap(mQrImageBitmap);

			}
		} else if (requestCode == REQUEST_ADDICON) {
			// A cancelled logo screen can still return an addition id; an empty AdditonInfo is
			// created if none exists so later code can read its fields.
			if (data != null) {
				mBarInfo.addtionString = data.getStringExtra(AddIconActivity.RESULT_CANCEL_ADDTIONID);
				if(mAdditonInfo==null){
					mAdditonInfo = new AdditonInfo();
				}
			}
		}
	}

	private boolean isProductOrIsbn(){
		return EanHelper.isCorrectProductFormat(mBarInfo);	 
	}
	
	
	
	/**
	 * Snapshot handed to the recreated activity. Its barInfo is stored but not read back, because
	 * findView takes mBarInfo from the intent.
	 */
	class RetainInfo {
		BarInfo barInfo;
		boolean bHideOther;
		AdditonInfo additonInfo;
		boolean hasAddtion;
		Bitmap qrBitmap;
		String titleString;
		boolean hasSuccess;
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		RetainInfo retainInfo = new RetainInfo();
		retainInfo.bHideOther = mbHideOthers;
		retainInfo.barInfo = mBarInfo;
		retainInfo.additonInfo = mAdditonInfo;
		retainInfo.hasAddtion = mbHasAddtion;
		retainInfo.qrBitmap = mQrImageBitmap;

		// The title comes from the text field, so unsaved edits survive a rotation.
		retainInfo.titleString = mTitleEditText.getText().toString();
		retainInfo.hasSuccess = mbSuccess;
		return retainInfo;
	}

	/**
	 * Product and ISBN codes use otherNameString, falling back to displayString, followed by "_";
	 * other types use the type label from HistoryAdapter. The list string is appended last, so
	 * "Milk" gives "Milk_" followed by that text.
	 */
	private String getShareTitle() {
		String title = "";
		if (mBarInfo.typeString.equals(ParsedResultType.PRODUCT.toString()) || mBarInfo.typeString.equals(ParsedResultType.ISBN.toString())) {
			if(!TextUtils.isEmpty(mBarInfo.otherNameString)) {
				title += mBarInfo.otherNameString+"_";
			} else if(!TextUtils.isEmpty(mBarInfo.displayString)) {
				title += mBarInfo.displayString+"_";
			}
		} else {
			title += HistoryAdapter.getChType(mContext, mBarInfo.typeString, mBarInfo.barcodeString) + "_";
		}
		title += getString(R.string.qrrecord_list);
		return title;
	}
	
	/**
	 * Sends the file through a chooser with read and write grants on its Uri; if no app can take
	 * it, a toast is shown.
	 */
	private void shareImage(String title, String filePathName) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,title);
		Uri data = MyUtil.getFileUri(filePathName);
		Log.i(TAG, "【uri】"+data);
		shareIntent.putExtra(Intent.EXTRA_STREAM,data);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(Intent.createChooser(shareIntent, getString(R.string.image_share)));
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.not_found_shareApp), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Saves the current image without a drawn title; callers treat an empty path as a failure.
	 */
	private String SaveImg(boolean bTitle) {
		return UrlGet.saveImg(mContext, mQrImageBitmap, bTitle);

	}

	private void showToast(String content) {
		Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Each bottom button shows a hint toast on long press, and the press is always consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.encode_btn_title:
			showToast(getString(R.string.toast_encode_title));
			break;
		case R.id.encode_btn_color:
			showToast(getString(R.string.toast_encode_color));
			break;
		case R.id.encode_btn_logo:
			showToast(getString(R.string.toast_encode_logo));
			break;
		case R.id.encode_btn_borderchange:
			showToast(getString(R.string.toast_encode_style));
			break;
		case R.id.encode_btn_share:
			showToast(getString(R.string.toast_encode_share));
			break;
		case R.id.encode_btn_save:
			showToast(getString(R.string.toast_encode_save));
			break;

		default:
			break;
		}
		return true;
	}
}
