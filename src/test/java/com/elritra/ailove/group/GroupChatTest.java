/*
 * Tests group chat as carol, with Peer clients acting as alice and bob on the server. It covers
 * the @ banner in the chat title, sending and receiving, a join notice, the mute, and an
 * announcement pinned from the group details. Peer messages go in through say, and each check
 * waits for the chat's views to change. The order matters: the banner is checked before and after
 * the chat is destroyed and reopened, and the mute comes last so that carol's earlier send still
 * goes through.
 */
package com.elritra.ailove.group;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.*;

import com.elritra.ailove.Peer;
import com.elritra.ailove.ui.activity.*;
import com.elritra.ailove.ui.group.GroupDetailActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.google.gson.JsonObject;
import com.signal.jinbei1317.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** J14 group chat, J17 the announcement, and the @ rule. */
public class GroupChatTest extends GroupAppTest {

    /**
     * With the @ rule: a mention of another user raises no banner, one of the user or of all does,
     * and leaving the chat cancels it.
     */
    @Test
    public void sendReceiveAtJoinNoticeAndMute() throws Exception {
        Peer alice = new Peer("alice");
        Peer bob = new Peer("bob");
        MainActivity main = login("carol");
        // The first message creates the room, and it mentions 10001 rather than carol, as say
        // requires of a first message.
        say(bob, "@{10001|爱丽丝}在吗");
        ActivityController<GroupChatActivity> controller = chat(main);
        GroupChatActivity chat = controller.get();
        View list = chat.findViewById(R.id.rl_chart_list);
        waitFor(() -> withText(list, "@爱丽丝 在吗") != null);
        // A mention of another user raises no banner.
        assertFalse(chat.findViewById(R.id.tv_title_at_tips).isShown());
        say(bob, "@{10003|卡萝}你好");
        waitFor(() -> chat.findViewById(R.id.tv_title_at_tips).isShown());
        // The banner shows the sender's nickname, a colon, then the text with each mention
        // rendered as @name.
        assertEquals("小波:@卡萝 你好", text(chat, R.id.tv_title_at_tips));
        // carol is mentioned second here, and the banner still changes to this newest message.
        say(bob, "@{10001|爱丽丝}@{10003|卡萝}再见"); // mentioned second
        waitFor(() -> "小波:@爱丽丝 @卡萝 再见".equals(text(chat, R.id.tv_title_at_tips)));

        send(chat, "收到");
        // bob's peer receives the sent text, pushed with carol's uid 10003 as fromid.
        assertEquals("10003", Peer.string(bob.push(p -> "收到".equals(Peer.string(p, "content"))), "fromid"));
        waitFor(() -> withText(list, "收到") != null);
        // bob quits and then rejoins, which puts a join notice into carol's open chat.
        bob.call("quitGroup", "gid", GID);
        bob.call("joinGroupProfile", "gid", GID);
        waitFor(() -> withText(list, "小波 已加入群聊") != null);

        // Destroying the chat and opening it again leaves no banner; a mention of all then raises
        // one.
        controller.pause().stop().destroy();
        GroupChatActivity again = openChat(main);
        assertFalse(again.findViewById(R.id.tv_title_at_tips).isShown());
        say(bob, "@{all|所有人}开会");
        waitFor(() -> "小波:@所有人 开会".equals(text(again, R.id.tv_title_at_tips)));

        // alice's peer mutes carol (banned 1), so carol's next send is refused with a toast.
        alice.call("groupMemberBanned", "gid", GID, "mid", "10003", "banned", 1);
        send(again, "我想说话");
        waitToast("你已被禁言");
    }

    @Test
    public void pinnedAnnouncementShowsInTheChat() throws Exception {
        Peer bob = new Peer("bob");
        MainActivity main = login("alice");
        // bob's message makes the room exist, so openChat has a row to click.
        say(bob, "公告呢");
        GroupChatActivity chat = openChat(main);
        View bar = chat.findViewById(R.id.ll_top_message_container);
        // No announcement is pinned yet, so the top bar is hidden.
        assertFalse(bar.isShown());
        GroupDetailActivity detail = details(chat);
        detail.findViewById(R.id.rl_group_post_content).performClick();
        EditGroupAnnounceActivity edit = next(detail, EditGroupAnnounceActivity.class);
        ((EditText) edit.findViewById(R.id.et_group_announce)).setText("周六聚餐");
        ((Switch) edit.findViewById(R.id.sw_group_announce_top)).setChecked(true);
        edit.findViewById(R.id.btn_group_announce_save).performClick();
        waitFor(edit::isFinishing);
        // The editor's result code is passed to the details screen by hand before its hint is
        // checked.
        shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        waitFor(() -> "周六聚餐".equals(text(detail, R.id.tv_group_announce_hint)));

        // The chat, still open beneath the details, shows the pinned bar without being reopened.
        assertTrue(bar.isShown());
        assertEquals("周六聚餐", text(chat, R.id.tv_top_message_notice_content));
        // bob's peer reads the group from the server, which must hold the announcement with
        // makeTop true.
        JsonObject group = bob.call("getGroupProfileV2", "gid", GID);
        assertEquals("周六聚餐", Peer.string(group, "announcement"));
        assertTrue(group.get("makeTop").getAsBoolean());
    }
}
