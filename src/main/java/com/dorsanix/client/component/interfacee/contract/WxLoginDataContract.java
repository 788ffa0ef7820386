/*
 * Callbacks that WxLoginDataModel invokes for the confirmation, binding login and SMS sending
 * requests.
 */
package com.dorsanix.client.component.interfacee.contract;

import com.dorsanix.client.component.bean.WxBandConfirmPhoneBean;
import com.dorsanix.client.component.bean.WxBandPhoneBean;
import com.dorsanix.client.component.bean.WxBandSendSmsBean;

public class WxLoginDataContract {
    public interface ConfimDataView {
        void onConfimSuccess(WxBandConfirmPhoneBean loginTokenBean);

        void onConfimFailed(String error);
    }

    public interface LoginDataView {
        void onLoginResponseSuccess(WxBandPhoneBean loginTokenBean);

        void onLogResponseFailed(String error);
    }

    public interface SendSmsDataView {
        void onSendSuccess(WxBandSendSmsBean sendSmsBean);

        /**
         * Called instead of onSendSuccess when opFlag is true and serviceResult.code is "0010",
         * the code of a phone with no account.
         */
        void onSendSuccessOther(WxBandSendSmsBean sendSmsBean);

        void onSendFailed(String error);
    }
}
