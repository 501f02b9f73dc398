package com.pridelin.barcode.helper;

import android.content.Context;

import base.utils.GsonUtils;

import com.lzy.okgo.OkGo;
import com.pridelin.barcode.base.utils.CommonPrefs;
import com.pridelin.barcode.storage.beans.BaseNullData;
import com.pridelin.barcode.storage.beans.TaoBaoData;

import org.json.JSONObject;

/**
 * Blocking server requests; call them off the main thread. Each posts the device information of
 * CommonPrefs.initParamsEncryption() plus its own fields as a JSON body, and returns the parsed
 * answer, or null when the request or the parsing fails.
 */
public class HttpHelper {

    static final String URL_TAOBAO_SEARCH = "http://api.example/qrcode/fi/taobaoSearch";
    static final String URL_FEEDBACK = "http://api.example/qrcode/fi/feedback";

    /** Taobao goods matching the words, e.g. a product name. */
    public TaoBaoData getTaoBaoSearch(Context context, String keyword) {
        try {
            JSONObject json = CommonPrefs.initParamsEncryption();
            json.put("Keyword", keyword);
            return GsonUtils.parseJSON(post(URL_TAOBAO_SEARCH, json), TaoBaoData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Sends the user's feedback; the email may be empty. */
    public BaseNullData getFeedBack(Context context, String email, String content) {
        try {
            JSONObject json = CommonPrefs.initParamsEncryption();
            json.put("Email", email);
            json.put("Content", content);
            return GsonUtils.parseJSON(post(URL_FEEDBACK, json), BaseNullData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The answer body, or null for an HTTP error. */
    private String post(String url, JSONObject json) throws Exception {
        okhttp3.Response response = OkGo.<String>post(url).upJson(json).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
