/*
 * WebView from the SDK in use, inflated from layout XML, with JavaScript and DOM storage turned on
 * and its own client classes installed.
 */
package com.dorvizo.plugins.x5webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 应用内网页控件，页面脚本需要开启JavaScript
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClientBase());
        setWebChromeClient(new WebChromeClientBase());
    }

    // 页面跳转在本控件内打开
    public static class WebViewClientBase extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps link navigation inside this view
            // rather than handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    public static class WebChromeClientBase extends WebChromeClient {
    }
}
