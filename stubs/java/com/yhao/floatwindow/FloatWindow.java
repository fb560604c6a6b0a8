// Stand-in for the FloatWindow library (com.yhao.floatwindow), not the real library: FloatWindow is
// served by no Maven registry. The builder shows the view it is given in an overlay window through
// WindowManager when the app may draw over other apps, and tells its listeners.
package com.yhao.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatWindow {

    public static B with(Context context) {
        return new B(context);
    }

    public static class B {
        private final Context context;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private boolean desktopShow;
        private ViewStateListener viewStateListener;
        private PermissionListener permissionListener;

        private B(Context context) {
            this.context = context;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setWidth(int width) {
            this.width = width;
            return this;
        }

        public B setHeight(int height) {
            this.height = height;
            return this;
        }

        public B setX(int x) {
            this.x = x;
            return this;
        }

        public B setY(int y) {
            this.y = y;
            return this;
        }

        /**
         * The flag is stored but build never reads it. In the FloatWindow library it decides
         * whether the window stays shown while the app is in the background.
         */
        public B setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        public B setViewStateListener(ViewStateListener listener) {
            this.viewStateListener = listener;
            return this;
        }

        public B setPermissionListener(PermissionListener listener) {
            this.permissionListener = listener;
            return this;
        }

        public void build() {
            // Without the overlay permission this stub only calls onFail. FloatWindow itself first
            // asks the user for the permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                if (permissionListener != null) {
                    permissionListener.onFail();
                }
                return;
            }
            if (permissionListener != null) {
                permissionListener.onSuccess();
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.START | Gravity.TOP;
            params.x = x;
            params.y = y;
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(view, params);
            if (viewStateListener != null) {
                viewStateListener.onShow();
            }
        }
    }
}
