/*
 * Stores and pages chat messages in greenDAO, always scoped to the login id from
 * UserInfoBean.getId(). Messages are grouped by IndexKey and listed newest-first by Time in pages
 * of PAGE_SIZE. PAGE_SIZE is a mutable static shared by every paging query, so changing it shifts
 * the offsets in findList and the page size everywhere at once. getHistoryMessageById and
 * findNewMessage page by row Id relative to a known message, while ordering by Time.
 */
package com.elritra.ailove.db.dao;

import com.elritra.ailove.db.greendao.MMessageDao;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.moe.handler.message.ResPshHandler;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

import java.util.List;

/**
 * 消息管理
 */
public class MoeMMessageDao extends MBaseDao {

    /**
     * 消息分页大小
     */
    public static int PAGE_SIZE = 100;

    /**
     * 保存消息
     *
     * @param message
     */
    public void save(MMessage message) {
        // The login id is set before writing so the message is found by the login-filtered
        // queries.
        message.setLoginUserId(UserInfoBean.getId());
        if (message.getId() == null) {
            // With a null key greenDAO inserts a new row and writes the generated id back into
            // message. A later save of the same object then takes the insertOrReplace branch.
            mMessageDao.insert(message);
        } else {
            mMessageDao.insertOrReplace(message);
        }
    }


    /**
     * 查询指定的消息
     *
     * @param mid
     * @return
     */
    public MMessage find(String mid) {
        String userId = UserInfoBean.getId();
        // unique() throws a DaoException if this login holds two messages with the same Mid, and
        // returns null if it holds none.
        return daoSession.queryBuilder(MMessage.class)
                .where(MMessageDao.Properties.Mid.eq(mid),
                        MMessageDao.Properties.LoginUserId.eq(userId))
                .unique();
    }

    /**
     * 查询指定索引的的消息记录
     *
     * @param index
     * @param page
     * @return
     */
    public List<MMessage> findList(String index, int page) {
        String userId = UserInfoBean.getId();
        // page is zero-based. Page 0 holds the 100 newest messages, and page 2 skips 200 and
        // returns messages 201 to 300 by Time.
        return daoSession.getMMessageDao().queryBuilder()
                .where(MMessageDao.Properties.IndexKey.eq(index),
                        MMessageDao.Properties.LoginUserId.eq(userId))
                .orderDesc(MMessageDao.Properties.Time)
                .offset(page * PAGE_SIZE)
                .limit(PAGE_SIZE)
                .list();
    }

    /**
     * 加载指定id之前的消息
     *
     * @param INDEX_KEY
     * @param lastMessageId
     * @return
     */
    public List<MMessage> getHistoryMessageById(String INDEX_KEY, long lastMessageId) {
        String userId = UserInfoBean.getId();
        // Chained where calls are joined with AND. Messages with a lower row Id are treated as
        // older, though the page itself is ordered by Time.
        return daoSession.getMMessageDao().queryBuilder()
                .where(MMessageDao.Properties.IndexKey.eq(INDEX_KEY))
                .where(MMessageDao.Properties.LoginUserId.eq(userId))
                .where(MMessageDao.Properties.Id.lt(lastMessageId))
                .orderDesc(MMessageDao.Properties.Time)
                .limit(PAGE_SIZE)
                .list();
    }

    /**
     * 加载指定索引最新的一页消息
     */
    public List<MMessage> getBasicMessage(String INDEX_KEY) {
        String userId = UserInfoBean.getId();
        // Gives the same rows as findList with page 0.
        return daoSession.getMMessageDao().queryBuilder()
                .where(MMessageDao.Properties.IndexKey.eq(INDEX_KEY))
                .where(MMessageDao.Properties.LoginUserId.eq(userId))
                .orderDesc(MMessageDao.Properties.Time)
                .limit(PAGE_SIZE)
                .list();
    }

    /**
     * 加载指定id之后的消息
     */
    public List<MMessage> findNewMessage(String INDEX_KEY, long lastMessageId) {
        String userId = UserInfoBean.getId();
        // There is no limit here, so every message with a higher row Id is returned, newest first.
        return daoSession.getMMessageDao().queryBuilder()
                .where(MMessageDao.Properties.IndexKey.eq(INDEX_KEY))
                .where(MMessageDao.Properties.LoginUserId.eq(userId))
                .where(MMessageDao.Properties.Id.gt(lastMessageId))
                .orderDesc(MMessageDao.Properties.Time)
                .list();
    }

    public MMessage findNotRevert(String INDEX_KEY) {
        String userId = UserInfoBean.getId();
        // limit(1) keeps unique() from throwing. The result is the latest message whose MsgType is
        // not MSG_TYPE_PULL_BACK, or null if there is none.
        return daoSession.getMMessageDao().queryBuilder()
                .where(MMessageDao.Properties.IndexKey.eq(INDEX_KEY), MMessageDao.Properties.LoginUserId.eq(userId))
                .where(MMessageDao.Properties.MsgType.notEq(ResPshHandler.MSG_TYPE_PULL_BACK))
                .orderDesc(MMessageDao.Properties.Time)
                .limit(1)
                .unique();
    }

    /**
     * 删除指定索引的所有消息
     *
     * @param id
     */
    public void deleteMessageListById(String id) {
        String userId = UserInfoBean.getId();
        // id is matched against IndexKey, so the whole conversation for this login is cleared.
        mMessageDao.queryBuilder()
                .where(MMessageDao.Properties.IndexKey.eq(id),
                        MMessageDao.Properties.LoginUserId.eq(userId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据消息id删除本条消息
     *
     * @param mid
     */
    public void deleteMessageByMId(String mid) {
        String userId = UserInfoBean.getId();
        mMessageDao.queryBuilder().where(
                MMessageDao.Properties.Mid.eq(mid),
                MMessageDao.Properties.LoginUserId.eq(userId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除当前用户的所有消息
     */
    public void deleteAll() {
        String userId = UserInfoBean.getId();
        mMessageDao.queryBuilder().where(MMessageDao.Properties.LoginUserId.eq(userId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除指定索引中指定成员发送的消息
     *
     * @param currentId
     * @param listId
     */
    public void deleteMessageListByMemberId(String currentId, List<String> listId) {
        String userId = UserInfoBean.getId();
        // Issues one delete per sender id with no shared transaction. If a later delete fails, the
        // earlier ones stay done. An empty list deletes nothing.
        for (int i = 0; i < listId.size(); i++) {
            mMessageDao.queryBuilder()
                    .where(MMessageDao.Properties.IndexKey.eq(currentId),
                            MMessageDao.Properties.FromId.eq(listId.get(i)),
                            MMessageDao.Properties.LoginUserId.eq(userId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * 加载正在发送的消息
     *
     * @return
     */
    public List<MMessage> loadSendingList() {
        String userId = UserInfoBean.getId();
        // State 1 selects messages the Javadoc calls sending. They come oldest first, so they are
        // handled in the order they were created.
        return daoSession.getMMessageDao().queryBuilder()
                .where(MMessageDao.Properties.LoginUserId.eq(userId),
                        MMessageDao.Properties.State.eq(1))
                .orderAsc(MMessageDao.Properties.Time)
                .list();
    }

    /**
     * 从消息中获取图片列表
     *
     * @param INDEX_KEY
     * @return
     */
    public List<MMessage> getImageListFromMessage(String INDEX_KEY) {
        String userId = UserInfoBean.getId();
        // MsgType 2 selects the image messages of one conversation, oldest first.
        return daoSession.getMMessageDao().queryBuilder()
                .where(MMessageDao.Properties.MsgType.eq(2),
                        MMessageDao.Properties.LoginUserId.eq(userId),
                        MMessageDao.Properties.IndexKey.eq(INDEX_KEY))
                .orderAsc(MMessageDao.Properties.Time)
                .list();
    }
}
