/*
 * Chat message row, kept per login account, covering both one-to-one and group chats. indexKey
 * names the conversation. ModelParser.buildRoom reads type, fromId, toId, content, msgType and
 * time from a message to update the matching MRoom. tips exists only in memory and is lost
 * whenever the row is read back from the database.
 */
package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 消息
 */
@Entity
public class MMessage {

    /**
     * Database key, separate from mid; a null value makes an insert create a new row.
     */
    @Id(autoincrement = true)
    private Long id;
    /** 消息id, 本地生成的为 "and-" + UUID */
    private String mid;
    /** 发送者 */
    private String fromId;
    /** 接收者 (好友或群) */
    private String toId;
    /** 会话索引: 群id 或对方id */
    private String indexKey;
    /** 内容 */
    private String content;
    /** 消息类型 */
    private int msgType;
    /** 2 群消息, 其余为单聊 */
    private int type;
    /** 1 发送中, 2 成功, 4 失败 */
    private int state;
    /** 时间 (ms) */
    private long time;
    /** 所属登录用户 */
    private String loginUserId;
    /** 发送者名字 */
    private String mextFromName;
    /** 发送者头像 */
    private String mextFromAvatar;

    /** 发送失败的提示, 不入库 */
    @Transient
    private String tips;

    /**
     * Takes every stored field but not tips, which stays null on a message built this way.
     */
    public MMessage(Long id, String mid, String fromId, String toId, String indexKey, String content, int msgType, int type, int state, long time, String loginUserId, String mextFromName, String mextFromAvatar) {
        this.id = id;
        this.mid = mid;
        this.fromId = fromId;
        this.toId = toId;
        this.indexKey = indexKey;
        this.content = content;
        this.msgType = msgType;
        this.type = type;
        this.state = state;
        this.time = time;
        this.loginUserId = loginUserId;
        this.mextFromName = mextFromName;
        this.mextFromAvatar = mextFromAvatar;
    }

    public MMessage() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMid() {
        return this.mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * buildRoom compares this with the logged-in user's id to decide whether the message is one's
     * own. An own message never uses fromId as the room id and never raises the unread count.
     */
    public String getFromId() {
        return this.fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    /**
     * buildRoom uses this as the room id for group messages and for one's own messages.
     */
    public String getToId() {
        return this.toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getIndexKey() {
        return this.indexKey;
    }

    public void setIndexKey(String indexKey) {
        this.indexKey = indexKey;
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

    /**
     * ModelParser.buildRoom compares this with MoeRoomDao.ROOM_TYPE_GROUP; any other value is
     * treated as a one-to-one chat when building a room.
     */
    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * buildRoom copies this into MRoom.time, which MRoomService.findAll sorts on, newest first.
     */
    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getMextFromName() {
        return this.mextFromName;
    }

    public void setMextFromName(String mextFromName) {
        this.mextFromName = mextFromName;
    }

    public String getMextFromAvatar() {
        return this.mextFromAvatar;
    }

    public void setMextFromAvatar(String mextFromAvatar) {
        this.mextFromAvatar = mextFromAvatar;
    }

    /**
     * Annotated Transient, so greenDAO never writes it; the value lives only on this object.
     */
    public String getTips() {
        return this.tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Prints every stored field, including content, but leaves out tips.
     */
    @Override
    public String toString() {
        return "MMessage{" +
                "id=" + id +
                ", mid='" + mid + '\'' +
                ", fromId='" + fromId + '\'' +
                ", toId='" + toId + '\'' +
                ", indexKey='" + indexKey + '\'' +
                ", content='" + content + '\'' +
                ", msgType=" + msgType +
                ", type=" + type +
                ", state=" + state +
                ", time=" + time +
                ", loginUserId='" + loginUserId + '\'' +
                ", mextFromName='" + mextFromName + '\'' +
                ", mextFromAvatar='" + mextFromAvatar + '\'' +
                '}';
    }
}
