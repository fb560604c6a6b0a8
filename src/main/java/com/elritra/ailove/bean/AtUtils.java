/*
 * Converts between raw @-mention tokens, as found by MoeInputUtil.matchRule, and the readable
 * "@name " text shown in messages. atContent renders every token as readable text, and convertAt
 * puts one token back into edited text in place of the name shown for it.
 */
package com.elritra.ailove.bean;

import android.text.TextUtils;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.utils.MoeInputUtil;
import com.signal.jinbei1317.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtUtils {

    /**
     * at 内容处理
     *
     * @param content
     * @return
     */
    public static String atContent(String content) {
        String atContent = content.replace(MOEApplication.application.getResources().getString(R.string.string_at_all_rule), "@所有人 ");
        Matcher matcher = MoeInputUtil.matchRule(atContent);
        // Each match is handled, and String.replace rewrites every identical copy of that token.
        while (matcher.find()) {
            String group = matcher.group();
            // Keeps the text from after the first '|' up to, but not including, the last
            // character. A token ending in "12|Tom" followed by one closing character becomes
            // "@Tom ".
            atContent = atContent.replace(group, "@" + group.substring(group.indexOf("|") + 1, group.length() - 1) + " ");
        }
        return atContent;
    }

    public static String convertAt(String result, String str) {
        String s;
        if (TextUtils.equals(result, MOEApplication.application.getResources().getString(R.string.string_at_all_rule))) {
            // Every occurrence of the label is replaced here, not only the first.
            s = str.replace("所有人", result);
        } else {
            //取出at中的id和名字
            String[] split = result.substring(2, result.length() - 1).split("\\|");
            // result must be two leading characters, then "id|name", then one closing character.
            // If there is no '|', split[1] throws ArrayIndexOutOfBoundsException.
            String idStr = split[0];
            String nameStr = split[1];
            // A friend is matched by the display name from MConstant.getName, and anyone else by
            // the name in the token. The pattern and the replacement are both quoted, so
            // characters such as '$' or '.' in a name stay literal.
            MFriend mFriend = MFriendService.getInstance().find(idStr);
            //如果是好友则替换好友显示名, 否则替换at中的名字
            s = str.replaceFirst(Pattern.quote(mFriend != null ? MConstant.getName(mFriend) : nameStr),
                    Matcher.quoteReplacement(result));
        }
        return s;
    }
}
