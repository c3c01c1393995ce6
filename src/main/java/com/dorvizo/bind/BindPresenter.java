/*
 * Drives the binding requests for the screen. Each public request method does nothing unless a
 * view is attached; otherwise it shows loading, runs the call on the io scheduler and delivers the
 * result on the main thread. Both outcomes hide loading. A success is sorted by response code: a
 * first decoded code calls the view's success callback, a second sends the user to login, and any
 * other shows subMsg and subCode joined by a decoded separator. A failure shows the error message,
 * or a decoded fallback when that message is empty.
 */
package com.dorvizo.bind;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dorvizo.StringHelper;
import com.dorvizo.base.BaseObserver;
import com.dorvizo.base.BasePresenter;
import com.dorvizo.bean.ResponseBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BindPresenter extends BasePresenter<BindApi, BindView> {

    /**
     * Sends the phone-plus-code body from submitBind; on a matching code the response data is
     * passed to onBindSuccess.
     */
    public void submitPhoneBind(JsonObject object) {
        if (isViewAttached()) {
            view.showLoading();
            model.bindPhone(object, StringHelper.decode(""), StringHelper.decode(""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResponseBean<Object>>() {
                        @Override
                        public void onFailure(String errorMsg) {
                            view.hideLoading();
                            if (TextUtils.isEmpty(errorMsg))
                                view.showToast(StringHelper.decode(""));
                            else
                                view.showToast(errorMsg);

                        }

                        @Override
                        public void onSuccess(ResponseBean<Object> t) {
                            view.hideLoading();
                            // getCode is compared with equals on the code itself, so a response
                            // with a null code throws here.
                            if (t.getCode().equals(StringHelper.decode("")))
                                view.onBindSuccess(t.getData());
                            else if (t.getCode().equals(StringHelper.decode("")))
                                view.toLogin();
                            else
                                view.showToast(t.getSubMsg() + StringHelper.decode("") + t.getSubCode());
                        }
                    });
        }
    }

    @Override
    public BindApi createModel() {
        return new BindApi();
    }

    /**
     * Requests a verification code; on a matching code the view starts its countdown instead of
     * finishing the bind.
     */
    public void requestSmsCode(long phone) {
        if (isViewAttached()) {
            view.showLoading();
            model.requestSmsCode(phone, StringHelper.decode(""), StringHelper.decode(""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResponseBean<String>>() {
                        @Override
                        public void onFailure(String errorMsg) {
                            view.hideLoading();
                            if (TextUtils.isEmpty(errorMsg))
                                view.showToast(StringHelper.decode(""));
                            else
                                view.showToast(errorMsg);

                        }

                        @Override
                        public void onSuccess(ResponseBean<String> t) {
                            view.hideLoading();
                            if (t.getCode().equals(StringHelper.decode("")))
                                view.startCountdown();
                            else if (t.getCode().equals(StringHelper.decode("")))
                                view.toLogin();
                            else
                                view.showToast(t.getSubMsg() + StringHelper.decode("") + t.getSubCode());
                        }
                    });
        }
    }

    /**
     * Used by submitLogin for every login type except the one that goes to submitAccountBind; the
     * success handling is the same as for the phone bind.
     */
    public void submitUpdate(JsonObject object) {
        if (isViewAttached()) {
            view.showLoading();
            model.updateBindInfo(object, StringHelper.decode(""), StringHelper.decode(""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResponseBean<Object>>() {
                        @Override
                        public void onFailure(String errorMsg) {
                            view.hideLoading();
                            if (TextUtils.isEmpty(errorMsg))
                                view.showToast(StringHelper.decode(""));
                            else
                                view.showToast(errorMsg);

                        }

                        @Override
                        public void onSuccess(ResponseBean<Object> t) {
                            view.hideLoading();
                            if (t.getCode().equals(StringHelper.decode("")))
                                view.onBindSuccess(t.getData());
                            else if (t.getCode().equals(StringHelper.decode("")))
                                view.toLogin();
                            else
                                view.showToast(t.getSubMsg() + StringHelper.decode("") + t.getSubCode());
                        }
                    });
        }
    }

    /**
     * Sends the encrypted account body to the verify call; a matching code finishes the bind
     * through onBindSuccess.
     */
    public void submitAccountBind(JsonObject object) {
        if (isViewAttached()) {
            view.showLoading();
            model.verifyAccount(object, StringHelper.decode(""), StringHelper.decode(""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResponseBean<Object>>() {
                        @Override
                        public void onFailure(String errorMsg) {
                            view.hideLoading();
                            if (TextUtils.isEmpty(errorMsg))
                                view.showToast(StringHelper.decode(""));
                            else
                                view.showToast(errorMsg);

                        }

                        @Override
                        public void onSuccess(ResponseBean<Object> t) {
                            view.hideLoading();
                            if (t.getCode().equals(StringHelper.decode("")))
                                view.onBindSuccess(t.getData());
                            else if (t.getCode().equals(StringHelper.decode("")))
                                view.toLogin();
                            else
                                view.showToast(t.getSubMsg() + StringHelper.decode("") + t.getSubCode());
                        }
                    });
        }
    }
}
