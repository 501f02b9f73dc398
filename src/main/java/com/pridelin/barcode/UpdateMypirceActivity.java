/*
 * Edits the title, price and count of one BarInfo record. launch passes the record as a parcelable
 * extra and starts this screen for a result. onCreate chooses the layout by orientation, and
 * findView and bindView fill the fields, either from state retained across a configuration change
 * or from the intent. Any text edit sets mbChange. Confirming with a change writes the fields back
 * into the record, returns it as "extra_addback" with RESULT_OK, updates it through DbFun and
 * posts true on the "add_new_record" LiveDataBus channel; otherwise the result stays
 * RESULT_CANCELED.
 */
package com.pridelin.barcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.livedatabus.LiveDataBus;
import com.pridelin.barcode.member.BarInfo;

public class UpdateMypirceActivity extends BaseActivity implements android.view.View.OnClickListener,
		TextWatcher {
	private static final String TAG = UpdateMypirceActivity.class
			.getSimpleName();
	static final String EXTRA_DATA = "data";
	EditText mPriceEditText, mTitleEditText, mCountEditText;
	TextView mConfirmButton;
	BarInfo mBarInfo;
	Context mContext;
	/**
	 * Confirm saves only when this is true; it is never reset once set.
	 */
	boolean mbChange = false;

	/**
	 * The caller receives the edited record in onActivityResult under the given requestCode, in
	 * the "extra_addback" extra.
	 */
	public static void launch(Activity activity, BarInfo dataBarInfo,
			int requestCode) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_DATA, dataBarInfo);
		intent.setClass(activity, UpdateMypirceActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientations other than landscape, such as undefined, fall back to the portrait layout.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.updatemypriceactivity_land);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.updatemypriceactivity);
		} else {
			setContentView(R.layout.updatemypriceactivity);
		}
		mContext = this;
		findView();
	}

	private void findView() {
		// Set first, so leaving by back, by the title back arrow or by confirming without edits
		// returns RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);
		mPriceEditText = findViewById(R.id.updateprice_price);
		mCountEditText = findViewById(R.id.updateprice_count);
		mConfirmButton = findViewById(R.id.tv_other_title_config);
		mConfirmButton.setText(R.string.addhis_complete);
		mConfirmButton.setVisibility(View.VISIBLE);

		TextView titleTextView = findViewById(R.id.tv_other_title_name);
		titleTextView.setText("修改商品价格");
		mTitleEditText = findViewById(R.id.updateprice_title);
		bindView();
	}

	private void bindView() {
        String titleString, countString, priceString;
		// After a rotation this restores the text as it was being edited, including unsaved
		// changes, rather than the stored record values.
		if (getLastCustomNonConfigurationInstance() != null) {
			RetainInfo info = (RetainInfo) getLastCustomNonConfigurationInstance();
			mBarInfo = info.info;
            titleString = info.titleString;
            countString = info.countString;
            priceString = info.priceString;
		} else {
			Intent intent = getIntent();
			if (intent == null)
				finish();
			mBarInfo = intent.getParcelableExtra(EXTRA_DATA);
			if (mBarInfo == null)
				finish();
			if (!TextUtils.isEmpty(mBarInfo.otherNameString)) {
				titleString = mBarInfo.otherNameString;// 厂家备注优先，其次是 搜索库里的名字
			} else if (!TextUtils.isEmpty(mBarInfo.displayString)) {
				titleString = mBarInfo.displayString;// 厂家备注优先，其次是 搜索库里的名字
			} else {
				titleString = "";
			}
			priceString = mBarInfo.mypriceString;
			countString = String.valueOf(mBarInfo.count);
		}

		mPriceEditText.requestFocus();
        mTitleEditText.append(titleString);
        mPriceEditText.setText(priceString);
        mCountEditText.setText(countString);

		// Listeners are attached only after the fields are filled, so the initial fill does not
		// count as a change.
		mPriceEditText.addTextChangedListener(this);
		mCountEditText.addTextChangedListener(this);
		mTitleEditText.addTextChangedListener(this);

		findViewById(R.id.iv_other_title_back).setOnClickListener(this);
		mConfirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_other_title_back:
			finish();
			break;
		case R.id.tv_other_title_config:
			// Without a change, confirm just closes with the default cancelled result.
			if (mbChange) {
				DbFun dbFun = new DbFun(mContext);
				// The title field is always saved as otherNameString, even when it was prefilled
				// from displayString.
				mBarInfo.otherNameString = mTitleEditText.getText().toString();
				Debugs.e(TAG, "upda:name:" + mBarInfo.otherNameString);
				mBarInfo.mypriceString = mPriceEditText.getText().toString();
				String sCount = mCountEditText.getText().toString();
				// A blank count, a count of 0 or one that is no int is stored as 1. For example, ""
				// becomes 1, "0" becomes 1, "99999999999" becomes 1 and "5" stays 5.
				if (TextUtils.isEmpty(sCount)) {
					mBarInfo.count = 1;
				} else {
					int iCount;
					try {
						iCount = Integer.parseInt(sCount);
					} catch (NumberFormatException e) {
						iCount = 1;
					}
					// Only zero is replaced, so a negative entry such as "-3" is stored as -3.
					if (iCount == 0) {
						iCount = 1;
					}
					mBarInfo.count = iCount;
				}
				Intent intent = new Intent();
				intent.putExtra("extra_addback", mBarInfo);
				// The result is set before the database write and the bus post, and finish()
				// follows them, so the caller sees it once this screen closes.
				setResult(Activity.RESULT_OK, intent);
				dbFun.updateItem(mBarInfo);
				// setValue delivers to the channel's active observers; onClick runs on the main
				// thread, which LiveData requires for setValue.
				LiveDataBus.getInstance().with("add_new_record", boolean.class).setValue(true);
			}
			finish();
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit counts, even one that restores the original text, so confirm then still writes
		// and returns RESULT_OK.
		mbChange = true;
	}

	/**
	 * Carries the record and the three in-progress field texts from the instance being destroyed
	 * by a configuration change to the new one.
	 */
	class RetainInfo {
        BarInfo info;
        String titleString, priceString, countString;
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
        RetainInfo info = new RetainInfo();
        info.info = mBarInfo;
        info.titleString = mTitleEditText.getText().toString();
        info.priceString = mPriceEditText.getText().toString();
        info.countString = mCountEditText.getText().toString();

		return info;
	}

	@Override
	protected void onDestroy() {
		// Any exception while detaching listeners is swallowed so super.onDestroy always runs.
		try {
			mPriceEditText.removeTextChangedListener(this);
			mCountEditText.removeTextChangedListener(this);
			mTitleEditText.removeTextChangedListener(this);
		} catch (Exception e) {
		}

		super.onDestroy();
	}

}
