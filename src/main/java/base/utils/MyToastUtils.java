/*
 * Ignores null text; other text becomes a short toast, run at once on the main looper and
 * otherwise posted to it.
 */
package base.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pridelin.barcode.MyApplication;

/**
 * Short toasts over the application context, shown on the main thread from any thread.
 */
public class MyToastUtils {

    public static void show(final String text) {
        if (text == null) {
            return;
        }
        Runnable task = () -> Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // Toast needs a looper thread, so a worker thread hands the task to the main one
            // instead of building it there.
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
