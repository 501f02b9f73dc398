/*
 * An update prompt popup that asks the user to confirm, then downloads the APK and shows its
 * progress. Confirm requests storage permissions through MyPermissionUtil, with this popup as the
 * listener. On success it starts the appupdate DownloadManager with MyDownloadManager as the HTTP
 * backend, which reports back through both OnDownloadListener and MyOnDownloadListener. Only the
 * MyOnDownloadListener callbacks move the progress bar and keep the finished file.
 * CommonPrefs.IS_APK_DOWN_NO_OK is set to true on start and on error, and to false on completion
 * or cancel.
 */
package com.pridelin.barcode.base.update;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.utils.MyLogUtil;
import base.utils.MyToastUtils;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.yanzhenjie.permission.runtime.Permission;
import com.pridelin.barcode.R;
import com.pridelin.barcode.base.permission.MyPermissionUtil;
import com.pridelin.barcode.base.permission.PermissionListen;
import com.pridelin.barcode.base.utils.CommonPrefs;

import java.io.File;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class UpdatePopup extends BasePopupWindow implements View.OnClickListener, OnDownloadListener, MyOnDownloadListener, PermissionListen {

    /**
     * Non-null only while a download has been started since the last dismiss; initDownload checks
     * it so it does not start twice.
     */
    private DownloadManager mAppManagerUpdate;
    private String mUrlApk;
    private File mDownloadApkFile;
    /**
     * Copied from the bean; the value 1 marks a forced upgrade.
     */
    private int forcedUpgrade;

    public View onCreateContentView() {
        return createPopupById(R.layout.userconfirmactivity);
    }

    public DownloadManager getDownloadManager() {
        return mAppManagerUpdate;
    }

    /** The download URL of the update that this popup was made for. */
    public String getApkUrl() {
        return mUrlApk;
    }

    public UpdatePopup(Context context, UpdateBean bean) {
        super(context);
        setContentView(onCreateContentView());

        // Outside taps and back are both disabled, so the popup closes only through its buttons or
        // the download callbacks.
        setOutSideDismiss(false);
// 开启动画背景模糊
        setBlurBackgroundEnable(true);
        // 禁止返回键关闭
        setBackPressEnable(false);

        mUrlApk = bean.getUrl();

        mTitleTextView = findViewById(R.id.tv_title);
        mConfirmButton = findViewById(R.id.usrconfirm_confirm);
        mCancelButton = findViewById(R.id.usrconfirm_cancel);
        pbLoad = findViewById(R.id.pbLoad);

        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        dialog_bottom = findViewById(R.id.dialog_bottom);
        view = findViewById(R.id.view);
        forcedUpgrade = bean.getForcedUpgrade();
        // 强制升级
        if (forcedUpgrade == 1) {
            // Hiding cancel leaves confirm as the only way out of the popup.
            mCancelButton.setVisibility(View.GONE);
            findViewById(R.id.view_bg).setVisibility(View.GONE);
        }
    }

    /**
     * Restores the title, bottom bar and view that a confirm click hid, for when UpdateUtil shows
     * this same popup again; the progress bar is left as it is.
     */
    public void setDownloadView() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (dialog_bottom != null) {
            dialog_bottom.setVisibility(View.VISIBLE);
        }
        if (mTitleTextView != null) {
            mTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    private ImageView view;
    private LinearLayout dialog_bottom;
    TextView mTitleTextView, mConfirmButton, mCancelButton;

    public ProgressBar pbLoad;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.usrconfirm_cancel:
                dismiss();
                break;
            case R.id.usrconfirm_confirm:
                // The views switch to the progress state right away, before the permission answer
                // arrives; the download itself starts only in success.
                MyPermissionUtil permissionUtil = new MyPermissionUtil(getContext(), this);
                permissionUtil.requestPermission(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE);
                view.setVisibility(View.GONE);
                dialog_bottom.setVisibility(View.GONE);
                mTitleTextView.setVisibility(View.GONE);
                pbLoad.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Starts at most one download per showing, because the guard stays false until onDismiss
     * clears mAppManagerUpdate. The manager is the library's shared instance, configured with a
     * fixed APK name, the given URL and the configuration below.
     */
    private void initDownload(boolean isForced, String url) {
        if (mAppManagerUpdate == null) {
            mAppManagerUpdate = DownloadManager.getInstance(getContext());
            mAppManagerUpdate.setApkName("appupdate.apk")
                    .setApkUrl(url)
                    .setSmallIcon(R.drawable.icon)
                    .setConfiguration(initUpdateConfiguration(isForced))
                    .download();
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (null != pbLoad) {
            pbLoad.setProgress(0);
        }
        // Clearing the field lets a later confirm call initDownload again.
        mAppManagerUpdate = null;
    }

    /**
     * Routes HTTP through MyDownloadManager with this popup as its direct listener, and also
     * registers this popup as the library's download listener, so both callback sets reach this
     * class.
     */
    private UpdateConfiguration initUpdateConfiguration(boolean isForce) {
        return new UpdateConfiguration()
                //输出错误日志
                .setEnableLog(true)
                //设置自定义的下载
                .setHttpManager(new MyDownloadManager(this))
                //设置按钮的文字颜色
                .setDialogButtonTextColor(Color.WHITE)
                //设置是否提示后台下载toast
                .setShowBgdToast(false)
                //设置强制更新
                .setForcedUpgrade(isForce)
                .setOnDownloadListener(this);
    }

    @Override
    public void start() {
        CommonPrefs.IS_APK_DOWN_NO_OK = true;
    }

    @Override
    public void downloading(int max, int progress) {

    }

    @Override
    public void downloadingReality(int max, int progress) {
        MyLogUtil.i("progress: " + progress);
        if (null != pbLoad) {
            pbLoad.setProgress(progress);
        }
    }

    @Override
    public void done(File apk) {
        dismiss();
    }

    @Override
    public void doneReality(File apk) {
        CommonPrefs.IS_APK_DOWN_NO_OK = false;
        dismiss();
        if (null != pbLoad) {
            pbLoad.setVisibility(View.GONE);
        }
        mDownloadApkFile = apk;
    }

    @Override
    public void cancel() {
        CommonPrefs.IS_APK_DOWN_NO_OK = false;
    }

    @Override
    public void error(Exception e) {
        MyToastUtils.show("升级失败");
        dismiss();
        CommonPrefs.IS_APK_DOWN_NO_OK = true;
    }

    @Override
    public void success(List<String> permissions) {
        initDownload(forcedUpgrade == 1, mUrlApk);
    }

    @Override
    public void error(List<String> permissions) {

    }
}
