/*
 * Sends the set-password request built by the fragment. It shows a loading indicator, does the
 * network work on an IO thread and handles the response on the main thread. The response code
 * either passes the reply data to onPasswordSet, redirects to login, or shows the server's
 * sub-message and sub-code. Failures show the error text, or a fallback when none is given.
 */
package com.dorvizo.setpassword;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dorvizo.StringHelper;
import com.dorvizo.base.BaseObserver;
import com.dorvizo.base.BasePresenter;
import com.dorvizo.bean.ResponseBean;
import com.dorvizo.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SetPasswordPresenter extends BasePresenter<SetPasswordModel,SetPasswordView> {
	@Override
	public SetPasswordModel createModel() {
		return new SetPasswordModel();
	}
	
	public void submitPassword(JsonObject params){
		// If no view is attached the request is never sent, so skip and confirm taps do nothing.
		if(isViewAttached()){
			view.showLoading();
			model.requestSetPassword(params,StringHelper.decode(""),StringHelper.decode(""))
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<ResponseBean<Object>>(){
						@Override
						public void onFailure(String errMessage) {
							view.hideLoading();
							
							if (TextUtils.isEmpty(errMessage)) {
								view.showToast(StringHelper.decode(""));
							} else {
								view.showToast(errMessage);
							}
						}
						
						@Override
						public void onSuccess(ResponseBean<Object> result) {
							view.hideLoading();
							// Logs the whole result through its string form before the code is
							// checked.
							LogUtils.log(StringHelper.decode(""), StringHelper.decode("")+result);
							
							// Only the first code hands the data on; any code other than the two
							// checked shows the sub-message joined to the sub-code.
							if (result.getCode().equals(StringHelper.decode(""))) {
								view.onPasswordSet(result.getData());
							}else if (result.getCode().equals(StringHelper.decode(""))){
								view.toLogin();
							}else{
								view.showToast(result.getSubMsg() + StringHelper.decode("") + result.getSubCode());
							}
						}
					});
		}
	}
}
