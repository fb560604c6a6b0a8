// Stand-in for the JPush push SDK (cn.jpush.android.api), not the real library: JPush is served by
// no Maven registry and its service needs JPush's servers. This keeps the context and the
// notification builders it is given, by id.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {

    private static Context context;
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        builders.put(id, builder);
    }
}
