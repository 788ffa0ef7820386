/*
 * Sends the two steps of registration, requesting an SMS code and then submitting it, through the
 * httpService inherited from BaseModel. Each method wraps the caller's string as the request body
 * and posts it. The response passes through CommonTransformerT, and a CommonSubscriber hands the
 * outcome to a view callback. A response with opFlag true goes to the success callback, and one
 * with opFlag false sends its error text to the failure callback. An ApiException sends its
 * message to that same failure callback. The two steps report to separate views given at
 * construction, so one screen or two can implement them.
 */
package com.dorsanix.client.model;

import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.base.BaseModel;
import com.dorsanix.client.component.bean.LoginSmsBean;
import com.dorsanix.client.component.bean.SendSmsBean;
import com.dorsanix.client.component.exception.ApiException;
import com.dorsanix.client.component.interfacee.contract.LoginContract;
import com.dorsanix.client.component.subscriber.CommonSubscriber;
import com.dorsanix.client.component.transformer.CommonTransformerT;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RegistModel extends BaseModel {

    /**
     * Receives only the outcome of sendSmsRegist.
     */
    LoginContract.RegistSendSmsCodeView responseSendModel;
    /**
     * Receives only the outcome of loginRegist.
     */
    LoginContract.RegistResponseView responseLoginModel;
    public RegistModel(LoginContract.RegistSendSmsCodeView responseModel,LoginContract.RegistResponseView responseLoginModel){
        this.responseSendModel = responseModel;
        this.responseLoginModel = responseLoginModel;
    }
    public void sendSmsRegist(String messCode) {
        // The string becomes the whole request body unchanged, so the caller does any formatting
        // of its fields.
        RequestBody body = RequestBody.create(MediaType.parse(""), messCode);
        httpService
                .sendSmsRegist(body)
                .compose(new CommonTransformerT<SendSmsBean>())
                .subscribe(new CommonSubscriber<SendSmsBean>(DorsanixCloudApplication.getApplicationsContext()){

                    @Override
                    public void onNext(SendSmsBean bean) {
                        // A response that arrives with opFlag false is a refusal by the server,
                        // not a transport error, yet it reaches the same failure callback as
                        // onError.
                        if (bean.isOpFlag())
                            responseSendModel.onRegistSendSuccess(bean);
                        else
                            responseSendModel.onRegistSendFaile(bean.getError());
                    }
                    @Override
                    protected void onError(ApiException e) {
                        // The shared subscriber's own error handling runs before the view is told.
                        super.onError(e);
                        responseSendModel.onRegistSendFaile(e.getMessage());
                    }
                });
    }


    public void loginRegist(String messCode) {
        // The body is built the same way as in sendSmsRegist.
        RequestBody body = RequestBody.create(MediaType.parse(""), messCode);
        httpService
                .loginRegist(body)
                .compose(new CommonTransformerT<LoginSmsBean>())
                .subscribe(new CommonSubscriber<LoginSmsBean>(DorsanixCloudApplication.getApplicationsContext()){

                    @Override
                    public void onNext(LoginSmsBean bean) {
                        // Both outcomes go to the RegistResponseView, never to the SMS view.
                        if (bean.isOpFlag())
                            responseLoginModel.onRegistloginSuccess(bean);
                        else
                            responseLoginModel.onRegistloginFaile(bean.getError());
                    }
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        responseLoginModel.onRegistloginFaile(e.getMessage());
                    }
                });
    }
}
