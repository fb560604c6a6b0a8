package com.elritra.ailove.provider;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.utils.HLog;
import com.elritra.ailove.utils.ThreadUtils;
import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupMemberProvider {

    /**
     * Fetches the group's member list in the background and makes it the stored member list of
     * the group. Callable from any thread.
     * <p>
     * ClientService.getGroupMembers(gid); answer {result, groupid, members: [{mid, name, head, grade,
     * mute}]}, the keys of getGroupMemberBannedList.
     */
    public static void LoadGroupMember(MGroup group) {
        final String gid = group.getGid();
        ThreadUtils.execute(() -> load(gid));
    }

    /**
     * The same on the calling thread (not the main one): the stored members, or null when the
     * request fails.
     */
    public static List<MGroupMember> load(String gid) {
        CommandFeature feature = ClientService.getGroupMembers(gid);
        if (!feature.hasResponse() || !feature.getResponse().getBooleanParam("result")) {
            HLog.e("group-member", "获取群成员失败: " + gid);
            return null;
        }
        List<Map<String, Object>> maps = feature.getResponse().getParam("members", List.class);
        List<MGroupMember> members = new ArrayList<>();
        for (Map<String, Object> item : maps) {
            MGroupMember member = new MGroupMember();
            member.setGid(gid);
            member.setMid(MapUtils.getString(item, "mid"));
            member.setName(MapUtils.getString(item, "name"));
            member.setAvatar(MapUtils.getString(item, "head"));
            member.setGrade(MapUtils.getIntValue(item, "grade"));
            member.setMute(MapUtils.getIntValue(item, "mute"));
            member.setNameInLatin(Pinyin.toPinyin(member.getName(), "").toLowerCase().trim());
            member.setLoginUserId(UserInfoBean.getId());
            members.add(member);
        }
        MGroupMemberService.getInstance().deleteAll(gid, false);
        MGroupMemberService.getInstance().saveAll(gid, members);
        return members;
    }
}
