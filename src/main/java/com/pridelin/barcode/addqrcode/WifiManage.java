/*
 * Drives the Wi-Fi form of the add-code screen, which has an account field, a password field and a
 * security-type label chosen from a popup of WIFI_TYPE entries. getValue escapes the inputs and
 * builds a WIFI:S:..;P:..;T:..; string. saveResult validates the form and turns that string, via
 * ZXing's result handlers, into a BarInfo handed to dbFun.addHistory, and restoreValue parses such
 * a string back into the fields. The displayed type label is the shared state: getWifiTypeValue
 * and getWifiTypeLabel map between it and the T: codes, and choosing the no-password entry clears
 * and disables the password field. findView must run before the other methods because they all use
 * the view fields.
 */
package com.pridelin.barcode.addqrcode;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.result.ResultParser;
import com.xujiaji.happybubble.BubbleDialog;
import com.pridelin.barcode.R;
import com.pridelin.barcode.ctrl.ActionItem;
import com.pridelin.barcode.ctrl.AirBubblesDialog;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.member.BarInfo;

public class WifiManage extends BaseTypeManage implements View.OnClickListener{
 	
	public LinearLayout mMainLayout;
	public EditText mAccountEditText;
	public EditText mPasswordEditText;
	public TextView mTypeTextView;
	/**
	 * Index 0 maps to WPA, index 1 to WEP and index 2, a localized string, to nopass, and the
	 * other methods compare labels against these entries by index. Field initializers run after
	 * super(context) returns.
	 */
	final String[] WIFI_TYPE = {"WPA/WPA2", "WEP", mContext.getString(R.string.none)};
	/**
	 * Built on the first tap and reused for later taps.
	 */
	private AirBubblesDialog airBubblesDialog;

	public WifiManage(Activity context) {
		super(context);		
	}
	@Override
	public void findView() {
		mMainLayout = mContext.findViewById(R.id.addwifi_layout);
		mAccountEditText = mContext.findViewById(R.id.addwifi_account);
		mPasswordEditText = mContext.findViewById(R.id.addwifi_password);
		mTypeTextView = mContext.findViewById(R.id.addwifi_type);
		bindView();
	}
	/**
	 * 绑定监听
	 */
	private void bindView() {
		mTypeTextView.setText(WIFI_TYPE[0]);
		mContext.findViewById(R.id.ll_wifi_type).setOnClickListener(this);
	}

	/**
	 * 创建WIFI选项menu
	 */
	public void createWifiTypeActions(View view){
		// The menu items are created only once, and each item's listener captures its own label in
		// type.
		if(airBubblesDialog == null){
			airBubblesDialog =  new AirBubblesDialog(mContext);
			for (String  type : WIFI_TYPE){
			ActionItem actionItem = new ActionItem();
			actionItem.setTitle(type);
			actionItem.setOnClickListener(v -> {
				airBubblesDialog.dismiss();
				mTypeTextView.setText(type);
				// Picking the no-password entry empties and disables the password, so getValue
				// writes no P: field; any other entry re-enables it.
				if(WIFI_TYPE[2].equals(type)){
					mPasswordEditText.setText("");
					mPasswordEditText.setEnabled(false);
					mAccountEditText.requestFocus();
				}else{
					mPasswordEditText.setEnabled(true);
				}
			});
			airBubblesDialog.addActionItem(actionItem);
			}
		}
		// Anchors the popup below the tapped row on every call.
		airBubblesDialog.setClickedView(view).setPosition(BubbleDialog.Position.BOTTOM).show();
	}


	
	/**
	 * Maps a displayed label to its T: code; any label other than the WEP and no-password entries
	 * yields WPA, including an empty one.
	 */
	private String getWifiTypeValue(String label){
		if(label.equals(WIFI_TYPE[2])){
			return "nopass";
		}else if(label.equals(WIFI_TYPE[1])){
			return "WEP";
		}else{
			return "WPA";
		}		
	}

	private String getWifiTypeLabel(String value)
	{
		// This is the reverse of getWifiTypeValue. A missing T: field gives an empty label, and an
		// unknown value selects the WPA entry.
		if(TextUtils.isEmpty(value)) return "";
		int n=2;
		if("WPA".equals(value)){
			n=0;
		}else if("WEP".equals(value)){
			n=1;
		}else if("nopass".equals(value)){
			n=2;
		}else{
			n=0;
		}
	  return WIFI_TYPE[n];
	}

	
	
	@Override
	public BarInfo saveResult(DbFun dbFun,BarInfo updatebarinfo) {
		// getValue adds the WIFI: prefix only when the account or password is non-empty. A form
		// with both blank therefore yields just a T: field such as "T:WPA;", which is rejected
		// here and closes the activity.
		String text = getValue().trim();
		if(!text.startsWith("WIFI:"))
	    {
	    	Toast.makeText(mContext, mContext.getString(R.string.save_not_empty), Toast.LENGTH_SHORT).show();
	    	mContext.finish();
	    	return null;
	    }
		
		// An empty account, or a missing password for a secured type, shows a message and returns
		// null, but the activity stays open so the form can be corrected.
		String input=mAccountEditText.getText().toString().trim();
		if(TextUtils.isEmpty(input))
		{
			Toast.makeText(mContext, mContext.getString(R.string.account_not_empty), Toast.LENGTH_SHORT).show();
			return null;
		}
		if(!WIFI_TYPE[2].equals(mTypeTextView.getText().toString()))
		{
			// The password is checked without trimming, so a password made only of spaces passes.
			input=mPasswordEditText.getText().toString();
			if(TextUtils.isEmpty(input))
			{
				Toast.makeText(mContext, mContext.getString(R.string.passwd_not_empty), Toast.LENGTH_SHORT).show();
				return null;
			}
		}
		
	    Debugs.e("star","text:"+text);
	    // The text is wrapped as a scanned QR code so ResultHandlerFactory parses it like one.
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
		
		return dbFun.addHistory(mContext, barInfo,updatebarinfo);
	}




	/**
	 * 获取二维码字符串
	 */
	@Override
	public String getValue() {
		// 账号 (backslash, semicolon, comma, colon and quote are escaped with a backslash, as the
		// WIFI: format asks, here and in the password)
		String account = mAccountEditText.getText().toString().replaceAll("([\\\\;,:\"])", "\\\\$1");
		// 密码
		String password = mPasswordEditText.getText().toString().replaceAll("([\\\\;,:\"])", "\\\\$1");
		// 类型
		String type = getWifiTypeValue(mTypeTextView.getText().toString());

		// Account "a;b", password "pw" and type WPA give "WIFI:S:a\;b;P:pw;T:WPA;"; a blank field
		// is left out rather than written empty.
		String rdata = "";
		if (!TextUtils.isEmpty(account)) {
			rdata += "S:" + account + ";";
		}
		if (!TextUtils.isEmpty(password)) {
			rdata += "P:" + password + ";";
		}
		if (!TextUtils.isEmpty(rdata)) {
			rdata = "WIFI:" + rdata;
		}
		// T: is appended even when rdata is empty, so the result is never empty.
		rdata += "T:" + type + ";";
		return rdata;
	}
	@Override
	public void restoreValue(String restorevalue)
	{
		Debugs.e("star","wifimanage restore:"+restorevalue);
		if(TextUtils.isEmpty(restorevalue)) return;
		// ZXing's matchSinglePrefixedField reads the value after the prefix up to the next
		// unescaped ';' and undoes the backslash escaping that getValue added.
		String field = ResultParser.matchSinglePrefixedField("S:", restorevalue,';', false);
		// The account is replaced only when an S: value is found, while the password and type are
		// always overwritten with whatever was matched.
		if(!TextUtils.isEmpty(field)){
			mAccountEditText.setText(field);
		}
		
		field = ResultParser.matchSinglePrefixedField("P:", restorevalue,';', false);
		mPasswordEditText.setText(field);
		
		field = ResultParser.matchSinglePrefixedField("T:", restorevalue,';', false);
		field=getWifiTypeLabel(field);
		mTypeTextView.setText(field);
		
		// Only the no-password type changes the field's enabled state here; for other types it is
		// left as it was.
		if(WIFI_TYPE[2].equals(field))
		{
			mPasswordEditText.setEnabled(false);
		}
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
		// The flag stops double attachment, and the removal beforehand clears any watcher still
		// registered on the fields.
		if(!mHasAddListener){
			mHasAddListener=true;
			removeTextWatchListener();
			mAccountEditText.addTextChangedListener(this);
			mPasswordEditText.addTextChangedListener(this);
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// bindView registers only the type row with this listener.
		if (id == R.id.ll_wifi_type) {
			createWifiTypeActions(view);
		}
	}


	@Override
	public void removeTextWatchListener() {
		// Any exception from removal is ignored.
		try {
			 mAccountEditText.removeTextChangedListener(this);
			 mPasswordEditText.removeTextChangedListener(this);		
		}catch (Exception e){
			
		}
	}




}
