/*
 * Stand-in for the XUI library (com.xuexiang.xui), which no registry here serves: only the
 * members this app calls.
 */
package com.xuexiang.xui;

import android.app.Application;

public class XUI {
    private static Application context;
    private static boolean debug;

    public static void init(Application application) {
        context = application;
    }

    public static void debug(boolean isDebug) {
        debug = isDebug;
    }
}
