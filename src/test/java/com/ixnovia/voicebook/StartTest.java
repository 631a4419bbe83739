package com.ixnovia.voicebook;

import android.content.Intent;

import com.ixnovia.voicebook.Activity.LoginActivity;
import com.ixnovia.voicebook.Activity.SplashActivity;
import com.ixnovia.voicebook.Activity.UserHomePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the app starts in its host and SplashActivity routes by the saved sign-in. */
public class StartTest extends AppTest {

    /**
     * The splash routes asynchronously, so this polls until it has started the next activity.
     */
    private Intent routeFromSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void withoutSavedSignInGoesToLogin() {
        assertEquals(LoginActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }

    @Test
    public void savedSignInWhoseTokenRefreshesGoesHome() {
        signIn(MOBILE, PASSWORD);
        assertEquals(UserHomePageActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }

    @Test
    public void savedSignInWithSupersededTokenGoesBackToLogin() {
        // Same superseded-token setup as in RulesTest: the saved token no longer refreshes, so the
        // splash sends the user back to login.
        signIn(MOBILE, PASSWORD);
        String oldToken = context().getSharedPreferences("Cookie", 0).getString("token", "");
        signIn(MOBILE, PASSWORD);
        context().getSharedPreferences("Cookie", 0).edit().putString("token", oldToken).commit();
        assertEquals(LoginActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }
}
