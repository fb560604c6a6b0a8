/*
 * Profile row for a user the logged-in account knows, kept per login account. ModelParser.parse
 * fills it from a profile reply and leaves id and loginUserId unset. MFriendService.save then sets
 * loginUserId and reuses the id of any row with the same uid before insertOrReplace, so each uid
 * keeps one row per login user.
 */
package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 好友 (或陌生人) 资料
 */
@Entity
public class MFriend {

    /**
     * Null marks a profile not yet matched to a stored row; MFriendService.save looks the row up
     * by uid only in that case.
     */
    @Id(autoincrement = true)
    private Long id;
    /** 用户id */
    private String uid;
    private String nickname;
    private String avatar;
    /** 备注名 */
    private String alias;
    /**
     * MFriendService.findAll returns only rows where this is true. Rows with false stay stored and
     * can still be reached through find by uid.
     */
    private boolean isFriend;
    /** 所属登录用户 */
    private String loginUserId;

    public MFriend(Long id, String uid, String nickname, String avatar, String alias, boolean isFriend, String loginUserId) {
        this.id = id;
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.alias = alias;
        this.isFriend = isFriend;
        this.loginUserId = loginUserId;
    }

    public MFriend() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean getIsFriend() {
        return this.isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
