/*
 * Tests the local store's services directly, with no UI. Each test saves rows under one login id
 * set through UserInfoBean, checks queries and deletions, and then switches login to show that
 * other users' rows were never seen or touched. A fresh store is set up before each test. The
 * posted helper clears a LiveDataBus key, runs an action and drains the main looper, so a save or
 * delete called with its notify flag can be checked by the value it posts.
 */
package com.elritra.ailove.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elritra.ailove.AppTest;
import com.elritra.ailove.db.model.MExp;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MExpService;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.dao.MoeRoomDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The store's rules through its services, on Robolectric's SQLite under the real MOEApplication. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private MMessageService messages;

    @Before
    public void freshStore() throws Exception {
        AppTest.freshServices();
        // The default login. Tests switch it to save or read rows as another user.
        UserInfoBean.setId("10001");
        messages = MMessageService.getInstance();
    }

    private static MMessage msg(String mid, String room, String from, long time, int msgType, int state) {
        // The room goes into two slots, and the content "c"+mid makes each row tell apart from the
        // others.
        return new MMessage(null, mid, from, room, room, "c" + mid, msgType, 1, state, time, null, null, null);
    }

    private static List<String> mids(List<MMessage> list) {
        List<String> r = new ArrayList<>();
        for (MMessage m : list) r.add(m.getMid());
        return r;
    }

    private static List<String> names(List<MGroupMember> list) {
        List<String> r = new ArrayList<>();
        for (MGroupMember m : list) r.add(m.getName());
        return r;
    }

    /** What `action` posts under the key (null if nothing). */
    private static Object posted(String key, Runnable action) {
        // Cleared first so a value left by an earlier post can't pass as this action's.
        LiveDataBus.get().with(key).setValue(null);
        action.run();
        // Values reach the bus through the main looper, so they are only readable after it is
        // drained.
        shadowOf(Looper.getMainLooper()).idle();
        return LiveDataBus.get().with(key).getValue();
    }

    @Test
    public void messagesArePagedAndQueriedPerRoomAndLogin() {
        UserInfoBean.setId("10002");
        // Saved under login 10002, so every query below as 10001 must skip it.
        messages.save(msg("other", "r", "10003", 5000, 1, 1));
        UserInfoBean.setId("10001");
        for (int i = 0; i < 105; i++) {
            // Makes m0..m104 at times 1000..1104. Every i%10==3 (m3, m13, …, m103) gets type 2,
            // which later reads as an image. Senders alternate between the login and 10002.
            messages.save(msg("m" + i, "r", i % 2 == 0 ? "10002" : "10001", 1000 + i, i % 10 == 3 ? 2 : 1, 2));
        }
        messages.save(msg("x", "s", "10001", 900, 1, 1));
        messages.save(msg("late", "r", "10001", 2000, 1, 1));
        // Type 7 marks this later message as a recall, which findLastNotRevert must pass over.
        messages.save(msg("recall", "r", "10002", 3000, 7, 2));

        MMessage again = msg("m5", "r", "10001", 1005, 1, 2);
        again.setId(messages.find("m5").getId()); // an id replaces the row
        again.setContent("again");
        messages.save(again);
        assertEquals("again", messages.find("m5").getContent());
        // Not found, because it belongs to the other login.
        assertNull(messages.find("other"));

        List<MMessage> page = messages.getBasicMessage("r");
        // Room r holds 107 of this login's messages (105 + late + recall). The page keeps the
        // newest 100 in ascending order, dropping m0..m6, so it runs from m7 to recall.
        assertEquals(100, page.size());
        assertEquals("m7", page.get(0).getMid());
        assertEquals("recall", page.get(99).getMid());
        List<MMessage> history = messages.getHistoryMessageById("r", page.get(0).getId());
        // History is taken before the page's first row id: exactly the 7 dropped messages.
        assertEquals(Arrays.asList("m0", "m1", "m2", "m3", "m4", "m5", "m6"), mids(history));
        List<MMessage> fresh = messages.findNewMessage("r", messages.find("m103").getId());
        // Ids grow in save order, so the messages after m103 are m104 and then the two saved
        // later.
        assertEquals(Arrays.asList("m104", "late", "recall"), mids(fresh));

        assertEquals(Arrays.asList("m3", "m13", "m23", "m33", "m43", "m53", "m63", "m73", "m83", "m93",
                "m103"), mids(messages.getImageListFromMessage("r")));
        // State 1 marks a message still sending. "other" has state 1 too, but belongs to the other
        // login.
        assertEquals(Arrays.asList("x", "late"), mids(messages.loadSendingList()));
        // recall is newer, but being type 7 it is skipped, leaving late.
        assertEquals("late", messages.findLastNotRevert("r").getMid());
        assertNull(messages.findLastNotRevert("none"));
    }

    @Test
    public void messagesAreDeletedOnlyAsAskedAndOnlyForTheLogin() {
        UserInfoBean.setId("10002");
        messages.save(msg("o1", "g", "10003", 1, 1, 2));
        messages.save(msg("o2", "p", "10003", 2, 1, 2));
        UserInfoBean.setId("10001");
        messages.save(msg("a", "g", "10002", 3, 1, 2));
        messages.save(msg("b", "g", "10003", 4, 1, 2));
        messages.save(msg("c", "g", "10003", 5, 1, 2));
        messages.save(msg("d", "g", "10004", 6, 1, 2));
        messages.save(msg("e", "p", "10002", 7, 1, 2));
        messages.save(msg("f", "p", "10002", 8, 1, 2));
        messages.save(msg("h", "q", "10002", 9, 1, 2));

        messages.deleteMessageById("a");
        // o1 belongs to login 10002, so this removes nothing; it is still there at the end.
        messages.deleteMessageById("o1");
        // Removes b and c from 10003 in room g. 10005 sent nothing. a is already gone, so d is
        // left.
        messages.deleteGroupMessageById("g", Arrays.asList("10003", "10005"));
        assertEquals(Arrays.asList("d"), mids(messages.getBasicMessage("g")));
        // Clears the whole room p, but q keeps its message.
        messages.deleteMessageListById("p");
        assertEquals(0, messages.getBasicMessage("p").size());
        assertEquals(1, messages.getBasicMessage("q").size());
        // Deletes all of this login's messages and none of 10002's, as the checks below show.
        messages.deleteAll();
        assertEquals(0, messages.getBasicMessage("q").size() + messages.getBasicMessage("g").size());

        UserInfoBean.setId("10002");
        assertEquals(Arrays.asList("o1"), mids(messages.getBasicMessage("g")));
        assertEquals(Arrays.asList("o2"), mids(messages.getBasicMessage("p")));
    }

    private static void member(String gid, String mid, String name, String latin, int grade, boolean post) {
        // The flag says whether to post an update, which only the two posted() checks pass as
        // true.
        MGroupMemberService.getInstance().save(new MGroupMember(null, gid, mid, name, latin, null, grade, 0, null), post);
    }

    @Test
    public void groupMembersAreUpsertedListedOwnerAdminsMembersAndCapped() {
        MGroupMemberService s = MGroupMemberService.getInstance();
        UserInfoBean.setId("10002");
        // The other login's member of the same group, never seen by 10001.
        member("g", "1", "别人", "bieren", 0, false);
        UserInfoBean.setId("10001");
        // Grades: Zed is 1; #2, Bob and Amy are 2; the rest are 0. Member 7 is in groups g and h.
        member("g", "1", "Zed", "zed", 1, false);
        member("g", "2", "#2", "#2", 2, false);
        member("g", "3", "Bob", "bob", 2, false);
        member("g", "4", "Amy", "amy", 2, false);
        member("g", "5", "1x", "1x", 0, false);
        member("g", "6", "Dan", "dan", 0, false);
        member("g", "7", "carl", "xcarl", 0, false);
        member("h", "7", "Carl", "carl", 0, false);
        MoeRoomDao.setCurrentRoomID("g");
        // With g as the current room, a save with the flag posts "" on the key for group g.
        assertEquals("", posted(ELiveDataBusKey.M_GROUP_MEMBER_UPDATE.name() + "g",
                () -> member("g", "7", "Carl", "carl", 0, true))); // same group and member: replaced
        MoeRoomDao.setCurrentRoomID("");

        // Grade 1 comes first, then grade 2, then grade 0. Within a grade, latin names starting
        // with a letter come first, alphabetically (amy, bob; carl, dan), then the rest (#2, 1x).
        // Member 7's latin was changed from xcarl to carl, so Carl now sorts before Dan.
        assertEquals(Arrays.asList("Zed", "Amy", "Bob", "#2", "Carl", "Dan", "1x"), names(s.findAll("g")));
        assertEquals(Arrays.asList("Carl"), names(s.findAll("h")));
        assertEquals("Carl", s.find("g", "7").getName());
        assertEquals("7", s.find("7").getMid()); // in two groups: one of them, no error
        // The detail list holds at most showCount: lettered names first, then the rest.
        assertEquals(Arrays.asList("Zed", "Amy", "Bob"), names(s.showListForDetail("g", 3)));
        assertEquals(Arrays.asList("Zed", "Amy", "Bob", "#2", "Carl"), names(s.showListForDetail("g", 5)));
        assertEquals(Arrays.asList("Zed", "Amy", "Bob", "#2", "Carl", "Dan", "1x"),
                names(s.showListForDetail("g", 20)));
        // h has only Carl, at grade 0, and it is still listed.
        assertEquals(Arrays.asList("Carl"), names(s.showListForDetail("h", 3))); // no owner stored
        // The matches keep the findAll order.
        assertEquals(Arrays.asList("Amy", "Carl", "Dan"), names(s.findLikeNameWord("g", "a")));

        MoeRoomDao.setCurrentRoomID("g");
        assertEquals("", posted(ELiveDataBusKey.M_GROUP_MEMBER_UPDATE.name() + "g",
                () -> s.delete("g", true, Arrays.asList("6", "2"))));
        MoeRoomDao.setCurrentRoomID("");
        assertEquals(Arrays.asList("Zed", "Amy", "Bob", "Carl", "1x"), names(s.findAll("g")));
        // Removes only this login's members of g; the row saved as 10002 survives.
        s.deleteAll("g", false);
        assertEquals(0, s.findAll("g").size());
        UserInfoBean.setId("10002");
        assertEquals(Arrays.asList("别人"), names(s.findAll("g")));
    }

    @Test
    public void roomsGroupsFriendsUserAndExpressionsAreSavedFoundAndReplaced() {
        MRoomService rooms = MRoomService.getInstance();
        MGroupService groups = MGroupService.getInstance();
        UserInfoBean.setId("10002");
        // Rows saved as 10002 with the same keys as those used below, to show the logins stay
        // apart.
        rooms.save(new MRoom(null, "r1", 1, "o", 1, 1, 0, null), false);
        groups.save(new MGroup(null, "g1", "other", null, false, 1, 0, false, null), false);
        MUserService.getInstance().save(new MUser(null, "bob", null, false, "b", null, null));
        UserInfoBean.setId("10001");

        rooms.save(new MRoom(null, "r1", 1, "hi", 1, 10, 2, null), false);
        // A save with the flag posts the saved room's id on the room list key.
        assertEquals("r2", posted(ELiveDataBusKey.M_ROOM_LIST_UPDATE.name(),
                () -> rooms.save(new MRoom(null, "r2", 2, "yo", 1, 20, 0, null), true)));
        // Same room id r1, so the row is replaced: two rooms, not three.
        rooms.save(new MRoom(null, "r1", 1, "new", 1, 30, 3, null), false);
        List<MRoom> all = rooms.findAll();
        assertEquals(2, all.size());
        // r1, last saved with time 30 (r2 has 20), comes first.
        assertEquals("new", all.get(0).getContent());
        // The unread count comes from the latest save of r1.
        assertEquals(3, rooms.find("r1").getUnread());
        rooms.deleteAll();
        assertEquals(0, rooms.findAll().size());

        groups.save(new MGroup(null, "g1", "one", null, false, 3, 1, false, null), false);
        assertEquals("g2", posted(ELiveDataBusKey.M_GROUP_UPDATE.name(),
                () -> groups.save(new MGroup(null, "g2", "two", null, false, 3, 0, false, null), true)));
        long g2 = groups.find("g2").getId();
        // The list replaces this login's groups: g1, absent from it, is deleted; g2 is updated; g3
        // is added. One "" is posted when it is done.
        assertEquals("", posted(ELiveDataBusKey.GROUP_LOAD_FINISH.name(), () -> groups.saveOrUpdateOrDelete(
                Arrays.asList(new MGroup(null, "g2", "二", null, true, 4, 2, false, null),
                        new MGroup(null, "g3", "three", null, false, 2, 0, false, null)))));
        assertNull(groups.find("g1"));
        assertEquals(2, groups.findAll().size());
        assertEquals("二", groups.find("g2").getName());
        // The update keeps g2's row id.
        assertEquals(g2, (long) groups.find("g2").getId());

        MFriendService friends = MFriendService.getInstance();
        // posted() clears only the friend-update key, so the list key is cleared here to check its
        // own post.
        LiveDataBus.get().with(ELiveDataBusKey.M_FRIEND_LIST_UPDATE.name()).setValue(null);
        assertEquals("10003", posted(ELiveDataBusKey.M_FRIEND_UPDATE.name(),
                () -> friends.save(new MFriend(null, "10003", "carol", null, null, true, null), true)));
        assertEquals("10003", LiveDataBus.get().with(ELiveDataBusKey.M_FRIEND_LIST_UPDATE.name()).getValue());
        // Updates the alias of the existing friend without adding a row.
        friends.saveOrUpdadata(new MFriend(null, "10003", "carol", null, "卡罗", true, null));
        assertEquals("卡罗", friends.find("10003").getAlias());
        assertEquals(1, friends.findAll().size());

        MUserService users = MUserService.getInstance();
        users.save(new MUser(null, "alice", null, false, "", null, null));
        users.save(new MUser(null, "爱丽丝", null, true, "a", null, null));
        // find returns the login's last saved user.
        assertEquals("爱丽丝", users.find().getNickname());
        // The login id isn't passed in the constructor; it comes from the current UserInfoBean id.
        assertEquals("10001", users.find().getLoginUserId());

        MExpService exps = MExpService.getInstance();
        exps.saveOrUpdate(Arrays.asList(new MExp(null, 1, "/p1", null), new MExp(null, 2, "/p2", null)));
        // Same eid 1, so the path /p1 is replaced, not kept beside /p1b.
        exps.saveOrUpdate(new MExp(null, 1, "/p1b", null));
        assertNull(exps.findFromPath("/p1"));
        assertEquals(1, exps.findFromPath("/p1b").getEid());

        // Back on 10002, only that login's own rows show, and nothing saved as 10001 appears.
        UserInfoBean.setId("10002");
        assertEquals("o", rooms.find("r1").getContent());
        assertEquals("other", groups.find("g1").getName());
        assertEquals("bob", users.find().getNickname());
        assertNull(friends.find("10003"));
        assertNull(exps.findFromPath("/p2"));
    }
}
