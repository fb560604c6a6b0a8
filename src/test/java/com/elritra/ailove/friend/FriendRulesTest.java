/*
 * Checks the rules around friend requests and remarks by opening the screens directly from an
 * intent extra instead of navigating to them. Repeated requests collapse into one row that holds
 * the latest message, and only the requested user sees them. A request to an existing friend and a
 * remark on a non-friend are both refused with a toast, and the screen stays open. An emptied
 * remark gives the nickname back as the chat title. The private helpers wrap these screen flows
 * and wait until each edit screen finishes.
 */
package com.elritra.ailove.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elritra.ailove.ui.activity.EditFriendRemarkNameActivity;
import com.elritra.ailove.ui.activity.FriendSettingActivity;
import com.elritra.ailove.ui.activity.NewFriendActivity;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.v1.activity.AddFriendConfirmActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.signal.jinbei1317.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Rules of the friend jobs. */
public class FriendRulesTest extends FriendSteps {

    /**
     * Builds the activity with one string extra and runs setup, which takes it through create,
     * start and resume so that its views can be clicked.
     */
    private static <T extends Activity> T open(Class<T> cls, String key, String uid) {
        return Robolectric.buildActivity(cls, new Intent().putExtra(key, uid)).setup().get();
    }

    /**
     * Requests uid as the signed-in user. The wait ends only when the confirm screen finishes,
     * which happens on an accepted send; a refused send keeps the screen open.
     */
    private static void request(String uid, String msg) {
        AddFriendConfirmActivity confirm = open(AddFriendConfirmActivity.class, "uid", uid);
        ((EditText) confirm.findViewById(R.id.et_add_friend_msg)).setText(msg);
        confirm.findViewById(R.id.btn_add_friend_send).performClick();
        waitFor(confirm::isFinishing);
    }

    /**
     * Opens the new-friends screen from main and returns its list; rows load later, so callers
     * wait on the adapter.
     */
    private static ListView newFriends(MainActivity main) {
        main.findViewById(R.id.tv_main_new_friend).performClick();
        return next(main, NewFriendActivity.class).findViewById(R.id.lv_new_friend);
    }

    /**
     * Reaches the remark editor through the chat's more button and the friend settings screen,
     * then waits for the editor to close after saving.
     */
    private static void saveRemark(PersonalChatActivity chat, String remark) {
        chat.findViewById(R.id.title_bar_more).performClick();
        FriendSettingActivity settings = next(chat, FriendSettingActivity.class);
        settings.findViewById(R.id.tv_friend_setting_remark).performClick();
        EditFriendRemarkNameActivity edit = next(settings, EditFriendRemarkNameActivity.class);
        ((EditText) edit.findViewById(R.id.et_edit_content)).setText(remark);
        edit.findViewById(R.id.btn_edit_save).performClick();
        waitFor(edit::isFinishing);
    }

    @Test
    public void requestsAreKeptOnePerRequesterForTheRequestedUserOnly() {
        login("carol");
        request("10001", "第一次");
        // A second request from carol to 10001 follows the first.
        request("10001", "第二次");

        ListView alices = newFriends(login("alice"));
        // The second request replaces the first: there is one row, and it holds the latest
        // message.
        waitFor(() -> alices.getAdapter().getCount() == 1 && "卡萝 (10003): 第二次".equals(alices.getAdapter().getItem(0)));

        ListView bobs = newFriends(login("bob"));
        // bob was never asked, so his list has no rows.
        assertEquals(0, bobs.getAdapter().getCount());
    }

    @Test
    public void refusedRequestAndRemarkKeepTheirScreens() {
        login("alice");
        // 10002 is already alice's friend, so a request to him is refused.
        AddFriendConfirmActivity confirm = open(AddFriendConfirmActivity.class, "uid", "10002");
        // No message is typed; the refusal depends only on the existing friendship.
        confirm.findViewById(R.id.btn_add_friend_send).performClick();
        waitFor(() -> "对方已经是你的好友".equals(ShadowToast.getTextOfLatestToast()));
        // A refused request keeps the confirm screen open.
        assertFalse(confirm.isFinishing());

        // 10003 is not alice's friend, so a remark for her is refused and the editor stays open.
        EditFriendRemarkNameActivity edit = open(EditFriendRemarkNameActivity.class, "fid", "10003");
        ((EditText) edit.findViewById(R.id.et_edit_content)).setText("卡卡");
        edit.findViewById(R.id.btn_edit_save).performClick();
        waitFor(() -> "对方不是你的好友".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void clearedRemarkGivesTheNicknameBackAsChatTitle() {
        login("alice");
        ActivityController<PersonalChatActivity> controller = Robolectric.buildActivity(PersonalChatActivity.class,
                new Intent().putExtra("room_id", "10002")).setup();
        PersonalChatActivity chat = controller.get();
        waitFor(() -> "小波".equals(text(chat, R.id.title_bar_title)));

        saveRemark(chat, "波波");
        // Pausing and resuming stands in for returning to the chat from settings; the title is
        // read only after the resume.
        controller.pause().resume(); // back on the chat
        assertEquals("波波", text(chat, R.id.title_bar_title));

        // An empty remark clears the remark, so the title falls back to the nickname 小波.
        saveRemark(chat, "");
        controller.pause().resume();
        assertEquals("小波", text(chat, R.id.title_bar_title));
    }
}
