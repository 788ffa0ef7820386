/*
 * On the first getInstance call, builds one OkHttp client with 15 s connect and 30 s read timeouts
 * and one Retrofit that parses answers with Gson and returns RxJava Observables.
 */
package com.dorsanix.client.component.http;

import com.dorsanix.client.httpservice.UrlHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** One Retrofit on UrlHelper.SERVICE_URL, bound when first used. */
public class Http {
    private static Http instance;
    private final Retrofit retrofit;

    private Http() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // The slash is added because Retrofit rejects a base URL that does not end in one, and the
        // relative paths in HttpService resolve below it.
        retrofit = new Retrofit.Builder()
                .baseUrl(UrlHelper.SERVICE_URL + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized, so concurrent first calls still build only one instance.
     */
    public static synchronized Http getInstance() {
        if (instance == null) {
            instance = new Http();
        }
        return instance;
    }

    public <T> T getApiService(Class<T> service) {
        return retrofit.create(service);
    }
}
