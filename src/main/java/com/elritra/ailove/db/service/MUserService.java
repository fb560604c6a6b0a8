/*
 * Stores the signed-in user's own profile as a single row keyed by their id. find reads that row;
 * save stamps the current id on the given user and reuses the stored row's key, so insertOrReplace
 * overwrites the row instead of adding another.
 */
package com.elritra.ailove.db.service;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.MUserDao;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

/**
 * 当前登录用户自己的资料, 每个登录用户一条.
 */
public class MUserService {

    private static MUserService service = new MUserService();

    public static MUserService getInstance() { return service; }

    private MUserDao dao() {
        return MOEApplication.application.getDaoSession().getMUserDao();
    }

    /**
     * 当前登录用户的资料, 没有时为 null
     */
    public MUser find() {
        // limit(1) with unique() returns the first match or null. It does not fail if more than
        // one row shares the same login id.
        return dao().queryBuilder()
                .where(MUserDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .limit(1)
                .unique();
    }

    /**
     * 保存为当前登录用户的资料 (替换已有的一条)
     */
    public synchronized void save(MUser user) {
        user.setLoginUserId(UserInfoBean.getId());
        // Example: the stored row has id 5 and the server sends a fresh MUser with a null id. The
        // user takes id 5, so the replace below overwrites row 5.
        if (user.getId() == null) {
            MUser old = find();
            if (old != null) {
                user.setId(old.getId());
            }
        }
        // A user whose id is already set is written under that id, with no lookup.
        dao().insertOrReplace(user);
    }
}
