/*
 * Holds a list of items behind an inner BaseAdapter, which adds one trailing "load more" footer
 * row with view type -1 when the list is non-empty and the footer is not disabled. Subclasses
 * create and bind item views. When extra views are enabled and a factory is set, the two types
 * starting at getHeaderCount() are kept for the factory's views. In that case fetchPage turns an
 * empty first page into a single null placeholder row. Pages come from requestPage, which by
 * default calls the deprecated requestData and gets null. onPageLoaded and onPageRefreshed clear
 * loadingMore and refresh the view.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import com.braretix.headline.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class LoadMoreAdapter<E> {

	private List<E> items = new ArrayList();
	private ListAdapterImpl adapter;
	private ItemSource<E> itemSource;
	private boolean loadingMore;
	private boolean footerDisabled;
	private FooterBinder footerBinder;
	private boolean extraViewEnabled;
	private ExtraViewFactory extraViewFactory;
	
	
	/**
	 * Sends sections, enablement, emptiness and the view-type count to overridable methods of the
	 * outer class.
	 */
	private class ListAdapterImpl extends BaseAdapter implements SectionIndexer {

		private View createView(ViewGroup parent, int viewType) {
			if (viewType == -1)
				return createLoadMoreView(parent);
			return createViewForType(parent, viewType);
		}

		private void bindItem(ViewGroup parent, View view, int position) {
			if (getItemViewType(position) == -1) {
				if (footerBinder != null)
					footerBinder.bindFooter(view);
			} else {
				E item = getItem(position);
				// Any tag under R.id.list_scrolling on the parent counts as scrolling.
				boolean scrolling = parent.getTag(R.id.list_scrolling) != null;
				bindView(view, item, position, scrolling);
			}
		}

		
		/**
		 * Example: 5 items with the footer on gives 6 rows, and the footer sits at position 5. No
		 * items gives 0, so an empty list shows no footer.
		 */
		public int getCount() {
			int count = items.size();
			if(count == 0){
				count = 0;
			}else if (!footerDisabled) {
				count++;
			}
			return count;
		}

		
		public E getItem(int position) {
			// Returns null for the footer position. Any other position reads items directly.
			return !footerDisabled && position + 1 == getCount() ? null : items.get(position);		
			}

		
		public long getItemId(int position) {
			return 0L;
		}

		
		public int getItemViewType(int position) {
			return !footerDisabled && position + 1 == getCount() ? -1 : resolveViewType(position);
		}

		
		public int getPositionForSection(int section) {
			return getSectionPosition(section);
		}

		
		public int getSectionForPosition(int position) {
			return getSectionIndex(position);
		}

		
		public Object[] getSections() {
			return getSectionNames();
		}

		
		/**
		 * Footer views are inflated each time. Other types reuse the recycled view that is passed
		 * in.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			int viewType = getItemViewType(position);
			if (view == null || viewType == -1)
				view = createView(parent, viewType);
			bindItem(parent, view, position);
			return view;
		}

		
		public int getViewTypeCount() {
			return countViewTypes();
		}

		
		public boolean isEmpty() {
			return isListEmpty();
		}

		
		public boolean isEnabled(int position) {
			return isItemEnabled(position);
		}
	}

	public LoadMoreAdapter(){
		adapter = new ListAdapterImpl();
	}
	
	public final void addAll(Collection<E> items){
		this.items.addAll(items);
	}
	
	void setItemSource(ItemSource<E> source) {
		this.itemSource = source;
	}

	void setFooterBinder(FooterBinder binder) {
		this.footerBinder = binder;
	}

	public static interface ExtraViewFactory {
		public abstract View createPrimaryExtraView(ViewGroup parent);

		public abstract View createSecondaryExtraView(ViewGroup parent);
	}

	@Deprecated
	public DataListResults<E> requestData(boolean refresh) {
		return null;
	}


	public abstract View createItemView(ViewGroup parent, int viewType);

	public abstract void bindItemView(View view, E item, int position, boolean scrolling);

	public void onDataLoaded(DataListResults<E> results, boolean isStarting) {
	}

	boolean hasExtraView() {
		return extraViewEnabled && extraViewFactory != null;
	}

	/**
	 * Only a restart can be empty, and it is empty when the result is null or has a count of 0.
	 */
	public boolean isEmptyResult(DataListResults<E> result, boolean restart, boolean keepState) {
		return restart && (result == null || result.count == 0);
	}

	public int getHeaderCount() {
		return 1;
	}

	/**
	 * With extra views and a header count of 1: loadingMore gives 2, the secondary view; a null
	 * item gives 1, the primary view; otherwise getItemType decides. createViewForType maps these
	 * back by subtracting getHeaderCount().
	 */
	final int resolveViewType(int position) {
		int viewType;
		if (!hasExtraView())
			viewType = getItemType(position);
		else {
			viewType = getHeaderCount();
			if (loadingMore)
				viewType++;
			else if (getItems().get(position) == null)
				viewType += 0;
			else
				viewType = getItemType(position);
		}
		return viewType;
	}

	/**
	 * For example, a header count of 1 gives 3 types with extra views on and 1 without.
	 */
	final int countViewTypes() {
		int count = getHeaderCount();
		if (hasExtraView())
			count += 2;
		return count;
	}

	public int getItemType(int position) {
		return 0;
	}

	final View createViewForType(ViewGroup parent, int viewType) {
		View view;
		if (!hasExtraView())
			view = createItemView(parent, viewType);
		else {
			switch (viewType - getHeaderCount()) {
			default:
				view = createItemView(parent, viewType);
				break;

			case 0:
				view = extraViewFactory.createPrimaryExtraView(parent);
				break;

			case 1:
				view = extraViewFactory.createSecondaryExtraView(parent);
				break;
			}
		}
		return view;
	}

	protected View createLoadMoreView(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.list_more_item, parent, false);
	}

	final DataListResults<E> fetchPage(boolean isStarting, boolean keepState) {
		DataListResults<E> result = requestPage(isStarting, keepState);
		// an empty first page still gets one placeholder row for the extra views
		if (hasExtraView() && isEmptyResult(result, isStarting, keepState)) {
			if (result == null)
				result = new DataListResults<E>();
			result.values = new ArrayList<E>();
			// The null entry is what resolveViewType maps to the primary extra view.
			result.values.add(null);
			result.count = 1;
			result.noMoreItem = true;
		}
		return result;
	}

	/**
	 * Only types below getHeaderCount() reach bindItemView. Extra views stay as the factory built
	 * them.
	 */
	final void bindView(View view, E item, int position, boolean scrolling) {
		int viewType = resolveViewType(position);
		if (viewType < getHeaderCount()) {
			bindItemView(view, item, position, scrolling);
		}
	}

	public void onRefreshStart(boolean keepState) {
	}

	public final void clearItems() {
		items.clear();
	}

	public void onPageRefreshed(DataListResults<E> result, boolean restart) {
		if (loadingMore) {
			loadingMore = false;
			notifyDataChanged();
		}
	}

	public void onPageLoaded(DataListResults<E> result, boolean restart) {
		if (loadingMore) {
			loadingMore = false;
			notifyDataChanged();
		}
	}

	public DataListResults<E> requestPage(boolean refresh, boolean keepState) {
		return requestData(refresh);
	}

	public void setFooterDisabled(boolean disabled) {
		this.footerDisabled = disabled;
	}

	public boolean isItemEnabled(int position) {
		return true;
	}


	public int getSectionPosition(int section) {
		return 0;
	}

	public int getSectionIndex(int position) {
		return 0;
	}

	public boolean isListEmpty(){
		// With extra views on, the list never reports empty, so the placeholder row can show.
		return !hasExtraView() && items.isEmpty();
	}
	
	public Object[] getSectionNames() {
		return new Object[0];
	}

	public final List<E> getItems() {
		return items;
	}

	public final ListAdapter getAdapter() {
		return adapter;
	}
	
	public final void notifyDataChanged(){
		adapter.notifyDataSetChanged();
	}
	
	interface ItemSource<E> {
	}

	interface FooterBinder {
		public abstract void bindFooter(View view);
	}
	
}
