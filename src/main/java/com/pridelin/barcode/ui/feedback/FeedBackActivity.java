/*
 * Collects feedback text and an optional email, checks them, sends them through HttpHelper while a
 * loading dialog shows, and reports the result by toast. onCreate builds the dialog and the
 * helper. initUI expects the view fields to be set already and wires up the send button.
 * sendContent calls getFeedBack and hands the reply to validate, which closes the screen on
 * success.
 */
package com.pridelin.barcode.ui.feedback;

import android.app.Service;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pridelin.barcode.BaseActivity;
import com.pridelin.barcode.R;
import com.pridelin.barcode.dialog.LoadingDialog;
import com.pridelin.barcode.helper.HttpHelper;
import com.pridelin.barcode.storage.beans.BaseNullData;

public class FeedBackActivity extends BaseActivity{
    public LoadingDialog mLoadingDialog;
    TextView tvSend;
    TextView tvTitle;
    EditText etContent;
    EditText etEmail;
    /**
     * Applied to the trimmed email only when one is given; an empty email field skips the check
     * entirely.
     */
    String checkMail = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
    public HttpHelper mHttpHelper;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setLoadText(getString(R.string.ap_base_feedback_dialog_text));
        // Creates the helper only if no instance was set before onCreate ran.
        if(mHttpHelper ==null){
            mHttpHelper = new HttpHelper();
        }
    }

    void initUI() {
        InputMethodManager imm = (InputMethodManager) etContent.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etContent, 0);
        tvSend.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.ap_set_suggest);
        tvSend.setOnClickListener(view -> {
            String content = etContent.getText().toString();
            String email = etEmail.getText().toString();
            // TextUtils.isEmpty tests length only, so content made only of spaces is accepted and
            // sent untrimmed.
            if(TextUtils.isEmpty(content)){
                showToast(getString(R.string.ap_base_feedback_input_content));
                return;
            }
            if(!TextUtils.isEmpty(email) && !email.trim().matches(checkMail)){
                showToast(getString(R.string.ap_base_feedback_input_email));
                return;
            }
            mLoadingDialog.show();
            sendContent(content, email);
        });
    }

    void sendContent(String content, String email) {
        try {
            // Any exception here, including one thrown inside validate such as a null reply, lands
            // in the catch, which closes the dialog and shows the failure toast.
            BaseNullData baseNullData = mHttpHelper.getFeedBack(FeedBackActivity.this, email, content);
            validate(baseNullData);
        } catch (Exception e) {
            e.printStackTrace();
            mLoadingDialog.dismiss();
            showToast(getString(R.string.ap_base_feedback_failed));
        }
    }

    private void validate(BaseNullData baseNullData){
        mLoadingDialog.dismiss();
        // A Code of 0 counts as success and closes the screen; any other code keeps it open so the
        // user can send again.
        if (baseNullData.Code == 0) {
            showToast(getString(R.string.ap_base_feedback_success));
            finish();
        } else {
            showToast(getString(R.string.ap_base_feedback_failed));
        }
    }

    public void hideSoft() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        }
    }

    void llBackClicked() {
        finish();
    }

    public void showToast(String text){
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoft();
    }
}
