package com.dorvizo.launcher;

import android.app.Dialog;
import android.content.Intent;

import com.dorvizo.GuideActivity;
import com.dorvizo.PrivacyActivity;
import com.dorvizo.R;
import com.dorvizo.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityNewTest {

    @Test
    public void start() throws Exception {
        TestBackend.get();
        LauncherActivityNew activity = Robolectric.buildActivity(LauncherActivityNew.class).setup().get();
        TestBackend.await(() -> activity.getSharedPreferences("", 0).getAll().get("") instanceof String);
        System.out.println("PREFS " + activity.getSharedPreferences("", 0).getAll());
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_agree).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("NEXT " + next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
