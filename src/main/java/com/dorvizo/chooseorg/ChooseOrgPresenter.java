/*
 * Loads organisations for the chooser screen. It shows a loading indicator, runs the request on an
 * IO thread and handles the result on the main thread. There the response code decides between
 * passing the list to the view, sending the user to login, or showing the server's message.
 * Failures end in a toast, with a fallback text when no message is given.
 */
package com.dorvizo.chooseorg;

import android.text.TextUtils;

import com.dorvizo.StringHelper;
import com.dorvizo.base.BaseObserver;
import com.dorvizo.base.BasePresenter;
import com.dorvizo.bean.OrgBean;
import com.dorvizo.bean.ResponseBean;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChooseOrgPresenter extends BasePresenter<ChooseOrgModel, ChooseOrgView> {
	@Override
	public ChooseOrgModel createModel() {
		return new ChooseOrgModel();
	}
	
	public void loadOrgs() {
		// With no view attached nothing is requested, so no loading indicator is left showing.
		if (isViewAttached()) {
			view.showLoading();
			model.requestOrgs(StringHelper.decode(""), StringHelper.decode(""))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<ResponseBean<List<OrgBean>>>() {
						@Override
						public void onFailure(String errMessage) {
							// Loading is hidden first on both the failure and success paths,
							// before any other view call.
							view.hideLoading();
							
							if (TextUtils.isEmpty(errMessage)) {
								view.showToast(StringHelper.decode(""));
							} else {
								view.showToast(errMessage);
							}
						}
						
						@Override
						public void onSuccess(ResponseBean<List<OrgBean>> result) {
							view.hideLoading();
							
							// The codes are checked in order: the first sends the data to
							// showOrgs, the second goes to login, and any other code shows the
							// sub-message joined to the sub-code.
							if (result.getCode().equals(StringHelper.decode(""))) {
								view.showOrgs(result.getData());
							} else if (result.getCode().equals(StringHelper.decode(""))) {
								view.toLogin();
							} else {
								view.showToast(result.getSubMsg() + StringHelper.decode("") + result.getSubCode());
							}
						}
					});
		}
	}
}
