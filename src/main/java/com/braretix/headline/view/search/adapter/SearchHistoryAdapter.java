/*
 * Backs a list of past search terms with rows that each show the term and a delete icon. The
 * adapter keeps its own list of strings and a SearchHistoryStore. Tapping a row's delete icon
 * removes that term from the database, reloads the list from the store and redraws. When nothing
 * remains, it asks the hosting SearchActivity to refresh its history area. setHistory swaps in a
 * list supplied from outside.
 */
package com.braretix.headline.view.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretix.headline.R;
import com.braretix.headline.utils.LogUtil;
import com.braretix.headline.view.search.SearchActivity;
import com.braretix.headline.view.search.database.SearchDatabaseHelper;
import com.braretix.headline.view.search.database.SearchHistoryStore;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Current rows; removeHistory and setHistory replace the whole list rather than editing it in
     * place.
     */
    private List<String> historyList;
    private LayoutInflater inflater = null;
    private SearchHistoryStore historyStore;

    public SearchHistoryAdapter(Context context, List<String> historyList) {
        this.historyList = historyList;
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        historyStore = new SearchHistoryStore(context);
    }

    /**
     * Deletes every stored row whose title equals the term at position, then reloads the full list
     * from the store, newest first, instead of removing one entry locally, so the adapter matches
     * the database.
     */
    private void removeHistory(int position){
        historyStore.deleteRecord(SearchDatabaseHelper.TABLE_SEARCHHISTORY, SearchDatabaseHelper.TABLE_ROW_TITLE, historyList.get(position));
        historyList = historyStore.loadHistory();
        notifyDataSetChanged();
        // The context must be a SearchActivity here; the history block is refreshed once none is left.
        if(historyList.size() == 0){
            ((SearchActivity)context).showHistory();
        }
    }

    public String getHistory(int position) {
        return historyList.get(position);
    }

    public void setHistory(List<String> historyList) {
        this.historyList = historyList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int i) {
        return getHistory(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater
                    .inflate(R.layout.list_item_search_history, null);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.title_tv);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleView.setText(historyList.get(position));
        // A fresh listener is set on every bind, so a recycled row deletes the position it now
        // shows rather than the one it showed when first inflated.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeHistory(position);
                LogUtil.info("hhh---,position..." + position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        ImageView deleteView;
    }
}
