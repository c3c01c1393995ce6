/*
 * Lazily builds a single Retrofit client with 15-second connect and read timeouts, Gson body
 * conversion and RxJava2 Observable results, and hands out its ApiService.
 */
package com.dorvizo.api;

import com.dorvizo.MyApplication;
import com.dorvizo.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static ApiClient instance;
    private final ApiService service;

    private ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        // 服务地址在配置资源中
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.instance.getString(R.string.api_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // The service proxy is created once and shared by every caller of getService.
        service = retrofit.create(ApiService.class);
    }

    /**
     * Synchronized so that concurrent first calls create only one client. The first call needs
     * MyApplication.onCreate to have set instance, because the constructor reads the base URL
     * through it.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }
}
