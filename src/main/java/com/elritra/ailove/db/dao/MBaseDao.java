/*
 * Base for data-access classes: each instance takes the application's shared DaoSession and keeps
 * its message and group-member DAOs for subclasses to query.
 */
package com.elritra.ailove.db.dao;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.DaoSession;
import com.elritra.ailove.db.greendao.MGroupMemberDao;
import com.elritra.ailove.db.greendao.MMessageDao;

/**
 * 数据库操作基类: 取应用唯一的 DaoSession (MOEApplication.onCreate 中创建).
 */
public class MBaseDao {

    protected DaoSession daoSession;

    protected MMessageDao mMessageDao;

    protected MGroupMemberDao mGroupMemberDao;

    public MBaseDao() {
        // Throws NullPointerException if the application or its session is not set yet.
        daoSession = MOEApplication.application.getDaoSession();
        mMessageDao = daoSession.getMMessageDao();
        mGroupMemberDao = daoSession.getMGroupMemberDao();
    }
}
