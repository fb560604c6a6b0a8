/*
 * Static pass-throughs to android.util.Log at info and error level, with tag and message
 * unchanged.
 */
package com.elritra.ailove.utils;

import android.util.Log;

public class HLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
