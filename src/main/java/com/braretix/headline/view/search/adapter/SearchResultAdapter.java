/*
 * Shows search results as rows whose tag name has the current keyword marked up. setData replaces
 * the result list and the keyword together and redraws. getView builds each row's text from the
 * stored keyword, so rows drawn before the first setData use a null keyword.
 */
package com.braretix.headline.view.search.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braretix.headline.R;
import com.braretix.headline.data.SearchData;
import com.braretix.headline.utils.TextUtil;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private List<SearchData.Search> results;
    private LayoutInflater inflater = null;
    /**
     * Set only by setData; null until then.
     */
    private String keyword;

    public SearchResultAdapter(Context context, List<SearchData.Search> results) {
        this.results = results;
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SearchData.Search getSearch(int position){
        return results.get(position);
    }

    public void setData(List<SearchData.Search> results, String keyword) {
        this.results = results;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int i) {
        return getSearch(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the row position, so it does not follow an item when the list is
        // replaced.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater
                    .inflate(R.layout.list_item_layout, null);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // TextUtil.highlightKeyword gets the colour #ff6594, the tag name and the keyword, and its
        // returned string is parsed as HTML, so markup in it is rendered as styled text in the
        // row.
        Spanned content = Html.fromHtml(TextUtil.highlightKeyword("#ff6594", results.get(position).getTagName(), keyword));
        holder.titleView.setText(content);

        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
    }
}
