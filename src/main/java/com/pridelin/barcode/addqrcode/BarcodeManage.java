/*
 * Handles the plain-barcode field of the add-code screen: it reads, restores and shows or hides
 * one EditText and turns its trimmed text into a history record. saveResult rejects empty text,
 * which also closes the activity, and text shorter than 8 characters. It then types 13-character
 * codes starting 977, 978 or 979 as ISBN, with every other code typed PRODUCT, and passes the
 * record to DbFun.addHistory together with the old record.
 */
package com.pridelin.barcode.addqrcode;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.result.ParsedResultType;
import com.pridelin.barcode.R;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.member.BarInfo;

public class BarcodeManage extends BaseTypeManage implements View.OnClickListener {

	EditText mBarcodeEditText;

	public BarcodeManage(Activity context) {
		super(context);
	}

	@Override
	public void findView() {
		mBarcodeEditText = mContext.findViewById(R.id.addhis_barcode);
		bindView();
	}

	@Override
	public String getValue() {
		return mBarcodeEditText.getText().toString().trim();
	}

	@Override
	public BarInfo saveResult(DbFun db, BarInfo old) {
		String content = getValue();
		// Empty input shows a toast and finishes the activity, while input that is too short only
		// shows a toast and leaves the screen open. Both return null.
		if(TextUtils.isEmpty(content)){
            Toast.makeText(mContext, mContext.getString(R.string.save_not_empty), Toast.LENGTH_SHORT).show();
		    mContext.finish();
           return null;
        }
		if(content.length() < 8){
            Toast.makeText(mContext, mContext.getString(R.string.barcode_length_more_than_8), Toast.LENGTH_SHORT).show();
            return null;
        }
        BarInfo history = new BarInfo();
        String barcodeType = ParsedResultType.PRODUCT.toString();
        // Any 13-character code gets the EAN_13 format, whatever its prefix. For example
        // "9781234567890" becomes ISBN and EAN_13, while "12345678" stays PRODUCT with
        // formatTypeString not assigned.
        if (content.length() == 13) {
            if (content.startsWith("979")
                    || content.startsWith("978")
                    || content.startsWith("977")) {
                barcodeType = ParsedResultType.ISBN.toString();
            }
            history.formatTypeString = BarcodeFormat.EAN_13.toString();
        }
        history.barcodeString = content;
        history.orgString = content;
        history.typeString = barcodeType;
        history.time = System.currentTimeMillis();
        return db.addHistory(mContext, history, old);
	}

	@Override
	public void restoreValue(String content) {
		// Existing text is cleared first so that the restored content replaces it rather than
		// being added after it.
		if (!TextUtils.isEmpty(mBarcodeEditText.getText().toString())) {
			mBarcodeEditText.setText("");
		}
		mBarcodeEditText.append(content);
		Debugs.e("star", "barcode restore");
	}

	@Override
	public void setVisiable(boolean bl) {
		if (bl) {
			mBarcodeEditText.setVisibility(View.VISIBLE);
		} else {
			mBarcodeEditText.setVisibility(View.GONE);
		}
	}

	@Override
	public void addTextWatchListener() {
		// The flag blocks a second registration of the same watcher. removeTextWatchListener does
		// not reset it, so once it is set this method never adds the watcher again.
		if (!mHasAddListener) {
			mHasAddListener = true;
			removeTextWatchListener();
			mBarcodeEditText.addTextChangedListener(this);
		}
	}

	@Override
	public void onClick(View v) {

	}

	private void bindView() {

	}

	@Override
	public void removeTextWatchListener() {
		// Any exception from the removal is caught and ignored, which also covers a call made
		// before findView has set the field.
		try {
			mBarcodeEditText.removeTextChangedListener(this);
		} catch (Exception e) {

		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
	}


}
