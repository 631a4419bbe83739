package com.ixnovia.voicebook;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixnovia.voicebook.Activity.NewsNoticeWebviewActivity;
import com.ixnovia.voicebook.Activity.ReadRecievedNoticeActivity;
import com.ixnovia.voicebook.Activity.SendNotificationActivity;
import com.ixnovia.voicebook.Activity.UserHomePageActivity;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.fragment.NotificationFragment;
import com.ixnovia.voicebook.fragment.NotificationPageFragment;
import com.ixnovia.voicebook.view.adapter.RecievedNoticeBeanAdapter;
import com.ixnovia.voicebook.view.adapter.SendNoticeBeanAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7, 8 and 9: received notices, sending a notice, the sent/received tabs. */
public class NoticesTest extends AppTest {

    /**
     * Synthesises a vertical drag at x = 100: down, a move to the midpoint, a move to the end,
     * then up, 50 ms apart. From 200 to 20 the midpoint is 110.
     */
    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void receivedNoticesPageOpenAndTheUnreadCountFalls() throws Exception {
        // 21 notices against pages of 20. The first load shows 20, and pulling up at the end
        // brings the 21st.
        noticesFromLiSi(21);
        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class).setup().get();
        waitFor(() -> "21".contentEquals(HomeTest.badge(home).getText()));
        HomeTest.tab(home, 1).performClick();
        waitFor(() -> HomeTest.shown(home) instanceof NotificationFragment
                && ((ListView) home.findViewById(R.id.notice_list)).getAdapter().getCount() == 20);
        ListView list = home.findViewById(R.id.notice_list);

        View refresh = HomeTest.shown(home).getView().findViewById(R.id.refreshLayout);
        // Row 19 is the last of the first page, so the upward drag starts at the list's end.
        list.setSelection(19);
        idle();
        drag(refresh, 200, 20);
        // Right after the drag and its workers, the list still holds one page. The extra row comes
        // in later.
        andWorkersEnd(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)));
        assertEquals(20, list.getAdapter().getCount());
        waitFor(() -> list.getAdapter().getCount() == 21);

        list.setSelection(0);
        idle();
        // Pulling down from the top reloads only the first page, back to 20 rows.
        drag(refresh, 20, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The ListView's own count must already follow its adapter.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        waitFor(() -> list.getAdapter().getCount() == 20);

        // Newest first: row 0 is notice 21, whose page text is checked below.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        ShadowActivity.IntentForResult detail = shadowOf(home).getNextStartedActivityForResult();
        NewsNoticeWebviewActivity page = Robolectric.buildActivity(NewsNoticeWebviewActivity.class, detail.intent).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("通知21"));
        }
        page.finish();
        // Finishing the page returns result 2. Home only sees it when fed by hand, and then lowers
        // the badge from 21 to 20.
        assertEquals(2, shadowOf(page).getResultCode());
        shadowOf(home).receiveResult(detail.intent, 2, null);
        waitFor(() -> "20".contentEquals(HomeTest.badge(home).getText()));
    }

    @Test
    public void sendingANoticeReachesTheCompanyAndAnEmptyTitleIsRefused() {
        signIn(MOBILE, PASSWORD);
        SendNotificationActivity activity = Robolectric.buildActivity(SendNotificationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.notice_content)).setText("下午三点开会");
        // Content without a title is refused on the click, before any request.
        activity.findViewById(R.id.send_btn).performClick();
        assertEquals("标题或通知内容不能为空！", lastToast());

        ((EditText) activity.findViewById(R.id.notice_title)).setText("开会");
        activity.findViewById(R.id.send_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals("发送成功", lastToast());

        // Signing in as the recipient shows the notice arrived: one unread for company "1".
        signIn("13800000002", PASSWORD);
        assertEquals(1, new DataProvider(context()).getNoticeNoReadTotalNum("1"));
    }

    @Test
    public void noticePageShowsReceivedThenSentAndOpensAReceivedNotice() {
        noticesFromLiSi(1);
        // One received and one sent notice, so each tab lists exactly one.
        new DataProvider(context()).submitNotice("我的通知", "张三发出", "1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NotificationPageFragment page = (NotificationPageFragment) NotificationPageFragment.newInstance(1, "1", "1", 101);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView list = host.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() instanceof RecievedNoticeBeanAdapter && list.getAdapter().getCount() == 1);
        ListAdapter first = list.getAdapter();
        // A refresh replaces the adapter with a new one of the same kind.
        page.onRefresh();
        waitFor(() -> list.getAdapter() != first);
        assertTrue(list.getAdapter() instanceof RecievedNoticeBeanAdapter);
        list.performItemClick(null, 0, 0);
        Intent read = shadowOf(host).getNextStartedActivity();
        ReadRecievedNoticeActivity notice = Robolectric.buildActivity(ReadRecievedNoticeActivity.class, read).setup().get();
        View root = notice.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.notice_title).equals("通知1"));
        assertEquals("李四", text(root, R.id.sender));
        assertEquals("内容1", text(root, R.id.content));

        // The sent tab swaps in the other adapter type.
        host.findViewById(R.id.havesend_notification).performClick();
        waitFor(() -> list.getAdapter() instanceof SendNoticeBeanAdapter);
        assertEquals(1, list.getAdapter().getCount());
    }
}
