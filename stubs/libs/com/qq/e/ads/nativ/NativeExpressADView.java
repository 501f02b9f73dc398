// Stand-in for the GDT (com.qq.e) ad SDK's NativeExpressADView, not the real SDK: the view of a
// loaded express ad (the stand-in never loads one).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    /**
     * Empty in this stub; in the GDT SDK it renders the loaded ad and reports onRenderSuccess or
     * onRenderFail.
     */
    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
