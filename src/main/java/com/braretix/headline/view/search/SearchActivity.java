/*
 * Runs a search screen with one text box and two lists that take turns: the stored search history
 * while the box is empty, and server tag suggestions while it holds text. Every text change picks
 * one of the two and refreshes it. Picking a history entry or a suggestion, tapping the search
 * button or pressing the keyboard's search key all go through search, which saves the keyword in
 * the history store and opens SearchResultActivity with it.
 */
package com.braretix.headline.view.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.R;
import com.braretix.headline.data.SearchData;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.view.search.adapter.SearchHistoryAdapter;
import com.braretix.headline.view.search.adapter.SearchResultAdapter;
import com.braretix.headline.view.search.database.SearchDatabaseHelper;
import com.braretix.headline.view.search.database.SearchHistoryStore;
import com.obdeno.common.util.ActivityStarter;
import com.obdeno.common.util.ReflectionJson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Search by tag: while a keyword is typed the matching tags are listed with it highlighted; with
 * an empty box the search history shows. A search opens the tag page and goes into the history.
 */
public class SearchActivity extends BaseActivity {
    /**
     * Views and adapters are set up once in onCreate; historyStore is the database-backed history
     * that showHistory reads.
     */
    private EditText searchEdit;
    private View historyLayout;
    private ListView resultList;
    private SearchHistoryStore historyStore;
    private SearchHistoryAdapter historyAdapter;
    private SearchResultAdapter resultAdapter;

    public static void start(Context context) {
        ActivityStarter.start(context, SearchActivity.class, false, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyStore = new SearchHistoryStore(this);
        setContentView(R.layout.activity_search);
        searchEdit = (EditText) findViewById(R.id.search_et);
        historyLayout = findViewById(R.id.history_layout);
        resultList = (ListView) findViewById(R.id.result_lv);
        final ListView historyList = (ListView) findViewById(R.id.history_lv);
        // Both adapters start empty; showHistory at the end of onCreate fills the history list.
        historyAdapter = new SearchHistoryAdapter(this, new ArrayList<String>());
        historyList.setAdapter(historyAdapter);
        resultAdapter = new SearchResultAdapter(this, new ArrayList<SearchData.Search>());
        resultList.setAdapter(resultAdapter);

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history entry is searched again, which also saves it once more.
                search(historyAdapter.getHistory(position));
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A suggestion is searched by its tag name, not by the typed text.
                search(resultAdapter.getSearch(position).getTagName());
            }
        });
        findViewById(R.id.search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchEdit.getText().toString());
            }
        });
        findViewById(R.id.clear_history_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the table is cleared, showHistory finds no entries and hides the history
                // block.
                historyStore.clearTable(SearchDatabaseHelper.TABLE_SEARCHHISTORY);
                showHistory();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for others keeps
                // their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a box of spaces counts as empty and brings the history back.
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    resultList.setVisibility(View.GONE);
                    showHistory();
                } else {
                    // Any text hides the history and shows the suggestions, even before the first
                    // response arrives.
                    historyLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    // Each text change sends its own request with the current keyword.
                    loadSuggestions(keyword);
                }
            }
        });
        showHistory();
    }

    /**
     * Shows the stored history, newest first, or hides its block when there is none.
     */
    public void showHistory() {
        ArrayList<String> history = historyStore.loadHistory();
        historyAdapter.setHistory(history);
        historyLayout.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void loadSuggestions(final String keyword) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Common/Tags/search");
        params.put("keyword", keyword);
        fetchData(HeadLineApp.getInstance().getUrl(params), params, new ResponseCallback() {
            @Override
            public void onResult(JSONObject result, int statusCode) {
                // Only a 200 response replaces the suggestions; onError does nothing, so the last
                // list stays.
                if (statusCode == 200) {
                    SearchData data = ReflectionJson.fromJson(result.toString(), SearchData.class);
                    // A missing list becomes an empty one, so no suggestions show; the keyword
                    // goes to the adapter for highlighting.
                    resultAdapter.setData(data.getList() == null ? new ArrayList<SearchData.Search>() : data.getList(), keyword);
                }
            }

            @Override
            public void onError(JSONObject result, int statusCode) {
            }
        });
    }

    private void search(String keyword) {
        // Trimmed here as well, since history entries and tag names arrive untrimmed.
        keyword = keyword.trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(R.string.search_empty_keyword);
            return;
        }
        // Saved before the result page opens, so the entry is already there when the user comes
        // back.
        historyStore.saveSearch(keyword);
        SearchResultActivity.start(this, keyword);
    }
}
