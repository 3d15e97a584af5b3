/*
 * Walks the search screen through one session. With an empty history the history block is hidden,
 * and searching with no text only shows a toast. Typing fills the result list with matching tags,
 * the typed part coloured. Clicking a result opens the tag page and records the term. Clearing the
 * text then shows that one-entry history, whose delete button empties the list and hides the
 * block.
 */
package com.braretix.headline.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braretix.headline.R;
import com.braretix.headline.StubApi;
import com.braretix.headline.data.SearchData;
import com.braretix.headline.view.search.database.SearchDatabaseHelper;
import com.braretix.headline.view.search.database.SearchHistoryStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public StubApi api = new StubApi();

    @Test
    public void suggestsTagsOpensTheTagPageAndKeepsTheHistory() throws Exception {
        // The history table is cleared before the screen opens, because the GONE check below
        // depends on there being no saved terms.
        new SearchHistoryStore(RuntimeEnvironment.getApplication()).clearTable(SearchDatabaseHelper.TABLE_SEARCHHISTORY);
        SearchActivity.start(RuntimeEnvironment.getApplication());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, start).setup().get();
        View history = activity.findViewById(R.id.history_layout);
        assertEquals(View.GONE, history.getVisibility());

        activity.findViewById(R.id.search_tv).performClick();
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        // An empty search must not navigate anywhere; a non-null intent here would mean the toast
        // was shown and a page was opened anyway.
        assertNull(shadowOf(activity).getNextStartedActivity());

        EditText edit = (EditText) activity.findViewById(R.id.search_et);
        edit.setText("孕");
        final ListView results = (ListView) activity.findViewById(R.id.result_lv);
        // Results arrive after the text changes, so the test waits until the list has rows.
        StubApi.waitFor(() -> results.getChildCount() > 0);
        TextView first = (TextView) results.getChildAt(0).findViewById(R.id.title_tv);
        Spanned text = (Spanned) first.getText();
        ForegroundColorSpan[] marks = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // The first ForegroundColorSpan must cover exactly the typed "孕" inside the title, not the
        // whole title.
        assertEquals("孕", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());
        String tag = ((SearchData.Search) results.getAdapter().getItem(0)).getTagName();
        assertTrue(tag.contains("孕"));

        // Position 0 and id 0 mimic a tap on the first row. The adapter's tag name for that row
        // must travel as the "tagName" extra of the SearchResultActivity intent.
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tag, next.getStringExtra("tagName"));

        edit.setText("");
        // Emptying the text is expected to show the history block at once, while its rows are
        // still awaited below.
        assertEquals(View.VISIBLE, history.getVisibility());
        final ListView historyList = (ListView) activity.findViewById(R.id.history_lv);
        StubApi.waitFor(() -> historyList.getChildCount() == 1);
        assertEquals(tag, ((TextView) historyList.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        historyList.getChildAt(0).findViewById(R.id.iv_delete_item).performClick();
        // Deleting the only history entry is expected to hide the whole block, not just the row.
        assertEquals(View.GONE, history.getVisibility());
    }
}
