/*
 * Returns the organisation-list request from the shared API service as an Observable, passing the
 * language code and token through unchanged.
 */
package com.dorvizo.chooseorg;

import com.dorvizo.api.ApiClient;
import com.dorvizo.bean.OrgBean;
import com.dorvizo.bean.ResponseBean;

import io.reactivex.Observable;

import java.util.List;

public class ChooseOrgModel {
	public Observable<ResponseBean<List<OrgBean>>> requestOrgs(String languageCode, String token) {
		return ApiClient.getInstance().getService().getOrgList(languageCode, token);
	}
	
}
