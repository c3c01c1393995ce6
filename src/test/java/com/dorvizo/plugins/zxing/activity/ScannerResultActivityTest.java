/*
 * Robolectric tests that start ScannerResultActivity from an intent and check what it does with
 * and without the scanned-text extra. With a text, it creates its WeChat API object and asks it to
 * send a launch request. With no text, it shows one toast and never creates that object. The
 * activity does not finish in either case.
 */
package com.dorvizo.plugins.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvizo.StringHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScannerResultActivityTest {

    @Test
    public void aScannedTextLaunchesTheMiniProgram() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScannerResultActivity.class)
                .putExtra(StringHelper.text(""), "6901234567892");
        ScannerResultActivity activity = Robolectric.buildActivity(ScannerResultActivity.class, intent).setup().get();
        // Runs everything posted to the main looper, so work queued during setup has happened
        // before the assertions read the activity's state.
        shadowOf(Looper.getMainLooper()).idle();
        // the WeChat API was made and asked to launch; with no WeChat installed sendReq just answers false (and logs it)
        assertNotNull(ReflectionHelpers.getField(activity, "wxApi"));
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
        assertFalse(activity.isFinishing());
        // No toast is expected when a text is present, so the toast in the other test comes only
        // from the missing extra.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void noScannedTextToasts() {
        // The intent carries no extras at all, so the activity receives no scanned text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScannerResultActivity.class);
        ScannerResultActivity activity = Robolectric.buildActivity(ScannerResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one toast is shown, and the private wxApi field stays null because the WeChat
        // API is never created without a text.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ReflectionHelpers.getField(activity, "wxApi"));
        assertFalse(activity.isFinishing());
    }
}
