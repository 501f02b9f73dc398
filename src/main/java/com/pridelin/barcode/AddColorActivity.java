/*
 * Lets the user recolour a generated code image and save the chosen colours. Four tabs select
 * which AdditonInfo colour the picker edits: forgourndColor, backGoundColor, ptColor or jbColor.
 * setColor stores the choice, refreshes the swatches and starts an EncodeAsync, which redraws the
 * image off the main thread and applies it in onPostExecute. The mbEncoding flag allows only one
 * encode at a time, and mbChange marks a finished redraw, so saveData knows to write the colours
 * to the database and return them with a PNG of the image. Across a configuration change the state
 * travels in a RetainInfo, and any running encode is cancelled.
 */
package com.pridelin.barcode;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.client.result.ParsedResultType;
import com.pridelin.barcode.ctrl.ColorNoteView;
import com.pridelin.barcode.ctrl.ColorPickerView;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.helper.CreateDCode;
import com.pridelin.barcode.helper.EanHelper;
import com.pridelin.barcode.member.AdditonInfo;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.member.QrInfo;

import java.io.ByteArrayOutputStream;

/**
 * set the color for the encode image
 */
public class AddColorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys for the launch extras; the public ones name the extras of the result intent built in
     * saveData.
     */
    private static String EXTRA_ADDTION = "extra_addtion";
    private static String EXTRA_BARINFO = "extra_barinfo";
    private static String EXTRA_IMAGE = "extra_image";
    public static String EXTRA_RESULT_VALUE = "extra_result_value";
    public static String EXTRA_RESULT_BARINFO = "extra_result_barinfo";
    public static String EXTRA_RESUTL_IMAGE = "extra_result_image";

    /**
     * Brings an existing instance of this screen to the top by clearing the activities above it,
     * and starts it for a result. A non-null bitmap is written into the extras as PNG bytes; a
     * null bitmap just leaves that extra out.
     */
    public static void launch(Activity context, BarInfo barInfo, AdditonInfo info, Bitmap bitmap, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, AddColorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_ADDTION, info);
        intent.putExtra(EXTRA_BARINFO, barInfo);

        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapdata = baos.toByteArray();
            intent.putExtra(EXTRA_IMAGE, bitmapdata);
        }

        context.startActivityForResult(intent, requestCode);
    }

    Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Stays RESULT_CANCELED unless saveData runs after a finished redraw, so back, the title
        // back button and a save with no changes all report cancel.
        setResult(RESULT_CANCELED);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        loadLayout();
    }

    boolean mIsPortaint = true;

    private void loadLayout() {
        mIsPortaint = true;
        // Only a landscape configuration picks the _land layout and clears mIsPortaint; portrait
        // and an undefined orientation both use the portrait layout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.addcoloractivity_land);
            mIsPortaint = false;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.addcoloractivity);
        } else {
            setContentView(R.layout.addcoloractivity);
        }
        findView();
    }

    ImageView mResetImageView;
    LinearLayout mBgContainer;
    LinearLayout mFgContainer;
    LinearLayout mPtContainer;
    LinearLayout mJbContainer;
    TextView mConfirmTextView;
    ImageView mLeftTabButton;
    ImageView mRightTabButton;
    ImageView mPtTabButton;
    ImageView mJbTabButton;
    FrameLayout mMaskFrameLayout;
    ImageView mEncodeImageView;
    ColorPickerView mColorPickerView;
    ColorNoteView mNoteImageView;
    ImageView mColorCustomImageView;

    ProgressBar mProgressBar;

    /**
     * Index of the selected tab and of the colour it edits: 0 forgourndColor, 1 backGoundColor, 2
     * ptColor, 3 jbColor. Any other value changes no colour and highlights no tab.
     */
    int mbDefaultMode;


    private void findView() {
        mResetImageView = findViewById(R.id.addcolor_reset);
        mBgContainer = findViewById(R.id.addcolor_bgcontainer);
        mFgContainer = findViewById(R.id.addcolor_fgcontainer);
        mPtContainer = findViewById(R.id.addcolor_ptcontainer);
        mJbContainer = findViewById(R.id.addcolor_jbcontainer);
        mConfirmTextView = findViewById(R.id.tv_other_title_config);
        mConfirmTextView.setText(R.string.save);
        mConfirmTextView.setVisibility(View.VISIBLE);
        TextView barTitleTextView = findViewById(R.id.tv_other_title_name);
        barTitleTextView.setText(R.string.toast_encode_color);
        mLeftTabButton = findViewById(R.id.addcolor_tab_default);
        mRightTabButton = findViewById(R.id.addcolor_tab_custom);
        mPtTabButton = findViewById(R.id.addcolor_tab_pt);
        mJbTabButton = findViewById(R.id.addcolor_tab_jb);
        mMaskFrameLayout = findViewById(R.id.addcolor_mask);
        // Hidden until an encode starts; EncodeAsync shows it in onPreExecute and hides it again
        // when the task ends or is cancelled.
        mMaskFrameLayout.setVisibility(View.GONE);
        mEncodeImageView = findViewById(R.id.addcolor_encodeImage);
        mNoteImageView = findViewById(R.id.addcolor_note);
        mColorPickerView = findViewById(R.id.addcolor_picker);
        mProgressBar = findViewById(R.id.addcolor_progress);
        bindView();
    }

    private void bindView() {
        ImageView backImageView = findViewById(R.id.iv_other_title_back);
        backImageView.setOnClickListener(this);
        mLeftTabButton.setOnClickListener(this);
        mRightTabButton.setOnClickListener(this);
        mConfirmTextView.setOnClickListener(this);
        mPtTabButton.setOnClickListener(this);
        mJbTabButton.setOnClickListener(this);
        mResetImageView.setOnClickListener(this);

        // Must run after the lookups above, because setColorContainerColor and setMode write to
        // those views and read the AdditonInfo that initDatas loads.
        initDatas();

        // Sixteen fixed opaque swatches, handed to the picker in this order.
        Integer[] array = new Integer[]{
                0xFF33B5E5, 0xFF0099CC, 0xFF99CC00, 0xFF669900,
                0xFFFF4444, 0xFFCC0000, 0xFFFFBB33, 0xFFFF8800,
                0xFFAA66CC, 0xFF9933CC, 0xFF000000, 0xFF555555,
                0xFF999999, 0xFFAAAAAA, 0xFFEEEEEE, 0xFFFFFFFF};

        mColorPickerView.setSource(UrlGet.integersToArraylist(array), UrlGet.isPortrait(mContext));
        // colorSelected only previews the colour in the note view. The colour is stored and a
        // redraw started only from colorDisSelected, whose setColor call also hides the note
        // again.
        mColorPickerView.setColorSelectedCallBack(new ColorPickerView.ColorPickCallBack() {
            @Override
            public void colorSelected(int color) {
                mNoteImageView.setVisibility(View.VISIBLE);
                mNoteImageView.setColor(color);
            }

            @Override
            public void colorDisSelected(int color) {
                setColor(color);
            }
        });
    }

    /**
     * Stores the colour in the current tab's field at once, so the swatches and the reset button
     * update before the redraw. A colour of 0 means the default; the reset button passes 0.
     */
    private void setColor(int color) {
        mNoteImageView.setVisibility(View.GONE);
        if (mbDefaultMode == 0) {
            mAdditonInfo.forgourndColor = color;
        } else if (mbDefaultMode == 1) {
            mAdditonInfo.backGoundColor = color;
        } else if (mbDefaultMode == 2) {
            mAdditonInfo.ptColor = color;
        } else if (mbDefaultMode == 3) {
            mAdditonInfo.jbColor = color;
        }
        setResetVisiable(mbDefaultMode);
        setColorContainerColor(mAdditonInfo);
        // Only one encode runs at a time. A colour set while one is running is not drawn, and the
        // running encode's colour replaces it when it finishes.
        if (!mbEncoding) {

            // The threshold counts characters of orgString: 141 characters show the progress bar
            // and 140 do not, while the mask is shown in both cases.
            int length = mBarInfo.orgString.length();
            // long contents take longer to encode, so show the progress bar
            boolean bIsBigPixFormat = length > 140;
            mEncodeAsync = new EncodeAsync(color, mbDefaultMode, bIsBigPixFormat);
            mEncodeAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    /**
     * Treats 0 as unset: a backGoundColor of 0 shows white and a forgourndColor of 0 shows black.
     * A 0 ptColor or jbColor shows the resolved foreground, so a non-zero forgourndColor with
     * ptColor 0 paints the pt swatch in that same foreground colour.
     */
    private void setColorContainerColor(AdditonInfo info) {
        if (info == null) {
            return;
        }
        int bgcolor = info.backGoundColor == 0 ? 0xFFFFFFFF : info.backGoundColor;
        int fgcolor = info.forgourndColor == 0 ? 0xFF000000 : info.forgourndColor;
        int ptcolor = info.ptColor == 0 ? fgcolor : info.ptColor;
        int jbcolor = info.jbColor == 0 ? fgcolor : info.jbColor;
        mBgContainer.setBackgroundColor(bgcolor);
        mFgContainer.setBackgroundColor(fgcolor);
        mPtContainer.setBackgroundColor(ptcolor);
        mJbContainer.setBackgroundColor(jbcolor);
    }

    /**
     * Result of the last generateEncodeImg call. It is passed back in on the next call and
     * replaced by whatever that call returns, null included.
     */
    QrInfo mQrInfo;
    Bitmap mEncodeBitmap;
    BarInfo mBarInfo;
    AdditonInfo mAdditonInfo;

    private void initDatas() {
        mbDefaultMode = 0;

        // A RetainInfo left by a configuration change wins, restoring the tab, the change flag and
        // the last drawn bitmap. Otherwise the data comes from the launch intent, the image from
        // EncodeActivity.mQrImageBitmap, and the tab starts at 0.
        if (getLastCustomNonConfigurationInstance() != null) {
            RetainInfo retainInfo = (RetainInfo) getLastCustomNonConfigurationInstance();
            mBarInfo = retainInfo.barInfo;
            mAdditonInfo = retainInfo.additionInfo;
            mEncodeBitmap = retainInfo.qrbitmap;
            mbChange = retainInfo.bChange;
            mbDefaultMode = retainInfo.bMode;
        } else {
            Intent intent = getIntent();
            mBarInfo = intent.getParcelableExtra(EXTRA_BARINFO);
            mAdditonInfo = intent.getParcelableExtra(EXTRA_ADDTION);
            mEncodeBitmap = EncodeActivity.mQrImageBitmap;
        }

        // A missing AdditonInfo extra becomes an empty one, so every colour starts at 0 and is
        // shown as its default.
        if (mAdditonInfo == null) {
            mAdditonInfo = new AdditonInfo();
        }

        setColorContainerColor(mAdditonInfo);
        mEncodeImageView.setImageBitmap(mEncodeBitmap);

        setMode(mbDefaultMode);

        mIsBarcode = false;
        // When EanHelper accepts the BarInfo, only the foreground and background swatches stay
        // visible. In landscape those two are also resized to color_tab_width.
        if (EanHelper.isCorrectProductFormat(mBarInfo)) {
            mIsBarcode = true;
            mPtContainer.setVisibility(View.GONE);
            mJbContainer.setVisibility(View.GONE);
            if (!mIsPortaint) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mBgContainer.getLayoutParams();
                param.width = getResources().getDimensionPixelSize(R.dimen.color_tab_width);
                mBgContainer.setLayoutParams(param);

                param = (LinearLayout.LayoutParams) mFgContainer.getLayoutParams();
                param.width = getResources().getDimensionPixelSize(R.dimen.color_tab_width);
                mFgContainer.setLayoutParams(param);

            }
        }
    }

    boolean mIsBarcode;

    private Bitmap changeBitmapStyle(AdditonInfo info) {
        // pick the module style from the radio progress
        Bitmap barBitmap = null;
        try {
            // radioProgress picks the generator: above 50 the dot style, below 50 the smooth
            // style, exactly 50 the plain one. The style factor is (100 - radioProgress) / 100, so
            // 70 gives the dot style 0.3 and 20 gives the smooth style 0.8. The colours are passed
            // in the order forgourndColor, backGoundColor, jbColor, ptColor.
            if (info.radioProgress > 50) { // use the dot
                barBitmap = CreateDCode.CreateQRCodeDot(mBarInfo.orgString,
                        (100 - info.radioProgress * 1.0f) / 100 * 1.0f,
                        new int[]{EncodeActivity.QR_IMG_WIDTH, EncodeActivity.QR_IMG_WIDTH},
                        new int[]{info.forgourndColor,
                                info.backGoundColor, info.jbColor,
                                info.ptColor}, 55);

            } else if (info.radioProgress < 50) { // use the smooth
                barBitmap = CreateDCode.CreateQRCodeSmooth(mBarInfo.orgString,
                        (100 - info.radioProgress * 1.0f) / 100 * 1.0f,
                        new int[]{EncodeActivity.QR_IMG_WIDTH, EncodeActivity.QR_IMG_WIDTH},
                        new int[]{info.forgourndColor,
                                info.backGoundColor, info.jbColor,
                                info.ptColor}, 55);

            } else { // normal mode
                barBitmap = CreateDCode.CreateQRCode(mBarInfo.orgString,
                        new int[]{EncodeActivity.QR_IMG_WIDTH, EncodeActivity.QR_IMG_WIDTH},
                        new int[]{info.forgourndColor,
                                info.backGoundColor, info.jbColor,
                                info.ptColor}, 55);
            }
        } catch (Exception ee) {
            // If any generator throws, the code falls back to EncodeActivity.generateEncodeImg,
            // and a null result from that fallback yields a null bitmap.
            ee.printStackTrace();
            mQrInfo = EncodeActivity.generateEncodeImg(mContext, EncodeActivity.QR_IMG_WIDTH, mBarInfo, info, true, false, mQrInfo);
            if (mQrInfo == null) {
                barBitmap = null;
            } else {
                barBitmap = mQrInfo.qrBitmap;
            }
        }
        return barBitmap;
    }

    /*
     * set tab mode
     */
    private void setMode(int index) {

        // All four tabs are reset to the normal background first, so exactly one is highlighted
        // for an index from 0 to 3 and none for any other index.
        mbDefaultMode = index;
        mLeftTabButton.setBackgroundResource(R.drawable.addicon_tabnormal_btn);
        mRightTabButton.setBackgroundResource(R.drawable.addicon_tabnormal_btn);
        mPtTabButton.setBackgroundResource(R.drawable.addicon_tabnormal_btn);
        mJbTabButton.setBackgroundResource(R.drawable.addicon_tabnormal_btn);

        if (index == 0) {
            mLeftTabButton.setBackgroundResource(R.drawable.addicon_tabselect_btn);
        } else if (index == 1) {
            mRightTabButton.setBackgroundResource(R.drawable.addicon_tabselect_btn);
        } else if (index == 2) {
            mPtTabButton.setBackgroundResource(R.drawable.addicon_tabselect_btn);
        } else if (index == 3) {
            mJbTabButton.setBackgroundResource(R.drawable.addicon_tabselect_btn);
        }

        // The reset button then reflects the newly selected tab's colour.
        setResetVisiable(index);
    }

    /**
     * Hides reset when the tab's colour is already its default: 0 or black for the foreground, 0
     * or white for the background, and 0 or equal to forgourndColor for ptColor and jbColor. For
     * example, a non-zero ptColor that equals the foreground still keeps reset hidden.
     */
    private void setResetVisiable(int index) {

        if (index == 0) {
            if (mAdditonInfo.forgourndColor == 0 || mAdditonInfo.forgourndColor == 0xFF000000) {
                mResetImageView.setVisibility(View.GONE);
            } else {
                mResetImageView.setVisibility(View.VISIBLE);
            }
        } else if (index == 1) {
            if (mAdditonInfo.backGoundColor == 0 || mAdditonInfo.backGoundColor == 0xFFFFFFFF) {
                mResetImageView.setVisibility(View.GONE);
            } else {
                mResetImageView.setVisibility(View.VISIBLE);
            }
        } else if (index == 2) {
            if (mAdditonInfo.ptColor == 0 || mAdditonInfo.ptColor == mAdditonInfo.forgourndColor) {
                mResetImageView.setVisibility(View.GONE);
            } else {
                mResetImageView.setVisibility(View.VISIBLE);
            }
        } else if (index == 3) {
            if (mAdditonInfo.jbColor == 0 || mAdditonInfo.jbColor == mAdditonInfo.forgourndColor) {
                mResetImageView.setVisibility(View.GONE);
            } else {
                mResetImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set only by an encode that finishes without being cancelled; saveData uses it to decide
     * whether anything is written.
     */
    boolean mbChange = false;

    private void saveData() {
        // Nothing was redrawn, so the screen finishes with the RESULT_CANCELED set in onCreate and
        // the database is left untouched.
        if (!mbChange) {
            finish();
            return;
        }

        mDbFun = new DbFun(mContext);
        // An empty addtionString means there is no stored record yet. The id that addAddtion
        // returns is kept as a string on mBarInfo and linked to the item, so a later save takes
        // the update branch.
        if (TextUtils.isEmpty(mBarInfo.addtionString)) {
            long addtion = mDbFun.addAddtion(mContext, mAdditonInfo);
            mBarInfo.addtionString = String.valueOf(addtion);
            mDbFun.updateItemOfAddion(mBarInfo, addtion);
        } else {
            mDbFun.updateAddtion(mContext, mAdditonInfo, mBarInfo.addtionString);
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_VALUE, mAdditonInfo);
        intent.putExtra(EXTRA_RESULT_BARINFO, mBarInfo);

        // The image goes back as PNG bytes; with no bitmap that extra is left out.
        if (mEncodeBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            mEncodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapdata = baos.toByteArray();
            intent.putExtra(EXTRA_RESUTL_IMAGE, bitmapdata);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_other_title_back:
                finish();
                break;
            case R.id.tv_other_title_config:
                saveData();
                break;
            case R.id.addcolor_tab_default:
                setMode(0);
                break;
            case R.id.addcolor_tab_custom:
                setMode(1);
                break;
            case R.id.addcolor_tab_pt:
                setMode(2);
                break;
            case R.id.addcolor_tab_jb:
                setMode(3);
                break;
            case R.id.addcolor_reset:
                // Reset stores 0 for the current tab's colour, which the swatches and the reset
                // button treat as the default.
                setColor(0);
                break;
            default:
                break;
        }

    }

    DbFun mDbFun;
    /**
     * True from onPreExecute until the task finishes or is cancelled; both points run on the main
     * thread, as does setColor, which reads it.
     */
    boolean mbEncoding = false;

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // When the task finishes it writes into this instance's views and fields, so it is
        // cancelled before the state passes to the next instance. The retained bitmap is therefore
        // the last fully drawn one.
        if (mbEncoding && mEncodeAsync != null) {
            mEncodeAsync.cancel(true);
        }
        RetainInfo retainInfo = new RetainInfo();
        retainInfo.additionInfo = mAdditonInfo;
        retainInfo.barInfo = mBarInfo;
        retainInfo.qrbitmap = mEncodeBitmap;
        retainInfo.bChange = mbChange;
        retainInfo.bMode = mbDefaultMode;
        return retainInfo;
    }

    /**
     * State handed across a configuration change and read back at the start of initDatas.
     */
    class RetainInfo {
        Bitmap qrbitmap;
        BarInfo barInfo;
        AdditonInfo additionInfo;
        boolean bChange;
        int bMode;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mbEncoding && mEncodeAsync != null) {
                // back only cancels the running encode
                mEncodeAsync.cancel(true);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    EncodeAsync mEncodeAsync;

    /**
     * Tab mode and colour are captured at creation, so switching tabs during the encode does not
     * redirect the colour.
     */
    class EncodeAsync extends AsyncTask<String, Void, Bitmap> {
        int cTempColor;
        int cMode;
        boolean cbShowProgress;

        public EncodeAsync(int cTempColor, int cMode, boolean bShowProgress) {

            this.cMode = cMode;
            this.cTempColor = cTempColor;
            this.cbShowProgress = bShowProgress;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A cancelled task keeps the old image and colours; only the mask, the progress bar
            // and mbEncoding are reset below.
            if (!isCancelled()) {
                mbChange = true;
                mEncodeBitmap = bitmap;
                mEncodeImageView.setImageBitmap(bitmap);
                Debugs.e("star", "show result");

                // The field is chosen by the captured cMode, not by the tab selected now.
                if (cMode == 0) {
                    mAdditonInfo.forgourndColor = cTempColor;
                } else if (cMode == 1) {
                    mAdditonInfo.backGoundColor = cTempColor;
                } else if (cMode == 2) {
                    mAdditonInfo.ptColor = cTempColor;
                } else if (cMode == 3) {
                    mAdditonInfo.jbColor = cTempColor;
                }
                // The swatches and reset show the colour that was drawn and will be saved.
                setColorContainerColor(mAdditonInfo);
                // Reset visibility follows the tab selected now, which may differ from cMode.
                setResetVisiable(mbDefaultMode);
            }
            mMaskFrameLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            // Cleared last, so the next setColor can start a new encode.
            mbEncoding = false;
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            // A cancelled task skips onPostExecute; running it here discards the result and lifts
            // the mask.
            onPostExecute(bitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mMaskFrameLayout.setVisibility(View.VISIBLE);
            if (cbShowProgress) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            // executeOnExecutor calls onPreExecute on the calling thread before it returns, so the
            // flag is already set when setColor next checks it.
            mbEncoding = true;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            Bitmap barBitmap = null;
            // info is the same object as mAdditonInfo, not a copy, so the captured colour goes
            // into the shared record before the image is drawn.
            AdditonInfo info = mAdditonInfo;
            if (cMode == 0) {
                info.forgourndColor = cTempColor;
            } else if (cMode == 1) {
                info.backGoundColor = cTempColor;
            } else if (cMode == 2) {
                info.ptColor = cTempColor;
            } else if (cMode == 3) {
                info.jbColor = cTempColor;
            }

            // PRODUCT and ISBN contents are drawn by EncodeActivity.generateEncodeImg; every other
            // type goes through the radioProgress styles in changeBitmapStyle.
            if (mBarInfo.typeString.equals(ParsedResultType.PRODUCT.toString())
                    || mBarInfo.typeString.equals(ParsedResultType.ISBN.toString())
                    ) {

                mQrInfo = EncodeActivity.generateEncodeImg(mContext, EncodeActivity.QR_IMG_WIDTH, mBarInfo, info, true, false, mQrInfo);
                if (mQrInfo == null) {
                    barBitmap = null;
                } else {
                    barBitmap = mQrInfo.qrBitmap;
                }
            } else {
                barBitmap = changeBitmapStyle(info);
            }

            Bitmap logoBitmap = null;
            boolean isIcon = false;
            // A non-empty logoString is loaded as the logo. When it contains only digits the logo
            // is flagged as an icon, so "12" sets isIcon and any value with a non-digit does not.
            if (!TextUtils.isEmpty(mAdditonInfo.logoString)) {
                logoBitmap = UrlGet.getImage(mContext, mAdditonInfo.logoString);
                if (TextUtils.isDigitsOnly(mAdditonInfo.logoString)) {
                    isIcon = true;
                }
            }

            // The code image, the logo, the QR_IMG_ICON size for width and height, and the icon
            // flag all go to combineBitmap, whose output becomes the shown and saved image.
            return UrlGet.combineBitmap(barBitmap, logoBitmap, EncodeActivity.QR_IMG_ICON, EncodeActivity.QR_IMG_ICON, isIcon);
        }
    }
}
