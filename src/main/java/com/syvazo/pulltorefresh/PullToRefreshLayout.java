package com.syvazo.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

/**
 * Pull-down refresh around a list, and load-more when the list is scrolled to its end. A finished
 * pull shows its message, if any, as a toast.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnPullListener onPullListener;
    private boolean pullUpEnable = true;
    /**
     * Set while a load-more is outstanding, so further scrolling at the end doesn't fire it again.
     * loadMoreFinish or finishPull clears it.
     */
    private boolean loadingMore;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onPullListener != null) {
                    onPullListener.onRefresh(PullToRefreshLayout.this);
                }
            }
        });
        // Only RecyclerViews that are direct children at inflate time get load-more. Views added
        // later or nested deeper are not watched.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Fires only on a scroll toward the end that reaches the bottom, never
                        // during a refresh, and at most once until it is finished.
                        if (dy > 0 && pullUpEnable && !loadingMore && !isRefreshing()
                                && !recyclerView.canScrollVertically(1) && onPullListener != null) {
                            loadingMore = true;
                            onPullListener.onLoadMore(PullToRefreshLayout.this);
                        }
                    }
                });
            }
        }
    }

    public void setOnPullListener(OnPullListener listener) {
        this.onPullListener = listener;
    }

    /**
     * Pull-down is the SwipeRefreshLayout gesture itself, so disabling the layout turns it off.
     * Load-more is switched separately.
     */
    public void setPullDownEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setPullUpEnable(boolean enable) {
        this.pullUpEnable = enable;
    }

    /** Shows the refresh header and starts a refresh as a pull would. */
    public void autoRefresh() {
        // setRefreshing does not notify the refresh listener, so onRefresh is called here
        // directly.
        setRefreshing(true);
        if (onPullListener != null) {
            onPullListener.onRefresh(this);
        }
    }

    /** Ends a refresh or a load-more; result 0 is success, 1 failure. */
    public void refreshFinish(int result, String msg) {
        // result is not read. Any non-empty msg is shown as a toast.
        finishPull(result, msg);
    }

    /** Ends a load-more; result 2 means there is nothing more to load. */
    public void loadMoreFinish(int result) {
        // Only the load-more guard is cleared. The refresh spinner is left as it is and no toast
        // is shown.
        loadingMore = false;
    }

    public void finishPull(int result, String msg) {
        // Both the refresh and the load-more state are cleared, so this ends either kind of pull.
        setRefreshing(false);
        loadingMore = false;
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
