/*
 * Hosts an X5WebView as the main screen and, while the activity lives, listens for local
 * broadcasts whose string extra is loaded into that view as a URL. The receiver is registered in
 * onCreate and removed in onDestroy.
 */
package com.dorvizo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dorvizo.plugins.x5webview.X5WebView;

/**
 * 主界面：网页容器，接收推送广播并打开推送内容
 */
public class MainActivity extends AppCompatActivity {

    private X5WebView webView;

    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String value = intent.getStringExtra(StringLookup.decode(""));
            // A missing or empty extra is ignored, and the current page stays in place.
            if (!TextUtils.isEmpty(value)) {
                webView.loadUrl(value);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.main_web_view);
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter(StringLookup.decode("")));
    }

    @Override
    protected void onDestroy() {
        // Unregistering releases the manager's reference to the receiver, which as an inner class
        // also holds this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onDestroy();
    }
}
