/*
 * Posts a JSON body made of the token, plus the package list for the report, and hands each parsed
 * answer to the matching contract view. CommonTransformerT runs the request on the io scheduler
 * and delivers the callbacks on the main looper. opFlag chooses between the success and failure
 * callbacks, and transport errors also reach the failure callback after CommonSubscriber has
 * logged them.
 */
package com.dorsanix.client.component.model;

import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.base.BaseModel;
import com.dorsanix.client.component.bean.AppClientUpdateBean;
import com.dorsanix.client.component.bean.UpdateInfoVBean;
import com.dorsanix.client.component.exception.ApiException;
import com.dorsanix.client.component.interfacee.contract.HtmlContract;
import com.dorsanix.client.component.subscriber.CommonSubscriber;
import com.dorsanix.client.component.transformer.CommonTransformerT;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Asks for the current client release and reports the web package versions in use. */
public class HtmlZipModel extends BaseModel {
    HtmlContract.UpdateJsonInfoCodeView updateJsonInfoCodeView;
    HtmlContract.AppClientUpdate appClientUpdate;

    /**
     * Each method uses only its own view, so the other one may be null: updateApp needs
     * appClientUpdate, and updatePackageInfo needs updateJsonInfoCodeView.
     */
    public HtmlZipModel(HtmlContract.UpdateJsonInfoCodeView updateJsonInfoCodeView, HtmlContract.AppClientUpdate appClientUpdate) {
        this.updateJsonInfoCodeView = updateJsonInfoCodeView;
        this.appClientUpdate = appClientUpdate;
    }

    public void updateApp(String token) {
        RequestBody body = RequestBody.create(MediaType.parse(""), json(token, null));
        httpService
                .updateApp(body)
                .compose(new CommonTransformerT<AppClientUpdateBean>())
                .subscribe(new CommonSubscriber<AppClientUpdateBean>(DorsanixCloudApplication.getApplicationsContext()) {

                    @Override
                    public void onNext(AppClientUpdateBean bean) {
                        // An answer with opFlag false counts as a failure and passes on the
                        // server's error text, which may be null.
                        if (bean.isOpFlag())
                            appClientUpdate.onUpdateSuccess(bean);
                        else
                            appClientUpdate.onUpdateFaile(bean.getError());
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        appClientUpdate.onUpdateFaile(e.getMessage());
                    }
                });
    }

    /** packages: the JSON array [{software_id, version_id}] of the packages in use. */
    public void updatePackageInfo(String token, String packages) {
        // packages is a String, so the array text goes in as a quoted JSON string such as
        // "packages":"[{...}]", not as a nested array.
        RequestBody body = RequestBody.create(MediaType.parse(""), json(token, packages));
        httpService
                .updatePackageInfo(body)
                .compose(new CommonTransformerT<UpdateInfoVBean>())
                .subscribe(new CommonSubscriber<UpdateInfoVBean>(DorsanixCloudApplication.getApplicationsContext()) {

                    @Override
                    public void onNext(UpdateInfoVBean bean) {
                        if (bean.isOpFlag())
                            updateJsonInfoCodeView.onSaveSuccess(bean);
                        else
                            updateJsonInfoCodeView.onSaveFaile(bean.getError());
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        updateJsonInfoCodeView.onSaveFaile(e.getMessage());
                    }
                });
    }

    private static String json(String token, String packages) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
            // JSONObject.put with a null value removes the key, so a null token or packages is
            // simply absent; with token "t" and packages null the body is {"token":"t"}.
            object.put("packages", packages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
