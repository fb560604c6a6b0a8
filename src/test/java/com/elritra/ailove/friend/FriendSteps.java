package com.elritra.ailove.friend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elritra.ailove.AppTest;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.signal.jinbei1317.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

/** Steps of the friend jobs. */
abstract class FriendSteps extends AppTest {

    static final String GROUP = "开心一家人";

    /** The signed-in user says `text` in group 20001 (the chat's send request). */
    static void sayInGroup(String text) {
        CommandFeature f = ClientService.sendMsgSync("gmsg", text, "t-" + UUID.randomUUID(), "20001", 1);
        assertTrue(f.hasResponse() && f.getResponse().getBooleanParam("result"));
    }

    /** The group chat that openProfileFromGroup opened. */
    static ActivityController<GroupChatActivity> groupChat;

    /** The group's row on the main screen, then the avatar of the received message `text`. */
    static FriendDetailActivity openProfileFromGroup(MainActivity main, String text) {
        RecyclerView rooms = main.findViewById(R.id.rv_chat_room_list);
        waitFor(() -> click(row(rooms, R.id.tv_room_name, GROUP), 0));
        groupChat = Robolectric.buildActivity(GroupChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        GroupChatActivity chat = groupChat.get();
        RecyclerView list = chat.findViewById(R.id.rl_chart_list);
        // The avatar opens nothing until the group and the member rows are loaded.
        waitFor(() -> click(row(list, R.id.tv_msg_item_receiver_content, text), R.id.iv_msg_item_receiver_avatar)
                && shadowOf(chat).peekNextStartedActivity() != null);
        return next(chat, FriendDetailActivity.class);
    }

    static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(textId);
            if (tv != null && text.equals(tv.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks the row (id 0) or its view `id`. */
    static boolean click(View row, int id) {
        if (row == null) {
            return false;
        }
        (id == 0 ? row : row.findViewById(id)).performClick();
        return true;
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
