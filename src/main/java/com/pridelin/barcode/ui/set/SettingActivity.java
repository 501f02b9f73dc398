/*
 * Settings screen that loads five stored on/off preferences into check boxes and saves each box as
 * soon as it is toggled. It also offers rate, share, feedback, privacy and about actions, plus a
 * bottom bar that switches to the other main screens. The annotated handlers are bound by the
 * SettingActivity_ subclass. That subclass runs this onCreate before it sets the layout, so
 * mContext is assigned before initUI and the checked-change handlers first use it.
 */
package com.pridelin.barcode.ui.set;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.tools.MyTool;
import com.pridelin.barcode.AboutActivity;
import com.pridelin.barcode.BaseActivity;
import com.pridelin.barcode.CaptureActivityNew;
import com.pridelin.barcode.HistoryActivity;
import com.pridelin.barcode.R;
import com.pridelin.barcode.base.utils.MyUtil;
import com.pridelin.barcode.base.web.BaseWebViewActivity;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.ui.discover.DiscoverActivity_;
import com.pridelin.barcode.ui.feedback.FeedBackActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.ap_set_activity)
public class SettingActivity extends BaseActivity {
	/**
	 * Request code passed to AboutActivity.launch and matched again in onActivityResult; both
	 * places must use this same constant or the close-on-OK path never runs.
	 */
	public final int REQUEST_ABOUT = 101;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference reads and writes below go through mContext, so it must be assigned here,
        // before the layout is set and initUI runs.
        this.mContext = this;
    }
	 public Activity mContext;
	 @ViewById
	 public CheckBox cbBarcode,cbQrcode,cbCameraOpen,cbContentFromWeb,cbOpenFromWebUrl;
	 @ViewById
	 public ImageView ivSet;
	 @ViewById
	 public TextView tvSet;
	 /**
	  * Runs once the views are bound. It highlights the settings item in the bottom bar, then
	  * copies each stored flag into its box. The third argument to getShareBoolean is false for
	  * the barcode, QR code and open-URL keys and true for the camera and web-content keys.
	  */
	 @AfterViews
	public void initUI() {
		ivSet.setImageResource(R.drawable.capture_user_selected);
		tvSet.setTextColor(getResources().getColor(R.color.menu_text_selected));
		boolean bBarcode = MyTool.getShareBoolean(this.mContext, "share_dupliate_barcode",false);
		boolean bQrcode = MyTool.getShareBoolean(this.mContext, "share_dupliate_qrcode",false);
		boolean bCamera = MyTool.getShareBoolean(this.mContext, "share_open_camera",true);
		boolean bFromWeb = MyTool.getShareBoolean(this.mContext, "share_from_web",true);
		boolean bOpenUrl = MyTool.getShareBoolean(this.mContext, "share_open_url",false);
		// Listeners are already attached when this runs, so a setChecked that changes a box's
		// state calls its handler, which stores back the value just read.
		cbBarcode.setChecked(bBarcode);
		cbQrcode.setChecked(bQrcode);
		cbCameraOpen.setChecked(bCamera);
		cbContentFromWeb.setChecked(bFromWeb);
		cbOpenFromWebUrl.setChecked(bOpenUrl);
	 }
	 /**
	  * Each handler stores the new state under the same key initUI reads, so reopening the screen
	  * shows the last choice; there is no separate save step.
	  */
	 @CheckedChange(R.id.cbBarcode)
	 public void checkedChangeOnBarcodeBoX(CompoundButton compoundButton, boolean isChecked) {
		 MyTool.setShareBoolean(mContext, "share_dupliate_barcode", isChecked);
	}
	 @CheckedChange(R.id.cbQrcode)
	 public void checkedChangeOnQrcodeBoX(CompoundButton compoundButton, boolean isChecked) {
		 MyTool.setShareBoolean(mContext, "share_dupliate_qrcode", isChecked);
	 }
	 @CheckedChange(R.id.cbCameraOpen)
	 public void checkedChangeOnCameraOpeneBoX(CompoundButton compoundButton, boolean isChecked) {
		 MyTool.setShareBoolean(mContext, "share_open_camera", isChecked);
	 }
	 @CheckedChange(R.id.cbContentFromWeb)
	 public void checkedChangeOnContentFromWebBoX(CompoundButton compoundButton, boolean isChecked) {
		 MyTool.setShareBoolean(mContext, "share_from_web", isChecked);
	 }
	 @CheckedChange(R.id.cbOpenFromWebUrl)
	 public void checkedChangeOnOpenFromWebUrlBoX(CompoundButton compoundButton, boolean isChecked) {
		 MyTool.setShareBoolean(mContext, "share_open_url", isChecked);
	 }
	 @Click
	 public void tvRateClicked() {
		 // Opens the store listing through the market scheme; if no app handles it, startActivity
		 // throws and a short toast is shown instead.
		 Uri uri = Uri.parse("market://details?id=com.pridelin.barcode");
		 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		 try {
			 startActivity(intent);
		 } catch (Exception e) {
			 Toast.makeText(this, getString(R.string.not_found_app), Toast.LENGTH_SHORT).show();
		 }
	 }
	 @Click
	 public void tvShareClicked() {
		 UrlGet.shareIntent(mContext, getString(R.string.mail_title), getString(R.string.mail_content));
	 }
	 @Click
	 public void tvMailClicked() {
		 Intent intent = new Intent();
		 intent.setClass(this, FeedBackActivity_.class);
		 startActivity(intent);
	 }
	 @Click
	 public void tvPrivacyPolicyClicked() {
		 Intent intent = new Intent();
		 // Extras for BaseWebViewActivity: a user-agent marker, the title shown centered, and the
		 // page address to load.
		 intent.putExtra("webUa", "qrcode");
		 intent.putExtra("titleNameCenter", "用户协议及隐私政策");
		 intent.putExtra("BaseWebViewUrl", "http://m.vendor.example/privacy");
		 // Started through MyUtil rather than this activity's own startActivity.
		 MyUtil.startNewActivity(intent, BaseWebViewActivity.class);
	 }
	 @Click
	 public void tvVersionClicked() {
		 // Started for a result with REQUEST_ABOUT so onActivityResult can react when the about
		 // screen returns.
		 AboutActivity.launch(mContext, REQUEST_ABOUT);
	 }
	 @Click
	 public void llMainDiscoverClicked() {
		 Intent intent = new Intent();
		 intent.setClass(this, DiscoverActivity_.class);
		 startActivity(intent);
		 // Zero enter and exit animations make the tab switch instant, and finish drops settings
		 // from the back stack so Back does not return here.
		 overridePendingTransition(0, 0);
		 finish();
	 }
	 @Click
	 public void llMainHistoryClicked() {
		 Intent intent = new Intent();
		 intent.setClass(this, HistoryActivity.class);
		 startActivity(intent);
		 overridePendingTransition(0, 0);
		 finish();
	 }
	 @Click
	 public void llMainVibratorClicked() {
		 // Same tab-switch pattern, but the default transition is kept.
		 CaptureActivityNew.launch(this);
		 finish();
	 }
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Close settings too when the about screen reports OK
		 if(resultCode == RESULT_OK){
			 // Any other request code, or a result other than OK, leaves settings open.
			 switch (requestCode) {
			 case REQUEST_ABOUT:
				 finish();
				 break;
			 default:
				 break;
			 }
		 }

	 }
}
