/*
 * Shows short toasts over the application context from any thread. show runs the toast at once
 * when called on the main thread, and otherwise posts it to a handler bound to the main looper.
 */
package com.elritra.ailove.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elritra.ailove.MOEApplication;

/**
 * Toasts over the application context; callable from any thread (the toast is shown on the main
 * thread).
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showErrorToast(String msg) {
        show(msg);
    }

    public static void showSuccessToast(String msg) {
        show(msg);
    }

    /**
     * The toast uses the application context, so it still appears after activity.finish() closes
     * the page.
     */
    public static void showSuccessAndFinishPage(Activity activity, String msg) {
        showSuccessToast(msg);
        activity.finish();
    }

    /**
     * Comparing loopers tells whether the caller is already on the main thread. Background callers
     * are posted to MAIN because Toast.makeText needs a looper thread.
     */
    private static void show(String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MOEApplication.application, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(MOEApplication.application, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
