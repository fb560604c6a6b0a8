/*
 * Holds one favourited emoticon row for greenDAO, kept per login account. MExpService stamps
 * loginUserId on save and finds rows by eid or by path, each time together with that user id.
 */
package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 收藏的表情
 */
@Entity
public class MExp {

    /**
     * Null until stored. Saving with null inserts a new row and greenDAO assigns the key; saving
     * with a value replaces that row.
     */
    @Id(autoincrement = true)
    private Long id;
    /** 服务端表情id */
    private int eid;
    private String path;
    /** 所属登录用户 */
    private String loginUserId;

    public MExp(Long id, int eid, String path, String loginUserId) {
        this.id = id;
        this.eid = eid;
        this.path = path;
        this.loginUserId = loginUserId;
    }

    public MExp() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getEid() {
        return this.eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
