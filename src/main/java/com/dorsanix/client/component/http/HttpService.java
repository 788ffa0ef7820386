/*
 * Retrofit interface of the account, binding and client requests; each one POSTs a ready-made
 * body, and Gson maps the JSON answer to a BaseBean subclass that an Observable delivers.
 */
package com.dorsanix.client.component.http;

import com.dorsanix.client.component.bean.AppClientUpdateBean;
import com.dorsanix.client.component.bean.LogigCodebean;
import com.dorsanix.client.component.bean.LogigPwdbean;
import com.dorsanix.client.component.bean.LoginSmsBean;
import com.dorsanix.client.component.bean.SendSmsBean;
import com.dorsanix.client.component.bean.UpdateInfoVBean;
import com.dorsanix.client.component.bean.WxBandConfirmPhoneBean;
import com.dorsanix.client.component.bean.WxBandPhoneBean;
import com.dorsanix.client.component.bean.WxBandSendSmsBean;
import com.dorsanix.client.component.bean.WxLoginBean;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/** The requests of all the models; each body is the JSON text the caller built. */
public interface HttpService {
    /**
     * The paths have no leading slash, so they resolve below the base URL's own path instead of
     * replacing it; a request goes out only when its Observable is subscribed.
     */
    @POST("uaapi/user/login")
    Observable<LogigPwdbean> loginPwd(@Body RequestBody body);

    @POST("uaapi/user/smsLogin")
    Observable<LogigCodebean> loginCode(@Body RequestBody body);

    @POST("uaapi/user/sendLoginSms")
    Observable<SendSmsBean> sendSms(@Body RequestBody body);

    @POST("uaapi/user/qyLogin")
    Observable<WxLoginBean> qyLogin(@Body RequestBody body);

    /**
     * sendSms, sendSmsRegist and forgetpwdSend all answer with SendSmsBean, so callers tell the
     * three apart only by which method they called.
     */
    @POST("uaapi/user/sendRegistSms")
    Observable<SendSmsBean> sendSmsRegist(@Body RequestBody body);

    /**
     * Registration and password reset both answer with LoginSmsBean.
     */
    @POST("uaapi/user/regist")
    Observable<LoginSmsBean> loginRegist(@Body RequestBody body);

    @POST("uaapi/user/sendForgetSms")
    Observable<SendSmsBean> forgetpwdSend(@Body RequestBody body);

    @POST("uaapi/user/forgetPwd")
    Observable<LoginSmsBean> forgetPwd(@Body RequestBody body);

    @POST("uaapi/wx/sendSms")
    Observable<WxBandSendSmsBean> sendSmsData(@Body RequestBody body);

    @POST("uaapi/wx/bindLogin")
    Observable<WxBandPhoneBean> loginToken(@Body RequestBody body);

    @POST("uaapi/wx/confirmPhone")
    Observable<WxBandConfirmPhoneBean> confirmPhone(@Body RequestBody body);

    /**
     * HtmlZipModel calls the two client requests with a JSON body built around the token.
     */
    @POST("uaapi/client/update")
    Observable<AppClientUpdateBean> updateApp(@Body RequestBody body);

    @POST("uaapi/client/packageInfo")
    Observable<UpdateInfoVBean> updatePackageInfo(@Body RequestBody body);
}
