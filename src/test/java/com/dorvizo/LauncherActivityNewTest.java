package com.dorvizo;

import android.content.Context;
import android.content.Intent;

import com.dorvizo.login.LoginActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityNewTest {

    @Test
    public void opensLoginAfterAnimation() {
        LauncherActivityNew activity = Robolectric.buildActivity(LauncherActivityNew.class).setup().get();
        System.out.println("BEFORE " + shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("NEXT " + next + " finishing " + activity.isFinishing());
    }

    @Test
    public void opensMainWithSavedValues() {
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("", "x").commit();
        LauncherActivityNew activity = Robolectric.buildActivity(LauncherActivityNew.class).setup().get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("NEXT2 " + next + " finishing " + activity.isFinishing());
    }
}
