/*
 * Turns network data into entities. parse maps a profile reply onto an MFriend, and buildRoom
 * folds one message into its conversation row. Neither method writes to the database: buildRoom
 * only reads the stored room through MRoomService, so callers must pass its result to
 * MRoomService.save.
 */
package com.elritra.ailove.db.parser;

import android.text.TextUtils;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.moe.handler.message.ResPshHandler;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.dao.MoeRoomDao;

public class ModelParser {

    /**
     * getUserProfile 的应答 → 用户资料
     * 参数: uid, nickname, avatar, alias (备注, 没有时不给), isFriend
     */
    public static MFriend parse(Command command) {
        // id and loginUserId stay null, so MFriendService.save can fill in the owner and match an
        // existing row by uid.
        MFriend friend = new MFriend();
        friend.setUid(command.getStringParam("uid"));
        friend.setNickname(command.getStringParam("nickname"));
        friend.setAvatar(command.getStringParam("avatar"));
        friend.setAlias(command.getStringParam("alias"));
        friend.setIsFriend(command.getBooleanParam("isFriend"));
        return friend;
    }

    /**
     * 由一条消息更新它所在的会话 (未保存). 会话id 与 MessageEvent 相同: 群消息为 toId,
     * 自己发的为 toId, 否则为 fromId. 收到的消息不在当前打开的会话时未读数加一.
     * 撤回命令 (msgType 7) 不是会话的最后一条消息, 返回 null.
     */
    public static MRoom buildRoom(MMessage message) {
        if (message.getMsgType() == ResPshHandler.MSG_TYPE_PULL_BACK) {
            return null;
        }
        boolean isMine = TextUtils.equals(UserInfoBean.getId(), message.getFromId());
        String roomId;
        // Example: a one-to-one message from u2 to me gives room u2. My reply has toId u2 and also
        // gives room u2, so both land in one conversation.
        if (message.getType() == MoeRoomDao.ROOM_TYPE_GROUP || isMine) {
            roomId = message.getToId();
        } else {
            roomId = message.getFromId();
        }
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        // Reusing the stored room keeps its id and unread count, so the later save overwrites that
        // row instead of adding a new one.
        MRoom room = MRoomService.getInstance().find(roomId);
        if (room == null) {
            room = new MRoom();
            room.setRoomId(roomId);
        }
        room.setType(message.getType() == MoeRoomDao.ROOM_TYPE_GROUP ? MoeRoomDao.ROOM_TYPE_GROUP : MoeRoomDao.ROOM_TYPE_PERSONAL);
        room.setContent(message.getContent());
        room.setMsgType(message.getMsgType());
        room.setTime(message.getTime());
        // Example: a stored room with unread 3 becomes 4 when it gets a message from someone else
        // while another room is open. If this room is open, or the message is mine, the count
        // stays 3.
        if (!isMine && !TextUtils.equals(roomId, MoeRoomDao.getCurrentRoomID())) {
            room.setUnread(room.getUnread() + 1);
        }
        return room;
    }
}
