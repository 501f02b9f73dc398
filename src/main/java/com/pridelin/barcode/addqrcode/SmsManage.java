/*
 * Drives the SMS form of the add-code screen. findView binds the layout and the two text fields.
 * getValue joins the number and message into an SMSTO: string, and saveResult parses that string
 * through ZXing's result handlers into a BarInfo that it hands to dbFun.addHistory. restoreValue
 * reverses getValue to refill the fields from a stored string. The superclass is the text watcher
 * that addTextWatchListener attaches, and findView must run before the other methods because they
 * all use the view fields.
 */
package com.pridelin.barcode.addqrcode;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.pridelin.barcode.R;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.member.BarInfo;

public class SmsManage extends BaseTypeManage {

	public SmsManage(Activity context) {
		super(context);		
	}

	LinearLayout mMainLayout;
	EditText mNumberEditText;
    EditText mContentEditText; 	

	@Override
	public void findView() {
		mMainLayout = mContext.findViewById(R.id.addsms_layout);
		mNumberEditText = mContext.findViewById(R.id.addsms_number);
		mContentEditText = mContext.findViewById(R.id.addsms_content);		
		bindView();
	}

	private void bindView() {
	}
	@Override
	public BarInfo saveResult(DbFun dbFun,BarInfo updatebarinfo) {
		// getValue returns "" only when both fields are blank, so this catches a fully empty form;
		// in that case the activity is closed rather than left open.
		String text = getValue().trim();
	    if(TextUtils.isEmpty(text)){
	    	Toast.makeText(mContext, mContext.getString(R.string.save_not_empty), Toast.LENGTH_SHORT).show();
	    	mContext.finish();
	    	return null;
	    }
	    Debugs.e("star","text:"+text);
	    // The text is wrapped as if a QR code had been scanned, so ResultHandlerFactory picks a
	    // handler by parsing it, and the stored type and display text match those of a scanned
	    // code.
	    Result rawResult = new Result(text, null, null, BarcodeFormat.QR_CODE);
	    ResultHandler resultHandler=ResultHandlerFactory.makeResultHandler(mContext, rawResult);
	    CharSequence formattedContents = resultHandler.getDisplayContents();
	    Debugs.e("star","confirm:"+ (resultHandler.getDisplayContents()+";"+resultHandler.getType()));
	    BarInfo barInfo=new BarInfo();
	    barInfo.orgString=rawResult.getText();
	    barInfo.barcodeString = formattedContents.toString();
	    barInfo.typeString=resultHandler.getType().toString();
	    barInfo.formatTypeString=rawResult.getBarcodeFormat().toString();	    
	    barInfo.time=System.currentTimeMillis();		
		
		// updatebarinfo is passed through unchanged, and whatever addHistory returns becomes this
		// method's result.
		return dbFun.addHistory(mContext, barInfo,updatebarinfo);
	}




	/**
	 * 获取二维码字符串
	 */
	@Override
	public String getValue() {
		// 号码
		String number = mNumberEditText.getText().toString().trim();
		// 内容
		String content = mContentEditText.getText().toString().trim();

		// Number "123" and content "hi" give "SMSTO:123:hi", number alone gives "SMSTO:123:",
		// content alone gives "SMSTO::hi", and two blank fields give "".
		String value="";
		if(!TextUtils.isEmpty(number)&&!TextUtils.isEmpty(content)){
			value=number+":"+content;
		}else if(!TextUtils.isEmpty(number)){
			value=number+":";		
		}else if(!TextUtils.isEmpty(content)){
			value=":"+content;		
		}
		
		if (!TextUtils.isEmpty(value)) {
			value = "SMSTO:" + value;
		}
		return value;
	}
	@Override
	public void restoreValue(String restorevalue) {
		Debugs.e("star","smsmanage restore");
		if(TextUtils.isEmpty(restorevalue)) return;
		// Skips the six characters of "SMSTO:" and then splits at the first colon, so
		// "SMSTO:123:a:b" restores number "123" and content "a:b".
		String loadvalue=restorevalue.substring("SMSTO".length()+1);
		int index=loadvalue.indexOf(':');
		// With no colon after the prefix, both fields keep their current text.
		if(index<0){
			return;
		}
		String content=loadvalue.substring(index+1);
		String number=loadvalue.substring(0,index);
		
		mNumberEditText.setText(number);
		mContentEditText.setText(content);
	}
	@Override
	public void setVisiable(boolean vis) {
		if(vis){
			mMainLayout.setVisibility(View.VISIBLE);
		}else{
			mMainLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void addTextWatchListener() {
		// The flag stops listeners being attached twice, and the removal beforehand clears any
		// watcher still registered on the fields.
		if(!mHasAddListener){
			mHasAddListener=true;
			removeTextWatchListener();
			mNumberEditText.addTextChangedListener(this);
			mContentEditText.addTextChangedListener(this);		
		}
	}
	@Override
	public void removeTextWatchListener() {
		// Any exception from removal is ignored.
		try {
			 mNumberEditText.removeTextChangedListener(this);
			 mContentEditText.removeTextChangedListener(this);					
		}catch (Exception e){
			
		}

	}

}
