/*
 * Builds the text shown for a friend, either the nickname with the remark appended or the
 * remark-first display name.
 */
package com.elritra.ailove.provider;

import android.text.TextUtils;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.moe.network.MConstant;

public class NickNameProvider {

    /**
     * 昵称, 有备注时带上备注: "昵称（备注：备注名）"
     */
    public static CharSequence createFriendWithRemarks(MFriend friend) {
        // A null nickname becomes "", so nickname null with alias "A" yields "（备注：A）".
        String nickname = friend.getNickname() == null ? "" : friend.getNickname();
        // Null and empty aliases are treated alike and return the bare nickname.
        if (TextUtils.isEmpty(friend.getAlias())) {
            return nickname;
        }
        return nickname + "（备注：" + friend.getAlias() + "）";
    }

    /**
     * 显示名: 备注优先, 其次昵称
     */
    public static CharSequence createFriendName(MFriend friend) {
        return MConstant.getName(friend);
    }
}
