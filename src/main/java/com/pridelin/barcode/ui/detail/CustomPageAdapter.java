/*
 * Supplies the banner library with its pages: each page is inflated from item_custom_banner_view,
 * wrapped in a CustomPageHolder and filled by that holder whenever the banner binds a position.
 */
package com.pridelin.barcode.ui.detail;

import android.view.View;
import android.view.ViewGroup;

import com.pridelin.barcode.R;
import com.pridelin.barcode.storage.beans.BannerBeanMine;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class CustomPageAdapter extends BaseBannerAdapter<BannerBeanMine.BannerBean, BaseViewHolder<BannerBeanMine.BannerBean>> {
    @Override
    protected void onBind(BaseViewHolder<BannerBeanMine.BannerBean> holder, BannerBeanMine.BannerBean data, int position,
                          int pageSize) {
        // Binding is handed entirely to the holder, which loads the entry's cover image.
        holder.bindData(data, position, pageSize);
    }

    @Override
    public BaseViewHolder<BannerBeanMine.BannerBean> createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new CustomPageHolder(itemView);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_custom_banner_view;
    }

}
