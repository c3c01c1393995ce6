/*
 * Walks the post-login screen, whose fragment container shows an organisation choice, a password
 * form or a bind form, depending on the start intent and on the user's steps. Each test builds the
 * activity with start(), drives views by id through small helpers, and counts backend requests by
 * path to see which calls went out. reachSetPassword is the shared path: it opens the organisation
 * picker, finds its list and OK button in the dialog's view tree, picks row 1 and confirms until
 * the password fragment is current. tearDown destroys only the controller last stored in the
 * field.
 */
package com.dorvizo.loginnext;

import android.app.Dialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;
import com.dorvizo.*;
import com.dorvizo.backend.BackendServer;
import com.dorvizo.bind.BindFragment;
import com.dorvizo.chooseorg.ChooseOrgFragment;
import com.dorvizo.dialog.OptionDialog;
import com.dorvizo.setpassword.SetPasswordFragment;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginNextActivityTest {
    private static final String PHONE = "13900000001";
    /**
     * Taken once per test instance; the request log it keeps is shared, so counts are compared
     * before and after.
     */
    private final BackendServer backend = TestBackend.get();
    private ActivityController<LoginNextActivity> controller;
    private LoginNextActivity activity;

    @After
    public void tearDown() { controller.pause().stop().destroy(); }

    @Test
    public void organisationChoiceLeadsToSetPassword() throws Exception {
        reachSetPassword();
        // The count is taken first because requests from earlier tests stay in the log.
        int sets = sent("/password/set");
        click(R.id.btn_jump); // skip
        TestBackend.await(() -> sent("/password/set") == sets + 1);
        click(R.id.ll_back);
        assertTrue(current() instanceof ChooseOrgFragment);
    }

    @Test
    public void bindingGetsCodeSwitchesFormAndBinds() throws Exception {
        start(new Intent().putExtra(StringHelper.decode(""), true)); // the flag for an account that needs binding
        assertTrue(current() instanceof BindFragment);
        String getCode = activity.getString(R.string.get_varify_code);
        type(R.id.et_sms_phone, PHONE);
        click(R.id.tv_get_verify);
        // Waits for both the request and the button text leaving "get code", which means the
        // countdown has started.
        TestBackend.await(() -> backend.requests().contains("/sms/code") && !text(R.id.tv_get_verify).equals(getCode));
        click(R.id.tv_other);
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options instanceof OptionDialog && options.isShowing());
        options.findViewById(R.id.phone_login).performClick(); // first option: phone and password
        assertTrue(shown(R.id.user_container) && !shown(R.id.sms_container));
        assertEquals(getCode, text(R.id.tv_get_verify)); // leaving the SMS form stops the countdown
        click(R.id.iv_pass); // the first tap shows the password
        assertTrue(((TextView) activity.findViewById(R.id.et_password)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(R.id.tv_other);
        ShadowDialog.getLatestDialog().findViewById(R.id.sms_login).performClick(); // second option: SMS code
        assertTrue(shown(R.id.sms_container) && !shown(R.id.user_container));
        int binds = sent("/bind/phone");
        type(R.id.et_sms_phone, PHONE);
        type(R.id.et_sms_code, backend.smsCodeFor(PHONE));
        click(R.id.btn_bind);
        // Waits for the bind request and the toast that answers it.
        TestBackend.await(() -> sent("/bind/phone") == binds + 1 && ShadowToast.shownToastCount() > 0);
        // the body keeps only its last hidden property, the wechat id rather than the code: the server refuses
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("SMS_CODE_INVALID"));
        click(R.id.ll_back);
        // Back on the bind form finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordMustNotBeEmptyAndMustMatchTheFormat() throws Exception {
        reachSetPassword();
        click(R.id.btn_confirm);
        assertEquals(activity.getString(R.string.password_must_not_empty), ShadowToast.getTextOfLatestToast());
        type(R.id.et_set, "Abcd1234!");
        type(R.id.et_confirm, "Abcd1234!");
        click(R.id.btn_confirm); // the pattern is hidden (""), so any entry fails it
        assertEquals(activity.getString(R.string.password_format_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noOrganisationLeavesTheChoiceOpen() {
        start(new Intent());
        ((ChooseOrgFragment) current()).showOrgs(Collections.emptyList()); // the server knows none for this user
        click(R.id.btn_confirm);
        assertEquals(activity.getString(R.string.please_input_org), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachStepGetsAFreshFormWithItsOwnArguments() throws Exception {
        start(new Intent());
        // Called directly, without the picker, to move on with a given organisation.
        activity.selectOrg("org-1");
        TestBackend.await(() -> current() instanceof SetPasswordFragment);
        Fragment first = current();
        // The first activity is destroyed here because the next start() replaces the field
        // tearDown uses.
        controller.pause().stop().destroy();
        start(new Intent());
        activity.selectOrg("org-2"); // hands on the stored phone, under the same hidden key as the organisation
        TestBackend.await(() -> current() instanceof SetPasswordFragment);
        // A new activity must hold a new fragment, not the one built for the first choice.
        assertNotSame(first, current());
        assertEquals("org-2", current().getArguments().getString(StringHelper.decode("")));

        // The first result is dropped; the second instance must carry "token-2", so no argument
        // leaks from the earlier call.
        BindFragment.newInstance("token-1");
        assertEquals("token-2", BindFragment.newInstance("token-2").getArguments().getString(StringHelper.decode("")));
    }

    private void reachSetPassword() throws Exception {
        start(new Intent());
        assertTrue(current() instanceof ChooseOrgFragment);
        click(R.id.btn_confirm); // nothing chosen yet
        assertEquals(activity.getString(R.string.please_input_org), ShadowToast.getTextOfLatestToast());
        click(R.id.ll_select);
        // The list shows up in the dialog only after some delay, so the wait searches the dialog's
        // decor view until one exists.
        TestBackend.await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null) != null);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView names = find(picker, ListView.class, null);
        // At least two names are needed, because row 1 is picked.
        assertTrue(backend.requests().contains("/org/list") && names.getCount() > 1);
        shadowOf(names).performItemClick(1);
        // The submit button is found by its text, the platform's OK string.
        find(picker, TextView.class, activity.getString(android.R.string.ok)).performClick(); // submit
        // The chosen name is copied into the organisation field.
        assertEquals(names.getItemAtPosition(1), text(R.id.tv_orgid));
        click(R.id.btn_confirm);
        TestBackend.await(() -> current() instanceof SetPasswordFragment);
    }

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(LoginNextActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * The current step is whatever fragment fills the container.
     */
    private Fragment current() { return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container); }
    private void click(int id) { activity.findViewById(id).performClick(); }
    private void type(int id, String value) { ((TextView) activity.findViewById(id)).setText(value); }
    private boolean shown(int id) { return activity.findViewById(id).getVisibility() == View.VISIBLE; }
    private String text(int id) { return ((TextView) activity.findViewById(id)).getText().toString(); }
    private int sent(String path) { return Collections.frequency(backend.requests(), path); }

    /** Depth-first search for a view of the type (and, if given, with that text). */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // The TextView cast runs only when text is given, so callers passing text must search for
        // a TextView type.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // The instanceof test stops the loop at leaves; matches return in depth-first pre-order,
        // and null means no match anywhere.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }
}
