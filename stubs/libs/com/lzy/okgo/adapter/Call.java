// Stand-in for OkGo's Call, not the real library: one run of a request through okhttp, converted by
// the request's converter.
package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

public class Call<T> {

    private final Request<T, ? extends Request> request;
    private volatile okhttp3.Call rawCall;
    private volatile boolean canceled;

    public Call(Request<T, ? extends Request> request) {
        this.request = request;
    }

    /** Runs on the calling thread; a status outside 2xx or a failed conversion is an error. */
    public Response<T> execute() {
        okhttp3.Call call = request.getRawCall();
        rawCall = call;
        if (canceled) call.cancel();
        okhttp3.Response response = null;
        try {
            response = call.execute();
            // Every status outside 2xx fails here, while OkGo fails only 404 and 5xx and hands
            // other codes, such as 3xx or 401, to the converter.
            if (!response.isSuccessful()) {
                return Response.error(response, new IOException("HTTP " + response.code() + " " + response.message()));
            }
            if (request.getConverter() == null) {
                throw new IllegalStateException("no converter set for " + request.getUrl());
            }
            return Response.success(request.getConverter().convertResponse(response), response);
        } catch (Throwable t) {
            return Response.error(response, t);
        } finally {
            if (response != null) response.close();
        }
    }

    public void cancel() {
        canceled = true;
        okhttp3.Call call = rawCall;
        if (call != null) call.cancel();
    }
}
