/*
 * Login screen that keeps its form and the stored preferences in step. Each edit of the account or
 * password field is staged into the preferences editor, and tapping the button commits the edits
 * and validates the stored values. When a separate web view finishes loading a page, it is given a
 * script built from fixed fragments and the escaped stored username. A Handler can show a toast,
 * or reveal that web view and load the login URL.
 */
package com.dorvizo;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvizo.plugins.x5webview.X5WebView;
import com.dorvizo.utils.AppUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

/**
 * 登录页
 *
 */
@Deprecated
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText accountInput, passwordInput;
    private Button loginButton;
    private LinearLayout formContainer;
    private LoginTask loginTask;
    private X5WebView loginWebView;

    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;

    private static String loginUrl = StringLookup.lookup("");


    /**
     * Message 1 shows a toast and message 2 reveals the web view and loads loginUrl; any other
     * code only reaches super.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(LoginActivity.this, StringLookup.lookup(""), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Log.i(StringLookup.lookup(""), StringLookup.lookup(""));

                    loginWebView.setVisibility(View.VISIBLE);
                    loginWebView.loadUrl(loginUrl);
                    break;
            }
            super.handleMessage(msg);
        }

    };


    private void attemptLogin(String account, String password) {

        // The account is checked first, so with both empty only the account toast appears; a
        // LoginTask starts only when both are non-empty.
        if ("".equals(account)) {
            Toast.makeText(this, StringLookup.lookup(""),Toast.LENGTH_SHORT).show();
        } else if ("".equals(password)) {
            Toast.makeText(this, StringLookup.lookup(""),Toast.LENGTH_SHORT).show();
        } else {
            // A new task is made each time because an AsyncTask instance can execute only once.
            loginTask = new LoginTask();
            loginTask.execute();
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bv_view:
                // Commits the edits staged by the text watchers before the stored values are read
                // back for validation.
                prefsEditor.commit();
                attemptLogin(
                    prefs.getString(StringLookup.lookup(""), "") ,
                    prefs.getString(StringLookup.lookup(""), "")
                );
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_layout);

        accountInput = findViewById(R.id.ac_view);
        accountInput.addTextChangedListener(accountWatcher);

        passwordInput = findViewById(R.id.pw_view);
        passwordInput.addTextChangedListener(passwordWatcher);

        formContainer = findViewById(R.id.container_linearLayout);

        loginButton = findViewById(R.id.bv_view);
        loginButton.setOnClickListener(this);

        // The watchers write through prefsEditor without committing; onClick does the commit.
        prefsEditor = getSharedPreferences(StringLookup.lookup(""), MODE_PRIVATE).edit();
        prefs = getSharedPreferences(StringLookup.lookup(""), MODE_PRIVATE);
        //如果缓存中有值

        if (prefs.getString(StringLookup.lookup(""), "") != "") {
            // Watchers are already attached, so this setText stages the same value back into the
            // editor.
            accountInput.setText(prefs.getString(StringLookup.lookup(""), ""));
        }

        if (prefs.getString(StringLookup.lookup(""), "") != "") {
            passwordInput.setText(prefs.getString(StringLookup.lookup(""), ""));
        }

        //校验webView
        loginWebView = findViewById(R.id.login_webView);
        loginWebView.setWebChromeClient(new X5WebView.WebChromeClientBase(){
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {

                Toast.makeText(LoginActivity.this,
                    StringLookup.lookup("") + message + StringLookup.lookup("") + jsResult.toString(), Toast.LENGTH_SHORT).show();

                jsResult.confirm();
                return true;
            }



            @Override
            public void onProgressChanged(WebView webView, int newProgress) {

                // Fires on every completed load in this web view.
                if (newProgress == 100) {
                    //加载完毕

                    String username = prefs.getString(StringLookup.lookup(""), "");
                    String password = prefs.getString(StringLookup.lookup(""), "");
                    String domain = prefs.getString(StringLookup.lookup(""), "");

                    String fileName = StringLookup.lookup("");
                    String scriptParam = StringLookup.lookup("");

                    // Only the username is escaped and inserted; fileName and scriptParam are
                    // fixed values.
                    String runApplyKeyScript = new StringBuilder()
                        .append(StringLookup.lookup(""))
                        .append(fileName)
                        .append(StringLookup.lookup(""))
                        .append(scriptParam)
                        .append(StringLookup.lookup(""))
                        .append(AppUtils.escapeJs(username))
                        .append(StringLookup.lookup(""))
                        .toString();

                    Log.i(StringLookup.lookup(""), runApplyKeyScript);
                    loadUrlOnUiThread(runApplyKeyScript);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });


    }


    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Staged only; nothing is saved until onClick commits.
            prefsEditor.putString(StringLookup.lookup(""), passwordInput.getText().toString());
        }


    };

    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Staged like the password, until onClick commits.
            prefsEditor.putString(StringLookup.lookup(""), accountInput.getText().toString());
            Log.i(StringLookup.lookup(""), editable.toString());

        }
    };


    class LoginTask extends AsyncTask<String, Void, Object>{

        @Override
        protected Object doInBackground(String... strings) {
            return null;
        }
    }

    /**
     * Posts to the UI thread before calling loadUrl, since the web view must be driven from there.
     */
    private void loadUrlOnUiThread(final String url){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(StringLookup.lookup(""), StringLookup.lookup("") + url);
                loginWebView.loadUrl(url);
            }
        });
    }

}
