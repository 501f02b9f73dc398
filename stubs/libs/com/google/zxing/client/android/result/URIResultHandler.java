/*
 * Stand-in for URIResultHandler of zxing's Android client, which no registry serves. Button 0
 * opens the link (the detail screen's open-link button, ui/detail/DetailActivity).
 */
package com.google.zxing.client.android.result;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;

import java.util.Locale;

/**
 * The handler of a link.
 */
public final class URIResultHandler extends ResultHandler {

    URIResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }

    /**
     * Button 0 opens the link in a browser.
     */
    @Override
    public void handleButtonPress(int index) {
        if (index != 0) {
            return;
        }
        String uri = ((URIParsedResult) getResult()).getURI();
        // intent filters match the scheme in lower case ("HTTP://" in a QR code is common)
        int colon = uri.indexOf(':');
        if (colon > 0) {
            uri = uri.substring(0, colon).toLowerCase(Locale.ENGLISH) + uri.substring(colon);
        }
        launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
