package com.ixnovia.voicebook;

import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovia.voicebook.Activity.LoginActivity;
import com.ixnovia.voicebook.Activity.UserHomePageActivity;
import com.ixnovia.voicebook.entity.IncalPersonalInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: sign in; a wrong password is refused; the password hint is shown. */
public class LoginTest extends AppTest {

    /**
     * Fills both fields and taps sign in. It returns at once, since the outcome may arrive later.
     */
    private LoginActivity login(String mobile, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void signInStoresTheSessionAndTheContactsThenOpensHome() {
        LoginActivity activity = login(MOBILE, PASSWORD);
        // Finishing marks a successful sign-in.
        waitFor(activity::isFinishing);
        assertEquals(UserHomePageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences sp = context().getSharedPreferences("userInfo", 0);
        assertEquals("1", sp.getString("member_id", ""));
        assertEquals("1", sp.getString("corp_id", ""));
        assertEquals("1", sp.getString("privacy_level", ""));
        // A fresh sign-in leaves defaultValue at "0". Switching company sets it to "1".
        assertEquals("0", sp.getString("defaultValue", ""));
        assertEquals(PASSWORD, sp.getString("Password", ""));
        // Contacts are stored locally as part of signing in.
        assertEquals("李四", IncalPersonalInfo.find(IncalPersonalInfo.class, "mobile = ?", "13800000002").get(0).getName());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity activity = login(MOBILE, "Wrong123");
        waitFor(() -> "手机号或密码错误".equals(lastToast()));
        // The refusal starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefusedWithoutAsking() {
        // No wait here: an empty field is refused on the click, before any request.
        login(MOBILE, "");
        assertEquals("手机号和密码不能为空！", lastToast());
    }

    @Test
    public void forgottenPasswordShowsTheHint() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_mobile)).setText(MOBILE);
        activity.findViewById(R.id.forget_password).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("我的生日", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        ((EditText) activity.findViewById(R.id.login_mobile)).setText("13900000000");
        activity.findViewById(R.id.forget_password).performClick();
        waitFor(() -> "该手机号未注册".equals(lastToast()));
    }
}
