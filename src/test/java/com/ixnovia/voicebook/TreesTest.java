package com.ixnovia.voicebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.ixnovia.voicebook.fragment.BranchSwitchingFragment;
import com.ixnovia.voicebook.fragment.ChooseSwitchingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 18: the branch tree and the recipient tree; collapsing hides every deeper row. */
public class TreesTest extends AppTest {

    /**
     * commitNow runs the transaction at once, so the fragment's views exist before findViewById.
     * The tree is returned only once its adapter is set.
     */
    private ListView host(Fragment fragment) {
        signIn(MOBILE, PASSWORD);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView tree = activity.findViewById(R.id.treeview);
        waitFor(() -> tree.getAdapter() != null);
        return tree;
    }

    @Test
    public void branchTreeExpandsAndCollapsesWholeBranches() {
        ListView tree = host(BranchSwitchingFragment.newInstance("1", "1", "101"));
        // Positions count visible rows: 2 is 研发部. Once it opens, 李四 is at 3 and 测试组 at 4, which
        // opens to 王五.
        tree.performItemClick(null, 2, 2);
        tree.performItemClick(null, 4, 4);
        assertEquals(List.of("示例科技有限公司", "张三", "研发部", "李四", "测试组", "王五", "市场部"), AddressBookTest.rows(tree));
        // Collapsing 研发部 hides 测试组's row and 王五 too, not only its direct children.
        tree.performItemClick(null, 2, 2);
        assertEquals(List.of("示例科技有限公司", "张三", "研发部", "市场部"), AddressBookTest.rows(tree));
    }

    /** Adds the fragment, lets its load finish while it is already gone, then shows the answer. */
    static void leftBeforeItLoads(FragmentActivity activity, Fragment fragment) {
        // The fragment is removed before idle(), so whatever its load answers must not bring a
        // tree back.
        andWorkersEnd(() -> activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow());
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        idle();
    }

    @Test
    public void treesLeftBeforeTheyLoadShowNothing() {
        signIn(MOBILE, PASSWORD);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        leftBeforeItLoads(activity, BranchSwitchingFragment.newInstance("1", "1", "101"));
        leftBeforeItLoads(activity, ChooseSwitchingFragment.newInstance("1", "1", "2"));
        assertNull(activity.findViewById(R.id.treeview));
    }

    @Test
    public void recipientTreeShowsTheRangeWithCheckboxes() {
        // Range "2" shows only 研发部's branch, with a visible checkbox on member rows. Position 2 is
        // 测试组, which opens to 王五.
        ListView tree = host(ChooseSwitchingFragment.newInstance("1", "1", "2"));
        assertEquals(List.of("研发部", "李四", "测试组"), AddressBookTest.rows(tree));
        View row = tree.getAdapter().getView(1, null, tree);
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkbox_person).getVisibility());
        tree.performItemClick(row, 2, 2);
        assertEquals(List.of("研发部", "李四", "测试组", "王五"), AddressBookTest.rows(tree));
    }
}
