/*
 * Lets the user type a barcode by hand, checks it, saves it to history and opens the detail
 * screen, then posts true on the add_new_record bus channel and closes CaptureActivityNew. The
 * layout is chosen by orientation, and typed text survives configuration changes through the
 * retained non-configuration instance. A banner ad is loaded through a LoadAdHelper that observes
 * this activity's lifecycle.
 */
package com.pridelin.barcode;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.result.ParsedResultType;
import com.pridelin.barcode.base.utils.LoadAdHelper;
import com.pridelin.barcode.ctrl.ActivityStackControlUtil;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.livedatabus.LiveDataBus;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.ui.detail.DetailActivity_;

public class ManualInputActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ManualInputActivity.class.getSimpleName() ;
    EditText mInputEditText;

    /**
     * Time of the last accepted keyboard action, used to drop repeats that come within one second.
     */
    long lasttime;

    ImageView mBackImageView;

    Context mContext ;

    DbFun mDbFun;

    TextView mConfirmTextView;

    FrameLayout mBannerContainer;

    /**
     * Registered as a lifecycle observer in onCreate and also destroyed directly in onDestroy.
     */
    private final LoadAdHelper loadAdHelper = new LoadAdHelper();

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ManualInputActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this ;

        getLifecycle().addObserver(loadAdHelper);


        loadLayout();

        loadBannerAd();
    }

    private void findView() {
        mInputEditText = findViewById(R.id.manual_input);
        mConfirmTextView = findViewById(R.id.manual_confirm);
        mBackImageView = findViewById(R.id.iv_other_title_back);
        mBannerContainer = findViewById(R.id.mBannerContainer);

        TextView titleNameTv = findViewById(R.id.tv_other_title_name);
        titleNameTv.setText(R.string.capture_manual);
        bindView();
    }

    /**
     * Done or IME_NULL (the enter key on a hardware keyboard) confirms. An action less than 1000
     * ms after the last accepted one is consumed but ignored; for example, presses at 5000 ms and
     * 5600 ms confirm only once. Text retained before a configuration change is appended back into
     * the field.
     */
    private void bindView() {
        mDbFun = new DbFun(mContext);
        mInputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mInputEditText.setOnEditorActionListener((textView, actionId, event) -> {
            Debugs.e(TAG, "actionid:" +actionId);
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                long now = System.currentTimeMillis();
                if (now - lasttime < 1000) {
                    return true;
                }
                lasttime = now;
                confirm();
                return true;

            }
            return false;
        });

        if (getLastCustomNonConfigurationInstance() != null) {
            mInputEditText.append((String) getLastCustomNonConfigurationInstance());

        }
        mConfirmTextView.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manual_confirm:
                confirm();
                break;
            case R.id.iv_other_title_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Returns to the capture screen as well as closing this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CaptureActivityNew.launch(this);
        finish();
    }

    /**
     * Empty input, or input shorter than 8 characters, only shows a toast. The length is counted
     * before spaces are removed, so "1234 567" passes and is stored as "1234567".
     */
    private void confirm() {
        String strInput = mInputEditText.getText().toString();

        if (TextUtils.isEmpty(strInput)) {
            Toast.makeText(mContext, getString(R.string.input_barcode),
                    Toast.LENGTH_SHORT).show();
        } else if (strInput.length() < 8) {
            Toast.makeText(mContext, getString(R.string.barcode_length_more_than_8),
                    Toast.LENGTH_SHORT).show();
        } else {
            sendBarCode(strInput);

            LiveDataBus.getInstance().with("add_new_record", boolean.class).setValue(true);
            ActivityStackControlUtil.finish(CaptureActivityNew.class);
            finish();
        }
    }

    /**
     * Opens the soft keyboard on the input field each time the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UrlGet.showKeyboard(mContext, mInputEditText);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        loadAdHelper.destroy();
    }

    /**
     * Removes spaces and trims the ends before classifying. A 13-character value starting with
     * 977, 978 or 979, such as 9780306406157, is typed ISBN; anything else is PRODUCT. The detail
     * screen opens the entry returned by addHistory, not the local info object.
     */
    private void sendBarCode(String strInput) {
        BarInfo info = new BarInfo();
        strInput = strInput.replace(" ", "");
        strInput = strInput.trim();
        info.barcodeString = strInput;
        info.orgString = strInput;
        String qrcodeResult;
        qrcodeResult = ParsedResultType.PRODUCT.toString();
        if (strInput.length() == 13
                && (strInput.startsWith("979") || strInput.startsWith("978") || strInput
                .startsWith("977"))) {
            qrcodeResult = ParsedResultType.ISBN.toString();
        }
        info.typeString = qrcodeResult;
        info.formatTypeString = "";
        info.time = System.currentTimeMillis();
        BarInfo hisInfo = mDbFun.addHistory(mContext, info, null);


        DetailActivity_.launch(mContext,hisInfo);

    }

    /**
     * Returns the current text so bindView can append it back after a rotation.
     */
    @Override
    public String onRetainCustomNonConfigurationInstance() {
        return mInputEditText.getText().toString();
    }

    /**
     * Landscape uses its own layout; portrait and any other orientation use the default layout.
     */
    private void loadLayout() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            setContentView(R.layout.manualinputactivity_land);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.manualinputactivity);
        } else {
            setContentView(R.layout.manualinputactivity);
        }
        findView();
    }

    /**
     * Needs mBannerContainer, which findView sets during loadLayout, so this call must come after
     * loadLayout.
     */
    private void loadBannerAd() {
        loadAdHelper.loadBannerAd(mBannerContainer,this);
    }
}
