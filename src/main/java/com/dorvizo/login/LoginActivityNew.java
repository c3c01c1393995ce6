/*
 * Runs a login screen that switches between a username/password form, a phone/password form
 * reusing the same fields, and an SMS-code form, and can start WeChat authorization instead. Text
 * watchers copy each input into fields and post message 1280 to a static LoginHandler, which
 * restyles the login button; the same handler turns Timer ticks into the resend countdown label.
 * Taps validate input and call LoginPresenter, whose replies return through the LoginView
 * callbacks. A reply judged successful stores session values in PreferenceUtils and opens
 * MainActivity; others open LoginNextActivity, and stored JSON checked in onResume feeds
 * presenter.wechatLogin.
 */
package com.dorvizo.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvizo.MainActivity;
import com.dorvizo.ModifyPasswordForced;
import com.dorvizo.MyApplication;
import com.dorvizo.PrivacyActivity;
import com.dorvizo.R;
import com.dorvizo.StringHelper;
import com.dorvizo.base.BaseActivity;
import com.dorvizo.base.StatusMessage;
import com.dorvizo.bean.CommonBean;
import com.dorvizo.dialog.SmsOptionDialog;
import com.dorvizo.loginnext.LoginNextActivity;
import com.dorvizo.reset.ResetActivity;
import com.dorvizo.utils.AppUtils;
import com.dorvizo.utils.Crypto;
import com.dorvizo.utils.HashUtil;
import com.dorvizo.utils.OnDialogAction;
import com.dorvizo.utils.PreferenceUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the click listener for its own views and as the LoginView the presenter reports to;
 * presenter, context and the toast and loading helpers are inherited, not declared here.
 */
public class LoginActivityNew extends BaseActivity<LoginPresenter> implements View.OnClickListener, LoginView {

    private ImageView backgroundImage, logoImage, accountAvatar, passwordToggle, wechatIcon, phoneIcon;
    private Button loginButton;
    private CheckBox rememberCheckBox;
    private EditText accountEdit, passwordEdit, phoneEdit, verifyEdit;
    private LinearLayout backgroundLayout, passwordLayout, loginLayout, smsLoginLayout, containerLayout;
    private TextView getVerifyText, forgetText, privacyText;

    private SmsOptionDialog loginDialog;

    private Timer timer;
    /**
     * Seconds left before a new code can be requested. Each timer tick decrements first and then
     * posts, so the label shows 89 on the first tick, and when it reaches 0 the handler calls
     * stopCountdown, which puts it back to 90.
     */
    private int countdown = 90;

    /**
     * isCounting guards startCountdown against a second timer, isRegister is forwarded to
     * sendVerifyCode and smsLogin, openMainOnLogin comes from the launching intent and is passed
     * on to the next screen, and passwordVisible tracks the eye toggle.
     */
    private boolean isRegister = false, isCounting = false, openMainOnLogin = false, passwordVisible = false;

    /**
     * username, password, phone and verifyCode mirror their edit fields through the watchers and
     * stay null until a watcher first fires; loginMode is set by the show*Login methods and
     * selects the validation branch in attemptLogin and in message 1280.
     */
    private String loginMode = "", username, password, phone, verifyCode;

    /**
     * Static and replaced on every initData; it holds the activity only weakly, and timer tasks
     * and watchers post to it so that view changes run on the thread that created it.
     */
    private static LoginHandler handler;

    /**
     * Created lazily by getWxApi and kept for later taps.
     */
    private IWXAPI wxApi;

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_new_layout;
    }

    @Override
    public void initData() {
        // The reply arrives in onConfigLoaded and is drawn into backgroundImage and logoImage,
        // which are assigned a few lines below.
        presenter.loadLoginConfig();
        // Created before any watcher is attached, because every watcher posts to it as soon as its
        // text changes.
        handler = new LoginHandler(LoginActivityNew.this);
        // 从intent获取传值
        openMainOnLogin = getIntent().getBooleanExtra(StringHelper.decode(""), false);
        // 初始化各个View
        backgroundImage = findViewById(R.id.iv_bg);
        logoImage = findViewById(R.id.iv_logo);
        rememberCheckBox = findViewById(R.id.cb_check);
        accountAvatar = findViewById(R.id.iv_account);
        accountEdit = findViewById(R.id.ac_vt);
        accountEdit.addTextChangedListener(usernameWatcher);
        passwordEdit = findViewById(R.id.pw_vt);
        passwordEdit.addTextChangedListener(passwordWatcher);
        // A stored boolean pre-checks the remember box; showAccountLogin and showPhoneLogin later
        // read this check state to decide whether to refill the fields.
        if (PreferenceUtils.getInstance(LoginActivityNew.this).getBoolean(StringHelper.decode(""))) {
            rememberCheckBox.setChecked(true);
        }
        loginButton = findViewById(R.id.bv_view);
        loginButton.setOnClickListener(this);
        // 初始化各大组件
        backgroundLayout = findViewById(R.id.background_linearLayout);
        // Must run after passwordEdit is assigned above, since it sets that field's transformation
        // and wires the eye icon that flips it.
        setupPasswordToggle();
        // 初始化eidt、tv及imageview
        phoneEdit = findViewById(R.id.et_phone);
        verifyEdit = findViewById(R.id.et_varify);
        phoneEdit.addTextChangedListener(phoneWatcher);
        verifyEdit.addTextChangedListener(verifyWatcher);
        getVerifyText = findViewById(R.id.tv_get_verify);
        passwordLayout = findViewById(R.id.ll_password);
        forgetText = findViewById(R.id.tv_forget);
        wechatIcon = findViewById(R.id.iv_wechat);
        phoneIcon = findViewById(R.id.iv_phone);
        loginLayout = findViewById(R.id.ll_login);
        privacyText = findViewById(R.id.tv_privacy);

        smsLoginLayout = findViewById(R.id.sms_login_container);
        containerLayout = findViewById(R.id.container_linearLayout);

        // 组件监听事件注册及初始化
        getVerifyText.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        loginLayout.setOnClickListener(this);

        // 更新privacyText
        String privacyString = getString(R.string.text_privacy);
        // Only the text from index 5 to the end is made clickable; for a 12-character string,
        // characters 5 to 11 open PrivacyActivity and the first five stay plain.
        SpannableString spannableString = new SpannableString(privacyString);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivityNew.this, PrivacyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The super call applies the usual link styling such as underlining, and the
                // colour set after it overrides only the text colour.
                super.updateDrawState(ds);
                // 设置点击部分为白色
                ds.setColor(getColor(R.color.white));
            }
        };
        // 从第5个字符起到末尾可点击
        spannableString.setSpan(clickableSpan, 5, privacyString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 将SpannableString设置给TextView
        privacyText.setText(spannableString);
        // 让TextView可以点击
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean isAdjustResize() {
        return false;
    }

    /***********************************
     * 重写BaseActivity部分方法
     *****************************/

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, a stored flag is cleared and finishAll is called on the
        // application's activity manager, so leaving this screen is not just a return to the
        // previous one.
        PreferenceUtils.getInstance(context).putBoolean(StringHelper.decode(""), false);
        MyApplication.activityManager.finishAll();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int vId = v.getId();
        if (vId == R.id.tv_forget) {
            startActivity(new Intent(context, ResetActivity.class));
        } else if (vId == R.id.ll_login) {
            showAccountLogin();
        } else if (vId == R.id.iv_wechat) {
            // When this stored flag is already set, no new authorization is started; the user goes
            // straight to LoginNextActivity with a stored string.
            boolean wxReq = PreferenceUtils.getInstance(context).getBoolean(StringHelper.decode(""));
            // 跳转登录详细页
            if (wxReq) {
                intent = new Intent(context, LoginNextActivity.class);
                intent.putExtra(StringHelper.decode(""), true);
                intent.putExtra(StringHelper.decode(""), PreferenceUtils.getInstance(context).getString(StringHelper.decode("")));
                startActivity(intent);
                return;
            }

            // 发起微信授权获取code
            PreferenceUtils.getInstance(LoginActivityNew.this).putBoolean(StringHelper.decode(""), true);
            // The app id is read from preferences and registered through getWxApi before sendReq.
            String wxAppId = PreferenceUtils.getInstance(context).getString(StringHelper.decode(""));
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = StringHelper.decode("");
            req.state = StringHelper.decode("");
            wxApi = getWxApi(wxAppId);
            wxApi.sendReq(req);
            // 显示等待提示
            showLoadingWithText(getString(R.string.logining_and_waiting));
        } else if (vId == R.id.tv_get_verify) {
            // TextUtils.isEmpty covers both cases: phone is null before the field is first edited
            // and empty after it is cleared.
            if (TextUtils.isEmpty(phone)) {
                showToast(getString(R.string.please_input_phone));
                return;
            }
            // Exactly 11 characters are required before the number is parsed into a long for the
            // presenter; both a 10-character and a 12-character entry are rejected here.
            if (phone.length() != 11) {
                showToast(getString(R.string.please_input_current_phone));
                return;
            }
            long phoneLong = Long.parseLong(phone);
            presenter.sendVerifyCode(phoneLong, isRegister);
        } else if (vId == R.id.bv_view) {
            // 获取复选框选择情况
            PreferenceUtils.getInstance(LoginActivityNew.this).putBoolean(StringHelper.decode(""), rememberCheckBox.isChecked());
            PreferenceUtils.getInstance(LoginActivityNew.this).putString(StringHelper.decode(""), loginMode);
            attemptLogin();
        } else if (vId == R.id.iv_phone) {
            // Built once and reused; isRegister is copied in by value at construction, so later
            // calls to setRegisterMode do not reach an existing dialog.
            if (loginDialog == null) {
                loginDialog = new SmsOptionDialog(LoginActivityNew.this, R.style.DialogTheme, isRegister, new OnDialogAction() {
                    @Override
                    public void onPhoneSelected() {
                        // 选择手机号登录
                        showPhoneLogin();
                    }

                    @Override
                    public void onSmsSelected() {
                        // 选择短信登录
                        showSmsLogin();
                    }
                });
            }
            // Prevents a second show call while the dialog is already visible.
            if (!loginDialog.isShowing()) {
                loginDialog.show();
            }
        }

        if (intent != null) {
            startActivity(intent);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running instance is reused, the flag is refreshed from the new intent, and it
        // falls back to false if that intent lacks the extra.
        openMainOnLogin = intent.getBooleanExtra(StringHelper.decode(""), false);
        Log.d(StringHelper.decode(""), StringHelper.decode(""));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears the overlay shown when WeChat authorization was started.
        hideLoading();
        Log.d(StringHelper.decode(""), StringHelper.decode("") + PreferenceUtils.getInstance(context).getBoolean(StringHelper.decode("")));

        if (PreferenceUtils.getInstance(context).getBoolean(StringHelper.decode(""))) {
            // The flag is cleared before parsing, so a malformed stored reply is attempted once
            // and not again on every later resume.
            PreferenceUtils.getInstance(context).putBoolean(StringHelper.decode(""), false);
            try {
                // The stored JSON must hold three string keys; if one is missing, getString
                // throws, the exception is printed and no WeChat login is sent.
                JSONObject object = new JSONObject(PreferenceUtils.getInstance(context).getString(StringHelper.decode("")));
                presenter.wechatLogin(object.getString(StringHelper.decode("")), object.getString(StringHelper.decode("")), object.getString(StringHelper.decode("")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (PreferenceUtils.getInstance(context).getBoolean(StringHelper.decode(""))) {
                PreferenceUtils.getInstance(LoginActivityNew.this).putBoolean(StringHelper.decode(""), true);
            }
        }
        Log.d(StringHelper.decode(""), StringHelper.decode("") + isCounting);
        // onStop cancels and nulls the timer but leaves isCounting and countdown as they were, so
        // a countdown in progress resumes from its current value; for example, stopped at 40, the
        // first tick after resuming shows 39.
        if (isCounting) {
            Log.d(StringHelper.decode(""), StringHelper.decode("") + (timer == null));
            if (timer == null) {
                timer = new Timer();
                // Zero delay and a 1000 ms period give an immediate first tick and then one per
                // second; the task runs on the Timer's own thread, which is why it only posts to
                // the handler.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // 时间递减
                        countdown--;
                        handler.sendEmptyMessage(CommonBean.TIMER_TASK);
                        Log.d(StringHelper.decode(""), StringHelper.decode("") + countdown);
                    }
                }, 0, 1000);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the timer is dropped here; the countdown state is left for onResume to pick up.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /***********************************
     * 重写LoginView部分方法
     *****************************/
    @Override
    public void onLoginResult(Object loginResponse) {
        // The presenter's result object is turned back into JSON text, which handleLoginResponse
        // inspects by substring and parses.
        String json = new Gson().toJson(loginResponse);
        handleLoginResponse(json);
    }

    @Override
    public void onLoginResponse(Object object) {
        // Any reply ends the countdown first. A reply whose JSON contains the marker opens
        // LoginNextActivity without finishing this screen; any other reply takes the shared
        // handleLoginResponse path.
        stopCountdown();
        String json = new Gson().toJson(object);
        if (json.contains(StringHelper.decode(""))) {
            Intent intent = new Intent(context, LoginNextActivity.class);
            intent.putExtra(StringHelper.decode(""), false);
            intent.putExtra(StringHelper.decode(""), openMainOnLogin);
            startActivity(intent);
        } else {
            handleLoginResponse(json);
        }
    }

    @Override
    public void onConfigLoaded(Object object) {
        // Each image is loaded only when its key appears in the JSON text and its value is
        // non-empty; if a key is present but not a string, the JSONException skips the remaining
        // loads and the log line still runs.
        try {
            Gson gson = new Gson();
            String json = gson.toJson(object);
            JSONObject jsonObject = new JSONObject(json);
            if (json.contains(StringHelper.decode("")) && !(jsonObject.getString(StringHelper.decode("")).equals(""))) {
                RequestBuilder<Drawable> loadImage = Glide.with(context).load(jsonObject.getString(StringHelper.decode("")));
                loadImage.apply(new RequestOptions().centerCrop());
                loadImage.into(backgroundImage);
            }
            if (json.contains(StringHelper.decode("")) && !(jsonObject.getString(StringHelper.decode("")).equals(""))) {
                RequestBuilder<Drawable> loadImage = Glide.with(context).load(jsonObject.getString(StringHelper.decode("")));
                loadImage.apply(new RequestOptions().centerCrop());
                loadImage.into(logoImage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(StringHelper.decode(""), StringHelper.decode("") + new Gson().toJson(object));
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void startCountdown(String phone) {
        // 定时器倒计时
        // 当前不计数才启动
        if (!isCounting) {
            isCounting = true;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // 时间递减
                    countdown--;
                    handler.sendEmptyMessage(CommonBean.TIMER_TASK);
                    Log.d(StringHelper.decode(""), StringHelper.decode("") + countdown);
                }
            }, 0, 1000);
        }
    }

    @Override
    public void setRegisterMode(Boolean register) {
        // Register mode swaps to the SMS form; leaving it rebuilds the account form and restores
        // saved inputs.
        isRegister = register;
        if (register) {
            showRegisterForm();
        } else {
            restoreAccountLogin();
        }
    }
    /***********************************
     * 内部自定义工具方法
     *****************************/

    private void attemptLogin() {
        // The keyboard is hidden before any validation toast, so the toast is not covered.
        AppUtils.hideKeyboard(LoginActivityNew.this, loginButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // SMS mode needs both phone and code, saves the phone, and sends a body with a numeric
        // field, the phone and the code to smsLogin along with isRegister.
        if (loginMode.equals(StringHelper.decode(""))) {
            if (TextUtils.isEmpty(phone)) {
                showToast(getString(R.string.please_input_phone));
                return;
            } else if (TextUtils.isEmpty(verifyCode)) {
                showToast(getString(R.string.please_input_verify_code));
                return;
            }
            PreferenceUtils.getInstance(context).putString(StringHelper.decode(""), phone);
            JsonObject body = new JsonObject();
            body.addProperty(StringHelper.decode(""), 2);
            body.addProperty(StringHelper.decode(""), phone);
            body.addProperty(StringHelper.decode(""), verifyCode);
            presenter.smsLogin(body, isRegister);
        } else {
            // Null means the field was never edited; both null and empty show the same toast.
            if (username == null || username.length() == 0 || username.isEmpty()) {
                showToast(getString(R.string.please_input_only_username));
                return;
            } else if (password == null || password.length() == 0 || password.isEmpty()) {
                showToast(getString(R.string.please_input_password));
                return;
            }
            // 登录时记录用户名，勾选记住时才记录密码（未勾选则清除）
            if (loginMode.equals(StringHelper.decode(""))) {
                PreferenceUtils.getInstance(context).putString(StringHelper.decode(""), username);
                PreferenceUtils.getInstance(context).putString(StringHelper.decode(""), rememberCheckBox.isChecked() ? password : "");
            } else {
                PreferenceUtils.getInstance(context).putString(StringHelper.decode(""), username);
                PreferenceUtils.getInstance(context).putString(StringHelper.decode(""), rememberCheckBox.isChecked() ? password : "");
            }

            // The checks above ensure both values are non-empty before hashing.
            sendLoginRequest(username, password);
        }
    }

    // 封装登录请求逻辑
    private void sendLoginRequest(String username, String password) {
        // 用户密码带上随机密钥并加密
        String salt = AppUtils.randomString(16);
        // Each credential is hashed with the same 16-character random salt appended, so the same
        // password gives different hashes on each login. The salt is also sent as its own field,
        // and the hashes and salt are encrypted together into one more field.
        String encodeUser = HashUtil.hash(username + salt, null);
        String encodePass = HashUtil.hash(password + salt, null);
        // 加密用户名密码
        String encodeData = Crypto.encrypt(StringHelper.decode("") + encodeUser + StringHelper.decode("") + encodePass + StringHelper.decode("") + salt);

        // The body carries both hashes in plain fields and inside the encrypted field, two empty
        // string fields, and the numeric constants 2 and 20.
        JsonObject body = new JsonObject();
        body.addProperty(StringHelper.decode(""), encodeUser);
        body.addProperty(StringHelper.decode(""), "");
        body.addProperty(StringHelper.decode(""), "");
        body.addProperty(StringHelper.decode(""), encodePass);
        body.addProperty(StringHelper.decode(""), salt);
        body.addProperty(StringHelper.decode(""), encodeData);
        body.addProperty(StringHelper.decode(""), 2);
        body.addProperty(StringHelper.decode(""), 20);

        // loginMode is passed along so the presenter receives the same body whether the account or
        // the phone form produced it.
        presenter.accountLogin(body, loginMode);
    }

    private void handleLoginResponse(String json) {
        // 解析返回数据
        if (json.contains(StringHelper.decode(""))) {
            try {
                JSONObject object = new JSONObject(json);
                PreferenceUtils.getInstance(LoginActivityNew.this).putString(StringHelper.decode(""), object.getString(StringHelper.decode("")));
                JSONObject loginRes = object.getJSONObject(StringHelper.decode(""));
                PreferenceUtils.getInstance(LoginActivityNew.this).putInt(StringHelper.decode(""), object.getInt(StringHelper.decode("")));
                PreferenceUtils.getInstance(LoginActivityNew.this).putString(StringHelper.decode(""), loginRes.getString(StringHelper.decode("")));
                PreferenceUtils.getInstance(LoginActivityNew.this).putString(StringHelper.decode(""), loginRes.getString(StringHelper.decode("")));
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra(StringHelper.decode(""), openMainOnLogin);
                startActivity(intent);
                // Finishing removes the login screen, so back from MainActivity does not return
                // here.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any reply without the marker is read as a StatusMessage; its shown flag and message
            // are saved and also passed to LoginNextActivity, and this screen stays open
            // underneath.
            StatusMessage statusMessage = new Gson().fromJson(json, StatusMessage.class);
            // 保存状态信息
            PreferenceUtils.getInstance(LoginActivityNew.this).putBoolean(StringHelper.decode(""), statusMessage.isShown());
            PreferenceUtils.getInstance(LoginActivityNew.this).putString(StringHelper.decode(""), statusMessage.getMessage());
            // 跳转登录详细页
            Intent intent = new Intent(context, LoginNextActivity.class);
            intent.putExtra(StringHelper.decode(""), statusMessage.isShown());
            intent.putExtra(StringHelper.decode(""), statusMessage.getMessage());
            intent.putExtra(StringHelper.decode(""), openMainOnLogin);
            startActivity(intent);
        }
    }

    // 初始化并注册微信登录appid
    private IWXAPI getWxApi(String wxAppId) {
        // The API object is created once per activity, but registerApp runs on every call with
        // whatever id is passed.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(LoginActivityNew.this, wxAppId);
        }
        wxApi.registerApp(wxAppId);
        return wxApi;
    }

    // 密码可见与隐藏切换
    private void setupPasswordToggle() {
        // The field starts masked, matching passwordVisible's initial false.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordToggle = findViewById(R.id.iv_pass);
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordVisible) {
                    // 隐藏密码
                    passwordVisible = false;
                    passwordToggle.setSelected(false);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    // 显示密码
                    passwordVisible = true;
                    passwordToggle.setSelected(true);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Moves the caret to the end after the transformation swap, so typing continues
                // after the last character.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
            }
        });
    }

    private void showAccountLogin() {
        // Setting text on the edits below fires the watchers, which update username, password,
        // phone and verifyCode and restyle the button through message 1280.
        Glide.with(context).load(getResources().getDrawable(R.drawable.acc)).into(accountAvatar);
        loginButton.setText(getString(R.string.login));
        loginMode = StringHelper.decode("");
        smsLoginLayout.setVisibility(View.GONE);

        containerLayout.setVisibility(View.VISIBLE);
        // The switch-to-account entry is hidden while the account form is already showing.
        loginLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.VISIBLE);
        accountEdit.setHint(getString(R.string.please_input_only_username));
        // Fields are refilled from stored values only when remember is checked; when it was
        // unchecked at the last login, the stored password is empty.
        if (rememberCheckBox.isChecked()) {
            accountEdit.setText(PreferenceUtils.getInstance(LoginActivityNew.this).getString(StringHelper.decode("")));
            passwordEdit.setText(PreferenceUtils.getInstance(LoginActivityNew.this).getString(StringHelper.decode("")));
        }
        // 清空手机号和验证码
        phone = "";
        phoneEdit.setText("");
        verifyCode = "";
        verifyEdit.setText("");
        privacyText.setVisibility(View.INVISIBLE);
    }

    private void showPhoneLogin() {
        // The phone form reuses accountEdit with a phone hint, so the number typed here ends up in
        // username and goes through the password path in attemptLogin.
        Glide.with(context).load(getResources().getDrawable(R.drawable.icon_phone_bg)).into(accountAvatar);
        loginButton.setText(getString(R.string.login));
        loginMode = StringHelper.decode("");
        smsLoginLayout.setVisibility(View.GONE);

        containerLayout.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);
        accountEdit.setHint(getString(R.string.please_input_phone));
        if (rememberCheckBox.isChecked()) {
            accountEdit.setText(PreferenceUtils.getInstance(LoginActivityNew.this).getString(StringHelper.decode("")));
            passwordEdit.setText(PreferenceUtils.getInstance(LoginActivityNew.this).getString(StringHelper.decode("")));
        }
        privacyText.setVisibility(View.INVISIBLE);
    }

    private void showSmsLogin() {
        // 短信验证码登录
        loginMode = StringHelper.decode("");
        smsLoginLayout.setVisibility(View.VISIBLE);

        containerLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.GONE);
        username = "";
        accountEdit.setText("");
        password = "";
        passwordEdit.setText("");
        privacyText.setVisibility(View.VISIBLE);
        // The same button reads as register or login depending on isRegister.
        loginButton.setText(isRegister ? getString(R.string.login_register) : getString(R.string.login));
    }

    private void showRegisterForm() {
        // Registration uses the SMS form unchanged.
        showSmsLogin();
    }

    // 停止倒计时并重置
    private void stopCountdown() {
        // Nothing is reset unless a timer exists; when one does, the label returns to the plain
        // resend text.
        if (timer != null) {
            timer.cancel();
            timer = null;
            countdown = 90;
            isCounting = false;
            getVerifyText.setText(getString(R.string.txt_resend));
        }
    }

    // 恢复账号登录界面
    private void restoreAccountLogin() {
        showAccountLogin();
        // showAccountLogin has already refilled the fields if remember was checked; this stored
        // flag can also check the box itself and refill them.
        if (PreferenceUtils.getInstance(LoginActivityNew.this).getBoolean(StringHelper.decode(""))) {
            rememberCheckBox.setChecked(true);
            // 恢复保存的输入
            accountEdit.setText(PreferenceUtils.getInstance(LoginActivityNew.this).getString(StringHelper.decode("")));
            passwordEdit.setText(PreferenceUtils.getInstance(LoginActivityNew.this).getString(StringHelper.decode("")));
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity alive; a
     * message arriving after the activity is collected is dropped.
     */
    private static class LoginHandler extends Handler {
        // 弱引用持有Activity
        private WeakReference<LoginActivityNew> activityRef;

        public LoginHandler(LoginActivityNew loginActivity) {
            activityRef = new WeakReference<>(loginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 通过弱引用获取Activity
            LoginActivityNew loginActivity = activityRef.get();
            if (loginActivity != null) {
                switch (msg.what) {
                    case 1282:
                        // 跳转主界面
                        loginActivity.startActivity(new Intent(loginActivity, MainActivity.class));
                        loginActivity.finish();
                        break;
                    case 1281:
                        Log.d(StringHelper.decode(""), StringHelper.decode("") + msg.obj.toString());
                        // Only the first two parts are used: part 0 goes to the background and
                        // part 1 to the logo, and the break there ends the loop, so with three
                        // parts the third is ignored.
                        String[] urlArrays = msg.obj.toString().split(StringHelper.decode(""));
                        for (int i = 0; i < urlArrays.length; i++) {
                            if (i == 0) {
                                //背景
                                RequestBuilder<Drawable> build = Glide.with(loginActivity).load(urlArrays[i]);
                                build.apply(new RequestOptions().centerCrop());
                                build.into(loginActivity.backgroundImage);
                            } else if (i == 1) {
                                //logo
                                RequestBuilder<Drawable> build = Glide.with(loginActivity).load(urlArrays[i]);
                                build.apply(new RequestOptions().centerCrop());
                                build.into(loginActivity.logoImage);
                                break;
                            }
                        }
                        break;
                    case 1283:
                        Log.i(StringHelper.decode(""), StringHelper.decode(""));
                        // msg.obj must be a Map of strings; a missing key yields a null extra
                        // rather than an error.
                        Map<String, String> retParams = (Map<String, String>) msg.obj;
                        String username = retParams.get(StringHelper.decode(""));
                        String password = retParams.get(StringHelper.decode(""));
                        Intent intent = new Intent(loginActivity, ModifyPasswordForced.class);
                        intent.putExtra(StringHelper.decode(""), username);
                        intent.putExtra(StringHelper.decode(""), password);
                        loginActivity.startActivity(intent);
                        loginActivity.finish();
                        break;
                    case 1284:
                        Toast.makeText(loginActivity, StringHelper.decode(""), Toast.LENGTH_SHORT).show();
                        break;
                    case 1280:
                        // 控制loginButton的背景
                        if (loginActivity.loginMode.equals(StringHelper.decode(""))) {
                            if (loginActivity.verifyCode == null || loginActivity.phone == null || loginActivity.verifyCode.length() == 0 || loginActivity.phone.length() == 0) {
                                // 禁用样式
                                loginActivity.loginButton.setBackground(loginActivity.getDrawable(R.drawable.disabled_button));
                                loginActivity.loginButton.setTextColor(Color.parseColor(StringHelper.decode("")));
                            } else {
                                loginActivity.loginButton.setBackground(loginActivity.getDrawable(R.drawable.custom_button_drawable));
                                loginActivity.loginButton.setTextColor(Color.parseColor(StringHelper.decode("")));
                            }
                        } else {
                            if (loginActivity.username == null || loginActivity.password == null || loginActivity.username.length() == 0 || loginActivity.password.length() == 0) {
                                // 禁用样式
                                loginActivity.loginButton.setBackground(loginActivity.getDrawable(R.drawable.disabled_button));
                                loginActivity.loginButton.setTextColor(Color.parseColor(StringHelper.decode("")));
                            } else {
                                loginActivity.loginButton.setBackground(loginActivity.getDrawable(R.drawable.custom_button_drawable));
                                loginActivity.loginButton.setTextColor(Color.parseColor(StringHelper.decode("")));
                            }
                        }
                        break;
                    case CommonBean.TIMER_TASK:
                        // 倒计时结束时停止计时
                        if (loginActivity.countdown > 0) {
                            String durationStr = loginActivity.getString(R.string.txt_resend) + StringHelper.decode("") + loginActivity.countdown + StringHelper.decode("");
                            loginActivity.getVerifyText.setText(durationStr);
                        } else {
                            loginActivity.stopCountdown();
                        }
                        break;
                }
            }
        }
    }

    /***********************************
     * 登录界面所有用户输入监控
     *****************************/
    private TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // 用户名修改为新的用户名
            username = accountEdit.getText().toString();
            Log.i(StringHelper.decode(""), username);
            // obtainMessage takes a message from the shared pool instead of allocating a new one.
            Message message = handler.obtainMessage();
            message.what = 1280;
            handler.sendMessage(message);
        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // 密码修改为新密码
            password = passwordEdit.getText().toString();
            Message message = handler.obtainMessage();
            message.what = 1280;
            handler.sendMessage(message);
        }
    };

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Feeds both the 11-character check for a code request and the SMS validation in
            // attemptLogin.
            phone = editable.toString();
            Message message = handler.obtainMessage();
            message.what = 1280;
            handler.sendMessage(message);
        }
    };

    private TextWatcher verifyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The new code is checked against phone in message 1280 to decide the button style.
            verifyCode = editable.toString();
            Message message = handler.obtainMessage();
            message.what = 1280;
            handler.sendMessage(message);
        }
    };
}
