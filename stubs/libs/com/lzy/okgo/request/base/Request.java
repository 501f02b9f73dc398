// Stand-in for OkGo's Request, not the real library: holds url, tag and converter and hands the
// call on to okhttp3.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

import java.io.IOException;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected Converter<T> converter;

    public Request(String url) {
        this.url = url;
    }

    /** OkGo.cancelTag(tag) cancels the request. */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** The converter that adapt() uses. */
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    protected abstract okhttp3.Request generateRequest();

    protected okhttp3.Request.Builder newBuilder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        if (tag != null) builder.tag(tag);
        return builder;
    }

    public okhttp3.Call getRawCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
    }

    /** Runs the request on the calling thread and returns okhttp's response. */
    public okhttp3.Response execute() throws java.io.IOException {
        return getRawCall().execute();
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(new Call<>(this));
    }

    /**
     * Enqueues the request. The callback converts the body on the okhttp thread; onStart and then
     * onSuccess or onError reach it on the main thread. A status outside 2xx is an error.
     */
    public void execute(final Callback<T> callback) {
        OkGo.runOnUiThread(() -> callback.onStart(this));
        okhttp3.Call rawCall;
        try {
            rawCall = getRawCall();
        } catch (final Throwable t) {
            deliverError(callback, null, t);
            return;
        }
        rawCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                deliverError(callback, null, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                try {
                    // As in Call.execute, every status outside 2xx goes to onError here, while
                    // OkGo sends only 404 and 5xx there and converts the body of any other status.
                    if (!response.isSuccessful()) {
                        deliverError(callback, response,
                                new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    final Response<T> result = Response.success(callback.convertResponse(response), response);
                    OkGo.runOnUiThread(() -> callback.onSuccess(result));
                } catch (Throwable t) {
                    deliverError(callback, response, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(final Callback<T> callback, okhttp3.Response response, Throwable t) {
        final Response<T> result = Response.error(response, t);
        OkGo.runOnUiThread(() -> callback.onError(result));
    }
}
