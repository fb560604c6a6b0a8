/*
 * Handles chat messages through a MoeMMessageDao, mostly by passing each call straight through.
 * Three read methods reverse the DAO's list in place before returning it: new messages, history
 * before an id, and the basic message set. As a result, their order is the opposite of what the
 * DAO returned, while findList keeps the DAO's order. Only save is synchronized, and it swallows
 * any exception after printing the stack trace. The delete methods log under the "msg-dao" tag
 * before they act.
 */
package com.elritra.ailove.db.service;

import android.util.Log;

import com.elritra.ailove.db.dao.MoeMMessageDao;
import com.elritra.ailove.db.model.MMessage;

import java.util.Collections;
import java.util.List;

public class MMessageService {

    /**
     * Eager singleton, but the public constructor allows other instances.
     */
    private static MMessageService service = new MMessageService();

    public static MMessageService getInstance() { return service; }

    private MoeMMessageDao mMessageDao;

    public MMessageService() {
        this.mMessageDao = new MoeMMessageDao();
    }

    /**
     * A failed save is only printed, so callers cannot tell it did not persist.
     */
    public synchronized void save(MMessage mMessage) {
        try {
            mMessageDao.save(mMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MMessage find(String id) {
        return mMessageDao.find(id);
    }

    /**
     * 获取新信息
     */
    public List<MMessage> findNewMessage(String fid,long lastMessageId){
        List<MMessage> list = mMessageDao.findNewMessage(fid,lastMessageId);
        // Collections.reverse changes this list in place, so the DAO must return a modifiable
        // list.
        Collections.reverse(list);
        return list;
    }

    /**
     * No reversal here, unlike the other list reads.
     */
    public List<MMessage> findList(String fid, int page) {
        return mMessageDao.findList(fid,page);
    }

    public List<MMessage> getHistoryMessageById(String fid, long lastMessageId) {
        List<MMessage> messages = mMessageDao.getHistoryMessageById(fid,lastMessageId);
        Collections.reverse(messages);
        return messages;
    }


    public List<MMessage> getBasicMessage(String fid) {
        List<MMessage> messages = mMessageDao.getBasicMessage(fid);
        Collections.reverse(messages);
        return messages;
    }

    /**
     * 获取最新的一个不是撤回通知的消息
     * @param fid 消息来源id
     */
    public MMessage findLastNotRevert(String fid) {
        return mMessageDao.findNotRevert(fid);
    }

    /**
     * 删除同一个聊天用户的信息列表
     * @param fid 消息来源id
     */
    public void deleteMessageListById(String fid) {
        Log.i("msg-dao", "   -deleteMessageListById  fid" + fid);
        mMessageDao.deleteMessageListById(fid);
    }

    /**
     * 删除所有的聊天信息
     */
    public void deleteAll() {
        Log.i("msg-dao", "   -deleteAll  ");
        mMessageDao.deleteAll();
    }


    /**
     * 删除群成员发出的所有信息
     * @param gid 群id
     * @param mid 群成员id列表
     */
    public void deleteGroupMessageById(String gid, List<String> mid) {
        Log.i("msg-dao", "   -deleteGroupMessageById  mid" + mid);
        mMessageDao.deleteMessageListByMemberId(gid,mid);
    }

    /**
     * 删除单条消息
     */
    public void deleteMessageById(String id) {
        mMessageDao.deleteMessageByMId(id);
    }


    /**
     * 获取发送中的消息
     */
    public List<MMessage> loadSendingList() {
        return mMessageDao.loadSendingList();
    }


    public List<MMessage> getImageListFromMessage(String id) {
        return mMessageDao.getImageListFromMessage(id);
    }



}
