/*
 * Shows a settings screen with five checkboxes, four action rows and a back button, choosing a
 * landscape or portrait layout from the current orientation. onCreate reads each stored flag
 * through UrlGet with its own default and shows it on the matching checkbox. Only after that does
 * it register this activity as the click and checked-change listener for every control.
 * onCheckedChanged writes each toggle back under the same key as soon as it changes. onClick
 * routes the back button and each action row to closing, the store page, the website, an email
 * chooser or the about screen, and onActivityResult closes this screen when the about screen
 * returns success.
 */
package com.pridelin.barcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridelin.barcode.ctrl.LogUtil;
import com.pridelin.barcode.ctrl.UrlGet;

public class SettingActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    
    /**
     * Tag passed to LogUtil for every log line from this class.
     */
    private final static String TAG = SettingActivity.class.getSimpleName();
    
    /**
     * Starts this screen with an explicit intent from any context; it uses startActivity, not a
     * result request, so nothing is returned to the caller.
     */
    public static void launch(Context ctx){
        LogUtil.log(TAG, "launch:");
        Intent i = new Intent();
        i.setClass(ctx, SettingActivity.class);
        ctx.startActivity(i);
        LogUtil.log(TAG, "launch:");
    }
    
    /**返回按钮*/
    ImageView backButton;
    /**给我打分*/
    TextView rateButton;
    /**访问官方网站*/
    TextView webLinkButton;
    /**反馈邮箱*/
    TextView feedbackEmailButton;
    /**关于*/
    TextView aboutButton;
    /**重复条形*/
    CheckBox duplicateBarcodeCheck;
    /**重复二维码*/
    CheckBox duplicateQrcodeCheck;
    /**开启相机*/
    CheckBox openCameraCheck;
    /**来自网页*/
    CheckBox fromWebCheck;
    /**自动打开链接*/
    CheckBox openUrlCheck;
    
    /**
     * Set to this in onCreate and used wherever the handlers need a Context.
     */
    Activity activity;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a RESULT_OK for any other request code is ignored, and any other
        // result from the about screen leaves this screen open.
        if(resultCode == Activity.RESULT_OK && requestCode == aboutRequestCode){
            this.finish();
        }
    }
    
    /**
     * Filled once in onCreate; later toggles are written to storage but do not update these
     * fields.
     */
    boolean duplicateBarcodeEnabled;
    boolean duplicateQrcodeEnabled;
    boolean openCameraEnabled;
    boolean fromWebEnabled;
    boolean openUrlEnabled;
    
    final int defaultRequestCode = 100;
    /**
     * Passed to AboutActivity.launch so onActivityResult can tell the about screen's result apart.
     */
    final int aboutRequestCode = 101;
    
    public static void openMarket(Context ctx){
        // Opens the app's listing through a market scheme URI; when no installed app handles that
        // scheme, startActivity throws and the catch shows the send_fail toast instead of
        // crashing.
        Uri uri = Uri.parse("market://details?id=com.pridelin.barcode");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            ctx.startActivity(it);
        } catch (Exception e) {
            Toast.makeText(ctx, ctx.getString(R.string.send_fail), Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public Object onRetainNonConfigurationInstance() {
        return super.onRetainNonConfigurationInstance();
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LogUtil.log(TAG, "onCreate:");
        
        activity = this;
        // Both layouts must contain every ID looked up below, since each findViewById result is
        // cast and used without a null check.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setContentView(R.layout.activity_setting_landscape);
        }else{
            int orientation = getResources().getConfiguration().orientation;
            setContentView(R.layout.activity_setting);
        }
        
        TextView tvSet = (TextView)findViewById(R.id.tv_set);
        TextView tvApp = (TextView)findViewById(R.id.tv_app);
        TextView tvNet = (TextView)findViewById(R.id.tv_net);
        // Renders the three section headers in bold through the text paint rather than through a
        // typeface.
        tvSet.getPaint().setFakeBoldText(true);
        tvApp.getPaint().setFakeBoldText(true);
        tvNet.getPaint().setFakeBoldText(true);
        
        backButton = (ImageView)findViewById(R.id.button_setting_back);
        duplicateBarcodeCheck = (CheckBox)findViewById(R.id.cb_dupliate_barcode);
        duplicateQrcodeCheck = (CheckBox)findViewById(R.id.cb_dupliate_qrcode);
        openCameraCheck = (CheckBox)findViewById(R.id.cb_open_camera);
        fromWebCheck = (CheckBox)findViewById(R.id.cb_from_web);
        openUrlCheck = (CheckBox)findViewById(R.id.cb_open_url);
        
        rateButton = (TextView)findViewById(R.id.rate_button);
        webLinkButton = (TextView)findViewById(R.id.web_button);
        feedbackEmailButton = (TextView)findViewById(R.id.email_button);
        aboutButton = (TextView)findViewById(R.id.about_button);
        
        // Defaults apply when nothing has been stored yet: both duplicate flags and the open-url
        // flag start off, while camera and web start on. Each key string here must match the one
        // written in onCheckedChanged character for character, or the screen would read a
        // different flag than it saves.
        duplicateBarcodeEnabled = UrlGet.getBoolean(activity, "share_dupliate_barcode", Boolean.valueOf(false));
        duplicateQrcodeEnabled = UrlGet.getBoolean(activity, "share_dupliate_qrcode", Boolean.valueOf(false));
        openCameraEnabled = UrlGet.getBoolean(activity, "share_open_camera", Boolean.valueOf(true));
        fromWebEnabled = UrlGet.getBoolean(activity, "share_from_web", Boolean.valueOf(true));
        openUrlEnabled = UrlGet.getBoolean(activity, "share_open_url", Boolean.valueOf(false));
        duplicateBarcodeCheck.setChecked(duplicateBarcodeEnabled);
        duplicateQrcodeCheck.setChecked(duplicateQrcodeEnabled);
        openCameraCheck.setChecked(openCameraEnabled);
        fromWebCheck.setChecked(fromWebEnabled);
        openUrlCheck.setChecked(openUrlEnabled);
        
        backButton.setOnClickListener(this);
        
        webLinkButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        feedbackEmailButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        
        // Listeners are attached after the setChecked calls above, so loading the stored values
        // does not fire onCheckedChanged and write them straight back.
        duplicateBarcodeCheck.setOnCheckedChangeListener(this);
        duplicateQrcodeCheck.setOnCheckedChangeListener(this);
        openCameraCheck.setOnCheckedChangeListener(this);
        fromWebCheck.setOnCheckedChangeListener(this);
        openUrlCheck.setOnCheckedChangeListener(this);
    }



    @Override
    public void onClick(View v) {
        // Each view given this listener in onCreate has a case here; any other ID falls to the
        // default and does nothing.
        switch (v.getId()) {
        case R.id.button_setting_back:
            this.finish();
            break;
        case R.id.rate_button:
            openMarket(activity);
            break;

        case R.id.web_button:
            UrlGet.openWebSite(activity, getString(R.string.tool_visit_web_site), getString(R.string.general_title_action));
            break;
        case R.id.email_button:
            // Builds a send intent with a recipient, a subject made of the contact title followed
            // by the app name, and a body; the chooser lists apps that accept text/html, and a
            // failure to start it shows the send_fail toast.
            Intent intent=new Intent(android.content.Intent.ACTION_SEND);      
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@barcode.example"});    
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.contact_title)+getString(R.string.app_name));    
            intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.contact_message));                  
            intent.setType("text/html");
            try{
                startActivity(Intent.createChooser(intent, "Chooser")); 
            }catch (Exception e) {
                Toast.makeText(activity, getString(R.string.send_fail), Toast.LENGTH_SHORT).show();
            }
            
            break;
            
        case R.id.about_button:
            // Started for a result so that a success from the about screen also closes this one.
            AboutActivity.launch(activity, aboutRequestCode);
            break;

        default:
            break;
        }
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox maps to one stored key, and its new state is saved at once on every
        // change.
        switch (buttonView.getId()) {
        case R.id.cb_dupliate_barcode:
            UrlGet.setBoolean(activity, "share_dupliate_barcode", isChecked);
            break;

        case R.id.cb_dupliate_qrcode:
            UrlGet.setBoolean(activity, "share_dupliate_qrcode", isChecked);
            break;
            
        case R.id.cb_open_camera:
            UrlGet.setBoolean(activity, "share_open_camera", isChecked);
            break;
            
        case R.id.cb_from_web:
            UrlGet.setBoolean(activity, "share_from_web", isChecked);
            break;
            
        case R.id.cb_open_url:
            UrlGet.setBoolean(activity, "share_open_url", isChecked);
            break;
            
        default:
            break;
        }
    }
    
}
