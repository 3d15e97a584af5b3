/*
 * Shows the recommended-article feed with pull-to-refresh and load-more, serving pages from
 * RecommendCache before asking the server. The first load shows the first cached page, or a
 * loading view when the cache is empty, and then requests the recommendation endpoint. A pull-down
 * asks for newer items and inserts them at the top. A pull-up first pages through the cache and
 * reaches the server only after the cache runs out. Replies update initTime, requestTime and
 * offset and are written back to the cache, and a Reset flag replaces both list and cache.
 * Deletions are mirrored into the cache, with a correction for the promo row that exists only in
 * the adapter.
 */
package com.braretix.headline.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvazo.pulltorefresh.HeaderRecyclerView;
import com.syvazo.pulltorefresh.PullToRefreshLayout;
import com.obdeno.common.prefs.LogUtil;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpRequestTask;
import com.obdeno.common.util.ReflectionJson;
import com.obdeno.common.widget.LoadingLayout;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.R;
import com.braretix.headline.adapter.ArticleListAdapter;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.service.FeedbackDialogHelper;
import com.braretix.headline.base.BaseAppComponent;
import com.braretix.headline.model.RecommendRefreshEvent;
import com.braretix.headline.model.ValueBean;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 推荐文章列表, 带本地缓存
 */
public class RecommendListFragment extends BaseAppComponent {

    protected ArticleListAdapter adapter;
    private String argKey;
    /**
     * Server paging position, sent as "offset". It advances by pageSize after each successful
     * reply and is restored from the cache's saved offset when the first page comes from the
     * cache.
     */
    private int offset;
    private int pageSize = 10;
    private PullToRefreshLayout refreshLayout;
    private HeaderRecyclerView recyclerView;
    /**
     * Session start in server seconds, sent as "init_time" and compared with the clock in
     * isRecommendExpired.
     */
    private long initTime;
    /**
     * Sent as "request_time". It starts equal to initTime and later takes the server's
     * RequestTime.
     */
    private long requestTime;
    /**
     * Adapter position of the refresh-prompt row added after a pull-down. The cache never holds
     * this row, so adapter positions after it are one larger than the matching cache indexes.
     */
    private int promoIndex = -1;//促销条目的index
    /**
     * Cache index of the next cached page to show, kept apart from offset, which tracks the
     * server.
     */
    private int cacheOffset;//缓存offset
    private Map<String, String> requestParams;
    private String url;
    private LoadingLayout loadingLayout;
    private ViewGroup emptyViewLayout;

    @Override
    protected void onFinishInit() {
        super.onFinishInit();
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        final Bundle bundle = getArguments();
        if (bundle != null) {
            argKey = bundle.getString("key");
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.basePullSL);
        recyclerView = (HeaderRecyclerView) rootView.findViewById(R.id.basePullRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout.setPullUpEnable(true);
        refreshLayout.setPullDownEnable(true);
        refreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadData(false, true);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadData(false, false);
            }
        });
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_frame);
        // A retry after a failure starts a new session: parameters and counters are reset, then
        // the first-load path runs again.
        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetRequestParams();
                loadData(true, true);
            }
        });
        emptyViewLayout = (ViewGroup) rootView.findViewById(R.id.empty_view_layout);
        requestParams = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/getRecommList");
        resetRequestParams();
        url = requestParams.get("url");
        adapter = new ArticleListAdapter(url, requestParams, 20);
        // Performs the same steps as onEvent(RecommendRefreshEvent).
        adapter.setHeaderClickListener(new ArticleListAdapter.HeaderClickListener() {
            @Override
            public void onHeaderClick() {
                recyclerView.notifyItemsInserted(0);
                refreshLayout.autoRefresh();
            }
        });
        adapter.setEditable(true);
        adapter.setFeedbackListener(new FeedbackDialogHelper.FeedbackListener() {
            @Override
            public void onFeedbackSubmitted(String articleId, int position) {
                adapter.getItems().remove(position);
                adapter.notifyItemRemoved(position);
                // Turns the adapter position into a cache index. Example with promoIndex 3:
                // removing position 5 removes cache index 4; removing position 1 removes cache
                // index 1 and moves promoIndex to 2.
                if (promoIndex > 0 && position > promoIndex) {//在促销条目后面的话
                    --position;//缓存中没有促销条目, index-1
                } else if (promoIndex > 0) {//当小于promoIndex时
                    --promoIndex;
                }
                RecommendCache.getInstance().removeCachedArticle(position);
            }
        });
        recyclerView.setAdapter(adapter);
        loadData(true, true);
    }

    /**
     * Server time is local seconds minus the stored server difference. Example: with initTime 1000
     * and a server time of 4600 the gap is 3600, exactly cacheExpireSeconds, so the session counts
     * as expired.
     */
    private boolean isRecommendExpired() {
        final long serverTime = System.currentTimeMillis() / 1000 - HeadLineApp.appPrefs.getServiceTimeDiff();//与服务器的时间误差
        return serverTime - initTime >= cacheExpireSeconds;//超过秒数
    }

    /**
     * One hour, in seconds.
     */
    private final long cacheExpireSeconds = 1 * 60 * 60;//过期时间

    /**
     * Starts a session. initTime is the stored init time, or the current server-adjusted time when
     * none is stored (0 after clearCache), and both time parameters get it. Paging counters and
     * promoIndex return to their start values.
     */
    private void resetRequestParams() {
        LogUtil.log("indexRecommend resetParamsInit");
        requestParams.put("suggest", "0");//默认不是推荐
        //没有数据,初始时间从哪里拿
        long aInitTime = RecommendCache.getInstance().getInitTime();
        if (aInitTime <= 0) {
            aInitTime = System.currentTimeMillis() / 1000 - HeadLineApp.appPrefs.getServiceTimeDiff();
        }
        initTime = aInitTime;
        final String timeString = String.valueOf(aInitTime);
        requestTime = initTime;
        offset = 0;
        cacheOffset = 0;
        promoIndex = -1; //重新初始化,推广条目的index置为-1
        requestParams.put("init_time", timeString);
        requestParams.put("request_time", timeString);
        requestParams.put("offset", String.valueOf(offset));
        requestParams.put("limit", String.valueOf(pageSize));
    }

    private void loadData(boolean init, final boolean isRefresh) {
        if (init) {
            //去读本地数据
            List<ArticleItemData> cacheList = RecommendCache.getInstance().getCachedArticles(cacheOffset, pageSize);
            LogUtil.log("indexRecommend getCacheList = " + cacheList);
            if (cacheList != null && cacheList.size() > 0) {//不为空
                LogUtil.log("indexRecommend getCacheList = " + cacheList.size());
                cacheOffset = cacheOffset + pageSize;
                // Resumes the server offset from the value saved with the last cached batch, so
                // the request continues after what the cache holds.
                offset = RecommendCache.getInstance().getOffset();//本地读的数量
                requestParams.put("suggest", "1");
                requestParams.put("offset", String.valueOf(offset));
                adapter.addItems(cacheList);
            } else {//没有缓存,就请求网络
                requestParams.put("suggest", "0");
                // Pulling stays disabled until a reply comes; onComplete enables it again on
                // success, or on failure when the list is not empty.
                loadingLayout.showLoading();
                refreshLayout.setPullDownEnable(false);
                refreshLayout.setPullUpEnable(false);
            }
        } else {//不是第一次进来
            loadingLayout.reset();
            // An expired session clears the cache and resets paging, so the request goes out from
            // offset 0 with suggest 0 whatever the pull direction.
            if (isRecommendExpired()) {
                LogUtil.log("indexRecommend resetInit");
                RecommendCache.getInstance().clearCache();
                resetRequestParams();
            } else {
                if (!isRefresh) {
                    //加载更多时, 本地有的话, 优先加载本地
                    List<ArticleItemData> futureList = RecommendCache.getInstance().getCachedArticles(cacheOffset, pageSize);
                    // A cached page is shown with no network call and the pull finishes at once;
                    // load-more reaches the server only after the cache runs out.
                    if (futureList != null && futureList.size() > 0) {
                        cacheOffset = cacheOffset + pageSize;
                        int oldSize = adapter.getItems().size();
                        adapter.addItems(futureList);
                        recyclerView.notifyItemsInserted(oldSize);//添加缓存刷新adapter
                        refreshLayout.finishPull(0, null);
                        return;
                    }
                }
                if (isRefresh) {
                    requestParams.put("suggest", "1");
                } else {
                    requestParams.put("suggest", "0");
                }
                requestParams.put("offset", String.valueOf(offset));
                requestParams.put("init_time", String.valueOf(initTime));
                requestParams.put("request_time", String.valueOf(requestTime));
            }
        }
        //开始请求网络
        TaskManager.execute(null, this, new HttpRequestTask().setRequestListener(new HttpRequestTask.RequestListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onComplete(HttpJSONData httpJSONData) {
                loadingLayout.reset();
                // Only status 200 counts as success; every other status takes the failure branch.
                if (httpJSONData.getStatus() == 200) {//请求成功
                    refreshLayout.setPullDownEnable(true);
                    refreshLayout.setPullUpEnable(true);
                    final JSONObject resultObj = httpJSONData.getResult();
                    final int mReset = resultObj.optInt("Reset");
                    // optInt turns a missing InitTime or RequestTime into 0, and that 0 is saved
                    // as the init time.
                    initTime = resultObj.optInt("InitTime");//设置InitTime
                    RecommendCache.getInstance().saveInitTime(initTime);
                    requestTime = resultObj.optInt("RequestTime");//用最新更新
                    final JSONArray articleList = resultObj.optJSONArray("List");
                    if (articleList != null) {
                        final ArrayList<ArticleItemData> articles = (ArrayList<ArticleItemData>) ReflectionJson.fromJsonList(articleList.toString(), ArticleItemData.class);
                        final int mArticleSize = articles.size();
                        // clearCache also resets the stored init time to 0, so it is saved again
                        // right after. The batch then becomes the whole list and the whole cache,
                        // with offset and cacheOffset both at pageSize.
                        if (mReset == 1) {
                            //1.清空本地数据
                            RecommendCache.getInstance().clearCache();
                            //记录InitTime
                            RecommendCache.getInstance().saveInitTime(initTime);
                            //2.清空adapter
                            offset = 0;
                            adapter.clearItems();
                            adapter.addItems(articles);
                            offset = offset + pageSize;
                            // The shown page is the whole cache now, so load-more reads after it.
                            cacheOffset = pageSize;
                            RecommendCache.getInstance().addArticles(articles, true, offset);
                            promoIndex = -1;
                        } else {
                            // Both counters move by pageSize per reply, not by the number of items
                            // received.
                            offset = offset + pageSize;
                            cacheOffset = cacheOffset + pageSize;
                            if (isRefresh) {
                                // New items go to the front of the cache, matching their place at
                                // the top of the list.
                                RecommendCache.getInstance().addArticles(articles, true, offset);
                                if (mArticleSize > 0) {
                                    //删除历史推广条目
                                    if (promoIndex >= 0 && promoIndex < adapter.getItems().size()) {
                                        adapter.getItems().remove(promoIndex);
                                    }
                                    //推广条目
                                    if (!hasPromoItem()) {
                                        ArticleItemData promo = new ArticleItemData();
                                        promo.setCoverType(4);
                                        //推广条目放在新数据的末尾
                                        articles.add(promo);
                                        promoIndex = articles.size() - 1;
                                    }
                                    //新数据插入最顶部
                                    adapter.insertItems(0, articles);
                                }
                            } else {
                                //加载更多, 添加至list末尾
                                RecommendCache.getInstance().addArticles(articles, false, offset);
                                // oldSize is read before adding so the insert notice starts at the
                                // first new row; with 20 rows and 10 new ones it notifies from 20.
                                int oldSize = adapter.getItems().size();
                                //要先添加完, 才能通知
                                adapter.addItems(articles);
                                //末尾添加后刷新adapter
                                recyclerView.notifyItemsInserted(oldSize);
                            }
                        }
                        // The message shown when the pull finishes reports how many items arrived.
                        if (mArticleSize == 0) {
                            refreshLayout.finishPull(0, "暂无更新，休息一会儿");
                        } else {
                            refreshLayout.finishPull(0, "又为您推荐了" + mArticleSize + "篇新内容哦");
                        }
                    }
                    // This check runs even when the reply has no List field.
                    if (adapter.getItems().size() == 0) {
                        // 没有articles, 是空了
                        ToastUtil.showToast("空数据了");
                    }
                } else {
                    // 加载失败
                    if (adapter.getItems().size() == 0) {
                        loadingLayout.showErrorWithCode(httpJSONData.getResult().optString("ErrorMsg"), httpJSONData.getStatus());
                    } else {
                        refreshLayout.setPullDownEnable(true);
                        refreshLayout.setPullUpEnable(true);
                        ToastUtil.showToast(httpJSONData.getResult().optString("ErrorMsg"));
                    }
                    refreshLayout.finishPull(1, null);
                }
            }

            @Override
            public void onCancelled(HttpJSONData httpJSONData) {
            }
        }), url, requestParams);
    }

    /** Whether the list already holds the "click to refresh" row (cover type 4). */
    private boolean hasPromoItem() {
        for (Object item : adapter.getItems()) {
            // Every adapter item is cast to ArticleItemData, so the list must hold only that type.
            if (((ArticleItemData) item).getCoverType() == 4) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_commend, parent, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check prevents a second registration when onStart runs again; with
        // onStop unregistering, events arrive only between the two.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    //events

    public void onEvent(ValueBean mValueBean) {
        // Finds the first row whose article id equals the event value; an id that is not in the
        // list is ignored. The same conversion from adapter position to cache index as in the
        // feedback listener follows.
        int index = -1;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            ArticleItemData tmp = (ArticleItemData) adapter.getItems().get(i);
            if (mValueBean.getValue().equals(tmp.getArticleId())) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        adapter.getItems().remove(index);
        // Unlike the feedback path, the whole list is refreshed here, not just the one removed
        // row.
        adapter.notifyDataChanged();
        if (promoIndex > 0 && index > promoIndex) {//在促销条目后面的话
            --index;//缓存中没有促销条目, index-1
        } else if (promoIndex > 0) {//当小于promoIndex时
            --promoIndex;
        }
        RecommendCache.getInstance().removeCachedArticle(index);
    }

    public void onEvent(RecommendRefreshEvent event) {
        recyclerView.notifyItemsInserted(0);
        refreshLayout.autoRefresh();
    }
}
