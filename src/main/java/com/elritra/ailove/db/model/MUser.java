/*
 * Profile row of the logged-in account itself, where loginUserId is the account's own id rather
 * than an owner of some other record. It stores nickname, avatar, username, a mute flag and the
 * cover image path, with plain accessors and no other logic.
 */
package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 当前登录用户自己的资料
 */
@Entity
public class MUser {

    /**
     * Null until inserted; greenDAO then assigns the autoincrement key, and insertOrReplace with a
     * set id overwrites that row.
     */
    @Id(autoincrement = true)
    private Long id;
    private String nickname;
    private String avatar;
    /**
     * A boolean here, unlike MGroupMember.mute, which is an int code.
     */
    private boolean mute;
    private String username;
    /** 朋友圈封面 */
    private String feedimg;
    /** 所属登录用户, 即本人id */
    private String loginUserId;

    public MUser(Long id, String nickname, String avatar, boolean mute, String username, String feedimg, String loginUserId) {
        this.id = id;
        this.nickname = nickname;
        this.avatar = avatar;
        this.mute = mute;
        this.username = username;
        this.feedimg = feedimg;
        this.loginUserId = loginUserId;
    }

    /**
     * Leaves id null and mute false until set.
     */
    public MUser() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public boolean getMute() {
        return this.mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFeedimg() {
        return this.feedimg;
    }

    public void setFeedimg(String feedimg) {
        this.feedimg = feedimg;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
