/*
 * Callback interfaces through which HtmlZipModel reports, on the main looper, the outcome of the
 * package info report and of the client update check.
 */
package com.dorsanix.client.component.interfacee.contract;

import com.dorsanix.client.component.bean.AppClientUpdateBean;
import com.dorsanix.client.component.bean.UpdateInfoVBean;

public class HtmlContract {
    public interface UpdateJsonInfoCodeView {
        void onSaveSuccess(UpdateInfoVBean updateInfoVBean);

        void onSaveFaile(String s);
    }

    public interface AppClientUpdate {
        void onUpdateSuccess(AppClientUpdateBean appClientUpdateBean);

        void onUpdateFaile(String msg);
    }
}
