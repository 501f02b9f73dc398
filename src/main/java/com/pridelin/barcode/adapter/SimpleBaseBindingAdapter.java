/*
 * Fixes the layout of every row to the one given to the constructor, whatever the view type, and
 * forwards each bind unchanged to onSimpleBindItem.
 */
package com.pridelin.barcode.adapter;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A BaseBindingAdapter whose rows all use one layout; subclasses fill each row in
 * onSimpleBindItem.
 */
public abstract class SimpleBaseBindingAdapter<M, B extends ViewDataBinding> extends BaseBindingAdapter<M, B> {
    private final int layoutResId;

    public SimpleBaseBindingAdapter(Context context, int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return layoutResId;
    }

    @Override
    protected void onBindItem(B binding, M item, RecyclerView.ViewHolder holder) {
        onSimpleBindItem(binding, item, holder);
    }

    /**
     * Receives the row's binding, its data item and its holder, exactly as onBindItem got them.
     */
    protected abstract void onSimpleBindItem(B binding, M item, RecyclerView.ViewHolder holder);
}
