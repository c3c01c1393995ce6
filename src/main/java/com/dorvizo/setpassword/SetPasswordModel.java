/*
 * Forwards the set-password parameters, language code and token unchanged to the shared API
 * service and returns the resulting Observable; nothing is sent until it is subscribed.
 */
package com.dorvizo.setpassword;

import com.google.gson.JsonObject;
import com.dorvizo.api.ApiClient;
import com.dorvizo.bean.ResponseBean;

import io.reactivex.Observable;

public class SetPasswordModel {
	public Observable<ResponseBean<Object>> requestSetPassword( JsonObject params,String languageCode,
																		 String token) {
		return ApiClient.getInstance().getService().setPassword(
				params,
				languageCode,
				token);
	}
}
