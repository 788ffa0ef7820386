/*
 * Retrofit interface with one POST that sends a body and emits the parsed JuangLoginBean.
 */
package com.dorsanix.client.httpservice;

import com.dorsanix.client.bean.JuangLoginBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CCHttpService {
    @POST("/uaapi/user/doJGlogin")
    Observable<JuangLoginBean> loginJiGuang(@Body RequestBody body);

}
