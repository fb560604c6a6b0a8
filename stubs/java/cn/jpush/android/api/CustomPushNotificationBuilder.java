// Stand-in for JPush's CustomPushNotificationBuilder (cn.jpush.android.api), not the real library:
// JPush is served by no Maven registry. It holds the custom notification layout and the ids of its
// icon, title and content views.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {

    public int layoutIconDrawable;

    public final int layout;
    public final int layoutIconId;
    public final int layoutTitleId;
    public final int layoutContentId;

    public CustomPushNotificationBuilder(Context context, int layout, int iconId, int titleId, int contentId) {
        super(context);
        this.layout = layout;
        this.layoutIconId = iconId;
        this.layoutTitleId = titleId;
        this.layoutContentId = contentId;
    }
}
