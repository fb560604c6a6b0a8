/*
 * Builds an emoji record from one server map ("id" to eid, "p" to path) and tags it with the
 * current login user's id.
 */
package com.elritra.ailove.db.transform;

import com.elritra.ailove.db.model.MExp;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.MapUtils;

import java.util.Map;

public class ExpTransfrom {

    /**
     * 表情: "id" → eid, "p" → path
     */
    public static MExp parse(Map<String, Object> map) {
        MExp exp = new MExp();
        exp.setEid(MapUtils.getIntValue(map, "id"));
        exp.setPath(MapUtils.getString(map, "p"));
        exp.setLoginUserId(UserInfoBean.getId());
        return exp;
    }
}
