/*
 * Robolectric tests that drive the account screens against the API server from stub.server, which
 * is started before each test and stopped after it. Each test builds real activities, types into
 * their fields and clicks through them. It then judges the outcome only from what the app shows or
 * starts: toasts, view text, dialogs and started intents. Replies arrive asynchronously, so each
 * wait goes through await, which idles the main looper until a condition holds. Password changes
 * are confirmed by logging in again through LoginActivity.
 */
package com.solrinor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinor.activity.camera.CameraSettingsActivity;
import com.solrinor.activity.camera.UserAccountActivity;
import com.solrinor.activity.login.AuthCodeActivity;
import com.solrinor.activity.login.AuthCodeEmailActivity;
import com.solrinor.activity.login.ForgetPassActivity;
import com.solrinor.activity.login.LoginActivity;
import com.solrinor.activity.login.ResetPassActivity;
import com.solrinor.activity.mine.ChangePassActivity;
import com.solrinor.activity.mine.PsdQuestionActivity;
import com.solrinor.activity.mine.SafetyCenterActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.server.ApiServer;

/** Forgot / reset / change password, security questions and the safety center against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    @Test
    public void forgotPasswordByQuestionsAndByMailThenNewPasswordLogsIn() throws Exception {
        // An unknown account is tried first, then an account without questions. Each must stop on
        // its own toast before the chooser path is tried.
        forget("nobody");
        awaitToast(R.string.forgot_pass_name_none);
        forget("bob");
        awaitToast(R.string.forgot_pass_no_question);

        // alice has questions and a mail: the chooser, then the questions.
        ForgetPassActivity forget = forget("alice");
        // The chooser appears only after the server replies, so its visibility is polled rather
        // than asserted.
        await(() -> forget.findViewById(R.id.ll_mode).getVisibility() == View.VISIBLE);
        click(forget, R.id.rlQuestion);
        AuthCodeActivity auth = next(forget, AuthCodeActivity.class);
        assertEquals(auth.getString(R.string.psd_question_2_3), text(auth, R.id.question_2_tv));
        type(auth, R.id.answer_1_edt, "rex");
        type(auth, R.id.answer_2_edt, "rome");
        click(auth, R.id.btnNext);
        // A wrong second answer must give the error toast and keep the screen open. Only that
        // answer is retyped before the retry.
        awaitToast(R.string.psd_question_answer_error);
        type(auth, R.id.answer_2_edt, "paris");
        click(auth, R.id.btnNext);
        resetTo(auth, "newpass1");
        // Robolectric does not deliver activity results on its own, so a RESULT_OK is fed to
        // forget by hand, after which forget must finish.
        shadowOf(forget).receiveResult(shadowOf(forget).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(forget.isFinishing());
        // Logging in with the new password shows the reset reached the server.
        assertEquals("OK", login("alice", "newpass1"));

        // The mail way: the code sent to alice's address.
        ForgetPassActivity again = forget("alice");
        await(() -> again.findViewById(R.id.ll_mode).getVisibility() == View.VISIBLE);
        click(again, R.id.rlEmail);
        AuthCodeEmailActivity mail = next(again, AuthCodeEmailActivity.class);
        // The mail field arrives filled with the account's address from the server reply.
        assertEquals("alice@example.com", text(mail, R.id.edt_mail));
        click(mail, R.id.btnGetCode);
        awaitToast(R.string.acc_code_sent);
        // ApiServer.lastCode reads the code the server generated for this account, so the test
        // never has to guess it.
        type(mail, R.id.edt_code, ApiServer.lastCode("alice"));
        click(mail, R.id.btnNext);
        resetTo(mail, "newpass2");
        // The password set by the question path must now be refused.
        assertEquals("ERRORPSD", login("alice", "newpass1"));
        assertEquals("OK", login("alice", "newpass2"));
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        // Logging in first makes the screen act for a signed-in account.
        login("alice", "alice123");
        ChangePassActivity change = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
        type(change, R.id.edPassword_old, "wrong");
        type(change, R.id.edPassword_new_01, "alice456");
        type(change, R.id.edPassword_new_02, "alice456");
        click(change, R.id.btn_initPassword);
        awaitToast(R.string.login_psd_error);
        // A wrong old password leaves the screen open for another try.
        assertFalse(change.isFinishing());

        // Only the old password is retyped; both new-password fields keep their text from the
        // first attempt.
        type(change, R.id.edPassword_old, "alice123");
        click(change, R.id.btn_initPassword);
        awaitToast(R.string.set_succeed);
        assertTrue(change.isFinishing());
        // Within the session, the camera's shared-users prompt takes the new password only.
        Map<String, String> map = new HashMap<>();
        map.put("uid", "alice");
        // The account's first camera is fetched directly through HttpRequest, so the settings
        // screen can be opened with the extra it reads.
        DeviceInfoBean camera = HttpRequest.httpYWRequest(change, "devList.do", map).getResult().get(0);
        Bundle b = new Bundle();
        b.putSerializable("camera", camera);
        CameraSettingsActivity hub = Robolectric.buildActivity(CameraSettingsActivity.class, new Intent().putExtras(b)).setup().get();
        // The order matters. The old password is tried first and must give the error toast. Then
        // the new one passes and starts the users screen that is checked below.
        for (String pass : new String[] {"alice123", "alice456"}) {
            click(hub, R.id.rlAccount);
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name_edt)).setText(pass);
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            // The comparison is true only when the latest toast is the password error, which must
            // happen for the old password alone.
            assertEquals(pass.equals("alice123"), change.getString(R.string.login_psd_error).equals(ShadowToast.getTextOfLatestToast()));
        }
        // Confirms that the new password opened UserAccountActivity from the settings screen.
        next(hub, UserAccountActivity.class);
        assertEquals("ERRORPSD", login("alice", "alice123"));
        assertEquals("OK", login("alice", "alice456"));
    }

    @Test
    public void securityQuestionsAreSetCheckedAndUpdated() throws Exception {
        login("bob", "bob12345");
        PsdQuestionActivity set = Robolectric.buildActivity(PsdQuestionActivity.class).setup().get();
        // The stored list asserted below, [3, 8], is what these two picks must produce.
        choose(set, R.id.question_1_LL, R.id.question_03_tv);
        choose(set, R.id.question_2_LL, R.id.question_02_tv);
        // Setting questions asks for confirmation, hence true.
        submit(set, "blue", "lima", true);
        awaitToast(R.string.psd_question_commit_question_succeed);
        assertEquals("[3, 8]", questions(login("bob", "bob12345")));

        PsdQuestionActivity check = Robolectric.buildActivity(PsdQuestionActivity.class).setup().get();
        assertEquals(check.getString(R.string.psd_question_2_2), text(check, R.id.question_2_tv));
        // cb_reset is ticked before the answers are checked. The check itself needs no
        // confirmation, hence false.
        click(check, R.id.cb_reset);
        submit(check, "blue", "rome", false);
        // A wrong check answer is shown in tip_tv rather than as a toast, so the text view is
        // polled.
        await(() -> check.getString(R.string.psd_question_answer_error).equals(text(check, R.id.tip_tv)));
        submit(check, "blue", "lima", false);
        awaitToast(R.string.psd_question_check_question_succeed);
        // After a correct check, the submit button takes a new label, which shows the screen now
        // accepts new questions.
        assertEquals(check.getString(R.string.psd_question_title_1), text(check, R.id.btnQuestSubmit));
        choose(check, R.id.question_1_LL, R.id.question_06_tv);
        choose(check, R.id.question_2_LL, R.id.question_01_tv);
        submit(check, "oslo", "tom", true);
        awaitToast(R.string.psd_question_modify_succeed);
        // The screen finishes after a delay, so the looper is advanced 1.5 s before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(check.isFinishing());
        // questions() reads the list from UserInfoBean after this fresh login.
        assertEquals("[6, 7]", questions(login("bob", "bob12345")));
    }

    @Test
    public void safetyCenterShowsTheMailAndOpensItsScreens() throws Exception {
        login("alice", "alice123");
        SafetyCenterActivity safety = Robolectric.buildActivity(SafetyCenterActivity.class).setup().get();
        assertEquals("alice@example.com", text(safety, R.id.tv_mail));
        // Each row must start its own screen. next also asserts the class of the activity that was
        // started.
        click(safety, R.id.rlChangePass);
        next(safety, ChangePassActivity.class);
        click(safety, R.id.rlQuestion);
        next(safety, PsdQuestionActivity.class);
        click(safety, R.id.rlEmail);

        // Binding a new address: a wrong code is refused, the mailed one binds it.
        AuthCodeEmailActivity bind = next(safety, AuthCodeEmailActivity.class);
        type(bind, R.id.edt_mail, "al@example.org");
        click(bind, R.id.btnGetCode);
        awaitToast(R.string.acc_code_sent);
        // A wrong code must be refused with acc_code_error while the screen stays open.
        type(bind, R.id.edt_code, "x");
        click(bind, R.id.btnNext);
        awaitToast(R.string.acc_code_error);
        type(bind, R.id.edt_code, ApiServer.lastCode("alice"));
        click(bind, R.id.btnNext);
        awaitToast(R.string.set_succeed);
        assertTrue(bind.isFinishing());
        // A fresh login and a fresh safety screen show the address the server now holds.
        login("alice", "alice123");
        assertEquals("al@example.org", text(Robolectric.buildActivity(SafetyCenterActivity.class).setup().get(), R.id.tv_mail));
    }

    /** A fresh forgot-password screen with the account typed and the button pressed. */
    private static ForgetPassActivity forget(String name) {
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        type(forget, R.id.edUserName, name);
        click(forget, R.id.btnResetPass);
        return forget;
    }

    /** The new password on the ResetPassActivity that auth opened; both close with RESULT_OK once it is set. */
    private static void resetTo(Activity auth, String pass) throws Exception {
        // The reset screen is built from the intent auth started, so its extras carry the account
        // name checked next.
        Intent i = await(() -> shadowOf(auth).getNextStartedActivity());
        ResetPassActivity reset = Robolectric.buildActivity(ResetPassActivity.class, i).setup().get();
        assertTrue(text(reset, R.id.tv_register_tip).contains("alice"));
        type(reset, R.id.edPassword, pass);
        type(reset, R.id.edPassword_02, pass);
        click(reset, R.id.btnRegister);
        awaitToast(R.string.set_succeed);
        // The reset screen finishes some time after the success toast, so the looper is advanced 2
        // s first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(reset.isFinishing());
        // Reset's own result code is passed back to auth by hand, and auth must then finish.
        shadowOf(auth).receiveResult(i, shadowOf(reset).getResultCode(), null);
        assertTrue(auth.isFinishing());
    }

    /** Opens a question row's list and picks an option. */
    private static void choose(Activity a, int row, int option) {
        a.findViewById(row).performClick();
        // The latest dialog is the option list the row click has just opened.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    /** Types both answers and presses the button; set and update ask for a confirmation first. */
    private static void submit(Activity a, String answer1, String answer2, boolean confirm) {
        type(a, R.id.answer_1_edt, answer1);
        type(a, R.id.answer_2_edt, answer2);
        click(a, R.id.btnQuestSubmit);
        if (confirm) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        }
    }

    /** Logs in through LoginActivity; "OK" when it opens the home screen, else the error it shows. */
    private String login(String name, String pass) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edUserName, name);
        type(login, R.id.edPassword, pass);
        ShadowToast.reset();
        click(login, R.id.btnLogin);
        String wrong = login.getString(R.string.login_psd_error);
        // Polls until either the home screen is started (OK) or the password-error toast shows
        // (ERRORPSD). Any other outcome keeps returning null until await times out.
        return await(() -> shadowOf(login).getNextStartedActivity() != null ? "OK"
                : wrong.equals(ShadowToast.getTextOfLatestToast()) ? "ERRORPSD" : null);
    }

    private static String questions(String loginStatus) {
        // Fails at once if the login did not succeed, so a list left by an earlier login is never
        // read.
        assertEquals("OK", loginStatus);
        StringBuilder sb = new StringBuilder();
        // Joins the stored question numbers; for example, questions 3 and 8 give "[3, 8]".
        for (int i = 0; i < UserInfoBean.getInstance().getSecurityQuestionBeanList().size(); i++) {
            sb.append(i == 0 ? "" : ", ").append(UserInfoBean.getInstance().getSecurityQuestionBeanList().get(i).getQuestion());
        }
        return "[" + sb + "]";
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        // The toast log is cleared first, so awaitToast only matches a toast caused by this click.
        ShadowToast.reset();
        // Refuses a view that is not clickable, because performClick would still fire on it.
        assertTrue("a user can't press it", a.findViewById(id).isClickable());
        a.findViewById(id).performClick();
    }

    /** The screen a started, built from its intent. */
    private static <T extends Activity> T next(Activity a, Class<T> type) throws Exception {
        Intent i = await(() -> shadowOf(a).getNextStartedActivity());
        // Checking the started class makes a wrong target fail here rather than when the activity
        // is built.
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    private static void awaitToast(int res) throws Exception {
        String s = org.robolectric.RuntimeEnvironment.getApplication().getString(res);
        await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper until the stand-in's reply makes c non-null (and not false). */
    private static <T> T await(Callable<T> c) throws Exception {
        // Polls for up to 20 s, idling the main looper every 10 ms so that posted replies get
        // handled.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = c.call();
            // A Boolean result counts only when true, so one helper serves both plain conditions
            // and value lookups.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
        }
        // The last toast goes into the message to show where the flow stopped.
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
