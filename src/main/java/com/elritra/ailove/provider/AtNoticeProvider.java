package com.elritra.ailove.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.utils.Constant;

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

    public static void cancel(String roomId) {
        preferences().edit().remove(roomId).apply();
    }
}
