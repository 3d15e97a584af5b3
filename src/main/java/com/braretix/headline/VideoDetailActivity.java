/*
 * Shows a video article: it plays the clip from the launch extras, fetches the article's details,
 * renders the HTML body in a WebView, and fills in the tags, likes, favorite state, comment badge,
 * hot comments and related videos. After the views are injected, initToolbar sets up the player
 * and listeners, starts playback and requests the article. A 200 response parses into articleData
 * and loads the HTML. When the page finishes, cached images are swapped into the page and
 * refreshViews binds the rest. articleData is the shared state almost every binder reads, so most
 * of them must run only after a successful load. EventBus events and a connectivity receiver
 * update counts and pause playback on mobile data.
 */
package com.braretix.headline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.media.VideoPlayer;
import com.obdeno.common.prefs.LogUtil;
import com.obdeno.common.proxy.ProxyCacheUtil;
import com.obdeno.common.util.NetworkUtil;
import com.obdeno.common.util.ReflectionJson;
import com.obdeno.common.widget.FlowLayout;
import com.obdeno.common.widget.LoadingLayout;
import com.obdeno.common.adapter.BaseListAdapter;
import com.braretix.headline.callback.CommentListener;
import com.braretix.headline.callback.ItemActionListener;
import com.braretix.headline.data.ArticleDetailData;
import com.braretix.headline.data.ArticleStateCache;
import com.braretix.headline.data.CateData;
import com.braretix.headline.data.CommentData;
import com.braretix.headline.service.ArticleActions;
import com.braretix.headline.service.CommentService;
import com.braretix.headline.image.request.callback.ImageCallback;
import com.braretix.headline.image.util.ImageCacheUtils;
import com.braretix.headline.model.ItemBean;
import com.braretix.headline.model.NameBean;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.ArticleReporter;
import com.braretix.headline.utils.DoubleClickUtils;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UrlUtil;
import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.utils.share.ShareUtil;
import com.braretix.headline.utils.share.SharePlatform;
import com.braretix.headline.view.DialogUtils;
import com.braretix.headline.view.search.SearchResultActivity;
import com.braretix.headline.widget.ArticleDetailHotCommentLayout;
import com.braretix.headline.widget.ArticleMoreDialog;
import com.braretix.headline.widget.BadgeView;
import com.braretix.headline.widget.CommentInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

@EActivity(R.layout.activity_video_detail)
public class VideoDetailActivity extends BaseActivity {
    @ViewById
    ImageView commentIcon;
    @ViewById
    ImageView shareIcon;
    @ViewById
    ImageView favoriteIcon;
    @ViewById
    ImageView backIcon;
    @ViewById
    ImageView moreIcon;
    @ViewById
    CommentInputLayout commentInputLayout;
    @ViewById
    LinearLayout actionLayout;
    @ViewById
    ImageView hotIcon;
    @ViewById
    RelativeLayout bottomBar;
    @ViewById
    LinearLayout contentLayout;
    @ViewById
    LinearLayout videoContainer;
    @ViewById
    BadgeView commentBadge;

    /**
     * Created in initListeners; sends like and favorite requests, whose outcomes come back through
     * favoriteListener.
     */
    private ArticleActions favoritePresenter;
    private ItemActionListener favoriteListener;
    /**
     * Null until the first article response parses, and replaced on each reload; the bind and
     * update methods call getInfo() on it without a null check.
     */
    private ArticleDetailData articleData;

    /**
     * Paired with commentPresenter below: posted comments are reported back here so the badge
     * count can be raised locally.
     */
    private CommentListener commentListener;
    private CommentService commentPresenter;

    private int screenWidth; //屏幕宽度

    private int fullscreenHeight; //全屏之前webView的高度

    private View startView; //播放
    private View retryView; //重试
    private View replayView; //重播
    private SimpleDraweeView coverImage; //封面大图
    private SimpleDraweeView reloadBg; //加载前背景

    private ShareUtil shareUtil;

    /**
     * Written from the saved-state bundle in initToolbar and in onPause; onResume restarts
     * playback only when it is true.
     */
    private boolean lastPlayState; //mPlayer开始状态

    /**
     * Updated in onPause only while the player is not released and reports that it can seek;
     * otherwise the previous value is kept.
     */
    private int seekPosition;//用户暂停视频时的位置

    //监听网络变化
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on a live mobile connection: it returns when offline, on Wi-Fi, or before
            // initToolbar has assigned videoPlayer.
            if (!NetworkUtil.isConnected(context) || NetworkUtil.isWifi(context) || videoPlayer == null) {
                return;
            }

            // While playing, the data usage warning is raised and the player pauses until Play is
            // tapped. A video that is already fully cached plays on, because showNetWarning then
            // returns false.
            if (videoPlayer.isPlaying()) {
                //点击"播放", 播放视频
                View.OnClickListener onPlay = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoPlayer.play();
                    }
                };

                //点击"取消", 显示封面与播放按钮
                View.OnClickListener onCancel = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel shows the cover again only when the player never got prepared, so
                        // a prepared clip keeps its current frame.
                        if (!videoPlayer.isPrepared()) {
                            videoPlayer.setCoverVisibility(View.VISIBLE);
                        }
                    }
                };

                if (showNetWarning(context, onPlay, onCancel)) {
                    videoPlayer.pause();
                }
            } else {
                // If nothing is playing when the phone switches to mobile data, the player's
                // resume() runs and no warning is shown.
                videoPlayer.resume();
            }
        }
    };

    /**
     * Shows the loading state, then requests the article by articleId. The outcome goes to the
     * loading layout or, on success, to initViewData. It is called at start-up, when the failure
     * view is tapped, and from onNewIntent.
     */
    private void loadArticle() {
        loadingLayout.showLoading();
        // The base parameter map also carries the request address under "url", which is passed to
        // fetchData on its own.
        HashMap<String, String> map = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/getArticleInfo");
        map.put("articleid", articleId);

        fetchData(map.get("url"), map, new ResponseCallback() {

            @Override
            public void onResult(JSONObject data, int code) {
                // Only 200 counts as success. Another code below 300, such as 204, shows the
                // "content missing" image with the server's ErrorMsg. Anything from 300 up shows
                // the error view with the code.
                if (code == 200) {
                    loadingLayout.reset();

                    // A parse that yields null is reported as a JSON error, even though the HTTP
                    // code was 200.
                    articleData = ReflectionJson.fromJson(data.toString(), ArticleDetailData.class);
                    if (articleData != null) {
                        initViewData();
                    } else {
                        loadingLayout.showErrorWithCode("json解析失败", code);
                    }

                } else if (code < 300) {
                    loadingLayout.showFailure(R.mipmap.neirongbucunzai, data.optString("ErrorMsg"));
                    // Clearing the listener turns off the tap-to-retry that initViews set, because
                    // a missing article would fail the same way again.
                    loadingLayout.getFailedView().setOnClickListener(null);

                } else {
                    loadingLayout.showErrorWithCode(data.optString("ErrorMsg"), code);
                }
            }

            @Override
            public void onError(JSONObject object, int code) {
                loadingLayout.showErrorWithCode(object.optString("ErrorMsg"), code);
            }
        });
    }

    private void initViewData() {
        // When the activity was opened without a video URL, or onNewIntent cleared it, the
        // article's own URL is used and playback starts now. A URL that is already set is left
        // alone, so the clip already running keeps playing.
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = articleData.getInfo().getVideoUrl();
            playVideo(VideoDetailActivity.this);
        }
        LogUtil.log("video initViewData");

        videoContainer.setVisibility(View.VISIBLE);
        // The title is bound at once, while tags, counts and comments wait for refreshViews after
        // the HTML page finishes.
        scrollView.setVisibility(View.VISIBLE);
        bindTitle();
        showContent();
    }


    @AfterViews
    protected void initToolbar() {
        super.onBindListeners();
        webView.getSettings().setJavaScriptEnabled(true);//支持js
        webView.getSettings().setAppCacheEnabled(false);
        // Exposes this activity to page script under the name "obdeno". Only @JavascriptInterface
        // methods such as openImage can be called from script.
        webView.addJavascriptInterface(this, "obdeno");

        webView.setWebViewClient(new ArticleWebViewClient());

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // videoPlayer is not injected. It is looked up here, and each overlay layout is set before
        // the child views are searched inside it below.
        videoPlayer = (VideoPlayer) findViewById(R.id.videoplayer_layout);
        videoPlayer.setPreloadLayout(R.layout.video_preload_view);
        videoPlayer.setBufferLayout(R.layout.video_buffer_view);
        videoPlayer.setErrorLayout(R.layout.video_error_view);
        videoPlayer.setCoverLayout(R.layout.video_cover_view);
        videoPlayer.setNetWarningLayout(R.layout.video_net_warning_view);
        videoPlayer.setReplayLayout(R.layout.video_replay_view);

        // The cover and the pre-load background both come from the player's overlay layouts, and
        // both are hidden when no cover URL was passed in.
        coverImage = (SimpleDraweeView) videoPlayer.findViewById(R.id.cover_img);
        if (TextUtils.isEmpty(coverUrl)) {
            coverImage.setVisibility(View.GONE);
        } else {
            coverImage.setVisibility(View.VISIBLE);
            coverImage.setImageURI(coverUrl);
        }

        startView = videoPlayer.findViewById(R.id.video_start);
        retryView = videoPlayer.findViewById(R.id.video_retry);
        replayView = videoPlayer.findViewById(R.id.video_replay);

        reloadBg = (SimpleDraweeView) videoPlayer.findViewById(R.id.reload_bg);
        if (TextUtils.isEmpty(coverUrl)) {
            reloadBg.setVisibility(View.GONE);
        } else {
            reloadBg.setVisibility(View.VISIBLE);
            reloadBg.setImageURI(coverUrl);
        }

        // If the saved bundle says the clip was playing and a URL is known, the URI is set again
        // right away. The bundle is then cleared.
        Bundle bundle = getSavedState();
        if (bundle != null) {
            lastPlayState = bundle.getBoolean("mLastPlayState");
            if (lastPlayState && videoUrl != null) {
                videoPlayer.setVideoURI(Uri.parse(videoUrl));
            }
            clearSavedState();
        }

        // initListeners must run before anything can post a comment, because the comment input
        // callback and onActivityResult both use commentPresenter, which it creates.
        initViews();
        initListeners();
        initCommentInput();
        // Playback starts from the extra URL before the article request. If that URL is null the
        // player gets a null URI here, and initViewData supplies the real one later.
        playVideo(VideoDetailActivity.this);
        loadArticle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (shareUtil != null) {
            shareUtil.handleActivityResult(requestCode, resultCode, data);
        }

        String result = CommentInputActivity.getResultText(data, requestCode, resultCode);
        if (!TextUtils.isEmpty(result)) {
            commentPresenter.postComment(articleId, AppEnums.TagType.ARTICLE.value, result, true);
        }
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, Back only leaves fullscreen; a second press closes the activity.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.setFullScreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dispatches taps by view id. Each action except back is skipped when DoubleClickUtils reports
     * a repeated tap, so a fast double tap sends one request.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.like_l:
                if (!DoubleClickUtils.isDoubleClick()) {
                    likeArticle();
                }
                break;

            case R.id.back_img:
                if (videoPlayer != null && videoPlayer.isFullScreen()) {
                    videoPlayer.setFullScreen(false);
                } else {
                    finish();
                }
                break;

            case R.id.comment_input_img:
                if (!DoubleClickUtils.isDoubleClick()) {
                    commentInputLayout.showInput();
                }
                break;

            case R.id.comment_tv:
                if (!DoubleClickUtils.isDoubleClick()) {
                    CommentListActivity.start(this, articleId, AppEnums.TagType.ARTICLE.value);
                }
                break;
            case R.id.collect_tv:
                if (!DoubleClickUtils.isDoubleClick()) {
                    toggleFavorite();
                }
                break;
            case R.id.share_tv:
                if (!DoubleClickUtils.isDoubleClick()) {
                    share();
                }
                break;
            case R.id.more_tv:

                if (!DoubleClickUtils.isDoubleClick()) {
                    DialogUtils.createMoreDialog(this, articleId, new ArticleMoreDialog.FontSizeListener() {
                        @Override
                        public void onFontSizeSelected(AppEnums.FontSize fontSize) {
                            // A new font size is pushed into the page and the positions held in
                            // ArticleStateCache are cleared.
                            applyFontSize(fontSize);
                            ArticleStateCache.getInstance().clearPositions();
                        }
                    }).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter networkFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, networkFilter);

        hideActionBar();
    }

    /**
     * Empty hook, called for every position update the player reports through the listener set in
     * initViews.
     */
    protected void onPlayPositionChanged(int position) {
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);

        LogUtil.log("xxx video  onDestory");
        videoPlayer.release();

        commentInputLayout.unbind();
        commentPresenter = null;
        favoritePresenter = null;
        favoriteListener = null;
        articleData = null;
        commentListener = null;
        scrollView = null;
        commentInputLayout = null;
        hotCommentLayout = null;
        relatedLayout = null;

        if (shareUtil != null) {
            shareUtil.release();
        }

        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        // Undoes the register call made in onStart.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * @param event 帖子评价后,帖子详情页,评论总数+1
     */
    public void onEvent(NameBean event) {
        if (!articleId.equals(event.getName()) || articleData == null || articleData.getInfo() == null) {
            return;
        }
        articleData.getInfo().setCommentCount(articleData.getInfo().getCommentCount() + 1);
        updateCommentCount();
    }

    public void onEvent(final ItemBean itemEvent) {
        // Matches a hot comment of this article. The event's url field holds the comment id that
        // is compared, and its type field becomes that comment's new like count; a comment not in
        // the hot list is ignored.
        if (!articleId.equals(itemEvent.getName()) || articleData == null || articleData.getInfo() == null) {
            return;
        }

        boolean commentExsist = false;
        int position = 0;
        // A linear scan stops at the first matching id. The position found is the index the
        // hot-comment layout redraws.
        for (; position < articleData.getHotComment().size(); position++) {
            CommentData comment = articleData.getHotComment().get(position);
            if (comment.getCommentId().equals(itemEvent.getUrl())) {
                comment.setLikeCount(itemEvent.getType());
                commentExsist = true;
                break;
            }
        }
        if (commentExsist) {
            // Only the changed row is redrawn, using its index in the hot-comment list.
            hotCommentLayout.updateCommentAt(articleData.getHotComment(), position);
        }
    }

    private void bindRelatedVideos() {
        relatedLayout.setArticles(articleData.getRelatedList(), "相关视频", true);
    }

    private void bindHotComments() {
        hotCommentLayout.setComments(articleData.getHotComment(), articleId, AppEnums.TagType.ARTICLE.value);
    }

    /**
     * Wires the retry tap, the player callbacks, and the start, retry and replay buttons. It needs
     * startView, retryView and replayView, which initToolbar finds just before calling it.
     */
    protected void initViews() {
        loadingLayout.getFailedView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadArticle();
            }
        });

        videoPlayer.setOnPlayPositionChangedListener(new VideoPlayer.OnPlayPositionChangedListener() {
            @Override
            public void onPositionChanged(VideoPlayer videoPlayer, int position) {
                onPlayPositionChanged(position);
            }
        });

        videoPlayer.setOnFullScreenChangedListener(new VideoPlayer.OnFullScreenChangedListener() {
            @Override
            public void onFullScreenChanged(VideoPlayer videoPlayer, boolean fullScreen) {
                LogUtil.log("fullscreen = " + fullScreen);
                // On the first switch to fullscreen the WebView's measured height is recorded and
                // fixed as its layout height. Later switches reuse it, since fullscreenHeight is
                // then non-zero. The WebView becomes INVISIBLE, not GONE, so it keeps its space
                // while the video container is hidden.
                if (fullScreen) {
                    if (fullscreenHeight == 0) {
                        fullscreenHeight = webView.getMeasuredHeight();
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fullscreenHeight);
                        webView.setLayoutParams(layoutParams);
                        LogUtil.log("newsdemo  onPageFinished height= " + fullscreenHeight);
                    }
                    videoContainer.setVisibility(View.GONE);
                    webView.setVisibility(View.INVISIBLE);
                } else {
                    webView.setVisibility(View.VISIBLE);
                    videoContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returns false, the MediaPlayer.OnErrorListener value that means the error was
                // not handled here.
                return false;
            }
        });

        startView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(VideoDetailActivity.this);
            }
        });

        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry and replay both reset the player first, then run the same start path as
                // the first playback, including the mobile-data warning.
                videoPlayer.reset();
                playVideo(v.getContext());
            }
        });

        replayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.reset();
                playVideo(v.getContext());
            }
        });
    }

    private void bindTitle() {
        titleView.setText(articleData.getInfo().getTitle());
    }

    private void bindTags() {
        // A null or empty tag list hides the tag row. Otherwise a new adapter is built from the
        // list on each call.
        if (articleData.getViewTag() == null || articleData.getViewTag().size() <= 0) {
            tagLayout.setVisibility(View.GONE);
            return;
        }

        tagLayout.setVisibility(View.VISIBLE);
        tagLayout.setAdapter(createTagAdapter(articleData.getViewTag()));
    }

    /**
     * 加载内容完毕后,刷新页面
     */
    private void refreshViews() {
        // Runs from onPageFinished, so the tags and counts appear after the HTML. The
        // scroll-to-top comes last, once every section has its content.
        bindTags();
        updateLikeCount();
        bindHotComments();
        bindRelatedVideos();
        updateFavoriteIcon();
        contentLayout.setVisibility(View.VISIBLE);
        updateCommentCount();
        scrollView.scrollTo(0, 0);
    }

    private void updateCommentCount() {
        // The badge shows only for a count above zero; zero or a negative count hides it.
        if (articleData.getInfo().getCommentCount() > 0) {
            commentBadge.setVisibility(View.VISIBLE);
            commentBadge.setBadgeCount(articleData.getInfo().getCommentCount());
        } else {
            commentBadge.setVisibility(View.GONE);
        }
    }

    private void updateFavoriteIcon() {
        // Only the value 1 counts as favorited; any other value shows the plain icon.
        if (articleData.getInfo().getIsSetArticleFavorite() == 1) {
            favoriteIcon.setImageResource(R.mipmap.tuwenxiangqing_shoucang_jihuo);

        } else {
            favoriteIcon.setImageResource(R.mipmap.tuwenxiangqing_shoucang);
        }
    }

    private void updateLikeCount() {
        updateLikeView(articleData.getInfo().getLikeCount());
    }

    /**
     * Shows the like count, or "赞" when it is zero. If the server reports 0 but ArticleStateCache
     * marks the article as liked, the count is forced to 1: liked with 0 from the server shows "1"
     * in red, and not liked with 0 shows "赞" in black.
     */
    private void updateLikeView(int likeCount) {
        if (likeCount > 0) {
            likeCountView.setText(String.valueOf(likeCount));
        } else {
            if (ArticleStateCache.getInstance().isArticleLiked(articleId)) {
                articleData.getInfo().setLikeCount(1);
                likeCountView.setText(String.valueOf(articleData.getInfo().getLikeCount()));
            } else {
                likeCountView.setText("赞");
            }
        }

        // Icon and text color follow the local liked flag, not the count, so a positive count that
        // this user has not liked stays black.
        if (ArticleStateCache.getInstance().isArticleLiked(articleId)) {
            likeIcon.setImageResource(R.mipmap.zan_jihuo);
            likeCountView.setTextColor(getResources().getColor(R.color.common_red));
        } else {
            likeIcon.setImageResource(R.mipmap.zan);
            likeCountView.setTextColor(getResources().getColor(R.color.common_black));
        }
    }

    /**
     * Builds the two listener and presenter pairs. Each presenter gets its listener at
     * construction, so the listeners are created first.
     */
    private void initListeners() {
        // This listener takes ArticleActions' callbacks. An added favorite marks the article, a
        // removed one clears the mark, and a like adds one to the count.
        favoriteListener = new ItemActionListener() {
            @Override
            public void onFavoriteStateLoaded(int articleFavorite, int tagFavorite) {

            }

            @Override
            public void onFavoriteAdded(AppEnums.TagType tag, JSONObject item) {
                switch (tag) {
                    case ARTICLE:
                        articleData.getInfo().setIsSetArticleFavorite(1);
                        updateFavoriteIcon();
                        break;
                }
            }

            @Override
            public void onFavoriteRemoved(AppEnums.TagType tag, JSONObject item) {
                switch (tag) {
                    case ARTICLE:
                        articleData.getInfo().setIsSetArticleFavorite(0);
                        updateFavoriteIcon();
                        break;
                }
            }

            @Override
            public void onArticleLiked() {
                articleData.getInfo().setLikeCount(articleData.getInfo().getLikeCount() + 1);
                updateLikeView(articleData.getInfo().getLikeCount());
            }
        };
        favoritePresenter = new ArticleActions(this, favoriteListener);

        commentListener = new CommentListener() {
            // A successful post raises the local comment count by one and refreshes the badge,
            // without reloading the article.
            @Override
            public void onCommentLoaded(CommentData data) {
                ToastUtil.showToast("评论成功");
                articleData.getInfo().setCommentCount(articleData.getInfo().getCommentCount() + 1);
                updateCommentCount();
            }

            @Override
            public void onCommentLiked(String commentId) {

            }
        };
        commentPresenter = new CommentService(this, commentListener);
    }

    private void initCommentInput() {
        // bind(bottomBar, false) ties the input layout to the bottom bar. unbind() in onDestroy
        // undoes it.
        commentInputLayout.setBaseCommentInfo(getString(R.string.comment_default_hint));

        commentInputLayout.setListener(new CommentInputLayout.OnCommentInputListener() {
            @Override
            public void onInputHidden() {
            }

            @Override
            public void onCommentSubmit(String content) {
                commentPresenter.postComment(articleId, AppEnums.TagType.ARTICLE.value, content, true); //评论帖子
            }

            @Override
            public void onInputShown() {
            }
        });
        commentInputLayout.bind(bottomBar, false);
    }

    /**
     * Does nothing until the article has loaded, because the share content comes from articleData.
     * The helper is created once and kept so onActivityResult can forward results to it and
     * onDestroy can release it.
     */
    private void share() {
        if (articleData == null) {
            return;
        }
        if (shareUtil == null) {
            shareUtil = new ShareUtil(VideoDetailActivity.this);
        }
        shareUtil.setShareItem(articleData.getShare());
        shareUtil.share(SharePlatform.ALL);
    }

    /**
     * The change in the like count arrives later through favoriteListener.onArticleLiked, not
     * here.
     */
    private void likeArticle() {
        favoritePresenter.likeArticle(articleId, true);
    }

    /**
     * Users who are not logged in are sent to the SMS login screen. Otherwise the request flips
     * the current favorite flag, and the icon changes only when the presenter reports back.
     */
    private void toggleFavorite() {
        if (articleData == null) {
            return;
        }
        if (UserPrefs.isLoggedIn()) {
            if (articleData.getInfo().getIsSetArticleFavorite() == 1) {
                favoritePresenter.removeFavorite(articleId, AppEnums.TagType.ARTICLE, true);
            } else {
                favoritePresenter.addFavorite(articleId, AppEnums.TagType.ARTICLE, true);
            }
        } else {
            SmsLoginActivity.launch(this);
        }
    }

    private void showContent() {
        // The reporter is prepared with the article before its HTML is handed to the WebView.
        ArticleReporter.prepare(articleData);
        Log.i("newsdemo", "newbody = " + articleData.getInfo().getContent());
        loadHtml(articleData.getInfo().getContent());
    }


    /**
     * Finishes page setup after the HTML loads and sends every link tap to the app's own URL
     * handling instead of letting the WebView navigate.
     */
    private class ArticleWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The font size saved in the app's preferences is mapped through FontSize.lookup and
            // applied on every page load, because the page starts at its default size.
            applyFontSize(AppEnums.FontSize.lookup.get(HeadLineApp.appPrefs.getFontSize()));

            // Each image is matched by its index in articleData's image list. A file already in
            // the image cache is placed in the page now, and any other image is fetched first.
            if (articleData.getImgList() != null && articleData.getImgList().size() > 0) {
                for (int i = 0; i < articleData.getImgList().size(); i++) {
                    final ArticleDetailData.ArticleImageData articleImageData = articleData.getImgList().get(i);
                    Log.i("newsdemo", "loaded = " + articleImageData.isLoaded() + "---position = " + i);
                    final String imgUrl = articleImageData.getImgUrl();
                    String filePath = ImageCacheUtils.getCachedFilePath(imgUrl, VideoDetailActivity.this);

                    Log.i("newsdemo", "loaded = " + articleImageData.isLoaded() + "---filePath = " + filePath);
                    if (TextUtils.isEmpty(filePath)) {
                        ImageCacheUtils.prefetchImage(imgUrl, new ImageCallback() {
                            @Override
                            public void onSuccess(Uri imageUri) {

                            }

                            @Override
                            public void onComplete(final Uri imageUri, Bitmap bitmap) {
                                LogUtil.log("newDetail onSuccess uri = " + imageUri.toString());
                                // The file is looked up again by the URI the fetch returned. If it
                                // is not on disk yet, one more check runs after 300 ms, and an
                                // image still missing then stays as the page drew it.
                                String filePath = ImageCacheUtils.getCachedFilePath(imageUri.toString(), VideoDetailActivity.this);
                                if (!TextUtils.isEmpty(filePath)) {
                                    resetImageByUrl(imageUri.toString(), filePath);
                                } else {
                                    if (webView != null) {
                                        webView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                String filePath = ImageCacheUtils.getCachedFilePath(imageUri.toString(), VideoDetailActivity.this);
                                                if (!TextUtils.isEmpty(filePath)) {
                                                    resetImageByUrl(imageUri.toString(), filePath);
                                                }
                                            }
                                        }, 300);
                                    }
                                }
                            }
                        });
                    } else {
                        // The loop index is the image's position in the page, which resetimg uses
                        // to find the element.
                        resetImage(i, filePath);
                    }
                }
            }
            // Runs even when there are no images, so the rest of the page is bound on every
            // finished load.
            refreshViews();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.i("newsdemo", "shouldInterceptRequest request = " + request);
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("newsdemo", "shouldOverrideUrlLoading url = " + url);
            WebSchemeRedirect.handleWebClick(VideoDetailActivity.this, Uri.parse(url), null, false, false);
            return true;
        }
    }

    /**
     * Calls the page's resetimg script with the image index and the local file path. Both are
     * placed in single quotes, so a path containing a quote would end the argument early.
     */
    private void resetImage(int position, String filePath) {
        if (webView != null) {
            String loadResetJs = String.format("javascript:resetimg('%s', '%s')", position, filePath);
            Log.i("newDemo", "loadResetJs = " + loadResetJs);
            webView.loadUrl(loadResetJs);
        }
    }


    /**
     * Finds the index of the image whose URL matches the fetched one with a linear search, then
     * calls the same resetimg script as resetImage.
     */
    private void resetImageByUrl(String loadingUrl, String filePath) {
        if (webView != null) {
            int position = 0;

            for (position = 0; position < articleData.getImgList().size(); position++) {
                if (loadingUrl.equals(articleData.getImgList().get(position).getImgUrl())) {
                    break;
                }
            }
            // 未找到时使用第一张图片
            if (position >= articleData.getImgList().size()) {
                position = 0;
            }

            String loadResetJs = String.format("javascript:resetimg('%s', '%s')", position, filePath);
            Log.i("newDemo", "loadResetJs = " + loadResetJs);
            webView.loadUrl(loadResetJs);
        }
    }

    /**
     * Assigned by findViewById in initToolbar rather than injected, so it is null before then,
     * which the network receiver checks.
     */
    VideoPlayer videoPlayer;
    @ViewById
    LinearLayout likeLayout;
    @ViewById
    ImageView likeIcon;
    @ViewById
    TextView likeCountView;
    @ViewById
    NestedScrollView scrollView;
    @ViewById
    LoadingLayout loadingLayout;
    @ViewById
    FlowLayout tagLayout;
    @ViewById
    TextView titleView;
    @ViewById
    ArticleDetailHotCommentLayout hotCommentLayout;
    @ViewById
    ArticleDetailHotCommentLayout relatedLayout;
    @ViewById
    WebView webView;
    /**
     * Launch extras, read under these keys and read again from the new intent in onNewIntent.
     */
    @Extra("mId")
    String articleId;
    @Extra("mUrl")
    String videoUrl;
    @Extra("mCoverUrl")
    String coverUrl;

    /**
     * Starts this screen through the intent builder that AndroidAnnotations generates.
     */
    public static void startVideoDetail(Context context, String mId, String mUrl, String mCoverUrl) {
        VideoDetailActivity_.intentBuilder(context).id(mId).url(mUrl).coverUrl(mCoverUrl).start();
    }

    //移动网络下显示流量提醒
    private boolean showNetWarning(Context context, View.OnClickListener onPlay, View.OnClickListener onCancel) {
        boolean isShowNetWarning = false;

        if (videoUrl != null) {
            if (ProxyCacheUtil.isCached(videoUrl)) {
                Toast.makeText(context, R.string.video_cached_completely, Toast.LENGTH_SHORT).show();
            } else {
                final ViewGroup netWarningView = videoPlayer.getNetWarningView(); //流量提醒对话框
                netWarningView.setVisibility(View.VISIBLE);

                //点击"播放", 播放视频
                TextView playView = (TextView) netWarningView.findViewById(R.id.play_tv);
                playView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        netWarningView.setVisibility(View.GONE);
                        if (onPlay != null) {
                            onPlay.onClick(v);
                        }
                    }
                });

                isShowNetWarning = true;
            }
        }

        return isShowNetWarning;
    }

    /**
     * A null URL clears the player. Otherwise the cover is hidden and the URI set at once, unless
     * the phone is on mobile data with an uncached video, in which case the warning is shown and
     * playback waits for Play.
     */
    private void playVideo(final Context context) {
        if (videoUrl == null) {
            videoPlayer.setVideoURI(null);
        } else {
            //点击"播放", 播放视频
            View.OnClickListener onPlay = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoPlayer.setCoverVisibility(View.GONE);
                    videoPlayer.setVideoURI(Uri.parse(videoUrl));
                }
            };

            // The empty branch is intended: once the warning is showing, onPlay runs later from
            // its Play button. Offline, on Wi-Fi, or with a cached video, onPlay runs now with a
            // null view, which it ignores.
            if (NetworkUtil.isConnected(context) && !NetworkUtil.isWifi(context) && showNetWarning(context, onPlay, null)) {
            } else {
                onPlay.onClick(null);
            }
        }
    }

    /**
     * Called from page script through the "obdeno" bridge with an index into the image list. An
     * image not yet cached is fetched again and placed in the page when the fetch ends. A cached
     * image whose imgPlay value is non-zero opens the image viewer.
     */
    @JavascriptInterface
    public void openImage(int position) {
        final String imgUrl = articleData.getImgList().get(position).getImgUrl();
        if (TextUtils.isEmpty(ImageCacheUtils.getCachedFilePath(imgUrl, this))) {
            LogUtil.log("正在重新加载图片");
            ImageCacheUtils.prefetchImage(imgUrl, new ImageCallback() {
                @Override
                public void onSuccess(Uri imageUri) {

                }

                @Override
                public void onComplete(Uri imageUri, Bitmap bitmap) {
                    String filePath = ImageCacheUtils.getCachedFilePath(imgUrl, VideoDetailActivity.this);

                    if (!TextUtils.isEmpty(filePath)) {
                        String loadedUri = imageUri.toString();
                        resetImageByUrl(loadedUri, filePath);
                    }
                }
            });
        } else {
            // The viewer gets only the images with imgPlay equal to 1, and the index is shifted
            // down for each excluded image before the tapped one. For imgPlay values [1,0,1,1] and
            // position 2, one image is skipped before index 2, so num becomes 1. The list is
            // [0,2,3] and entry 1 is the tapped image.
            if (articleData.getImgList().get(position).getImgPlay() != 0) {
                ArrayList<ArticleDetailData.ArticleImageData> imgList = new ArrayList<>();
                int num = position;
                for (int i = 0; i < articleData.getImgList().size(); i++) {
                    ArticleDetailData.ArticleImageData articleImageData = articleData.getImgList().get(i);
                    if (articleImageData.getImgPlay() == 1) {
                        imgList.add(articleImageData);
                    } else {
                        if (i < position) {
                            num--;
                        }
                    }
                }
                if (imgList.size() != 0) {
                    ImagesShowActivity.start(this, imgList, num);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.log("video  onPause");
        //处于全屏状态
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.setFullScreen(false);
        }

        lastPlayState = videoPlayer.isPlaying();
        if (!videoPlayer.isReleased()) {
            if (videoPlayer.isSeekable()) {
                seekPosition = videoPlayer.getSeekPosition();
            }
            LogUtil.log("video mSeekPosition = " + seekPosition);
            videoPlayer.pause();
            if (!videoPlayer.isPlayerNull()) {
                LogUtil.log("video  mPlayer onPause");
            }
        }
    }

    /**
     * Only a clip that was playing when the activity paused is restarted. The cover is hidden at
     * once and play() runs 500 ms later, posted on the player view.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (lastPlayState) {
            LogUtil.log("video  onResume");
            videoPlayer.setCoverVisibility(View.GONE);

            videoPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoPlayer.play();
                }
            }, 500);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A new intent with the same article id is ignored. A different id reloads the article and
     * cover. The WebView height is returned to wrap_content because fullscreen mode had fixed it.
     * Without a valid new URL the old video stops, and the new article's own URL plays once it
     * has loaded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtil.log("videoDetail onNewIntent old id= " + articleId);
        LogUtil.log("videoDetail onNewIntent new id= " + intent.getStringExtra("mId"));
        String id = intent.getStringExtra("mId");
        String url = intent.getStringExtra("mUrl");
        String coverUrl = intent.getStringExtra("mCoverUrl");
        // articleId must be non-null here, because equals is called on it.
        if (!articleId.equals(id)) {
            this.articleId = id;
            loadArticle();
            this.coverUrl = coverUrl;
            if (TextUtils.isEmpty(this.coverUrl)) {
                this.coverImage.setVisibility(View.GONE);
            } else {
                this.coverImage.setVisibility(View.VISIBLE);
                this.coverImage.setImageURI(this.coverUrl);
            }

            if (TextUtils.isEmpty(this.coverUrl)) {
                this.reloadBg.setVisibility(View.GONE);
            } else {
                this.reloadBg.setVisibility(View.VISIBLE);
                this.reloadBg.setImageURI(this.coverUrl);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.webView.setLayoutParams(layoutParams);
            if (!UrlUtil.isInvalidUrl(url)) {
                videoUrl = url;
                playVideo(this);
            } else {
                videoUrl = null;
                playVideo(this);
            }
        }
    }

    /**
     * Builds an adapter over the tag list. Recycled views are reused, and tapping a tag opens a
     * search for its name.
     */
    private BaseListAdapter<CateData> createTagAdapter(List<CateData> items) {
        return new BaseListAdapter<CateData>(items) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final CateData cate = this.dataList.get(position);

                View v = convertView;
                if (v == null) {
                    LayoutInflater li = getLayoutInflater();
                    v = li.inflate(R.layout.tag_item_layout, parent, false);
                }
                // The root of tag_item_layout must be a TextView for this cast to work.
                TextView tagView = (TextView) v;
                tagView.setText(cate.getName());
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchResultActivity.start(VideoDetailActivity.this, cate.getName());
                    }
                });
                return v;
            }
        };
    }

    //在webview中设置字体大小
    private void applyFontSize(AppEnums.FontSize fontSize) {
        // Calls the page's changeFontSize script with the size's text value. A fixed locale makes
        // %d print plain ASCII digits.
        String js = String.format(Locale.CHINA, "javascript:changeFontSize(%d)", fontSize.getTextSize());
        webView.loadUrl(js);
    }

    private void loadHtml(final String html) {
        // Posting through runOnUiThread means a call from any thread still loads the HTML on the
        // UI thread. A null base URL and UTF-8 are passed to loadDataWithBaseURL.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        });
    }
}
