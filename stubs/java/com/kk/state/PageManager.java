// Stand-in for the page-state library's PageManager (com.kk.state), not the real library: it is
// served by no Maven registry. The app only initialises it, so this keeps the context it is given.
package com.kk.state;

import android.content.Context;

public class PageManager {

    private static Context appContext;

    public static void initInApp(Context context) {
        appContext = context.getApplicationContext();
    }
}
