// Stand-in for BannerViewPager's BannerUtils, not the real library: debug logging.
package com.zhpan.bannerview.utils;

import android.util.Log;

public final class BannerUtils {

    private BannerUtils() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
