/*
 * Loads list pages over HTTP with limit/offset paging and shows them in a BaseQuickAdapter whose
 * row layouts are picked by item type. loadPage writes offset and limit into the shared params
 * map, runs the request on a one-worker executor and blocks for the result. parseResponse then
 * builds a DataListResults from optional head items, the main array and, on the last page, extra
 * items. The offset field grows by pageSize after each successful parse and goes back to 0 on
 * refresh, while reachedEnd records whether that page reached the reported total. Subclasses must
 * call mapItemLayout for each item type before rows are created.
 */
package com.braretix.headline.widget;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.obdeno.common.prefs.LogUtil;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpRequestTask;
import com.obdeno.common.util.JsonInterface;
import com.obdeno.common.util.ReflectionJson;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class LimitOffsetDataListAdapter<E extends JsonInterface> extends BaseQuickAdapter {

	private String url;
	private Map<String, String> params;
	private int offset;
	private int pageSize = 20;
	private Executor executor;
	private boolean reachedEnd;
	private SparseArray<Integer> layoutIds;
	

	
	public LimitOffsetDataListAdapter(String url, Map<String, String> params, int pageSize) {
		super();
		this.url = url;
		this.params = params;
		// one worker at most, which ends when idle for a minute
		this.executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		this.pageSize = pageSize;
	}

	private int getOffset(boolean refresh) {
		return refresh ? 0 : offset;
	}
	
	/**
	 * A null response gives a null result. A non-200 status gives a result holding only ErrorMsg
	 * and the status, and leaves offset and reachedEnd unchanged.
	 */
	private DataListResults<E>  parseResponse(HttpJSONData response,boolean fresh){
		LogUtil.log("datalistlayout getResultFromResponse");
		DataListResults<E> result = null;
		if (response == null) {
			result = null;
		} else{
		
		JSONObject payload = response.getResult();
		int statusCode = response.getStatus();
		if (statusCode != 200) {
			result = new DataListResults<E>();
			result.errorMsg = payload.optString("ErrorMsg");
			result.statusCode = statusCode;
		} else{
			
			List<E> list = new ArrayList<E>();
			if (fresh) {
				Collection<E> headItems = parseItems(payload);
				if (headItems != null)
					list.addAll(headItems);
			}
			int totalCount  = getTotalCount(payload);
			Collection<E> items = parseArray(payload, fresh);
			if (items != null && items.size() > 0)
				list.addAll(items);
			// This uses the offset from before the increment below, or 0 on refresh. Example:
			// offset 20, pageSize 20, Total 35 gives 40 >= 35, so this is the last page and extra
			// items are appended.
			int offset = getOffset(fresh);
			result = new DataListResults<E>();
			if ((offset + pageSize) >= totalCount) {
				reachedEnd = true;
				result.noMoreItem = true;
				items = parseExtraItems(payload);
				if (items != null)
					list.addAll(items);
			} else {
				reachedEnd = false;
			}
			result.values = list;
			result.count = list.size();

			result.statusCode = 200;
			LogUtil.log("datalistlayout getResultFromResponse offset = "+this.offset);
			// The offset only advances after a 200 response, so a failed page is requested again
			// at the same offset.
			this.offset += pageSize;
			
		}
	
		}
		return result;
	}

	/**
	 * Walks up the superclasses until it finds a parameterized one and returns its first type
	 * argument. For example, a subclass of LimitOffsetDataListAdapter<News> gives News. Reaching
	 * Object with no type arguments throws.
	 */
	public static Type getEntityType(Class<?> clazz) {
		Type type = clazz.getGenericSuperclass();
		while ((type instanceof Class<?>)) {
			if (type == Object.class)
				throw new RuntimeException(clazz.getName() + " extends " + clazz.getSuperclass().getName()
						+ ": missing type parameter.");
			type = ((Class) type).getGenericSuperclass();
		}
		type = ((ParameterizedType) type).getActualTypeArguments()[0];
		return $Gson$Types.canonicalize(type);
	}
	
	/**
	 * 根据列表项内容类型 获取布局id
	 */
	private int getLayoutId(int itemType){
		// Unboxing throws if no layout was mapped for this item type, so every type returned by
		// getDefItemViewType needs mapItemLayout first.
		return layoutIds.get(itemType);
	}
	
	/**
	 * Blocks the caller until the single worker finishes the request. Interruption or an exception
	 * in the task returns null, which parseResponse passes on as a null result.
	 */
	private HttpJSONData fetchData(){
	    HttpFetchTask fetchTask = new HttpFetchTask(this.url,this.params);
		FutureTask future = new FutureTask(fetchTask);
		executor.execute(future);
		try {
			return (HttpJSONData) future.get();
		} catch (InterruptedException e) {
			LogUtil.log("LimitOffsetDataListAdapter getResult Interrupted!");
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		future.cancel(true);
		return null;
	}
	/**
	 * 解析 指定json对象内容
	 */
	protected Collection<E> parseItems(JSONObject json){
		return null;
	}
	/**
	 * 解析主列表数据
	 * json 解析出来的json对象
	 * fresh 是否为刷新数据
	 */
	protected Collection<E> parseArray(JSONObject json,boolean fresh){
		// Reads the array as JSON text under getListKey(). A missing key gives an empty string, so
		// the method returns null.
		String data  = json.optString(getListKey());
		return TextUtils.isEmpty(data) ? null : ReflectionJson.fromJsonList(data, getEntityType(getClass()));
	}
	
	protected abstract void convertItem(BaseViewHolder helper, E item);

	public void onResultLoaded(DataListResults<E> result,boolean refresh){
		
	}
	
	protected void mapItemLayout(int itemType, int layoutId){
        if(layoutIds == null){
        	layoutIds =  new SparseArray<Integer>();
        }
		layoutIds.put(itemType, layoutId);
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		convertItem(helper,( E) item);
	}

	@Override
	protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
		return createBaseViewHolder(parent, getLayoutId(viewType));
	}

	@Override
	protected int getDefItemViewType(int position) {
		// Any item that is not a MultiItemEntity gets type -255, which is the type mapFooterLayout
		// registers.
		Object item = mData.get(position);
		return item instanceof MultiItemEntity ? ((MultiItemEntity) item).getItemType() : -255;
	}

	/**
	 * Changes the map passed to the constructor, which every HttpFetchTask shares. For example,
	 * the third page with pageSize 20 sends offset=40 and limit=20.
	 */
	public DataListResults  loadPage(boolean refresh){
		LogUtil.log("datalistlayout start ");
		if(refresh){
			this.offset = 0;
		}
		params.put("offset", String.valueOf(getOffset(refresh)));
		params.put("limit",String.valueOf(pageSize));
		HttpJSONData response = fetchData();
		return parseResponse(response,refresh);
		
	}
	
	/**
	 * Each fetch builds a new HttpRequestTask with caching enabled and returns whatever
	 * getCacheFile returns for the url and params.
	 */
	private static class HttpFetchTask implements Callable {

		String url;
		Map<String, String> params;
		private HttpRequestTask client;
		
		HttpFetchTask(String url, Map<String, String> params) {
			this.url = url;
			this.params = params;
			client = new HttpRequestTask();
			client.setCacheEnabled(true);
		}


		@Override
		public Object call() {
			return fetch();
		}

	
		public HttpJSONData fetch(){
			return client.getCacheFile(url, this.params);
		}
		
	}

	protected Collection<E> parseExtraItems(JSONObject json){
		return null;
	}
	/**
	 * If Total is missing this returns 0, so offset + pageSize >= 0 holds and every successful
	 * page counts as the last one.
	 */
	protected int getTotalCount(JSONObject json) {
		return json.optInt("Total");
	}
	
	protected void mapFooterLayout(int layoutId) {
		 this.mapItemLayout(-255, layoutId);
	}
	
	protected String getListKey() {
		return "List";
	}
	public boolean isLastPage(){
		return this.reachedEnd;
	}

	/**
	 * Always the inverse of isLastPage, since both read reachedEnd.
	 */
	public boolean hasMore() {
		return !reachedEnd;
	}

	public List getItems() {
		return mData;
	}

	public void clearItems() {
		mData.clear();
	}

	/**
	 * Unlike addItems, this does not notify the view, so notifyDataChanged must follow.
	 */
	@SuppressWarnings("unchecked")
	public void addAll(List<Object> items) {
		mData.addAll(items);
	}

	@SuppressWarnings("unchecked")
	public void setData(List items) {
		// Keeps the given list object itself, so later addItems, insertItems and clearItems also
		// change the caller's list.
		mData = items;
		notifyDataSetChanged();
	}

	public void notifyDataChanged() {
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void addItems(List items) {
		mData.addAll(items);
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void insertItems(int position, List items) {
		mData.addAll(position, items);
		notifyDataSetChanged();
	}
	
}
