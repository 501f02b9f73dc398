/*
 * Handles the plain-text input used to build QR-code text: findView looks up the single EditText,
 * getValue returns its trimmed text, restoreValue refills it, and saveResult stores non-empty text
 * as a history entry through zxing's result handler. findView must run before the other methods,
 * since they all use that field.
 */
package com.pridelin.barcode.addqrcode;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.pridelin.barcode.R;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.member.BarInfo;

public class NoteManage extends BaseTypeManage {

	EditText mInputEditText;

	public NoteManage(Activity activity) {
		super(activity);
	}

	@Override
	public void findView() {
		mInputEditText = mContext.findViewById(R.id.addhis_input);
		bindView();
	}

	private void bindView() {
	}

	@Override
	public BarInfo saveResult(DbFun mDbFun, BarInfo resultInfo) {
		// Blank text is refused with a toast and null is returned; unlike the contact form, the
		// activity stays open.
		String value = getValue().trim();
		if (TextUtils.isEmpty(value)) {
			showOriToast(mContext.getString(R.string.save_not_empty));
			return null;
		}

		Debugs.e("star", "text:" + value);
		// The text becomes a QR_CODE result with no raw bytes or points; the handler's display
		// text and type go into the history record.
		Result result = new Result(value, null, null, BarcodeFormat.QR_CODE);
		ResultHandler handler = ResultHandlerFactory
				.makeResultHandler(mContext, result);
		Debugs.e("star", "confirm:" + handler.getDisplayContents() + ";"
				+ handler.getType());

		BarInfo barInfo = new BarInfo();
		barInfo.orgString = result.getText();
		barInfo.barcodeString = handler.getDisplayContents().toString();
		barInfo.typeString = handler.getType().toString();
		barInfo.formatTypeString = result.getBarcodeFormat().toString();
		barInfo.time = System.currentTimeMillis();
		return  mDbFun.addHistory(mContext, barInfo, resultInfo);
	}

	@Override
	public String getValue() {
		return mInputEditText.getText().toString().trim();
	}

	@Override
	public void restoreValue(String value) {
		Debugs.e("star", "notemanage restore");
		// The field is emptied first and the value appended, so it ends up holding only the
		// restored text.
		if (!TextUtils.isEmpty(mInputEditText.getText().toString())) {
			mInputEditText.setText("");
		}
		mInputEditText.append(value);

	}

	@Override
	public void setVisiable(boolean visiable) {
		if (visiable) {
			mInputEditText.setVisibility(View.VISIBLE);
		} else {
			mInputEditText.setVisibility(View.GONE);
		}
	}

	@Override
	public void addTextWatchListener() {
		// mHasAddListener limits the watcher to one attachment, and the removal before adding
		// guards against a second registration.
		if (!mHasAddListener) {
			mHasAddListener = true;
			removeTextWatchListener();
			mInputEditText.addTextChangedListener(this);
		}
	}

	@Override
	public void removeTextWatchListener() {
		// Exceptions while detaching are ignored.
		try {
			mInputEditText.removeTextChangedListener(this);
		} catch (Exception e) {
		}
	}

}
