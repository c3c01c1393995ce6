/*
 * Forwards login calls to the shared ApiService with their arguments unchanged: config, SMS code,
 * account login, SMS login and WeChat login.
 */
package com.dorvizo.login;

import com.dorvizo.api.ApiClient;
import com.dorvizo.bean.RegisterBean;
import com.dorvizo.bean.ResponseBean;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class LoginModel {
    public Observable<ResponseBean<Object>> requestLoginConfig() {
        return ApiClient.getInstance().getService().getLoginConfig();
    }

    /**
     * isRegister is sent as the register query flag of the code request.
     */
    public Observable<ResponseBean<RegisterBean>> requestVerifyCode(long phone, boolean isRegister) {
        return ApiClient.getInstance().getService().sendVerifyCode(phone, isRegister);
    }

    /**
     * loginMode travels as a query parameter beside the JSON body.
     */
    public Observable<ResponseBean<Object>> requestAccountLogin(JsonObject body, String loginMode) {
        return ApiClient.getInstance().getService().accountLogin(body, loginMode);
    }

    public Observable<ResponseBean<Object>> requestSmsLogin(JsonObject body, boolean isRegister) {
        return ApiClient.getInstance().getService().smsLogin(body, isRegister);
    }

    /**
     * code, state and appId go to the WeChat login endpoint as query parameters.
     */
    public Observable<ResponseBean<Object>> requestWechatLogin(String code, String state, String appId) {
        return ApiClient.getInstance().getService().wechatLogin(code, state, appId);
    }
}
