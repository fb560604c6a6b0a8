// A stand-in for the app's IM server / HTTP API, for runs and tests on this machine: the in-memory state
// (accounts, friends, groups, messages, wallets, red bags, feeds, expressions, uploads), seeded from data.json.
package standin.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Everything the stand-in servers know. Callers hold the lock of the store while they read or change it. */
final class Store {

    static final String DATA_FILE = "stubs/server/data.json";

    static class Account {
        String id;
        String account;
        String password;
        String nickname;
        String headimg;
        String username;
        String feedimg;
        int mute;
        long balance;
        String payPassword;
    }

    static class Member {
        String mid;
        int grade;
        int mute;
        /** The member's own switches in the group's details: the chat on top, no disturbing. */
        boolean top;
        boolean noDisturb;
    }

    static class Group {
        String gid;
        String name;
        String head;
        String announcement;
        boolean makeTop;
        boolean bannedAddFriend;
        /** Only the owner and admins may speak. */
        boolean bannedSpeak;
        List<Member> members = new ArrayList<>();

        Member member(String mid) {
            for (Member m : members) {
                if (m.mid.equals(mid)) {
                    return m;
                }
            }
            return null;
        }
    }

    static class FriendRequest {
        String fromId;
        String toId;
        String msg;
        long time;
    }

    static class Order {
        String tradeId;
        String desc;
        String remark;
        long money;
        long orderTime;
        int orderType;
    }

    static class RedBag {
        String id;
        String fromid;
        String toid;
        int type;
        int redType;
        long money;
        int count;
        String remark;
        long sendTime;
        List<Long> shares = new ArrayList<>();
        List<Map<String, Object>> list = new ArrayList<>();
    }

    static class Comment {
        int id;
        String uid;
        String content;
    }

    static class Feed {
        int id;
        String uid;
        String content;
        List<String> images = new ArrayList<>();
        long time;
        List<String> likes = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Exp {
        int id;
        String uid;
        String p;
    }

    /** The shape of data.json. */
    static class Data {
        List<Account> accounts = new ArrayList<>();
        List<List<String>> friends = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        List<Feed> feeds = new ArrayList<>();
        List<Exp> exps = new ArrayList<>();
        /** Wallet history by user id, newest first. */
        Map<String, List<Order>> orders = new HashMap<>();
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Set<String>> friends = new HashMap<>();
    final List<FriendRequest> requests = new ArrayList<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    /** Personal messages passed on, by mid (a recall checks the recalled one). */
    final Map<String, Map<String, Object>> sent = new HashMap<>();
    /** Messages kept for users who were offline, handed out on "sync". */
    final Map<String, List<Map<String, Object>>> offline = new HashMap<>();
    /** "friendAdd" notices kept for users who were offline, sent after their "sync". */
    final Map<String, List<Map<String, Object>>> offlineFriendAdds = new HashMap<>();
    /** Remark names: user id → (friend id → remark). */
    final Map<String, Map<String, String>> aliases = new HashMap<>();
    final Map<String, List<Order>> orders = new HashMap<>();
    final Map<String, RedBag> redBags = new HashMap<>();
    final List<Feed> feeds = new ArrayList<>();
    final List<Exp> exps = new ArrayList<>();
    /** Phone codes by msgid (getCode / checkCode). */
    final Map<String, String> phoneCodes = new HashMap<>();
    /** Uploaded files by path ("/files/dir/name"). */
    final Map<String, byte[]> files = new HashMap<>();

    private long nextId = 30000;

    static Store load() {
        Path path = Paths.get(DATA_FILE);
        try {
            String json = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            return new Store(new Gson().fromJson(json, Data.class));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path.toAbsolutePath(), e);
        }
    }

    private Store(Data data) {
        for (Account a : data.accounts) {
            accounts.put(a.id, a);
        }
        for (List<String> pair : data.friends) {
            makeFriends(pair.get(0), pair.get(1));
        }
        for (Group g : data.groups) {
            groups.put(g.gid, g);
        }
        orders.putAll(data.orders);
        feeds.addAll(data.feeds);
        exps.addAll(data.exps);
    }

    private long lastTime;

    /** The time of a new message: now, and later than every earlier one, so messages keep their order. */
    synchronized long messageTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    synchronized String newId() {
        return String.valueOf(++nextId);
    }

    synchronized int newIntId() {
        return (int) ++nextId;
    }

    Account accountByName(String name) {
        for (Account a : accounts.values()) {
            if (a.account.equals(name)) {
                return a;
            }
        }
        return null;
    }

    Set<String> friendsOf(String uid) {
        return friends.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    boolean areFriends(String a, String b) {
        return friendsOf(a).contains(b);
    }

    void makeFriends(String a, String b) {
        friendsOf(a).add(b);
        friendsOf(b).add(a);
    }

    List<Order> ordersOf(String uid) {
        return orders.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    void addOrder(String uid, String tradeId, int orderType, long money, String desc, String remark) {
        Order o = new Order();
        o.tradeId = tradeId;
        o.orderType = orderType;
        o.money = money;
        o.desc = desc;
        o.remark = remark;
        o.orderTime = System.currentTimeMillis();
        ordersOf(uid).add(0, o);
    }

    Feed feed(int id) {
        for (Feed f : feeds) {
            if (f.id == id) {
                return f;
            }
        }
        return null;
    }
}
