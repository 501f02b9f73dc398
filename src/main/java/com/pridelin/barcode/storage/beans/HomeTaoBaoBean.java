/*
 * Models one feed row of one of two kinds. A product row is filled by deserialization into private
 * fields that only getters expose. An ad row carries a native express ad object instead. On an ad
 * row the product fields keep their defaults, null or 0, so the ad field is what tells the two
 * kinds apart.
 */
package com.pridelin.barcode.storage.beans;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * One row of the home Taobao feed: a product from the server, or an ad row when ad is set.
 */
public class HomeTaoBaoBean {
    private String title;
    private String pictUrl;
    private String itemUrl;
    private String couponClickUrl;
    private double price;
    private double priceWithCoupon;
    /** Coupon value in yuan; 0 when there is none. */
    private int coupon;
    /** Sales count. */
    private int volume;

    /** Not part of the JSON. */
    public transient TTNativeExpressAd ad;

    public String getTitle() {
        return title;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public String getCouponClickUrl() {
        return couponClickUrl;
    }

    public double getPrice() {
        return price;
    }

    public double getPriceWithCoupon() {
        return priceWithCoupon;
    }

    public int getCoupon() {
        return coupon;
    }

    public int getVolume() {
        return volume;
    }
}
