package com.elritra.ailove.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.activity.EditGroupAnnounceActivity;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.group.GroupDetailActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.google.gson.JsonObject;
import com.signal.jinbei1317.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** J14 group chat, J17 the announcement, and the @ rule. */
public class GroupChatTest extends GroupAppTest {

    @Test
    public void sendReceiveAtBannerAndJoinNotice() throws Exception {
        Peer bob = Peer.login("bob");
        MainActivity main = login("alice");
        say(bob, "在吗");
        say(bob, "大家好 @{10001|爱丽丝}");
        GroupChatActivity chat = openChat(main);
        View list = chat.findViewById(R.id.rl_chart_list);
        waitFor(() -> withText(list, "大家好 @爱丽丝 ") != null);
        TextView banner = chat.findViewById(R.id.tv_title_at_tips);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("小波:大家好 @爱丽丝 ", banner.getText().toString());

        MessageSendProvider.sendTextMessageAsync(MoeRoomDao.ROOM_TYPE_GROUP, GID, "收到");
        waitFor(() -> withText(list, "收到") != null);
        assertEquals("10001", Peer.string(bob.push(p -> "收到".equals(Peer.string(p, "content"))), "fromid"));

        Peer.register("dave");
        Peer.login("dave").call("joinGroupProfile", "gid", GID);
        waitFor(() -> withText(list, "dave 已加入群聊") != null);
    }

    @Test
    public void mutedMembersMessageIsRefusedWithTheReason() {
        Peer alice = Peer.login("alice");
        alice.call("groupMemberBanned", "gid", GID, "mid", "10003", "banned", 1);
        MainActivity main = login("carol");
        say(alice, "先别说话");
        openChat(main);
        MessageSendProvider.sendTextMessageAsync(MoeRoomDao.ROOM_TYPE_GROUP, GID, "我想说话");
        waitToast("你已被禁言");
        alice.call("groupMemberBanned", "gid", GID, "mid", "10003", "banned", 0);
    }

    @Test
    public void pinnedAnnouncementShowsInTheChat() {
        Peer bob = Peer.login("bob");
        MainActivity main = login("alice");
        say(bob, "公告呢");
        GroupChatActivity chat = openChat(main);
        View bar = chat.findViewById(R.id.ll_top_message_container);
        assertEquals(View.GONE, bar.getVisibility());
        GroupDetailActivity detail = details(chat);
        detail.findViewById(R.id.rl_group_post_content).performClick();
        EditGroupAnnounceActivity edit = next(detail, EditGroupAnnounceActivity.class);
        ((EditText) edit.findViewById(R.id.et_group_announce)).setText("周六聚餐");
        ((Switch) edit.findViewById(R.id.sw_group_announce_top)).setChecked(true);
        edit.findViewById(R.id.btn_group_announce_save).performClick();
        waitFor(edit::isFinishing);

        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("周六聚餐", ((TextView) chat.findViewById(R.id.tv_top_message_notice_content)).getText().toString());
        JsonObject group = bob.call("getGroupProfileV2", "gid", GID);
        assertEquals("周六聚餐", Peer.string(group, "announcement"));
        assertTrue(group.get("makeTop").getAsBoolean());
    }

    /** Only a mention of the user or of all raises the banner; leaving the chat cancels it. */
    @Test
    public void atRule() {
        Peer bob = Peer.login("bob");
        MainActivity main = login("alice");
        say(bob, "@{10003|卡萝}你好");
        ActivityController<GroupChatActivity> controller = chat(main);
        GroupChatActivity chat = controller.get();
        TextView banner = chat.findViewById(R.id.tv_title_at_tips);
        waitFor(() -> withText(chat.findViewById(R.id.rl_chart_list), "@卡萝 你好") != null);
        assertEquals(View.GONE, banner.getVisibility());

        say(bob, "@{all|所有人}开会");
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("小波:@所有人 开会", banner.getText().toString());

        controller.pause().stop().destroy();
        GroupChatActivity again = openChat(main);
        idle();
        assertEquals(View.GONE, again.findViewById(R.id.tv_title_at_tips).getVisibility());
    }
}
