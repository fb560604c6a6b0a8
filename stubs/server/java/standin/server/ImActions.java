// A stand-in for the app's IM server, for runs and tests on this machine: the answer of every action
// that ClientService sends, computed from the in-memory Store (callers hold the store's lock).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;

final class ImActions {

    private static final Logger LOG = Logger.getLogger("standin.im");

    static final int MSG_TYPE_PULL_BACK = 7;
    static final long RECALL_TIME = 2 * 60 * 1000;
    /** Every message cleared (ClearMessageHandler on the client). */
    static final int MSG_TYPE_CLEAR = 150;
    /** Group members joined (AddGroupMemberMessageHandler on the client). */
    static final int MSG_TYPE_GROUP_MEMBERS_JOINED = 151;
    static final int MSG_TYPE_PERSONAL_RED_BAG = 162;
    static final int MSG_TYPE_GROUP_RED_BAG = 163;
    /** "X领取了你的红包", to the sender of a personal / a group red bag. */
    static final int MSG_TYPE_PERSONAL_RED_BAG_NOTICE = 164;
    static final int MSG_TYPE_GROUP_RED_BAG_NOTICE = 165;

    static final int ORDER_SEND_RED_BAG = 3;
    static final int ORDER_RECEIVE_RED_BAG = 4;

    private final Store store;
    private final ImServer server;
    private final Random random = new Random();

    ImActions(Store store, ImServer server) {
        this.store = store;
        this.server = server;
    }

    /** The params of the answer to one request. */
    Map<String, Object> answer(ImServer.Session session, String action, JsonObject p) {
        if ("auth".equals(action)) {
            return auth(session, p);
        }
        if ("ping".equals(action)) {
            return ok();
        }
        String me = session.userId;
        if (me == null) {
            return fail("未登录");
        }
        switch (action) {
            case "sync":
                return sync(me);
            case "userInfo":
                return userInfo(me);
            case "getUserProfile":
                return getUserProfile(me, str(p, "uid"));
            case "updateUserInfo":
                return updateUserInfo(me, p);
            case "addFriend":
                return addFriend(me, str(p, "uid"), str(p, "msg"));
            case "allowAddFriend":
                return allowAddFriend(me, str(p, "uid"));
            case "updateFriendAlias":
                return updateFriendAlias(me, str(p, "uid"), str(p, "alias"));
            case "getAllGroup":
                return getAllGroup(me);
            case "getGroupProfileV2":
                return getGroupProfileV2(me, str(p, "gid"));
            case "joinGroupProfile":
                return joinGroupProfile(me, str(p, "gid"));
            case "groupUpdateProfile":
                return groupUpdateProfile(me, p);
            case "groupMemberGrade":
                return groupMemberGrade(me, str(p, "gid"), str(p, "mid"), (int) num(p, "grade"));
            case "groupMemberBanned":
                return groupMemberBanned(me, str(p, "gid"), str(p, "mid"), (int) num(p, "banned"));
            case "groupRemoveMember":
                return groupRemoveMember(me, str(p, "gid"), strList(p, "mids"));
            case "getGroupMemberBannedList":
                return getGroupMemberBannedList(me, str(p, "gid"));
            case "getGroupMembers":
                return getGroupMembers(str(p, "gid"));
            case "quitGroup":
            case "deleteGroup":
            case "groupSetTop":
            case "groupSetMute":
            case "groupBannedAddFriend":
            case "groupBannedSpeak":
                return groupSetting(me, action, p);
            case "getExpList":
                return getExpList(me, (int) num(p, "offset"), (int) num(p, "limit"));
            case "addExp":
                return addExp(me, str(p, "path"));
            case "msg":
            case "gmsg":
                return sendMessage(me, action, p);
            case "getWalletDetail":
                return getWalletDetail(me);
            case "orderBookList":
                return orderBookList(me, (int) num(p, "offset"), (int) num(p, "limit"));
            case "sendSimpleRedBag":
                return sendSimpleRedBag(me, p);
            case "sendGroupRedBag":
                return sendGroupRedBag(me, p);
            case "setPayPassword":
                return setPayPassword(me, str(p, "password"));
            case "receiveRedBag":
                return receiveRedBag(me, str(p, "redId"));
            case "getFriendCircle":
                return getFriendCircle(me, (int) num(p, "offset"), str(p, "uid"));
            case "sayComments":
                return sayComments(me, (int) num(p, "feedId"), str(p, "content"));
            case "deleteFeed":
                return deleteFeed(me, (int) num(p, "feedId"));
            case "likeFeed":
                return likeFeed(me, (int) num(p, "feedId"));
            case "unLikeFeed":
                return unLikeFeed(me, (int) num(p, "feedId"));
            case "postFriendCircle":
                return postFriendCircle(me, str(p, "content"), strList(p, "images"));
            default:
                LOG.warning("unknown action " + action);
                return fail("未知请求: " + action);
        }
    }

    // ---------------- login ----------------

    private Map<String, Object> auth(ImServer.Session session, JsonObject p) {
        Store.Account a = store.accountByName(str(p, "account"));
        if (a == null || !a.password.equalsIgnoreCase(str(p, "password"))) {
            return fail("账号或密码错误");
        }
        server.login(session, a.id);
        Map<String, Object> m = ok();
        m.put("id", a.id);
        return m;
    }

    private Map<String, Object> sync(String me) {
        Map<String, Object> m = ok();
        m.put("list", server.takeOffline(me));
        server.sendOfflineFriendAdds(me);
        return m;
    }

    // ---------------- users and friends ----------------

    private Map<String, Object> userInfo(String me) {
        Store.Account a = store.accounts.get(me);
        Map<String, Object> m = ok();
        m.put("nickname", a.nickname);
        m.put("headimg", a.headimg);
        m.put("mute", a.mute);
        m.put("username", a.username);
        m.put("feedimg", a.feedimg);
        return m;
    }

    private Map<String, Object> getUserProfile(String me, String uid) {
        Store.Account a = store.accounts.get(uid);
        if (a == null) {
            return fail("用户不存在");
        }
        Map<String, Object> m = ok();
        m.put("uid", a.id);
        m.put("nickname", a.nickname);
        m.put("avatar", a.headimg);
        m.put("isFriend", store.areFriends(me, uid));
        String alias = store.aliases.computeIfAbsent(me, k -> new HashMap<>()).get(uid);
        if (alias != null) {
            m.put("alias", alias);
        }
        return m;
    }

    private Map<String, Object> updateUserInfo(String me, JsonObject p) {
        Store.Account a = store.accounts.get(me);
        if (p.has("nickname")) {
            a.nickname = str(p, "nickname");
        }
        if (p.has("mute")) {
            a.mute = (int) num(p, "mute");
        }
        if (p.has("headimg")) {
            a.headimg = str(p, "headimg");
        }
        if (p.has("feedimg")) {
            a.feedimg = str(p, "feedimg");
        }
        if (p.has("username")) {
            a.username = str(p, "username");
        }
        return ok();
    }

    private Map<String, Object> addFriend(String me, String uid, String msg) {
        if (store.accounts.get(uid) == null) {
            return fail("用户不存在");
        }
        if (me.equals(uid)) {
            return fail("不能添加自己为好友");
        }
        if (store.areFriends(me, uid)) {
            return fail("对方已经是你的好友");
        }
        Store.FriendRequest r = new Store.FriendRequest();
        r.fromId = me;
        r.toId = uid;
        r.msg = msg;
        r.time = System.currentTimeMillis();
        store.requests.add(r);
        Store.Account from = store.accounts.get(me);
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("fromid", me);
        notice.put("nickname", from.nickname);
        notice.put("headimg", from.headimg);
        notice.put("msg", msg);
        notice.put("time", r.time);
        server.notifyFriendAdd(uid, notice);
        return ok();
    }

    private Map<String, Object> allowAddFriend(String me, String uid) {
        Store.FriendRequest found = null;
        for (Store.FriendRequest r : store.requests) {
            if (r.fromId.equals(uid) && r.toId.equals(me)) {
                found = r;
            }
        }
        if (found == null && !store.areFriends(me, uid)) {
            return fail("没有该好友请求");
        }
        store.requests.removeIf(r -> r.fromId.equals(uid) && r.toId.equals(me));
        store.makeFriends(me, uid);
        return ok();
    }

    /** Sets the remark name of a friend; an empty one removes it. */
    private Map<String, Object> updateFriendAlias(String me, String uid, String alias) {
        if (!store.areFriends(me, uid)) {
            return fail("对方不是你的好友");
        }
        Map<String, String> mine = store.aliases.computeIfAbsent(me, k -> new HashMap<>());
        if (alias == null || alias.isEmpty()) {
            mine.remove(uid);
        } else {
            mine.put(uid, alias);
        }
        return ok();
    }

    // ---------------- groups ----------------

    /** The group keys that GroupTransfrom reads; grade is the asking user's, left out for a non-member. */
    private Map<String, Object> groupMap(String me, Store.Group g) {
        Store.Member mine = g.member(me);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("gid", g.gid);
        m.put("name", g.name);
        m.put("announcement", g.announcement);
        m.put("makeTop", g.makeTop);
        m.put("total_count", g.members.size());
        if (mine != null) {
            m.put("grade", mine.grade);
        }
        m.put("bannedAddFriend", g.bannedAddFriend);
        m.put("bannedSpeak", g.bannedSpeak);
        if (mine != null) {
            m.put("top", mine.top);
            m.put("mute", mine.noDisturb);
        }
        return m;
    }

    private Map<String, Object> memberMap(Store.Member member) {
        Store.Account a = store.accounts.get(member.mid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mid", member.mid);
        m.put("name", a.nickname);
        m.put("head", a.headimg);
        m.put("grade", member.grade);
        m.put("mute", member.mute);
        return m;
    }

    private Map<String, Object> getAllGroup(String me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Group g : store.groups.values()) {
            if (g.member(me) != null) {
                list.add(groupMap(me, g));
            }
        }
        Map<String, Object> m = ok();
        m.put("list", list);
        return m;
    }

    private Map<String, Object> getGroupProfileV2(String me, String gid) {
        Store.Group g = store.groups.get(gid);
        if (g == null) {
            return fail("群不存在");
        }
        Map<String, Object> m = ok();
        m.putAll(groupMap(me, g));
        return m;
    }

    private Map<String, Object> joinGroupProfile(String me, String gid) {
        Store.Group g = store.groups.get(gid);
        if (g == null) {
            return fail("群不存在");
        }
        if (g.member(me) == null) {
            Store.Member member = new Store.Member();
            member.mid = me;
            g.members.add(member);
            List<Map<String, Object>> joined = new ArrayList<>();
            Map<String, Object> item = memberMap(member);
            item.remove("mute");
            joined.add(item);
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("total_count", g.members.size());
            content.put("memberMapList", joined);
            String json = ImServer.GSON.toJson(content);
            deliverGroup("join-" + store.newId(), me, g, json, MSG_TYPE_GROUP_MEMBERS_JOINED, true);
        }
        return ok();
    }

    /** The caller's grade in the group, or -1 when not a member. */
    private int gradeOf(Store.Group g, String uid) {
        Store.Member m = g.member(uid);
        return m == null ? -1 : m.grade;
    }

    private static boolean isManager(int grade) {
        return grade == 1 || grade == 2;
    }

    private Map<String, Object> groupUpdateProfile(String me, JsonObject p) {
        Store.Group g = store.groups.get(str(p, "gid"));
        if (g == null) {
            return fail("群不存在");
        }
        if (!isManager(gradeOf(g, me))) {
            return fail("只有群主和管理员可以修改群资料");
        }
        if (p.has("name")) {
            g.name = str(p, "name");
        }
        if (p.has("avatar")) {
            g.head = str(p, "avatar");
        }
        if (p.has("notice")) {
            g.announcement = str(p, "notice");
        }
        if (p.has("makeTop")) {
            g.makeTop = p.get("makeTop").getAsBoolean();
        }
        return ok();
    }

    private Map<String, Object> groupMemberGrade(String me, String gid, String mid, int grade) {
        Store.Group g = store.groups.get(gid);
        if (g == null) {
            return fail("群不存在");
        }
        if (gradeOf(g, me) != 1) {
            return fail("只有群主可以设置管理员");
        }
        Store.Member target = g.member(mid);
        if (target == null || target.grade == 1) {
            return fail("不能设置该成员");
        }
        target.grade = grade;
        return ok();
    }

    private Map<String, Object> groupMemberBanned(String me, String gid, String mid, int banned) {
        Store.Group g = store.groups.get(gid);
        if (g == null) {
            return fail("群不存在");
        }
        int myGrade = gradeOf(g, me);
        Store.Member target = g.member(mid);
        if (!isManager(myGrade) || target == null || target.grade == 1 || (target.grade == 2 && myGrade != 1)) {
            return fail("没有权限");
        }
        target.mute = banned;
        return ok();
    }

    private Map<String, Object> groupRemoveMember(String me, String gid, List<String> mids) {
        Store.Group g = store.groups.get(gid);
        if (g == null) {
            return fail("群不存在");
        }
        int myGrade = gradeOf(g, me);
        if (!isManager(myGrade)) {
            return fail("没有权限");
        }
        for (String mid : mids) {
            Store.Member target = g.member(mid);
            if (target == null || target.grade == 1 || (target.grade == 2 && myGrade != 1)) {
                return fail("没有权限");
            }
        }
        g.members.removeIf(m -> mids.contains(m.mid));
        return ok();
    }

    private Map<String, Object> getGroupMemberBannedList(String me, String gid) {
        Store.Group g = store.groups.get(gid);
        if (g == null) {
            return fail("群不存在");
        }
        List<Map<String, Object>> members = new ArrayList<>();
        for (Store.Member member : g.members) {
            if (member.mute == 1) {
                members.add(memberMap(member));
            }
        }
        Map<String, Object> m = ok();
        m.put("groupid", gid);
        m.put("members", members);
        return m;
    }

    /** Every member of a group (GroupMemberProvider.LoadGroupMember). */
    private Map<String, Object> getGroupMembers(String gid) {
        Store.Group g = store.groups.get(gid);
        if (g == null) {
            return fail("群不存在");
        }
        List<Map<String, Object>> members = new ArrayList<>();
        for (Store.Member member : g.members) {
            members.add(memberMap(member));
        }
        Map<String, Object> m = ok();
        m.put("groupid", gid);
        m.put("members", members);
        return m;
    }

    /** Quitting, disbanding, the member's own top and mute switches, and the managers' group switches. */
    private Map<String, Object> groupSetting(String me, String action, JsonObject p) {
        Store.Group g = store.groups.get(str(p, "gid"));
        Store.Member mine = g == null ? null : g.member(me);
        if (mine == null) {
            return fail("你不在该群中");
        }
        switch (action) {
            case "quitGroup":
                if (mine.grade == 1) {
                    return fail("群主不能退出群聊");
                }
                g.members.remove(mine);
                break;
            case "deleteGroup":
                if (mine.grade != 1) {
                    return fail("只有群主可以解散群聊");
                }
                store.groups.remove(g.gid);
                break;
            case "groupSetTop":
                mine.top = p.get("top").getAsBoolean();
                break;
            case "groupSetMute":
                mine.noDisturb = p.get("mute").getAsBoolean();
                break;
            default:
                if (!isManager(mine.grade)) {
                    return fail("只有群主和管理员可以设置");
                }
                if ("groupBannedAddFriend".equals(action)) {
                    g.bannedAddFriend = p.get("bannedAddFriend").getAsBoolean();
                } else {
                    g.bannedSpeak = p.get("bannedSpeak").getAsBoolean();
                }
        }
        return ok();
    }

    // ---------------- collected expressions ----------------

    private Map<String, Object> expMap(Store.Exp e) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", e.id);
        m.put("p", e.p);
        return m;
    }

    private Map<String, Object> getExpList(String me, int offset, int limit) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Exp e : store.exps) {
            if (e.uid.equals(me)) {
                list.add(expMap(e));
            }
        }
        Map<String, Object> m = ok();
        m.put("list", page(list, offset, limit));
        return m;
    }

    private Map<String, Object> addExp(String me, String path) {
        Store.Exp exp = null;
        for (Store.Exp e : store.exps) {
            if (e.uid.equals(me) && e.p.equals(path)) {
                exp = e;
            }
        }
        if (exp == null) {
            exp = new Store.Exp();
            exp.id = store.newIntId();
            exp.uid = me;
            exp.p = path;
            store.exps.add(exp);
        }
        Map<String, Object> m = ok();
        m.put("exp", expMap(exp));
        return m;
    }

    // ---------------- messages ----------------

    /** The params of a "psh" (also the items of the "sync" list). */
    private Map<String, Object> message(String mid, String from, String to, String content, int msgType, int type) {
        Store.Account a = store.accounts.get(from);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mid", mid);
        m.put("fromid", from);
        m.put("toid", to);
        m.put("content", content);
        m.put("msgType", msgType);
        m.put("type", type);
        m.put("time", store.messageTime());
        m.put("fromName", a.nickname);
        m.put("fromAvatar", a.headimg);
        return m;
    }

    /** Delivers a personal message to the other user. */
    private void deliverPersonal(String mid, String from, String to, String content, int msgType) {
        Map<String, Object> message = message(mid, from, to, content, msgType, 1);
        store.sent.put(mid, message);
        server.deliver(to, message);
    }

    /** Delivers a group message to every member, the sender too when toSender. */
    private void deliverGroup(String mid, String from, Store.Group g, String content, int msgType, boolean toSender) {
        for (Store.Member member : g.members) {
            if (toSender || !member.mid.equals(from)) {
                server.deliver(member.mid, message(mid, from, g.gid, content, msgType, 2));
            }
        }
    }

    private Map<String, Object> sendMessage(String me, String action, JsonObject p) {
        String msgid = str(p, "msgid");
        String toid = str(p, "toid");
        String content = str(p, "content");
        int msgType = (int) num(p, "msgType");
        String error = null;
        if ("msg".equals(action)) {
            if (store.accounts.get(toid) == null) {
                error = "用户不存在";
            } else if (!store.areFriends(me, toid)) {
                error = "对方不是你的好友";
            } else if (msgType == MSG_TYPE_PULL_BACK) {
                error = recall(me, msgid, toid, content);
            } else {
                deliverPersonal(msgid, me, toid, content, msgType);
            }
        } else {
            Store.Group g = store.groups.get(toid);
            Store.Member mine = g == null ? null : g.member(me);
            if (mine == null) {
                error = "你不在该群中";
            } else if (mine.mute == 1) {
                error = "你已被禁言";
            } else if (g.bannedSpeak && !isManager(mine.grade)) {
                error = "全员禁言中";
            } else {
                deliverGroup(msgid, me, g, content, msgType, false);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msgid", msgid);
        m.put("type", msgType);
        m.put("result", error == null);
        m.put("msg", error == null ? "" : error);
        return m;
    }

    /**
     * A personal recall (content: the mid of the recalled message) is passed on when the message
     * is the sender's own to this user and at most two minutes old; the error otherwise.
     */
    private String recall(String me, String msgid, String toid, String mid) {
        Map<String, Object> recalled = store.sent.get(mid);
        if (recalled == null || !me.equals(recalled.get("fromid")) || !toid.equals(recalled.get("toid"))) {
            return "消息不存在";
        }
        if (System.currentTimeMillis() - (long) recalled.get("time") > RECALL_TIME) {
            return "超过两分钟的消息不能撤回";
        }
        deliverPersonal(msgid, me, toid, mid, MSG_TYPE_PULL_BACK);
        return null;
    }

    /** The operator clears every message: the kept ones are dropped and every user gets msgType 150. */
    void clearAllMessages() {
        store.offline.clear();
        for (String uid : store.accounts.keySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("mid", "clear-" + store.newId());
            m.put("fromid", "");
            m.put("toid", uid);
            m.put("content", "");
            m.put("msgType", MSG_TYPE_CLEAR);
            m.put("type", 1);
            m.put("time", System.currentTimeMillis());
            server.deliver(uid, m);
        }
    }

    // ---------------- wallet and red bags ----------------

    private Map<String, Object> getWalletDetail(String me) {
        Store.Account a = store.accounts.get(me);
        Map<String, Object> m = ok();
        m.put("balance", a.balance);
        m.put("hasPayPassword", a.payPassword != null && !a.payPassword.isEmpty());
        return m;
    }

    private Map<String, Object> orderBookList(String me, int offset, int limit) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Order o : store.ordersOf(me)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("desc", o.desc);
            item.put("remark", o.remark);
            item.put("money", o.money);
            item.put("orderTime", o.orderTime);
            item.put("orderType", o.orderType);
            list.add(item);
        }
        Map<String, Object> m = ok();
        m.put("list", page(list, offset, limit));
        return m;
    }

    /** Checks the pay password and the balance; null when the payment may go ahead. */
    private String checkPayment(Store.Account a, String password, long money) {
        if (a.payPassword == null || a.payPassword.isEmpty()) {
            return "请先设置支付密码";
        }
        if (!a.payPassword.equals(password)) {
            return "支付密码错误";
        }
        if (money <= 0) {
            return "金额错误";
        }
        if (a.balance < money) {
            return "余额不足";
        }
        return null;
    }

    /** Fen in the double form the app sends ("888.0") as a long. */
    private static long fen(String money) {
        return new BigDecimal(money).longValue();
    }

    private Store.RedBag newRedBag(String from, String to, int type, int redType, long money, int count, String remark) {
        Store.RedBag bag = new Store.RedBag();
        bag.id = store.newId();
        bag.fromid = from;
        bag.toid = to;
        bag.type = type;
        bag.redType = redType;
        bag.money = money;
        bag.count = count;
        bag.remark = remark;
        bag.sendTime = System.currentTimeMillis();
        bag.shares = shares(redType, money, count);
        store.redBags.put(bag.id, bag);
        return bag;
    }

    /** Equal shares for a normal bag; random shares of at least 1 fen summing to the total for a lucky bag. */
    private List<Long> shares(int redType, long money, int count) {
        List<Long> shares = new ArrayList<>();
        if (redType != 2) {
            for (int i = 0; i < count; i++) {
                shares.add(money / count);
            }
            return shares;
        }
        long rest = money - count;
        List<Long> cuts = new ArrayList<>();
        for (int i = 0; i < count - 1; i++) {
            cuts.add(rest == 0 ? 0 : (long) (random.nextDouble() * (rest + 1)));
        }
        cuts.add(0L);
        cuts.add(rest);
        Collections.sort(cuts);
        for (int i = 1; i < cuts.size(); i++) {
            shares.add(cuts.get(i) - cuts.get(i - 1) + 1);
        }
        return shares;
    }

    /** The red-bag message content: the Command JSON that the red-bag screens parse ({redSend, list}). */
    private String redBagContent(Store.RedBag bag) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("redSend", redSend(bag));
        params.put("list", bag.list);
        JsonObject cmd = new JsonObject();
        cmd.addProperty("action", "redBag");
        cmd.add("params", ImServer.GSON.toJsonTree(params));
        return ImServer.GSON.toJson(cmd);
    }

    private Map<String, Object> redSend(Store.RedBag bag) {
        Map<String, Object> redSend = new LinkedHashMap<>();
        redSend.put("id", bag.id);
        redSend.put("fromid", bag.fromid);
        redSend.put("toid", bag.toid);
        redSend.put("redType", bag.redType);
        redSend.put("money", bag.money);
        redSend.put("count", bag.count);
        redSend.put("remark", bag.remark);
        redSend.put("sendTime", bag.sendTime);
        return redSend;
    }

    private Map<String, Object> sendSimpleRedBag(String me, JsonObject p) {
        Store.Account a = store.accounts.get(me);
        String toid = str(p, "toid");
        long money = fen(str(p, "money"));
        String remark = str(p, "msg");
        if (store.accounts.get(toid) == null || !store.areFriends(me, toid)) {
            return fail("对方不是你的好友");
        }
        String error = checkPayment(a, str(p, "password"), money);
        if (error != null) {
            return fail(error);
        }
        a.balance -= money;
        store.addOrder(me, str(p, "tradeId"), ORDER_SEND_RED_BAG, -money, "发红包", remark);
        Store.RedBag bag = newRedBag(me, toid, 1, 1, money, 1, remark);
        // The sender gets the red-bag message too: the app shows it from the server's copy.
        String content = redBagContent(bag);
        deliverPersonal("red-" + bag.id, me, toid, content, MSG_TYPE_PERSONAL_RED_BAG);
        server.deliver(me, message("red-" + bag.id, me, toid, content, MSG_TYPE_PERSONAL_RED_BAG, 1));
        return ok();
    }

    private Map<String, Object> sendGroupRedBag(String me, JsonObject p) {
        Store.Account a = store.accounts.get(me);
        Store.Group g = store.groups.get(str(p, "toid"));
        Store.Member mine = g == null ? null : g.member(me);
        if (mine == null) {
            return fail("你不在该群中");
        }
        if (mine.mute == 1) {
            return fail("你已被禁言");
        }
        int redType = (int) num(p, "redType");
        int count = (int) num(p, "count");
        long input = fen(str(p, "money"));
        // A normal bag's input is the amount of one share; a lucky bag's is the total.
        long money = redType == 2 ? input : input * count;
        if (count <= 0 || money < count) {
            return fail("红包个数错误");
        }
        String remark = str(p, "msg");
        String error = checkPayment(a, str(p, "password"), money);
        if (error != null) {
            return fail(error);
        }
        a.balance -= money;
        store.addOrder(me, str(p, "tradeId"), ORDER_SEND_RED_BAG, -money, "发群红包", remark);
        Store.RedBag bag = newRedBag(me, g.gid, 2, redType, money, count, remark);
        deliverGroup("red-" + bag.id, me, g, redBagContent(bag), MSG_TYPE_GROUP_RED_BAG, true);
        return ok();
    }

    private Map<String, Object> setPayPassword(String me, String password) {
        Store.Account a = store.accounts.get(me);
        if (a.payPassword != null && !a.payPassword.isEmpty()) {
            return fail("已设置支付密码");
        }
        if (password == null || !password.matches("\\d{6}")) {
            return fail("请输入6位支付密码");
        }
        a.payPassword = password;
        return ok();
    }

    /**
     * Opens a red bag: the next share goes to me if one is left and I have none yet (a personal bag
     * only to its receiver), credited and recorded, with a notice to the sender. The answer is the
     * bag as the red-bag screens parse it ({redSend, list}).
     */
    private Map<String, Object> receiveRedBag(String me, String redId) {
        Store.RedBag bag = redId == null ? null : store.redBags.get(redId);
        Store.Group g = bag == null || bag.type != 2 ? null : store.groups.get(bag.toid);
        boolean mine = bag != null && (bag.type == 2 ? g != null && g.member(me) != null
                : me.equals(bag.fromid) || me.equals(bag.toid));
        if (!mine) {
            return fail("红包不存在");
        }
        boolean taken = false;
        for (Map<String, Object> item : bag.list) {
            taken |= me.equals(item.get("userid"));
        }
        if (!taken && (bag.type == 2 || me.equals(bag.toid)) && bag.list.size() < bag.shares.size()) {
            long share = bag.shares.get(bag.list.size());
            store.accounts.get(me).balance += share;
            store.addOrder(me, "red-" + bag.id + "-" + me, ORDER_RECEIVE_RED_BAG, share, "收红包", bag.remark);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("userid", me);
            item.put("recvTime", System.currentTimeMillis());
            item.put("money", share);
            bag.list.add(item);
            String text = me.equals(bag.fromid) ? "你领取了自己的红包" : store.accounts.get(me).nickname + "领取了你的红包";
            server.deliver(bag.fromid, message(store.newId(), me, bag.type == 2 ? bag.toid : bag.fromid, text,
                    bag.type == 2 ? MSG_TYPE_GROUP_RED_BAG_NOTICE : MSG_TYPE_PERSONAL_RED_BAG_NOTICE, bag.type));
        }
        Map<String, Object> m = ok();
        m.put("redSend", redSend(bag));
        m.put("list", bag.list);
        return m;
    }

    // ---------------- friend circle ----------------

    private Map<String, Object> getFriendCircle(String me, int offset, String uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = store.feeds.size() - 1; i >= 0; i--) {
            Store.Feed f = store.feeds.get(i);
            // One's own circle ("0") holds one's own and one's friends' feeds; another user's only that user's.
            boolean visible = uid == null || uid.isEmpty() || "0".equals(uid) || uid.equals(me)
                    ? f.uid.equals(me) || store.areFriends(me, f.uid)
                    : f.uid.equals(uid);
            if (visible) {
                list.add(feedMap(f));
            }
        }
        Map<String, Object> m = ok();
        m.put("list", page(list, offset, 20));
        return m;
    }

    private Map<String, Object> feedMap(Store.Feed f) {
        Store.Account a = store.accounts.get(f.uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", f.id);
        m.put("uid", f.uid);
        m.put("nickname", a.nickname);
        m.put("avatar", a.headimg);
        m.put("content", f.content);
        m.put("images", f.images);
        m.put("time", f.time);
        List<Map<String, Object>> likes = new ArrayList<>();
        for (String uid : f.likes) {
            Map<String, Object> like = new LinkedHashMap<>();
            like.put("uid", uid);
            like.put("nickname", store.accounts.get(uid).nickname);
            likes.add(like);
        }
        m.put("likes", likes);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Store.Comment c : f.comments) {
            comments.add(commentMap(c));
        }
        m.put("comments", comments);
        return m;
    }

    private Map<String, Object> commentMap(Store.Comment c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("uid", c.uid);
        m.put("nickname", store.accounts.get(c.uid).nickname);
        m.put("content", c.content);
        return m;
    }

    private Map<String, Object> sayComments(String me, int feedId, String content) {
        Store.Feed f = store.feed(feedId);
        if (f == null) {
            return fail("动态不存在");
        }
        Store.Comment c = new Store.Comment();
        c.id = store.newIntId();
        c.uid = me;
        c.content = content;
        f.comments.add(c);
        Map<String, Object> m = ok();
        m.put("id", c.id);
        return m;
    }

    private Map<String, Object> deleteFeed(String me, int feedId) {
        Store.Feed f = store.feed(feedId);
        if (f == null || !f.uid.equals(me)) {
            return fail("不能删除该动态");
        }
        store.feeds.remove(f);
        return ok();
    }

    private Map<String, Object> likeFeed(String me, int feedId) {
        Store.Feed f = store.feed(feedId);
        if (f == null) {
            return fail("动态不存在");
        }
        if (!f.likes.contains(me)) {
            f.likes.add(me);
        }
        return ok();
    }

    private Map<String, Object> unLikeFeed(String me, int feedId) {
        Store.Feed f = store.feed(feedId);
        if (f == null) {
            return fail("动态不存在");
        }
        f.likes.remove(me);
        return ok();
    }

    // A new feed of the user's own; it heads every list it is in.
    private Map<String, Object> postFriendCircle(String me, String content, List<String> images) {
        Store.Feed f = new Store.Feed();
        f.id = store.newIntId();
        f.uid = me;
        f.content = content;
        f.images = images;
        f.time = System.currentTimeMillis();
        store.feeds.add(f);
        Map<String, Object> m = ok();
        m.put("id", f.id);
        return m;
    }

    // ---------------- helpers ----------------

    private static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), list.size());
        int to = limit <= 0 ? list.size() : Math.min(from + limit, list.size());
        return new ArrayList<>(list.subList(from, to));
    }

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", true);
        m.put("msg", "");
        return m;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", false);
        m.put("msg", msg);
        return m;
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double num(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static List<String> strList(JsonObject p, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = p.get(key);
        if (e != null && e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (JsonElement item : array) {
                list.add(item.getAsString());
            }
        }
        return list;
    }
}
