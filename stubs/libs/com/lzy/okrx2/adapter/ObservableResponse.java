// Stand-in for OkRx2's ObservableResponse, not the real library: an Observable that runs the call
// on the io scheduler and emits its Response on the main thread (a failure comes as onError).
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ObservableResponse<T> implements CallAdapter<T, Observable<Response<T>>> {

    @Override
    public Observable<Response<T>> adapt(Call<T> call) {
        // This stub fixes the threads to io and the main thread; OkRx2's adapter sets no
        // schedulers and leaves them to the caller.
        return Observable.<Response<T>>create(emitter -> {
            emitter.setCancellable(call::cancel);
            Response<T> response = call.execute();
            if (emitter.isDisposed()) return;
            if (response.isSuccessful()) {
                emitter.onNext(response);
                emitter.onComplete();
            } else {
                emitter.tryOnError(response.getException());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
