/*
 * A bottom popup with "save picture" and "cancel" rows that saves the image set through setPicUrl.
 * Saving takes one of two paths by prefix. http: and https: addresses are downloaded by OkGo into
 * MyUtil.getDownloadPath() while a horizontal progress dialog updates. Any other string is
 * base64-decoded and written into the same folder. When a download succeeds, or when the decoded
 * bytes are written without error, MyUtil.notifyImg gets the file's absolute path. The progress
 * dialog is a field that is built lazily on the first save click and reused by later saves and by
 * the download callbacks.
 */
package com.pridelin.barcode.base.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import base.utils.MyLogUtil;

import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.pridelin.barcode.R;
import com.pridelin.barcode.base.utils.MyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import razerdp.basepopup.BasePopupWindow;

public class BottomPopupWeb extends BasePopupWindow implements View.OnClickListener {

    Context mContext;
    private String mImgUrl;

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_slide_from_bottom);
    }

    public BottomPopupWeb(Context context) {
        super(context);
        // The content view must be set before the findViewById calls, because both click targets
        // live in that layout.
        setContentView(onCreateContentView());
        mContext = context;
        findViewById(R.id.tv_save_pic).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * The string may be an http(s) address, a data URI or raw base64; if it is empty when save is
     * tapped, only a toast appears.
     */
    public void setPicUrl(String picUrl) {
        mImgUrl = picUrl;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_save_pic) {
            // The dialog is built once per popup and reused; its max of 100 matches the percent
            // computed in downloadProgress.
            if (null == mDialog) {
                mDialog = new ProgressDialog(mContext);
                mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mDialog.setMessage("正在下载...");
                mDialog.setTitle("保存图片");
                mDialog.setMax(100);
            }

            resolveSaveImg();
            // The popup closes right after the save starts, but an OkGo download keeps running and
            // reports through mDialog, which is independent of the popup.
            dismiss();
        } else if (viewId == R.id.tv_cancel) {
            dismiss();
        }
    }

    private void resolveSaveImg() {
        if (TextUtils.isEmpty(mImgUrl)) {
            ToastUtils.show("mImgUrl should not null !");
            return;
        }
        // Only these two prefixes download; everything else, data URIs included, goes to saveImg.
        if (mImgUrl.startsWith("http:") || mImgUrl.startsWith("https:")) {
            onDownloadFile(mImgUrl);
        } else {
            saveImg(mImgUrl);
        }
    }


    public void onDownloadFile(String downlodapath) {
        String fileName = MyUtil.getDownPicFileName();
        // tag(this) marks the request with this popup so OkGo can find it by that tag; the file
        // name comes from MyUtil for each call.
        OkGo.<File>get(downlodapath)
                .tag(this)
                .execute(new FileCallback(MyUtil.getDownloadPath(), fileName) {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        // mDialog is created in onClick before resolveSaveImg runs, and this
                        // callback relies on that order.
                        mDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        if (response == null) {
                            return;
                        }
                        mDialog.setMessage("下载完成");
                        // response.body() is the downloaded File in the download folder, and its
                        // path is handed to the media notification.
                        MyUtil.notifyImg(response.body().getAbsolutePath());
                        mDialog.dismiss();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // The dialog is dismissed before the null check, so it closes even when no
                        // response object arrives.
                        mDialog.dismiss();
                        if (response == null) {
                            return;
                        }
                        if (response.getException() != null) {
                            Throwable exception = response.getException();
                            exception.printStackTrace();
                            ToastUtils.show(exception.toString());
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // fraction runs from 0 to 1, and the cast truncates, e.g. 0.456 * 100 =
                        // 45.6 gives 45.
                        int percent = (int) (progress.fraction * 100);
                        mDialog.setProgress(percent);

                    }
                });
    }


    /**
     * Shared by onClick, which creates it, and by the download callbacks, which show, update and
     * dismiss it.
     */
    private ProgressDialog mDialog;

    // 保存图片的方法
    private void saveImg(String imgData) {
        Log.e("图片地址是", "电话没有加:" + imgData);
        FileOutputStream fos = null;
        try {

            String fileName = MyUtil.getDownPicFileName();

            File file = new File(MyUtil.getDownloadPath(), fileName);

            // 解码base64 得到图片的字节 byte[]
            byte[] base64Bytes = null;
            // A data URI ("data:image/png;base64,...", also jpeg or gif) loses its prefix up to the
            // comma. Any other input is decoded whole, and invalid base64 throws into the catch below.
            if (imgData.startsWith("data:image/")) {
                base64Bytes = Base64.decode(
                        imgData.substring(imgData.indexOf(',') + 1), Base64.DEFAULT);
            } else {
                base64Bytes = Base64.decode(imgData, Base64.DEFAULT);
            }
            for (int i = 0; i < base64Bytes.length; ++i) {
                if (base64Bytes[i] < 0) {
                    base64Bytes[i] += 256;
                }
            }

            // 输出一张图片保存到本地
            fos = new FileOutputStream(file);
            // notifyImg runs only after write and flush succeed; any exception jumps past it to
            // the catch.
            fos.write(base64Bytes);
            fos.flush();
            MyUtil.notifyImg(file.getAbsolutePath());
        } catch (Exception e) {
            // Bad base64 and file errors both end here with a log line and a toast, and no media
            // notification is sent.
            e.printStackTrace();
            MyLogUtil.e("图片保存异常: " + e.toString());
            ToastUtils.show("图片保存异常，请稍后重试~ ");
        } finally {
            // fos stays null when the failure came before the stream opened, so close runs only
            // for an opened stream.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
