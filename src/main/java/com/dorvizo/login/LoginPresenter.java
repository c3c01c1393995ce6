/*
 * Drives the login screen. Each public action builds a request from LoginModel and passes it
 * through request, which shows a loading state, runs the call off the main thread and routes the
 * reply back to the main thread. Only the handling of success differs between actions, and each
 * action supplies it as a Success callback that receives the reply's data.
 */
package com.dorvizo.login;

import android.text.TextUtils;

import com.dorvizo.StringHelper;
import com.dorvizo.base.BaseObserver;
import com.dorvizo.base.BasePresenter;
import com.dorvizo.bean.RegisterBean;
import com.dorvizo.bean.ResponseBean;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter<LoginModel, LoginView> {

    /**
     * Per-action handler for the data of a successful reply.
     */
    private interface Success<T> {
        void accept(T data);
    }

    @Override
    public LoginModel createModel() {
        return new LoginModel();
    }

    // 请求加载、应答分发：成功交给view，token失效跳转登录，其余提示
    private <T> void request(Observable<ResponseBean<T>> observable, final Success<T> success) {
        // With no attached view the Observable is never subscribed, so nothing is sent.
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<T>>() {
                    @Override
                    public void onFailure(String errorMsg) {
                        // hideLoading runs first on both paths, pairing with the showLoading call
                        // above.
                        view.hideLoading();
                        // A null or empty error message falls back to a fixed text.
                        if (TextUtils.isEmpty(errorMsg))
                            view.showToast(StringHelper.decode(""));
                        else
                            view.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(ResponseBean<T> t) {
                        view.hideLoading();
                        if (t.getCode().equals(StringHelper.decode("")))
                            success.accept(t.getData());
                        else if (t.getCode().equals(StringHelper.decode("")))
                            view.toLogin();
                        else
                            view.showToast(t.getSubMsg() + StringHelper.decode("") + t.getSubCode());
                    }
                });
    }

    public void loadLoginConfig() {
        // Config data is handed to the view unchanged.
        request(model.requestLoginConfig(), new Success<Object>() {
            @Override
            public void accept(Object data) {
                view.onConfigLoaded(data);
            }
        });
    }

    public void sendVerifyCode(final long phone, boolean isRegister) {
        request(model.requestVerifyCode(phone, isRegister), new Success<RegisterBean>() {
            @Override
            public void accept(RegisterBean data) {
                // When the reply says registration is needed, the screen switches to register mode
                // before the countdown starts.
                if (data.isNeedRegister())
                    view.setRegisterMode(true);
                // The countdown gets the phone as text, so phone 123 is passed as "123".
                view.startCountdown(String.valueOf(phone));
            }
        });
    }

    public void accountLogin(JsonObject body, String loginMode) {
        request(model.requestAccountLogin(body, loginMode), new Success<Object>() {
            @Override
            public void accept(Object data) {
                // Account login reports through onLoginResult, while SMS and WeChat login use
                // onLoginResponse.
                view.onLoginResult(data);
            }
        });
    }

    public void smsLogin(JsonObject body, boolean isRegister) {
        request(model.requestSmsLogin(body, isRegister), new Success<Object>() {
            @Override
            public void accept(Object data) {
                view.onLoginResponse(data);
            }
        });
    }

    public void wechatLogin(String code, String state, String appId) {
        request(model.requestWechatLogin(code, state, appId), new Success<Object>() {
            @Override
            public void accept(Object data) {
                view.onLoginResponse(data);
            }
        });
    }
}
