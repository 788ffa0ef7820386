/*
 * Base subscriber for the models' requests; it sorts any Throwable into an ApiException with a
 * user-facing message and routes it to the protected onError overload, which subclasses extend
 * after calling super.
 */
package com.dorsanix.client.component.subscriber;

import android.content.Context;
import android.util.Log;

import com.dorsanix.client.component.exception.ApiException;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/** Turns any error of a request into an ApiException for onError(ApiException). */
public abstract class CommonSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "CommonSubscriber";
    protected final Context context;

    public CommonSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // An ApiException is passed on unchanged so it is never wrapped twice; an HTTP status
        // error gets fixed text with the status code, an IOException gets fixed text, and anything
        // else keeps its own message.
        if (e instanceof ApiException) {
            onError((ApiException) e);
        } else if (e instanceof HttpException) {
            onError(new ApiException("服务器错误(" + ((HttpException) e).code() + ")", e));
        } else if (e instanceof IOException) {
            onError(new ApiException("网络连接失败,请稍后重试", e));
        } else {
            onError(new ApiException(e.getMessage(), e));
        }
    }

    /** The common handling: logs the failure. */
    protected void onError(ApiException e) {
        Log.e(TAG, "request failed: " + e.getMessage(), e.getCause());
    }
}
