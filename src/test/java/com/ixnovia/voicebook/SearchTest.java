package com.ixnovia.voicebook;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;

import com.ixnovia.voicebook.Activity.SearchPersonnelActivity;
import com.ixnovia.voicebook.Activity.UserDetailActivity;
import com.ixnovia.voicebook.widget.WidgetProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: search members; the home-screen widget opens the search. */
public class SearchTest extends AppTest {

    @Test
    public void searchFindsByNameAndOpensTheMember() {
        signIn(MOBILE, PASSWORD);
        SearchPersonnelActivity activity = Robolectric.buildActivity(SearchPersonnelActivity.class).setup().get();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("李", false);
        ListView list = activity.findViewById(R.id.person_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());

        // Tapping the row opens UserDetailActivity with the member's cmid, "102" here.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("cmid"));
    }

    @Test
    public void widgetTapOpensSearch() {
        signIn(MOBILE, PASSWORD);
        AppWidgetManager manager = AppWidgetManager.getInstance(context());
        // One widget of R.layout.widget. createWidgets returns the ids, and [0] is its only one.
        int id = shadowOf(manager).createWidgets(WidgetProvider.class, R.layout.widget, 1)[0];
        // CLICK_ACTION sets the widget's tap to open the search with the saved corp_id, which is
        // "1" after signIn.
        new WidgetProvider().onReceive(context(), new Intent(WidgetProvider.CLICK_ACTION));
        shadowOf(manager).getViewFor(id).findViewById(R.id.doge_imageView).performClick();
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchPersonnelActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("1", search.getStringExtra("corpId"));

        // After corp_id changes, sending CLICK_ACTION again gives "2". So the id is read at each
        // broadcast, not kept from the first.
        context().getSharedPreferences("userInfo", 0).edit().putString("corp_id", "2").commit();
        new WidgetProvider().onReceive(context(), new Intent(WidgetProvider.CLICK_ACTION));
        shadowOf(manager).getViewFor(id).findViewById(R.id.doge_imageView).performClick();
        assertEquals("2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("corpId"));
    }

    @Test
    public void onlyTheNewestSearchIsShown() throws Exception {
        signIn(MOBILE, PASSWORD);
        SearchPersonnelActivity activity = Robolectric.buildActivity(SearchPersonnelActivity.class).setup().get();
        SearchView search = activity.findViewById(R.id.search_view);
        andWorkersEnd(() -> search.setQuery("李", false));
        // The server is stopped before the newer query, so that query fails. The list must stay
        // without an adapter, and the older answer, which the server did give, must not show
        // either.
        stopServer();
        andWorkersEnd(() -> search.setQuery("李四", false));
        idle();
        assertNull(((ListView) activity.findViewById(R.id.person_list)).getAdapter());
    }
}
