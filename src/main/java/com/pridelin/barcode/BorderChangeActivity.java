/*
 * Lets the user pick a module style for a QR code on a slider, previews it and saves the choice.
 * The caller passes a BarInfo, an AdditonInfo and an optional image, which arrives as PNG bytes.
 * On each slider change, the callback rebuilds the code with CreateDCode and adds the logo through
 * UrlGet.combineBitmap into changeBitmap. On confirm, saveData writes AdditonInfo to the database
 * only when the step differs from the starting one, then returns the values. The starting step,
 * the current AdditonInfo and both bitmaps are carried across rotation in RetainInfo.
 */
package com.pridelin.barcode;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelin.barcode.ctrl.FilterProgressView;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.helper.CreateDCode;
import com.pridelin.barcode.member.AdditonInfo;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.member.QrInfo;

import java.io.ByteArrayOutputStream;

public class BorderChangeActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String EXTRA_QRIMAGE = "qrimage";
    private static final String EXTRA_INFO = "barinfo";
    private static final String EXTRA_ADDITION = "addition";
    /**
     * Result extra keys: the edited AdditonInfo, the PNG bytes of the new preview, and the
     * BarInfo, whose addtionString saveData may have filled in.
     */
    public static String EXTRA_RESULT_VALUE = "extra_result_value";
    public static String EXTRA_RESUTL_IMAGE = "extra_result_image";
    public static String EXTRA_RESULT_BARINFO = "extra_result_barinfo";
    Activity mContext;
    ImageView mCancelButton;
    TextView mConfirmTextView;
    ImageView mEncodeImageView;
    Bitmap mQrImageBitmap;

    DbFun mDbFun;

    QrInfo mQrInfo;
    BarInfo mBarInfo;
    AdditonInfo mAdditonInfo;

    int mLastProgerss;
    /**
     * Seven slider stops from 0 to 100, handed to the progress view together with the starting
     * value.
     */
    private Integer[] mRadioSteps = {0, 16, 33, 50, 67, 84, 100};

    /**
     * The image travels as PNG bytes and is decoded again in findView. With no image, no extra is
     * added and saveData returns no image.
     */
    public static void launch(Activity context, BarInfo barInfo, Bitmap qrImage, AdditonInfo additionInfo, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, BorderChangeActivity.class);
        intent.putExtra(EXTRA_INFO, barInfo);
        intent.putExtra(EXTRA_ADDITION, additionInfo);
        if (qrImage != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            qrImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            intent.putExtra(EXTRA_QRIMAGE, outputStream.toByteArray());
        }
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result stays RESULT_CANCELED unless saveData finds a changed step.
        setResult(Activity.RESULT_CANCELED);

        mContext = this;
        // requestWindowFeature has to run before any content view is set, which is why loadLayout
        // comes after the window setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        loadLayout();
    }

    /**
     * Landscape has its own layout, while portrait and any other orientation value use the same
     * one.
     */
    private void loadLayout() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.borderchangeactivity_land);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.borderchangeactivity);
        } else {
            setContentView(R.layout.borderchangeactivity);
        }
        findView();
    }

    private void findView() {
        mConfirmTextView = findViewById(R.id.tv_other_title_config);
        mConfirmTextView.setText(R.string.save);
        mConfirmTextView.setVisibility(View.VISIBLE);

        mEncodeImageView = findViewById(R.id.addborder_img);

        TextView titleTextView = findViewById(R.id.tv_other_title_name);
        titleTextView.setText(R.string.toast_encode_style);
        mCancelButton = findViewById(R.id.iv_other_title_back);
        mFilterProgressView = findViewById(R.id.progress);

        // After rotation the retained values are reused. This includes the step the screen opened
        // with, so saveData still compares against it.
        if (getLastCustomNonConfigurationInstance() != null) {
            RetainInfo retainInfo = (RetainInfo) getLastCustomNonConfigurationInstance();
            mBarInfo = retainInfo.barInfo;
            mAdditonInfo = retainInfo.additionInfo;
            mQrImageBitmap = retainInfo.qrbitmap;
            changeBitmap = retainInfo.changeBitmap;
            mLastProgerss = retainInfo.lastProgress;

        } else {
            Intent intent = getIntent();
            mBarInfo = intent.getParcelableExtra(EXTRA_INFO);
            mAdditonInfo = intent.getParcelableExtra(EXTRA_ADDITION);
            byte[] byteArray = intent.getByteArrayExtra(EXTRA_QRIMAGE);
            // launch() only adds the image when a bitmap was given
            mQrImageBitmap = byteArray != null
                    ? BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length)
                    : null;
            if (mAdditonInfo == null) {
                mAdditonInfo = new AdditonInfo();
            }

            // This records the starting step. saveData only stores anything when the slider ends
            // on a different one.
            mLastProgerss = mAdditonInfo.radioProgress;

        }

        // The slider starts at the current radioProgress, taken from the AdditonInfo passed in or
        // from the one retained across rotation.
        mFilterProgressView.setStartPointIndex(mAdditonInfo.radioProgress, mRadioSteps);
        bindView();
    }

    private void bindView() {

        // Above 50 draws dotted modules, below 50 smoothed ones, exactly 50 the plain code
        mFilterProgressView.setFilterProgressInterface(
                (radioProcess) -> {
                    // The chosen step is kept in mAdditonInfo and is what saveData compares and
                    // stores.
                    mAdditonInfo.radioProgress = radioProcess;
                    // changeBitmap first takes EncodeActivity.lastBitmap, so that if building the
                    // code throws, the catch still has a bitmap to use.
                    changeBitmap = EncodeActivity.lastBitmap;
                    Bitmap qrBitmap;
                    try {
                        if (radioProcess > 50) {
                            // The scale is (100 - step) / 100. For example, step 84 gives 0.16 for
                            // the dotted style, and step 16 gives 0.84 for the smoothed style.
                            qrBitmap = CreateDCode.CreateQRCodeDot(
                                    mBarInfo.orgString, 1f * (100 - 1f * radioProcess) / 100 * 1f, new int[]{EncodeActivity.QR_IMG_WIDTH, EncodeActivity.QR_IMG_WIDTH},
                                    new int[]{mAdditonInfo.forgourndColor,
                                            mAdditonInfo.backGoundColor,
                                            mAdditonInfo.jbColor,
                                            mAdditonInfo.ptColor},
                                    55);
                        } else if (radioProcess < 50) {
                            qrBitmap = CreateDCode.CreateQRCodeSmooth(
                                    mBarInfo.orgString, 1f * (100 - 1f * radioProcess) / 100 * 1f, new int[]{EncodeActivity.QR_IMG_WIDTH, EncodeActivity.QR_IMG_WIDTH},
                                    new int[]{mAdditonInfo.forgourndColor,
                                            mAdditonInfo.backGoundColor,
                                            mAdditonInfo.jbColor,
                                            mAdditonInfo.ptColor},
                                    55);
                        } else {
                            // Step 50 passes no scale and uses the base generator with the same
                            // size and four colours.
                            qrBitmap = CreateDCode.CreateQRCode(
                                    mBarInfo.orgString, new int[]{EncodeActivity.QR_IMG_WIDTH, EncodeActivity.QR_IMG_WIDTH},
                                    new int[]{mAdditonInfo.forgourndColor,
                                            mAdditonInfo.backGoundColor,
                                            mAdditonInfo.jbColor,
                                            mAdditonInfo.ptColor},
                                    55);
                        }
                    } catch (Exception e) {
                        qrBitmap = changeBitmap;
                        e.printStackTrace();
                    }

                    Bitmap logoBitmap = null;
                    boolean isIcon = false;
                    // A logo is only loaded for a non-empty logoString. A digits-only string
                    // passes isIcon as true. Without a logo, a null logoBitmap is passed on.
                    if (!TextUtils.isEmpty(mAdditonInfo.logoString)) {
                        logoBitmap = UrlGet.getImage(mContext, mAdditonInfo.logoString);
                        if (TextUtils.isDigitsOnly(mAdditonInfo.logoString)) {
                            isIcon = true;
                        }
                    }
                    // combineBitmap gets the code, the optional logo, the QR_IMG_ICON width and
                    // height, and isIcon. Its result becomes changeBitmap, the preview that is
                    // shown now and later saved.
                    changeBitmap = UrlGet.combineBitmap(qrBitmap, logoBitmap, EncodeActivity.QR_IMG_ICON, EncodeActivity.QR_IMG_ICON, isIcon);
                    mEncodeImageView.setImageBitmap(changeBitmap);
                });
        // Until the slider moves, the view shows the passed-in image, which is null when none was
        // given.
        mEncodeImageView.setImageBitmap(mQrImageBitmap);

        mConfirmTextView.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    /**
     * Holds everything findView would otherwise read from the intent, plus both bitmaps and the
     * starting step, across a configuration change.
     */
    class RetainInfo {
        BarInfo barInfo;
        AdditonInfo additionInfo;
        Bitmap qrbitmap;
        Bitmap changeBitmap;
        int lastProgress;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        RetainInfo retainInfo = new RetainInfo();
        retainInfo.additionInfo = mAdditonInfo;
        retainInfo.barInfo = mBarInfo;
        retainInfo.qrbitmap = mQrImageBitmap;
        retainInfo.changeBitmap = changeBitmap;
        retainInfo.lastProgress = mLastProgerss;
        return retainInfo;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back finishes with the RESULT_CANCELED set in onCreate, dropping any slider change.
        if (id == R.id.iv_other_title_back) {
            finish();
        } else if (id == R.id.tv_other_title_config) {
            saveData();
        }
    }

    private void saveData() {
        Intent intent = new Intent();
        // Because the comparison is against the starting step, moving the slider away and back to
        // it saves nothing and returns RESULT_CANCELED.
        if (mLastProgerss != mAdditonInfo.radioProgress) {
            mDbFun = new DbFun(mContext);

            // With no addition row yet, a new row is inserted and its id is stored on mBarInfo as
            // text and linked to the item. Otherwise, the row named by addtionString is updated.
            if (TextUtils.isEmpty(mBarInfo.addtionString)) {
                long additionId = mDbFun
                        .addAddtion(mContext, mAdditonInfo);
                mBarInfo.addtionString = String.valueOf(additionId);

                mDbFun.updateItemOfAddion(mBarInfo, additionId);
            } else {
                mDbFun.updateAddtion(mContext, mAdditonInfo, mBarInfo.addtionString);
            }
            intent.putExtra(EXTRA_RESULT_VALUE,
                    mAdditonInfo);
            intent.putExtra(EXTRA_RESULT_BARINFO, mBarInfo);
            // A preview image is returned only if the caller sent one. It is a copy of
            // changeBitmap, compressed to PNG.
            if (mQrImageBitmap != null) {
                mQrImageBitmap = Bitmap.createBitmap(changeBitmap);
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                mQrImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                byte[] buffer = output.toByteArray();
                intent.putExtra(EXTRA_RESUTL_IMAGE, buffer);
            }
            setResult(Activity.RESULT_OK, intent);
        }

        // finish runs in both cases, so confirming without a change still closes the screen.
        finish();
    }

    FilterProgressView mFilterProgressView;
    /**
     * Latest composed preview, set by the slider callback, restored after rotation and copied into
     * the result by saveData.
     */
    private Bitmap changeBitmap;
}
