/*
 * Drives the remark flow end to end. bob posts in the group so that alice has a received message
 * whose avatar opens his profile. alice saves a remark from that profile, and the test checks the
 * profile's title, its nickname line, the server's copy of the remark and the personal chat's
 * title. The test hands the edit screen's result to the profile itself with receiveResult.
 */
package com.elritra.ailove.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.ui.activity.EditFriendRemarkNameActivity;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.signal.jinbei1317.R;

import org.junit.Test;

/** J23: a remark name set from the profile, shown there and as the chat's title. */
public class FriendRemarkTest extends FriendSteps {

    @Test
    public void remarkShownOnProfileAndChatTitle() {
        login("bob");
        // bob's message gives alice a row with bob's avatar to open from the group chat.
        sayInGroup("我是小波");
        MainActivity alice = login("alice");

        FriendDetailActivity profile = openProfileFromGroup(alice, "我是小波");
        waitFor(() -> shown(profile, R.id.friend_detail_fl_set_alies));
        profile.findViewById(R.id.friend_detail_fl_set_alies).performClick();
        EditFriendRemarkNameActivity edit = next(profile, EditFriendRemarkNameActivity.class);
        ((EditText) edit.findViewById(R.id.et_edit_content)).setText("波波");
        edit.findViewById(R.id.btn_edit_save).performClick();
        waitFor(edit::isFinishing);
        // The edit screen must finish with RESULT_OK before its result is handed on to the
        // profile.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(profile).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);

        waitFor(() -> "波波".equals(text(profile, R.id.tv_toolbar_title)));
        // The nickname line joins the nickname and the remark in the form 小波（备注：波波）.
        assertEquals("小波（备注：波波）", text(profile, R.id.friend_detail_tv_nickname));
        // The profile's reload from the server must find the remark there too.
        assertEquals("波波", ClientService.getUserProfile("10002").getResponse().getStringParam("alias"));

        idle(); // ButterKnife takes one click per frame
        profile.findViewById(R.id.friend_detail_btn_chat).performClick();
        PersonalChatActivity chat = next(profile, PersonalChatActivity.class);
        // The chat title is polled because it is filled in after the chat opens.
        waitFor(() -> "波波".equals(text(chat, R.id.title_bar_title)));
    }
}
