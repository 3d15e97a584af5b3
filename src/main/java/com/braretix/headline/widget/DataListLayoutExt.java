/*
 * Hosts a PullToRefreshLayout around a HeaderRecyclerView, together with a loading layout and an
 * empty-view container, and fetches pages through a LimitOffsetDataListAdapter. Pull-down, a tap
 * on the loading layout, refresh and showContentOrEmpty lead to load(true); pull-up leads to
 * load(false) unless the adapter reports its last page. load starts an AsyncTask at once that
 * calls loadPage off the main thread, then applyResults or showErrorResults sets the views and
 * refreshFinish ends the pull animation. The loading and headerRefreshing flags allow one load at
 * a time, and onFinishInflate must run before the other methods because it looks up the views they
 * use.
 */
package com.braretix.headline.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvazo.pulltorefresh.HeaderRecyclerView;
import com.syvazo.pulltorefresh.PullToRefreshLayout;
import com.obdeno.common.prefs.LogUtil;
import com.obdeno.common.widget.LoadingLayout;
import com.braretix.headline.R;
import com.braretix.headline.model.LogoutEvent;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class DataListLayoutExt extends RelativeLayout implements View.OnClickListener {

	private PullToRefreshLayout pullToRefreshLayout;
	private ViewGroup emptyViewParent;
	private LoadingLayout loadingLayout;
	private LimitOffsetDataListAdapter adapter;
	private boolean headerRefreshing;
	/**
	 * True while a task is pending; load rejects requests until onPostExecute or onCancelled
	 * clears it.
	 */
	private boolean loading;
	private AsyncTask<LimitOffsetDataListAdapter, Integer, DataListResults> loadTask;
	private final Handler handler = new Handler();
	private final Handler resetHandler = new Handler();
	private final Runnable completeRefreshTask = new Runnable() {

		@Override
		public void run() {
			pullToRefreshLayout.refreshFinish(0,null);
		}
	};
	/**
	 * When true, a successful load passes refreshFinish a message built from the number of values
	 * returned.
	 */
	private boolean showRefreshTitle;
	private HeaderRecyclerView recyclerView;

	public DataListLayoutExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the list and replaces the items on a header refresh or appends them otherwise; then
	 * the empty container stays shown only if the adapter holds no items.
	 */
	private void applyResults(DataListResults result, boolean headerRefresh,
			boolean lockScroll) {
		if (!lockScroll) {
			resetLoadState();
		}
		loadingLayout.setVisibility(INVISIBLE);
		pullToRefreshLayout.setVisibility(View.VISIBLE);
		emptyViewParent.setVisibility(View.VISIBLE);
		List<Object> list = new ArrayList<>();
		if (result.values != null) {
			list.addAll(result.values);
		}
		if (headerRefresh){
			adapter.clearItems();
		}
		adapter.addAll(list);
		adapter.notifyDataChanged();
		// The empty-view container stays visible only while the list holds no items.
		if(adapter.getItems().isEmpty()){
			emptyViewParent.setVisibility(View.VISIBLE);
		}else{
			emptyViewParent.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Unlike DataListLayout.loadData, this starts the fetch immediately with no delay. Requests
	 * are dropped while a load or header refresh is running or when no adapter is set.
	 */
	private void load(final boolean headerRefresh) {
		if (adapter == null) {
			resetLoading();
		} else if (!loading && !isHeaderRefreshing()) {
			loading = true;
			if (pullToRefreshLayout.getVisibility() == View.VISIBLE && pullToRefreshLayout.isEnabled() && headerRefresh) {
				startHeaderRefresh();
			}
			if (adapter != null) {
				// Captured for the elapsed time logged in onPostExecute.
				final long startTime = System.currentTimeMillis();
				loadTask = new AsyncTask<LimitOffsetDataListAdapter, Integer, DataListResults>() {

					@Override
					protected void onPreExecute() {
						if (adapter == null) {
						}
					}

					@Override
					protected DataListResults doInBackground(LimitOffsetDataListAdapter... params) {
						return params[0] == null ? null : params[0].loadPage(headerRefresh);
					}

					@Override
					protected void onPostExecute(DataListResults results) {
						loading = false;
						LogUtil.log("http cost time = "
								+ (System.currentTimeMillis() - startTime));
						if (adapter != null) {
							adapter.onResultLoaded(results, headerRefresh);
							// Only 200 counts as success here; 0, any other code or a null result
							// goes to showErrorResults.
							if (results != null && results.statusCode == 200) {
								applyResults(results, headerRefresh, false);
								// For example, 8 values give the recommendation message with the
								// number 8, while null or empty values give the no-update message.
								if(showRefreshTitle){
									// A 200 result with null values counts as no update.
									if(results.values == null || results.values.size() == 0){
										pullToRefreshLayout.refreshFinish(0, "暂无更新，休息一会儿");
									}else{
										pullToRefreshLayout.refreshFinish(0, "为您推荐了"+results.values.size()+"条资讯");
									}
								}else{
									pullToRefreshLayout.refreshFinish(0, null);
								}
								LogUtil.log("datalistlayout result.noMoreItem = "+results.noMoreItem);
								if(results.noMoreItem){
									pullToRefreshLayout.setPullUpEnable(true);
								}else{
									pullToRefreshLayout.setPullUpEnable(true);
								}
							} else {
								showErrorResults(results,headerRefresh);
								// refreshFinish gets 1 after a failure and 0 after a success.
								pullToRefreshLayout.refreshFinish(1, null);
							}
							resetLoading();
						}
					}

					@Override
					protected void onCancelled(DataListResults results) {
						resetLoading();
					}

				};
				TaskManager.execute(getContext() instanceof Activity ? (Activity) getContext() : null,
						null, loadTask, new LimitOffsetDataListAdapter[] { adapter });
			}
		} else {
			resetLoading();
		}
	}

	private void resetLoading() {
		loading = false;
	}

	private boolean isHeaderRefreshing() {
		return headerRefreshing;
	}

	private void startHeaderRefresh() {
		headerRefreshing = true;
		pullToRefreshLayout.autoRefresh();
	}

	/**
	 * Clears the header flag so load accepts the next request; the pull animation itself is ended
	 * by the refreshFinish calls in onPostExecute.
	 */
	private void resetLoadState() {
		headerRefreshing = false;
		loadTask = null;
	}

	/**
	 * Replaces whatever the empty container held; the view is inflated against the parent so its
	 * layout params apply, then added by hand.
	 */
	public final View inflateEmptyView(int resId) {
		ViewGroup parent = getEmptyViewParent();
		parent.removeAllViews();
		View view = LayoutInflater.from(getContext()).inflate(resId, parent, false);
		parent.addView(view);
		return view;
	}
	
	/**
	 * 显示失败提示，资源id为0时隐藏对应的图片或文字。
	 * @param imgResId
	 * @param textResId
	 */
	public final View showFailView(int imgResId,int textResId) {
		View view = inflateEmptyView(R.layout.common_fail_layout);
		TextView textView = (TextView) view.findViewById(R.id.fail_text);
		ImageView imageView = (ImageView) view.findViewById(R.id.fail_img);
		if (imgResId != 0) {
			imageView.setImageResource(imgResId);
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
		if (textResId != 0) {
			textView.setText(textResId);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
		return view;
	}

	public void showLoadingLayout() {
		loadingLayout.setVisibility(VISIBLE);
		pullToRefreshLayout.setVisibility(INVISIBLE);
		emptyViewParent.setVisibility(INVISIBLE);
	}

	/**
	 * An adapter with no items triggers a refresh; otherwise, including when no adapter is set,
	 * the loading layout is hidden and the empty container shown.
	 */
	public void showContentOrEmpty() {
		if (adapter != null && adapter.getItems().size() == 0) {
			refresh();
		} else {
			loadingLayout.setVisibility(INVISIBLE);
			emptyViewParent.setVisibility(VISIBLE);
		}
	}

	public void refresh() {
		load(true);
	}

	public final ViewGroup getEmptyViewParent() {
		return emptyViewParent;
	}

	public PullToRefreshLayout getPullToRefreshLayout() {
		return pullToRefreshLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Here the whole loading layout is the tap target.
		case R.id.loading_frame:
			loadingLayout.showLoading();
			refresh();
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.basePullSL);
		recyclerView = (HeaderRecyclerView) findViewById(R.id.basePullRV);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		pullToRefreshLayout.setPullUpEnable(true);
		pullToRefreshLayout.setPullDownEnable(true);
		pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener(){
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refresh();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// On the last page, load-more finishes at once with code 2 and nothing is fetched.
				if(adapter.isLastPage()){
					DataListLayoutExt.this.pullToRefreshLayout.loadMoreFinish(2);
				}else{
					load(false);
				}
			}
			
		});
		loadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
		loadingLayout.setOnClickListener(this);
		emptyViewParent = (ViewGroup) findViewById(R.id.empty_view_layout);
		showLoadingLayout();
	}

	/**
	 * Running tasks are not cancelled, so a pending result is applied to whichever adapter is
	 * current when it arrives.
	 */
	public void setAdapter(LimitOffsetDataListAdapter adapter) {
		this.adapter = adapter;
		recyclerView.setAdapter(this.adapter);
	}
	
	public void setItemDecoration(RecyclerView.ItemDecoration decor) {
		recyclerView.addItemDecoration(decor);
	}

	public void setLayoutManager(RecyclerView.LayoutManager layout) {
		recyclerView.setLayoutManager(layout);
	}

	public void setSelectPosition(int pos) {
		if (recyclerView != null) {
			recyclerView.selectPosition(pos);
		}
	}

	public void setShowRefreshTitle(boolean show){
		showRefreshTitle = show;
	}
	
	/**
	 * Only the reference changes; the pull listener set in onFinishInflate stays on the layout
	 * found there.
	 */
	public void setPullToRefreshLayout(PullToRefreshLayout pullToRefreshLayout) {
		this.pullToRefreshLayout = pullToRefreshLayout;
	}
	/**
	 * Applies a failed load: status 551 or 552 also clears UserPrefs and posts a LogoutEvent. For
	 * example, a failure while 10 items are already listed only toasts the errorMsg and keeps the
	 * list.
	 */
	private void showErrorResults(DataListResults results,boolean headerRefresh) {
		resetLoadState();

		//退出登录
		if(results != null && (results.statusCode == 552 || results.statusCode == 551)){
			UserPrefs.clear();
			EventBus.getDefault().post(new LogoutEvent());
		}
		// The error page is considered only when the result brings no values and the adapter holds
		// none; after clearing, hasMore makes the final choice, otherwise the message is toasted.
		boolean showError = (results == null || results.values == null  || results.values.size() == 0 ) && (adapter.getItems() == null || adapter.getItems().size() == 0);
		if(showError){
			adapter.clearItems();
			showError = adapter.hasMore();
		}
		if (showError) {
			loadingLayout.showErrorWithCode(results != null ? results.errorMsg : null,
					results != null ? results.statusCode : 0);
		}else if(results != null && !TextUtils.isEmpty(results.errorMsg)){
			Toast.makeText(getContext(),results.errorMsg, Toast.LENGTH_SHORT).show();
		}
		loadingLayout.setVisibility(showError ? View.VISIBLE : View.INVISIBLE);
		emptyViewParent.setVisibility(INVISIBLE);
		adapter.notifyDataChanged();
	}
}
