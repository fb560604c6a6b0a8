package com.elritra.ailove.group;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.elritra.ailove.Peer;
import com.elritra.ailove.AppTest;
import com.elritra.ailove.db.service.*;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.fragment.home.ChatFragment;
import com.elritra.ailove.ui.group.GroupDetailActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.signal.jinbei1317.R;

import org.junit.Before;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

/** Helpers of the group tests: the seeded group 20001 (owner alice 10001, bob 10002, carol 10003). */
public abstract class GroupAppTest extends AppTest {
    static final String GID = "20001";

    @Before
    public void notificationSound() {
        // The device's notification sound, which an @ of the user plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** A group message; the first makes the room (no @ of the user: its list reload beats the room's save). */
    static void say(Peer peer, String text) throws Exception {
        peer.call("gmsg", "msgid", "p-" + System.nanoTime(), "toid", GID, "content", text, "msgType", 1);
    }

    static GroupChatActivity openChat(MainActivity main) {
        return chat(main).get();
    }

    /** Opens the chat from the conversation list once the group's members are stored. */
    static ActivityController<GroupChatActivity> chat(MainActivity main) {
        RecyclerView rv = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            rv = f instanceof ChatFragment ? (RecyclerView) f.getView() : rv;
        }
        RecyclerView rooms = rv;
        waitFor(() -> rooms.getChildCount() > 0 && MGroupMemberService.getInstance().find(GID, UserInfoBean.getId()) != null);
        rooms.getChildAt(0).performClick();
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(main).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(GroupChatActivity.class, intent[0]).setup();
    }

    static GroupDetailActivity details(GroupChatActivity chat) {
        chat.findViewById(R.id.title_bar_more).performClick();
        return next(chat, GroupDetailActivity.class);
    }

    /** The first text view under root showing exactly text, or null. */
    static TextView withText(View root, String text) {
        TextView found = root instanceof TextView && text.equals(((TextView) root).getText().toString()) ? (TextView) root : null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = withText(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    /** The list row holding the view. */
    static View rowOf(View view) {
        return view.getParent() instanceof RecyclerView ? view : rowOf((View) view.getParent());
    }

    /** Taps an entry of the latest dialog. */
    static void tapDialog(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && withText(dialog(), text) != null);
        withText(dialog(), text).performClick();
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }
}
