package com.ixnovia.voicebook;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixnovia.voicebook.Activity.CollectMemberActivity;
import com.ixnovia.voicebook.Activity.UserDetailActivity;
import com.ixnovia.voicebook.base.DataProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the favourites list: open a favourite, delete one. */
public class FavouritesTest extends AppTest {

    @Test
    public void favouriteOpensAndIsDeleted() {
        signIn(MOBILE, PASSWORD);
        Intent intent = new Intent(context(), CollectMemberActivity.class).putExtra("mcmid", "101").putExtra("privacy_level", "1");
        CollectMemberActivity activity = Robolectric.buildActivity(CollectMemberActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.collect_list);
        waitFor(() -> list.getAdapter() != null);
        // This row is built outside the list, and its click handlers are the adapter's own.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李四", text(row, R.id.name_collect));

        row.findViewById(R.id.layout_content).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail opens the favourite's own id, not the mcmid of the list.
        assertEquals("102", detail.getStringExtra("cmid"));

        row.findViewById(R.id.tv_delete).performClick();
        // The row goes at once. The stored entry for the same id, 101, goes only after the
        // request, hence the wait.
        assertEquals(0, list.getAdapter().getCount());
        waitFor(() -> new DataProvider(context()).getCollectMember(101).isEmpty());
    }
}
