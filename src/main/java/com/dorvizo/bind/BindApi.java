/*
 * Four remote calls for the binding screen, each forwarding its arguments unchanged to the service
 * held by the shared API client and returning that Observable as is, so the caller picks the
 * threads and subscribes.
 */
package com.dorvizo.bind;

import com.google.gson.JsonObject;
import com.dorvizo.api.ApiClient;
import com.dorvizo.bean.ResponseBean;

import io.reactivex.Observable;

public class BindApi {

    public Observable<ResponseBean<Object>> verifyAccount(JsonObject object, String sign, String nonce) {
        return ApiClient.getInstance().getService().verifyAccount(object, sign, nonce);
    }

    /**
     * The phone number travels as a long here, so the caller must parse the text field before
     * calling.
     */
    public Observable<ResponseBean<String>> requestSmsCode(long phone, String sign, String nonce) {
        return ApiClient.getInstance().getService().requestSmsCode(phone, sign, nonce);
    }

    public Observable<ResponseBean<Object>> updateBindInfo(JsonObject object, String sign, String nonce) {
        return ApiClient.getInstance().getService().updateBindInfo(object, sign, nonce);
    }

    public Observable<ResponseBean<Object>> bindPhone(JsonObject object, String sign, String nonce) {
        return ApiClient.getInstance().getService().bindPhone(object, sign, nonce);
    }
}
