/*
 * Shows a product feed mixed with express ads in one RecyclerView. getItemViewType marks a row as
 * an ad when its bean carries an ad object, and onCreateViewHolder inflates the ad or product
 * layout for that type. onBindViewHolder either moves the ad's view into the row's container or
 * fills in title, prices, sales, coupon and cover. Row clicks go to one listener, with a
 * one-second gap shared by all rows.
 */
package com.pridelin.barcode.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridelin.barcode.R;
import com.pridelin.barcode.databinding.HomeTaobaoListItemBinding;
import com.pridelin.barcode.storage.beans.HomeTaoBaoBean;

import java.util.List;

public class HomeTaoBaoListAdapter extends RecyclerView.Adapter<HomeTaoBaoListAdapter.ViewHolder> {

    private static final int STYLE_TYPE_NORMAL = 1;
    private static final int STYLE_TYPE_AD = 2;
    /**
     * Must be non-null, because getItemCount and getItemViewType read it directly; setList
     * replaces it without notifying.
     */
    private List<HomeTaoBaoBean> list;

    private ItemClickListener itemClickListener;

    /**
     * One timestamp for the whole adapter, so a tap on any row within 1000 ms of the last accepted
     * tap is ignored.
     */
    private long mLastClickTime = 0;

    public HomeTaoBaoListAdapter(List<HomeTaoBaoBean> data) {
        list = data;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setList(List<HomeTaoBaoBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding;
        // Any type other than normal, which here means the ad type, gets the ad layout.
        if (viewType == STYLE_TYPE_NORMAL) {
            binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.home_taobao_list_item, parent, false);
        } else {
            binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.home_ad_list_item, parent, false);
        }
        return new ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == STYLE_TYPE_AD) {
            FrameLayout adContainer = holder.itemView.findViewById(R.id.fragment_ad);
            // The bean's ad is non-null here because getItemViewType returned the ad type for this
            // position.
            View adView = list.get(position).ad.getExpressAdView();
            // The container is emptied first; an ad view already attached elsewhere is left there.
            adContainer.removeAllViews();
            if (adView != null && adView.getParent() == null) {
                adContainer.addView(adView);
            }
        } else {
            HomeTaobaoListItemBinding binding = DataBindingUtil.getBinding(holder.itemView);
            HomeTaoBaoBean item = list.get(position);
            if (binding != null) {
                binding.tvTaobaoTitle.setText(item.getTitle());
                // Strike-through is added to the paint's other flags.
                binding.tvTaobaoOriginalPrice.getPaint().setFlags(binding.tvTaobaoOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                binding.tvTaobaoOriginalPrice.setText("¥" + item.getPrice());
                binding.tvTaobaoPreferentialPrice.setText(item.getPriceWithCoupon() + "");
                binding.tvTaobaoSales.setText("销量" + item.getVolume());

                binding.tvCoupon.setText(item.getCoupon() + "元");
                // When the coupon is 0 the four coupon views are hidden with INVISIBLE, which
                // keeps their space. Otherwise they are shown again, since the row may be recycled
                // from a hidden one.
                if (item.getCoupon() == 0) {
                    binding.imageView3.setVisibility(View.INVISIBLE);
                    binding.textView4.setVisibility(View.INVISIBLE);
                    binding.imageView5.setVisibility(View.INVISIBLE);
                    binding.tvCoupon.setVisibility(View.INVISIBLE);
                } else {
                    binding.imageView3.setVisibility(View.VISIBLE);
                    binding.textView4.setVisibility(View.VISIBLE);
                    binding.imageView5.setVisibility(View.VISIBLE);
                    binding.tvCoupon.setVisibility(View.VISIBLE);
                }
                String pictUrl = item.getPictUrl();
                if (!pictUrl.startsWith("http")) {
                    pictUrl = "http://" + pictUrl;
                }
                Glide.with(holder.itemView.getContext()).load(pictUrl).into(binding.ivTaobaoCover);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (list.get(position).ad != null) {
            return STYLE_TYPE_AD;
        } else {
            return STYLE_TYPE_NORMAL;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the bean's hashCode.
        return list.get(position).hashCode();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The listener is checked when the holder is created, so setItemClickListener must run
            // before rows are created; holders made earlier never get a click handler.
            if (itemClickListener != null) {
                itemView.setOnClickListener(v -> {
                    long clickTime = System.currentTimeMillis();
                    if (clickTime - mLastClickTime > 1000) {
                        mLastClickTime = clickTime;
                        // getAdapterPosition is read at tap time, so it reflects moves since
                        // binding.
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                });
            }

        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
