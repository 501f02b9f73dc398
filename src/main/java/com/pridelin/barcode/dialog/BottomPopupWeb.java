/*
 * Offers a bottom popup for saving an image given either as a web address or as base64 text.
 * Tapping save requests write storage permission through MyPermissionUtil and closes the popup,
 * and the result comes back through the PermissionListen callbacks. On success a progress dialog
 * is prepared, then the image is either downloaded with OkGo into the download folder or decoded
 * and written there, and the saved file's path goes to MyUtil.notifyImg. setPicUrl must be called
 * before saving.
 */
package com.pridelin.barcode.dialog;

import android.Manifest;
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
import com.yanzhenjie.permission.AndPermission;
import com.pridelin.barcode.R;
import com.pridelin.barcode.base.permission.MyPermissionUtil;
import com.pridelin.barcode.base.permission.PermissionListen;
import com.pridelin.barcode.base.utils.MyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class BottomPopupWeb extends BasePopupWindow implements View.OnClickListener ,PermissionListen {
    Context mContext;
    private ProgressDialog mDialog;
    MyPermissionUtil mPermissionUtil;
    private String mImgUrl;
    /**
     * The constructor calls this itself and passes the result to setContentView.
     */
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_slide_from_bottom);
    }

    public BottomPopupWeb(Context context){
        super(context);
        setContentView(onCreateContentView());
        mContext=context;
        // These lookups need the content view set just above, since findViewById searches inside
        // it.
        findViewById(R.id.tv_save_pic).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        // This popup is the permission listener, so a grant or denial lands in success or error.
        mPermissionUtil=new MyPermissionUtil(mContext,this);

    }
    public void setPicUrl(String url){
        mImgUrl=url;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.tv_save_pic:
                // The popup closes at once; the permission callbacks run after it is gone and use
                // only this object's fields.
                mPermissionUtil.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                this.dismiss();
                break;
        }
    }

    @Override
    public void success(List<String> grantPermissions) {
        Log.e("PermissionUtil", "onGranted");
        // The progress dialog is built once and reused on later saves; the download callbacks use
        // it, so onDownloadFile depends on this having run first.
        if(mDialog==null){
            mDialog=new ProgressDialog(mContext);
            mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDialog.setMessage("正在下载...");
            mDialog.setTitle("保存图片");
            mDialog.setMax(100);
        }
        resolveSaveImg();
    }

    @Override
    public void error(List<String> deniedPermissions) {
        Log.e("PermissionUtil", "onDenied");
        // Only a permanent denial leads to the settings prompt; an ordinary denial ends with the
        // log line alone.
        if (AndPermission.hasAlwaysDeniedPermission(mContext, deniedPermissions)) {
            mPermissionUtil.showSettingDialog(mContext,deniedPermissions);
        }
    }
    private void resolveSaveImg(){
        if(TextUtils.isEmpty(mImgUrl)){
            ToastUtils.show("mImgUrl should not null !");
            return;
        }
        // Only addresses starting with http: or https: are downloaded; anything else, data URLs
        // included, goes to the base64 path.
        if(mImgUrl.startsWith("http:")||mImgUrl.startsWith("https:")){
            onDownloadFile(mImgUrl);
        }else{
            saveImg(mImgUrl);
        }
    }
    public void onDownloadFile(String url) {
        String fileName= MyUtil.getDownPicFileName();
        // The request is tagged with this popup, so OkGo can cancel it by that tag.
        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback(MyUtil.getDownloadPath(),fileName) {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        mDialog.show();
                    }
                    @Override
                    public void onSuccess(Response<File> response)
                    {
                        if(response==null)return;
                        mDialog.setMessage("下载完成");
                        MyUtil.notifyImg(response.body().getAbsolutePath());
                        mDialog.dismiss();
                    }
                    @Override
                    public void onError(Response<File> response)
                    {
                        // The dialog is closed before the null check so it does not stay open
                        // after any failure.
                        mDialog.dismiss();
                        if(response==null)return;
                        if(response.getException()!=null){
                            Throwable throwable=response.getException();
                            throwable.printStackTrace();
                            ToastUtils.show(throwable.toString());
                        }
                    }
                    @Override
                    public void downloadProgress(Progress progress)
                    {
                        // fraction runs from 0 to 1 and the dialog max is 100, so 0.42 becomes 42;
                        // the int cast truncates.
                        int percent = (int) (progress.fraction * 100);
                        mDialog.setProgress(percent);
                    }
                });
    }
    /**
     * A data URL ("data:image/png;base64,...", also jpeg or gif) loses its prefix up to the comma.
     * Invalid base64 makes Base64.decode throw, which lands in the catch and shows a toast.
     */
    private void saveImg(String code) {
        FileOutputStream fos = null;
        try {
            Log.e("图片地址是", "电话没有加:" + code);
            String picName= MyUtil.getDownPicFileName();
            File file = new File(MyUtil.getDownloadPath(), picName);
            byte[] imageBytes = Base64.decode(code.startsWith("data:image/") ? code.substring(code.indexOf(',') + 1) : code, Base64.DEFAULT);
            for (int i = 0; i < imageBytes.length; i++)
            {
                if (imageBytes[i] < 0) {
                    imageBytes[i] += 256;
                }
            }
            // The output file is opened only after decoding succeeded, so a decode error leaves no
            // file behind.
            fos = new FileOutputStream(file);
            fos.write(imageBytes);
            fos.flush();
            MyUtil.notifyImg(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            MyLogUtil.e("图片保存异常: " + e.toString());
            ToastUtils.show("图片保存异常，请稍后重试~ ");
        } finally {
            // The stream is closed whether or not writing failed; an error while closing is only
            // printed.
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
