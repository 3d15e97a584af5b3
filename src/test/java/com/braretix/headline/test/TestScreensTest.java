/*
 * Opens two screens through Robolectric's full lifecycle and checks the views they build. The
 * first is a list bound to a three-row adapter; the second is a tab strip tied to a pager.
 * Robolectric's setup() runs create, start, resume and the first layout. The last test recreates
 * the tab screen and expects exactly one fragment afterwards.
 */
package com.braretix.headline.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretix.headline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens under test/ open from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    @Test
    public void theRecyclerViewScreenListsTheArray() {
        RecyclerViewTestActivity activity = Robolectric.buildActivity(RecyclerViewTestActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        // getChildAt(1) is the second laid-out row, so this line works only because setup() has
        // already measured and laid out the list.
        assertEquals("第二行", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void theTabHostScreenShowsOneTabPerPage() {
        TabHostActivity activity = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        ViewGroup indicator = (ViewGroup) activity.findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, indicator.getChildCount());
        assertEquals("动态", ((TextView) indicator.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // Clicking the third indicator child is expected to move the pager to index 2 and mark
        // that indicator selected.
        indicator.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(indicator.getChildAt(2).isSelected());
        // getChildAt(0) is the first page view the pager holds, which need not be page 2. The
        // check proves only that a fragment's layout was inflated into the pager.
        assertEquals("这是fragment", ((TextView) pager.getChildAt(0).findViewById(R.id.tv)).getText().toString());
    }

    @Test
    public void theTabHostScreenRecreatedKeepsOneTabFragment() {
        // recreate() destroys the activity and builds it again from its saved state. The single
        // fragment counted below therefore includes any fragment the fragment manager restored.
        TabHostActivity activity = Robolectric.buildActivity(TabHostActivity.class).setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
