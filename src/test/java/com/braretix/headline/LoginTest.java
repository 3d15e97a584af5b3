/*
 * Drives the SMS and password login screens as a user would, then checks UserPrefs and the toast
 * text after each step. The package-visible static helpers build the next started intent into an
 * activity after checking its class, type into plain fields and into phone fields nested in a
 * compound view, and click with a check that a listener ran. sendCode returns the code the server
 * recorded for the number, once the send button has been disabled.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.braretix.headline.utils.UserPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** SMS and password login as a user goes through them, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public StubApi api = new StubApi();

    static Intent nextStarted(Activity from) {
        // A null from reads the application's shadow, for screens started from the application
        // context.
        return from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checking the class first gives a clear failure when a click started a different screen
        // from the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void typePhone(Activity a, int field, String mobile) {
        ((EditText) a.findViewById(field).findViewById(R.id.qbbValidatorEt)).setText(mobile);
    }

    static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // here.
        assertTrue(a.findViewById(id).performClick());
    }

    private LoginActivity_ openSmsLogin() {
        SmsLoginActivity.launch(RuntimeEnvironment.getApplication());
        return open(LoginActivity_.class, nextStarted(null));
    }

    private String sendCode(LoginActivity_ login, String mobile) throws Exception {
        typePhone(login, R.id.loginQbbVEt, mobile);
        click(login, R.id.loginTimeBtn);
        // The code exists on the server first; the button then turning disabled shows that the
        // countdown has started.
        StubApi.waitFor(() -> api.server.lastSmsCode(mobile) != null);
        StubApi.waitFor(() -> !login.findViewById(R.id.loginTimeBtn).isEnabled());
        return api.server.lastSmsCode(mobile);
    }

    @Test
    public void logsInWithAnSmsCode() throws Exception {
        LoginActivity_ login = openSmsLogin();
        String code = sendCode(login, "13800000001");
        assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_auth, code);
        click(login, R.id.btn_login);
        StubApi.waitFor(login::isFinishing);

        assertTrue(UserPrefs.isLoggedIn());
        assertEquals("小雨", UserPrefs.getNickname());
        // An existing user comes back with status 4, while a new number gets 0 in
        // aNewUserGoesOnToTheStagePicker.
        assertEquals(4, UserPrefs.getStatus());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAnInvalidNumberAnEmptyCodeAndAWrongCode() throws Exception {
        LoginActivity_ login = openSmsLogin();
        // Four digits are refused on the device: the toast appears and the button stays enabled,
        // so no countdown starts.
        typePhone(login, R.id.loginQbbVEt, "1234");
        click(login, R.id.loginTimeBtn);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.loginTimeBtn).isEnabled());

        String code = sendCode(login, "13800000001");
        click(login, R.id.btn_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // Whatever the real code is, this picks one that differs from it.
        type(login, R.id.edit_auth, code.equals("111111") ? "222222" : "111111");
        click(login, R.id.btn_login);
        // The wrong-code toast arrives only after the server replies, hence the wait.
        StubApi.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserPrefs.isLoggedIn());
    }

    @Test
    public void aNonDigitTypedInThePhoneLeavesTheCursorAfterIt() {
        EditText phone = (EditText) openSmsLogin().findViewById(R.id.loginQbbVEt).findViewById(R.id.qbbValidatorEt);
        for (char c : "138 00000001".toCharArray()) {
            // Each character is inserted at the cursor, the space included. The space is dropped
            // and the cursor stays after the last digit, so the result is 11 digits in the typed
            // order.
            phone.getText().insert(phone.getSelectionStart(), String.valueOf(c));
        }
        assertEquals("13800000001", phone.getText().toString());
    }

    @Test
    public void aNewUserGoesOnToTheStagePicker() throws Exception {
        LoginActivity_ login = openSmsLogin();
        String code = sendCode(login, "13900000002");
        type(login, R.id.edit_auth, code);
        click(login, R.id.btn_login);
        StubApi.waitFor(login::isFinishing);

        // A number with no account goes on to SelectUserTypeActivity_ with status 0.
        assertEquals(SelectUserTypeActivity_.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(UserPrefs.isLoggedIn());
        assertEquals("13900000002", UserPrefs.getMobile());
        assertEquals(0, UserPrefs.getStatus());
    }

    @Test
    public void logsInWithAPasswordFromTheSmsScreen() throws Exception {
        LoginActivity_ login = openSmsLogin();
        click(login, R.id.loginPasswordTv);
        LoginByPasswordActivity_ byPassword = open(LoginByPasswordActivity_.class, nextStarted(login));

        typePhone(byPassword, R.id.loginPasswordPhone, "13800000001");
        click(byPassword, R.id.loginPasswordLoginBtn);
        // An empty password is refused with a toast before the second click types one.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(byPassword, R.id.loginPasswordPassEt, "secret1");
        click(byPassword, R.id.loginPasswordLoginBtn);
        StubApi.waitFor(byPassword::isFinishing);

        assertTrue(UserPrefs.isLoggedIn());
        assertEquals("小雨", UserPrefs.getNickname());
        assertTrue("the SMS screen closes too", login.isFinishing());
    }
}
