/*
 * Handles a tapped push notification in a popup activity. On creation it closes itself if a
 * MainActivity is already among the tracked activities; otherwise it finishes every tracked
 * activity and launches MainActivity. When the base class reports an opened system notice, one
 * value from the notice's extras is broadcast in-process four seconds later, after this activity
 * has already finished.
 */
package com.dorvizo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;

import java.util.List;
import java.util.Map;

public class PopupPushActivity extends AndroidPopupActivity {
    /**
     * Returns true as soon as any element is a MainActivity; otherwise finishes every listed
     * activity and returns false. A null list or any exception while iterating also yields false.
     */
    private boolean checkMainActivity(List<Activity> list) {
        try {
            for (Activity activity : list) {
                if (activity instanceof MainActivity) {
                    return true;
                }
            }
            for (Activity activity : list) {
                activity.finish();
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (checkMainActivity(MyApplication.instance.activities)) {
            finish();
        } else {
            // Sets a true boolean extra under a looked-up key, with CLEAR_TOP on the launch
            // intent.
            startActivity(new Intent(this, MainActivity.class).putExtra(StringLookup.decode(""), true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    @Override
    public void onNotPushData(Intent intent) {
        super.onNotPushData(intent);
        finish();
    }

    @Override
    public void onParseFailed(Intent intent) {
        super.onParseFailed(intent);
        finish();
    }

    private void broadcastPushData(Map<String, String> map) {
        try {
            // Only a non-empty value under the looked-up key is sent, and LocalBroadcastManager
            // delivers it within this process only; a null map or any exception sends nothing.
            String value = map.get(StringLookup.decode(""));
            if (!TextUtils.isEmpty(value)) {
                Intent intent = new Intent(StringLookup.decode(""));
                intent.putExtra(StringLookup.decode(""), value);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                Log.d(StringLookup.decode(""), StringLookup.decode("") + value);
            }
        } catch (Exception unused) {
        }
    }

    private void showPushDelayed(final Map<String, String> map) {
        // The lambda runs on the main thread 4000 ms later and keeps this activity and the map
        // reachable until then.
        new Handler(Looper.getMainLooper()).postDelayed(() -> PopupPushActivity.this.broadcastPushData(map), 4000L);
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> map) {
        showPushDelayed(map);
        finish();
    }
}
