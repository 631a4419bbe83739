package com.ixnovia.voicebook.util.tool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixnovia.voicebook.Activity.LoginActivity;
import com.ixnovia.voicebook.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ToolUtil {
    /**
     * Screens that a forced sign-out closes.
     */
    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Sets the screen's title; a tap on the left of the bar closes the screen.
     */
    public static void titleBar(final Activity activity, String title, TitleBar titleBar) {
        titleBar.setTitle(title);
        titleBar.setOnViewClick(new TitleBar.onViewClick() {
            @Override
            public void leftClick() {
                // Only the left tap does anything, and it finishes this screen. The right tap is
                // ignored.
                activity.finish();
            }

            @Override
            public void rightClick() {
            }
        });
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimension.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void saveSharedPreInfo(Context context, String file, String key, String value) {
        // commit writes synchronously, so the caller waits until the file is written.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Saves one value in the "userInfo" preferences.
     */
    public static void setString(Context context, String key, String value) {
        saveSharedPreInfo(context, "userInfo", key, value);
    }

    /**
     * At least 6 characters with an upper case letter, a lower case letter, a digit and a special
     * character.
     */
    public static boolean checkPwdFormat(String password) {
        // Each lookahead demands one kind. Anything outside A-Z, a-z and digits, including a
        // space, counts as special. "Abc12!" passes, "Abc123" fails, and a null password throws.
        return password.matches("^(?=.*[A-Z])(?=.*[a-z])(?=.*\\d)(?=.*[^A-Za-z\\d]).{6,}$");
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Redraws the one row at position, when it is on screen.
     */
    public static void notifyDataSetChanged(ListView listView, int position, BaseAdapter adapter) {
        // Turns a list position into a child index. Position 12 with first visible 10 is child 2.
        // Rows off screen are skipped and bind when they scroll in.
        int index = position - listView.getFirstVisiblePosition();
        if (index >= 0 && index < listView.getChildCount()) {
            // The visible row is passed as convertView, so the adapter must rebind that view in
            // place for the change to show.
            adapter.getView(position, listView.getChildAt(index), listView);
        }
    }

    /**
     * The account was signed in elsewhere (status 223): says so, then closes the screens and opens
     * the login screen.
     */
    public static void singleLoging(final Activity activity, String errMsg) {
        // Not cancelable, so the button is the only way out.
        new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage(errMsg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The login screen starts first. Then the listed screens are finished and
                        // the list is cleared so none stay referenced.
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        for (Activity opened : activities) {
                            opened.finish();
                        }
                        activities.clear();
                        // The calling screen is finished even when it was never added to the list.
                        activity.finish();
                    }
                }).create().show();
    }

    public static void clearSavedPreferences(Context context) {
        // Removes every key in userInfo, the sign-in details included.
        context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static void removeSavedPreferences(Context context, String key) {
        context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
