package com.elritra.ailove;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.v1.activity.LoginActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.signal.jinbei1317.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.netty.channel.Channel;

import standin.server.StandInServers;

/** Base of the job tests: fresh stand-in servers for each class, the app started from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void servers() {
        StandInServers.stop();
        StandInServers.start();
    }

    /**
     * Renews what outlives a test in this JVM (each class has its own): the first commit's two services
     * keep the DaoSession of the application that first used them, the connection would log in again as
     * the last test's user, sticky events stay, and so do the LiveData bus's channels (a value posted
     * as a test ended would hold back every later post on its channel).
     */
    @Before
    public void freshState() throws Exception {
        freshServices();
        ReflectionHelpers.setField(ClientManager.getClient(), "authUser", null);
        Channel channel = ReflectionHelpers.getField(ClientManager.getClient(), "channel");
        if (channel != null) {
            channel.close().sync();
        }
        EventBus.getDefault().removeAllStickyEvents();
        ReflectionHelpers.<Map<?, ?>>getField(LiveDataBus.get(), "bus").clear();
    }

    public static void freshServices() {
        ReflectionHelpers.setStaticField(MGroupMemberService.class, "service", new MGroupMemberService());
        ReflectionHelpers.setStaticField(MMessageService.class, "service", new MMessageService());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets background work and the main looper run until the condition holds (10 s at most); the
     * looper's clock moves with the time waited, so the app's delayed tasks (a scroll) run too.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for `from` to start an activity of the given class and creates it from that intent. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    /** The text of the TextView with the given id under a view (a list row, a window). */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with the given id on the activity's screen. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Types the account and password on the launcher screen and taps the login button. */
    public static LoginActivity typeLogin(String account, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.activity_login_et_login_name)).setText(account);
        ((EditText) a.findViewById(R.id.activity_login_et_login_pass)).setText(password);
        a.findViewById(R.id.activity_login_btn_enter).performClick();
        return a;
    }

    /** Types a text in a chat's input panel and taps send. */
    public static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_emotion_input)).setText(text);
        chat.findViewById(R.id.btn_emotion_send).performClick();
    }

    /** Logs in through the launcher screen (seed accounts: alice, bob, carol; password 123456). */
    public static MainActivity login(String account) {
        return next(typeLogin(account, "123456"), MainActivity.class);
    }
}
