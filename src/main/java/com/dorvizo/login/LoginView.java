/*
 * Callbacks that LoginPresenter uses for login results, loaded config, register mode and the SMS
 * countdown.
 */
package com.dorvizo.login;

import com.dorvizo.base.BaseView;

public interface LoginView extends BaseView {
    void onLoginResult(Object loginResponse);

    void onLoginResponse(Object object);

    void onConfigLoaded(Object object);

    void startCountdown(String phone);

    void setRegisterMode(Boolean register);
}
