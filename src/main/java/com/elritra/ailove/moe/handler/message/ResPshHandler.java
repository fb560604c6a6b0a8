/*
 * Entry point for incoming chat messages. A push carries one message in its params, and
 * ResSyncHandler feeds offline messages through handleMessage one at a time. toMessage turns the
 * map into an MMessage owned by the login user, with the conversation key set. The msgType then
 * selects an IMsgHandler from a static table.
 */
package com.elritra.ailove.moe.handler.message;

import android.text.TextUtils;
import android.util.Log;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.handler.message.msg.AddGroupMemberMessageHandler;
import com.elritra.ailove.moe.handler.message.msg.ClearMessageHandler;
import com.elritra.ailove.moe.handler.message.msg.IMsgHandler;
import com.elritra.ailove.moe.handler.message.msg.PullBackMessageHandler;
import com.elritra.ailove.moe.handler.message.msg.TextMessageHandler;
import com.elritra.ailove.moe.handler.message.msg.VoiceMessageHandler;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.ui.dao.MoeRoomDao;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端推送的新消息: 转成 MMessage 后按 msgType 交给对应的 IMsgHandler.
 */
public class ResPshHandler extends BaseHandler {

    /** 撤回消息 */
    public static final int MSG_TYPE_PULL_BACK = 7;
    /** 清理所有消息 */
    public static final int MSG_TYPE_CLEAR = 150;
    /** 有新成员加入群 */
    public static final int MSG_TYPE_ADD_GROUP_MEMBER = 151;

    /**
     * One TextMessageHandler instance is shared by every plain type in the table below.
     */
    private static final IMsgHandler textHandler = new TextMessageHandler();
    private static final Map<Integer, IMsgHandler> msgHandlers = new HashMap<>();

    static {
        // Types 1, 2, 4 and 161 to 165 all go to the shared text handler; 3 gets the voice
        // handler, which also downloads the audio.
        msgHandlers.put(1, textHandler);
        msgHandlers.put(2, textHandler);
        msgHandlers.put(3, new VoiceMessageHandler());
        msgHandlers.put(4, textHandler);
        msgHandlers.put(161, textHandler);
        msgHandlers.put(162, textHandler);
        msgHandlers.put(163, textHandler);
        msgHandlers.put(164, textHandler);
        msgHandlers.put(165, textHandler);
        msgHandlers.put(MSG_TYPE_PULL_BACK, new PullBackMessageHandler());
        msgHandlers.put(MSG_TYPE_CLEAR, new ClearMessageHandler());
        msgHandlers.put(MSG_TYPE_ADD_GROUP_MEMBER, new AddGroupMemberMessageHandler());
    }

    @Override
    public boolean process(Command command) {
        // The whole params map of the push is one message.
        return handleMessage(command.getParams());
    }

    /**
     * 一条消息 (psh 的 params 或 sync 列表中的一项).
     */
    static boolean handleMessage(Map<String, Object> map) {
        MMessage message = toMessage(map);
        // The lookup uses the parsed msgType, which MapUtils.getIntValue reads from the map.
        IMsgHandler handler = msgHandlers.get(message.getMsgType());
        if (handler == null) {
            Log.i("RECV_MESSAGE", "no handler for msgType " + message.getMsgType() + ": " + map);
            // Unknown types are logged and not stored.
            return false;
        }
        return handler.handle(message);
    }

    static MMessage toMessage(Map<String, Object> map) {
        MMessage message = new MMessage();
        message.setMid(MapUtils.getString(map, "mid"));
        message.setFromId(MapUtils.getString(map, "fromid"));
        message.setToId(MapUtils.getString(map, "toid"));
        message.setContent(MapUtils.getString(map, "content"));
        message.setMsgType(MapUtils.getIntValue(map, "msgType"));
        message.setType(MapUtils.getIntValue(map, "type"));
        message.setTime(MapUtils.getLong(map, "time"));
        message.setMextFromName(MapUtils.getString(map, "fromName"));
        message.setMextFromAvatar(MapUtils.getString(map, "fromAvatar"));
        // Every parsed message starts in state 2.
        message.setState(2);
        message.setLoginUserId(UserInfoBean.getId());
        // 会话: 群消息为群 id, 单聊为对方 id
        if (message.getType() == MoeRoomDao.ROOM_TYPE_GROUP || TextUtils.equals(UserInfoBean.getId(), message.getFromId())) {
            // Example: login user u1. A group message to group g1 gets key g1. An own message from
            // u1 to u2, echoed back, gets key u2 from toid.
            message.setIndexKey(message.getToId());
        } else {
            // Example: a direct message from u2 to u1 gets key u2, so both directions share one
            // conversation.
            message.setIndexKey(message.getFromId());
        }
        return message;
    }
}
