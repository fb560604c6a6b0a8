/*
 * Runs one whole friend request between two seeded users. carol sends a request with a message
 * from alice's profile before alice logs in again. alice accepts it from the new-friends list, and
 * afterwards each side's profile shows the chat button instead of the add button. The accept is
 * checked in the local friend store and by a message sent through ClientService, which carol must
 * then see as a room's last message. The steps switch users by calling login again, so they only
 * make sense in this order.
 */
package com.elritra.ailove.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.ui.activity.NewFriendActivity;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.v1.activity.AddFriendConfirmActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.signal.jinbei1317.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J22: a friend request with a message, accepted by the other user. */
public class FriendRequestTest extends FriendSteps {

    @Test
    public void requestWithMessageAcceptedThenBothAreFriendsAndChat() {
        login("alice");
        sayInGroup("我是爱丽丝");
        MainActivity carol = login("carol");
        sayInGroup("我是卡萝");

        // carol, a stranger to alice, asks while alice is offline.
        FriendDetailActivity profile = openProfileFromGroup(carol, "我是爱丽丝");
        // A stranger's profile offers the add button, and the chat button is asserted hidden.
        waitFor(() -> shown(profile, R.id.friend_detail_btn_add_friend));
        assertFalse(shown(profile, R.id.friend_detail_btn_chat));
        profile.findViewById(R.id.friend_detail_btn_add_friend).performClick();
        AddFriendConfirmActivity confirm = next(profile, AddFriendConfirmActivity.class);
        ((EditText) confirm.findViewById(R.id.et_add_friend_msg)).setText("我是卡萝，加个好友");
        confirm.findViewById(R.id.btn_add_friend_send).performClick();
        waitFor(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // The toast confirms the request was sent; the result is then passed to the profile by
        // hand.
        assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
        shadowOf(profile).receiveResult(confirm.getIntent(), Activity.RESULT_OK, null);

        // alice finds the request among the new friends and accepts it.
        MainActivity alice = login("alice");
        alice.findViewById(R.id.tv_main_new_friend).performClick();
        NewFriendActivity requests = next(alice, NewFriendActivity.class);
        ListView list = requests.findViewById(R.id.lv_new_friend);
        // The list fills in asynchronously, so its count is polled until exactly carol's one
        // request is there.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // A row reads as nickname, uid in brackets, then the request's message.
        assertEquals("卡萝 (10003): 我是卡萝，加个好友", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        // Tapping the row opens a confirm dialog, and its sure button performs the accept.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_sure).performClick();
        waitFor(() -> "已添加好友".equals(ShadowToast.getTextOfLatestToast()));
        // An accepted request leaves the list, so the count drops from one to zero.
        assertEquals(0, list.getAdapter().getCount());
        // The friend flag is checked in the local store as well as on screen.
        assertTrue(MFriendService.getInstance().find("10003").getIsFriend());

        FriendDetailActivity carolsProfile = openProfileFromGroup(alice, "我是卡萝");
        waitFor(() -> shown(carolsProfile, R.id.friend_detail_btn_chat));
        carolsProfile.findViewById(R.id.friend_detail_btn_chat).performClick();
        PersonalChatActivity chat = next(carolsProfile, PersonalChatActivity.class);
        // The personal chat is keyed by the friend's uid, passed as room_id.
        assertEquals("10003", chat.getIntent().getStringExtra("room_id"));
        // Sends as the signed-in alice, with message type 1, so that carol has a message to
        // receive.
        assertTrue(ClientService.sendMsgSync("msg", "你好卡萝", "t-1", "10003", 1).getResponse().getBooleanParam("result"));

        // carol gets the message and sees alice as a friend.
        MainActivity carolAgain = login("carol");
        RecyclerView rooms = carolAgain.findViewById(R.id.rv_chat_room_list);
        // carol's room list must show alice's text as a room's last message.
        waitFor(() -> row(rooms, R.id.tv_room_last_message, "你好卡萝") != null);
        FriendDetailActivity alicesProfile = openProfileFromGroup(carolAgain, "我是爱丽丝");
        waitFor(() -> shown(alicesProfile, R.id.friend_detail_btn_chat));
        // The friendship holds on carol's side too: alice's profile has the chat button and no add
        // button.
        assertFalse(shown(alicesProfile, R.id.friend_detail_btn_add_friend));
    }
}
