/*
 * Builds an MGroup from either of the two server answer shapes, a Command or a list entry map,
 * reading the same keys into the same fields so both paths give comparable objects.
 */
package com.elritra.ailove.moe.www.utils;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;

import java.util.Map;

/**
 * 群资料. 键: gid, name, announcement, makeTop, total_count,
 * grade (当前用户在群中的等级, 不是成员时不给或为 -1), bannedAddFriend
 */
public class GroupTransfrom {

    /**
     * getGroupProfileV2 的应答
     */
    public static MGroup parse(Command command) {
        MGroup group = new MGroup();
        group.setGid(command.getStringParam("gid"));
        group.setName(command.getStringParam("name"));
        group.setAnnouncement(command.getStringParam("announcement"));
        group.setMakeTop(command.getBooleanParam("makeTop"));
        group.setTotalCount(command.getIntParam("total_count"));
        // A missing grade key leaves grade null, which callers can read as "not a member"; a
        // present key is read as an int.
        group.setGrade(command.getStringParam("grade") == null ? null : command.getIntParam("grade"));
        group.setBannedAddFriend(command.getBooleanParam("bannedAddFriend"));
        return group;
    }

    /**
     * getAllGroup 应答中 list 的一项
     */
    public static MGroup parse(Map<String, Object> map) {
        MGroup group = new MGroup();
        group.setGid(MapUtils.getString(map, "gid"));
        group.setName(MapUtils.getString(map, "name"));
        group.setAnnouncement(MapUtils.getString(map, "announcement"));
        // Only a real Boolean TRUE counts; a missing key, null or any other value type gives
        // false.
        group.setMakeTop(Boolean.TRUE.equals(map.get("makeTop")));
        group.setTotalCount(MapUtils.getIntValue(map, "total_count"));
        // Same rule as the Command parser: no grade key, or a null value, keeps grade null instead
        // of a default number.
        group.setGrade(map.get("grade") == null ? null : MapUtils.getIntValue(map, "grade"));
        group.setBannedAddFriend(Boolean.TRUE.equals(map.get("bannedAddFriend")));
        return group;
    }
}
