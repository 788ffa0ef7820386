/*
 * Sends each request through the inherited httpService, passes it through CommonTransformerT, and
 * subscribes with a CommonSubscriber on the application context. A response goes to onNext, where
 * the bean's opFlag picks the success or the failure callback. An ApiException goes to onError,
 * which runs the base handling and then passes the exception's message to the same failure
 * callback. The three view references, set once in the constructor, are the only state.
 */
package com.dorsanix.client.model;

import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.base.BaseModel;
import com.dorsanix.client.component.bean.LogigCodebean;
import com.dorsanix.client.component.bean.LogigPwdbean;
import com.dorsanix.client.component.bean.SendSmsBean;
import com.dorsanix.client.component.bean.WxLoginBean;
import com.dorsanix.client.component.exception.ApiException;
import com.dorsanix.client.component.interfacee.contract.LoginContract;
import com.dorsanix.client.component.subscriber.CommonSubscriber;
import com.dorsanix.client.component.transformer.CommonTransformerT;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Runs the login screen's requests: password or SMS code login, the login code SMS and the WeWork
 * login. Each reports to exactly one callback of its view per response.
 */
public class LoginPhoneModel extends BaseModel {
    /** serviceResult.code of a WeWork member that no account is bound to. */
    private static final String CODE_NOT_BOUND = "0010";

    /**
     * Receives the results of both password and SMS-code login.
     */
    LoginContract.LoginResponseView responseLoginModel;
    /**
     * Receives sendSms results.
     */
    LoginContract.sendSmsCodeView responseSendModel;
    /**
     * Receives qyLogin results, including the unbound-member case.
     */
    LoginContract.QyWxLoginResponseView responseQyWxModel;

    public LoginPhoneModel(LoginContract.LoginResponseView responseLoginModel, LoginContract.sendSmsCodeView responseSendModel, LoginContract.QyWxLoginResponseView responseQyWxModel) {
        this.responseLoginModel = responseLoginModel;
        this.responseSendModel = responseSendModel;
        this.responseQyWxModel = responseQyWxModel;
    }

    /**
     * messCode is sent unchanged as the whole request body, so the caller must pass the finished
     * payload. isPwdLogin picks the endpoint and the bean type. Success goes to onloginSuccess or
     * onloginCodeSuccess, while failure goes to onloginFaile on both paths.
     */
    public void login(String messCode, boolean isPwdLogin) {
        RequestBody body = RequestBody.create(MediaType.parse(""), messCode);
        if (isPwdLogin) {
            httpService
                    .loginPwd(body)
                    .compose(new CommonTransformerT<LogigPwdbean>())
                    .subscribe(new CommonSubscriber<LogigPwdbean>(DorsanixCloudApplication.getApplicationsContext()) {

                        @Override
                        public void onNext(LogigPwdbean bean) {
                            // opFlag false means the server answered but refused, and its error
                            // text is passed on.
                            if (bean.isOpFlag())
                                responseLoginModel.onloginSuccess(bean);
                            else
                                responseLoginModel.onloginFaile(bean.getError());
                        }

                        @Override
                        protected void onError(ApiException e) {
                            super.onError(e);
                            // No bean exists on this path, so the view gets the ApiException's
                            // message instead of a server error field.
                            responseLoginModel.onloginFaile(e.getMessage());
                        }
                    });
        } else {
            httpService
                    .loginCode(body)
                    .compose(new CommonTransformerT<LogigCodebean>())
                    .subscribe(new CommonSubscriber<LogigCodebean>(DorsanixCloudApplication.getApplicationsContext()) {

                        @Override
                        public void onNext(LogigCodebean bean) {
                            if (bean.isOpFlag())
                                responseLoginModel.onloginCodeSuccess(bean);
                            else
                                responseLoginModel.onloginFaile(bean.getError());
                        }

                        @Override
                        protected void onError(ApiException e) {
                            super.onError(e);
                            responseLoginModel.onloginFaile(e.getMessage());
                        }
                    });
        }
    }

    /**
     * The body is handled as in login, and both success and refusal go to the send view only.
     */
    public void sendSms(String messCode) {
        RequestBody body = RequestBody.create(MediaType.parse(""), messCode);
        httpService
                .sendSms(body)
                .compose(new CommonTransformerT<SendSmsBean>())
                .subscribe(new CommonSubscriber<SendSmsBean>(DorsanixCloudApplication.getApplicationsContext()) {

                    @Override
                    public void onNext(SendSmsBean bean) {
                        if (bean.isOpFlag())
                            responseSendModel.onSendSuccess(bean);
                        else
                            responseSendModel.onSendFaile(bean.getError());
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        responseSendModel.onSendFaile(e.getMessage());
                    }
                });
    }

    /**
     * Unlike the other requests, this one has three outcomes: success, an unbound member, or
     * failure.
     */
    public void qyLogin(String messCode) {
        RequestBody body = RequestBody.create(MediaType.parse(""), messCode);
        httpService
                .qyLogin(body)
                .compose(new CommonTransformerT<WxLoginBean>())
                .subscribe(new CommonSubscriber<WxLoginBean>(DorsanixCloudApplication.getApplicationsContext()) {

                    // opFlag is checked first, so code 0010 matters only on a refusal. A refusal
                    // with no serviceResult, or with any other code such as 0011, goes to
                    // onQyWxloginFaile.
                    @Override
                    public void onNext(WxLoginBean bean) {
                        // A member with no bound account goes to onWXBand with the server's error.
                        if (bean.isOpFlag())
                            responseQyWxModel.onQyWxloginSuccess(bean);
                        else if (bean.getServiceResult() != null && CODE_NOT_BOUND.equals(bean.getServiceResult().getCode()))
                            responseQyWxModel.onWXBand(bean);
                        else
                            responseQyWxModel.onQyWxloginFaile(bean.getError());
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        responseQyWxModel.onQyWxloginFaile(e.getMessage());
                    }
                });
    }
}
