/*
 * Handles the result of a scan. onCreate reads the session key, user id and token from shared
 * preferences and the scanned text from the intent extras, then initWebView binds the page view
 * and calls handleScanData. Text with one prefix launches a mini program through the WeChat SDK.
 * Any other text is parsed as JSON and routed by its type field: one type is sent to the server by
 * FetchResultTask through the handler, and the others load a page in the web view.
 */
package com.dorvizo.plugins.zxing.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.dorvizo.R;
import com.dorvizo.StringHelper;
import com.dorvizo.plugins.x5webview.X5WebView;
import com.dorvizo.utils.AppUtils;
import com.dorvizo.utils.CryptoUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannerResultActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Bound in initWebView before handleScanData runs, because handleScanData may call loadUrl on
     * it.
     */
    private X5WebView webView;
    /**
     * Assigned only in launchMiniProgram, and used again by onNewIntent.
     */
    private IWXAPI wxApi;
    /**
     * Raw scanned text from the intent extras; it is null when the intent has no extras.
     */
    private String scanData;
    /**
     * Read in onCreate with an empty-string default and used as the last argument of
     * CryptoUtil.request.
     */
    private String sessionKey;
    private String userId;
    private String token;
    SharedPreferences prefs;
    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the activity,
     * the main thread. The toasts and onBackPressed therefore run on the UI thread, even when
     * FetchResultTask posts from a background thread. Codes: 1 shows the server text and closes, 2
     * shows a fixed failure text and closes, 3 starts the request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ScannerResultActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                    break;
                case 2:
                    Toast.makeText(ScannerResultActivity.this, StringHelper.decode(""), Toast.LENGTH_SHORT).show();
                    onBackPressed();

                    break;
                case 3:
                    // Starting the task here keeps execute on the main thread, which AsyncTask
                    // requires.
                    new FetchResultTask().execute();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Its parameters and return value are unused. Each run ends by posting exactly one message, 1
     * on success or 2 on failure, so the screen always closes once the request finishes.
     */
    class FetchResultTask extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String... args) {
            try {
                // Each getString throws JSONException when its key is missing. The catch below
                // turns that into message 2.
                String uuid = new JSONObject(scanData).getString(StringHelper.decode(""));
                String qrcode = new JSONObject(scanData).getString(StringHelper.decode(""));
                // The request key depends on whether the build is debuggable.
                String keyValue = StringHelper.decode(AppUtils.isDebuggable(ScannerResultActivity.this) ? "" : "");
                JSONObject paramObj = new JSONObject();
                paramObj.put(StringHelper.decode(""), uuid);
                paramObj.put(StringHelper.decode(""), qrcode);
                String params = paramObj.toString();
                // A null response is treated as failure and reported as message 2.
                String response = CryptoUtil.request(params, keyValue, true,
                        sessionKey);
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    // The response nests JSON: one field holds a JSON string, which is parsed
                    // again, and a field inside it becomes the toast text.
                    String data = new JSONObject(jsonObject.getString(StringHelper.decode(""))).get(StringHelper.decode("")).toString();

                    Message message = handler.obtainMessage();
                    message.obj = data;
                    message.what = 1;
                    handler.sendMessage(message);

                } else {
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            }
            return null;
        }
    }

    /**
     * The app id passed to createWXAPI depends on the build type. The request targets the release
     * mini program, and any reply arrives through onNewIntent and onResp.
     */
    private void launchMiniProgram(String scanData) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, StringHelper.decode(AppUtils.isDebuggable(this) ? "" : ""));
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //小程序原始id
        req.userName = StringHelper.decode("");
        //路径
        req.path = "";
        //正式版：0，测试版：1，体验版：2
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        wxApi.sendReq(req);
    }

    private void initWebView() {
        webView = findViewById(R.id.scanner_result_view);

        WebViewClient webViewClient = new WebViewClient() {
            // Returning the default result leaves every link loading inside this web view.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
        WebChromeClient webChromeClient = new WebChromeClient() {
            //处理javascript中的alert
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Toast.makeText(ScannerResultActivity.this, StringHelper.decode("") + message + StringHelper.decode("") + result.toString(), Toast.LENGTH_LONG).show();
                result.confirm();

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        handleScanData();
    }

    private void handleScanData() {
        try {
            if (scanData != null) {
                // The prefix is checked before JSON parsing, so mini program text need not be
                // JSON.
                if (scanData.startsWith(StringHelper.decode("")))
                {
                    launchMiniProgram(scanData);
                }
                else {
                    String type = new JSONObject(scanData).getString(StringHelper.decode(""));
                    // This type is handed to the handler as message 3, not started directly, so
                    // the request begins only after the current main-thread work returns.
                    if(type.equals(StringHelper.decode(""))){
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        handler.sendMessage(message);

                    }
                    else{
                        // The code is read before the type is matched, so a missing code field
                        // throws even for an unknown type.
                        String code = new JSONObject(scanData).getString(StringHelper.decode(""));
                        String pageUrl = "";
                        String base = null;
                        // Each known type maps to a base URL chosen by build type. An unknown type
                        // shows a toast and leaves base null, so nothing is loaded.
                        if (type.equals(StringHelper.decode("")))
                            base = StringHelper.decode(AppUtils.isDebuggable(this) ? "" : "");
                        else if (type.equals(StringHelper.decode("")))
                            base = StringHelper.decode(AppUtils.isDebuggable(this) ? "" : "");
                        else if (type.equals(StringHelper.decode("")))
                            base = StringHelper.decode(AppUtils.isDebuggable(this) ? "" : "");
                        else if (type.equals(StringHelper.decode("")))
                            base = StringHelper.decode(AppUtils.isDebuggable(this) ? "" : "");
                        else if (type.equals(StringHelper.decode("")))
                            base = StringHelper.decode(AppUtils.isDebuggable(this) ? "" : "");
                        else if (type.equals(StringHelper.decode("")))
                            base = StringHelper.decode(AppUtils.isDebuggable(this) ? "" : "");
                        else if (type.equals(StringHelper.decode("")))
                            base = StringHelper.decode(AppUtils.isDebuggable(this) ? "" : "");
                        else{
                            Toast.makeText(this,StringHelper.decode(""),Toast.LENGTH_SHORT).show();
                        }
                        if (base != null)
                            pageUrl = base + code;
                        // The user id and token are appended as URL text, and the URL is built
                        // even when base is null.
                        String fullUrl = pageUrl + StringHelper.decode("") + userId + StringHelper.decode("") + token;
                        // Checking the finished URL against its base means appended code, userId
                        // or token text cannot move the load to another scheme, host or port, or
                        // add user info.
                        if (base != null && isSameOrigin(base, fullUrl))
                            webView.loadUrl(fullUrl);
                    }

                }
            }
            else
            {
                Toast.makeText(this,StringHelper.decode(""),Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // The raw scanned text is shown so an unreadable scan is visible to the user.
            Toast.makeText(this,StringHelper.decode("")+scanData, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * Compares scheme and host without case and compares ports exactly. getPort returns -1 when no
     * port is written, so a base with no port and a URL ending in host:443 give -1 against 443 and
     * fail the check.
     */
    private static boolean isSameOrigin(String base, String url) {
        Uri b = Uri.parse(base);
        Uri u = Uri.parse(url);
        return b.getScheme() != null && b.getScheme().equalsIgnoreCase(u.getScheme())
                && b.getHost() != null && b.getHost().equalsIgnoreCase(u.getHost())
                && b.getPort() == u.getPort()
                && u.getUserInfo() == null;
    }

    /**
     * Called by the handler after each result toast to close this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initWebView looks up the view.
        setContentView(R.layout.activity_scanner_result);
        prefs = getSharedPreferences(StringHelper.decode(""), MODE_PRIVATE);
        getSharedPreferences(StringHelper.decode(""),MODE_PRIVATE).edit();
        // The preferences are read before initWebView because handleScanData and the request use
        // these values.
        sessionKey = prefs.getString(StringHelper.decode(""), "");
        prefs.getString(StringHelper.decode(""), "");
        userId = prefs.getString(StringHelper.decode(""), "");
        token = prefs.getString(StringHelper.decode(""), "");

        Bundle arguments = getIntent().getExtras();
        // A null value here makes handleScanData show its no-data toast.
        scanData = arguments != null ? arguments.getString(StringHelper.decode("")) : null;
        initWebView();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the reply intent to the SDK, which calls back onReq or onResp.
        wxApi.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only mini-program launch replies are read, and other response types are ignored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData = launchMiniProgramResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
        }
    }
}
