/*
 * Shows one banner entry as a page by loading its cover into the banner_image view with Glide,
 * rounding the corners.
 */
package com.pridelin.barcode.ui.detail;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pridelin.barcode.R;
import com.pridelin.barcode.storage.beans.BannerBeanMine;
import com.zhpan.bannerview.BaseViewHolder;
import com.zhpan.bannerview.utils.BannerUtils;

public class CustomPageHolder extends BaseViewHolder<BannerBeanMine.BannerBean> {
    public CustomPageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(BannerBeanMine.BannerBean data, int position, int pageSize) {
        BannerUtils.log("CustomPageHolder", "position:" + position);
        ImageView imageView = findView(R.id.banner_image);

        // Glide.with(imageView) follows the view's host lifecycle, and into() replaces any earlier
        // request on the same view, so a reused page shows this entry's cover; RoundedCorners
        // takes a radius in pixels.
        Glide.with(imageView)
                .load(data.getCover())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                .into(imageView);
    }
}
