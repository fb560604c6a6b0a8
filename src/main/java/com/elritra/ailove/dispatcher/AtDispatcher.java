/*
 * Raises an alert when an incoming group message mentions the current user or everyone. checkAt
 * scans the content with the mention rule from MoeInputUtil. On the first match that targets all
 * or this user's id, it calls dispatch. dispatch records the mention for the room, vibrates, plays
 * the default notification sound and posts a sticky AtMessageEvent. AbstractMsgHandler.updateRoom
 * calls checkAt for each message whose room it refreshes.
 */
package com.elritra.ailove.dispatcher;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.VibrateUtils;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.bean.event.AtMessageEvent;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.provider.AtNoticeProvider;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.MoeInputUtil;
import com.signal.jinbei1317.R;

import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;

public class AtDispatcher {

    /**
     * Only type 2 messages are checked; each match of the mention rule counts, and the first one
     * aimed at this user (or at all) alerts once.
     */
    public static void checkAt(MMessage message) {

        // Private chats carry no mentions, so anything but a group message leaves without
        // scanning.
        if (message.getType() != MoeRoomDao.ROOM_TYPE_GROUP) {
            return;
        }
        Matcher matcher = MoeInputUtil.matchRule(message.getContent());
        while (matcher.find()) {
            String rule = matcher.group();
            // An everyone-mention alerts without looking at any id.
            if (TextUtils.equals(rule, MOEApplication.application.getString(R.string.string_at_all_rule))) {
                dispatch(message.getToId(), message.getMid());
                return;
            }
            // Only the text before the first '|' holds the target. The id is that text from index
            // 2 on. For example, a part "abc123" gives the id "c123", which is compared with the
            // logged-in user's id.
            String nameRule = rule.split("\\|")[0];
            String id = nameRule.subSequence(2, nameRule.length()).toString();
            if (TextUtils.equals(UserInfoBean.getId(), id)) {
                dispatch(message.getToId(), message.getMid());
                // Returning here keeps a message that mentions the user several times down to one
                // alert.
                return;
            }
        }
    }

    public static void dispatch(String toId, String mid) {
        /**
         * 保存 at 数据
         */
        AtNoticeProvider.at(toId);
        /**
         * 震动 声音 广播
         */
        VibrateUtils.vibrate(new long[]{0, 1000, 500, 1000, 500, 1000}, -1);
        // The sound is the device's default notification tone, not an app resource.
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(MOEApplication.application, alert);
        r.play();
        // The event is sticky, so a screen that subscribes later still receives the latest
        // mention. ClearMessageHandler removes it when all messages are cleared.
        EventBus.getDefault().postSticky(new AtMessageEvent(mid, toId));
    }
}
