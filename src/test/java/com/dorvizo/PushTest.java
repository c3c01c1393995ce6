/*
 * Robolectric tests of push notification handling. One sends the push library's opened broadcast
 * to a running main screen and checks that its web view loads the notification's URL only when the
 * extra map holds the expected key. The other checks that a popup finishes at once and starts the
 * main screen, which loads the URL after a delay. A second popup with the same intent starts
 * nothing, and one without extras still finishes.
 */
package com.dorvizo;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.dorvizo.plugins.x5webview.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String URL = "https://example.com/notice";
    /**
     * A JSON object with one entry mapping the key from StringLookup.decode to URL; notice places
     * it under the push library's extra map.
     */
    private static final String WITH_VALUE = "{\"" + StringLookup.decode("") + "\":\"" + URL + "\"}";

    private static Intent notice(Intent intent, String extraMap) {
        return intent.putExtra(MessageReceiver.EXTRA_TITLE, "title").putExtra(MessageReceiver.EXTRA_SUMMARY, "summary")
                .putExtra(MessageReceiver.EXTRA_MAP, extraMap);
    }

    private static String mainUrl(Activity main) {
        return ((X5WebView) main.findViewById(R.id.main_web_view)).getUrl();
    }

    @Test
    public void openedNotificationLoadsItsValueInMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(
                notice(new Intent(MessageReceiver.ACTION_OPENED), "{\"other\":\"x\"}"));
        ShadowLooper.idleMainLooper();
        assertNull(mainUrl(main));

        RuntimeEnvironment.getApplication().sendBroadcast(notice(new Intent(MessageReceiver.ACTION_OPENED), WITH_VALUE));
        ShadowLooper.idleMainLooper();
        assertEquals(URL, mainUrl(main));
    }

    @Test
    public void popupStartsOrJoinsMainAndBroadcastsLater() {
        Intent popupIntent = notice(new Intent(RuntimeEnvironment.getApplication(), PopupPushActivity.class), WITH_VALUE);
        PopupPushActivity popup = Robolectric.buildActivity(PopupPushActivity.class, popupIntent).setup().get();
        assertTrue(popup.isFinishing());
        Intent started = shadowOf(popup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // After 3900 ms the URL is still absent, and the next 100 ms brings it, which pins the
        // delay between 3900 and 4000 ms.
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        assertNull(mainUrl(main));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(URL, mainUrl(main));

        // The same intent again, with a main screen already built, must finish without starting
        // another activity.
        PopupPushActivity joining = Robolectric.buildActivity(PopupPushActivity.class, popupIntent).setup().get();
        assertTrue(joining.isFinishing());
        assertNull(shadowOf(joining).getNextStartedActivity());

        // An intent carrying no notification extras must still finish the popup.
        PopupPushActivity empty = Robolectric.buildActivity(PopupPushActivity.class).setup().get();
        assertTrue(empty.isFinishing());
    }
}
