package com.syvazo.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * 支持 Header 和 Footer 的RecyclerView
 */
public class HeaderRecyclerView extends RecyclerView {

    private View emptyView;
    private RecyclerView.Adapter installedAdapter;
    private int activePointerId = -1;
    private boolean interceptEnabled = true;
    private int touchSlop;

    // Header 和 Footer 列表
    private ArrayList<View> headerViews = new ArrayList<View>();
    private ArrayList<View> footerViews = new ArrayList<View>();

    /**
     * @param context the {@link Context}
     */
    public HeaderRecyclerView(final Context context) {
        super(context, null);
    }

    /**
     * @param context the {@link Context}
     * @param attrs   the attributes of the XML tag that is inflating the view.
     */
    public HeaderRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * @param context      The {@link Context}
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    public HeaderRecyclerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Registered on the installed adapter; each callback re-checks the empty view when the
     * adapter's data changes.
     */
    private final RecyclerView.AdapterDataObserver emptyViewObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(final int positionStart, final int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(final int positionStart, final int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(final int positionStart, final int itemCount) {
            updateEmptyView();
        }
    };

    /**
     * The list and the empty view are shown in turn, never together. The count includes headers
     * and footers once they are wrapped, so the list only counts as empty with no headers, no
     * footers and no items.
     */
    private void updateEmptyView() {
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    /**
     * Adds up the current laid-out height of each header, so views not yet laid out add 0. The
     * measure call does not change what getHeight returns before the next layout.
     */
    public int getHeaderHeight() {
        int headerHeight = 0;
        //累加所有 Header View 的高度。
        if (!headerViews.isEmpty()) {
            for (int i = 0; i < headerViews.size(); i++) {
                headerViews.get(i).measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                headerHeight += headerViews.get(i).getHeight();
            }
        }
        return headerHeight;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
        // While disabled, children's requests not to intercept are dropped, so this view can keep
        // taking the gesture.
        if (!interceptEnabled) {
            return;
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        // Headers and footers must be added before this call. Views added later are only shown
        // after the adapter is set again.
        if (installedAdapter != null) {
            installedAdapter.unregisterAdapterDataObserver(emptyViewObserver);
        }
        if (headerViews.isEmpty() && footerViews.isEmpty()) {
            /**
             * There are no headers or footers.
             */
            super.setAdapter(adapter);
            // installedAdapter keeps whichever adapter was actually installed, the wrapper or the
            // plain one.
            installedAdapter = adapter;
        } else {
            /**
             * Add the headers and footers.
             */
            final HeaderFooterAdapter headerFooterAdapter = new HeaderFooterAdapter(headerViews, footerViews, adapter);
            super.setAdapter(headerFooterAdapter);
            installedAdapter = headerFooterAdapter;
        }
        if (installedAdapter != null) {
            installedAdapter.registerAdapterDataObserver(emptyViewObserver);
        }
    }

    /** Shows the items added from the given position on. */
    public void notifyItemsInserted(int position) {
        getAdapter().notifyDataSetChanged();
    }

    public void selectPosition(int position) {
        scrollToPosition(position);
    }

    public void setEmptyView(final View v) {
        emptyView = v;
        updateEmptyView();
    }

    /**
     * 设置是否响应 requestDisallowInterceptTouchEvent 请求
     *
     * @param requestDisallowInterceptTouchEvent 为 false 时忽略该请求
     */
    public void setRequestDisallowInterceptTouchEvent(boolean requestDisallowInterceptTouchEvent) {
        // false makes requestDisallowInterceptTouchEvent ignore every request.
        this.interceptEnabled = requestDisallowInterceptTouchEvent;
    }
}
