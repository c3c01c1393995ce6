/*
 * Declares the backend endpoints as Retrofit calls. Paths resolve against the client's base URL,
 * @Query values go into the query string, @Header values become request headers, and @Body objects
 * are sent as Gson JSON. Every call returns an Observable of ResponseBean that sends its request
 * when subscribed.
 */
package com.dorvizo.api;

import com.dorvizo.bean.OrgBean;
import com.dorvizo.bean.RegisterBean;
import com.dorvizo.bean.ResponseBean;
import com.google.gson.JsonObject;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    @GET("app/token")
    Observable<ResponseBean<String>> fetchToken(@Query("imei") String imei, @Query("deviceName") String deviceName);

    /**
     * The bind and sms/code calls carry sign and nonce headers, which the caller computes.
     */
    @POST("bind/account")
    Observable<ResponseBean<Object>> verifyAccount(@Body JsonObject object, @Header("sign") String sign, @Header("nonce") String nonce);

    @POST("bind/phone")
    Observable<ResponseBean<Object>> bindPhone(@Body JsonObject object, @Header("sign") String sign, @Header("nonce") String nonce);

    @POST("bind/update")
    Observable<ResponseBean<Object>> updateBindInfo(@Body JsonObject object, @Header("sign") String sign, @Header("nonce") String nonce);

    @GET("sms/code")
    Observable<ResponseBean<String>> requestSmsCode(@Query("phone") long phone, @Header("sign") String sign, @Header("nonce") String nonce);

    /**
     * The org and password calls authenticate with the Authorization header instead, and pass the
     * language in languageCode.
     */
    @GET("org/list")
    Observable<ResponseBean<List<OrgBean>>> getOrgList(@Header("languageCode") String languageCode, @Header("Authorization") String token);

    @POST("password/set")
    Observable<ResponseBean<Object>> setPassword(@Body JsonObject object, @Header("languageCode") String languageCode, @Header("Authorization") String token);

    @GET("login/config")
    Observable<ResponseBean<Object>> getLoginConfig();

    /**
     * The long phone is written into the query as its decimal digits; LoginPresenter reads
     * isNeedRegister from the returned RegisterBean.
     */
    @GET("login/sms/code")
    Observable<ResponseBean<RegisterBean>> sendVerifyCode(@Query("phone") long phone, @Query("register") boolean isRegister);

    @POST("login/account")
    Observable<ResponseBean<Object>> accountLogin(@Body JsonObject object, @Query("loginMode") String loginMode);

    @POST("login/sms")
    Observable<ResponseBean<Object>> smsLogin(@Body JsonObject object, @Query("register") boolean isRegister);

    @POST("login/wechat")
    Observable<ResponseBean<Object>> wechatLogin(@Query("code") String code, @Query("state") String state, @Query("appId") String appId);

    @GET("site/language")
    Observable<ResponseBean<Object>> getLanguage(@Query("packageName") String packageName, @Query("language") String language, @Query("type") String type);

    /**
     * Sites come back untyped as an Object array, which ChooseSitePresenter passes to its view
     * unchanged.
     */
    @GET("site/list")
    Observable<ResponseBean<Object[]>> searchSites(@Query("packageName") String packageName, @Query("keyword") String keyword,
                                                   @Query("deviceInfo") String deviceInfo, @Query("clientInfo") String clientInfo);
}
