package com.ixnovia.voicebook;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ixnovia.voicebook.Activity.LoginActivity;
import com.ixnovia.voicebook.Activity.UserHomePageActivity;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.entity.UserCompany;
import com.ixnovia.voicebook.util.ImageUtils;
import com.ixnovia.voicebook.view.TreeView.Element;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules and error answers that the jobs rest on. */
public class RulesTest extends AppTest {

    /** Signs in twice and keeps the first, superseded token, as a phone signed in elsewhere would. */
    private void supersededToken() {
        // The second sign-in supersedes the first token. Putting the old one back under "Cookie"
        // makes later requests carry a superseded token.
        signIn(MOBILE, PASSWORD);
        String oldToken = context().getSharedPreferences("Cookie", 0).getString("token", "");
        signIn(MOBILE, PASSWORD);
        // commit() writes synchronously, so the token is in place before the next request reads
        // it.
        context().getSharedPreferences("Cookie", 0).edit().putString("token", oldToken).commit();
    }

    @Test
    public void supersededTokenSaysSignedInElsewhereAndLeadsToLogin() {
        supersededToken();
        // Opening the home page is enough for the superseded answer to show the "其他地方登录" dialog.
        // Its positive button leads to LoginActivity.
        Robolectric.buildActivity(UserHomePageActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("其他地方登录"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitForStart(LoginActivity.class);
    }

    @Test
    public void errorAnswersReachTheCallers() throws Exception {
        supersededToken();
        // A superseded token comes back as a single Element carrying status 223, and refreshToken
        // gives "223" as text.
        List<Element> tree = new DataProvider(context()).departmentStaff("1", "1");
        assertEquals(1, tree.size());
        assertEquals(223, tree.get(0).getStatus());
        assertEquals("223", new DataProvider(context()).refreshToken("1"));

        // An unknown token gives 401, and the unread count falls back to 0.
        context().getSharedPreferences("Cookie", 0).edit().putString("token", "unknown").commit();
        assertEquals(401, new DataProvider(context()).departmentStaff("1", "1").get(0).getStatus());
        assertEquals(0, new DataProvider(context()).getNoticeNoReadTotalNum("1"));

        DataProvider noSign = new DataProvider(context());
        // A forged login sign is answered with 403. An unknown number gives "" from
        // forgetPassword, and a malformed one gives status 400.
        context().getSharedPreferences("Cookie", 0).edit().putString("loginsign", "forged").commit();
        assertEquals(403, noSign.LoginPost(MOBILE, PASSWORD).getStatus());
        assertEquals("", new DataProvider(context()).forgetPassword("13999999999"));
        assertEquals(400, new DataProvider(context()).codeVerification("1380000000x").getInt("status"));
    }

    @Test
    public void anUnreachableServerGivesEmptyAnswersOnAWorkerAndSaysSo() throws Exception {
        signIn(MOBILE, PASSWORD);
        stopServer();
        File image = new File(context().getCacheDir(), "picture");
        // Holds both results so the worker lambda can hand them back; join() makes its writes
        // visible to this thread.
        Object[] answers = new Object[2];
        Thread worker = new Thread(() -> {
            answers[0] = new DataProvider(context()).getCompanyList();
            answers[1] = ImageUtils.saveBitmapFile("http://127.0.0.1:7002/none.png", image.getPath());
        });
        worker.start();
        worker.join();
        // With the server stopped, both calls give empty results: no companies, and a file that
        // does not exist.
        assertEquals(0, ((List<UserCompany.DataBean>) answers[0]).size());
        assertFalse(((File) answers[1]).exists());
        idle();
        assertEquals(context().getString(R.string.net_server_connected_error), lastToast());
    }

    @Test
    public void noticesArePagedNewestFirstAndReadOnce() {
        // Three notices, two per page: page 1 starts with 通知3, the newest; page 2 holds 通知1; page
        // 3 is empty.
        noticesFromLiSi(3);
        DataProvider dp = new DataProvider(context());
        assertEquals("通知3", dp.getReciecedNotification(1, 2, "1", "1").getData().get(0).getTitle());
        assertEquals("通知1", dp.getReciecedNotification(2, 2, "1", "1").getData().get(0).getTitle());
        assertTrue(dp.getReciecedNotification(3, 2, "1", "1").getData().isEmpty());
        // Reading the newest notice drops the unread count from 3 to 2 and sets its read_state to
        // 1.
        int id = dp.getReciecedNotification(1, 2, "1", "1").getData().get(0).getId();
        assertEquals(3, dp.getNoticeNoReadTotalNum("1"));
        assertEquals("内容3", dp.readReciecedNotification(id).get(0).getContent());
        assertEquals(2, dp.getNoticeNoReadTotalNum("1"));
        assertEquals(1, dp.getReciecedNotification(1, 2, "1", "1").getData().get(0).getRead_state());
    }
}
