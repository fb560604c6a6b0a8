/*
 * Handles a group message that reports newly added members. It first makes sure the group is
 * stored locally, fetching its profile from the server if needed. It updates the group's total
 * member count from the message JSON. If the current user is among those added, it reloads the
 * whole member list. Otherwise it saves each member and creates one local "joined" notice per
 * member, refreshing the room and chat for each. Both base flags are off because these per-notice
 * calls replace the base steps on the original message. process returns false on every path, but
 * handle still returns true.
 */
package com.elritra.ailove.moe.handler.message.msg;

import android.util.Log;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.JsonUtils;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.provider.GroupMemberProvider;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.HLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AddGroupMemberMessageHandler extends AbstractMsgHandler implements IMsgHandler {

    public AddGroupMemberMessageHandler() {
        notifyChatActivity = false;
        updateRoom = false;
    }

    @Override
    public boolean process(MMessage message) {
        //群消息型
        HLog.i("RECV_MESSAGE", this.getClass().getName() + ": " + message);
        String gid = message.getToId();
        MGroup group = MGroupService.getInstance().find(gid);
        if (group == null) {
            // The blocking fetch uses a 15000 timeout. If no response arrives, group stays null
            // and the method returns below.
            CommandFeature feature = ClientService.getGroupProfileV2(gid, 15000);
            if (feature.hasResponse()) {
                MGroup fetched = GroupTransfrom.parse(feature.getResponse());
                MGroupService.getInstance().save(fetched, true);
                // The group is read back after saving, so the rest of the method works on the
                // stored copy, not the parsed one.
                group = MGroupService.getInstance().find(gid);
            }
        }
        if (group == null) {
            return false;
        }
        // The content must be JSON with total_count and memberMapList. A missing count is stored
        // as whatever MapUtils.getIntValue returns for an absent key.
        Map<String, Object> json = JsonUtils.toMap(message.getContent());
        group.setTotalCount(MapUtils.getIntValue(json, "total_count"));
        MGroupService.getInstance().save(group, false);

        List<Map> jsonList = (List<Map>) json.get("memberMapList");

        // The map exists only for the membership test below. Entries with a repeated mid collapse
        // into one.
        Map<String, Map> map = new HashMap<>();
        for (Map memberMap : jsonList) {
            map.put(MapUtils.getString(memberMap, "mid"), memberMap);
        }
        // If this device's user was among those added, no per-member notices are written. The full
        // member list is loaded instead.
        if (map.containsKey(UserInfoBean.getId())) {
            GroupMemberProvider.LoadGroupMember(group);
            return false;
        }

        for (Map memberMap : jsonList) {
            String mid = MapUtils.getString(memberMap, "mid");
            String memberName = MapUtils.getString(memberMap, "name");
            String avatar = MapUtils.getString(memberMap, "head");
            MGroupMember groupMember = new MGroupMember();
            groupMember.setGrade(MapUtils.getIntValue(memberMap, "grade"));
            groupMember.setMid(mid);
            groupMember.setName(memberName);
            groupMember.setGid(gid);
            groupMember.setAvatar(avatar);
            MGroupMemberService.getInstance().save(groupMember, false);

            // Each added member gets its own system notice. Two members give two saved notices,
            // two room updates and two MessageEvents.
            MMessage mMessage = new MMessage();
            mMessage.setState(2);
            // The "and-" prefix plus a random UUID gives every local notice a mid distinct from
            // server ids and from each other.
            mMessage.setMid("and-" + UUID.randomUUID().toString());
            mMessage.setToId(message.getToId());
            mMessage.setMsgType(-10);
            mMessage.setType(MoeRoomDao.ROOM_TYPE_GROUP);
            // fromId is the current user. For a group type, notifyChatActivity keys on toId
            // anyway, so this does not redirect the refresh.
            mMessage.setFromId(UserInfoBean.getId());
            mMessage.setIndexKey(message.getToId());
            mMessage.setContent(memberName + " 已加入群聊");
            mMessage.setMextFromAvatar(avatar);
            mMessage.setMextFromName(message.getMextFromName());
            // The notice takes the source message's time, so it sorts at the moment the members
            // were added.
            mMessage.setTime(message.getTime());
            MMessageService.getInstance().save(mMessage);
            Log.i("RECV_MESSAGE", mMessage.toString());
            updateRoom(mMessage);
            notifyChatActivity(mMessage);
        }
        // Member observers are told once, after the whole batch is saved.
        MGroupMemberService.getInstance().postUI(true);
        return false;
    }
}
