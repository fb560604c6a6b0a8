/*
 * Opens alice's profile from her avatar in bob's group chat, checks what it shows and that the
 * account id is copied, then starts a personal chat from it. After that chat is closed, the group
 * chat, brought back to the front, still sends to the group. Login, group messaging and opening a
 * profile come from FriendSteps, which also holds the group chat's controller.
 */
package com.elritra.ailove.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;

import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.signal.jinbei1317.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J21: a profile opened from a group member's avatar; J14: back in the group chat from the profile's chat. */
public class FriendProfileTest extends FriendSteps {

    @Test
    public void friendProfileFromGroupAvatarCopiesAccountAndOpensChat() {
        // Alice writes in the group first, so bob has her message and avatar to open.
        login("alice");
        sayInGroup("大家好");
        MainActivity bob = login("bob");

        FriendDetailActivity detail = openProfileFromGroup(bob, "大家好");
        // The store knows alice only as a group member (a stranger); the server says she is a friend.
        waitFor(() -> shown(detail, R.id.friend_detail_btn_chat));
        assertEquals("爱丽丝", text(detail, R.id.tv_toolbar_title));
        assertEquals("爱丽丝", text(detail, R.id.friend_detail_tv_nickname));
        // The account line is the uid after a fixed label.
        assertEquals("用户账号: 10001", text(detail, R.id.friend_detail_tv_userid));
        assertTrue(shown(detail, R.id.friend_detail_fl_set_alies));
        assertTrue(shown(detail, R.id.friend_detail_rl_friend_circle));
        assertFalse(shown(detail, R.id.friend_detail_btn_add_friend));
        // The server's answer was written back to the store, making alice a friend there.
        assertTrue(MFriendService.getInstance().find("10001").getIsFriend());

        // Clicking the account row copies the bare uid, without the label.
        detail.findViewById(R.id.friend_detail_rl_user_content).performClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("用户账号复制成功", ShadowToast.getTextOfLatestToast());

        idle(); // ButterKnife takes one click per frame
        detail.findViewById(R.id.friend_detail_btn_chat).performClick();
        // The group chat is paused by hand, as the system would when the new chat activity covers
        // it.
        groupChat.pause();
        ActivityController<PersonalChatActivity> controller =
                Robolectric.buildActivity(PersonalChatActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        PersonalChatActivity chat = controller.get();
        // A personal chat uses the friend's uid as its room id.
        assertEquals("10001", chat.getIntent().getStringExtra("room_id"));
        waitFor(() -> "爱丽丝".equals(text(chat, R.id.title_bar_title)));

        // back, back: the group chat in front again sends to the group
        controller.pause().stop().destroy();
        // Resuming puts the group chat back in front, like returning to it with back.
        groupChat.resume();
        send(groupChat.get(), "回来了");
        // Room 20001 is the group's room, so the message is stored under the group and not under
        // alice's personal room.
        waitFor(() -> MMessageService.getInstance().findList("20001", 0).stream().anyMatch(m -> "回来了".equals(m.getContent())));
    }
}
