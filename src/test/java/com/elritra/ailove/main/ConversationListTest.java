/*
 * Exercises the main screen's room list by pushing messages through StandInServers.requestAs as
 * other accounts, then reading each row back as "last message + unread count". It checks four
 * things: rows are ordered by latest activity; a tap opens the matching personal or group chat
 * with its id extra; a year-old room time shows as a formatted date; and the unread rules hold.
 * Under those rules a message to the open chat adds nothing, leaving the chat clears the count,
 * and a user's own message raises the room without adding unread. row and name lay the
 * RecyclerView out before reading, since it has no child views until measured and laid out.
 */
package com.elritra.ailove.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elritra.ailove.AppTest;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.utils.DateUtils;
import com.elritra.ailove.v1.activity.MainActivity;
import com.signal.jinbei1317.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServers;

/** J8: the conversation list of the main screen, and the unread rules it shows. */
public class ConversationListTest extends AppTest {

    @Test
    public void roomsShowTheLastMessageAndUnreadMoveUpAndOpenTheirChat() {
        // One personal message to alice (10001) and one group message to 20001, both sent before
        // she logs in.
        send("10002", "msg", "10001", "在吗");
        send("10003", "gmsg", "20001", "大家好");
        MainActivity main = login("alice");
        RecyclerView list = main.findViewById(R.id.rv_chat_room_list);
        // the rooms kept for the login are named once the groups and bob's profile are stored
        waitFor(() -> "开心一家人".equals(name(list, 0)) && "小波".equals(name(list, 1)));
        assertEquals("大家好 1", row(list, 0));
        assertEquals("在吗 1", row(list, 1));

        // A second message from bob lifts his room to the top with unread 2 and pushes the group
        // down.
        send("10002", "msg", "10001", "晚上见");
        waitFor(() -> "晚上见 2".equals(row(list, 0)));
        assertEquals("大家好 1", row(list, 1));

        // After that reorder, index 0 is bob's personal room, opened with its room_id, and index 1
        // is the group, opened with its group_id.
        list.getChildAt(0).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra("room_id"));
        list.getChildAt(1).performClick();
        Intent group = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("20001", group.getStringExtra("group_id"));

        // With the room time set a year back and saved, bob's room drops below the group to index
        // 1.
        Calendar yearAgo = Calendar.getInstance(); // the same day a year ago shows its date
        yearAgo.add(Calendar.YEAR, -1);
        MRoom bob = MRoomService.getInstance().find("10002");
        bob.setTime(yearAgo.getTimeInMillis());
        MRoomService.getInstance().save(bob, true);
        waitFor(() -> "小波".equals(name(list, 1)));
        // The expected text comes from DateUtils.format itself, so the check follows whatever
        // format that method uses.
        assertEquals(DateUtils.format(yearAgo.getTimeInMillis()), text(list.getChildAt(1), R.id.tv_room_time));
    }

    @Test
    public void unreadSkipsTheOpenChatAndOwnMessagesAndClearsOnLeaving() {
        MainActivity main = login("alice");
        RecyclerView list = main.findViewById(R.id.rv_chat_room_list);
        send("10002", "msg", "10001", "一");
        send("10002", "msg", "10001", "二");
        // Two messages before any chat is opened give "二 2".
        waitFor(() -> "二 2".equals(row(list, 0)));

        list.getChildAt(0).performClick();
        // Robolectric does not launch the captured intent, so the chat is built from it and set up
        // to become the open chat.
        ActivityController<PersonalChatActivity> chat =
                Robolectric.buildActivity(PersonalChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        send("10002", "msg", "10001", "三");
        // A message arriving while the chat is open changes the last message but leaves unread at
        // 2.
        waitFor(() -> "三 2".equals(row(list, 0)));
        // Pausing, stopping and destroying the chat clears the count to 0.
        chat.pause().stop().destroy();
        waitFor(() -> "三 0".equals(row(list, 0)));

        // Once the chat is closed, new messages count again.
        send("10002", "msg", "10001", "四");
        waitFor(() -> "四 1".equals(row(list, 0)));

        // alice's own group red bag comes back to her: the room moves up, nothing unread
        Map<String, Object> bag = new HashMap<>();
        bag.put("toid", "20001");
        bag.put("tradeId", "t1");
        bag.put("money", "100.0");
        bag.put("count", "1");
        bag.put("redType", 1);
        bag.put("msg", "恭喜发财");
        bag.put("password", "123456");
        // The request runs as 10001, alice herself, so her own group red bag raises the group room
        // with "[红包]" and unread 0.
        StandInServers.requestAs("10001", "sendGroupRedBag", bag);
        waitFor(() -> "[红包] 0".equals(row(list, 0)));
    }

    /** bob (10002) or carol (10003) sends a text through the stand-in's normal delivery. */
    private static void send(String from, String action, String to, String text) {
        Map<String, Object> p = new HashMap<>();
        // Sender plus System.nanoTime keeps ids distinct across repeated sends, e.g.
        // "10002-123456789".
        p.put("msgid", from + "-" + System.nanoTime());
        p.put("toid", to);
        p.put("content", text);
        p.put("msgType", 1);
        StandInServers.requestAs(from, action, p);
    }

    /** "last-message unread" of a row, or null when there is none. */
    private static String row(RecyclerView list, int i) {
        layout(list);
        // Returns null when the list has fewer than i+1 rows.
        if (list.getChildCount() <= i) {
            return null;
        }
        View row = list.getChildAt(i);
        // An empty unread badge reads as "0", so a row with no badge text gives e.g. "在吗 0".
        String unread = ((TextView) row.findViewById(R.id.tv_room_unread)).getText().toString();
        return ((TextView) row.findViewById(R.id.tv_room_last_message)).getText() + " "
                + (unread.isEmpty() ? "0" : unread);
    }

    private static String name(RecyclerView list, int i) {
        layout(list);
        return list.getChildCount() <= i ? null : ((TextView) list.getChildAt(i).findViewById(R.id.tv_room_name)).getText().toString();
    }

    /** Lays a list out at a phone's size, so that its rows are views. */
    public static void layout(RecyclerView list) {
        // Exact 1080x1920 specs fix the size; only rows that fit in that height become child
        // views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
