/*
 * Hosts a pull-to-refresh list with a loading/error layout, an empty-view container and a
 * section-title container, and fetches pages through a DataListAdapter. Pull gestures, reload
 * clicks, refresh calls, footer binding and scroll stops all lead into loadData, which waits 500
 * ms and then runs an AsyncTask that calls adapter.fetchPage off the main thread. When the task
 * finishes, status 200 or 0 goes to appendResults and anything else goes to showResults. Both of
 * those call resetLoadState, which ends the header animation one second later. The loadingMore and
 * headerRefreshing flags let only one load run at a time, and setAdapter cancels any pending load
 * before it swaps adapters.
 */
package com.braretix.headline.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obdeno.common.http.HttpClient;
import com.obdeno.common.util.DensityUtil;
import com.obdeno.common.util.Utility;
import com.obdeno.common.widget.LoadingLayout;
import com.braretix.headline.R;
import com.braretix.headline.utils.TaskManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表布局：使用LoadingLayout显示加载状态，使用PtrFrameLayout实现下拉刷新，列表滚动到footer时加载更多。
 */
public class DataListLayout extends RelativeLayout implements View.OnClickListener,
		AbsListView.OnScrollListener, RefreshView.OnRefreshListener {

	private PtrFrameLayout refreshLayout;
	private ViewGroup emptyViewParent;
	private AbsListView listView;
	private ViewGroup sectionTitleViewParent;
	private DataListAdapter adapter;
	/**
	 * Set by startHeaderRefresh and cleared by resetLoadState; while it is true, loadData turns
	 * every request away.
	 */
	private boolean headerRefreshing;
	/**
	 * True from the moment loadData accepts a request until onPostExecute runs or setAdapter
	 * resets it, so refresh and load-more requests can never overlap.
	 */
	private boolean loadingMore;
	/**
	 * Last scrolling state computed in onScrollStateChanged; while it is true, load-more from
	 * footer binding is held back.
	 */
	private boolean scrolling;
	/**
	 * The task in flight, kept so setAdapter can cancel it; resetLoadState drops the reference.
	 */
	private AsyncTask<DataListAdapter, Integer, DataListResults> loadTask;
	/**
	 * Carries only the 500 ms delayed start of each load, so setAdapter can discard every queued
	 * start with removeCallbacksAndMessages(null).
	 */
	private final Handler delayHandler = new Handler();
	/**
	 * Used only for refreshCompleteTask, so the removeCallbacks in resetLoadState restarts the
	 * one-second timer.
	 */
	private final Handler resetHandler = new Handler();
	private final Runnable refreshCompleteTask = new Runnable() {

		@Override
		public void run() {
			// Runs on the resetHandler one second after resetLoadState and ends the header
			// refresh.
			refreshLayout.refreshComplete();
		}
	};
	private RefreshView.OnRefreshListener refreshListener;
	private AdapterView.OnItemClickListener itemClickListener;
	private AdapterView.OnItemLongClickListener itemLongClickListener;
	private AdapterView.OnItemSelectedListener itemSelectedListener;
	private AbsListView.OnScrollListener externalScrollListener;
	/**
	 * When true, isUpdating is true whatever updating holds, so each refresh acts as a background
	 * update: no header animation, no error page, no jump to the top, and fetchPage is told it is
	 * updating.
	 */
	private boolean refreshAllCurrentItemWhenReload;
	/**
	 * ORed with refreshAllCurrentItemWhenReload in isUpdating; resetUpdating clears it when a load
	 * ends, is cancelled or is turned away.
	 */
	private boolean updating;
	/**
	 * Written by refresh(boolean); when true, a successful refresh keeps the current scroll
	 * position instead of selecting item 0.
	 */
	private boolean loadFromStart;
	private LoadingLayout loadingLayout;

	public DataListLayout(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * Handles a null or non-OK result. The error page appears only for a refresh outside update
	 * mode, when the result is null or HttpClient flags its status, and only if the adapter allows
	 * it; otherwise any errorMsg is toasted and the list stays. For example, a load-more returning
	 * 500 never shows the error page and instead pulls the exposed footer back.
	 */
	private void showResults(DataListResults<?> results, boolean refresh) {
		resetLoadState();
		boolean showError = refresh && !isUpdating()
				&& (results == null || HttpClient.isErrorCode(results.statusCode));
		if (showError) {
			// Items are cleared only for the error page, so a refresh failure the adapter keeps off
			// that page leaves the list as it was.
			if (!adapter.canShowError()) {
				showError = false;
			} else {
				adapter.clearItems();
			}
		}
		if (showError) {
			loadingLayout.showErrorWithCode(null, 0);
		} else if (results != null && !TextUtils.isEmpty(results.errorMsg)) {
			Toast.makeText(getContext(), results.errorMsg, Toast.LENGTH_SHORT).show();
		}
		loadingLayout.setVisibility(showError ? VISIBLE : INVISIBLE);
		refreshLayout.setVisibility(showError ? INVISIBLE : VISIBLE);
		emptyViewParent.setVisibility(showError ? INVISIBLE : VISIBLE);
		sectionTitleViewParent.setVisibility(showError ? INVISIBLE : VISIBLE);
		adapter.notifyDataChanged();
		if (!refresh) {
			// 加载更多失败时，把露出的footer滚回去；滚不回去则禁用footer
			int lastVisiblePosition = listView.getLastVisiblePosition();
			// View type -1 marks the footer row throughout this class, so this branch runs only
			// when the list rests on the footer.
			if (listView.getAdapter().getItemViewType(lastVisiblePosition) == -1) {
				View footer = listView.getChildAt(listView.getChildCount() - 1);
				// visibleHeight is how much of the footer shows above the list bottom; for
				// example, a list height of 800 and a footer top of 740 give 60, and the list
				// scrolls back 60 px. A value outside 1..footer height cannot be undone by
				// scrolling, so the footer is disabled instead.
				int visibleHeight = listView.getHeight() - footer.getTop();
				if (visibleHeight > 0 && visibleHeight <= footer.getHeight()) {
					listView.smoothScrollBy(-visibleHeight, 0);
				} else {
					adapter.setFooterDisabled(true);
					adapter.notifyDataChanged();
				}
			}
		}
		// The adapter hears about every failure after the views are set, whether or not the error
		// page was shown.
		adapter.onPageLoadFailed(results, refresh);
	}

	/**
	 * Applies a successful page: for a refresh, the old items are cleared first, the new values
	 * are appended, and the footer is disabled when noMoreItem is set. lockScroll true skips
	 * resetLoadState and leaves the header flag and its close timer alone; the caller here always
	 * passes false.
	 */
	private void appendResults(DataListResults<?> results, boolean refresh,
			boolean lockScroll) {
		if (!lockScroll) {
			resetLoadState();
		}
		loadingLayout.setVisibility(INVISIBLE);
		refreshLayout.setVisibility(VISIBLE);
		emptyViewParent.setVisibility(VISIBLE);
		sectionTitleViewParent.setVisibility(VISIBLE);
		// The values are copied into a new list, so null values become an empty append.
		List<Object> result = new ArrayList<Object>();
		if (results.values != null) {
			result.addAll(results.values);
		}
		if (refresh) {
			adapter.clearItems();
		}
		// The footer state is set before the notify, so the single redraw already shows or hides
		// the load-more row.
		adapter.setFooterDisabled(results.noMoreItem);
		adapter.addAll(result);
		adapter.notifyDataChanged();
		if (refresh && !isUpdating() && !loadFromStart) {
			// do not scroll to top when updating data in background or loading data
			// from start.
			listView.setSelection(0);
		}
		adapter.onPageLoaded(results, refresh);
	}

	/**
	 * Shared entry for refresh (true) and load-more (false). A request is dropped, clearing
	 * updating, when no adapter is set or a load or header refresh is running. Otherwise the
	 * header animation starts for a visible, enabled refresh outside update mode, and the fetch
	 * starts 500 ms later.
	 */
	private void loadData(final boolean refresh) {
		if (adapter == null) {
			// Update flag.
			resetUpdating();
		} else if (!loadingMore && !isHeaderRefreshing()) {
			// Set before the delay, so scroll stops and footer binds during the 500 ms wait are
			// rejected.
			loadingMore = true;
			if (refreshLayout.getVisibility() == View.VISIBLE && refreshLayout.isEnabled() && refresh
					&& !isUpdating()) {
				startHeaderRefresh();
			}
			delayHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Checked again because setAdapter(null) may run during the delay; the task
					// captures whatever adapter is current at this point.
					if (adapter != null) {
						loadTask = new AsyncTask<DataListAdapter, Integer, DataListResults>() {

							@Override
							protected void onPreExecute() {
								if (adapter != null) {
									adapter.onRefreshStart(refresh);
								}
							}

							@Override
							protected DataListResults doInBackground(DataListAdapter... params) {
								// isUpdating is read on the background thread, so fetchPage sees
								// the flag as it stands at fetch time.
								return params[0] == null ? null : params[0].fetchPage(refresh,
										isUpdating());
							}

							@Override
							protected void onPostExecute(DataListResults results) {
								// Cleared even if the adapter became null meanwhile, so the next
								// loadData call is accepted.
								loadingMore = false;
								if (adapter != null) {
									adapter.onDataLoaded(results, refresh);
									// Status 200 and status 0 both count as success; a null result
									// or any other code goes to showResults.
									if (results != null && (results.statusCode == 200 || results.statusCode == 0)) {
										appendResults(results, refresh, false);
									} else {
										showResults(results, refresh);
									}
									resetUpdating();
								}
							}

							@Override
							protected void onCancelled(DataListResults results) {
								resetUpdating();
							}

						};
						// TaskManager receives the hosting Activity when the context is one, and
						// null otherwise.
						TaskManager.execute(getContext() instanceof Activity ? (Activity) getContext()
								: null, null, loadTask, new DataListAdapter[] { adapter });
					}
				}
			}, 500);
		} else {
			resetUpdating();
		}
	}

	private void resetUpdating() {
		updating = false;
	}

	private boolean isUpdating() {
		return refreshAllCurrentItemWhenReload || updating;
	}

	private boolean isHeaderRefreshing() {
		return headerRefreshing;
	}

	/**
	 * headerRefreshing is set before autoRefresh, so any loadData reached while the header
	 * animates, including through the PtrHandler's reload, is rejected.
	 */
	private void startHeaderRefresh() {
		headerRefreshing = true;
		refreshLayout.autoRefresh();
	}

	/**
	 * The header is not closed here. refreshCompleteTask is queued again so that it fires one
	 * second after the latest call, and repeated calls only push it later.
	 */
	private void resetLoadState() {
		headerRefreshing = false;
		loadTask = null;
		resetHandler.removeCallbacks(refreshCompleteTask);
		resetHandler.postDelayed(refreshCompleteTask, 1000);
	}

	/**
	 * Shows only the loading layout and hides the list container, the empty view and the section
	 * titles; onFinishInflate starts in this state.
	 */
	public void showLoadingLayout() {
		loadingLayout.setVisibility(VISIBLE);
		refreshLayout.setVisibility(INVISIBLE);
		emptyViewParent.setVisibility(INVISIBLE);
		sectionTitleViewParent.setVisibility(INVISIBLE);
	}
	
	/**
	 * 刷新列表数据。
	 * 
	 * @param loadFromStart 为true时刷新后不滚动到列表顶部
	 */
	public void refresh(boolean loadFromStart) {
		// Stored even when loadData then rejects the call, so it also governs a refresh result
		// that is already on its way.
		this.loadFromStart = loadFromStart;
		loadData(true);
	}

	/**
	 * A plain reload scrolls to the top after a successful refresh, unless update mode is on.
	 */
	public void reload() {
		refresh(false);
	}

	public DataListAdapter getAdapter() {
		return adapter;
	}

	public final ViewGroup getEmptyViewParent() {
		return emptyViewParent;
	}

	public final AbsListView getListView() {
		return listView;
	}

	public final ViewGroup getListViewParent() {
		return refreshLayout;
	}

	public LoadingLayout getLoadingLayout() {
		return loadingLayout;
	}

	public final ViewGroup getSectionTitleViewParent() {
		return sectionTitleViewParent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the failed view of the loading layout is given this listener; a tap shows the
		// spinner and reloads.
		case R.id.loading_reload:
			loadingLayout.showLoading();
			reload();
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		refreshLayout = (PtrFrameLayout)findViewById(R.id.recommend_swipe_refresh_widget);
		if (refreshLayout != null) {
			// Pull feel: a resistance of 1.7, release at 1.2 times the header height, and a 200 ms
			// spring back.
			refreshLayout.setResistance(1.7f);
			refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
			refreshLayout.setDurationToClose(200);
			refreshLayout.setDurationToCloseHeader(1000);
			refreshLayout.setPullToRefresh(true);
			refreshLayout.setKeepHeaderWhenRefresh(true);
			listView = (AbsListView)findViewById(R.id.recommend_list);
			listView.setOnScrollListener(this);
			loadingLayout = (LoadingLayout)findViewById(R.id.loading_frame);
			loadingLayout.getFailedView().setOnClickListener(this);
			emptyViewParent = (ViewGroup)findViewById(R.id.empty_view_layout);
			sectionTitleViewParent = (ViewGroup)findViewById(R.id.section_title_view_layout);
			
            // The header class is named by single letters in the pull library; it is set as the
            // header view and also passed to refreshLayout.addPtrUIHandler.
            in.srain.cube.views.ptr.a.a_2 header = new in.srain.cube.views.ptr.a.a_2(getContext());
            header.setPadding(0, DensityUtil.dp2px(getContext(), 20f), 0, DensityUtil.dp2px(getContext(), 20f));
            // This replaces the 1000 ms set above, so the header closes over 1500 ms.
            refreshLayout.setDurationToCloseHeader(1500);
            refreshLayout.setHeaderView(header);
            refreshLayout.addPtrUIHandler(header);
            refreshLayout.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                	// A user pull reloads from the top; loadData ignores it while another load is
                	// running.
                	reload();
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Pulling is allowed only when the library's default check finds the content
                    // at its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            });
			showLoadingLayout();
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (externalScrollListener != null) {
			externalScrollListener.onScroll(view, first, visible, total);
		}
		// visible is 0 for an empty list, where getChildAt(0) would return null.
		if (visible != 0) {
			int top = view.getChildAt(0).getTop();
			firstVisibleItem = first;
			firstVisibleTop = top;
			if (Build.VERSION.SDK_INT < 14) {
				removeCallbacks(scrollStateRunnable);
				postDelayed(scrollStateRunnable, 500);
			}
		}
	}

	private int firstVisibleItem;
	private int firstVisibleTop;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (externalScrollListener != null) {
			externalScrollListener.onScrollStateChanged(view, scrollState);
		}
		// A real state change has arrived, so the pending fallback IDLE is dropped.
		removeCallbacks(scrollStateRunnable);
		boolean scrollingNow;
		if (Build.VERSION.SDK_INT >= 14) {
			scrollingNow = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
		} else {
			scrollingNow = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
		}
		view.setTag(R.id.list_scrolling, scrollingNow ? true : null);
		if (adapter != null) {
			if (view instanceof ListView) {
				((ListView) view).getHeaderViewsCount();
			}
			ListAdapter listAdapter = view.getAdapter();
			// Redraws only on the change from scrolling to stopped; repeated idle calls skip it.
			if (scrolling && !scrollingNow) {
				adapter.notifyDataChanged();
			}
			// An empty adapter or no laid-out rows (lastVisiblePosition -1) would pass a bad
			// position to getItemViewType.
			if (!scrollingNow && listAdapter.getCount() > 0
					&& view.getLastVisiblePosition() != -1) {
				if (listAdapter.getItemViewType(view.getLastVisiblePosition()) == -1) {
					loadData(false);
				}
			}
		}
		// Stored last, so the check above compares against the previous state.
		scrolling = scrollingNow;
	}

	/**
	 * 低版本系统上滚动停止后补发IDLE状态。
	 */
	private Runnable scrollStateRunnable = new Runnable() {

		@Override
		public void run() {
			// Goes through onScrollStateChanged, so the external listener also receives the IDLE.
			onScrollStateChanged(listView, SCROLL_STATE_IDLE);
		}
	};
	/**
	 * 加载更多的listener，footer可见且列表未在滚动时加载下一页。
	 */
	private DataListAdapter.FooterBinder loadMoreListener = new DataListAdapter.FooterBinder() {
		@Override
		public void onFooterVisible(final View footer) {
			// A footer bound during a fling waits; the scroll-stop check in onScrollStateChanged
			// loads the page instead.
			if (!scrolling) {
				loadData(false);
			}
		}
	};
	/**
	 * An empty ItemSource that setAdapter hands to each non-null adapter.
	 */
	private DataListAdapter.ItemSource adapterListener = new DataListAdapter.ItemSource() {
	};

	/**
	 * For a different adapter, this cancels the running task, drops any queued load start, resets
	 * the load flags, restarts the header close timer, and attaches the footer binder and item
	 * source. The list view is bound through Utility.invoke even when the adapter is unchanged,
	 * which setListView relies on to put the same adapter onto a new view.
	 */
	public void setAdapter(DataListAdapter adapter) {
		if (this.adapter != adapter) {
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			loadingMore = false;
			delayHandler.removeCallbacksAndMessages(null);
			resetLoadState();
			this.adapter = adapter;
			if (this.adapter != null) {
				this.adapter.setFooterBinder(loadMoreListener);
				this.adapter.setItemSource(adapterListener);
			}
		}
		Utility.invoke(listView, "setAdapter", new Class[] { ListAdapter.class },
				new Object[] { this.adapter != null ? this.adapter.getAdapter() : null });
	}

	/**
	 * Replaces the list view inside the refresh container, then applies the scroll listener again,
	 * adds the stored item listeners only where the new view has none, and binds the current
	 * adapter.
	 */
	public final void setListView(AbsListView listView) {
		refreshLayout.removeView(this.listView);
		refreshLayout.addView(listView);
		this.listView = listView;
		this.listView.setOnScrollListener(this);
		if (this.listView.getOnItemClickListener() == null && itemClickListener != null) {
			setOnItemClickListener(itemClickListener);
		}
		if (this.listView.getOnItemLongClickListener() == null && itemLongClickListener != null) {
			setOnItemLongClickListener(itemLongClickListener);
		}
		if (this.listView.getOnItemSelectedListener() == null && itemSelectedListener != null) {
			setOnItemSelectedListener(itemSelectedListener);
		}
		if (adapter != null) {
			setAdapter(adapter);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		itemClickListener = l;
		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Clicks on the footer and on types at or beyond the adapter's view type count
					// are dropped; the stored listener is read at click time.
					int type = parent.getAdapter().getItemViewType(position);
					if (type != -1 && type < adapter.getViewTypeCount()
							&& itemClickListener != null) {
						itemClickListener.onItemClick(parent, view, position, id);
					}
				}
			});
		}
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
		itemLongClickListener = l;
		if (listView != null) {
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// A long-press on the footer is consumed without reaching the listener.
					boolean handled = parent.getAdapter().getItemViewType(position) == -1;
					if (!handled && itemLongClickListener != null) {
						handled = itemLongClickListener.onItemLongClick(parent, view, position, id);
					}
					return handled;
				}
			});
		}
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener l) {
		itemSelectedListener = l;
		if (listView != null) {
			listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					int type = parent.getAdapter().getItemViewType(position);
					if (type != -1 && itemSelectedListener != null) {
						itemSelectedListener.onItemSelected(parent, view, position, id);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					if (itemSelectedListener != null) {
						itemSelectedListener.onNothingSelected(parent);
					}
				}
			});
		}
	}

	public void setOnRefreshListener(RefreshView.OnRefreshListener l) {
		refreshListener = l;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		externalScrollListener = l;
	}

	public void setRefreshAllCurrentItemWhenReload(boolean refreshAllCurrentItemWhenReload) {
		this.refreshAllCurrentItemWhenReload = refreshAllCurrentItemWhenReload;
	}

	/**
	 * Disabling this also stops loadData from starting the header animation, since it checks
	 * isEnabled.
	 */
	public void setRefreshEnabled(boolean enabled) {
		refreshLayout.setEnabled(enabled);
	}
}
