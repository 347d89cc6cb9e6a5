/*
 * Drives the account screens end to end under Robolectric against StandInServers, which are
 * started once for the class. Each test waits for ConnectionManager to report a connection, builds
 * a screen, fills fields and clicks. It then waits for a toast, a finishing activity or a login
 * broadcast before checking the password the server stores and the values in AccountPrefs. Screens
 * opened by a click are read from the shadow application's queue of started activities and built
 * from that intent, so navigation is checked too. The helpers at the end handle typing, code
 * requests, toast waits and the login broadcast.
 */
package juejin.android.todesk.activity;

import static testing.MainLooper.waitFor;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import juejin.android.todesk.R;
import juejin.android.todesk.config.AccountPrefs;
import juejin.android.todesk.config.AppConstants;
import juejin.android.todesk.connection.ConnectionManager;
import stubs.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in from LoginActivity (with auto login), forgot password: the screens against the stand-in center. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // One start serves every test in the class; accounts added by one test stay on the server
        // for the later ones.
        StandInServers.start();
    }

    @Test
    public void registerByPhoneFromTheLoginForm() throws Exception {
        waitFor(ConnectionManager::isConnected);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.toRegister).performClick();
        ToRegisterActivity choose = started(ToRegisterActivity.class);
        choose.findViewById(R.id.register_phone).performClick();
        // Choosing phone registration finishes the chooser screen as it opens RegisterActivity.
        assertTrue(choose.isFinishing());
        RegisterActivity register = started(RegisterActivity.class);

        TextView protocol = register.findViewById(R.id.user_protocol);
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
        assertEquals(ProtocolActivity.class.getName(), nextStarted().getComponent().getClassName());

        TextView getCode = askCode(register, "13900000011");
        assertFalse(getCode.isEnabled());
        // Right after a code request the button is disabled and shows the countdown text formatted
        // with 60.
        assertEquals(register.getString(R.string.regain_phone_code, 60), getCode.getText().toString());
        // StandInServers.phoneCode returns the code issued for this account, so the form receives
        // a code that matches.
        fill(register, R.id.phone_code, StandInServers.phoneCode("13900000011"));
        fill(register, R.id.password, "secret11");
        fill(register, R.id.password_again, "secret11");
        fill(register, R.id.nickname, "小张");
        ((CheckBox) register.findViewById(R.id.cb_protocol)).setChecked(true);
        register.findViewById(R.id.register).performClick();
        // The test waits for the register screen to finish before looking at the results.
        waitFor(register::isFinishing);
        assertToast(register.getString(R.string.register_success));
        // Success is checked on both sides: the server holds the new password, and AccountPrefs
        // holds the phone, password and nickname.
        assertEquals("secret11", StandInServers.password("13900000011"));
        assertEquals("13900000011", AccountPrefs.getPhone());
        assertEquals("secret11", AccountPrefs.getPassword());
        assertEquals("小张", AccountPrefs.getNickname());

        // Moving the looper clock on by 60 seconds runs the countdown out; the button is then
        // enabled again with its original text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        assertEquals(register.getString(R.string.get_phone_code), getCode.getText().toString());
    }

    @Test
    public void registerRefusesAShortPasswordAndAWrongCode() throws Exception {
        waitFor(ConnectionManager::isConnected);
        // Login_Type false opens the register screen for a mailbox account instead of a phone
        // number.
        Intent mailbox = new Intent().putExtra("Login_Type", false);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, mailbox).setup().get();
        askCode(register, "zhang@example.com");
        fill(register, R.id.phone_code, "wrong");
        fill(register, R.id.password, "12345");
        fill(register, R.id.password_again, "12345");
        fill(register, R.id.nickname, "张");
        ((CheckBox) register.findViewById(R.id.cb_protocol)).setChecked(true);
        // With a five-character password the attempt ends in the req_password toast; with six
        // characters it gets as far as the code check and fails there.
        register.findViewById(R.id.register).performClick();
        assertToast(register.getString(R.string.req_password));

        fill(register, R.id.password, "123456");
        fill(register, R.id.password_again, "123456");
        register.findViewById(R.id.register).performClick();
        assertToast("验证码错误");
        assertFalse(register.isFinishing());
        // No password is stored for the mailbox account, so no account was created.
        assertEquals(null, StandInServers.password("zhang@example.com"));
    }

    @Test
    public void loginActivityWithAutoLoginThenTheNextStartLogsInByItself() throws Exception {
        // The account exists on the server before the login screen opens.
        StandInServers.addAccount("wang@example.com", "secret12", "小王");
        waitFor(ConnectionManager::isConnected);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(((CheckBox) login.findViewById(R.id.login_type)).isChecked()); // mailbox mode
        fill(login, R.id.phone, "wang@example.com");
        fill(login, R.id.password, "wrongpw");
        login.findViewById(R.id.login).performClick();
        // A wrong password leaves the login screen open with the error toast.
        assertToast("账号或密码错误");
        assertFalse(login.isFinishing());

        // Clicking the autoLogin view toggles the cb_autoLogin checkbox.
        login.findViewById(R.id.autoLogin).performClick();
        assertTrue(((CheckBox) login.findViewById(R.id.cb_autoLogin)).isChecked());
        fill(login, R.id.password, "secret12");
        // The receiver is registered before the click, so the broadcast sent on a successful login
        // cannot be missed.
        AtomicBoolean loggedIn = listenForLogin();
        login.findViewById(R.id.login).performClick();
        // The screen finishing and the broadcast are separate events, so the wait needs both.
        waitFor(() -> login.isFinishing() && loggedIn.get());
        assertToast(login.getString(R.string.login_success));
        assertTrue(AccountPrefs.isLoggedIn());
        assertEquals("小王", AccountPrefs.getNickname());

        // The next start: the center link comes up again and, with auto login on, logs the user in.
        AtomicBoolean again = listenForLogin();
        StandInServers.dropCenterLinks();
        waitFor(again::get);
        assertTrue(AccountPrefs.isAutoLogin());
    }

    @Test
    public void forgotPasswordThenLoginWithTheNewOne() throws Exception {
        StandInServers.addAccount("13900000013", "oldpass13", "老李");
        waitFor(ConnectionManager::isConnected);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clicking login_type switches the form to phone mode to match the phone-number account.
        login.findViewById(R.id.login_type).performClick(); // phone mode
        login.findViewById(R.id.forgetPassword).performClick();
        ForgetPasswordActivity forget = started(ForgetPasswordActivity.class);
        askCode(forget, "13900000013");
        fill(forget, R.id.phone_code, StandInServers.phoneCode("13900000013"));
        fill(forget, R.id.password, "newpass13");
        fill(forget, R.id.password_confirm, "newpass13");
        forget.findViewById(R.id.complete).performClick();
        waitFor(forget::isFinishing);
        assertToast(forget.getString(R.string.reset_success));
        assertEquals("newpass13", StandInServers.password("13900000013"));
        // The reset changes both the server password and the one kept in AccountPrefs.
        assertEquals("newpass13", AccountPrefs.getPassword());

        // The login screen from before is still open and logs in with the new password; the
        // returned nickname shows which account came back.
        fill(login, R.id.phone, "13900000013");
        fill(login, R.id.password, "newpass13");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertEquals("老李", AccountPrefs.getNickname());
    }

    /** Without a network, "get code" says so on both screens instead of counting down in silence. */
    @Test
    public void codeRequestWithoutNetworkSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network, ConnectivityManager reports no connection to the screens.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Class<? extends Activity> type : Arrays.asList(RegisterActivity.class, ForgetPasswordActivity.class)) {
            // Both screens are opened with Login_Type true, phone mode, and go through the same
            // check.
            Activity screen = Robolectric.buildActivity(type, new Intent().putExtra("Login_Type", true)).setup().get();
            // The toast record is cleared for each screen, so a toast from the previous screen
            // cannot satisfy the check.
            ShadowToast.reset();
            fill(screen, R.id.phone, "13900000014");
            screen.findViewById(R.id.get_phone_code).performClick();
            assertToast(app.getString(R.string.network_error));
        }
    }

    /** Types the account, taps "get code" and waits for phone_code_sent; returns the button. */
    private static TextView askCode(Activity screen, String account) throws InterruptedException {
        fill(screen, R.id.phone, account);
        TextView getCode = screen.findViewById(R.id.get_phone_code);
        getCode.performClick();
        // The latest toast being phone_code_sent shows the code request was accepted.
        waitFor(() -> screen.getString(R.string.phone_code_sent).equals(ShadowToast.getTextOfLatestToast()));
        return getCode;
    }

    private static AtomicBoolean listenForLogin() {
        AtomicBoolean received = new AtomicBoolean();
        // Any broadcast on userLoginStatusAction sets the flag; the intent's contents are not
        // examined.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.set(true);
            }
        }, new IntentFilter(AppConstants.userLoginStatusAction));
        return received;
    }

    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity takes the most recent start request and returns it, or null if
        // none is queued.
        return shadowOf(app).getNextStartedActivity();
    }

    private static <T extends Activity> T started(Class<T> type) {
        Intent intent = nextStarted();
        // The started intent must name the expected class; the activity is then built from that
        // same intent, so its extras reach the new screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void assertToast(String text) throws InterruptedException {
        // Only the latest toast counts: once another toast follows, an earlier one with the same
        // text no longer matches.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

}
