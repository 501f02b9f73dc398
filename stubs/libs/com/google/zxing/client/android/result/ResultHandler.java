/*
 * Stand-in for the result handler base class of zxing's Android client
 * (com.google.zxing.client.android.result), which no registry serves. It holds a decoded code's
 * parsed form (zxing core's ResultParser) and gives the app its type and display text; the
 * handlers of kinds that have an action (contact, link, Wi-Fi) carry it out in
 * handleButtonPress. Made by ResultHandlerFactory.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.pridelin.barcode.R;

/**
 * What the app knows of a decoded code: its parsed form, kind and display text.
 */
public abstract class ResultHandler {

    private final Activity activity;
    private final ParsedResult result;

    ResultHandler(Activity activity, ParsedResult result) {
        this.activity = activity;
        this.result = result;
    }

    public final ParsedResult getResult() {
        return result;
    }

    final Activity getActivity() {
        return activity;
    }

    public final ParsedResultType getType() {
        return result.getType();
    }

    /**
     * The text shown and stored for the code, without carriage returns.
     */
    public CharSequence getDisplayContents() {
        return result.getDisplayResult().replace("\r", "");
    }

    /**
     * Runs the action of button index for this kind of code. Kinds without an action do nothing.
     */
    public void handleButtonPress(int index) {
    }

    /**
     * Starts the intent; with no app to take it, says so.
     */
    final void launchIntent(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.not_found_app), Toast.LENGTH_SHORT).show();
        }
    }
}
