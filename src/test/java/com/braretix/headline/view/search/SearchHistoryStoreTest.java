/*
 * Checks SearchHistoryStore directly against the Robolectric application's database. Every test
 * starts from an emptied history table, saves terms in a known order and compares the list
 * loadHistory returns.
 */
package com.braretix.headline.view.search;

import static org.junit.Assert.assertEquals;

import com.braretix.headline.view.search.database.SearchDatabaseHelper;
import com.braretix.headline.view.search.database.SearchHistoryStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The search history rules: newest first, a repeated term moves to the top, at most 20, delete. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryStoreTest {
    private SearchHistoryStore store;

    @Before
    public void emptyHistory() {
        store = new SearchHistoryStore(RuntimeEnvironment.getApplication());
        // @Before runs before each test, so every count below starts from an empty table.
        store.clearTable(SearchDatabaseHelper.TABLE_SEARCHHISTORY);
    }

    @Test
    public void newestFirstAndARepeatMovesToTheTop() {
        store.saveSearch("孕期");
        store.saveSearch("育儿");
        store.saveSearch("辅食");
        // Saving 孕期 a second time keeps one copy and moves it to the top. The expected list is 孕期,
        // 辅食, 育儿 rather than four entries.
        store.saveSearch("孕期");
        assertEquals(Arrays.asList("孕期", "辅食", "育儿"), store.loadHistory());
    }

    @Test
    public void keepsTheLatestTwenty() {
        // With a limit of 20, saving t1 to t21 drops the oldest, t1. The list then runs from t21
        // at index 0 down to t2 at index 19.
        for (int i = 1; i <= 21; i++) {
            store.saveSearch("t" + i);
        }
        List<String> history = store.loadHistory();
        assertEquals(20, history.size());
        assertEquals("t21", history.get(0));
        assertEquals("t2", history.get(19));
        // t10 is already kept, so saving it again moves it to the top without evicting anything:
        // the size stays 20 and t2 stays last.
        store.saveSearch("t10");
        history = store.loadHistory();
        assertEquals(20, history.size());
        assertEquals("t10", history.get(0));
        assertEquals("t2", history.get(19));
    }

    @Test
    public void deletesOneTermAndClearsAll() {
        store.saveSearch("a");
        store.saveSearch("b");
        // deleteRecord takes the table, the column and the value to match, and here removes only
        // the row titled "a".
        store.deleteRecord(SearchDatabaseHelper.TABLE_SEARCHHISTORY, SearchDatabaseHelper.TABLE_ROW_TITLE, "a");
        assertEquals(Arrays.asList("b"), store.loadHistory());
        store.clearTable(SearchDatabaseHelper.TABLE_SEARCHHISTORY);
        assertEquals(0, store.loadHistory().size());
    }
}
