// Stand-in for hjq Toast's ToastUtils, not the real library: shows the text with
// android.widget.Toast on the main thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public final class ToastUtils {

    private static Application sApplication;
    private static Handler sHandler;

    private ToastUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
        sHandler = new Handler(Looper.getMainLooper());
    }

    /** Empty text shows nothing; before init the text is only logged. */
    public static void show(CharSequence text) {
        if (TextUtils.isEmpty(text)) return;
        // The real ToastUtils throws IllegalStateException when show is called before init; this
        // stub logs the text and drops it.
        if (sApplication == null) {
            Log.w("ToastUtils", "not initialised, dropped: " + text);
            return;
        }
        Runnable task = () -> Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else sHandler.post(task);
    }
}
