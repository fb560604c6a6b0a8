// Stand-in for JPush's BasicPushNotificationBuilder (cn.jpush.android.api), not the real library:
// JPush is served by no Maven registry. It holds the notification settings the app gives it.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationDefaults;
    public String developerArg0;

    protected final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
