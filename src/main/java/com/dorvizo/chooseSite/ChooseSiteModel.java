/*
 * Thin data source for site selection that forwards language and site-search queries to the shared
 * ApiService; each returned Observable sends its request only when subscribed.
 */
package com.dorvizo.chooseSite;

import com.dorvizo.api.ApiClient;
import com.dorvizo.bean.ResponseBean;

import io.reactivex.Observable;

public class ChooseSiteModel {
    public Observable<ResponseBean<Object>> requestLanguage(String packageName, String language, String type) {
        return ApiClient.getInstance().getService().getLanguage(packageName, language, type);
    }

    public Observable<ResponseBean<Object[]>> requestSites(String packageName, String keyword, String deviceInfo, String clientInfo) {
        return ApiClient.getInstance().getService().searchSites(packageName, keyword, deviceInfo, clientInfo);
    }
}
