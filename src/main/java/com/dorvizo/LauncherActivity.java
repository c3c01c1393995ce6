/*
 * Shows a splash image, then a web view that loads a home page and bridges it to native storage of
 * login details. When the fade ends the home URL loads, and each time progress reaches 100 four
 * scripts are run, then an auto-fill script if all four saved login values are present. The page
 * reports a login through the bridge. The bridge accepts it only when the page that last started
 * is on the home origin, and saves the values to shared preferences for the next load. Navigation
 * to one URL prefix hands over to MainActivity and closes this screen.
 */
package com.dorvizo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvizo.plugins.x5webview.X5WebView;
import com.dorvizo.utils.AppUtils;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;

@Deprecated
public class LauncherActivity extends AppCompatActivity {
    /**
     * Used by the splash listener, both clients and loadUrlOnUiThread; it stays hidden until the
     * fade ends.
     */
    private X5WebView webView;
    private ImageView splashImage;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    /**
     * Last values reported by validateLoginInfo, mirrored into preferences by the same call.
     */
    private String account, password, sessionId, sessionKey;
    // 当前页面地址（页面开始加载时记录），桥接口只接受与首页同源的页面
    private volatile String pageUrl;

    /**
     * Home page address; isHomeOrigin compares against its scheme and authority, so changing it
     * also changes which pages the bridge accepts.
     */
    private static String homeUrl = StringLookup.lookup("");
    /**
     * Number of scripts injected per finished load; the formatter choice only tells apart indexes
     * 0, 1, 2 and all others, so a larger count reuses the last formatter.
     */
    private static int scriptCount = 4;

    /**
     * Posts the load to the UI thread, where WebView calls must run; callers pass both page
     * addresses and script strings.
     */
    private void loadUrlOnUiThread(final String url){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(StringLookup.lookup(""), StringLookup.lookup(""));
                webView.loadUrl(url);
            }
        });
    }


    /**
     * 加载启动图片动画
     */
    public void startSplashAnimation() {
        // Fades from full opacity to 70% over 1000 ms; the listener starts the home load when it
        // ends.
        AlphaAnimation splashAnimation = new AlphaAnimation(1f, 0.7f);
        splashAnimation.setDuration(1000);
        splashImage.startAnimation(splashAnimation);

        splashAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                splashImage.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                loadUrlOnUiThread(homeUrl);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // validateLoginInfo writes through the editor, while onProgressChanged reads through
        // prefs.
        prefsEditor = getSharedPreferences(StringLookup.lookup(""), MODE_PRIVATE).edit();
        prefs = getSharedPreferences(StringLookup.lookup(""), MODE_PRIVATE);

        // 加载启动图片
        splashImage = findViewById(R.id.image_view);

        webView = findViewById(R.id.launcher_view);

        /**
         * 拦截需要排除的url，并重定向运行
         */
        webView.setWebViewClient(new X5WebView.WebViewClientBase(){
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Matching requests are answered from a bundled asset instead of the network.
                if(url.contains(StringLookup.lookup(""))){
                    return loadAssetResponse();
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded as each load starts, so the bridge's origin check sees the page now
                // loading.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // A URL with this prefix starts MainActivity and finishes the launcher; any other
                // URL loads in this same view. Returning true keeps the default handling out in
                // both cases.
                if (url.startsWith(StringLookup.lookup(""))) {
                    Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    webView.loadUrl(url);
                }
                return true;
            }

            private WebResourceResponse loadAssetResponse() {
                WebResourceResponse resourceResponse = null;

                try {
                    // If the asset can't be opened, the method returns null, which lets the view
                    // fetch the request normally.
                    resourceResponse = new WebResourceResponse(StringLookup.lookup(""), StringLookup.lookup(""),
                            getAssets().open(StringLookup.lookup("")));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return resourceResponse;
            }
        });

        webView.setWebChromeClient(new X5WebView.WebChromeClientBase() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                // Returning true marks alerts handled without showing anything.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // The dialog can't be cancelled, so the page's confirm always ends in confirm or
                // cancel from one of the two buttons.
                new AlertDialog.Builder(LauncherActivity.this)
                    .setTitle("")
                    .setMessage(message)
                    .setPositiveButton(StringLookup.lookup(""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton(StringLookup.lookup(""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .setCancelable(false)
                    .show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {

                Log.i(StringLookup.lookup(""), jsPromptResult.toString());
                Toast.makeText(LauncherActivity.this, StringLookup.lookup("") + message + StringLookup.lookup("") + jsPromptResult.toString(), Toast.LENGTH_SHORT).show();

                // Confirms at once with no value, so the page's prompt never waits on the user.
                jsPromptResult.confirm();
                return true;
            }

            @Override
            public boolean onJsTimeout() {
                Toast.makeText(LauncherActivity.this, StringLookup.lookup(""), Toast.LENGTH_SHORT).show();
                return super.onJsTimeout();
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Runs on every finished load, including later navigations, so the scripts and the
                // auto-fill are injected again on each page.
                if (newProgress == 100) {
                    //加载完毕
                    Log.i(StringLookup.lookup(""), StringLookup.lookup("") + newProgress);

                    String runScript = "";

                    for (int i = 0; i < scriptCount; i++) {
                        Log.i(StringLookup.lookup(""), StringLookup.lookup("") + i);

                        // Chooses a formatter by index: i=0, 1 and 2 each have a branch, and i=3
                        // takes the final one.
                        String codeFormatter = StringLookup.lookup(i == 0 ?
                            "" : i == 1 ?
                            "" : i == 2 ?
                            "" : "");

                        // The index is spliced into each script, so with scriptCount 4 the page
                        // gets 0 to 3 in order, each posted separately.
                        runScript = StringLookup.lookup("") + codeFormatter +
                            StringLookup.lookup("") + (i) + StringLookup.lookup("");

                        loadUrlOnUiThread(runScript);

                    }

                    // Auto-fill runs only when all four stored values are non-empty; a missing key
                    // reads as "" and skips it.
                    if (!TextUtils.isEmpty(prefs.getString(StringLookup.lookup(""), "")) &&
                        !TextUtils.isEmpty(prefs.getString(StringLookup.lookup(""), "")) &&
                        !TextUtils.isEmpty(prefs.getString(StringLookup.lookup(""), "")) &&
                        !TextUtils.isEmpty(prefs.getString(StringLookup.lookup(""), "")) ) {


                        // 存储的值来自网页，拼进脚本前转义
                        String savedAccount = AppUtils.escapeJs(prefs.getString(StringLookup.lookup(""), ""));
                        String savedPassword = AppUtils.escapeJs(prefs.getString(StringLookup.lookup(""), ""));
                        String savedSessionId = AppUtils.escapeJs(prefs.getString(StringLookup.lookup(""), ""));
                        String savedSessionKey = AppUtils.escapeJs(prefs.getString(StringLookup.lookup(""), ""));


                        String runAutoScript = StringLookup.lookup("") + savedAccount + StringLookup.lookup("") + savedPassword + StringLookup.lookup("") + savedSessionId + StringLookup.lookup("") + savedSessionKey + StringLookup.lookup("");

                        loadUrlOnUiThread(runAutoScript);


                    }



                }
                super.onProgressChanged(webView, newProgress);
            }
        });

        // The home URL is not loaded until onAnimationEnd.
        startSplashAnimation();

        WebBridge webToNative = new WebBridge();
        // The interface name is whatever WebBridge.toString returns, so that method fixes the name
        // the page calls.
        webView.addJavascriptInterface(webToNative,webToNative.toString());

    }


    // 与首页的协议和主机（含端口）相同
    private static boolean isHomeOrigin(String url) {
        // Before any page has started, pageUrl is null and every bridge call is refused.
        if (url == null) {
            return false;
        }
        Uri home = Uri.parse(homeUrl);
        Uri page = Uri.parse(url);
        // Scheme and authority must both match, and authority includes the port, so http against
        // https or the same host on another port gives false; path and query are ignored.
        return TextUtils.equals(home.getScheme(), page.getScheme()) && TextUtils.equals(home.getAuthority(), page.getAuthority());
    }

    /**
     * Methods the page can call; only validateLoginInfo changes state, and the others show toasts.
     */
    class WebBridge {

        @JavascriptInterface
        @Override
        public String toString() {
            return StringLookup.lookup("");//同时用作网页中的接口名
        }

        @JavascriptInterface
        public void validateCodeFormatter(){
            Toast.makeText(LauncherActivity.this, StringLookup.lookup(""), Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void validateError(){
            Toast.makeText(LauncherActivity.this, StringLookup.lookup(""), Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void validateNetwork(){
            Toast.makeText(LauncherActivity.this, StringLookup.lookup(""), Toast.LENGTH_SHORT).show();
        }

        //网页回调，保存登录信息
        @JavascriptInterface
        public void validateLoginInfo(String account, String password, String loginInfo){
            // Calls from pages outside the home origin are dropped without notice.
            if (!isHomeOrigin(pageUrl)) {
                return;
            }

            Log.i(StringLookup.lookup(""), StringLookup.lookup("") + account);

            LauncherActivity.this.account = account;
            LauncherActivity.this.password = password;

            // loginInfo must contain the separator: the first piece becomes the session id and the
            // second the session key. split treats the separator as a regular expression.
            LauncherActivity.this.sessionId = loginInfo.split(StringLookup.lookup(""))[0];
            LauncherActivity.this.sessionKey = loginInfo.split(StringLookup.lookup(""))[1];

            prefsEditor.putString(StringLookup.lookup(""), LauncherActivity.this.account);
            prefsEditor.putString(StringLookup.lookup(""), LauncherActivity.this.password);
            prefsEditor.putString(StringLookup.lookup(""), LauncherActivity.this.sessionId);
            prefsEditor.putString(StringLookup.lookup(""), LauncherActivity.this.sessionKey);
            // commit writes synchronously, so the values are stored before a later progress
            // callback reads them.
            prefsEditor.commit();

        }

    }

}
