package com.elritra.ailove.moe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.elritra.ailove.AppTest;
import com.elritra.ailove.MOEApplication;
import com.mysiga.lib.view.CircleTextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import standin.server.StandInServers;

/** J6 the connection float window. */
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

    @Test
    public void floatWindowShowsWhetherTheClientIsAuthenticatedAndFollowsReconnects() {
        StandInServers.stop();
        ShadowSettings.setCanDrawOverlays(true);
        MOEApplication app = (MOEApplication) RuntimeEnvironment.getApplication();
        app.showPop();
        app.showPop();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(1, views.size());
        CircleTextView tv = (CircleTextView) views.get(0);

        waitForPoll(tv, "正在重连..");
        assertEquals(Color.RED, circleColor(tv));

        StandInServers.start();
        login("alice");
        waitForPoll(tv, "已连接");
        assertEquals(Color.parseColor("#006400"), circleColor(tv));

        StandInServers.stop();
        waitForPoll(tv, "正在重连..");
        assertEquals(Color.RED, circleColor(tv));
        StandInServers.start();
        waitForPoll(tv, "已连接");
        assertEquals(1, views.size());
    }
}
