/*
 * Feeds a RecyclerView with a channel's articles, picking one of eight layouts per row from each
 * article's item type, style type and thumbnail count. Rows come from channelResponse's item list,
 * and both getItemViewType and onBindViewHolder look up each row's Article in the articles map by
 * the item id. onCreateViewHolder inflates a data-binding layout for the chosen type.
 * onBindViewHolder gets that binding back from the item view, fills the text through setUi, and
 * loads or clears thumbnails with Glide at sizes the constructor computes from the screen width.
 * Row clicks reach an ItemClickListener through a one-second debounce shared by all rows.
 */
package com.pridelin.barcode.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridelin.barcode.R;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.databinding.UcAdStyleType1Binding;
import com.pridelin.barcode.databinding.UcAdStyleType3Binding;
import com.pridelin.barcode.databinding.UcAdStyleType5Binding;
import com.pridelin.barcode.databinding.UcStyleType1Binding;
import com.pridelin.barcode.databinding.UcStyleType2Binding;
import com.pridelin.barcode.databinding.UcStyleType3Binding;
import com.pridelin.barcode.databinding.UcStyleType4Binding;
import com.pridelin.barcode.databinding.UcStyleType5Binding;
import com.pridelin.barcode.helper.DensityUtil;
import com.pridelin.barcode.storage.beans.ChannelResponse;
import com.pridelin.barcode.storage.beans.model.Article;
import com.pridelin.barcode.storage.beans.model.Thumbnail;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class UCAdapter extends RecyclerView.Adapter<UCAdapter.ViewHolder>{

    private Context context;

    /**
     * Source of all rows and articles; setChannelResponse swaps it without notifying the
     * RecyclerView itself.
     */
    private ChannelResponse channelResponse;

    /**
     * View type ids: 1 to 5 match the article's own style numbers, and 6 to 8 are the ad variants
     * of styles 1, 3 and 5, so the two groups never collide.
     */
    private static final int STYLE_TYPE1 = 1;

    private static final int STYLE_TYPE2 = 2;

    private static final int STYLE_TYPE3 = 3;

    private static final int STYLE_TYPE4 = 4;

    private static final int STYLE_TYPE5 = 5;

    private static final int AD_STYLE_TYPE1 = 6;

    private static final int AD_STYLE_TYPE3 = 7;

    private static final int AD_STYLE_TYPE5 = 8;

    /**
     * Pixel sizes appended to thumbnail URLs, computed once in the constructor from the screen
     * width.
     */
    private int bigThumbnailWidth;

    private int bigThumbnailHeight;

    private int thumbnailWidth;

    private int thumbnailHeight;

    /**
     * Time of the last accepted click. All rows share it, so a second tap on any row within one
     * second is dropped.
     */
    private long mLastClickTime = 0;

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {

        void onItemClick(int position);
    }

    /**
     * Must be set before any view holders are created. ViewHolder attaches its click handler only
     * if the listener is non-null when the holder is built, so rows created earlier stay without a
     * handler.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public UCAdapter(ChannelResponse channelResponse, Context context) {
        this.channelResponse = channelResponse;
        this.context = context;
        // The context is cast to Activity to measure the screen, so any other kind of Context
        // throws ClassCastException here. A reported width of 0 falls back to 1080 px.
        int deviceWidth = DensityUtil.getDeviceWidth((Activity) this.context);
        if (deviceWidth == 0){
            deviceWidth = 1080;
        }
        // Example for a 1080 px screen where dp2px gives 90 for 30 and 102 for 34: the big
        // thumbnail is 990 px wide, and each small one is (1080 − 102) / 3 = 326 px wide, with
        // integer division dropping any remainder.
        bigThumbnailWidth = deviceWidth - DensityUtil.dp2px(this.context, 30);
        bigThumbnailHeight = DensityUtil.dp2px(this.context, 140);

        thumbnailWidth = (deviceWidth - DensityUtil.dp2px(this.context, 34)) / 3;
        thumbnailHeight = DensityUtil.dp2px(this.context, 70);
    }

    public void setChannelResponse(ChannelResponse channelResponse) {
        this.channelResponse = channelResponse;
    }

    /**
     * Each view type has its own layout, and an unknown type falls back to the style-1 layout. The
     * holder keeps only the root view; onBindViewHolder gets the binding back with
     * DataBindingUtil.getBinding.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = null;
        switch (viewType) {
            case STYLE_TYPE1:
                binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.uc_style_type_1, parent, false);
                break;
            case STYLE_TYPE2:
                binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.uc_style_type_2, parent, false);
                break;
            case STYLE_TYPE3:
                binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.uc_style_type_3, parent, false);
                break;
            case STYLE_TYPE4:
                binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.uc_style_type_4, parent, false);
                break;
            case STYLE_TYPE5:
                binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.uc_style_type_5, parent, false);
                break;
            case AD_STYLE_TYPE1:
                binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.uc_ad_style_type_1, parent, false);
                break;
            case AD_STYLE_TYPE3:
                binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.uc_ad_style_type_3, parent, false);
                break;
            case AD_STYLE_TYPE5:
                binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.uc_ad_style_type_5, parent, false);
                break;
            default:
                binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.uc_style_type_1, parent, false);
                break;
        }
        return new ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Looks up the same article that getItemViewType used for this position, so each branch
        // below gets the binding class of the layout inflated for that type.
        ChannelResponse.ChannelItem channelItem = channelResponse.getItems().get(position);
        Article article = channelResponse.getArticlesMap().get(channelItem.getId());
        int itemViewType = getItemViewType(position);
        UcStyleType1Binding mStyleType1Binding;
        UcStyleType2Binding mStyleType2Binding;
        UcStyleType3Binding mStyleType3Binding;
        UcStyleType4Binding mStyleType4Binding;
        UcStyleType5Binding mStyleType5Binding;

        UcAdStyleType1Binding mAdStyleType1Binding;
        UcAdStyleType3Binding mAdStyleType3Binding;
        UcAdStyleType5Binding mAdStyleType5Binding;


        // An article with a null thumbnail list is bound like one with no thumbnails.
        List<Thumbnail> thumbnails = article.getThumbnails();
        if(thumbnails == null){
         thumbnails = Collections.emptyList();
        }

        // Each branch sets its text through setUi and then either loads thumbnails or clears the
        // image views, so a recycled row never keeps the previous article's picture.
        switch (itemViewType) {
            case STYLE_TYPE1:
                mStyleType1Binding = DataBindingUtil.getBinding(holder.itemView);
                setUi(article, mStyleType1Binding.tvUcTitle, mStyleType1Binding.tvUcSource, mStyleType1Binding.tvUcCount, mStyleType1Binding.tvUcTime);
                if (thumbnails.size() > 0) {
                    Thumbnail thumbnail = thumbnails.get(0);
                        // The size is appended starting with '&', so the thumbnail URL is expected
                        // to already carry a query string; the small single-image styles ask for a
                        // fixed 126 by 90.
                        Glide.with(context)
                                .load(thumbnail.getUrl() + "&width=126&height=90")
                                .into(mStyleType1Binding.ivUcThumbnails);
                } else {
                    Glide.with(context).clear(mStyleType1Binding.ivUcThumbnails);
                }
                break;
            case STYLE_TYPE2:
                mStyleType2Binding = DataBindingUtil.getBinding(holder.itemView);
                setUi(article, mStyleType2Binding.tvUcTitle, mStyleType2Binding.tvUcSource, mStyleType2Binding.tvUcCount, mStyleType2Binding.tvUcTime);
                if (thumbnails.size() > 0) {
                        Glide.with(context)
                                .load(thumbnails.get(0).getUrl() + "&width=126&height=90")
                                .into(mStyleType2Binding.ivUcThumbnails);
                } else {
                    Glide.with(context).clear(mStyleType2Binding.ivUcThumbnails);
                }
                break;
            case STYLE_TYPE3:
                mStyleType3Binding = DataBindingUtil.getBinding(holder.itemView);
                setUi(article, mStyleType3Binding.tvUcTitle, mStyleType3Binding.tvUcSource, mStyleType3Binding.tvUcCount, mStyleType3Binding.tvUcTime);
                if (thumbnails.size() > 0) {
                        // Style 3 asks for the big size computed in the constructor, which spans
                        // nearly the full screen width.
                        Glide.with(context)
                                .load(thumbnails.get(0).getUrl() + "&width=" + bigThumbnailWidth + "&height=" + bigThumbnailHeight)
                                .into(mStyleType3Binding.ivUcThumbnails);
                } else {
                    Glide.with(context).clear(mStyleType3Binding.ivUcThumbnails);
                }
                break;
            // Style 4 has text only, so no image is loaded or cleared.
            case STYLE_TYPE4:
                mStyleType4Binding = DataBindingUtil.getBinding(holder.itemView);
                setUi(article, mStyleType4Binding.tvUcTitle, mStyleType4Binding.tvUcSource, mStyleType4Binding.tvUcCount, mStyleType4Binding.tvUcTime);
                break;
            case AD_STYLE_TYPE1:
                mAdStyleType1Binding = DataBindingUtil.getBinding(holder.itemView);
                // Ad layouts have no count view, so null is passed and setUi leaves the count out.
                setUi(article, mAdStyleType1Binding.tvUcTitle, mAdStyleType1Binding.tvUcSource, null, mAdStyleType1Binding.tvUcTime);
                if (thumbnails.size() > 0) {
                    Thumbnail thumbnail = thumbnails.get(0);
                    Glide.with(context)
                            .load(thumbnail.getUrl() + "&width=126&height=90")
                            .into(mAdStyleType1Binding.ivUcThumbnails);

                } else {
                    Glide.with(context).clear(mAdStyleType1Binding.ivUcThumbnails);
                }

                break;
            case AD_STYLE_TYPE3:
                mAdStyleType3Binding = DataBindingUtil.getBinding(holder.itemView);
                setUi(article, mAdStyleType3Binding.tvUcTitle, mAdStyleType3Binding.tvUcSource, null, mAdStyleType3Binding.tvUcTime);
                if (thumbnails.size() > 0) {
                    Glide.with(context)
                            .load(thumbnails.get(0).getUrl() + "&width=" + bigThumbnailWidth + "&height=" + bigThumbnailHeight)
                            .into(mAdStyleType3Binding.ivUcThumbnails);
                } else {
                    Glide.with(context).clear(mAdStyleType3Binding.ivUcThumbnails);
                }
                break;
            case AD_STYLE_TYPE5:
                mAdStyleType5Binding = DataBindingUtil.getBinding(holder.itemView);
                setUi(article, mAdStyleType5Binding.tvUcTitle, mAdStyleType5Binding.tvUcSource, null, mAdStyleType5Binding.tvUcTime);
                // The three-image layouts load images only when at least three thumbnails exist, and
                // are cleared otherwise.
                if (thumbnails.size() >= 3) {
                    // Each of the first three thumbnails goes to its own image view at one-third
                    // width; any further thumbnails are ignored.
                    Glide.with(context)
                            .load(thumbnails.get(0).getUrl() + "&width=" + thumbnailWidth + "&height=" + thumbnailHeight)
                            .into(mAdStyleType5Binding.ivUcThumbnails1);
                    Glide.with(context)
                            .load(thumbnails.get(1).getUrl() + "&width=" + thumbnailWidth + "&height=" + thumbnailHeight)
                            .into(mAdStyleType5Binding.ivUcThumbnails2);
                    Glide.with(context)
                            .load(thumbnails.get(2).getUrl() + "&width=" + thumbnailWidth + "&height=" + thumbnailHeight)
                            .into(mAdStyleType5Binding.ivUcThumbnails3);

                } else {
                    Glide.with(context).clear(mAdStyleType5Binding.ivUcThumbnails1);
                    Glide.with(context).clear(mAdStyleType5Binding.ivUcThumbnails2);
                    Glide.with(context).clear(mAdStyleType5Binding.ivUcThumbnails3);
                }
                break;
            // Same image rules as AD_STYLE_TYPE5, but this layout also fills a count view.
            case STYLE_TYPE5:
                mStyleType5Binding = DataBindingUtil.getBinding(holder.itemView);
                setUi(article, mStyleType5Binding.tvUcTitle, mStyleType5Binding.tvUcSource, mStyleType5Binding.tvUcCount, mStyleType5Binding.tvUcTime);
                if (thumbnails.size() >= 3) {
                    Glide.with(context)
                            .load(thumbnails.get(0).getUrl() + "&width=" + thumbnailWidth + "&height=" + thumbnailHeight)
                            .into(mStyleType5Binding.ivUcThumbnails1);
                    Glide.with(context)
                            .load(thumbnails.get(1).getUrl() + "&width=" + thumbnailWidth + "&height=" + thumbnailHeight)
                            .into(mStyleType5Binding.ivUcThumbnails2);
                    Glide.with(context)
                            .load(thumbnails.get(2).getUrl() + "&width=" + thumbnailWidth + "&height=" + thumbnailHeight)
                            .into(mStyleType5Binding.ivUcThumbnails3);

                } else {
                    Glide.with(context).clear(mStyleType5Binding.ivUcThumbnails1);
                    Glide.with(context).clear(mStyleType5Binding.ivUcThumbnails2);
                    Glide.with(context).clear(mStyleType5Binding.ivUcThumbnails3);
                }
                break;
        }
    }

    /**
     * Fills the text fields that every layout shares. A null article makes it return without
     * touching any view.
     */
    private void setUi(Article article, TextView ivUcTitle, TextView tvUcSource, TextView tvUcCount, TextView tvUcTime) {
        if (article == null) {
            return;
        }
        Random random = new Random();
        ivUcTitle.setText(article.getTitle());
        // An empty or null source name clears the source view; otherwise the name is shown after
        // the "来源:" prefix.
        if (TextUtils.isEmpty(article.getSourceName())) {
            tvUcSource.setText("");
        } else {
            tvUcSource.setText("来源:" + article.getSourceName());
        }
        // When formatTime2 gives the same string for now and for the publish time, the article is
        // treated as today's and shows formatTime1. If isLastDate holds, it shows the localized
        // "yesterday" string. Otherwise it shows its formatTime2 string.
        String s = UrlGet.formatTime2(System.currentTimeMillis());
        if (s.equals(UrlGet.formatTime2(article.getPublishTime()))) {
            tvUcTime.setText(UrlGet.formatTime1(article.getPublishTime()));
        } else if (UrlGet.isLastDate(article.getPublishTime())) {
            tvUcTime.setText(context.getString(R.string.yesterday));
        } else {
            tvUcTime.setText(UrlGet.formatTime2(article.getPublishTime()));
        }
        if (tvUcCount != null) {
            tvUcCount.setText(random.nextInt(100) + article.getCommentCnt() + "");
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the item list size, so every item id must have an entry in the articles
        // map for both lookups to find an article.
        return channelResponse.getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        ChannelResponse.ChannelItem channelItem = channelResponse.getItems().get(position);
        Article article = channelResponse.getArticlesMap().get(channelItem.getId());
        // Example: itemType 8 with style 5 maps to AD_STYLE_TYPE5 (8). itemType 8 with style 2
        // maps to AD_STYLE_TYPE1 (6), because only ad styles 3 and 5 have their own layouts.
        int itemType = article.getItemType();
        int styleType = article.getStyleType();
        // item type 8 marks an ad
        if (itemType == 8) {
            switch (styleType) {
                case STYLE_TYPE3:
                    return AD_STYLE_TYPE3;
                case STYLE_TYPE5:
                    return AD_STYLE_TYPE5;
                default:
                    return AD_STYLE_TYPE1;
            }
        } else {
            switch (styleType) {
                case STYLE_TYPE2:
                    return STYLE_TYPE2;
                case STYLE_TYPE3:
                    return STYLE_TYPE3;
                case STYLE_TYPE4:
                    return STYLE_TYPE4;
                case STYLE_TYPE5:
                    return STYLE_TYPE5;
                // Style 0 lets the thumbnail count decide: three or more picks the three-image
                // STYLE_TYPE5. Otherwise, including a null list, control falls through to default
                // and returns STYLE_TYPE1, as it does for style 1 or any unknown style.
                case 0:
                    List<Thumbnail> thumbnails = article.getThumbnails();
                    if (thumbnails != null){
                        int size = thumbnails.size();
                        if (size >= 3) {
                            return STYLE_TYPE5;
                        }
                    }
                default:
                    return STYLE_TYPE1;
            }
        }
    }

    /**
     * An inner, non-static class, so each holder can read the adapter's listener and shared
     * last-click time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            if (itemClickListener != null) {
                itemView.setOnClickListener((View v) -> {
                    //快速双击时检测不会被响应;
                    long cT = System.currentTimeMillis();
                    // Example: taps at 0 ms and 600 ms let only the first through, while a tap at
                    // 1200 ms passes because 1200 − 0 > 1000. The position is read at click time,
                    // so it reflects where the row sits now.
                    if (cT - mLastClickTime > 1000) {
                        mLastClickTime = cT;
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                });
            }
        }
    }
}
