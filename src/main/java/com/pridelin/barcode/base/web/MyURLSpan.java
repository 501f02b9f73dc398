/*
 * A link span drawn in a fixed red color with no underline. On a click it starts
 * BaseWebViewActivity through MyUtil with the given intent when one was supplied; otherwise it
 * falls back to URLSpan's default handling of its URL.
 */
package com.pridelin.barcode.base.web;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.pridelin.barcode.R;
import com.pridelin.barcode.base.utils.MyUtil;

public class MyURLSpan  extends URLSpan{

    Intent mPutIntent;

    public MyURLSpan(String url, Intent putIntent) {
        super(url);
        mPutIntent = putIntent;

    }

    @Override
    public void updateDrawState(TextPaint drawstate) {
        drawstate.setColor(MyUtil.getColor(R.color.red_FF5526));
        drawstate.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        if (mPutIntent != null) {
            MyUtil.startNewActivity(mPutIntent, BaseWebViewActivity.class);
        }else {
            super.onClick(widget);
        }
    }
}
