package com.elritra.ailove.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elritra.ailove.AppTest;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.fragment.home.ChatFragment;
import com.elritra.ailove.ui.group.GroupDetailActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.signal.jinbei1317.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the group tests: the seeded group 20001 (owner alice 10001, bob 10002, carol 10003). */
public abstract class GroupAppTest extends AppTest {
    static final String GID = "20001";

    /**
     * A group message from the peer. The first one makes the group's room in the conversation list
     * (a plain text: the list reloads before the room of an @ message is stored).
     */
    static void say(Peer peer, String text) {
        peer.call("gmsg", "msgid", "p-" + System.nanoTime(), "toid", GID, "content", text, "msgType", 1);
    }

    /**
     * What outlives a test in this JVM is made fresh: the two stores that keep the database of the
     * first app made, the app's one connection (closed, its user forgotten) and the sticky events.
     */
    @Before
    public void fresh() throws Exception {
        ReflectionHelpers.setStaticField(MGroupMemberService.class, "service", new MGroupMemberService());
        ReflectionHelpers.setStaticField(MMessageService.class, "service", new MMessageService());
        NettyClient client = ClientManager.getClient();
        ReflectionHelpers.setField(client, "authUser", null);
        Channel channel = ReflectionHelpers.getField(client, "channel");
        if (channel != null) {
            channel.close().sync();
        }
        EventBus.getDefault().removeAllStickyEvents();
        // The device's notification sound, which an @ of the user plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    static GroupChatActivity openChat(MainActivity main) {
        return chat(main).get();
    }

    /** Opens the group's chat from the conversation list once the group's members are stored. */
    static ActivityController<GroupChatActivity> chat(MainActivity main) {
        RecyclerView rooms = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) {
                rooms = (RecyclerView) f.getView();
            }
        }
        RecyclerView rv = rooms;
        waitFor(() -> rv.getChildCount() > 0 && MGroupMemberService.getInstance().find(GID, UserInfoBean.getId()) != null);
        rv.getChildAt(0).performClick();
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(main).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(GroupChatActivity.class, intent[0]).setup();
    }

    /** Opens the group's details from the chat's more button. */
    static GroupDetailActivity details(GroupChatActivity chat) {
        chat.findViewById(R.id.title_bar_more).performClick();
        return next(chat, GroupDetailActivity.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first text view under root showing exactly text, or null. */
    static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts shown under root. */
    static List<String> texts(View root) {
        List<String> list = new ArrayList<>();
        if (root instanceof TextView) {
            list.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            list.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return list;
    }

    /** The list row holding the view. */
    static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the entry of the latest dialog (a menu or a confirmation). */
    static void tapDialog(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && withText(decor(), text) != null);
        withText(decor(), text).performClick();
    }

    private static View decor() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }
}
