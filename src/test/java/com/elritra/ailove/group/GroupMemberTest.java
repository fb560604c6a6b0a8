package com.elritra.ailove.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.ui.group.GroupDetailActivity;
import com.elritra.ailove.ui.group.GroupMemberBannedListActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.google.gson.JsonElement;
import com.signal.jinbei1317.R;

import org.junit.Test;

import java.util.Objects;

/** J15 the member menu, J20 the banned list, and what a plain member is offered. */
public class GroupMemberTest extends GroupAppTest {

    /** A member's "grade/mute" on the server, null when not a member. */
    private static String onServer(Peer peer, String mid) {
        for (JsonElement e : peer.call("getGroupMembers", "gid", GID).getAsJsonArray("members")) {
            if (mid.equals(Peer.string(e.getAsJsonObject(), "mid"))) {
                return e.getAsJsonObject().get("grade").getAsInt() + "/" + e.getAsJsonObject().get("mute").getAsInt();
            }
        }
        return null;
    }

    /** Opens the details, which reload the members, and waits for the stored member to be "grade/mute" (null: gone). */
    private static void storedAfterDetails(GroupChatActivity chat, String mid, String state) {
        details(chat).finish();
        waitFor(() -> {
            MGroupMember m = MGroupMemberService.getInstance().find(GID, mid);
            return Objects.equals(state, m == null ? null : m.getGrade() + "/" + m.getMute());
        });
    }

    @Test
    public void memberMenuOfTheOwner() {
        Peer bob = Peer.login("bob");
        MainActivity main = login("alice");
        say(bob, "我是小波");
        GroupChatActivity chat = openChat(main);
        View list = chat.findViewById(R.id.rl_chart_list);
        waitFor(() -> withText(list, "我是小波") != null);
        View avatar = rowOf(withText(list, "我是小波")).findViewById(R.id.iv_msg_item_receiver_avatar);

        avatar.performClick();
        assertEquals(FriendDetailActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        String[][] steps = {{"设置管理", "设置成功", "2/0"}, {"取消管理", "取消成功", "0/0"},
                {"禁言用户", "禁言成功", "0/1"}, {"取消禁言", "取消成功", "0/0"}, {"踢出用户", "踢出成功", null}};
        for (String[] step : steps) {
            avatar.performLongClick();
            tapDialog(step[0]);
            waitToast(step[1]);
            assertEquals(step[2], onServer(bob, "10002"));
            storedAfterDetails(chat, "10002", step[2]);
        }
        bob.call("joinGroupProfile", "gid", GID);
    }

    @Test
    public void bannedListUnbans() {
        Peer.login("alice").call("groupMemberBanned", "gid", GID, "mid", "10003", "banned", 1);
        Peer bob = Peer.login("bob");
        MainActivity main = login("alice");
        say(bob, "谁被禁言了");
        GroupDetailActivity detail = details(openChat(main));
        waitFor(() -> detail.findViewById(R.id.tv_del_group).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_group_members_banned).performClick();
        GroupMemberBannedListActivity banned = next(detail, GroupMemberBannedListActivity.class);
        View rows = banned.findViewById(R.id.rv_list);
        waitFor(() -> withText(rows, "卡萝") != null);
        rowOf(withText(rows, "卡萝")).findViewById(R.id.tv_item_member_action).performClick();
        waitFor(() -> withText(rows, "卡萝") == null);
        assertEquals("0/0", onServer(bob, "10003"));
    }

    /** A plain member: no owner's settings, quitting instead of disbanding, and only "@他" on others. */
    @Test
    public void plainMemberGetsNoManagement() {
        Peer alice = Peer.login("alice");
        MainActivity main = login("bob");
        say(alice, "大家好");
        GroupChatActivity chat = openChat(main);
        View list = chat.findViewById(R.id.rl_chart_list);
        waitFor(() -> withText(list, "大家好") != null);
        rowOf(withText(list, "大家好")).findViewById(R.id.iv_msg_item_receiver_avatar).performLongClick();
        tapDialog("@他");
        assertNull(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "禁言用户"));
        idle();
        assertTrue(((EditText) chat.findViewById(R.id.et_emotion_input)).getText().toString().startsWith("@{10001|爱丽丝}"));

        GroupDetailActivity detail = details(chat);
        waitFor(() -> "开心一家人".equals(text(detail, R.id.tv_group_name)));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_group_ownner_setting).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_quite_group).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_del_group).getVisibility());
    }
}
