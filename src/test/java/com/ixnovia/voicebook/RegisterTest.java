package com.ixnovia.voicebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.ixnovia.voicebook.Activity.CodeVerificationActivity;
import com.ixnovia.voicebook.Activity.RegisterActivity;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.entity.UserCompany;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: register a company: mobile check, licence image upload, submit; then sign in to it. */
public class RegisterTest extends AppTest {
    /**
     * The check expects "available" to be "false" for this number before registration, and
     * codeVerification to give data true after it. So the number must be new to the server.
     */
    private static final String NEW_MOBILE = "13911112222";

    /**
     * Types the number and taps next. The answer comes asynchronously, so callers wait for the
     * toast or the started activity.
     */
    private CodeVerificationActivity check(String mobile) {
        CodeVerificationActivity activity = Robolectric.buildActivity(CodeVerificationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_number)).setText(mobile);
        activity.findViewById(R.id.nextstep).performClick();
        return activity;
    }

    @Test
    public void malformedMobileIsRefused() {
        CodeVerificationActivity activity = check("12345");
        waitFor(() -> "手机号格式不正确".equals(lastToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newCompanyWithLicenceIsRegisteredAndCanBeSignedInTo() throws Exception {
        CodeVerificationActivity check = check(NEW_MOBILE);
        // A one-element array, because the lambda may capture only effectively final locals yet
        // must hand back the intent it found.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(check).getNextStartedActivity()) != null);
        assertEquals("false", next[0].getStringExtra("available"));

        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, next[0]).setup().get();
        activity.findViewById(R.id.businesslicense).performClick();
        // The licence button starts a picker for a result. That request is answered below with a
        // URI to a real file.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        File licence = new File(activity.getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(licence)) {
            // A 40x30 PNG, so the upload gets a decodable image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(licence)));
        // Submit is tried only after the upload has been acknowledged.
        waitFor(() -> "上传头像成功!".equals(lastToast()));

        ((EditText) activity.findViewById(R.id.companysortname)).setText("新星贸易");
        ((EditText) activity.findViewById(R.id.companynumber)).setText("91310000NEWSTAR01");
        ((EditText) activity.findViewById(R.id.managername)).setText("孙七");
        ((EditText) activity.findViewById(R.id.password)).setText("Star123");
        ((EditText) activity.findViewById(R.id.confirmps)).setText("Star124");
        ((EditText) activity.findViewById(R.id.psprompt)).setText("公司名");
        // Mismatching passwords are refused at once, with no wait, before any request.
        activity.findViewById(R.id.submit).performClick();
        assertEquals("两次输入的密码不一致！", lastToast());
        ((EditText) activity.findViewById(R.id.confirmps)).setText("Star123");
        // The full company name is still empty, so the server refuses and the form stays open.
        activity.findViewById(R.id.submit).performClick();
        waitFor(() -> "注册失败，请检查填写的信息".equals(lastToast()));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.companyfullname)).setText("新星贸易有限公司");
        activity.findViewById(R.id.submit).performClick();
        waitFor(() -> "注册成功!".equals(lastToast()));
        assertTrue(activity.isFinishing());

        DataProvider dp = new DataProvider(context());
        // Login may not succeed at the first try, so the sign and the login are retried until the
        // status is 200.
        waitFor(() -> dp.getSign() && dp.LoginPost(NEW_MOBILE, "Star123").getStatus() == 200);
        List<UserCompany.DataBean> companies = new DataProvider(context()).getCompanyList();
        assertEquals(1, companies.size());
        assertEquals("新星贸易有限公司", companies.get(0).getCorp_full_name());
        assertTrue(new DataProvider(context()).codeVerification(NEW_MOBILE).getBoolean("data"));
    }
}
