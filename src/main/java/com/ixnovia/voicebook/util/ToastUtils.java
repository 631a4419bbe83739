package com.ixnovia.voicebook.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Context context;

    /**
     * Called once at start (SugarAplication), since the callers pass no Context.
     */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void showShort(String msg) {
        // init must have run first, because context stays null until then.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
