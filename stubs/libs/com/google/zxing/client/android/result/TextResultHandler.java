/*
 * Stand-in for a result handler of zxing's Android client, which no registry serves: the handler
 * of every kind of code that has no action of its own in this app (text, product, ISBN, e-mail,
 * telephone, geo, calendar, VIN, and the app's Bill and TRAIN).
 */
package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * A handler that only gives the code's kind and display text.
 */
public final class TextResultHandler extends ResultHandler {

    TextResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
