package com.dorvizo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dorvizo.plugins.x5webview.X5WebView;
import com.tencent.smtt.export.external.interfaces.JsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    private static String saved(Context context) {
        return context.getSharedPreferences(StringLookup.lookup(""), Context.MODE_PRIVATE)
                .getString(StringLookup.lookup(""), null);
    }

    @Test
    public void mainLoadsPushedValue() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        X5WebView webView = activity.findViewById(R.id.main_web_view);
        assertNull(webView.getUrl());

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(StringLookup.decode(""))
                .putExtra(StringLookup.decode(""), "https://example.com/notice"));
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.com/notice", webView.getUrl());
    }

    @Test
    public void launcherShowsWebViewAfterFadeAndSavesLoginFromHomePageOnly() {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).create();
        X5WebView webView = launcher.get().findViewById(R.id.launcher_view);
        assertEquals(View.GONE, webView.getVisibility());
        assertNull(webView.getUrl());

        launcher.start().resume().visible();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(StringLookup.lookup(""), webView.getUrl());

        // the home page starts (the host's event) and calls the bridge registered under its name (all keys coincide: the last value remains)
        webView.getWebViewClient().onPageStarted(webView, webView.getUrl(), null);
        LauncherActivity.WebBridge bridge = (LauncherActivity.WebBridge)
                shadowOf((WebView) webView.getView()).getJavascriptInterface(StringLookup.lookup(""));
        bridge.validateLoginInfo("alice", "secret", "x'");
        String sessionKey = "x'".split(StringLookup.lookup(""))[1]; // a quote
        assertEquals(sessionKey, saved(launcher.get()));

        // once loaded, the auto-login script gets the saved values escaped, so a quote can't end the script's string
        webView.getWebChromeClient().onProgressChanged(webView, 100);
        // (the four saved values are the one hidden key's, the session key; the script's own text is hidden)
        assertEquals("\\u0027\\u0027\\u0027\\u0027", webView.getUrl());

        // a page's confirm() is answered by the dialog's buttons
        final boolean[] answered = new boolean[2]; // confirmed, cancelled
        JsResult result = new JsResult() {
            public void confirm() { answered[0] = true; }
            public void cancel() { answered[1] = true; }
        };
        webView.getWebChromeClient().onJsConfirm(webView, StringLookup.lookup(""), "Leave?", result);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        webView.getWebChromeClient().onJsConfirm(webView, StringLookup.lookup(""), "Leave?", result);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper(); // the buttons' answers are posted
        assertTrue(answered[0] && answered[1]);

        // a page of another origin, once started, can't overwrite the saved login
        webView.loadUrl("https://elsewhere.example/");
        webView.getWebViewClient().onPageStarted(webView, webView.getUrl(), null);
        bridge.validateLoginInfo("mallory", "guess", "xyz");
        assertEquals(sessionKey, saved(launcher.get()));
    }

    @Test
    public void loginToastsOnEmptyFieldsAndKeepsTypedValues() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.bv_view).performClick();
        assertEquals(1, ShadowToast.shownToastCount());

        ((EditText) activity.findViewById(R.id.ac_view)).setText("alice");
        ((EditText) activity.findViewById(R.id.pw_view)).setText("secret");
        assertNull(saved(activity));
        activity.findViewById(R.id.bv_view).performClick();
        assertEquals("secret", saved(activity));
        assertEquals(1, ShadowToast.shownToastCount());

        LoginActivity reopened = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("secret", ((EditText) reopened.findViewById(R.id.ac_view)).getText().toString());
    }
}
