/*
 * Stand-in for SMSResultHandler of zxing's Android client, which no registry serves. The app
 * tells an SMS code by this handler's class and reads the SMSParsedResult from getResult()
 * (ui/detail/DetailViewHelper.createSmsView).
 */
package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * The handler of an SMS code (smsto:, sms:, mms:).
 */
public final class SMSResultHandler extends ResultHandler {

    SMSResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
