/*
 * Lets a user bind an account using one of several input modes, which are held in loginType and
 * switched through a two-option bottom dialog. On the bind button, submitBind reads the fields for
 * the current mode and either builds a phone-plus-code JSON body for the presenter or hands
 * account and password to submitLogin, which salts, encrypts and signs them first. A successful
 * code request makes the presenter call startCountdown. Its background Timer lowers
 * countdownSeconds and posts to a static handler, which updates the label on the main thread.
 * onBindSuccess copies response fields into preferences and finishes login on the host activity.
 */
package com.dorvizo.bind;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvizo.R;
import com.dorvizo.StringHelper;
import com.dorvizo.base.BaseFragment;
import com.dorvizo.bean.CommonBean;
import com.dorvizo.dialog.OptionDialog;
import com.dorvizo.loginnext.LoginNextActivity;
import com.dorvizo.utils.AppUtils;
import com.dorvizo.utils.Crypto;
import com.dorvizo.utils.HashUtil;
import com.dorvizo.utils.OptionListener;
import com.dorvizo.utils.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

//账号绑定
public class BindFragment extends BaseFragment<BindPresenter> implements BindView, View.OnClickListener {
    /**
     * Every branch in submitBind, submitLogin and onClick compares this with decoded constants, so
     * it decides which fields are read and which request is sent.
     */
    private String loginType = StringHelper.decode("");//登录类型
    private TextView getCodeText;//获取验证码
    private TextView otherModeText;
    private String token;
    private TextView titleText;
    private LinearLayout backLayout;
    private LinearLayout phonePanel, userPanel, userContainer, smsContainer;//手机控件，用户名控件
    /**
     * Seconds left before a new code can be requested; the timer thread lowers it and it goes back
     * to 90 when the countdown ends or is stopped.
     */
    private int countdownSeconds = 90;
    private Timer countdownTimer;//计时器
    /**
     * Guards startCountdown so that a second successful code request during a countdown does not
     * start a second timer.
     */
    private boolean counting = false;
    private EditText usernameInput, phoneInput, passwordInput;
    private EditText smsPhoneInput, smsCodeInput;
    private Button bindButton;
    private ImageView passwordToggle;
    /**
     * Static so that the timer task can reach it; each initView replaces it with a handler that
     * holds the newest fragment through a weak reference.
     */
    private static CountdownHandler handler;
    private String firstLabel, secondLabel;

    /**
     * A fresh 16-character salt is appended to both account and password before encryption, so the
     * same credentials give different ciphertext on each call; the salt itself is also sent in the
     * body for the other side to use.
     */
    private void submitLogin(String account, String password, String loginType) {
        String salt = AppUtils.randomString(16);
        String nonce = AppUtils.createNonce();
        String aesAccount = Crypto.encrypt(account + salt, null);
        String aesPwd = Crypto.encrypt(password + salt, null);
        // The salt comes first, so the last part of the hash input is the salt followed directly
        // by the nonce.
        String saltedNonce = salt + nonce;
        // The sign hashes the encrypted account, the encrypted password, the salt and the salted
        // nonce, in that order, each preceded by a decoded constant, so changing any field or the
        // order changes the sign.
        String sign = HashUtil.hash(
                StringHelper.decode("") + aesAccount +
                        StringHelper.decode("") + aesPwd +
                        StringHelper.decode("") + salt +
                        StringHelper.decode("") + saltedNonce);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(StringHelper.decode(""), aesAccount);
        // These two properties are always sent as empty strings.
        jsonObject.addProperty(StringHelper.decode(""), "");
        jsonObject.addProperty(StringHelper.decode(""), "");
        jsonObject.addProperty(StringHelper.decode(""), aesPwd);
        jsonObject.addProperty(StringHelper.decode(""), salt);
        jsonObject.addProperty(StringHelper.decode(""), sign);
        // The same fixed numbers, 2 and 20, are also sent in the phone body that submitBind
        // builds.
        jsonObject.addProperty(StringHelper.decode(""), 2);
        jsonObject.addProperty(StringHelper.decode(""), 20);
        // Holds the token read from the arguments in initView, unless setToken has replaced it
        // since.
        jsonObject.addProperty(StringHelper.decode(""), token);

        // The same body goes to the account-verify call for one login type and to the update call
        // for every other type.
        if (loginType.equals(StringHelper.decode("")))
            presenter.submitAccountBind(jsonObject);
        else
            presenter.submitUpdate(jsonObject);
    }

    public static BindFragment newInstance(String token) {
        BindFragment instance = new BindFragment();
        Bundle bundle = new Bundle();
        // initView reads the token back under the same decoded key, so the two keys must stay
        // equal.
        bundle.putString(StringHelper.decode(""), token);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Stops the countdown first so that a running timer does not keep rewriting the code label
     * after the code panel is hidden, then shows the user panel and clears both SMS fields.
     */
    private void showPasswordMode() {
        stopCountdown();
        smsContainer.setVisibility(View.GONE);
        userContainer.setVisibility(View.VISIBLE);
        phonePanel.setVisibility(View.GONE);
        userPanel.setVisibility(View.VISIBLE);
        smsCodeInput.setText("");
        smsPhoneInput.setText("");
    }

    /**
     * If loginType matches none of the three constants, nothing is sent and no toast is shown.
     */
    private void submitBind() {
        if (loginType.equals(StringHelper.decode(""))) {//手机
            String phone = smsPhoneInput.getText().toString().trim();
            String code = smsCodeInput.getText().toString().trim();
            // Both trimmed fields must be non-empty; unlike requestSmsCode, the phone is sent here
            // as text, not parsed to a number.
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty(StringHelper.decode(""), "");
                jsonObject.addProperty(StringHelper.decode(""), phone);
                jsonObject.addProperty(StringHelper.decode(""), code);
                jsonObject.addProperty(StringHelper.decode(""), 2);
                jsonObject.addProperty(StringHelper.decode(""), 20);
                jsonObject.addProperty(StringHelper.decode(""), token);
                presenter.submitPhoneBind(jsonObject);
            } else {
                showToast(getString(R.string.please_input_phone_and_verify));
            }
        } else if (loginType.equals(StringHelper.decode(""))) {//手机号，密码
            // The password field is shared by this branch and the next, so a switch between the
            // two keeps what was typed unless a mode method clears it.
            String phone = phoneInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password))
                submitLogin(phone, password, loginType);
            else
                showToast(getString(R.string.please_input_phone_and_password));
        } else if (loginType.equals(StringHelper.decode(""))) {//用户名，密码
            String username = usernameInput.getText().toString().trim();
            String pass = passwordInput.getText().toString().trim();
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pass))
                submitLogin(username, pass, loginType);
            else
                showToast(getString(R.string.please_input_account_and_password));
        }
    }

    /**
     * The icon's selected state tracks visibility: unselected masks the password and selected
     * shows it as plain text, and setup always starts masked.
     */
    private void setupPasswordToggle() {
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordToggle.setSelected(false);
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordToggle.isSelected()) {
                    passwordToggle.setSelected(false);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordToggle.setSelected(true);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Puts the cursor after the last character so typing carries on at the end after
                // the transformation changes.
                passwordInput.setSelection(passwordInput.getText().toString().length());
            }
        });
    }

    /**
     * Same as showPasswordMode, except that the phone panel is shown instead of the user panel.
     */
    private void showSmsMode() {
        stopCountdown();
        smsContainer.setVisibility(View.GONE);
        userContainer.setVisibility(View.VISIBLE);
        phonePanel.setVisibility(View.VISIBLE);
        userPanel.setVisibility(View.GONE);
        smsCodeInput.setText("");
        smsPhoneInput.setText("");
    }

    /**
     * Shows the SMS container and clears the phone, username and password fields; this path does
     * not stop a running countdown.
     */
    private void showUserMode() {
        smsContainer.setVisibility(View.VISIBLE);
        userContainer.setVisibility(View.GONE);
        phoneInput.setText("");
        usernameInput.setText("");
        passwordInput.setText("");
    }

    /**
     * Can be called when no timer exists; the null check covers a call made before initView has
     * found the label.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownSeconds = 90;
        counting = false;
        if (getCodeText != null) {
            getCodeText.setText(getString(R.string.get_varify_code));
        }
    }

    private void bindClickListeners() {
        bindButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        otherModeText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    /**
     * Holds the fragment only weakly, so messages that arrive after it has been collected are
     * dropped.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<BindFragment> fragmentRef;

        public CountdownHandler(BindFragment fragment) {
            fragmentRef = new WeakReference<BindFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BindFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (msg.what == CommonBean.TIMER_TASK) {
                    // The task lowers the count before posting, so the first tick shows 89. After
                    // 89 more ticks the count reaches 0 and the else branch resets it, about 90
                    // seconds after the start.
                    if (fragment.countdownSeconds > 0) {
                        fragment.getCodeText.setText("" + fragment.countdownSeconds);
                    } else {
                        // Does the same reset as stopCountdown, but from the handler once the
                        // count reaches zero.
                        fragment.countdownSeconds = 90;
                        fragment.counting = false;
                        if (fragment.countdownTimer != null) {
                            fragment.countdownTimer.cancel();
                            fragment.countdownTimer = null;
                        }
                        fragment.getCodeText.setText(fragment.getString(R.string.get_varify_code));
                    }
                }
            }
        }
    }

    @Override
    public BindPresenter createPresenter() {
        return new BindPresenter();
    }

    /**
     * initView later reads the token from the arguments, so a value set here before initView runs
     * is overwritten.
     */
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void startCountdown() {
        // The Timer runs on its own thread with no delay and a 1000 ms period; views are changed
        // only through the handler on the main thread.
        if (!counting) {
            counting = true;
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    countdownSeconds--;
                    handler.sendEmptyMessage(CommonBean.TIMER_TASK);
                }
            }, 0, 1000);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind;
    }

    @Override
    public void initView(View view) {
        // Must be created before any countdown starts, because the timer task posts to this
        // handler.
        handler = new CountdownHandler(this);
        userContainer = view.findViewById(R.id.user_container);
        smsContainer = view.findViewById(R.id.sms_container);
        usernameInput = view.findViewById(R.id.et_username);
        phoneInput = view.findViewById(R.id.et_phone);
        passwordInput = view.findViewById(R.id.et_password);
        userPanel = view.findViewById(R.id.ll_user);
        phonePanel = view.findViewById(R.id.ll_phone);
        smsPhoneInput = view.findViewById(R.id.et_sms_phone);
        smsCodeInput = view.findViewById(R.id.et_sms_code);
        bindButton = view.findViewById(R.id.btn_bind);
        getCodeText = view.findViewById(R.id.tv_get_verify);
        otherModeText = view.findViewById(R.id.tv_other);
        passwordToggle = view.findViewById(R.id.iv_pass);
        titleText = view.findViewById(R.id.tv_title);
        backLayout = view.findViewById(R.id.ll_back);
        titleText.setText(getString(R.string.txt_bind_account));
        bindButton.setSelected(true);
        setupPasswordToggle();
        bindClickListeners();
        // Expects a fragment built with newInstance; without arguments, getArguments returns null
        // and this line throws.
        token = getArguments().getString(StringHelper.decode(""));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                activity.onBackPressed();
                break;
            case R.id.btn_bind:
                submitBind();
                break;
            case R.id.tv_get_verify:
                String phone = smsPhoneInput.getText().toString().trim();
                // An empty phone does nothing. Text that is not a valid long makes Long.parseLong
                // throw NumberFormatException.
                if (!TextUtils.isEmpty(phone))
                    presenter.requestSmsCode(Long.parseLong(phone));
                break;
            case R.id.tv_other:
                // The labels depend on the current type; if no constant matches, they keep their
                // earlier values, which are null the first time.
                if (loginType.equals(StringHelper.decode(""))) {
                    firstLabel = getString(R.string.txt_phone_bind);
                    secondLabel = getString(R.string.txt_sms_bind);
                } else if (loginType.equals(StringHelper.decode(""))) {
                    firstLabel = getString(R.string.txt_account_bind);
                    secondLabel = getString(R.string.txt_phone_bind);
                } else if (loginType.equals(StringHelper.decode(""))) {
                    firstLabel = getString(R.string.txt_account_bind);
                    secondLabel = getString(R.string.txt_sms_bind);
                }
                // Each option switches loginType and the visible panel; the dialog calls the
                // listener before it dismisses itself.
                new OptionDialog(activity, R.style.DialogTheme, firstLabel, secondLabel, new OptionListener() {
                    @Override
                    public void onFirstOption() {
                        if (loginType.equals(StringHelper.decode(""))) {
                            loginType = StringHelper.decode("");
                            showSmsMode();
                        } else if (loginType.equals(StringHelper.decode(""))
                                || loginType.equals(StringHelper.decode(""))) {
                            loginType = StringHelper.decode("");
                            showPasswordMode();
                        }
                    }

                    @Override
                    public void onSecondOption() {
                        if (loginType.equals(StringHelper.decode(""))
                                || loginType.equals(StringHelper.decode(""))) {
                            loginType = StringHelper.decode("");
                            showUserMode();
                        } else if (loginType.equals(StringHelper.decode(""))) {
                            loginType = StringHelper.decode("");
                            showSmsMode();
                        }
                    }
                }).show();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the timer when the screen is no longer visible, so on return the label shows its
        // default text.
        stopCountdown();
    }

    @Override
    public void onBindSuccess(Object data) {
        // The data is serialised again with Gson and parsed with org.json to read nested fields. A
        // missing key throws JSONException, which is printed and skips finishLogin, and the
        // preference writes made before it remain.
        PreferenceUtils.getInstance(context).putBoolean(StringHelper.decode(""), false);
        try {
            Gson gson = new Gson();
            String result = gson.toJson(data);
            JSONObject jsonObject = new JSONObject(result);
            PreferenceUtils.getInstance(context).putString(StringHelper.decode(""),
                    jsonObject.getString(StringHelper.decode("")));
            JSONObject object = jsonObject.getJSONObject(StringHelper.decode(""));
            PreferenceUtils.getInstance(context).putInt(StringHelper.decode(""),
                    jsonObject.getInt(StringHelper.decode("")));
            PreferenceUtils.getInstance(context).putString(StringHelper.decode(""),
                    object.getString(StringHelper.decode("")));
            PreferenceUtils.getInstance(context).putString(StringHelper.decode(""),
                    object.getString(StringHelper.decode("")));
            ((LoginNextActivity) activity).finishLogin(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
