/*
 * Shows the rationale dialog that AndPermission asks for during a runtime request made through
 * MyPermissionUtil. Permission.transformText turns the requested permissions into readable names,
 * which are joined with 、 into the message_permission_rationale string. The dialog cannot be
 * closed by back or by an outside tap, so the request moves on only through a button: continue
 * re-runs it with executor.execute(), and cancel ends it with executor.cancel().
 */
package com.pridelin.barcode.base.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;
import com.pridelin.barcode.R;

import java.util.List;

/**
 * <p>运行时权限的提示框。</p>
 */
public final class RuntimeRationale implements Rationale<List<String>> {
    @Override
    public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
        // data holds the permission strings of the pending request.
        List<String> permissionNames = Permission.transformText(context, data);
        String message = context.getString(R.string.message_permission_rationale, TextUtils.join("、", permissionNames));
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 如果用户同意了，那么就再次执行。
                        executor.execute();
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
