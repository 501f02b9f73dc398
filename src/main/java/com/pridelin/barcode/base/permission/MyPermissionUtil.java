/*
 * Wraps AndPermission runtime and notification requests for one context and reports outcomes to
 * the PermissionListen given at construction. A runtime request shows RuntimeRationale when the
 * library asks for it and passes granted permissions to success. Denials go straight to error, or
 * through showSettingDialog when some permission is permanently denied; that method rechecks each
 * permission and offers the app settings screen. One AlertDialog is built lazily and kept in a
 * field, so repeated setting prompts reuse it with a new message. requestNotification only logs
 * its outcome and never calls the listener.
 */
package com.pridelin.barcode.base.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import base.utils.MyLogUtil;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.pridelin.barcode.BuildConfig;
import com.pridelin.barcode.R;

import java.util.ArrayList;
import java.util.List;

public class MyPermissionUtil {

    private Context mContext;
    private PermissionListen mResultListen;

    /**
     * Built on the first showSettingDialog call that still has missing permissions and reused
     * afterwards; its buttons keep the context and list captured by that first call.
     */
    private AlertDialog mAlertDialog;
    /**
     * One rationale instance is shared by every runtime request made through this object.
     */
    private RuntimeRationale mRuntimeRationale;
    /**
     * Request code passed when setPermission launches the settings screen.
     */
    private static final int REQUEST_CODE_SETTING = 1;

    public MyPermissionUtil(Context context, PermissionListen resultListen) {
        mContext = context;
        mResultListen = resultListen;
        mRuntimeRationale = new RuntimeRationale();

    }

    /**
     * 申请权限
     *
     * @param permissions .
     */
    public void requestPermission(String... permissions) {
        // The callbacks run after the user answers the system prompt, so this method returns
        // before any listener call.
        AndPermission.with(mContext)
                .runtime()
                .permission(permissions)
                .rationale(mRuntimeRationale)
                .onGranted(granted -> {
                    MyLogUtil.e("MyPermissionUtil: onGranted");
                    if (mResultListen != null) {
                        mResultListen.success(granted);
                    }
                })
                .onDenied(denied -> {
                    MyLogUtil.e("MyPermissionUtil: onDenied");
                    // Check if there is at least one item denied permission forever.
                    if (AndPermission.hasAlwaysDeniedPermission(mContext, denied)) {
                        //弹出对话框跳转到应用设置
                        showSettingDialog(mContext, denied);
                    } else {
                        // The permission is denied but can still be asked for, so the caller gets
                        // the denied list and may request again.
                        if (mResultListen != null) {
                            mResultListen.error(denied);
                        }
                    }
                })
                .start();
    }

    /**
     * 显示设置对话框
     *
     * @param context     .
     * @param permissions .
     */
    public void showSettingDialog(Context context, final List<String> permissions) {
        // A null or empty list returns at once, with no listener call and no dialog.
        if (permissions == null || permissions.size() <= 0) {
            return;
        }
        // Iterates over a copy because granted entries are removed from permissions inside the
        // loop; removing from the list being iterated would throw ConcurrentModificationException.
        for (String per : new ArrayList<>(permissions)) {
            // Re-queries PackageManager for each permission against the package
            // BuildConfig.APPLICATION_ID, independent of what the library reported.
            boolean isAllowed = mContext.getPackageManager().checkPermission(per, BuildConfig.APPLICATION_ID) == PackageManager.PERMISSION_GRANTED;
            // The listener is called once per checked permission, with the shared list as it
            // stands at that moment. For [CAMERA, LOCATION] where only CAMERA is now granted,
            // success receives the list while it still holds both; CAMERA is then removed, and
            // error receives [LOCATION].
            if (isAllowed) {
                if (mResultListen != null) {
                    mResultListen.success(permissions);
                }
                permissions.remove(per);
            } else {
                if (mResultListen != null) {
                    mResultListen.error(permissions);
                }
            }
        }

        // Only permissions still not granted remain, so the dialog appears only if at least one is
        // missing.
        if (permissions.size() > 0) {
            //这里可以根据项目需求重新编辑提示语
            String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("、", Permission.transformText(context, permissions)));
            //通过对话框告知用户必须设置相应权限才能使用此应用
            if (mAlertDialog == null) {
                // Not cancelable, so it closes only through one of its two buttons, which dismiss
                // it on their own.
                mAlertDialog = new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(R.string.title_dialog)
                        .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //跳转到应用设置界面
                                setPermission(context);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel reports the captured list to error; the dialog closes
                                // itself as an AlertDialog button.
                                if (mResultListen != null) {
                                    mResultListen.error(permissions);
                                }
                            }
                        }).create();
            } else {
                // An existing dialog is dismissed before setMessage and show, so the same instance
                // reappears with the current permission names.
                mAlertDialog.dismiss();
            }
            mAlertDialog.setMessage(message);
            mAlertDialog.show();
        }
    }

    /**
     * 权限
     *
     * @param context
     */
    public static void setPermission(Context context) {
        //打开应用设置界面
        AndPermission.with(context)
                .runtime()
                .setting()
                .start(REQUEST_CODE_SETTING);
    }


    /**
     * 通知栏申请
     */
    public void requestNotification() {
        // Requests notification permission with NotifyRationale for the rationale step; both
        // outcomes are only logged and mResultListen is not involved.
        AndPermission.with(mContext)
                .notification()
                .permission()
                .rationale(new NotifyRationale())
                .onGranted(new Action<Void>() {
                    @Override
                    public void onAction(Void data) {
                        MyLogUtil.i("onGranted");
                    }
                })
                .onDenied(new Action<Void>() {
                    @Override
                    public void onAction(Void data) {
                        MyLogUtil.i("onDenied");
                    }
                }).start();
    }
}
