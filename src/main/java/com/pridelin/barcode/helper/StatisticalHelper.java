package com.pridelin.barcode.helper;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts app events in Umeng analytics. The event ids are listed in ui/splash/Constants.
 */
public class StatisticalHelper {

    public static void statistical(String eventId, Context context) {
        MobclickAgent.onEvent(context, eventId);
    }

    /** With a label that tells apart the places one event comes from. */
    public static void statistical(String eventId, String label, Context context) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
