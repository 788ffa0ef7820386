package com.dorsanix.client.component.transformer;

import android.os.Handler;
import android.os.Looper;

import rx.Observable;
import rx.schedulers.Schedulers;

/** Runs the request on the io scheduler and hands its result to the main looper. */
public class CommonTransformerT<T> implements Observable.Transformer<T, T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public Observable<T> call(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(MAIN::post));
    }
}
