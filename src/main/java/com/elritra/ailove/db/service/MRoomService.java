/*
 * Stores conversation rows for the logged-in account through one shared instance.
 * ModelParser.buildRoom reads rooms here with find, and callers save the result keyed by roomId,
 * optionally posting M_ROOM_LIST_UPDATE with the room id. findAll returns rooms newest first by
 * last-message time, and deleteAll and delete touch the current user's rows only.
 */
package com.elritra.ailove.db.service;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.MRoomDao;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

import java.util.List;

/**
 * 会话记录, 按当前登录用户区分.
 */
public class MRoomService {

    private static MRoomService service = new MRoomService();

    public static MRoomService getInstance() { return service; }

    private MRoomDao dao() {
        return MOEApplication.application.getDaoSession().getMRoomDao();
    }

    /**
     * 当前用户的所有会话, 最近的在前
     */
    public List<MRoom> findAll() {
        return dao().queryBuilder()
                .where(MRoomDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .orderDesc(MRoomDao.Properties.Time)
                .list();
    }

    /**
     * Returns the first matching row or null; limit(1) keeps unique from throwing when several
     * rows match.
     */
    public MRoom find(String roomId) {
        return dao().queryBuilder()
                .where(MRoomDao.Properties.RoomId.eq(roomId),
                        MRoomDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .limit(1)
                .unique();
    }

    /**
     * 按会话id 保存或更新; isUpdate 时通知会话列表刷新
     */
    public synchronized void save(MRoom room, boolean isUpdate) {
        room.setLoginUserId(UserInfoBean.getId());
        // A room from find or buildRoom already carries its id and skips this lookup; only a fresh
        // object is matched by roomId.
        if (room.getId() == null) {
            MRoom old = find(room.getRoomId());
            if (old != null) {
                room.setId(old.getId());
            }
        }
        dao().insertOrReplace(room);
        if (isUpdate) {
            LiveDataBus.get().with(ELiveDataBusKey.M_ROOM_LIST_UPDATE.name()).postValue(room.getRoomId());
        }
    }

    /**
     * 删除当前用户的所有会话
     */
    public synchronized void deleteAll() {
        // Deletes in SQL without detaching loaded entities; rows of other accounts on the device
        // remain.
        dao().queryBuilder()
                .where(MRoomDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除删除当前用户的这个会话
     */
    public synchronized void delete(String roomId) {
        dao().queryBuilder()
                .where(MRoomDao.Properties.RoomId.eq(roomId),
                        MRoomDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
