/*
 * Wraps another RecyclerView adapter so that a list of header views comes before its items and a
 * list of footer views comes after them. Outer positions map to wrapped positions by subtracting
 * the header count. The observer registered in the constructor adds the header count back when it
 * forwards the wrapped adapter's change events. getItemViewType gives headers odd negative types
 * and footers even negative ones, and onCreateViewHolder decodes those types back to list indices,
 * so header and footer rows are ready-made views that never need binding.
 */
package com.syvazo.pulltorefresh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Adapter实现类
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter {
    /**
     * Stands in for a null header or footer list; every adapter built this way shares this one
     * static list, so it must stay empty.
     */
    static final ArrayList<View> EMPTY_VIEWS = new ArrayList<View>();

    private static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Kept by reference, not copied, so views the caller later adds to these lists change the
     * header and footer counts and every shifted position.
     */
    private ArrayList<View> headerViews;
    private ArrayList<View> footerViews;

    public HeaderFooterAdapter(ArrayList<View> headerViews, ArrayList<View> footerViews, RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        this.headerViews = headerViews == null ? EMPTY_VIEWS : headerViews;
        this.footerViews = footerViews == null ? EMPTY_VIEWS : footerViews;
        // The wrapped adapter's changes are passed on, its positions moved past the headers.
        if (wrappedAdapter != null) {
            wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Example with 2 headers: a change at wrapped position 0 is reported at outer
                    // position 2.
                    notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final int numHeaders = getHeaderCount();
        // Header rows already hold their views, so there is nothing to bind.
        if (position < numHeaders) {
            return;
        }
        final int adjPosition = position - numHeaders;
        // Rows at or past the wrapped item count are footers, so they are skipped the same way.
        if (wrappedAdapter == null || adjPosition >= wrappedAdapter.getItemCount()) {
            return;
        } else {
            wrappedAdapter.onBindViewHolder(holder, adjPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Header i has type -1 - 2i and footer i has type -2 - 2i, so each gets its own view.
        if (viewType < 0 && viewType % 2 != 0) {
            //header
            headerViews.get((-1 - viewType) / 2).setLayoutParams(parent.getLayoutParams());
            // Example: type -3 gives header index (-1 + 3) / 2 = 1. The header view takes the
            // parent RecyclerView's own layout params before it becomes the holder's item view.
            return new HeaderFooterViewHolder(headerViews.get((-1 - viewType) / 2));
        } else if (viewType < 0) {
            //footer
            footerViews.get((-2 - viewType) / 2).setLayoutParams(parent.getLayoutParams());
            // Example: type -4 gives footer index (-2 + 4) / 2 = 1.
            return new HeaderFooterViewHolder(footerViews.get((-2 - viewType) / 2));
        }
        // The wrapped adapter's view types must not be negative, or its rows would be built as
        // headers or footers.
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    @Override
    public int getItemCount() {
        // Row order is headers, then wrapped items, then footers; with no wrapped adapter, only
        // the header and footer rows are counted.
        if (wrappedAdapter != null) {
            return getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount();
        } else {
            return getHeaderCount() + getFooterCount();
        }
    }

    @Override
    public long getItemId(final int position) {
        final int numHeaders = getHeaderCount();

        // Header and footer rows get -1, the value of RecyclerView.NO_ID; wrapped rows return
        // their own ids, looked up at the shifted position.
        if (wrappedAdapter != null && position >= numHeaders) {
            final int adjPosition = position - numHeaders;
            if (adjPosition < wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemId(adjPosition);
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    @Override
    public int getItemViewType(final int position) {
        final int numHeaders = getHeaderCount();
        // Header i takes type -1 - 2i and footer i takes -2 - 2i. Anything past the wrapped
        // items, or every non-header row when there is no wrapped adapter, counts as footer.
        if (position < numHeaders) {
            return -1 - 2 * position;
        }
        final int adjPosition = position - numHeaders;
        int adapterCount = 0;
        if (wrappedAdapter != null) {
            adapterCount = wrappedAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                return wrappedAdapter.getItemViewType(adjPosition);
            }
        }
        // Example with 2 headers and 3 wrapped items: position 1 gives -3; position 4 gives the
        // wrapped type of index 2; position 5 gives adjusted index 3, which is footer 0, type -2;
        // position 6 gives -4.
        return -2 - 2 * (adjPosition - adapterCount);
    }
}
