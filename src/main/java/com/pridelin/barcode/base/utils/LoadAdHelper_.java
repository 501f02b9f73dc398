/*
 * Subclass of LoadAdHelper that also stores a Context and an optional root fragment object; both
 * factories build a new instance on every call.
 */
package com.pridelin.barcode.base.utils;

import android.content.Context;

public final class LoadAdHelper_
    extends LoadAdHelper
{

    private Context context_;
    private Object rootFragment_;

    private LoadAdHelper_(Context context) {
        context_ = context;
        init_();
    }

    private LoadAdHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static LoadAdHelper_ getInstance_(Context context) {
        return new LoadAdHelper_(context);
    }

    public static LoadAdHelper_ getInstance_(Context context, Object rootFragment) {
        return new LoadAdHelper_(context, rootFragment);
    }

    /**
     * Replaces the stored Context and runs init_() again, whose body is empty.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
