/*
 * Conversation-list row, kept per login account, holding a summary of the last message and an
 * unread count. ModelParser.buildRoom creates or updates it from a message. MRoomService.save then
 * stores it keyed by roomId, so each room id keeps one row per login user, and findAll lists the
 * rows by time, newest first.
 */
package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 会话
 */
@Entity
public class MRoom {

    /**
     * buildRoom keeps the id of a room it finds, so the later save replaces that row; a new room
     * has null and gets a fresh key.
     */
    @Id(autoincrement = true)
    private Long id;
    /** 群id 或对方id */
    private String roomId;
    /** MoeRoomDao.ROOM_TYPE_PERSONAL / ROOM_TYPE_GROUP */
    private int type;
    /** 最后一条消息内容 */
    private String content;
    /** 最后一条消息类型 */
    private int msgType;
    /** 最后一条消息时间 */
    private long time;
    /** 未读数 */
    private int unread;
    /** 所属登录用户 */
    private String loginUserId;

    public MRoom(Long id, String roomId, int type, String content, int msgType, long time, int unread, String loginUserId) {
        this.id = id;
        this.roomId = roomId;
        this.type = type;
        this.content = content;
        this.msgType = msgType;
        this.time = time;
        this.unread = unread;
        this.loginUserId = loginUserId;
    }

    public MRoom() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * buildRoom adds one for each received message outside the open conversation; nothing in this
     * class resets it.
     */
    public int getUnread() {
        return this.unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
