package com.elritra.ailove.moe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.elritra.ailove.AppTest;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.handler.HandlerExecutor;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.v1.activity.MainActivity;
import com.mysiga.lib.view.CircleTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServers;

/** J6 the connection float window; CommandFeature's timeout; HandlerExecutor's dispatch. */
public class ConnectionTest extends AppTest {

    /** Lets the float window's once-a-second poll run until it shows the text. */
    private static void waitForPoll(CircleTextView tv, String text) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return text.equals(tv.getText().toString());
        });
    }

    /** The colour of the circle the view draws. */
    private static int circleColor(CircleTextView tv) {
        Canvas canvas = new Canvas();
        tv.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        return drawn.getDrawnCircle(0).paint.getColor();
    }

    /** The float windows shown: the window manager's views that are not an activity's. */
    private static List<View> floats(Context app) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
        views.removeIf(v -> !(v instanceof CircleTextView));
        return views;
    }

    @Test
    public void floatWindowShowsWhetherTheClientIsAuthenticatedAndFollowsReconnects() {
        ShadowSettings.setCanDrawOverlays(true);
        MOEApplication app = (MOEApplication) RuntimeEnvironment.getApplication();
        assertTrue(floats(app).isEmpty());
        login("alice"); // the main screen shows it
        assertEquals(1, floats(app).size());
        CircleTextView tv = (CircleTextView) floats(app).get(0);
        waitForPoll(tv, "已连接");
        assertEquals(Color.parseColor("#006400"), circleColor(tv));

        StandInServers.stop();
        waitForPoll(tv, "正在重连..");
        assertEquals(Color.RED, circleColor(tv));
        StandInServers.start();
        waitForPoll(tv, "已连接");
        Robolectric.buildActivity(MainActivity.class).setup(); // a second main screen adds none
        assertEquals(1, floats(app).size());
    }

    @Test
    public void commandFeatureWaitsForItsResponseUntilTheTimeout() {
        CommandFeature none = new CommandFeature(new Command("ping"), 300);
        long start = System.currentTimeMillis();
        assertFalse(none.hasResponse());
        assertTrue(System.currentTimeMillis() - start >= 290);
        assertNull(none.getResponse());

        CommandFeature answered = new CommandFeature(new Command("ping"), 5000);
        Command response = new Command("ping").setParam("result", true);
        new Thread(() -> answered.complete(response)).start();
        assertTrue(answered.hasResponse());
        assertSame(response, answered.getResponse());
    }

    @Test
    public void handlerExecutorSendsResponsesAndPushesToTheirOwnHandlers() {
        List<String> seen = new ArrayList<>();
        HandlerExecutor.addResHandler("testAction", new BaseHandler() {
            @Override
            public boolean process(Command command) {
                seen.add("res " + command.getStringParam("n"));
                return true;
            }
        });
        HandlerExecutor.addHandler("testAction", new BaseHandler() {
            @Override
            public boolean process(Command command) {
                seen.add("push " + command.getStringParam("n"));
                return true;
            }
        });
        Command response = Command.parse("{\"action\":\"testAction\",\"id\":\"7\",\"res\":true,\"params\":{\"n\":\"1\"}}");
        Command push = Command.parse("{\"action\":\"testAction\",\"res\":false,\"params\":{\"n\":\"2\"}}");
        HandlerExecutor.execute(response);
        HandlerExecutor.execute(push);
        HandlerExecutor.execute(Command.parse("{\"action\":\"otherAction\",\"res\":true,\"params\":{}}"));
        HandlerExecutor.executeAsync(push);
        waitFor(() -> seen.size() == 3);
        assertEquals(List.of("res 1", "push 2", "push 2"), seen);
    }
}
