/*
 * Base for handlers of one incoming message. Subclass constructors set two flags. handle then runs
 * the beforeHandle hook and process, followed by updateRoom and notifyChatActivity when their
 * flags are set. updateRoom rebuilds the conversation entry and checks for mentions.
 * notifyChatActivity posts a MessageEvent naming the conversation to refresh. Subclasses that turn
 * the flags off can still call both steps directly for messages they build.
 */
package com.elritra.ailove.moe.handler.message.msg;

import android.text.TextUtils;

import com.elritra.ailove.bean.event.MessageEvent;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.dispatcher.AtDispatcher;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.dao.MoeRoomDao;

import org.greenrobot.eventbus.EventBus;

public abstract class AbstractMsgHandler implements IMsgHandler {

    /**
     * Both flags default to true. Only a subclass constructor changes them.
     */
    protected boolean notifyChatActivity = true;  //是否在chat页面中显示通知
    protected boolean updateRoom = true;          //是否更新roomlist界面

    /**
     * Runs beforeHandle, process, then the room and chat steps that subclass constructors turn on
     * or off. It returns true whatever process returns.
     */
    @Override
    public boolean handle(MMessage message) {
        beforeHandle(message);
        process(message);
        //notify message list
        if (updateRoom) {
            updateRoom(message);
        }
        //notify chatting activity
        if (notifyChatActivity) {
            notifyChatActivity(message);
        }
        return true;
    }

    /**
     * 通知呼叫聊天直接刷新页面
     *
     * @param message
     * @return
     */
    public boolean notifyChatActivity(MMessage message) {
        if (message.getType() == MoeRoomDao.ROOM_TYPE_GROUP) {
            postBus(message.getToId());
        } else if (TextUtils.equals(UserInfoBean.getId(), message.getFromId())) {
            postBus(message.getToId());
        } else {
            postBus(message.getFromId());
        }
        return true;
    }

    private void postBus(String data) {
        EventBus.getDefault().post(new MessageEvent(data));
    }

    /**
     * 更新会话窗口
     *
     * @param message
     * @return
     */
    public boolean updateRoom(MMessage message) {
        MRoom room = ModelParser.buildRoom(message);
        // The mention check runs whether or not a room could be built.
        AtDispatcher.checkAt(message);
        // When buildRoom yields null, no room is saved. The mention check above has still run.
        if (room != null) {
            MRoomService.getInstance().save(room, false);
        }
        return true;
    }

    /**
     * 消息解析前统一操作
     *
     * @param message
     * @return
     */
    public boolean beforeHandle(MMessage message) {
        // The default hook does nothing. handle ignores its result.
        return true;
    }

    public abstract boolean process(MMessage message);

}
