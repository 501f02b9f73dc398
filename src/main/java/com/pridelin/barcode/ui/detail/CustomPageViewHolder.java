/*
 * Supplies banner pages: each page uses one fixed layout, and binding loads the banner item's
 * cover into that page's image view through the shared image loader.
 */
package com.pridelin.barcode.ui.detail;

import android.view.View;
import android.widget.ImageView;

import com.pridelin.barcode.R;
import com.pridelin.barcode.storage.beans.BannerBeanMine;
import com.zhpan.bannerview.holder.ViewHolder;

import imageloader471.ImageLoaderV4;

public class CustomPageViewHolder implements ViewHolder<BannerBeanMine.BannerBean> {

    @Override
    public void onBind(View view, BannerBeanMine.BannerBean data, int position, int size) {
        // 数据绑定
        ImageView imageView = view.findViewById(R.id.banner_image);
        ImageLoaderV4.getInstance().displayImage(view.getContext(), data.getCover(), imageView);
    }

    @Override
    public int getLayoutId() {
        // This layout must contain banner_image, because onBind looks up that id.
        return R.layout.item_custom_banner_view;
    }

}
