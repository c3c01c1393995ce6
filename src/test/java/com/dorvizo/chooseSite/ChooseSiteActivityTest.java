/*
 * Drives the organization-choosing screen against the shared test backend: tests type a keyword
 * into the site field, wait for the matching rows in the list, pick one and check when the
 * next-step button is enabled. setUp registers an input-method service on the shadow context
 * between building and setting up the activity, then waits for the title text so each test begins
 * after the screen's first load. pickFirst builds on type and clicks row 0 only once every listed
 * row matches the keyword. The full path ends with a confirm dialog, a started MainActivity and
 * the stored site name.
 */
package com.dorvizo.chooseSite;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.MainActivity;
import com.dorvizo.R;
import com.dorvizo.StringLookup;
import com.dorvizo.TestBackend;
import com.dorvizo.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseSiteActivityTest {
    private ChooseSiteActivity activity;
    private EditText siteInput;
    private TextView next;

    @Before
    public void setUp() throws Exception {
        // Called before the activity is built so the backend is ready when the screen's first
        // requests go out.
        TestBackend.get();
        ActivityController<ChooseSiteActivity> controller = Robolectric.buildActivity(ChooseSiteActivity.class);
        // get() creates the activity without running its lifecycle, so the base context can be
        // changed before onCreate.
        activity = controller.get();
        // The screen asks for the input method under its hidden name: the host serves it under that name.
        ShadowContextImpl base = Shadow.extract(activity.getBaseContext());
        base.setSystemService("", activity.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        // Runs the lifecycle only now, after the service is registered, since the screen asks for
        // it while starting.
        controller.setup();
        siteInput = activity.findViewById(R.id.site_et);
        next = activity.findViewById(R.id.tv_next_step);
        final TextView title = activity.findViewById(R.id.title_tv);
        // Blocks until the title is filled, so no test acts on a half-loaded screen.
        TestBackend.await(() -> title.getText().length() > 0);
    }

    private void type(String text) throws Exception {
        siteInput.setText(text);
        // Advances the paused main looper by 700 ms so work the text change posts with a delay up
        // to that long gets to run.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
    }

    private ListView pickFirst(String keyword) throws Exception {
        type(keyword);
        final ListView list = activity.findViewById(R.id.site_lv);
        // the screen's first load (all sites) may still be answered: wait for the keyword's own results
        TestBackend.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && allMatch(list, keyword));
        // Builds a row view for position 0 only to hand performItemClick a view; the click itself
        // is position 0, id 0.
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        return list;
    }

    /**
     * True for an empty adapter, since the loop never runs; the wait above also asks for a visible
     * list with an adapter.
     */
    private static boolean allMatch(ListView list, String keyword) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only the row's text is lowercased, so the keyword must be lowercase: "Main
            // Warehouse" becomes "main warehouse", which contains "warehouse".
            if (!((JSONObject) list.getAdapter().getItem(i)).optString(StringLookup.decode("")).toLowerCase().contains(keyword)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void searchPickConfirmSavesSiteAndOpensMain() throws Exception {
        assertEquals("Choose organization", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        activity.findViewById(R.id.tv_change_lan).performClick();
        View chooser = activity.findViewById(R.id.rlt_choose_lan);
        assertEquals(View.VISIBLE, chooser.getVisibility());
        activity.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.GONE, chooser.getVisibility());

        ListView list = pickFirst("warehouse");
        // The backend answers "warehouse" with two sites, and picking row 0 writes its name into
        // the field.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Main Warehouse", siteInput.getText().toString());
        assertTrue(next.isEnabled());

        next.performClick();
        // Next opens a confirm dialog; only its confirm button saves the site and starts the main
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Main Warehouse", PreferenceUtils.getInstance(activity).getString(""));
    }

    @Test
    public void keywordWithoutMatchShowsWarning() throws Exception {
        // A keyword no site contains brings up the warning row and leaves next disabled.
        type("zzz");
        final View warn = activity.findViewById(R.id.warn_ll);
        TestBackend.await(() -> warn.getVisibility() == View.VISIBLE);
        assertFalse(next.isEnabled());
    }

    @Test
    public void editingOrClearingThePickedSiteDisablesNext() throws Exception {
        pickFirst("main");
        assertTrue(next.isEnabled());
        siteInput.append("x"); // other text than the picked site's
        assertFalse(next.isEnabled());
        pickFirst("main");
        assertTrue(next.isEnabled());
        // Clearing the field counts as leaving the picked site, just as appending a character
        // does.
        siteInput.setText("");
        assertFalse(next.isEnabled());
    }
}
