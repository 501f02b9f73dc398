package com.pridelin.barcode.base.http;

import com.lzy.okgo.model.Response;

/**
 * What a server request reports back, on the main thread.
 */
public interface BaseResponseListen<T> {

    /** The Data part of a successful answer. */
    void onSuccess(T value);

    /** A failed request, an HTTP error, or an answer whose Code is not success. */
    void onError(Response<T> response);
}
