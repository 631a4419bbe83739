package com.ixnovia.voicebook;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.ixnovia.voicebook.Activity.UserDetailActivity;
import com.ixnovia.voicebook.Activity.UserHomePageActivity;
import com.ixnovia.voicebook.fragment.AdressBookFragment;
import com.ixnovia.voicebook.view.TreeView.Element;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the address book tree; a member's detail with call, SMS and invite. */
public class AddressBookTest extends AppTest {

    /**
     * The text of each row in adapter order. Every item must be an Element.
     */
    static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Element) list.getAdapter().getItem(i)).getContentText());
        }
        return names;
    }

    @Test
    public void treeExpandsAndCollapsesUnitsAndOpensAMember() {
        signIn(MOBILE, PASSWORD);
        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.treeview) != null && ((ListView) home.findViewById(R.id.treeview)).getAdapter() != null);
        ListView tree = home.findViewById(R.id.treeview);
        // The expected rows follow stubs/server/seed.txt, with the units below the top level still
        // collapsed.
        assertEquals(List.of("示例科技有限公司", "张三", "研发部", "市场部"), rows(tree));

        // Position 2 is 研发部. A click inserts its children right after it, and a second click
        // removes them.
        tree.performItemClick(null, 2, 2);
        assertEquals(List.of("示例科技有限公司", "张三", "研发部", "李四", "测试组", "市场部"), rows(tree));
        tree.performItemClick(null, 2, 2);
        assertEquals(List.of("示例科技有限公司", "张三", "研发部", "市场部"), rows(tree));

        // Position 1 is a member. The click opens UserDetailActivity with the cmid as a String
        // extra.
        tree.performItemClick(null, 1, 1);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("cmid"));
    }

    @Test
    public void addressBookLeftBeforeItLoadsOrWithoutTheServerStopsLoading() throws Exception {
        signIn(MOBILE, PASSWORD);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TreesTest.leftBeforeItLoads(activity, AdressBookFragment.newInstance("0"));

        // The second load runs with the server down and must end in the error toast with the
        // progress hidden.
        stopServer();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AdressBookFragment.newInstance("0")).commitNow();
        waitFor(() -> "系统异常，请稍后重试".equals(lastToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_load).getVisibility());
    }

    /**
     * Opens 李四's detail (cmid 102) and waits until the name line has loaded.
     */
    private UserDetailActivity detailOfLiSi() {
        signIn(MOBILE, PASSWORD);
        Intent intent = new Intent(context(), UserDetailActivity.class).putExtra("cmid", "102").putExtra("privacyLevel", "1");
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.name).equals("李四  女"));
        return activity;
    }

    @Test
    public void memberDetailShowsTheMemberAndTextsAndInvitesThem() {
        UserDetailActivity activity = detailOfLiSi();
        View root = activity.getWindow().getDecorView();
        assertEquals("13800000002", text(root, R.id.mobile));
        assertEquals("研发部", text(root, R.id.dept));
        assertEquals("未安装:点击发送邀请", text(root, R.id.install_status));
        assertEquals(View.GONE, root.findViewById(R.id.lay_phone).getVisibility());

        root.findViewById(R.id.number_show).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.number_show).getVisibility());
        // Showing the number must not ask for the call permission.
        assertNull("showing the number starts no call", shadowOf(activity).getLastRequestedPermission());

        root.findViewById(R.id.sms).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000002", sms.getDataString());

        root.findViewById(R.id.install_lay).performClick();
        // The invite SMS ends with the download address on the server's port.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body").endsWith("http://127.0.0.1:7002/m/download"));
    }

    @Test
    public void callingAMemberAsksForThePermissionThenDialsTheirMobile() {
        // A dialer registered for this tel intent lets ACTION_CALL resolve in the test.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_CALL, Uri.parse("tel:13800000002")), dialer);
        UserDetailActivity activity = detailOfLiSi();
        String[] callPhone = {Manifest.permission.CALL_PHONE};

        activity.findViewById(R.id.ready_tel).performClick();
        assertArrayEquals(callPhone, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Request code 1 is the call request. A denial shows the toast and starts no call.
        activity.onRequestPermissionsResult(1, callPhone, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("授权被拒绝", lastToast());

        activity.findViewById(R.id.dail).performClick();
        // The permission is granted in the application as well as in the result passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(1, callPhone, new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // A dialog comes before the call, and its negative button is the one that dials here.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs queued main-thread work so the call intent gets recorded.
        idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }
}
