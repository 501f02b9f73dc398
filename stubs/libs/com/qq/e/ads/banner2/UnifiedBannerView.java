// Stand-in for the GDT (com.qq.e) ad SDK's UnifiedBannerView, not the real SDK: an empty view whose
// every load reports onNoAD.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        // posId is ignored in this stub; the GDT SDK requests its banner for that placement id.
        this.listener = listener;
    }

    /** Reports no fill on the main thread, unless destroyed first. */
    public void loadAD() {
        post(() -> {
            if (listener != null) listener.onNoAD(new AdError("no ad: GDT stand-in serves none"));
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
