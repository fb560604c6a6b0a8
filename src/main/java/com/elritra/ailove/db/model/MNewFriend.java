/*
 * Pending friend-request row, kept per login account. It records who asked (fromId, with nickname
 * and avatar) and the verification text they sent.
 */
package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 好友申请
 */
@Entity
public class MNewFriend {

    /**
     * Null until inserted; greenDAO then assigns the autoincrement key.
     */
    @Id(autoincrement = true)
    private Long id;
    /** 申请人 */
    private String fromId;
    private String nickname;
    private String avatar;
    /** 所属登录用户 */
    private String loginUserId;
    /** 验证消息 */
    private String msg;

    /**
     * Argument order differs from field comments' grouping: loginUserId comes before msg, and both
     * are Strings, so a swap still compiles.
     */
    public MNewFriend(Long id, String fromId, String nickname, String avatar, String loginUserId, String msg) {
        this.id = id;
        this.fromId = fromId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.loginUserId = loginUserId;
        this.msg = msg;
    }

    public MNewFriend() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFromId() {
        return this.fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
