package com.pridelin.barcode.helper;

import android.content.Context;

/**
 * Unit and screen size helpers.
 */
public class DensityUtil {

    /** dp to pixels, rounded to the nearest pixel (negative values too). */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }
}
