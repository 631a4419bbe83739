package com.ixnovia.voicebook;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovia.voicebook.base.DataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in the app's host (Robolectric starts SugarAplication) with a fresh stand-in
 * company server on the port that the app's settings name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String MOBILE = "13800000001";
    protected static final String PASSWORD = "Abc123";
    private Object server;

    @Before
    public void startServer() throws Exception {
        // Found by name through reflection. Each test starts on port 7002 from the same seed file.
        server = Class.forName("CompanyServer").getMethod("start", int.class, String.class)
                .invoke(null, 7002, "stubs/server/seed.txt");
    }

    @After
    public void stopServer() throws Exception {
        // A test may stop the server early. The second call then finds null and does nothing.
        if (server != null) {
            server.getClass().getMethod("stop").invoke(server);
            server = null;
        }
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, with its clock, until the condition holds or 15 s pass. */
    protected static void waitFor(BooleanSupplier condition) {
        // A wall-clock limit. Each round advances the looper 50 ms and sleeps 20 ms so worker
        // threads can run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until an activity of the class is started, passing over other started intents. */
    protected static Intent waitForStart(Class<?> activity) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains started intents. Non-matching ones are consumed and no longer seen by later
            // checks.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the action, then waits, without running the main looper, until the worker threads it started end. */
    protected static void andWorkersEnd(Runnable action) {
        // The snapshot before the action means only threads the action started are joined.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        action.run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only default-named "Thread-N" threads are waited for, each for up to 15 s.
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                try {
                    thread.join(15000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /** Whether a live thread is running a method of the named class. */
    protected static boolean threadRuns(String className) {
        // Searches the stack of every live thread for a frame of the class.
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals(className)));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the app's own calls (sign, login, company list) and saves what LoginActivity saves. */
    protected void signIn(String mobile, String password) {
        DataProvider dp = new DataProvider(context());
        // The sign call comes before the login. A false sign or a status other than 200 fails the
        // test.
        if (!dp.getSign() || dp.LoginPost(mobile, password).getStatus() != 200) {
            fail("sign-in refused");
        }
        String corpId = new DataProvider(context()).getCompanyList().get(0).getCorp_id();
        // member_id is read from the "Cookie" preferences after login, or is empty if absent.
        String memberId = context().getSharedPreferences("Cookie", 0).getString("member_id", "");
        context().getSharedPreferences("userInfo", 0).edit().putString("UserName", mobile)
                .putString("Password", password).putString("member_id", memberId).putString("corp_id", corpId)
                .putString("privacy_level", "1").putString("defaultValue", "0").commit();
    }

    /** Member 2 (李四) sends notices to the company, then member 1 is signed in again. */
    protected void noticesFromLiSi(int count) {
        // Posts as member 2, then signs back in as MOBILE so later steps act as member 1.
        signIn("13800000002", PASSWORD);
        DataProvider dp = new DataProvider(context());
        for (int i = 1; i <= count; i++) {
            dp.submitNotice("通知" + i, "内容" + i, "1");
        }
        signIn(MOBILE, PASSWORD);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the TitleBar's title. */
    protected static String title(View titleBar) {
        // Child 1 is the title, because TitleBar adds left, title, right in that order.
        return ((TextView) ((ViewGroup) titleBar).getChildAt(1)).getText().toString();
    }
}
