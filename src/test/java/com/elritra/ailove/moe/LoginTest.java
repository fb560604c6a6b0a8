/*
 * Drives LoginActivity against StandInServers through login, registration and phone-code
 * verification. startedMain takes started intents until one targets MainActivity or none are left.
 * registerMode builds a fresh launcher screen and toggles it to register mode with empty fields.
 * Bad register names are rejected with a toast read right after idle(), and the server holds no
 * such accounts afterwards, while a taken name shows the server's own message. The phone-code test
 * reads the issued code from the server by message id and first verifies a code that is sure to
 * differ from it.
 */
package com.elritra.ailove.moe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elritra.ailove.AppTest;
import com.elritra.ailove.v1.activity.LoginActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.elritra.ailove.v1.presenter.LoginPresenter;
import com.signal.jinbei1317.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServers;

/** J2 login, J3 register and J4 phone code, from the launcher screen against the stand-in servers. */
public class LoginTest extends AppTest {

    private static void waitForToast(String text) {
        // Server replies arrive asynchronously, so the latest toast is polled instead of read
        // once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean startedMain(LoginActivity a) {
        // Each call consumes one intent; the loop returns at the first MainActivity match, leaving
        // any later intents queued.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private static EditText field(LoginActivity a, int id) {
        return a.findViewById(id);
    }

    /** Opens the launcher screen and switches it to register mode with "立即注册". */
    private static LoginActivity registerMode() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView switchButton = a.findViewById(R.id.activity_switch_btn_enter);
        assertEquals("立即注册", switchButton.getText().toString());
        switchButton.performClick();
        idle();
        assertEquals("注册", ((TextView) a.findViewById(R.id.activity_login_btn_enter)).getText().toString());
        // Switching modes leaves the name field empty.
        assertEquals("", field(a, R.id.activity_login_et_login_name).getText().toString());
        return a;
    }

    private static void typeRegister(LoginActivity a, String name, String password) {
        field(a, R.id.activity_login_et_login_name).setText(name);
        field(a, R.id.activity_login_et_login_pass).setText(password);
        a.findViewById(R.id.activity_login_btn_enter).performClick();
        // idle() runs the posted work, so a local validation toast is already set when the caller
        // reads it.
        idle();
    }

    @Test
    public void wrongPasswordShowsTheServersMessageThenLoginOpensMainAndNextLaunchPrefills() {
        // A wrong password keeps the launcher screen open and starts no main screen.
        LoginActivity a = typeLogin("alice", "654321");
        waitForToast("账号或密码错误");
        assertFalse(a.isFinishing());
        assertFalse(startedMain(a));

        login("alice");
        // A new launcher screen prefills the name from the last successful login.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("alice", field(again, R.id.activity_login_et_login_name).getText().toString());
    }

    @Test
    public void registerThenLogsInWithTheNewAccount() {
        LoginActivity a = registerMode();
        typeRegister(a, "小明2024", "abc123");
        waitForToast("注册成功");
        next(a, MainActivity.class);
        assertTrue(StandInServers.hasAccount("小明2024"));
    }

    @Test
    public void registerChecksSendNothingAndATakenNameShowsTheServersMessage() {
        LoginActivity a = registerMode();
        // A name that looks like a phone number, and one with a space, are each rejected with a
        // toast read right away.
        typeRegister(a, "13800138000", "123456");
        assertEquals("用户名不允许为手机号", ShadowToast.getTextOfLatestToast());
        typeRegister(a, "xiao ming", "123456");
        assertEquals("用户名只能包含中文英文数字", ShadowToast.getTextOfLatestToast());

        typeRegister(a, "bob", "123456");
        waitForToast("用户名已存在");
        assertFalse(StandInServers.hasAccount("13800138000"));
        assertFalse(StandInServers.hasAccount("xiao ming"));
        assertFalse(startedMain(a));
    }

    @Test
    public void phoneCodeIsIssuedAndOnlyTheIssuedCodeVerifies() {
        LoginActivity a = registerMode();
        field(a, R.id.activity_login_et_login_name).setText("小红");
        field(a, R.id.activity_login_et_login_pass).setText("123456");
        field(a, R.id.activity_login_et_login_phone).setText("13900139000");
        TextView send = a.findViewById(R.id.tv_btn_send_code_easy_regist);
        send.performClick();
        waitFor(() -> !send.isEnabled());
        // The private msgId field is read by reflection and used to ask StandInServers for the
        // code it issued.
        String msgId = ReflectionHelpers.getField(a, "msgId");
        String code = StandInServers.phoneCode(msgId);

        LoginPresenter presenter = ReflectionHelpers.getField(a, "mPresenter");
        // The wrong code is picked to differ from the issued one: "111111" if the issued code is
        // "000000", otherwise "000000". E.g. an issued "482913" leads to sending "000000".
        presenter.verifyCode(msgId, "", code.equals("000000") ? "111111" : "000000");
        waitForToast("验证码错误");
        presenter.verifyCode(msgId, "", code);
        // A verified code goes on to register() and logs in.
        waitForToast("注册成功");
        next(a, MainActivity.class);
    }
}
