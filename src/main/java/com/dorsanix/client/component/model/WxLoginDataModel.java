/*
 * Sends the three binding requests, each with the caller's ready-made JSON text as the body, and
 * reports every answer to its contract view on the main looper. An answer with opFlag false goes
 * to failure; only sendSmsData splits success in two, using serviceResult.code. Network and HTTP
 * errors are logged by CommonSubscriber and then reported as failures with the message it chose.
 */
package com.dorsanix.client.component.model;

import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.base.BaseModel;
import com.dorsanix.client.component.bean.WxBandConfirmPhoneBean;
import com.dorsanix.client.component.bean.WxBandPhoneBean;
import com.dorsanix.client.component.bean.WxBandSendSmsBean;
import com.dorsanix.client.component.exception.ApiException;
import com.dorsanix.client.component.interfacee.contract.WxLoginDataContract;
import com.dorsanix.client.component.subscriber.CommonSubscriber;
import com.dorsanix.client.component.transformer.CommonTransformerT;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Runs the WeChat phone binding requests: the SMS code, the binding login and the rebinding. */
public class WxLoginDataModel extends BaseModel {
    /** serviceResult.code of a phone that has no account yet. */
    private static final String CODE_NOT_REGISTERED = "0010";

    /**
     * Each view serves one method only: confimDataView for confirmPhone, loginDataView for
     * loginToken and sendSmsDataView for sendSmsData.
     */
    WxLoginDataContract.ConfimDataView confimDataView;
    WxLoginDataContract.LoginDataView loginDataView;
    WxLoginDataContract.SendSmsDataView sendSmsDataView;

    public WxLoginDataModel(WxLoginDataContract.ConfimDataView confimDataView, WxLoginDataContract.LoginDataView loginDataView, WxLoginDataContract.SendSmsDataView sendSmsDataView) {
        this.confimDataView = confimDataView;
        this.loginDataView = loginDataView;
        this.sendSmsDataView = sendSmsDataView;
    }

    public void sendSmsData(String messCode) {
        // messCode is sent unchanged as the body; the model neither builds nor checks the JSON.
        RequestBody body = RequestBody.create(MediaType.parse(""), messCode);
        httpService
                .sendSmsData(body)
                .compose(new CommonTransformerT<WxBandSendSmsBean>())
                .subscribe(new CommonSubscriber<WxBandSendSmsBean>(DorsanixCloudApplication.getApplicationsContext()) {

                    @Override
                    public void onNext(WxBandSendSmsBean bean) {
                        // opFlag is tested first, so a failed answer goes to onSendFailed even
                        // when its code is "0010". The null check stops an answer without
                        // serviceResult from throwing, and calling equals on the constant copes
                        // with a null code: {"opFlag":true,"serviceResult":{"code":"0010"}}
                        // reaches onSendSuccessOther, while any other code or no serviceResult
                        // reaches onSendSuccess.
                        if (!bean.isOpFlag())
                            sendSmsDataView.onSendFailed(bean.getError());
                        else if (bean.getServiceResult() != null && CODE_NOT_REGISTERED.equals(bean.getServiceResult().getCode()))
                            sendSmsDataView.onSendSuccessOther(bean);
                        else
                            sendSmsDataView.onSendSuccess(bean);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // Calling super keeps CommonSubscriber's logging; the message is the text
                        // CommonSubscriber picked for the error type.
                        super.onError(e);
                        sendSmsDataView.onSendFailed(e.getMessage());
                    }
                });
    }

    public void loginToken(String messCode) {
        RequestBody body = RequestBody.create(MediaType.parse(""), messCode);
        httpService
                .loginToken(body)
                .compose(new CommonTransformerT<WxBandPhoneBean>())
                .subscribe(new CommonSubscriber<WxBandPhoneBean>(DorsanixCloudApplication.getApplicationsContext()) {

                    @Override
                    public void onNext(WxBandPhoneBean bean) {
                        // There is no code check here: any answer with opFlag true counts as a
                        // successful binding login.
                        if (bean.isOpFlag())
                            loginDataView.onLoginResponseSuccess(bean);
                        else
                            loginDataView.onLogResponseFailed(bean.getError());
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        loginDataView.onLogResponseFailed(e.getMessage());
                    }
                });
    }

    public void confirmPhone(String messCode) {
        RequestBody body = RequestBody.create(MediaType.parse(""), messCode);
        httpService
                .confirmPhone(body)
                .compose(new CommonTransformerT<WxBandConfirmPhoneBean>())
                .subscribe(new CommonSubscriber<WxBandConfirmPhoneBean>(DorsanixCloudApplication.getApplicationsContext()) {

                    @Override
                    public void onNext(WxBandConfirmPhoneBean bean) {
                        if (bean.isOpFlag())
                            confimDataView.onConfimSuccess(bean);
                        else
                            confimDataView.onConfimFailed(bean.getError());
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        confimDataView.onConfimFailed(e.getMessage());
                    }
                });
    }
}
