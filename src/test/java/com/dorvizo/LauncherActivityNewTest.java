/*
 * Robolectric test of the splash screen's routing. The splash starts nothing until its animation
 * runs, then finishes. It opens the login screen when no value is saved, and the main screen once
 * a string is stored in the app's preferences.
 */
package com.dorvizo;

import android.content.Context;

import com.dorvizo.login.LoginActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityNewTest {

    /** Runs the splash until its fade has ended (the first frames drive the animation) and names the next screen. */
    private String nextAfterSplash() {
        ActivityController<LauncherActivityNew> splash = Robolectric.buildActivity(LauncherActivityNew.class)
                .create().start().resume();
        // This is checked before visible(), so create, start and resume alone must not start the
        // next screen.
        assertNull("nothing starts before the animation", shadowOf(splash.get()).getNextStartedActivity());
        splash.visible();
        // Advancing the main looper 1100 ms lets the fade end; the splash must be finishing before
        // its started intent is read.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensLoginOnFreshInstallAndMainWithSavedValues() {
        assertEquals(LoginActivityNew.class.getName(), nextAfterSplash());

        // commit writes synchronously, unlike apply, so the next splash run already reads the
        // saved value.
        RuntimeEnvironment.getApplication().getSharedPreferences(StringLookup.lookup(""), Context.MODE_PRIVATE)
                .edit().putString(StringLookup.lookup(""), "saved").commit();
        assertEquals(MainActivity.class.getName(), nextAfterSplash());
    }
}
