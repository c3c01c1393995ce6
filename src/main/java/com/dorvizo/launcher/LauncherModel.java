/*
 * Wraps the API service's token call, passing both strings through unchanged and returning the
 * Observable unsubscribed for the presenter.
 */
package com.dorvizo.launcher;

import com.dorvizo.api.ApiClient;
import com.dorvizo.bean.ResponseBean;

import io.reactivex.Observable;

public class LauncherModel {
    public Observable<ResponseBean<String>> requestCredentials(String imei, String deviceName){
        return ApiClient.getInstance().getService().fetchToken(
                imei,
                deviceName
        );
    }
}
