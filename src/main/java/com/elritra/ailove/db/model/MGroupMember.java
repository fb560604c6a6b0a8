/*
 * Member row of a group, kept per login account, with gid naming the group and mid the member.
 * grade and mute are stored as plain int codes, whose meanings are given on the fields. Only the
 * matching gid strings relate these rows to MGroup rows.
 */
package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 群成员
 */
@Entity
public class MGroupMember {

    /**
     * Null until inserted; greenDAO then assigns the autoincrement value.
     */
    @Id(autoincrement = true)
    private Long id;
    private String gid;
    private String mid;
    private String name;
    /** 名字的小写拼音 */
    private String nameInLatin;
    private String avatar;
    /** 0 成员, 1 群主, 2 管理员 */
    private int grade;
    /** 1 禁言 */
    private int mute;
    /** 所属登录用户 */
    private String loginUserId;

    /**
     * Arguments follow field order with grade before mute; both are ints, so swapping them
     * compiles and stores the role code as the mute flag.
     */
    public MGroupMember(Long id, String gid, String mid, String name, String nameInLatin, String avatar, int grade, int mute, String loginUserId) {
        this.id = id;
        this.gid = gid;
        this.mid = mid;
        this.name = name;
        this.nameInLatin = nameInLatin;
        this.avatar = avatar;
        this.grade = grade;
        this.mute = mute;
        this.loginUserId = loginUserId;
    }

    public MGroupMember() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGid() {
        return this.gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getMid() {
        return this.mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Nothing here derives this from name, so whoever changes name has to set this as well to keep
     * the two matching.
     */
    public String getNameInLatin() {
        return this.nameInLatin;
    }

    public void setNameInLatin(String nameInLatin) {
        this.nameInLatin = nameInLatin;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGrade() {
        return this.grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    /**
     * Returns the raw code; only 1 has a meaning given on the field.
     */
    public int getMute() {
        return this.mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
