/*
 * Starts the app's launcher activity under Robolectric with native graphics and checks four
 * things: the application's setup, the login screen's first layout, the rule that enables the
 * login button, and the failure toasts of the two third-party sign-ins. Each test builds its own
 * LoginActivity through start(), which drains the main looper so work posted during setup has run
 * before any assertion. The first test also draws the whole screen into a bitmap and writes it as
 * a PNG file for inspection.
 */
package com.elritra.ailove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.elritra.ailove.v1.activity.LoginActivity;
import com.signal.jinbei1317.R;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J1 start and J5 third-party sign-in, from the app's own start (README's start command runs this); AppTest
 * starts the stand-in servers first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    /**
     * setup() takes the activity through create, start, resume and visible; idling afterwards runs
     * whatever those steps posted to the main looper.
     */
    private LoginActivity start() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return c.get();
    }

    @Test
    public void startCreatesTheAppAndOpensTheLoginScreen() throws Exception {
        // The cast requires the application to be the app's own class, and the static field must
        // hold that same instance.
        MOEApplication app = (MOEApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MOEApplication.application);
        assertNotNull(app.getDaoSession());
        assertNotNull(MOEApplication.mWxApi);
        // The id is written to the default MMKV store during application start; a missing value
        // fails here.
        String ccid = MMKV.defaultMMKV().getString("ccid", null);
        assertNotNull(ccid);
        app.onCreate(); // a second launch keeps the id
        assertEquals(ccid, MMKV.defaultMMKV().getString("ccid", null));
        // Application start installs the app's own handler as the JVM-wide default for uncaught
        // exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof com.elritra.ailove.moe.www.MoeUncauthtException);

        LoginActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_login_iv_logo).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_login_iv_wechat).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.activity_login_iv_qq).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.activity_login_et_login_phone).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.activity_login_et_login_code).getVisibility());

        View root = a.getWindow().getDecorView();
        // The size comes from the laid-out decor view; NATIVE graphics mode makes draw produce
        // real pixels instead of a recorded description.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void loginButtonIsEnabledOnlyWhileAccountAndPasswordAreFilled() {
        LoginActivity a = start();
        EditText name = a.findViewById(R.id.activity_login_et_login_name);
        EditText pass = a.findViewById(R.id.activity_login_et_login_pass);
        View enter = a.findViewById(R.id.activity_login_btn_enter);
        // Trace: both fields empty, disabled; account only, disabled; both filled, enabled;
        // account set to blanks, disabled again, so a blank account counts as empty.
        assertFalse(enter.isEnabled());
        name.setText("alice");
        assertFalse(enter.isEnabled());
        pass.setText("123456");
        assertTrue(enter.isEnabled());
        name.setText("  ");
        assertFalse(enter.isEnabled());
    }

    @Test
    public void thirdPartySignInWithoutTheClientsFails() {
        LoginActivity a = start();
        // No WeChat client is installed in the Robolectric environment, so the tap only raises the
        // app's not-installed toast.
        a.findViewById(R.id.activity_login_iv_wechat).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.activity_login_iv_qq).performClick();
        // Runs the work posted by the tap before the result is delivered.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The QQ result comes back under request code 11101; without data it fails.
        shadowOf(a).callOnActivityResult(11101, android.app.Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getTextOfLatestToast reads only the newest toast, so this shows the QQ failure toast
        // came after the WeChat one.
        assertEquals("QQ 登录授权失败", ShadowToast.getTextOfLatestToast());
    }
}
