/*
 * Handles a request from another user to add the login user as a friend. It drops any earlier
 * request from the same sender for this login user, then stores the new one with sender name,
 * avatar and message. It then posts the sender id on M_NEW_FRIEND_UPDATE.
 */
package com.elritra.ailove.moe.handler.friend;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.MNewFriendDao;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;

/**
 * 服务端返回添加好友验证请求确认.
 * 有人请求添加当前用户为好友: 保存为新的朋友 (同一个人只留最新的一条), 通知新的朋友界面.
 */
public class ResFriendAddHandler extends BaseHandler {
    @Override
    public boolean process(Command command) {
        String fromId = command.getStringParam("fromid");
        String loginUserId = UserInfoBean.getId();
        MNewFriendDao dao = MOEApplication.application.getDaoSession().getMNewFriendDao();
        // Deleting first keeps one row per (fromid, login user). A second request from the same
        // person replaces the first instead of listing twice.
        dao.queryBuilder()
                .where(MNewFriendDao.Properties.FromId.eq(fromId),
                        MNewFriendDao.Properties.LoginUserId.eq(loginUserId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // A null key lets the database assign the row id.
        dao.insert(new MNewFriend(null, fromId, command.getStringParam("nickname"),
                command.getStringParam("headimg"), loginUserId, command.getStringParam("msg")));
        // postValue can be called from a worker thread; LiveDataBus delivers it only to observers
        // that subscribed before it.
        LiveDataBus.get().with(ELiveDataBusKey.M_NEW_FRIEND_UPDATE.name()).postValue(fromId);
        return true;
    }
}
