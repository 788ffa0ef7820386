/*
 * Callback interfaces of the password and SMS login, code sending, qyLogin, registration and
 * password reset screens; success methods receive the parsed answer and failure methods receive a
 * message.
 */
package com.dorsanix.client.component.interfacee.contract;

import com.dorsanix.client.component.bean.LogigCodebean;
import com.dorsanix.client.component.bean.LogigPwdbean;
import com.dorsanix.client.component.bean.LoginSmsBean;
import com.dorsanix.client.component.bean.SendSmsBean;
import com.dorsanix.client.component.bean.WxLoginBean;

public class LoginContract {
    public interface LoginResponseView {
        void onloginSuccess(LogigPwdbean data);

        void onloginCodeSuccess(LogigCodebean data);

        void onloginFaile(String msg);
    }

    public interface sendSmsCodeView {
        void onSendSuccess(SendSmsBean data);

        void onSendFaile(String msg);
    }

    public interface QyWxLoginResponseView {
        void onQyWxloginSuccess(WxLoginBean data);

        void onQyWxloginFaile(String msg);

        /**
         * A third outcome besides success and failure, which receives the answer itself.
         */
        void onWXBand(WxLoginBean data);
    }

    public interface RegistSendSmsCodeView {
        void onRegistSendSuccess(SendSmsBean sendSmsBean);

        void onRegistSendFaile(String errorMsg);
    }

    public interface RegistResponseView {
        void onRegistloginSuccess(LoginSmsBean loginSmsBean);

        void onRegistloginFaile(String errorMsg);
    }

    /**
     * The reset interfaces add nothing and reuse the registration callbacks, so one implementation
     * can serve both flows.
     */
    public interface ResetPwdSendSmsCodeView extends RegistSendSmsCodeView {
    }

    public interface ResetPwdResponseView extends RegistResponseView {
    }
}
