/*
 * Builds, but does not send, the app's POST requests; every body starts from the device
 * information, and the feed request adds paging fields to it.
 */
package com.pridelin.barcode.base.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.pridelin.barcode.base.utils.CommonPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's server requests. Each posts the device information of
 * CommonPrefs.initParamsEncryption() as a JSON body; the caller picks the callback and runs it.
 */
public class ServerApi {

    static final String URL_AD_BANNER = "http://api.example/qrcode/fi/banner";
    static final String URL_TAOBAO_LIST = "http://api.example/qrcode/fi/taobaoList";
    /** Items per page of the home Taobao feed. */
    static final int TAOBAO_PAGE_SIZE = 20;

    /** The settings and upgrade answer (UpdateBean) from the given address. */
    public static PostRequest<String> getUpgrade(String url) {
        // Posts to whatever address the caller passes, with the same device information body as
        // the other requests.
        return OkGo.<String>post(url).upJson(CommonPrefs.initParamsEncryption());
    }

    /** Banners and core-area icons (BannerBeanMine). */
    public static PostRequest<String> getAdBanner() {
        return OkGo.<String>post(URL_AD_BANNER).upJson(CommonPrefs.initParamsEncryption());
    }

    /** One page of the home Taobao feed, counted from 0: {"Data":{"Items":[HomeTaoBaoBean...]}}. */
    public static PostRequest<String> getTaoBaoList(int pageIndex) {
        JSONObject json = CommonPrefs.initParamsEncryption();
        try {
            json.put("PageIndex", pageIndex);
            // With pages counted from 0, pageIndex 2 asks for the third page of 20 items.
            json.put("PageSize", TAOBAO_PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return OkGo.<String>post(URL_TAOBAO_LIST).upJson(json);
    }
}
