/*
 * Declares the callbacks a view implements to receive login success or an error message.
 */
package com.dorsanix.client.interfacee.contract;

import com.dorsanix.client.bean.JuangLoginBean;

public class YaoFaCaiContract {
    public interface YaoFaCaiLoginView{
        void onJgLoginSuccess(JuangLoginBean bean);
        void onJgLoginFatal(String error);
    }
}
