/*
 * Gives every model subclass a Retrofit proxy of HttpService built from the shared Http instance.
 */
package com.dorsanix.client.component.base;

import com.dorsanix.client.component.http.Http;
import com.dorsanix.client.component.http.HttpService;

public class BaseModel {
    protected HttpService httpService = Http.getInstance().getApiService(HttpService.class);
}
