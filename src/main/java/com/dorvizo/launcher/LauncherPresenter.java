/*
 * Requests credentials through the model and routes the reply to the launcher view. Work is
 * subscribed on the IO scheduler and observed on the main thread, so every view callback runs on
 * the UI thread. One expected response code hands the data to onCredentialsReceived, and a second
 * expected code sends the view to login. Any other code shows a toast built from the sub message
 * and sub code, and transport failures show the error text or a default message.
 */
package com.dorvizo.launcher;

import android.text.TextUtils;
import android.util.Log;

import com.dorvizo.StringHelper;
import com.dorvizo.base.BaseObserver;
import com.dorvizo.base.BasePresenter;
import com.dorvizo.bean.ResponseBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LauncherPresenter extends BasePresenter<LauncherModel, LauncherView>{
    @Override
    public LauncherModel createModel() {
        return new LauncherModel();
    }

    public void fetchCredentials(){
        // Without an attached view the request is never made, so no callback can reach a detached
        // view.
        if (!isViewAttached()) {
            return;
        }
        model.requestCredentials(
                StringHelper.text(""),
                StringHelper.text("")
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<String>>() {
                    @Override
                    public void onFailure(String errMsg) {
                        // TextUtils.isEmpty is true for both null and "", so either gets the
                        // default toast.
                        if (TextUtils.isEmpty(errMsg)) {
                            view.showToast(StringHelper.text(""));
                        } else {
                            view.showToast(errMsg);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseBean<String> response) {
                        // An exception thrown while reading the response is only logged, so the
                        // view gets no callback at all.
                        try {
                            Log.d(StringHelper.text(""), StringHelper.text("") + response);
                            Log.d(StringHelper.text(""), StringHelper.text("") + response.getMsg());
                            Log.d(StringHelper.text(""), StringHelper.text("") + response.getCode());
                            // The codes are compared in order. A code matching neither branch
                            // falls through to the toast.
                            if (response.getCode().equals(StringHelper.text(""))) {
                                view.onCredentialsReceived(response.getData());
                            } else if (response.getCode().equals(StringHelper.text(""))) {
                                view.toLogin();
                            } else {
                                view.showToast(response.getSubMsg() + StringHelper.text("") + response.getSubCode());
                            }
                        } catch (Exception e) {
                            Log.d(StringHelper.text(""), StringHelper.text("") + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }
}
