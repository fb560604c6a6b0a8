/*
 * Stores favourited emoticons for whichever account UserInfoBean reports as logged in, through one
 * shared instance. Every query adds a loginUserId match and every save stamps that id, so accounts
 * on one device do not see each other's rows.
 */
package com.elritra.ailove.db.service;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.MExpDao;
import com.elritra.ailove.db.model.MExp;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

import java.util.List;

/**
 * 收藏的表情, 按当前登录用户区分.
 */
public class MExpService {

    private static MExpService service = new MExpService();

    public static MExpService getInstance() { return service; }

    /**
     * Fetched from the application's DaoSession on each call, not cached.
     */
    private MExpDao dao() {
        return MOEApplication.application.getDaoSession().getMExpDao();
    }

    /**
     * Saves items one by one, each through the synchronized method, so a failure part way leaves
     * the earlier items stored. An empty list does nothing.
     */
    public void saveOrUpdate(List<MExp> exps) {
        for (MExp exp : exps) {
            saveOrUpdate(exp);
        }
    }

    /**
     * 按表情id 保存或更新
     */
    public synchronized void saveOrUpdate(MExp exp) {
        String userId = UserInfoBean.getId();
        exp.setLoginUserId(userId);
        // Only an object without an id is matched by eid, so a stored row with the same eid is
        // overwritten rather than duplicated.
        if (exp.getId() == null) {
            MExp old = dao().queryBuilder()
                    .where(MExpDao.Properties.Eid.eq(exp.getEid()),
                            MExpDao.Properties.LoginUserId.eq(userId))
                    .limit(1)
                    .unique();
            if (old != null) {
                exp.setId(old.getId());
            }
        }
        dao().insertOrReplace(exp);
    }

    /**
     * 已收藏的这个路径的表情, 没有时为 null
     */
    public MExp findFromPath(String path) {
        return dao().queryBuilder()
                .where(MExpDao.Properties.Path.eq(path),
                        MExpDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .limit(1)
                .unique();
    }

    /**
     * 当前用户收藏的全部表情
     */
    public List<MExp> findAll() {
        return dao().queryBuilder()
                .where(MExpDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .list();
    }
}
