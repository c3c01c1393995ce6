package com.dorvizo.start;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.TestBackend;
import com.dorvizo.launcher.LauncherActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part and no more. Starts the backend replacement, launches the manifest's
 * launcher activity under Robolectric, runs its looper, prints the privacy dialog and the screen it opens next.
 * Run with: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        TestBackend.get();
        final LauncherActivityNew launcher = Robolectric.buildActivity(LauncherActivityNew.class).setup().get();
        TestBackend.await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return ShadowDialog.getLatestDialog() != null || launcher.isFinishing();
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            System.out.println("The launcher showed no dialog");
            return;
        }
        System.out.println("Screen: " + launcher.getClass().getName() + ", showing " + dialog.getClass().getSimpleName() + ":");
        for (int id : new int[]{R.id.tv_privacy_title, R.id.tv_privacy_message, R.id.tv_view_privacy, R.id.btn_decline, R.id.btn_agree}) {
            System.out.println("  " + ((TextView) dialog.findViewById(id)).getText());
        }
        dialog.findViewById(R.id.btn_agree).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("After Agree it opens: " + (next == null ? "nothing" : next.getComponent().getClassName()));
    }
}
