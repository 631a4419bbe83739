package com.ixnovia.voicebook;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixnovia.voicebook.Activity.SelectNotifierActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: group SMS to the members picked in the tree. */
public class GroupSmsTest extends AppTest {

    @Test
    public void pickedUnitsMembersReceiveTheSms() throws Exception {
        signIn(MOBILE, PASSWORD);
        // With the server down the tree never loads. Sending with empty content is still refused,
        // before any member is needed.
        stopServer();
        SelectNotifierActivity[] unloaded = new SelectNotifierActivity[1];
        andWorkersEnd(() -> unloaded[0] = Robolectric.buildActivity(SelectNotifierActivity.class).setup().get());
        idle();
        unloaded[0].findViewById(R.id.sms_send).performClick();
        assertEquals("短信内容不能为空", lastToast());
        startServer();
        Robolectric.buildActivity(SelectNotifierActivity.class).setup();
        // After the restart a new screen is expected to show the system error toast, and the test
        // signs in again before the real run.
        waitFor(() -> "系统异常，请稍后重试".equals(lastToast()));
        signIn(MOBILE, PASSWORD);

        SelectNotifierActivity activity = Robolectric.buildActivity(SelectNotifierActivity.class).setup().get();
        ListView tree = activity.findViewById(R.id.treeview);
        waitFor(() -> tree.getAdapter() != null);
        activity.findViewById(R.id.sms_send).performClick();
        assertEquals("短信内容不能为空", lastToast());

        // Checking the unit row at position 2 picks both of its members. Their numbers come back
        // joined by a comma after smsto:.
        tree.getAdapter().getView(2, null, tree).findViewById(R.id.checkbox_person).performClick();
        ((EditText) activity.findViewById(R.id.sms_content)).setText("今晚加班");
        activity.findViewById(R.id.sms_send).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000002,13800000003", sms.getDataString());
        assertEquals("今晚加班", sms.getStringExtra("sms_body"));
    }
}
