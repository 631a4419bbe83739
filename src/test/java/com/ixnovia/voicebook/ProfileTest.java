package com.ixnovia.voicebook;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixnovia.voicebook.Activity.ChangePassWordActivity;
import com.ixnovia.voicebook.Activity.FormatChatActivity;
import com.ixnovia.voicebook.Activity.FriendRemindActivity;
import com.ixnovia.voicebook.Activity.LoginActivity;
import com.ixnovia.voicebook.Activity.PersonnalInfoActivity;
import com.ixnovia.voicebook.Activity.PublicWebviewActivity;
import com.ixnovia.voicebook.Activity.ToolActivity.ClipImageActivity;
import com.ixnovia.voicebook.Activity.UserHomePageActivity;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.entity.IncalPersonalInfo;
import com.ixnovia.voicebook.fragment.PersonalSetFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 to 13 and 15: the profile tab, avatar, personal info, password, companies, pages. */
public class ProfileTest extends AppTest {

    /**
     * Set by each profileTab call. Tests read the activities it started.
     */
    private UserHomePageActivity home;

    /**
     * Builds a new home on each call, so after a company switch or sign-in the tab reflects the
     * new state. It waits until the user's name has loaded.
     */
    private View profileTab() {
        home = Robolectric.buildActivity(UserHomePageActivity.class).setup().get();
        HomeTest.tab(home, 2).performClick();
        waitFor(() -> HomeTest.shown(home) instanceof PersonalSetFragment
                && text(HomeTest.shown(home).getView(), R.id.forename).equals("张三"));
        return HomeTest.shown(home).getView();
    }

    /**
     * Reads the whole body as UTF-8.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * The latest dialog, or null before any is shown.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void avatarIsPickedCroppedSquareUploadedAndShown() throws Exception {
        signIn(MOBILE, PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View tab = profileTab();
        // Waits until the fragment's viewPersonInfo thread has ended, so the steps below don't run
        // while it is still loading.
        waitFor(() -> !threadRuns(PersonalSetFragment.class.getName() + "$viewPersonInfo"));
        assertEquals("示例科技有限公司", text(tab, R.id.forenumber));
        assertEquals("总经理", text(tab, R.id.position));

        tab.findViewById(R.id.head_image).performClick();
        // Choosing a photo starts a picker for a result. Its reply is faked below with a file in
        // the cache.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        File photo = new File(home.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 90 x 60 image. The crop must come back square at the shorter side, 60 x 60.
            Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult clip = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ClipImageActivity.class.getName(), clip.intent.getComponent().getClassName());
        ClipImageActivity clipper = Robolectric.buildActivity(ClipImageActivity.class, clip.intent).setup().get();
        clipper.findViewById(R.id.clip_ok).performClick();
        Intent cropped = shadowOf(clipper).getResultIntent();
        Bitmap square = BitmapFactory.decodeFile(cropped.getData().getPath());
        assertEquals(60, square.getWidth());
        assertEquals(60, square.getHeight());

        // The crop result goes back to home by hand, and that starts the upload.
        shadowOf(home).receiveResult(clip.intent, shadowOf(clipper).getResultCode(), cropped);
        waitFor(() -> "上传成功！".equals(lastToast()));
        assertNotNull(((ImageView) tab.findViewById(R.id.head_image)).getDrawable());
        String avatar = new DataProvider(context()).viewPersonalInfo("1", "1").getData().getAvator_url();
        // The stored avatar path is served by the local test server and must not be empty.
        assertTrue(fetch("http://127.0.0.1:7002" + avatar).length() > 0);
        new DataProvider(context()).incomingPersonalInfo("1", "1");
        // Reloading the contacts shows one upload left the user's own avatar version at 1.
        assertEquals(1, IncalPersonalInfo.find(IncalPersonalInfo.class, "mobile = ?", MOBILE).get(0).getAvator_version());
    }

    @Test
    public void personalInfoEditsATextFieldAndTheGender() {
        signIn(MOBILE, PASSWORD);
        PersonnalInfoActivity activity = Robolectric.buildActivity(PersonnalInfoActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.name).equals("张三"));
        assertEquals("未设置", text(root, R.id.phone));
        // Same wait as on the profile tab: the load thread ends before the edits below.
        waitFor(() -> !threadRuns(PersonnalInfoActivity.class.getName() + "$viewPersonInfo"));

        root.findViewById(R.id.lay_email).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("email", edit.getStringExtra("key"));
        FormatChatActivity editor = Robolectric.buildActivity(FormatChatActivity.class, edit).setup().get();
        assertEquals("zhangsan@example.com", ((EditText) editor.findViewById(R.id.edit_content)).getText().toString());
        ((EditText) editor.findViewById(R.id.edit_content)).setText("zs@example.com");
        editor.findViewById(R.id.save_btn).performClick();
        // The editor returns code 1 with the new value. The info screen only gets it through
        // receiveResult.
        assertEquals(1, shadowOf(editor).getResultCode());
        shadowOf(activity).receiveResult(edit, 1, shadowOf(editor).getResultIntent());
        waitFor(() -> text(root, R.id.person_email).equals("zs@example.com"));

        root.findViewById(R.id.lay_gender).performClick();
        // Item 1 of the gender list is the second option, expected to show as female.
        dialog().getListView().performItemClick(null, 1, 1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(() -> text(root, R.id.gender).equals("女"));
    }

    private ChangePassWordActivity changePassword(String old, String password) {
        ChangePassWordActivity activity = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.password_old)).setText(old);
        ((EditText) activity.findViewById(R.id.password_new1)).setText(password);
        ((EditText) activity.findViewById(R.id.password_new2)).setText(password);
        activity.findViewById(R.id.password_submit).performClick();
        return activity;
    }

    @Test
    public void passwordChangeRefusesWrongOldAndWeakNewThenChanges() {
        signIn(MOBILE, PASSWORD);
        // A wrong old password is refused by the server, so its toast is awaited. A weak new one
        // is refused on the click, before any request.
        changePassword("Wrong123", "Newpass1!");
        waitFor(() -> "原密码错误！".equals(lastToast()));
        changePassword(PASSWORD, "Qw2025new");
        assertTrue(lastToast().startsWith("密码强度不够"));
        // The data layer, called directly with the same weak password, is pinned to return "217".
        assertEquals("217", new DataProvider(context()).changePassword("1", PASSWORD, "Qw2025new"));

        ChangePassWordActivity activity = changePassword(PASSWORD, "Newpass1!");
        waitFor(activity::isFinishing);
        assertEquals("修改密码成功！", lastToast());
        // On success the saved password follows the change, and signing in with the new one
        // returns 200.
        assertEquals("Newpass1!", context().getSharedPreferences("userInfo", 0).getString("Password", ""));
        DataProvider dp = new DataProvider(context());
        assertTrue(dp.getSign());
        assertEquals(200, dp.LoginPost(MOBILE, "Newpass1!").getStatus());
    }

    @Test
    public void switchLeaveCompanyAndSignOut() {
        signIn(MOBILE, PASSWORD);
        // A second company under the same mobile. The reply must carry a corp_id.
        String second = new DataProvider(context()).companyExist("第二科技有限公司", "第二科技", "91310000SECOND01", "", "张三", MOBILE);
        assertTrue(second.contains("corp_id"));

        profileTab().findViewById(R.id.company_change).performClick();
        waitFor(() -> dialog() != null && dialog().getListView() != null);
        // Item 1 is the second company.
        dialog().getListView().performItemClick(null, 1, 1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String corpId = context().getSharedPreferences("userInfo", 0).getString("corp_id", "");
        assertNotEquals("1", corpId);
        // Switching sets defaultValue to "1" and starts home again.
        assertEquals("1", context().getSharedPreferences("userInfo", 0).getString("defaultValue", ""));
        waitForStart(UserHomePageActivity.class);

        // Leaving the company clears corp_id, returns to login and leaves one company in the list.
        profileTab().findViewById(R.id.company_exit).performClick();
        waitForStart(LoginActivity.class);
        assertEquals("", context().getSharedPreferences("userInfo", 0).getString("corp_id", ""));
        assertEquals(1, new DataProvider(context()).getCompanyList().size());

        // Leaving ended at the login screen, so signing in again comes before the exit check.
        signIn(MOBILE, PASSWORD);
        profileTab().findViewById(R.id.exit).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStart(LoginActivity.class);
        // Signing out through the dialog clears the saved password.
        assertEquals("", context().getSharedPreferences("userInfo", 0).getString("Password", ""));
    }

    @Test
    public void joinInfoAboutFriendRemindAndSettings() throws Exception {
        signIn(MOBILE, PASSWORD);
        View tab = profileTab();
        tab.findViewById(R.id.join_condition).performClick();
        PublicWebviewActivity join = Robolectric.buildActivity(PublicWebviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("加盟信息", title(join.findViewById(R.id.title)));
        // Unlike home, the web page shows the title's first child.
        assertEquals(View.VISIBLE, ((ViewGroup) join.findViewById(R.id.title)).getChildAt(0).getVisibility());
        assertTrue(fetch(shadowOf((WebView) join.findViewById(R.id.webview)).getLastLoadedUrl()).contains("加盟"));

        tab.findViewById(R.id.about_us).performClick();
        String about = shadowOf(home).getNextStartedActivity().getStringExtra("Url");
        assertTrue(fetch(about).contains("示例科技有限公司"));

        tab.findViewById(R.id.friend_remind).performClick();
        assertEquals(FriendRemindActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        tab.findViewById(R.id.authority_management).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Settings open on this app's own details page.
        assertEquals("package:com.ixnovia.voicebook", settings.getDataString());
    }
}
