package com.ixnovia.voicebook;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.modol.phone.BootReceiver;
import com.ixnovia.voicebook.modol.phone.FloatWindowView;
import com.ixnovia.voicebook.modol.phone.PhoneService;
import com.ixnovia.voicebook.widget.WidgetProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: caller id: a ringing call from a stored number shows who calls; idle removes it. */
public class CallerIdTest extends AppTest {

    /**
     * Polls until a started service carries the given phoneState and returns that intent. Every
     * start it reads is consumed, matching or not, so later counts see only starts made after it.
     * The array carries the match out of the lambda.
     */
    private static Intent nextServiceStart(int phoneState) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                // A start without the extra reads as -1, which matches none of the states 0 to 3
                // used here.
                if (next.getIntExtra("phoneState", -1) == phoneState) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** How many started services, of those not yet looked at, were given the phone state. */
    private static int startsWith(int phoneState) {
        int count = 0;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            count += next.getIntExtra("phoneState", -1) == phoneState ? 1 : 0;
        }
        return count;
    }

    /**
     * The first caller window attached through the shadowed window manager, or null once none is
     * attached.
     */
    private FloatWindowView shownWindow() {
        WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof FloatWindowView) {
                return (FloatWindowView) view;
            }
        }
        return null;
    }

    @Test
    public void ringingCallFromAStoredNumberShowsTheCallerUntilIdle() {
        signIn(MOBILE, PASSWORD);
        // The ringing number must be among the stored contacts for a name and department to show.
        new DataProvider(context()).incomingPersonalInfo("1", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG);
        context().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        // Clicked twice on top of the broadcast. The count right after the ringing proves these
        // repeats still give one service start per call.
        new WidgetProvider().onReceive(context(), new Intent(WidgetProvider.CLICK_ACTION));
        new WidgetProvider().onReceive(context(), new Intent(WidgetProvider.CLICK_ACTION));
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000002");
        Intent ringing = nextServiceStart(1);
        assertEquals(0, startsWith(1));
        // The recorded start does not run by itself, so the service is built from the captured
        // intent with start id 1.
        ServiceController<PhoneService> service = Robolectric.buildService(PhoneService.class, ringing).create().startCommand(0, 1);
        FloatWindowView window = shownWindow();
        assertEquals("李四", text(window, R.id.tv_username));
        assertEquals("研发部", text(window, R.id.tv_department));

        // The number passed here is empty, so the name in the state 2 start has to be carried over
        // from the ringing lookup.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        assertEquals("李四", nextServiceStart(2).getStringExtra("userName"));

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // The same service instance gets start id 2, so the one that added the window is the one
        // that removes it.
        service.withIntent(nextServiceStart(0)).startCommand(0, 2);
        assertNull(shownWindow());
    }

    @Test
    public void bootReceiverListensOnceAndShowsAnOutgoingCall() {
        signIn(MOBILE, PASSWORD);
        new DataProvider(context()).incomingPersonalInfo("1", "1");
        new BootReceiver().onReceive(context(), new Intent("com.dbjtech.waiqin.destroy"));
        // Receiving twice must not add a second listener. One ringing gives exactly one start with
        // state 1, counted without waiting.
        new BootReceiver().onReceive(context(), new Intent("com.dbjtech.waiqin.destroy"));
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000002");
        assertEquals(1, startsWith(1));

        new BootReceiver().onReceive(context(), new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "13800000003"));
        assertEquals("王五", nextServiceStart(3).getStringExtra("userName"));
    }
}
