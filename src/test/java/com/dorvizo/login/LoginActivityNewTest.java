package com.dorvizo.login;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.view.View;
import android.widget.*;
import com.dorvizo.*;
import com.dorvizo.backend.BackendServer;
import com.dorvizo.dialog.SmsOptionDialog;
import com.dorvizo.loginnext.LoginNextActivity;
import com.dorvizo.reset.ResetActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityNewTest {
    private static int phones = 0;
    private String phone;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private BackendServer backend;
    private LoginActivityNew login;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
        login = start(LoginActivityNew.class, new Intent());
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // config answered: loading hidden
    }

    @After // onStop cancels the countdown's real Timer thread
    public void tearDown() { for (ActivityController<?> c : controllers) c.pause().stop().destroy(); }

    @Test
    public void smsLoginWithServerCodeOpensLoginNext() throws Exception {
        assertTrue(backend.requests().contains("/login/config"));
        // Glide really fetches the config's image under Robolectric (HTTP on its own executor)
        TestBackend.await(() -> ((ImageView) login.findViewById(R.id.iv_bg)).getDrawable() != null);
        assertTrue(backend.requests().contains("/images/login.png"));
        click(R.id.iv_phone);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SmsOptionDialog && dialog.isShowing());
        dialog.findViewById(R.id.phone_login).performClick();
        assertTrue(shown(R.id.container_linearLayout) && !shown(R.id.sms_login_container)); // phone mode
        click(R.id.iv_phone);
        dialog.findViewById(R.id.sms_login).performClick(); // clears the account fields: queues 1280
        dropButtonStyleMessages();
        assertTrue(shown(R.id.sms_login_container) && !shown(R.id.container_linearLayout)); // SMS mode
        requestCode("13800000000"); // a phone the backend knows: the form stays on the SMS code with its number
        assertTrue(shown(R.id.sms_login_container) && text(R.id.et_phone).equals(phone));
        assertEquals(login.getString(R.string.login), text(R.id.bv_view));
        type(R.id.et_varify, backend.smsCodeFor(phone));
        click(R.id.bv_view);
        TestBackend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginNextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(login.getString(R.string.txt_resend), text(R.id.tv_get_verify)); // login stops the countdown
        click(R.id.tv_forget);
        ResetActivity reset = start(ResetActivity.class, shadowOf(login).getNextStartedActivity());
        ((TextView) reset.findViewById(R.id.et_phone)).setText(phone); // ResetActivity has no text watchers
        ((TextView) reset.findViewById(R.id.et_password)).setText("n3w-Secret");
        reset.findViewById(R.id.btn_confirm).performClick();
        TestBackend.await(reset::isFinishing);
        assertTrue(backend.requests().contains("/password/set"));
        LoginNextActivity loginNext = start(LoginNextActivity.class, next);
        login.onBackPressed(); // back finishes all
        assertTrue(login.isFinishing() && loginNext.isFinishing());
    }

    @Test
    public void getCodeNeedsElevenDigits() throws Exception {
        int asked = sent("/login/sms/code");
        click(R.id.tv_get_verify); // empty phone: nothing typed yet
        assertEquals(1, ShadowToast.shownToastCount());
        type(R.id.et_phone, "1380000000");
        click(R.id.tv_get_verify);
        assertEquals(2, ShadowToast.shownToastCount());
        Thread.sleep(300); // time enough for a request that should not exist
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, sent("/login/sms/code"));
        assertEquals(login.getString(R.string.get_varify_code), text(R.id.tv_get_verify));
    }

    @Test
    public void wrongCodeToastsTheServersRefusal() throws Exception {
        requestCode(newPhone()); // a phone new to the backend turns the form into the SMS register form
        assertEquals(login.getString(R.string.login_register), text(R.id.bv_view));
        int tried = sent("/login/sms");
        type(R.id.et_varify, "00000"); // never issued: the backend issues six digits
        click(R.id.bv_view);
        TestBackend.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(tried + 1, sent("/login/sms"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void countdownEndsAndOffersResend() throws Exception {
        requestCode(newPhone());
        // The countdown is a java.util.Timer on a real thread (Robolectric's clock can't drive it); rather than
        // wait 90 s, skip the elapsed seconds: with one left, the real timer's next tick takes the end branch.
        ReflectionHelpers.setField(login, "countdown", 1);
        TestBackend.await(() -> text(R.id.tv_get_verify).equals(login.getString(R.string.txt_resend)));
        Thread.sleep(1500); // the timer was cancelled: no later tick changes the text
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.txt_resend), text(R.id.tv_get_verify));
        assertEquals(90, (int) ReflectionHelpers.getField(login, "countdown"));
    }

    private static String newPhone() { return String.format("137%08d", ++phones); }

    private void requestCode(String number) throws Exception {
        phone = number;
        type(R.id.et_phone, phone);
        click(R.id.tv_get_verify);
        // the answer may switch the form (its field changes queue 1280 too): step the looper, dropping those
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!text(R.id.tv_get_verify).startsWith(login.getString(R.string.txt_resend)) && System.currentTimeMillis() < end) {
            dropButtonStyleMessages();
            if (main.isIdle()) Thread.sleep(20); else main.runOneTask();
        }
        assertTrue(text(R.id.tv_get_verify).startsWith(login.getString(R.string.txt_resend)));
        assertNotNull(backend.smsCodeFor(phone));
    }

    /** Each text change queues LoginHandler message 1280: it restyles the login button with Color.parseColor of
     * a hidden colour, whose hidden (empty) string can't be parsed, so it throws when the main looper runs it.
     * The test drops those queued messages before anything idles the looper: PAUSED mode allows no peek into
     * the queue, so the activity's own LoginHandler (the static field) removes its 1280s; all else stays. */
    private void type(int id, String value) {
        ((TextView) login.findViewById(id)).setText(value);
        dropButtonStyleMessages();
    }

    private static void dropButtonStyleMessages() {
        ReflectionHelpers.<Handler>getStaticField(LoginActivityNew.class, "handler").removeMessages(1280);
    }

    private void click(int id) { login.findViewById(id).performClick(); }
    private boolean shown(int id) { return login.findViewById(id).getVisibility() == View.VISIBLE; }
    private String text(int id) { return ((TextView) login.findViewById(id)).getText().toString(); }
    private int sent(String path) { return Collections.frequency(backend.requests(), path); }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        controllers.add(Robolectric.buildActivity(type, intent).setup());
        return type.cast(controllers.get(controllers.size() - 1).get());
    }
}
