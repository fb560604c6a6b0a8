/*
 * Drives group-member management through the UI as logged-in users and checks each result against
 * two sources: the server's member list, read through a Peer, and the locally stored MGroupMember
 * rows. The owner test long-presses a member's avatar and runs promote, demote, mute, unmute and
 * kick in that order, each step starting from the state the previous one left. The banned-list
 * test places a ban through the server before login. The plain-member test logs in as a non-owner
 * and checks which actions are hidden. GID and the login, chat and wait helpers are inherited from
 * GroupAppTest.
 */
package com.elritra.ailove.group;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.elritra.ailove.Peer;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.ui.group.*;
import com.elritra.ailove.v1.activity.MainActivity;
import com.google.gson.JsonElement;
import com.signal.jinbei1317.R;

import org.junit.Test;

import java.util.Objects;

/** J15 the member menu, J20 the banned list, and what a plain member is offered. */
public class GroupMemberTest extends GroupAppTest {

    /** A member's "grade/mute" on the server, null when not a member. */
    private static String onServer(Peer peer, String mid) throws Exception {
        // The loop scans the whole member array without stopping, so the last entry with that mid
        // wins. The state stays null when the mid is absent, which is how a kicked member reads.
        // Example: numeric grade 2 and mute 0 give "2/0".
        String state = null;
        for (JsonElement e : peer.call("getGroupMembers", "gid", GID).getAsJsonArray("members")) {
            if (mid.equals(Peer.string(e.getAsJsonObject(), "mid"))) {
                state = e.getAsJsonObject().get("grade") + "/" + e.getAsJsonObject().get("mute");
            }
        }
        return state;
    }

    @Test
    public void memberMenuOfTheOwner() throws Exception {
        Peer bob = new Peer("bob");
        MainActivity main = login("alice");
        say(bob, "我是小波");
        GroupChatActivity chat = openChat(main);
        View list = chat.findViewById(R.id.rl_chart_list);
        waitFor(() -> withText(list, "我是小波") != null);
        View avatar = rowOf(withText(list, "我是小波")).findViewById(R.id.iv_msg_item_receiver_avatar);
        avatar.performClick();
        // A plain tap on the avatar starts FriendDetailActivity; the management menu used below
        // comes from the long press instead.
        assertEquals(FriendDetailActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // Each step holds a menu label, the toast it should raise and the expected server
        // "grade/mute". The steps run in order and each expects the state the previous one left,
        // so reordering them changes the expected values; the kick comes last with null because
        // the member is then gone.
        String[][] steps = {{"设置管理", "设置成功", "2/0"}, {"取消管理", "取消成功", "0/0"},
                {"禁言用户", "禁言成功", "0/1"}, {"取消禁言", "取消成功", "0/0"}, {"踢出用户", "踢出成功", null}};
        for (String[] step : steps) {
            avatar.performLongClick();
            tapDialog(step[0]);
            waitToast(step[1]);
            // Member 10002 is bob, the one whose avatar was pressed.
            assertEquals(step[2], onServer(bob, "10002"));
            // The details reload the stored members.
            details(chat).finish();
            waitFor(() -> {
                MGroupMember m = MGroupMemberService.getInstance().find(GID, "10002");
                return Objects.equals(step[2], m == null ? null : m.getGrade() + "/" + m.getMute());
            });
        }
        // Puts bob back into the group after the final kick.
        bob.call("joinGroupProfile", "gid", GID);
    }

    @Test
    public void bannedListUnbans() throws Exception {
        // alice places the ban on 10003 through the server before logging in, so the banned list
        // already holds that member when it opens.
        new Peer("alice").call("groupMemberBanned", "gid", GID, "mid", "10003", "banned", 1);
        Peer bob = new Peer("bob");
        MainActivity main = login("alice");
        say(bob, "谁被禁言了");
        GroupDetailActivity detail = details(openChat(main));
        // tv_del_group is hidden for a plain member (see the last test), so waiting for it to show
        // means the screen has loaded in owner mode.
        waitFor(() -> detail.findViewById(R.id.tv_del_group).isShown());
        detail.findViewById(R.id.tv_group_members_banned).performClick();
        View rows = next(detail, GroupMemberBannedListActivity.class).findViewById(R.id.rv_list);
        waitFor(() -> withText(rows, "卡萝") != null);
        // The row's action button unbans; the row vanishing and the server reporting "0/0" both
        // confirm it.
        rowOf(withText(rows, "卡萝")).findViewById(R.id.tv_item_member_action).performClick();
        waitFor(() -> withText(rows, "卡萝") == null);
        assertEquals("0/0", onServer(bob, "10003"));
    }

    /** A plain member: no owner's settings, quitting instead of disbanding, and only "@他" on others. */
    @Test
    public void plainMemberGetsNoManagement() throws Exception {
        Peer alice = new Peer("alice");
        MainActivity main = login("bob");
        say(alice, "大家好");
        GroupChatActivity chat = openChat(main);
        View list = chat.findViewById(R.id.rl_chart_list);
        waitFor(() -> withText(list, "大家好") != null);
        // bob long-presses alice's avatar; as a plain member, the menu must offer no mute entry.
        rowOf(withText(list, "大家好")).findViewById(R.id.iv_msg_item_receiver_avatar).performLongClick();
        tapDialog("@他");
        assertNull(withText(dialog(), "禁言用户"));
        idle();
        // idle() lets the mention be inserted; it appears at the start of the input as
        // "@{id|nickname}" for 10001.
        assertTrue(((EditText) chat.findViewById(R.id.et_emotion_input)).getText().toString().startsWith("@{10001|爱丽丝}"));

        GroupDetailActivity detail = details(chat);
        waitFor(() -> "开心一家人".equals(text(detail, R.id.tv_group_name)));
        // The owner settings block and the disband entry are hidden, while the quit entry is
        // shown.
        assertFalse(detail.findViewById(R.id.ll_group_ownner_setting).isShown());
        assertFalse(detail.findViewById(R.id.tv_del_group).isShown());
        assertTrue(detail.findViewById(R.id.tv_quite_group).isShown());
    }
}
