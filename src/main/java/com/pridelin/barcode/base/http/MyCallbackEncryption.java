/*
 * Unwraps the server envelope into the Data text before OkGo delivers it: convertResponse checks
 * Code and extracts Data, and the two callbacks pass the outcome to the listener, which may be
 * null.
 */
package com.pridelin.barcode.base.http;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.pridelin.barcode.base.utils.CommonPrefs;

import org.json.JSONObject;

/**
 * Callback for the app's server answers, which come as {"Code":0,"Msg":"","Data":...}. A Code of
 * CommonPrefs.SERVER_CODE_RESPONSE_SUCCESS hands Data on to the listener as JSON text ("" when
 * absent); any other Code, a malformed body or a failed request goes to its onError.
 */
public class MyCallbackEncryption extends AbsCallback<String> {

    private final BaseResponseListen<String> mListen;

    public MyCallbackEncryption(BaseResponseListen<String> listen) {
        mListen = listen;
    }

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        String body = response.body() == null ? "" : response.body().string();
        // An empty body makes this throw, so it is reported as an error like any other malformed
        // body.
        JSONObject json = new JSONObject(body);
        // A missing or non-numeric Code becomes -1.
        int code = json.optInt("Code", -1);
        if (code != CommonPrefs.SERVER_CODE_RESPONSE_SUCCESS) {
            throw new IllegalStateException("server code " + code + ": " + json.optString("Msg"));
        }
        Object data = json.opt("Data");
        // An object or array Data becomes its JSON text, e.g. {"a":1}; a string or number is
        // passed on as its plain text.
        return data == null || data == JSONObject.NULL ? "" : data.toString();
    }

    @Override
    public void onSuccess(Response<String> response) {
        if (mListen != null) {
            mListen.onSuccess(response.body());
        }
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        if (mListen != null) {
            mListen.onError(response);
        }
    }
}
