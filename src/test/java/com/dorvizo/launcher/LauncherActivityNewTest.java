/*
 * Checks the launcher's first run: on a fresh install it stores credentials from the backend and,
 * one second later, shows a privacy dialog whose buttons lead to the guide, the privacy page or
 * closing. launch() clears the preferences, builds the activity, waits for a non-empty stored
 * string, then splits looper time into 900 ms and 100 ms to pin when the dialog appears. The
 * refusal test blocks the device on the backend and unblocks it in finally, so the shared backend
 * stays usable by later tests.
 */
package com.dorvizo.launcher;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorvizo.GuideActivity;
import com.dorvizo.PrivacyActivity;
import com.dorvizo.R;
import com.dorvizo.StringHelper;
import com.dorvizo.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityNewTest {

    private LauncherActivityNew activity;

    /** Starts the launcher on a fresh install, waits for the server's credentials, then for the privacy dialog. */
    private Dialog launch() throws Exception {
        TestBackend.get();
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(StringHelper.decode(""), Context.MODE_PRIVATE);
        // commit() writes at once, so the new activity never sees an earlier test's credentials.
        prefs.edit().clear().commit();
        // Kept to compare by identity: any dialog from an earlier launch stays the latest until a
        // new one shows.
        Dialog before = ShadowDialog.getLatestDialog();
        activity = Robolectric.buildActivity(LauncherActivityNew.class).setup().get();
        TestBackend.await(() -> {
            Object stored = prefs.getAll().get(StringHelper.text(""));
            return stored instanceof String && !((String) stored).isEmpty();
        });
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        // After 900 ms the latest dialog must still be the old one; the next 100 ms must bring a
        // new, showing one.
        assertSame("no dialog before one second", before, ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != before && dialog.isShowing());
        return dialog;
    }

    @Test
    public void storesCredentialsThenPrivacyDialogLeadsOn() throws Exception {
        // Agreeing opens the guide and finishes the launcher.
        launch().findViewById(R.id.btn_agree).performClick();
        assertEquals(GuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Each launch() builds a new activity into the field; viewing the privacy text opens that
        // page and keeps the launcher alive.
        launch().findViewById(R.id.tv_view_privacy).performClick();
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());

        // Declining finishes the launcher and starts nothing.
        launch().findViewById(R.id.btn_decline).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverRefusalToastsAndShowsNoDialog() throws Exception {
        TestBackend.get().setDeviceBlocked(StringHelper.text(""), StringHelper.text(""), true);
        try {
            Dialog before = ShadowDialog.getLatestDialog();
            activity = Robolectric.buildActivity(LauncherActivityNew.class).setup().get();
            TestBackend.await(() -> ShadowToast.shownToastCount() > 0);
            // Runs the looper well past the one-second delay, so a dialog queued after the refusal
            // would have shown.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertSame(before, ShadowDialog.getLatestDialog());
        } finally {
            TestBackend.get().setDeviceBlocked(StringHelper.text(""), StringHelper.text(""), false);
        }
    }
}
