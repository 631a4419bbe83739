package com.ixnovia.voicebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovia.voicebook.Activity.UserHomePageActivity;
import com.ixnovia.voicebook.fragment.AdressBookFragment;
import com.ixnovia.voicebook.fragment.NotificationFragment;
import com.ixnovia.voicebook.fragment.PersonalSetFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: the home page's three tabs and the unread count on the notices tab. */
public class HomeTest extends AppTest {

    /**
     * Returns the first visible fragment, or null while none is visible, so it can be polled
     * during a tab change.
     */
    static Fragment shown(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Tabs are the children of bottomBars in order: 1 opens the notices, 2 the profile.
     */
    static View tab(UserHomePageActivity home, int position) {
        return ((ViewGroup) home.findViewById(R.id.bottomBars)).getChildAt(position);
    }

    /**
     * The unread count is the second child of the notices tab, so it depends on that layout order.
     */
    static TextView badge(UserHomePageActivity home) {
        return (TextView) ((ViewGroup) tab(home, 1)).getChildAt(1);
    }

    @Test
    public void tabsShowTheirFragmentsAndTheNoticesTabCountsUnread() {
        // Two unread notices, so the badge reads 2.
        noticesFromLiSi(2);
        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class).setup().get();
        waitFor(() -> shown(home) instanceof AdressBookFragment);
        assertEquals("通讯录", title(home.findViewById(R.id.title)));
        // The title's first child stays hidden on home. Pages such as the join info show it.
        assertEquals(View.INVISIBLE, ((ViewGroup) home.findViewById(R.id.title)).getChildAt(0).getVisibility());
        waitFor(() -> badge(home).getVisibility() == View.VISIBLE);
        assertEquals("2", badge(home).getText().toString());

        tab(home, 1).performClick();
        waitFor(() -> shown(home) instanceof NotificationFragment);
        assertEquals("通知公告", title(home.findViewById(R.id.title)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.send_email).getVisibility());

        tab(home, 2).performClick();
        waitFor(() -> shown(home) instanceof PersonalSetFragment);
        assertEquals("我的", title(home.findViewById(R.id.title)));
        assertTrue(tab(home, 2).isSelected());
    }
}
