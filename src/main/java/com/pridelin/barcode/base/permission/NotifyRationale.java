/*
 * Rationale for the notification permission request made by MyPermissionUtil.requestNotification.
 * It builds a non-cancelable dialog whose message inserts one fixed permission name into the same
 * string resource used for permanently denied runtime permissions. Confirm opens the app's runtime
 * settings screen through MyPermissionUtil.setPermission without calling the executor. Cancel
 * stops the request with executor.cancel().
 */
package com.pridelin.barcode.base.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.pridelin.barcode.R;

import java.util.ArrayList;
import java.util.List;

public class NotifyRationale implements Rationale<Void> {

    @Override
    public void showRationale(Context context, Void data, final RequestExecutor executor) {

        // A one-element list keeps the same join-with-、 formatting as the runtime dialogs; with
        // one element the join yields just that name.
        List<String> permissionNames = new ArrayList<>();
        permissionNames.add("通知");
        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("、", permissionNames));
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面。
                        MyPermissionUtil.setPermission(context);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 如果用户不同意，那么就拒绝本次请求执行。
                        executor.cancel();
                    }
                })
                .show();
    }
}
