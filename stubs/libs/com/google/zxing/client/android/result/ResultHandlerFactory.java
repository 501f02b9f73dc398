/*
 * Stand-in for ResultHandlerFactory of zxing's Android client, which no registry serves: parses
 * a decoded code with zxing core's ResultParser (which knows this app's Bill and TRAIN kinds too)
 * and picks the handler for its kind.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

/**
 * Makes the {@link ResultHandler} for a decoded code.
 */
public final class ResultHandlerFactory {

    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(Activity activity, Result rawResult) {
        ParsedResult result = ResultParser.parseResult(rawResult);
        switch (result.getType()) {
            case ADDRESSBOOK:
                return new AddressBookResultHandler(activity, result);
            case URI:
                return new URIResultHandler(activity, result);
            case WIFI:
                return new WifiResultHandler(activity, result);
            case SMS:
                return new SMSResultHandler(activity, result);
            default:
                return new TextResultHandler(activity, result);
        }
    }
}
