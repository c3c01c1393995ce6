/*
 * Receives Alibaba push SDK MessageReceiver callbacks, most of which only log what arrived. The
 * two click callbacks, for an opened notification and for a click with no action, both pass their
 * JSON extras string to handleClickPayload. That method pulls one string field and relays it as an
 * in-process LocalBroadcastManager broadcast, like the relay in PopupPushActivity.
 */
package com.dorvizo;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.JsonParser;

import java.util.Map;

public class YZMessageReceiver extends MessageReceiver {
    public static final String LOG_TAG = StringLookup.decode("");

    /**
     * Does nothing for a null or empty string. The extras must parse to a JSON object holding the
     * looked-up key. Malformed JSON, a top-level array or a missing key throws and is swallowed,
     * so no broadcast is sent; a missing key throws because JsonObject.get returns null.
     */
    private void handleClickPayload(Context context, String extraMap) {
        if (!TextUtils.isEmpty(extraMap)) {
            try {
                String value = JsonParser.parseString(extraMap).getAsJsonObject().get(StringLookup.decode("")).getAsString();
                if (!TextUtils.isEmpty(value)) {
                    Intent intent = new Intent(StringLookup.decode(""));
                    intent.putExtra(StringLookup.decode(""), value);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    Log.d(LOG_TAG, StringLookup.decode("") + value);
                }
            } catch (Exception unused) {
            }
        }
    }

    @Override // com.alibaba.sdk.android.push.MessageReceiver
    public boolean showNotificationNow(Context context, Map<String, String> map) {
        // Returns true for every message, whatever its extras.
        return true;
    }

    @Override // com.alibaba.sdk.android.push.MessageReceiver
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        // Payload messages are only logged; no broadcast is made for them.
        Log.d(LOG_TAG, StringLookup.decode("") + cPushMessage.getContent());
    }

    @Override // com.alibaba.sdk.android.push.MessageReceiver
    protected void onNotification(Context context, String title, String summary, Map<String, String> map) {
        Log.d(LOG_TAG, StringLookup.decode("") + map);
    }

    @Override // com.alibaba.sdk.android.push.MessageReceiver
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.d(LOG_TAG, StringLookup.decode("") + extraMap);
        handleClickPayload(context, extraMap);
    }

    @Override // com.alibaba.sdk.android.push.MessageReceiver
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.d(LOG_TAG, StringLookup.decode("") + extraMap);
        handleClickPayload(context, extraMap);
    }

    @Override // com.alibaba.sdk.android.push.MessageReceiver
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> map, int openType, String openActivity, String openUrl) {
        Log.d(LOG_TAG, StringLookup.decode("") + openActivity);
    }

    @Override // com.alibaba.sdk.android.push.MessageReceiver
    protected void onNotificationRemoved(Context context, String messageId) {
    }
}
