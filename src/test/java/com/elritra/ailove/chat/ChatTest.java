/*
 * Drives one-to-one chats end to end. alice logs in through the login screen and opens chats with
 * open4Room, while a Peer logged in as bob exchanges protocol frames with her through the server,
 * so each test checks both her screen and what bob receives. Helpers find rows by adapter
 * position, scrolling them into view first, read the conversation list, and work the long-press
 * menu shown as the latest dialog. Every chat screen built here is kept in chats and torn down
 * after the test. In the asserted view types, own rows carry the msgType, received rows add 100,
 * and -10 is a system line such as a time divider or a recall notice.
 */
package com.elritra.ailove.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elritra.ailove.Peer;
import com.elritra.ailove.AppTest;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.main.ConversationListTest;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.handler.HandlerExecutor;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.activity.DuckImagePageActivity;
import com.elritra.ailove.ui.activity.FriendSettingActivity;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.ui.activity.SelectFriendActivity;
import com.elritra.ailove.ui.activity.SelectGroupActivity;
import com.elritra.ailove.ui.adapter.ChatListAdapter;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.fragment.EmotionMainFragment;
import com.elritra.ailove.v1.activity.MainActivity;
import com.google.gson.JsonObject;
import com.signal.jinbei1317.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import standin.server.StandInServers;

/** The one-to-one chat jobs from the login screen; bob's side is a second client. */
public class ChatTest extends AppTest {

    /**
     * Controllers of the chats opened in the current test, in opening order; j9Chat removes the
     * first one by index, so the order matters.
     */
    private final List<ActivityController<PersonalChatActivity>> chats = new ArrayList<>();

    /** The chat with uid, opened from the main screen (as a friend's profile does). */
    PersonalChatActivity openChat(MainActivity main, String uid) {
        // open4Room only records a started intent under Robolectric; the intent is taken and the
        // activity built here by hand.
        MainActivity.open4Room(main, uid);
        chats.add(Robolectric.buildActivity(PersonalChatActivity.class, shadowOf(main).getNextStartedActivity()).setup());
        return chats.get(chats.size() - 1).get();
    }

    /** The chats leave the buses, which outlive a test, as a closed screen does. */
    @After
    public void closeChats() {
        // pause, stop, destroy in lifecycle order, so each screen leaves its subscriptions; a chat
        // already destroyed inside a test was removed from the list first.
        for (ActivityController<PersonalChatActivity> chat : chats) {
            chat.pause().stop().destroy();
        }
    }

    static View row(RecyclerView list, int position) {
        // Rows off screen have no view holder. Scrolling and idling lays the row out, so
        // findViewHolderForAdapterPosition returns it instead of null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int last(RecyclerView list) {
        // An empty adapter gives -1, a position with no row.
        return list.getAdapter().getItemCount() - 1;
    }

    static int lastType(RecyclerView list) {
        return list.getAdapter().getItemViewType(last(list));
    }

    /** Whether a row of the conversation list shows this last message. */
    static boolean roomShows(RecyclerView rooms, String last) {
        // Forces a layout first, so the children reflect the current rooms; only rows that are
        // laid out are checked.
        ConversationListTest.layout(rooms);
        for (int i = 0; i < rooms.getChildCount(); i++) {
            if (last.equals(text(rooms.getChildAt(i), R.id.tv_room_last_message))) {
                return true;
            }
        }
        return false;
    }

    /** The entry of the menu shown last (BottomListDialog), or null. */
    static View entry(String text) {
        // The dialog content's first child is taken as the list of entries, each a TextView; any
        // other child type would throw ClassCastException in the loop.
        ViewGroup items = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(text)) {
                return items.getChildAt(i);
            }
        }
        return null;
    }

    /** Long-presses the view and taps the menu entry. */
    static void menu(View view, String text) {
        // The long press opens the menu; idling lets it show before entry looks it up. An unknown
        // text gives null from entry, and the click then throws NullPointerException.
        view.performLongClick();
        idle();
        entry(text).performClick();
    }

    @Test
    public void j9Chat() throws Exception {
        try (Peer bob = new Peer("bob")) {
            login("carol"); // alice is offline: bob's messages are kept until her sync
            // 105 messages are five more than one page of 100, so the oldest five are left out of
            // the chat's first load.
            String[] mids = new String[105];
            for (int i = 0; i < mids.length; i++) {
                // 10001 is alice's id as the receiver: her chat with bob is room 10002, and with
                // carol room 10003. msgType 1 is text.
                mids[i] = bob.send("10001", "早" + i, 1).get("msgid").getAsString();
            }
            MainActivity main = login("alice");
            // The last message being stored locally means the offline batch has synced, so the
            // chat opens with all 105 available.
            waitFor(() -> MMessageService.getInstance().find(mids[104]) != null);
            PersonalChatActivity chat = openChat(main, "10002");
            RecyclerView list = chat.findViewById(R.id.rl_chart_list);
            ChatListAdapter adapter = (ChatListAdapter) list.getAdapter();
            assertEquals("早104", text(row(list, last(list)), R.id.tv_msg_item_receiver_content));
            long oldest = MMessageService.getInstance().find(mids[0]).getId();
            // getFirstMessageId is the local id of the oldest loaded message. Being above the
            // oldest stored id means older messages were not loaded.
            assertTrue(adapter.getFirstMessageId() > oldest); // a page of 100

            list.scrollToPosition(3); // dragging up near the top pages in the older ones
            idle();
            // A small scroll away from the top, then a drag whose finger moves 100 px down, which
            // moves the list toward older messages; afterwards the oldest stored message must be
            // loaded.
            list.scrollBy(0, -10);
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
            assertTrue(adapter.getFirstMessageId() <= oldest);

            send(chat, "  "); // sends nothing
            CountDownLatch hold = new CountDownLatch(1); // holds the thread that handles the answers
            HandlerExecutor.addHandler("hold", new BaseHandler() {
                @Override
                public boolean process(Command command) {
                    try {
                        // Returns the await result. Blocking here for at most 10 s keeps the
                        // answer to the next send from being handled until the latch opens.
                        return hold.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            });
            // Queued before the send, so the hold is in place before the answer arrives.
            HandlerExecutor.executeAsync(new Command("hold"));
            int n = adapter.getItemCount();
            send(chat, "你好");
            waitFor(() -> adapter.getItemCount() == n + 1);
            // With the answer held, the new own row at position n still shows its sending progress
            // bar.
            assertEquals(View.VISIBLE, row(list, n).findViewById(R.id.pb_msg_item_send_state).getVisibility());
            // bob has the text even though alice's side has not handled the answer yet.
            assertEquals("你好", bob.push(1).get("content").getAsString());
            hold.countDown();
            // Once released, the handled answer hides the progress bar.
            waitFor(() -> row(list, n).findViewById(R.id.pb_msg_item_send_state).getVisibility() == View.GONE);

            bob.send("10001", "收到", 1);
            // n + 2 rows: the own message at n and bob's reply at n + 1.
            waitFor(() -> adapter.getItemCount() == n + 2);
            assertEquals("收到", text(row(list, n + 1), R.id.tv_msg_item_receiver_content));

            // carol is no friend: the server refuses, the row is marked failed with the reason
            PersonalChatActivity carolChat = openChat(main, "10003");
            RecyclerView carol = carolChat.findViewById(R.id.rl_chart_list);
            send(carolChat, "在吗");
            // Type 1 is an own text row; the failed icon turns visible only after the server's
            // refusal is handled.
            waitFor(() -> lastType(carol) == 1
                    && row(carol, last(carol)).findViewById(R.id.iv_msg_item_send_failed).getVisibility() == View.VISIBLE);
            assertEquals("对方不是你的好友", text(row(carol, last(carol)), R.id.tv_msg_item_send_tips));
            assertEquals(n + 2, adapter.getItemCount()); // bob's chat behind shows none of carol's
            // Destroying bob's chat, the first in chats, while carol's is still open must not
            // change the current room.
            chats.remove(0).pause().stop().destroy();
            assertEquals("10003", MoeRoomDao.getCurrentRoomID()); // carol's chat in front stays current
        }
    }

    @Test
    public void j10Voice() throws Exception {
        // Every data source reports a 60000 ms duration and no preparation delay, so the player
        // can be prepared and started at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        try (Peer bob = new Peer("bob")) {
            PersonalChatActivity chat = openChat(login("alice"), "10002");
            RecyclerView list = chat.findViewById(R.id.rl_chart_list);
            // Switches the input panel to voice mode, where the record button takes touches.
            chat.findViewById(R.id.tv_emotion_voice).performClick();
            View record = chat.findViewById(R.id.tv_emotion_record);
            // Press and release on the record button start and stop a recording; the file is
            // filled between the two so the upload has content.
            record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            // Robolectric's recorder writes nothing: a voice file stands in for the recording
            Field voiceFile = EmotionMainFragment.class.getDeclaredField("voiceFile");
            voiceFile.setAccessible(true);
            byte[] voice = {1, 2, 3};
            // The first fragment of the chat is taken to be the emotion panel; its private
            // voiceFile field names the file the recording is written to.
            Files.write(((File) voiceFile.get(chat.getSupportFragmentManager().getFragments().get(0))).toPath(), voice);
            // Releasing ends the recording and sends the file.
            record.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
            String path = bob.push(3).get("content").getAsString();
            // The upload reaches bob as a server path; passing path as the message shows it if the
            // check fails.
            assertTrue(path, path.startsWith("/files/u/") && path.endsWith(".m4a"));
            waitFor(() -> lastType(list) == 3);

            // bob sends it back: alice's client downloads it and plays it
            String mid = bob.send("10001", path, 3).get("msgid").getAsString();
            // The stored message's content changes from the server path to a local file path once
            // the download finishes.
            waitFor(() -> MMessageService.getInstance().find(mid) != null
                    && new File(MMessageService.getInstance().find(mid).getContent()).isFile());
            String local = MMessageService.getInstance().find(mid).getContent();
            // The downloaded bytes equal the three written before sending, so the file went up and
            // came back unchanged.
            assertArrayEquals(voice, Files.readAllBytes(new File(local).toPath()));
            waitFor(() -> lastType(list) == 103);
            View row = row(list, last(list));
            ImageView icon = row.findViewById(R.id.iv_msg_item_receiver_audio_ani);
            // The bubble background must be a ColorDrawable, or this cast throws.
            int bubble = ((ColorDrawable) row.findViewById(R.id.ll_msg_item_receiver_audio_content).getBackground()).getColor();
            assertNotEquals(bubble, icon.getImageTintList().getDefaultColor()); // the white icon shows on the bubble
            ShadowChoreographer.setPaused(true); // animation frames follow the test's clock
            row.findViewById(R.id.ll_msg_item_receiver_audio_content).performClick();
            float lowest = 1f; // the icon blinks
            // 30 steps of 50 ms move the looper clock by 1.5 s while collecting the icon's lowest
            // alpha.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                lowest = Math.min(lowest, row.findViewById(R.id.iv_msg_item_receiver_audio_ani).getAlpha());
            }
            assertTrue(lowest < 0.5f);
            // The player plays the downloaded local file, not the server path.
            assertEquals(DataSource.toDataSource(local), shadowOf(AudioDialogPlugin.mMediaPlayer).getDataSource());
            assertTrue(AudioDialogPlugin.mMediaPlayer.isPlaying());
        }
    }

    /** Picks a file in the "+" panel (the picker answers with the file). */
    static void pick(Activity chat, int button, File file) {
        // Opens the "+" panel, taps the image or video button, then answers the picker with the
        // file's URI as if the user had chosen it.
        chat.findViewById(R.id.tv_emotion_more).performClick();
        chat.findViewById(button).performClick();
        // Null when the button started nothing for a result, which would throw here.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void j11PicturesAndVideo() throws Exception {
        try (Peer bob = new Peer("bob")) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // ImageLoad tells local files by it
            PersonalChatActivity chat = openChat(login("alice"), "10002");
            RecyclerView list = chat.findViewById(R.id.rl_chart_list);
            File picture = File.createTempFile("photo", ".png");
            // A 40 by 30 picture; the sent path carries that size as its ?40,30 suffix.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
            pick(chat, R.id.tv_emotion_image, picture);
            String path = bob.push(2).get("content").getAsString();
            assertTrue(path, path.startsWith("/files/u/") && path.endsWith(".png?40,30"));
            waitFor(() -> lastType(list) == 2);

            String mid = bob.send("10001", path, 2).get("msgid").getAsString();
            waitFor(() -> lastType(list) == 102);
            ImageView received = row(list, last(list)).findViewById(R.id.iv_msg_item_receiver_content);
            // The row holds a BitmapDrawable only after the picture has been downloaded and
            // decoded.
            waitFor(() -> received.getDrawable() instanceof BitmapDrawable); // downloaded
            received.performClick();
            DuckImagePageActivity viewer = next(chat, DuckImagePageActivity.class);
            int index = ((ViewPager) viewer.findViewById(R.id.vp_duck_image_page)).getCurrentItem();
            // The viewer opens at this message's index within the chat's picture list, so the
            // index maps back to the same mid.
            assertEquals(mid, MMessageService.getInstance().getImageListFromMessage("10002").get(index).getMid());

            File video = File.createTempFile("clip", ".mp4");
            // Three bytes are no playable video. Robolectric bitmaps record what was drawn on them
            // in their description, which is how the logo is checked.
            Files.write(video.toPath(), new byte[]{1, 2, 3});
            pick(chat, R.id.tv_emotion_video, video);
            assertTrue(bob.push(4).get("content").getAsString().endsWith(".mp4"));
            waitFor(() -> lastType(list) == 4);
            ImageView preview = row(list, last(list)).findViewById(R.id.iv_msg_item_send_video_preview);
            waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);
            String drawn = shadowOf(((BitmapDrawable) preview.getDrawable()).getBitmap()).getDescription();
            assertTrue(drawn, drawn.contains("mipmap/ic_video_play")); // the play logo on the first frame
        }
    }

    @Test
    public void j12LongPressMenu() throws Exception {
        try (Peer bob = new Peer("bob")) {
            PersonalChatActivity chat = openChat(login("alice"), "10002");
            RecyclerView list = chat.findViewById(R.id.rl_chart_list);
            // An own text; waiting for bob's copy and the type 1 row means the send has finished
            // before the menu is used.
            send(chat, "复制我");
            bob.push(1);
            waitFor(() -> lastType(list) == 1);
            int own = last(list);
            // The copy entry puts the message text on the clipboard.
            menu(row(list, own).findViewById(R.id.tv_msg_item_send_content), "复制消息");
            ClipboardManager clipboard = chat.getSystemService(ClipboardManager.class);
            assertEquals("复制我", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            menu(row(list, own).findViewById(R.id.tv_msg_item_send_content), "撤回消息");
            // msgType 7 reaches bob when alice recalls; the row at the same position becomes a
            // system line (-10).
            bob.push(7);
            waitFor(() -> list.getAdapter().getItemViewType(own) == -10);
            assertEquals("你 撤回了一条消息", text(row(list, own), R.id.tv_msg_item_system));

            // bob recalls his own: alice's copy turns into the notice too
            String mid = bob.send("10001", "说错了", 1).get("msgid").getAsString();
            waitFor(() -> lastType(list) == 101);
            int his = last(list);
            // bob recalls by sending the message's mid with msgType 7.
            bob.send("10001", mid, 7);
            waitFor(() -> list.getAdapter().getItemViewType(his) == -10);
            assertEquals("小波 撤回了一条消息", text(row(list, his), R.id.tv_msg_item_system));

            bob.send("10001", "转发这条", 1);
            waitFor(() -> lastType(list) == 101);
            int forward = last(list);
            menu(row(list, forward).findViewById(R.id.tv_msg_item_receiver_content), "转发好友");
            // Picks the first friend in the list and confirms; the forwarded text reaches bob as a
            // new type 1 message.
            shadowOf((ListView) next(chat, SelectFriendActivity.class).findViewById(R.id.lv_select)).performItemClick(0);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_confirm).performClick();
            assertEquals("转发这条", bob.push(1).get("content").getAsString());
            menu(row(list, forward).findViewById(R.id.tv_msg_item_receiver_content), "转发给群");
            shadowOf((ListView) next(chat, SelectGroupActivity.class).findViewById(R.id.lv_select)).performItemClick(0);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_confirm).performClick();
            JsonObject toGroup = bob.push(1);
            // The first group in the picker has id 20001, and the push carries the group id as
            // toid.
            assertEquals("20001", toGroup.get("toid").getAsString());
            assertEquals("转发这条", toGroup.get("content").getAsString());

            // a picture collected as an expression, then sent from the expression panel
            bob.send("10001", "/files/u/smile.png?40,30", 2);
            waitFor(() -> lastType(list) == 102);
            menu(row(list, last(list)).findViewById(R.id.iv_msg_item_receiver_content), "添加收藏");
            waitFor(() -> "表情添加成功".equals(ShadowToast.getTextOfLatestToast()));
            chat.findViewById(R.id.tv_emotion_exp).performClick();
            RecyclerView exps = chat.findViewById(R.id.rv_emotion_exp);
            // The collected picture is the only expression, so the panel shows a single item.
            waitFor(() -> exps.getAdapter().getItemCount() == 1);
            row(exps, 0).performClick();
            assertEquals("/files/u/smile.png?40,30", bob.push(2).get("content").getAsString());
        }
    }

    @Test
    public void j13Clearing() throws Exception {
        try (Peer bob = new Peer("bob")) {
            MainActivity main = login("alice");
            RecyclerView rooms = main.findViewById(R.id.rv_chat_room_list);
            PersonalChatActivity chat = openChat(main, "10002");
            RecyclerView list = chat.findViewById(R.id.rl_chart_list);
            bob.send("10001", "一", 1);
            // Waits until both the open chat and the conversation list show the message.
            waitFor(() -> list.getAdapter().getItemCount() > 0 && roomShows(rooms, "一"));
            chat.findViewById(R.id.title_bar_more).performClick();
            // Opens the friend settings from the chat's title bar, taps clear, and confirms in the
            // dialog that follows.
            next(chat, FriendSettingActivity.class).findViewById(R.id.tv_friend_setting_clear).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_sure).performClick();
            // Clearing empties the open chat, drops the room from the list and deletes both
            // messages and room from storage.
            waitFor(() -> list.getAdapter().getItemCount() == 0 && !roomShows(rooms, "一"));
            assertTrue(MMessageService.getInstance().findList("10002", 0).isEmpty());
            assertNull(MRoomService.getInstance().find("10002"));

            bob.send("10001", "二", 1);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            StandInServers.clearAllMessages(); // the server's clear, msgType 150
            // The server-side clear also closes the open chat screen.
            waitFor(chat::isFinishing);
            waitFor(() -> MRoomService.getInstance().findAll().isEmpty());
            assertTrue(MMessageService.getInstance().findList("10002", 0).isEmpty());
        }
    }

    /**
     * A text message from the given sender at the given time; the mid is built from the time, so
     * every message in one test needs a distinct time.
     */
    static MMessage message(String from, long time) {
        MMessage m = new MMessage();
        m.setFromId(from);
        m.setMid("m" + time);
        m.setMsgType(1);
        m.setTime(time);
        return m;
    }

    /** Dividers go where more than 3 minutes passed since the last divider; recall is for own messages under 2 minutes. */
    @Test
    public void timeDividersAndTheRecallWindow() {
        RecyclerView list = openChat(login("alice"), "10009").findViewById(R.id.rl_chart_list); // an empty chat
        ChatListAdapter adapter = (ChatListAdapter) list.getAdapter();
        long now = System.currentTimeMillis();
        long min = 60 * 1000;
        adapter.loadHistoryMessages(Arrays.asList(message("10002", now - 20 * min), message("10001", now - 18 * min),
                message("10002", now - 16 * min), message("10001", now - 150 * 1000), message("10001", now - 90 * 1000)));
        adapter.putNewMessages(message("10002", now));
        // Trace: a divider before the message at -20 min; -18 is 2 min after that divider, so
        // none; -16 is 4 min after, so a divider; -2.5 min gets one; -1.5 min and now are 1 and
        // 2.5 min after it, so none.
        int[] types = {-10, 101, 1, -10, 101, -10, 1, 1, 101};
        for (int i = 0; i < types.length; i++) {
            assertEquals("row " + i, types[i], adapter.getItemViewType(i));
        }
        // Pairs of row and whether recall shows: row 2 is own but 18 min old; row 6 is own, 150 s
        // old; row 7 is own, 90 s old, the only one inside 2 minutes; row 8 was received.
        int[][] recall = {{2, 0}, {6, 0}, {7, 1}, {8, 0}};
        for (int[] r : recall) {
            // A value on the pop_up channel makes the open chat show its long-press menu for that
            // row, so entry reads this row's menu.
            LiveDataBus.get().with("pop_up").setValue(new Command().setParam("type", types[r[0]]).setParam("index", r[0]));
            assertEquals("row " + r[0], r[1] == 1, entry("撤回消息") != null);
        }

        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        // now + 4 min is 6.5 min after the divider at -2.5 min, so a divider comes first: 2 rows
        // inserted at position 9.
        adapter.putNewMessages(message("10002", now + 4 * min));
        assertArrayEquals(new int[]{9, 2}, inserted); // a divider and the message after the 9 rows
        adapter.putNewMessages(Arrays.asList(message("10001", now + 5 * min), message("10002", now + 6 * min)));
        // +5 and +6 min are 1 and 2 min after the new divider, so no divider. Both land in a
        // single insert of 2 at 11, since the observer keeps only the last call.
        assertArrayEquals(new int[]{11, 2}, inserted);
    }
}
