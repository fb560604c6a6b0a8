/*
 * Handles a clear-all message. It drops any pending mention event, announces CLEAR_ALL_MESSAGE
 * with an empty value, and then deletes every stored message and room. Both flags are off, so the
 * base class does not rebuild a room from this message after the deletion.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.bean.event.AtMessageEvent;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.HLog;

import org.greenrobot.eventbus.EventBus;

public class ClearMessageHandler extends AbstractMsgHandler implements IMsgHandler {
    public ClearMessageHandler() {
        notifyChatActivity = false;
        updateRoom = false;
    }

    @Override
    public boolean process(MMessage message) {
        HLog.i("RECV_MESSAGE", "type 150 清理消息" + this.getClass().getName() + ": " + message);
        System.out.println(" room id = " + MoeRoomDao.getCurrentRoomID());
        // Dropping the sticky mention keeps a later subscriber from alerting on a message that is
        // about to be deleted.
        EventBus.getDefault().removeStickyEvent(AtMessageEvent.class);
        LiveDataBus.get().with(ELiveDataBusKey.CLEAR_ALL_MESSAGE.name()).postValue("");
        MMessageService.getInstance().deleteAll();
        MRoomService.getInstance().deleteAll();
        return false;
    }
}
