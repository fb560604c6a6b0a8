/*
 * Wraps each server request as a Command. Each method names an action and sets its params. Every
 * public method goes through send, which passes the command and a timeout to
 * ClientManager.getClient().request and returns its CommandFeature. Optional fields are added only
 * when given, so the server keeps what is left out.
 */
package com.elritra.ailove.moe.network;

import android.text.TextUtils;

import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;

import java.util.List;

/**
 * 对服务端的请求. 每个方法都会阻塞到服务端应答或超时, 所以只在子线程里调用.
 */
public class ClientService {

    /**
     * Used by every method except getGroupProfileV2, and passed to request unchanged.
     */
    public static final long DEFAULT_TIMEOUT = 10000;

    /**
     * Overload that applies DEFAULT_TIMEOUT.
     */
    private static CommandFeature send(Command command) {
        return send(command, DEFAULT_TIMEOUT);
    }

    /**
     * The client is fetched again on each call instead of being held here.
     */
    private static CommandFeature send(Command command, long timeout) {
        return ClientManager.getClient().request(command, timeout);
    }

    // ---------------- 用户 ----------------

    public static CommandFeature getUserInfo() {
        // The reply is handled by ResUserInfoHandler when it is registered for "userInfo".
        return send(new Command("userInfo"));
    }

    public static CommandFeature getUserProfile(String uid) {
        return send(new Command("getUserProfile").setParam("uid", uid));
    }

    /**
     * 只发送给出的值: 字符串不为 null, mute 不为 0.
     */
    public static CommandFeature updateUserInfo(String nickname, int mute, String headimg, String feedimg, String username) {
        // Example: updateUserInfo(null, 1, null, null, null) sends only mute=1. Because 0 means
        // "leave out", this method cannot send mute 0.
        Command command = new Command("updateUserInfo");
        if (nickname != null) {
            command.setParam("nickname", nickname);
        }
        if (mute != 0) {
            command.setParam("mute", mute);
        }
        if (headimg != null) {
            command.setParam("headimg", headimg);
        }
        if (feedimg != null) {
            command.setParam("feedimg", feedimg);
        }
        if (username != null) {
            command.setParam("username", username);
        }
        // A call with every field left out still sends an empty updateUserInfo.
        return send(command);
    }

    // ---------------- 好友 ----------------

    public static CommandFeature addFriend(String uid, String msg) {
        // msg is the greeting sent with the request.
        return send(new Command("addFriend").setParam("uid", uid).setParam("msg", msg));
    }

    public static CommandFeature allowAddFriend(String uid) {
        return send(new Command("allowAddFriend").setParam("uid", uid));
    }

    // ---------------- 群 ----------------

    public static CommandFeature getAllGroup() {
        return send(new Command("getAllGroup"));
    }

    /**
     * The int timeout is widened to long; it replaces the default for this call only.
     */
    public static CommandFeature getGroupProfileV2(String gid, int timeout) {
        return send(new Command("getGroupProfileV2").setParam("gid", gid), timeout);
    }

    public static CommandFeature joinGroupProfile(String gid) {
        return send(new Command("joinGroupProfile").setParam("gid", gid));
    }

    /**
     * 空的 name / avatar / desc 和 null 的 notice 不发送, 服务端保留原值.
     */
    public static CommandFeature groupUpdateProfile(String gid, String name, String avatar, String desc, String notice, boolean makeTop) {
        // gid is always sent.
        Command command = new Command("groupUpdateProfile").setParam("gid", gid);
        if (!TextUtils.isEmpty(name)) {
            command.setParam("name", name);
        }
        if (!TextUtils.isEmpty(avatar)) {
            command.setParam("avatar", avatar);
        }
        if (!TextUtils.isEmpty(desc)) {
            command.setParam("desc", desc);
        }
        // Unlike the fields above, an empty notice is sent, so "" clears it while null keeps it.
        if (notice != null) {
            command.setParam("notice", notice);
        }
        // makeTop is always sent, so each update also sets the top flag.
        command.setParam("makeTop", makeTop);
        return send(command);
    }

    public static CommandFeature groupMemberGrade(String gid, String mid, int grade) {
        return send(new Command("groupMemberGrade").setParam("gid", gid).setParam("mid", mid).setParam("grade", grade));
    }

    public static CommandFeature groupMemberBanned(String gid, String mid, int banned) {
        return send(new Command("groupMemberBanned").setParam("gid", gid).setParam("mid", mid).setParam("banned", banned));
    }

    public static CommandFeature groupRemoveMember(String gid, List<String> mids) {
        // The whole list of member ids is sent as one param.
        return send(new Command("groupRemoveMember").setParam("gid", gid).setParam("mids", mids));
    }

    public static CommandFeature getGroupMemberBannedList(String gid) {
        return send(new Command("getGroupMemberBannedList").setParam("gid", gid));
    }

    // ---------------- 表情 ----------------

    public static CommandFeature getExpList(int offset, int limit) {
        // Paging is by offset and limit, passed to the server as given.
        return send(new Command("getExpList").setParam("offset", offset).setParam("limit", limit));
    }

    public static CommandFeature addExp(String path) {
        return send(new Command("addExp").setParam("path", path));
    }

    // ---------------- 消息 ----------------

    /**
     * action 为 "msg" (单聊) 或 "gmsg" (群聊).
     */
    public static CommandFeature sendMsgSync(String action, String content, String msgid, String toid, int msgType) {
        // msgid is supplied by the caller, so it names the message before any reply arrives.
        return send(new Command(action)
                .setParam("msgid", msgid)
                .setParam("toid", toid)
                .setParam("content", content)
                .setParam("msgType", msgType));
    }

    // ---------------- 钱包 / 红包 ----------------

    public static CommandFeature getWalletDetail() {
        return send(new Command("getWalletDetail"));
    }

    public static CommandFeature orderBookList(int offset, int limit) {
        return send(new Command("orderBookList").setParam("offset", offset).setParam("limit", limit));
    }

    /**
     * Money and count are sent as strings, untouched; redType and the password go with them.
     */
    public static CommandFeature sendGroupRedBag(String toid, String tradeId, String money, String count, int redType, String msg, String password) {
        return send(new Command("sendGroupRedBag")
                .setParam("toid", toid)
                .setParam("tradeId", tradeId)
                .setParam("money", money)
                .setParam("count", count)
                .setParam("redType", redType)
                .setParam("msg", msg)
                .setParam("password", password));
    }

    /**
     * Same as the group red bag but without count or redType.
     */
    public static CommandFeature sendSimpleRedBag(String toid, String tradeId, String money, String msg, String password) {
        return send(new Command("sendSimpleRedBag")
                .setParam("toid", toid)
                .setParam("tradeId", tradeId)
                .setParam("money", money)
                .setParam("msg", msg)
                .setParam("password", password));
    }

    // ---------------- 朋友圈 ----------------

    public static CommandFeature getFriendCircle(int offset, String uid) {
        // Paged by offset for the given uid.
        return send(new Command("getFriendCircle").setParam("offset", offset).setParam("uid", uid));
    }

    public static CommandFeature sayComments(int feedId, String content) {
        return send(new Command("sayComments").setParam("feedId", feedId).setParam("content", content));
    }

    public static CommandFeature deleteFeed(int feedId) {
        return send(new Command("deleteFeed").setParam("feedId", feedId));
    }

    public static CommandFeature likeFeed(int feedId) {
        return send(new Command("likeFeed").setParam("feedId", feedId));
    }

    public static CommandFeature unLikeFeed(int feedId) {
        return send(new Command("unLikeFeed").setParam("feedId", feedId));
    }

    // ---------------- 好友备注 ----------------

    /**
     * 设置好友备注, 空的 alias 清除备注.
     */
    public static CommandFeature updateFriendAlias(String uid, String alias) {
        // The alias is sent as given.
        return send(new Command("updateFriendAlias").setParam("uid", uid).setParam("alias", alias));
    }

    // ---------------- 支付密码 / 领红包 ----------------

    public static CommandFeature setPayPassword(String password) {
        return send(new Command("setPayPassword").setParam("password", password));
    }

    /**
     * 领取红包 (红包消息内容里 redSend 的 id). 应答的 params 即红包详情页解析的 {redSend, list}.
     */
    public static CommandFeature receiveRedBag(String redId) {
        return send(new Command("receiveRedBag").setParam("redId", redId));
    }

    // ---------------- 发表朋友圈 ----------------

    /**
     * images: 已上传的图片或视频路径
     */
    public static CommandFeature postFriendCircle(String content, List<String> images) {
        // Paths are sent in the list's order.
        return send(new Command("postFriendCircle").setParam("content", content).setParam("images", images));
    }

    // ---------------- 主界面 ----------------

    public static CommandFeature getGroupMembers(String gid) {
        return send(new Command("getGroupMembers").setParam("gid", gid));
    }

    // ---------------- 群设置 ----------------

    public static CommandFeature quitGroup(String gid) {
        // Quitting and deleting a group take only the gid.
        return send(new Command("quitGroup").setParam("gid", gid));
    }

    public static CommandFeature deleteGroup(String gid) {
        return send(new Command("deleteGroup").setParam("gid", gid));
    }

    /** 置顶聊天, 当前用户自己的设置. */
    public static CommandFeature groupSetTop(String gid, boolean top) {
        // The boolean is sent under "top".
        return send(new Command("groupSetTop").setParam("gid", gid).setParam("top", top));
    }

    /** 消息免打扰, 当前用户自己的设置. */
    public static CommandFeature groupSetMute(String gid, boolean mute) {
        return send(new Command("groupSetMute").setParam("gid", gid).setParam("mute", mute));
    }

    /** 禁止群成员互加好友 (群主和管理员). */
    public static CommandFeature groupBannedAddFriend(String gid, boolean banned) {
        // The param name differs from the method: "bannedAddFriend".
        return send(new Command("groupBannedAddFriend").setParam("gid", gid).setParam("bannedAddFriend", banned));
    }

    /** 全员禁言 (群主和管理员). */
    public static CommandFeature groupBannedSpeak(String gid, boolean banned) {
        // Sent under "bannedSpeak".
        return send(new Command("groupBannedSpeak").setParam("gid", gid).setParam("bannedSpeak", banned));
    }
}
