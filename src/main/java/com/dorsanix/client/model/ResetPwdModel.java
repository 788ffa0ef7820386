/*
 * Drives the password-reset flow in two requests: one asks the server to send an SMS code, and the
 * other submits the reset. Both go through the httpService inherited from BaseModel. The reset
 * views reuse the registration-style callback names. Each method posts the caller's string as the
 * body and filters the reply through CommonTransformerT. The reply's opFlag then picks the success
 * or failure callback, and an ApiException always goes to failure with its message. The
 * code-request step and the reset step report to two separate views supplied at construction.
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

public class ResetPwdModel extends BaseModel {
    /**
     * Receives only the outcome of sendSmsRegistForget.
     */
    LoginContract.ResetPwdSendSmsCodeView responseSendModel;
    /**
     * Receives only the outcome of loginRegistForget.
     */
    LoginContract.ResetPwdResponseView responseLoginModel;
    public ResetPwdModel(LoginContract.ResetPwdSendSmsCodeView responseModel,LoginContract.ResetPwdResponseView responseLoginModel){
        this.responseSendModel = responseModel;
        this.responseLoginModel = responseLoginModel;
    }
    public void sendSmsRegistForget(String messCode) {
        // The caller's string is posted verbatim as the entire request body.
        RequestBody body = RequestBody.create(MediaType.parse(""), messCode);
        httpService
                .forgetpwdSend(body)
                .compose(new CommonTransformerT<SendSmsBean>())
                .subscribe(new CommonSubscriber<SendSmsBean>(DorsanixCloudApplication.getApplicationsContext()){

                    @Override
                    public void onNext(SendSmsBean bean) {
                        // When opFlag is false the server's error text, not an exception message,
                        // reaches onRegistSendFaile.
                        if (bean.isOpFlag())
                            responseSendModel.onRegistSendSuccess(bean);
                        else
                            responseSendModel.onRegistSendFaile(bean.getError());
                    }
                    @Override
                    protected void onError(ApiException e) {
                        // The base subscriber handles the error before the view sees its message.
                        super.onError(e);
                        responseSendModel.onRegistSendFaile(e.getMessage());
                    }
                });
    }


    public void loginRegistForget(String messCode) {
        // This uses the same verbatim body wrapping, but posts to the forgetPwd endpoint.
        RequestBody body = RequestBody.create(MediaType.parse(""), messCode);
        httpService
                .forgetPwd(body)
                .compose(new CommonTransformerT<LoginSmsBean>())
                .subscribe(new CommonSubscriber<LoginSmsBean>(DorsanixCloudApplication.getApplicationsContext()){

                    @Override
                    public void onNext(LoginSmsBean bean) {
                        // Both branches report to the ResetPwdResponseView passed as the second
                        // constructor argument.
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
