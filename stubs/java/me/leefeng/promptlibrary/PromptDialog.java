/*
 * Stand-in for PromptDialog (me.leefeng.promptlibrary), which no registry here serves: only the
 * members this app calls. A loading dialog with a message.
 */
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.ProgressDialog;

public class PromptDialog {
    private final ProgressDialog dialog;

    public PromptDialog(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
    }

    public void showLoading(String msg) {
        dialog.setMessage(msg);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
