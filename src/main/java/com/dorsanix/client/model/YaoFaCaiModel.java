/*
 * Performs the single login request for a YaoFaCaiLoginView. It posts the caller's string through
 * a CCHttpService created once per class from the Http singleton. The response is logged as JSON.
 * It is then routed to onJgLoginSuccess when opFlag is true, or to onJgLoginFatal with the
 * server's error text. A failed request also ends in onJgLoginFatal, with the exception message.
 */
package com.dorsanix.client.model;

import android.util.Log;

import com.google.gson.Gson;
import com.dorsanix.client.bean.JuangLoginBean;
import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.exception.ApiException;
import com.dorsanix.client.component.http.Http;
import com.dorsanix.client.component.subscriber.CommonSubscriber;
import com.dorsanix.client.component.transformer.CommonTransformerT;
import com.dorsanix.client.httpservice.CCHttpService;
import com.dorsanix.client.interfacee.contract.YaoFaCaiContract;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class YaoFaCaiModel {
    YaoFaCaiContract.YaoFaCaiLoginView responseModel;
    /**
     * Built when the class is first initialized and shared by every instance, so Http.getInstance
     * must already be usable at that point.
     */
    private static  CCHttpService ccHttpService = Http.getInstance().getApiService(CCHttpService.class);

    public YaoFaCaiModel(YaoFaCaiContract.YaoFaCaiLoginView responseModel){
        this.responseModel = responseModel;
    }
    public void loginJiGuang(String messCode) {
        RequestBody body = RequestBody.create(MediaType.parse(""), messCode);
        ccHttpService
                .loginJiGuang(body)
                .compose(new CommonTransformerT<JuangLoginBean>())
                .subscribe(new CommonSubscriber<JuangLoginBean>(DorsanixCloudApplication.getApplicationsContext()){

                    @Override
                    public void onNext(JuangLoginBean bean) {
                        // Each response is serialized with Gson and written to the debug log
                        // before routing.
                        Log.d("IMLoginonNext=", new Gson().toJson(bean));
                        if (bean.isOpFlag())
                            responseModel.onJgLoginSuccess(bean);
                        else
                            responseModel.onJgLoginFatal(bean.getError());
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // Base error handling runs first, then the view gets the message.
                        super.onError(e);
                        responseModel.onJgLoginFatal(e.getMessage());
                    }
                });
    }
}
