package com.ixnovia.voicebook;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ixnovia.voicebook.update.UpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: a newer version on the server is offered for download. */
public class UpdateTest extends AppTest {

    @Test
    public void failedCheckSaysSoThenANewerServerVersionIsOffered() {
        // Before signIn the check fails: the activity finishes with a toast instead of showing a
        // dialog.
        UpdateActivity refused = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        waitFor(refused::isFinishing);
        assertEquals("检查更新失败，请稍后重试", lastToast());

        signIn(MOBILE, PASSWORD);
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // Once signed in, the server reports version 1.1, and the positive button opens the
        // download URL with ACTION_VIEW.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:7002/m/download", download.getDataString());
    }
}
