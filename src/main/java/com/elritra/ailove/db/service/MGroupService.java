/*
 * Keeps the logged-in account's groups in step with the server through one shared instance. save
 * upserts a single group by gid and can notify the group screen. saveOrUpdateOrDelete replaces the
 * whole set inside one transaction and then posts GROUP_LOAD_FINISH, and delete removes one gid.
 * Every query matches the current UserInfoBean id.
 */
package com.elritra.ailove.db.service;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.MGroupDao;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群资料, 按当前登录用户区分.
 */
public class MGroupService {

    private static MGroupService service = new MGroupService();

    public static MGroupService getInstance() { return service; }

    private MGroupDao dao() {
        return MOEApplication.application.getDaoSession().getMGroupDao();
    }

    public MGroup find(String gid) {
        return dao().queryBuilder()
                .where(MGroupDao.Properties.Gid.eq(gid),
                        MGroupDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .limit(1)
                .unique();
    }

    /**
     * 当前用户的所有群
     */
    public List<MGroup> findAll() {
        return dao().queryBuilder()
                .where(MGroupDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .list();
    }

    /**
     * 按群id 保存或更新; isUpdate 时通知群资料界面 (M_GROUP_UPDATE, 值为群id)
     */
    public synchronized void save(MGroup group, boolean isUpdate) {
        group.setLoginUserId(UserInfoBean.getId());
        if (group.getId() == null) {
            MGroup old = find(group.getGid());
            if (old != null) {
                group.setId(old.getId());
            }
        }
        dao().insertOrReplace(group);
        if (isUpdate) {
            LiveDataBus.get().with(ELiveDataBusKey.M_GROUP_UPDATE.name()).postValue(group.getGid());
        }
    }

    /**
     * 用服务端的群列表替换本地: 列表中的群保存或更新, 不在列表中的群删除.
     * 完成后发出 GROUP_LOAD_FINISH.
     */
    public synchronized void saveOrUpdateOrDelete(final List<MGroup> groups) {
        // Read once, before the transaction, and stamped on every saved group; findAll inside the
        // transaction reads the id again.
        final String userId = UserInfoBean.getId();
        final MGroupDao dao = dao();
        MOEApplication.application.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Stored groups by gid. Each gid found in the server list is removed, so what
                // remains are the stored groups the list no longer contains.
                Map<String, MGroup> stored = new HashMap<>();
                for (MGroup group : findAll()) {
                    stored.put(group.getGid(), group);
                }
                for (MGroup group : groups) {
                    MGroup old = stored.remove(group.getGid());
                    // Any id the caller set is replaced. Example: with A and B stored and a server
                    // list of B and C, B reuses its old id, C gets null and is inserted, and A
                    // stays in the map and is deleted. An empty list deletes every stored group.
                    group.setId(old != null ? old.getId() : null);
                    group.setLoginUserId(userId);
                    dao.insertOrReplace(group);
                }
                dao.deleteInTx(stored.values());
            }
        });
        // Posted only after runInTx returns; if the transaction throws, the exception propagates
        // and no finish signal is sent.
        LiveDataBus.get().with(ELiveDataBusKey.GROUP_LOAD_FINISH.name()).postValue("");
    }

    /**
     * 删除当前用户的这个群 (退出或解散后)
     */
    public synchronized void delete(String gid) {
        // Deletes in SQL and leaves any already loaded entity objects attached to the session.
        dao().queryBuilder()
                .where(MGroupDao.Properties.Gid.eq(gid),
                        MGroupDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
