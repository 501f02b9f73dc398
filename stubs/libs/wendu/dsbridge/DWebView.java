// Stand-in for DSBridge's DWebView, not the real library: an X5 WebView that can run a script given
// alone, from any thread.
package wendu.dsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class DWebView extends WebView {

    public DWebView(Context context, AttributeSet attrs) {
        // This constructor only builds the X5 view, whereas DSBridge's constructor also sets up
        // its JavaScript bridge.
        super(context, attrs);
    }

    /** Runs the script in the page, ignoring its result. */
    public void evaluateJavascript(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.evaluateJavascript(script, null);
        } else {
            post(() -> super.evaluateJavascript(script, null));
        }
    }
}
