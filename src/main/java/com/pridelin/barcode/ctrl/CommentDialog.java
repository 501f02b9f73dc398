/*
 * Builds the whole dialog in the constructor: the shared confirm template gets this dialog's texts
 * and two listeners, then is set as content at a fixed size.
 */
package com.pridelin.barcode.ctrl;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pridelin.barcode.R;

/**
 * Asks the user to rate the app: confirm opens the app's page in the market, cancel closes the
 * dialog. Uses the same confirm template as CtrlDialog.
 */
public class CommentDialog extends Dialog {

    public CommentDialog(Context context, int themeResId) {
        super(context, themeResId);
        View layout = LayoutInflater.from(context).inflate(R.layout.confirmtemplate, null);
        ((TextView) layout.findViewById(R.id.usrconfirm_body)).setText(R.string.comment_content);
        ((TextView) layout.findViewById(R.id.usrconfirm_confirm)).setText(R.string.comment_confirm);
        layout.findViewById(R.id.usrconfirm_cancel).setOnClickListener(v -> dismiss());
        layout.findViewById(R.id.usrconfirm_confirm).setOnClickListener(v -> {
            // Closed first, whether or not a market app is found.
            dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName()));
            // The context given may not be an activity, and starting from a non-activity context
            // needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Without an app that handles market: uris, a toast tells the user instead.
                Toast.makeText(context, context.getString(R.string.not_found_app), Toast.LENGTH_SHORT).show();
            }
        });
        float density = context.getResources().getDisplayMetrics().density;
        // 230 by 140 dp converted to pixels, e.g. 460 by 280 at density 2; the cast drops any
        // fraction.
        setContentView(layout, new ViewGroup.LayoutParams((int) (230 * density), (int) (140 * density)));
    }
}
