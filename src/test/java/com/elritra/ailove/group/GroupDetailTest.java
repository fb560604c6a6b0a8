/*
 * Makes carol an admin through alice's peer, then works through the group details screen as carol.
 * The owner's settings appear, four switches are turned on and checked both on the server and in
 * the local group store, the group is renamed, the history is cleared from the open chat, and
 * carol finally quits. Later steps depend on earlier ones: the all-mute switch is what makes bob's
 * send fail, and quitting closes both the details and the chat and removes the group from the
 * local store.
 */
package com.elritra.ailove.group;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;

import com.elritra.ailove.Peer;
import com.elritra.ailove.db.service.*;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.group.*;
import com.elritra.ailove.v1.activity.MainActivity;
import com.signal.jinbei1317.R;

import org.junit.Test;

/** J16 the group's details, run by an admin: the owner's settings are hers too. */
public class GroupDetailTest extends GroupAppTest {

    @Test
    public void switchesActionsAndQuitting() throws Exception {
        Peer alice = new Peer("alice");
        // Grade 2 on 10003 is what the owner-settings block is later expected to follow.
        alice.call("groupMemberGrade", "gid", GID, "mid", "10003", "grade", 2);
        MainActivity main = login("carol");
        say(alice, "欢迎管理员");
        GroupChatActivity chat = openChat(main);
        View list = chat.findViewById(R.id.rl_chart_list);
        GroupDetailActivity detail = details(chat);
        // The owner block appears once carol's grade is loaded, while the delete-group entry stays
        // hidden for her.
        waitFor(() -> detail.findViewById(R.id.ll_group_ownner_setting).isShown());
        assertEquals("20001", text(detail, R.id.tv_group_id));
        assertEquals("开心一家人", text(detail, R.id.tv_group_name));
        assertFalse(detail.findViewById(R.id.tv_del_group).isShown());
        // All three seeded members must be stored before the switches are used.
        waitFor(() -> MGroupMemberService.getInstance().findAll(GID).size() == 3);

        // Each pair is the view to click and the switch to watch: the top switch is clicked
        // itself, and each of the others through the layout around it.
        int[][] switches = {{R.id.sw_top, R.id.sw_top}, {R.id.fl_switch_mute_content, R.id.sw_mute},
                {R.id.fl_group_can_not_add_friend, R.id.sw_group_can_not_add_friend},
                {R.id.fl_group_can_not_chat, R.id.sw_group_can_not_chat}};
        for (int[] s : switches) {
            detail.findViewById(s[0]).performClick();
            // Each switch must show checked before the next click, so the changes do not overlap.
            waitFor(() -> ((Switch) detail.findViewById(s[1])).isChecked());
        }
        // The server's group profile, read with a 5000 timeout, must report all four flags as
        // true.
        Command mine = ClientService.getGroupProfileV2(GID, 5000).getResponse();
        for (String key : new String[]{"top", "mute", "bannedAddFriend", "bannedSpeak"}) {
            assertTrue(key, mine.getBooleanParam(key));
        }
        assertTrue(MGroupService.getInstance().find(GID).getBannedAddFriend());
        // With bannedSpeak on, bob's send is refused with the message 全员禁言中.
        assertEquals("全员禁言中", Peer.string(new Peer("bob").call("gmsg", "msgid", "b-1", "toid", GID,
                "content", "还能说话吗", "msgType", 1), "msg"));

        detail.findViewById(R.id.tv_group_name).performClick();
        EditGroupNameActivity rename = next(detail, EditGroupNameActivity.class);
        ((EditText) rename.findViewById(R.id.et_edit_content)).setText("相亲相爱一家人");
        rename.findViewById(R.id.btn_edit_save).performClick();
        waitFor(rename::isFinishing);
        // The new name is read back from the server through alice's peer.
        assertEquals("相亲相爱一家人", Peer.string(alice.call("getGroupProfileV2", "gid", GID), "name"));

        // The welcome message must be on screen before clearing, or its later absence would prove
        // nothing.
        waitFor(() -> withText(list, "欢迎管理员") != null);
        detail.findViewById(R.id.tv_clear_hist_msgs).performClick();
        tapDialog("确定");
        waitFor(() -> withText(list, "欢迎管理员") == null);

        detail.findViewById(R.id.tv_quite_group).performClick();
        tapDialog("确定");
        // Quitting closes the chat and the details, removes the group locally, and takes 10003 off
        // the server's member list.
        waitFor(chat::isFinishing);
        assertTrue(detail.isFinishing());
        assertNull(MGroupService.getInstance().find(GID));
        assertFalse(alice.call("getGroupMembers", "gid", GID).toString().contains("10003"));
    }
}
