/*
 * Extends the inherited ZXing capture screen with a camera-permission flow, a torch button and
 * handling of decoded results. onCreate binds the buttons and asks for the camera permission. When
 * it is granted, hasSurface is set and initResetZxing re-runs onResume so the inherited scanner
 * setup repeats. Every decoded result goes through initBarcode, which builds a BarInfo, sends an
 * analytics event, may copy the text to the clipboard and saves it through DbFun. A real scan then
 * opens the detail screen and closes this one. mbFlash holds the torch state shared by the light
 * button, the surface callback and toggleLight.
 */
package com.pridelin.barcode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.tools.MyTool;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.result.ParsedResultType;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.pridelin.barcode.base.permission.MyPermissionUtil;
import com.pridelin.barcode.base.permission.PermissionListen;
import com.pridelin.barcode.base.utils.MyUtil;
import com.pridelin.barcode.ctrl.ActivityStackControlUtil;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.helper.DensityUtil;
import com.pridelin.barcode.livedatabus.LiveDataBus;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.ui.SettingPop;
import com.pridelin.barcode.ui.detail.DetailActivity_;

import java.util.HashMap;
import java.util.List;

public final class CaptureActivityNew extends CaptureActivity implements View.OnClickListener, PermissionListen {
    private static final String TAG = "CaptureActivityNew";

    /**
     * Light button; toggleLight swaps its icon to match mbFlash.
     */
    private ImageView mImgSwitch;
    private SettingPop mBasePopupView;

    DbFun mDbFun;
    Activity mContext;

    /**
     * Current torch state. resolveToggleLight pushes it to the camera again when a surface is
     * created, and toggleLight is the only method that writes it.
     */
    boolean mbFlash = false;

    /**
     * Kept as a field because the listener in getCameraPermission calls showSettingDialog on this
     * instance rather than on its own local helper.
     */
    private MyPermissionUtil mPermissionUtil;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance in the task instead
     * of stacking a second copy on top of them.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CaptureActivityNew.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the remove call in onDestroy, so the stack utility only holds live
        // instances.
        ActivityStackControlUtil.add(this);
        ImmersionBar.with(this).init();
        // Must be set before bindView, because bindView builds DbFun from mContext.
        mContext = this;
        bindView();
        initPermission();
    }


    private void initPermission() {
        mPermissionUtil = new MyPermissionUtil(this, this);
        mPermissionUtil.requestPermission(Manifest.permission.CAMERA);
    }

    /**
     * Reacts only when CAMERA is among the granted permissions. It marks hasSurface first, then
     * reruns onResume so the scanner starts with the permission in place.
     */
    @Override
    public void success(List<String> permissions) {
        if (permissions.contains(Manifest.permission.CAMERA)) {
            hasSurface = true;
            initResetZxing();
        }
    }

    /**
     * Only a camera denial shows the toast; other denied permissions are ignored here.
     */
    @Override
    public void error(List<String> permissions) {
        if (permissions.contains(Manifest.permission.CAMERA)) {
            Toast.makeText(CaptureActivityNew.this, getString(R.string.message_permission_camera), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The parent sets up the surface first, then the stored torch state is applied to the camera
     * again.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        super.surfaceCreated(surfaceHolder);
        resolveToggleLight();
    }

    /**
     * Set on the first framework failure and never reset, so only the first failure in this
     * instance's lifetime is skipped.
     */
    private boolean mBooHasFirstException = false;

    /**
     * Returns early with no surface flag or with the torch off. Otherwise toggle=false keeps
     * mbFlash unchanged and only re-applies it to the icon and the camera.
     */
    private void resolveToggleLight() {
        if (!hasSurface) {
            return;
        }
        if (!mbFlash) {
            return;
        }
        toggleLight(this.mbFlash, false);
    }

    /**
     * After the parent's handling, the result is always built and saved. Only when bRealScan is
     * true is the detail screen opened and this activity finished. In both cases true is posted on
     * "add_new_record" so that observers of that key are notified.
     */
    @Override
    public void handleDecodeInternally(Result rawResult, ResultHandler resultHandler, Bitmap barcode, boolean bRealScan) {
        super.handleDecodeInternally(rawResult, resultHandler, barcode, bRealScan);
        Debugs.e(TAG, "handleDecodeInternally");
        BarInfo info = initBarcode(rawResult, resultHandler);
        if (bRealScan) {
            DetailActivity_.launch(mContext, info);
            finish();
        }
        LiveDataBus.getInstance().with("add_new_record", boolean.class).setValue(true);
    }

    // The first camera failure is ignored; later ones ask for the permissions again
    @Override
    public void displayFrameworkBugMessageAndExit() {
        if (!mBooHasFirstException) {
            mBooHasFirstException = true;
            return;
        }
        // A second or later failure goes through the permission path with bNeedOpenLight=false,
        // which also asks for the storage permissions.
        getCameraPermission(false);
    }

    /**
     * Does nothing once hasSurface is true, so it only acts before the scanner has been started.
     * With bNeedOpenLight true (the light button) it asks only for the camera; otherwise it also
     * asks for both storage permissions.
     */
    private void getCameraPermission(boolean bNeedOpenLight) {
        if (hasSurface) {
            return;
        }
        MyPermissionUtil permissionUtil = new MyPermissionUtil(this, new PermissionListen() {
            @Override
            public void success(final List<String> permissions) {
                // A grant callback is not taken as proof: MyUtil.isCameraPermission is checked
                // again, and if that fails the user is sent to the settings dialog.
                if (!MyUtil.isCameraPermission()) {
                    mPermissionUtil.showSettingDialog(mContext, permissions);
                } else {
                    initResetZxing();
                    if (bNeedOpenLight) {
                        // toggle=true flips the stored state, so if mbFlash was false the torch is
                        // turned on.
                        toggleLight(mbFlash, true);
                    }
                }
            }

            @Override
            public void error(List<String> permissions) {
                if (permissions.contains(Manifest.permission.CAMERA)) {
                    Toast.makeText(CaptureActivityNew.this, getString(R.string.message_permission_camera), Toast.LENGTH_LONG).show();
                }
            }
        });

        if (bNeedOpenLight) {
            permissionUtil.requestPermission(Manifest.permission.CAMERA);
        } else {
            permissionUtil.requestPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Calls onResume directly so the inherited resume logic runs again after a permission grant.
     */
    private void initResetZxing() {
        onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackControlUtil.remove(this);
    }

    /**
     * barcodeString comes from the handler's display text, while orgString holds the raw decoded
     * text. For example, a URI result sends event "URI1" with org set to the raw text, and a
     * PRODUCT result sends "PRODUCT1" with org "". Any exception from the analytics block is
     * caught, so copying and saving still happen. The return value is whatever addHistory returns.
     */
    private BarInfo initBarcode(Result result, ResultHandler handler) {
        CharSequence displayContents = handler.getDisplayContents();
        BarInfo info = new BarInfo();
        info.barcodeString = displayContents.toString();
        info.typeString = handler.getType().toString();
        info.formatTypeString = result.getBarcodeFormat().toString();
        info.time = System.currentTimeMillis();
        info.orgString = result.getText();
        Debugs.e("star", "initBarcode" + info.orgString);
        Debugs.e("star", "initBarcode");

        try {
            HashMap datas = new HashMap();
            String orgText = "";
            if (info.typeString.equals(ParsedResultType.URI.toString())
                    || info.typeString.equals(ParsedResultType.TEXT.toString())) {
                orgText = info.orgString;
            }
            datas.put("org", orgText);
            MobclickAgent.onEvent(this, info.typeString + "1", datas);
        } catch (Exception e) {
            Debugs.e("star", "aaaaaaaaa");
        }

        Debugs.e(TAG, "org text:" + result.getText());
        // The display text, not the raw text, is copied, and only when the "share_copy" preference
        // is true (it defaults to false).
        if (MyTool.getShareBoolean(mContext, "share_copy", false)) {
            UrlGet.ClipToBoard(mContext, info.barcodeString);
        }
        return mDbFun.addHistory(mContext, info, null);
    }

    /**
     * Also wires the five clickable views to onClick.
     */
    private void bindView() {
        mDbFun = new DbFun(mContext);
        mImgSwitch = findViewById(R.id.img_switch);
        mImgSwitch.setOnClickListener(this);
        findViewById(R.id.layout_capture_picture).setOnClickListener(this);
        findViewById(R.id.layout_capture_manual).setOnClickListener(this);
        findViewById(R.id.layout_capture_setting).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    /**
     * Writes the "share_been" preference, then calls updatePrefs so beepManager reads it again and
     * the change applies without a restart.
     */
    public void setSound(boolean enabled) {
        MyTool.setShareBoolean(mContext, "share_been", enabled);
        beepManager.updatePrefs();
    }

    /**
     * Same pattern as setSound, using the "share_vibritor" key.
     */
    public void setShake(boolean enabled) {
        MyTool.setShareBoolean(mContext, "share_vibritor", enabled);
        beepManager.updatePrefs();
    }

    /**
     * The popup is created on first use and then reused. It is anchored to the tapped view and
     * shifted 30dp to the left, converted to pixels.
     */
    private void showSetting(View view) {
        if (mBasePopupView == null) {
            mBasePopupView = new SettingPop(this);
        }
        mBasePopupView.setOffsetX(DensityUtil.dp2px(mContext, -30)).setClickedView(view).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_switch:

                // Without the surface flag, the light request first goes through the permission
                // path, which flips the torch once the camera is confirmed.
                if (!hasSurface) {
                    getCameraPermission(true);
                } else {
                    toggleLight(mbFlash, true);
                }
                break;
            case R.id.layout_capture_picture:
                //开启相册
                MyPermissionUtil permissionUtil = new MyPermissionUtil(this, new PermissionListen() {
                    @Override
                    public void success(List<String> permissions) {
                        MainShareActivity.launch(mContext, null, 100);
                    }

                    @Override
                    public void error(List<String> permissions) {
                        Toast.makeText(CaptureActivityNew.this, getString(R.string.message_permission_storage), Toast.LENGTH_LONG).show();
                    }
                });
                // MainShareActivity is launched only after both storage permissions are granted; a
                // denial shows the storage toast.
                permissionUtil.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.layout_capture_manual:
                ManualInputActivity.launch(mContext);
                // Finishes this screen so the manual input screen replaces it.
                finish();
                break;
            case R.id.layout_capture_setting:
                showSetting(v);
                break;
        }
    }

    /**
     * toggle=true stores the inverse of flash, and toggle=false stores flash as given. For
     * example, (true, true) makes mbFlash false, sets icon bin_scan_light and turns the torch off.
     * mbFlash is assigned before setTorch is called, so if that call throws, the stored state has
     * already changed; the exception is only printed.
     */
    public void toggleLight(boolean flash, boolean toggle) {
        try {
            if (toggle) {
                this.mbFlash = !flash;
            } else {
                this.mbFlash = flash;
            }
            if (this.mbFlash) {
                mImgSwitch.setImageResource(R.mipmap.bin_scan_lighting);
            } else {
                mImgSwitch.setImageResource(R.mipmap.bin_scan_light);
            }

            cameraManager.setTorch(this.mbFlash);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
