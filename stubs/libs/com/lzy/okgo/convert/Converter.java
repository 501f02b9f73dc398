// Stand-in for OkGo's Converter, not the real library: turns an okhttp response into a body.
package com.lzy.okgo.convert;

public interface Converter<T> {

    /** Runs on the okhttp thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
