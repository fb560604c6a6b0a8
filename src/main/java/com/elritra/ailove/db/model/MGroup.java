/*
 * Group row, kept per login account. MGroupService.save keys it by gid and reuses a stored row's
 * id. saveOrUpdateOrDelete replaces the user's whole set of groups with a server list, so a group
 * absent from that list loses its row.
 */
package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 群
 */
@Entity
public class MGroup {

    /**
     * saveOrUpdateOrDelete overwrites this with the stored row's id, or with null for a new gid,
     * whatever the caller set.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Key MGroupService uses to match rows; find, delete and the replace-all pass each compare it
     * together with loginUserId.
     */
    private String gid;
    private String name;
    /** 公告 */
    private String announcement;
    /** 公告置顶 */
    private boolean makeTop;
    /** 成员数 */
    private int totalCount;
    /** 当前用户在群中的等级, null 或 -1 为非成员 */
    private Integer grade;
    /** 禁止群成员互加好友 */
    private boolean bannedAddFriend;
    /** 所属登录用户 */
    private String loginUserId;

    public MGroup(Long id, String gid, String name, String announcement, boolean makeTop, int totalCount, Integer grade, boolean bannedAddFriend, String loginUserId) {
        this.id = id;
        this.gid = gid;
        this.name = name;
        this.announcement = announcement;
        this.makeTop = makeTop;
        this.totalCount = totalCount;
        this.grade = grade;
        this.bannedAddFriend = bannedAddFriend;
        this.loginUserId = loginUserId;
    }

    /**
     * Leaves id and grade null and every primitive field at false or 0 until set.
     */
    public MGroup() {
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

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnnouncement() {
        return this.announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public boolean getMakeTop() {
        return this.makeTop;
    }

    public void setMakeTop(boolean makeTop) {
        this.makeTop = makeTop;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * May return null, so unboxing it into an int without a check throws NullPointerException.
     */
    public Integer getGrade() {
        return this.grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public boolean getBannedAddFriend() {
        return this.bannedAddFriend;
    }

    public void setBannedAddFriend(boolean bannedAddFriend) {
        this.bannedAddFriend = bannedAddFriend;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
