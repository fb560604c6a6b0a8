package com.elritra.ailove.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.bean.event.AtMessageEvent;
import com.elritra.ailove.utils.Constant;

import org.greenrobot.eventbus.EventBus;

/**
 * Which rooms hold an unread @ of the current user, kept in the preferences file
 * Constant.AT_FROM_MAP_SP_FILE_NAME under the room id.
 */
public class AtNoticeProvider {

    private static SharedPreferences preferences() {
        return MOEApplication.application.getSharedPreferences(Constant.AT_FROM_MAP_SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void at(String roomId) {
        preferences().edit().putBoolean(roomId, true).apply();
    }

    /**
     * Also drops the sticky AtMessageEvent of the room, so the chat shows its banner no more.
     */
    public static void cancel(String roomId) {
        preferences().edit().remove(roomId).apply();
        AtMessageEvent event = EventBus.getDefault().getStickyEvent(AtMessageEvent.class);
        if (event != null && roomId.equals(event.getGid())) {
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
