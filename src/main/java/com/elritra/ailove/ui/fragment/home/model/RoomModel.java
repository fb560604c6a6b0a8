/*
 * Turns a stored MRoom into a ready-to-display row for the conversation list. build copies the id,
 * type, time and unread count, and renders the last message as text according to its message type.
 * It fills the name and avatar from the local group or friend record, and uses the id as the name
 * when no record is found.
 */
package com.elritra.ailove.ui.fragment.home.model;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.MoeInputUtil;

/**
 * 会话列表的一行
 */
public class RoomModel {

    /** 会话id: 群id 或对方id */
    private String id;
    /** MoeRoomDao.ROOM_TYPE_PERSONAL / ROOM_TYPE_GROUP */
    private int type;
    /** 群名, 或好友的显示名; 本地没有资料时为 id */
    private String name;
    /** 头像的完整地址, 本地没有好友资料时为 null */
    private String avatar;
    /** 最后一条消息的显示文字 */
    private String lastMessage;
    /** 最后一条消息的时间 (ms) */
    private long time;
    /**
     * Unread message count; the list shows it only when it is above zero.
     */
    private int unread;

    public static RoomModel build(MRoom room) {
        RoomModel model = new RoomModel();
        model.id = room.getRoomId();
        model.type = room.getType();
        model.time = room.getTime();
        model.unread = room.getUnread();
        model.lastMessage = showText(room.getMsgType(), room.getContent());
        // The id is the fallback name, kept when no group or friend record is found.
        model.name = model.id;
        if (model.type == MoeRoomDao.ROOM_TYPE_GROUP) {
            MGroup group = MGroupService.getInstance().find(model.id);
            if (group != null) {
                model.name = group.getName();
            }
            // The group avatar is derived from the id alone, so it is set even without a local
            // group record.
            model.avatar = MConstant.getGroupHeadUrlById(model.id);
        } else {
            MFriend friend = MFriendService.getInstance().find(model.id);
            if (friend != null) {
                model.name = MConstant.getName(friend);
                model.avatar = MConstant.getUserHeadUrl(friend.getAvatar());
            }
        }
        return model;
    }

    /**
     * Maps a message type to list text: plain text goes through MoeInputUtil.getShowText, media
     * and payment types become fixed labels, and unknown types show the content unchanged, which
     * may be null.
     */
    private static String showText(int msgType, String content) {
        switch (msgType) {
            case 1:
                // Null text content becomes an empty string in this branch, unlike in the default
                // branch.
                return content == null ? "" : MoeInputUtil.getShowText(content);
            case 2:
                return "[图片]";
            case 3:
                return "[语音]";
            case 4:
                return "[视频]";
            case 161:
                return "[转账]";
            case 162:
            case 163:
            case 164:
            case 165:
                return "[红包]";
            default:
                return content;
        }
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public long getTime() {
        return time;
    }

    public int getUnread() {
        return unread;
    }
}
