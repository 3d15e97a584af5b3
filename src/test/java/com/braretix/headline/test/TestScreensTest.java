package com.braretix.headline.test;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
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
        assertEquals("第二行", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());
    }
}
