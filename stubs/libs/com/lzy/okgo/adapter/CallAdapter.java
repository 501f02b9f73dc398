// Stand-in for OkGo's CallAdapter, not the real library: turns a Call into another type.
package com.lzy.okgo.adapter;

public interface CallAdapter<T, R> {

    R adapt(Call<T> call);
}
