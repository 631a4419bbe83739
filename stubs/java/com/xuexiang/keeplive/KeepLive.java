/*
 * Stand-in for the KeepLive library (com.xuexiang.keeplive), which no registry here serves: only
 * the members this app calls. startWork starts the keep-alive work, which calls onWorking; the
 * white-list page is this app's settings page.
 */
package com.xuexiang.keeplive;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.xuexiang.keeplive.config.ForegroundNotification;
import com.xuexiang.keeplive.config.KeepLiveService;

public final class KeepLive {
    private static Application application;
    private static boolean useSilenceMusic;
    private static ForegroundNotification foregroundNotification;
    private static KeepLiveService keepLiveService;

    public enum RunMode {
        ENERGY, ROGUE
    }

    public static void useSilenceMusice(boolean enable) {
        useSilenceMusic = enable;
    }

    public static void startWork(Application app, RunMode runMode, ForegroundNotification notification, KeepLiveService service) {
        application = app;
        foregroundNotification = notification;
        keepLiveService = service;
        keepLiveService.onWorking();
    }

    public static Intent getMatchedWhiteListIntent() {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", application.getPackageName(), null));
    }

    public static void gotoWhiteListActivity(Activity activity, String target) {
        activity.startActivity(getMatchedWhiteListIntent());
    }
}
