/*
 * Fills the home page's shortcut grid with one icon and title per banner item, on top of a simple
 * binding adapter fixed to one layout. Three fixed titles pick bundled icons, and a URL match
 * picks the game icon with a hot badge. Any other item has its cover loaded over the network as a
 * circle.
 */
package com.pridelin.barcode.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pridelin.barcode.R;
import com.pridelin.barcode.databinding.HomeIconItemLayoutBinding;
import com.pridelin.barcode.storage.beans.BannerBeanMine;

public class CoreAreaAdapter extends SimpleBaseBindingAdapter<BannerBeanMine.BannerBean, HomeIconItemLayoutBinding> {


    public CoreAreaAdapter(Context context) {
        super(context, R.layout.home_icon_item_layout);
    }

    /**
     * Rows are recycled, so the hot badge is hidden first on every bind; otherwise a reused game
     * row would keep it.
     */
    @Override
    protected void onSimpleBindItem(HomeIconItemLayoutBinding binding, BannerBeanMine.BannerBean item, RecyclerView.ViewHolder holder) {
        // The three fixed titles map to bundled icons; any other entry falls through to the later
        // branches. Only the game entry shows the hot badge.
        binding.ivHot.setVisibility(View.GONE);
        if ("扫码识别".equals(item.getTitle())) {
            binding.ivScan.setImageResource(R.mipmap.main_scan_icon);
            binding.tvScan.setText(item.getTitle());
        } else if ("生成条码".equals(item.getTitle())) {
            binding.ivScan.setImageResource(R.mipmap.main_code_icon);
            binding.tvScan.setText(item.getTitle());
        } else if ("识别记录".equals(item.getTitle())) {
            binding.ivScan.setImageResource(R.mipmap.main_history_icon);
            binding.tvScan.setText(item.getTitle());
        } else if (item.getUrlAgree().contains("xiaoyouxi")) {
            binding.ivScan.setImageResource(R.mipmap.gameico);
            binding.ivHot.setVisibility(View.VISIBLE);
            binding.tvScan.setText(item.getTitle());
        } else {
            binding.tvScan.setText(item.getTitle());
            // Glide fetches the cover asynchronously and crops it to a circle before it replaces
            // the icon.
            Glide.with(mContext).load(item.getCover()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(binding.ivScan);
        }
    }
}
