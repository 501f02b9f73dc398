// Stand-in for OkGo's PostRequest, not the real library: a POST whose body is the given json (an
// empty form when none is given).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private static final MediaType MEDIA_JSON = MediaType.parse("application/json;charset=utf-8");

    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(JSONObject json) {
        this.json = json.toString();
        return this;
    }

    @Override
    protected okhttp3.Request generateRequest() {
        RequestBody body = json != null ? RequestBody.create(MEDIA_JSON, json) : new FormBody.Builder().build();
        return newBuilder().post(body).build();
    }
}
