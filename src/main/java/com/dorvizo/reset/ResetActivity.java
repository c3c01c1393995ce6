/*
 * Lets the user set a new password for a phone number. initData wires the phone and password
 * fields and the confirm and back views. onClick checks both fields, builds a JSON body and passes
 * it to the presenter's submitPassword. onPasswordSet closes the screen when the presenter reports
 * back.
 */
package com.dorvizo.reset;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.StringHelper;
import com.dorvizo.base.BaseActivity;
import com.dorvizo.setpassword.SetPasswordPresenter;
import com.dorvizo.setpassword.SetPasswordView;
import com.dorvizo.utils.AppUtils;
import com.dorvizo.utils.Crypto;
import com.google.gson.JsonObject;

/**
 * 忘记密码：输入手机号和新密码重新设置
 */
public class ResetActivity extends BaseActivity<SetPasswordPresenter> implements SetPasswordView, View.OnClickListener {

    protected EditText phoneInput, passwordInput;

    @Override
    public SetPasswordPresenter createPresenter() {
        return new SetPasswordPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset;
    }

    @Override
    public boolean isAdjustResize() {
        return true;
    }

    @Override
    public void initData() {
        phoneInput = findViewById(R.id.et_phone);
        passwordInput = findViewById(R.id.et_password);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.txt_set_password));
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back view only closes the screen. Since only this view and the confirm button get
        // this listener, any other click is the confirm.
        if (v.getId() == R.id.ll_back) {
            finish();
            return;
        }
        // Both values are trimmed, so input made only of spaces counts as empty and is refused
        // with a toast.
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            showToast(getString(R.string.please_input_phone_and_password));
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty(StringHelper.decode(""), phone);
        params.addProperty(StringHelper.decode(""), 2);
        // The password gets 16 random letters or digits from AppUtils appended, then is encrypted
        // by Crypto under AppUtils' shared key, because the key argument is null.
        params.addProperty(StringHelper.decode(""), Crypto.encrypt(password + AppUtils.randomString(16), null));
        presenter.submitPassword(params);
    }

    @Override
    public void onPasswordSet(Object responseBean) {
        finish();
    }
}
