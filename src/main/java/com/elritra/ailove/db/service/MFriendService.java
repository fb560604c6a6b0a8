/*
 * Reads and writes friend profiles for the logged-in account through one shared instance. find and
 * save work by uid, and findAll lists only rows marked as friends. save can tell listening screens
 * which uid changed, through two LiveDataBus keys.
 */
package com.elritra.ailove.db.service;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.MFriendDao;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

import java.util.List;

/**
 * 好友 (及查看过的陌生人) 资料, 按当前登录用户区分.
 */
public class MFriendService {

    private static MFriendService service = new MFriendService();

    public static MFriendService getInstance() { return service; }

    private MFriendDao dao() {
        return MOEApplication.application.getDaoSession().getMFriendDao();
    }

    /**
     * Returns the first row for this uid and the current user, or null; limit(1) keeps unique from
     * failing when several rows match.
     */
    public MFriend find(String uid) {
        return dao().queryBuilder()
                .where(MFriendDao.Properties.Uid.eq(uid),
                        MFriendDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .limit(1)
                .unique();
    }

    /**
     * 当前用户的好友 (isFriend 为 true)
     */
    public List<MFriend> findAll() {
        return dao().queryBuilder()
                .where(MFriendDao.Properties.LoginUserId.eq(UserInfoBean.getId()),
                        MFriendDao.Properties.IsFriend.eq(true))
                .list();
    }

    /**
     * 按用户id 保存或更新; isUpdate 时通知好友界面 (M_FRIEND_UPDATE 和 M_FRIEND_LIST_UPDATE, 值为用户id)
     */
    public synchronized void save(MFriend friend, boolean isUpdate) {
        friend.setLoginUserId(UserInfoBean.getId());
        // A preset id skips the lookup and replaces that row directly.
        if (friend.getId() == null) {
            MFriend old = find(friend.getUid());
            if (old != null) {
                friend.setId(old.getId());
            }
        }
        // Because the method is synchronized, the lookup and this write form one step for callers
        // of the shared instance, so two saves of the same new uid cannot both insert.
        dao().insertOrReplace(friend);
        if (isUpdate) {
            LiveDataBus.get().with(ELiveDataBusKey.M_FRIEND_UPDATE.name()).postValue(friend.getUid());
            LiveDataBus.get().with(ELiveDataBusKey.M_FRIEND_LIST_UPDATE.name()).postValue(friend.getUid());
        }
    }

    /**
     * 保存或更新, 不通知界面 (好友详情页收到 M_FRIEND_UPDATE 会重新加载, 再调用这里)
     */
    public void saveOrUpdadata(MFriend friend) {
        save(friend, false);
    }
}
