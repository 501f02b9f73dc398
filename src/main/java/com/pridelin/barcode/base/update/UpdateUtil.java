/*
 * Checks the server for an app update and shows UpdatePopup when one is offered. getUpdate sends
 * the upgrade request through MyCallbackEncryption and parses the reply into an UpdateBean. If the
 * reply cannot be parsed or carries no URL, it shows a latest-version toast instead. The popup is
 * kept in a field and reused when the same URL is offered again, so the download manager it holds
 * stays reachable through getManager.
 */
package com.pridelin.barcode.base.update;

import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;

import base.utils.GsonUtils;

import com.azhon.appupdate.manager.DownloadManager;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.model.Response;
import com.pridelin.barcode.R;
import com.pridelin.barcode.base.http.BaseResponseListen;
import com.pridelin.barcode.base.http.MyCallbackEncryption;
import com.pridelin.barcode.base.http.ServerApi;
import com.pridelin.barcode.base.utils.MyUtil;

public class UpdateUtil {

    private AppCompatActivity mContext;

    private UpdatePopup mUpdatePopup;

    public UpdateUtil(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * Returns null until a popup exists, and also while that popup has no download running.
     */
    public DownloadManager getManager() {
        if (mUpdatePopup != null) {
            return mUpdatePopup.getDownloadManager();
        }
        return null;
    }

    public void getUpdate() {
        String url = "http://app.example/qrcode/android?AppUpgrade";

        ServerApi.getUpgrade(url)
                .execute(new MyCallbackEncryption(new BaseResponseListen<String>() {

                    @Override
                    public void onSuccess(String value) {
                        UpdateBean bean = GsonUtils.parseJSON(value, UpdateBean.class);
                        if (bean == null) {
                            ToastUtils.show(MyUtil.getString(R.string.about_version_latest));
                            return;
                        }
                        if (TextUtils.isEmpty(bean.getUrl())) {
                            ToastUtils.show(MyUtil.getString(R.string.about_version_latest));
                            return;
                        }
                        initUpdateDialog(bean);
                    }

                    @Override
                    public void onError(Response<String> response) {

                    }
                }));
    }

    private void initUpdateDialog(UpdateBean bean) {
        try {
            // The shared DownloadManager is released before each prompt; any exception from that
            // call is printed and ignored, so the popup still appears.
            DownloadManager.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new popup is built when none exists or the URL differs; for the same URL the old one
        // is reused and its confirm views are shown again.
        if (mUpdatePopup == null || !TextUtils.equals(mUpdatePopup.getApkUrl(), bean.getUrl())) {
            mUpdatePopup = new UpdatePopup(mContext, bean);
            mUpdatePopup.setPopupGravity(Gravity.CENTER);
        } else {
            mUpdatePopup.setDownloadView();
        }

        mUpdatePopup.showPopupWindow();
    }
}
