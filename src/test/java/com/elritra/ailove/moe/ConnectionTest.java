/*
 * Checks the floating connection indicator, a CircleTextView added to the window manager when the
 * main screen starts with overlay permission granted. waitForPoll advances the main looper one
 * second per round until the polled text appears. circleColor draws the view onto a canvas and
 * reads the first circle's paint from Robolectric's legacy canvas shadow. The test follows the
 * indicator from connected to reconnecting after StandInServers.stop and back after start. A
 * second MainActivity must not add another window.
 */
package com.elritra.ailove.moe;

import static org.junit.Assert.assertEquals;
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

/** J6 the connection float window. */
public class ConnectionTest extends AppTest {

    /** Lets the float window's once-a-second poll run until it shows the text. */
    private static void waitForPoll(CircleTextView tv, String text) {
        waitFor(() -> {
            // Moving the main looper's clock forward by a second each round lets one poll tick run
            // before the text is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return text.equals(tv.getText().toString());
        });
    }

    /** The colour of the circle the view draws. */
    private static int circleColor(CircleTextView tv) {
        Canvas canvas = new Canvas();
        tv.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // Index 0 is the first circle drawn onto the canvas.
        return drawn.getDrawnCircle(0).paint.getColor();
    }

    /** The float windows shown: the window manager's views that are not an activity's. */
    private static List<View> floats(Context app) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The views are copied into a new list before filtering, and only CircleTextView instances
        // are kept, dropping activities' windows.
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
        views.removeIf(v -> !(v instanceof CircleTextView));
        return views;
    }

    @Test
    public void floatWindowShowsWhetherTheClientIsAuthenticatedAndFollowsReconnects() {
        // Overlay permission is granted before login, so the main screen can add the window.
        ShadowSettings.setCanDrawOverlays(true);
        MOEApplication app = (MOEApplication) RuntimeEnvironment.getApplication();
        assertTrue(floats(app).isEmpty());
        login("alice"); // the main screen shows it
        assertEquals(1, floats(app).size());
        CircleTextView tv = (CircleTextView) floats(app).get(0);
        waitForPoll(tv, "已连接");
        // The circle is dark green while connected and red while reconnecting.
        assertEquals(Color.parseColor("#006400"), circleColor(tv));

        StandInServers.stop();
        waitForPoll(tv, "正在重连..");
        assertEquals(Color.RED, circleColor(tv));
        StandInServers.start();
        waitForPoll(tv, "已连接");
        // Building another MainActivity must leave the count at one.
        Robolectric.buildActivity(MainActivity.class).setup(); // a second main screen adds none
        assertEquals(1, floats(app).size());
    }
}
