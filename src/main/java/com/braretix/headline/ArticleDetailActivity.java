/*
 * Shows one article, picked by articleId, in a native header above a WebView body. loadArticle
 * fetches the detail JSON into articleData. showArticleContent then fills the title, source and
 * tag header and loads the body HTML. When the page finishes, ArticleWebViewClient applies the
 * saved font size and swaps images for locally cached copies. It then calls showContentDelayed,
 * which reveals the tags, counts, hot comments and related articles and restores the saved scroll
 * offset. User actions go through ArticleActions, CommentService, FeedbackDialogHelper and
 * ShareUtil, whose listener callbacks update articleData's info and then redraw the matching
 * views. EventBus events from other screens update the comment count, tag follow state and
 * hot-comment likes.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

import com.obdeno.common.adapter.BaseListAdapter;
import com.obdeno.common.prefs.LogUtil;
import com.obdeno.common.util.ReflectionJson;
import com.obdeno.common.widget.FlowLayout;
import com.obdeno.common.widget.LoadingLayout;
import com.braretix.headline.data.ArticleDetailData;
import com.braretix.headline.data.ArticleStateCache;
import com.braretix.headline.data.CateData;
import com.braretix.headline.data.CommentData;
import com.braretix.headline.service.ArticleActions;
import com.braretix.headline.service.CommentService;
import com.braretix.headline.service.FeedbackDialogHelper;
import com.braretix.headline.image.util.ImageCacheUtils;
import com.braretix.headline.image.request.callback.ImageCallback;
import com.braretix.headline.callback.CommentListener;
import com.braretix.headline.callback.ItemActionListener;
import com.braretix.headline.model.FinishEvent;
import com.braretix.headline.model.ItemBean;
import com.braretix.headline.model.MixedResponse;
import com.braretix.headline.model.NameBean;
import com.braretix.headline.model.ValueBean;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.ArticleReporter;
import com.braretix.headline.utils.DoubleClickUtils;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.utils.share.ShareUtil;
import com.braretix.headline.utils.share.SharePlatform;
import com.braretix.headline.view.DialogUtils;
import com.braretix.headline.view.search.SearchResultActivity;
import com.braretix.headline.widget.ArticleDetailHotCommentLayout;
import com.braretix.headline.widget.ArticleMoreDialog;
import com.braretix.headline.widget.BadgeView;
import com.braretix.headline.widget.CommentInputLayout;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

@EActivity(R.layout.activity_news_detail)
public class ArticleDetailActivity extends BaseActivity {

    /**
     * Holds both the header and the WebView; its vertical offset is the value stored per article
     * by saveScrollPosition and read back by restoreScrollPosition.
     */
    @ViewById(R.id.scroll_view)
    NestedScrollView scrollView;

    /**
     * Renders the body HTML and also serves as the handler for the delayed Runnables in this
     * class; onDestroy sets it to null, which is why those tasks check it first.
     */
    @ViewById(R.id.news_detail_web_a)
    WebView webView;

    /**
     * Stays hidden until showContentDelayed runs after the page has finished loading.
     */
    @ViewById(R.id.content_layout)
    LinearLayout contentLayout;
    @ViewById(R.id.title_tv2)
    TextView titleView;
    @ViewById(R.id.time_source_tv)
    TextView timeSourceView;
    @ViewById(R.id.loading_frame)
    LoadingLayout loadingLayout;
    @ViewById(R.id.news_detail_tag_l)
    FlowLayout tagLayout;
    @ViewById(R.id.like_tv)
    TextView likeCountView;
    @ViewById(R.id.unlike_tv)
    TextView unlikeCountView;
    @ViewById(R.id.like_img)
    ImageView likeIcon;
    @ViewById(R.id.collect_img)
    ImageView collectIcon;

    /**
     * Same widget type as hotCommentLayout, but filled with related articles rather than comments.
     */
    @ViewById(R.id.related_layout)
    ArticleDetailHotCommentLayout relatedLayout;
    @ViewById(R.id.hot_comment_layout)
    ArticleDetailHotCommentLayout hotCommentLayout;

    @ViewById(R.id.like_l)
    LinearLayout likeLayout;
    @ViewById(R.id.unlike_l)
    LinearLayout unlikeLayout;
    @ViewById(R.id.share_l)
    LinearLayout shareLayout;
    @ViewById(R.id.collect_l)
    LinearLayout collectLayout;
    @ViewById(R.id.more_l)
    LinearLayout moreLayout;
    @ViewById(R.id.comment_input_img)
    ImageView commentInputIcon;

    @ViewById(R.id.new_detail_tag_name)
    TextView tagNameView;
    @ViewById(R.id.new_detail_tag_score)
    TextView tagFavoriteCountView;
    /**
     * Its text and style follow the isSetTagFavorite flag; a tap either opens a tag search or
     * follows the tag, see toggleTagFavorite.
     */
    @ViewById(R.id.dingyue)
    TextView followButton;

    /**
     * Bound to commentParentLayout in initCommentInput and unbound in onDestroy before the
     * reference is cleared.
     */
    @ViewById(R.id.comment_input_view)
    CommentInputLayout commentInputLayout;

    @ViewById(R.id.root_layout)
    RelativeLayout commentParentLayout;

    //顶部栏的子控件
    @ViewById(R.id.share_tv)
    TextView shareTextView;
    @ViewById(R.id.collect_tv)
    TextView collectTextView;
    @ViewById(R.id.comment_tv)
    TextView commentTextView;
    @ViewById(R.id.more_tv)
    TextView moreTextView;
    @ViewById(R.id.back_img)
    ImageView backIcon;
    @ViewById(R.id.share_img)
    ImageView shareIcon;
    @ViewById(R.id.comment_more_img)
    ImageView commentIcon;
    @ViewById(R.id.more_img)
    ImageView moreIcon;
    /**
     * Visible only while the article's comment count is above zero.
     */
    @ViewById(R.id.badge)
    BadgeView commentBadge;

    /**
     * Injected from the launch intent and used as the key for ArticleStateCache, favorites, likes
     * and comments; the event handlers call equals on it, so it must be set before EventBus
     * delivers events.
     */
    @Extra
    public String articleId;
    /**
     * Null until a 200 response parses, and null again after onDestroy; the listener callbacks
     * change its info in place so later redraws read the current flags and counts.
     */
    private ArticleDetailData articleData;
    // 文章点赞，标签关注，文章收藏
    private ArticleActions favoriteController;
    private ItemActionListener articleActionListener;

    // 发表评论
    private CommentService commentController;
    private CommentListener commentListener;

    // 分享
    private ShareUtil shareUtil;
    private int screenWidth;

    /**
     * The ShareUtil is created lazily and kept, so onActivityResult can pass share results to the
     * same instance and onDestroy can release it.
     */
    private void shareToWeibo() {
        if (shareUtil == null) {
            shareUtil = new ShareUtil(this);
        }
        shareUtil.setShareItem(articleData.getShare());
        shareUtil.shareWithImage(SharePlatform.SINA_WEIBO);
    }

    /**
     * Does nothing until the article has loaded, because the share content comes from articleData.
     */
    private void shareToAll() {
        if (articleData == null) {
            return;
        }
        if (shareUtil == null) {
            shareUtil = new ShareUtil(this);
        }
        shareUtil.setShareItem(articleData.getShare());
        shareUtil.share(SharePlatform.ALL);
    }

    /**
     * A flag of 1 means the article is already a favorite, so a tap removes it; any other value
     * adds it. A user who is not logged in is sent to SMS login and nothing changes.
     */
    private void toggleArticleFavorite() {
        if (articleData == null) {
            return;
        }
        if (UserPrefs.isLoggedIn()) {
            if(articleData.getInfo().getIsSetArticleFavorite()== 1)
                favoriteController.removeFavorite(articleId, AppEnums.TagType.ARTICLE, true);
            else
                favoriteController.addFavorite(articleId, AppEnums.TagType.ARTICLE, true);
        } else {
            SmsLoginActivity.launch(this);
        }
    }

    /**
     * When the tag is already followed, the button only opens a search for the tag name; otherwise
     * it follows the tag by id, or asks a logged-out user to log in. This path never unfollows a
     * tag.
     */
    private void toggleTagFavorite() {
        if(articleData != null && articleData.getInfo() != null) {
            if (articleData.getInfo().getIsSetTagFavorite() == 1) {
                SearchResultActivity.start(this, articleData.getInfo().getTagName());
            }else {
                if (UserPrefs.isLoggedIn()) {
                    favoriteController.addFavorite(articleData.getInfo().getTagId(), AppEnums.TagType.TAG, true);
                } else {
                    SmsLoginActivity.launch(this);
                }
            }
        }
    }

    /**
     * Only sends the request; the local count goes up in onArticleLiked once the controller
     * reports success.
     */
    private void toggleLike() {
        favoriteController.likeArticle(articleId, true);
    }

    /**
     * 不喜欢
     */
    private void unlikeArticle() {
        FeedbackDialogHelper feedbackDialogHelper = new FeedbackDialogHelper();
        feedbackDialogHelper.showUnlikeDialog(this, articleId, articleData.getUnLikeTag(), 0, new FeedbackDialogHelper.FeedbackListener() {
            @Override
            public void onFeedbackSubmitted(String cateId, int feedbackType) {
                ValueBean vb = new ValueBean();
                vb.setValue(cateId);
                EventBus.getDefault().post(vb);
            }
        });
    }

    /**
     * The header is filled at once; the sections below the body wait until onPageFinished calls
     * showContentDelayed.
     */
    private void showArticleContent() {
        showArticleInfo();
        loadArticleBody();
    }

    /**
     * 延迟0.1秒显示关联内容和热门评论
     */
    private void showContentDelayed() {
        if (webView != null) {
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (articleData == null) {
                        return;
                    }
                    contentLayout.setVisibility(View.VISIBLE);
                    showTags();
                    updateLikeCount();
                    showHotComments();
                    showRelatedContent();
                    updateTagFollowState(articleData.getInfo().getTagFavoriteCount());
                    updateFavoriteIcon();
                    likeLayout.setVisibility(View.VISIBLE);
                    unlikeLayout.setVisibility(View.VISIBLE);
                    shareLayout.setVisibility(View.VISIBLE);
                    restoreScrollPosition();
                    updateCommentBadge();
                }
            }, 100);
        }
    }

    /**
     * For example, a count of 3 shows the badge with 3, and 0 or a negative count hides it.
     */
    private void updateCommentBadge() {
        if(articleData.getInfo().getCommentCount() > 0) {
            commentBadge.setVisibility(View.VISIBLE);
            commentBadge.setBadgeCount(articleData.getInfo().getCommentCount());
        } else {
            commentBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Flag 1 shows the active favorite icon; any other value shows the plain one.
     */
    private void updateFavoriteIcon() {
        if(articleData.getInfo().getIsSetArticleFavorite() == 1) {
            collectIcon.setImageResource(R.mipmap.tuwenxiangqing_shoucang_jihuo);
        }else {
            collectIcon.setImageResource(R.mipmap.tuwenxiangqing_shoucang);
        }
    }

    private void updateLikeCount() {
        updateLikeView(articleData.getInfo().getLikeCount());
    }

    /**
     * 恢复滚动的位置
     */
    private void restoreScrollPosition() {
        scrollView.setVisibility(View.VISIBLE);
        final int position = ArticleStateCache.getInstance().getPosition(articleId);
        LogUtil.log("newsdetail scorll position = " + position);
        if (position > 0 && webView != null) {
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.log("newsDetail 模拟滚动了" + position + "像素");
                    if(scrollView != null) {
                        scrollView.scrollTo(0, position);
                    }
                }
            }, 50);
        }
    }

    /**
     * 保存滚动的位置
     */
    private void saveScrollPosition() {
        int scrollY = scrollView.getScrollY();
        ArticleStateCache.getInstance().savePosition(articleId, scrollY);
        LogUtil.log("newsDetail 销毁页面，滚动的距离为:" + scrollY);
    }

    private void showRelatedContent() {
        relatedLayout.setArticles(articleData.getRelatedList(), "相关内容", false);
    }

    private void showHotComments() {
        hotCommentLayout.setComments(articleData.getHotComment(), articleId, AppEnums.TagType.ARTICLE.value);
    }

    /**
     * The update time and site name share one line, separated by three spaces.
     */
    private void showArticleInfo() {
        followButton.setVisibility(View.VISIBLE);
        tagNameView.setText(articleData.getInfo().getTagName());
        updateTagFollowState(articleData.getInfo().getTagFavoriteCount());
        titleView.setText(articleData.getInfo().getTitle());
        timeSourceView.setText(articleData.getInfo().getUpdateTime() + "   " + articleData.getInfo().getSiteName());
    }

    /**
     * The tag row is hidden when the tag list is null or empty.
     */
    private void showTags() {
        if (articleData.getViewTag() != null && articleData.getViewTag().size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setAdapter(createTagAdapter(articleData.getViewTag()));
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载正文
     */
    private void loadArticleBody() {
        // ArticleReporter is prepared with the article before the body starts to load.
        ArticleReporter.prepare(articleData);
        Log.i("newsdemo", "newbody = " + articleData.getInfo().getContent());
        loadHtml(articleData.getInfo().getContent());
    }

    /**
     * Each tag is shown in a TextView from tag_item_layout, reusing convertView when one is given.
     * The click listener is set again on every bind so it captures the current item's name and not
     * the one from a recycled view.
     */
    private BaseListAdapter<CateData> createTagAdapter(List<CateData> dataList) {
        return new BaseListAdapter<CateData>(dataList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final CateData cateData = this.dataList.get(position);

                View view = convertView;
                if (convertView == null) {
                    view = getLayoutInflater().inflate(R.layout.tag_item_layout, parent, false);
                }

                TextView tv = (TextView) view;
                tv.setText(cateData.getName());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchResultActivity.start(ArticleDetailActivity.this, cateData.getName());
                    }
                });
                return view;
            }
        };
    }

    /**
     * Calls the page's resetimg function with an image index and a local file path; the int is
     * formatted with %s, so position 2 and path /a.jpg give javascript:resetimg('2', '/a.jpg').
     */
    private void resetImageJs(int position, String path) {
        if (webView != null) {
            String loadJs = String.format("javascript:resetimg('%s', '%s')", position, path);
            Log.i("newDemo", "loadResetJs = " + loadJs);
            webView.loadUrl(loadJs);
        }
    }

    /**
     * 启动新闻详情页
     */
    public static void launch(Context context, String articleId) {
        NewsDetailActivity_.intentBuilder(context).articleId(articleId).start();
    }

    /**
     * 更改字体大小
     */
    private void applyFontSize(AppEnums.FontSize size) {
        webView.loadUrl(String.format(Locale.CHINA, "javascript:changeFontSize(%d)", size.getTextSize()));
    }

    /**
     * The count text is shown as given, and null or empty leaves it blank. The button's look
     * follows articleData's isSetTagFavorite flag, not the argument, so callers set that flag
     * first.
     */
    private void updateTagFollowState(String tagFavoriteCount) {
        if(!TextUtils.isEmpty(tagFavoriteCount)) {
            tagFavoriteCountView.setText(tagFavoriteCount);
        }else {
            tagFavoriteCountView.setText("");
        }
        if(articleData.getInfo().getIsSetTagFavorite() == 1) {
            followButton.setText("查看");
            followButton.setTextColor(getResources().getColor(R.color.common_white));
            followButton.setBackgroundResource(R.drawable.red_corners_circle_bg);
        }else {
            followButton.setText("+ 订阅");
            followButton.setTextColor(getResources().getColor(R.color.common_red));
            followButton.setBackgroundResource(R.drawable.red_circle_empty_bg);
        }
    }

    /**
     * 通过url替换网页中的图片
     *
     * @param url  html中图片的url
     * @param path 需要替换的图片的url
     */
    private void resetImageByUrl(String url, String path) {
        if (webView != null) {
            int position = 0;
            for (int i = 0; i < articleData.getImgList().size(); i++) {
                if (url.equals(articleData.getImgList().get(i).getImgUrl())) {
                    position = i;
                    break;
                }
            }
            String loadJs = String.format("javascript:resetimg('%s', '%s')", position, path);
            Log.i("newDemo", "loadResetJs = " + loadJs);
            webView.loadUrl(loadJs);
        }
    }

    /**
     * A positive count is shown as it is. A count of 0 while the cache says the article is liked
     * is raised to 1 in articleData as well. Otherwise the placeholder text is shown. The icon and
     * text color follow only the cached liked flag.
     */
    private void updateLikeView(int likeCount) {
        if(likeCount > 0) {
            likeCountView.setText(String.valueOf(likeCount));
        } else if(ArticleStateCache.getInstance().isArticleLiked(articleId)) {
            articleData.getInfo().setLikeCount(1);
            likeCountView.setText(String.valueOf(articleData.getInfo().getLikeCount()));
        } else{
            likeCountView.setText("赞");
        }

        if(ArticleStateCache.getInstance().isArticleLiked(articleId)) {
            likeIcon.setImageResource(R.mipmap.zan_jihuo);
            likeCountView.setTextColor(getResources().getColor(R.color.common_red));
        } else {
            likeIcon.setImageResource(R.mipmap.zan);
            likeCountView.setTextColor(getResources().getColor(R.color.common_black));
        }
    }

    /**
     * isFriend is true for the share_wx_friend button and false for share_wx_circle.
     */
    private void shareToWechat(boolean isFriend) {
        ShareUtil.shareWeixinWithImage(this, articleData.getShare(), isFriend);
    }

    /**
     * Posted to the UI thread so it can be called from a network callback. The HTML is loaded
     * inline as UTF-8 with no base URL.
     */
    private void loadHtml(final String html) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        });
    }

    /**
     * Creates the listeners and the two controllers; clicks that reach favoriteController or
     * commentController depend on this having run.
     */
    private void initViews() {
        articleActionListener = new ItemActionListener() {
            @Override
            public void onArticleLiked() {
                // Adds one to the local count instead of fetching it again; for example, 4 becomes
                // 5 and is redrawn.
                articleData.getInfo().setLikeCount(articleData.getInfo().getLikeCount() + 1);
                updateLikeView(articleData.getInfo().getLikeCount());
            }

            @Override
            public void onFavoriteStateLoaded(int articleFavorite, int tagFavorite) {
                if(articleData != null && articleData.getInfo() != null) {
                    articleData.getInfo().setIsSetArticleFavorite(articleFavorite);
                    articleData.getInfo().setIsSetTagFavorite(tagFavorite);
                    updateFavoriteIcon();
                    updateTagFollowState(articleData.getInfo().getTagFavoriteCount());
                }
            }

            @Override
            public void onFavoriteAdded(AppEnums.TagType tagType, JSONObject jsonObject) {
                switch (tagType) {
                    case ARTICLE:
                        articleData.getInfo().setIsSetArticleFavorite(1);
                        updateFavoriteIcon();
                        break;
                    case TAG:
                        ToastUtil.showToast("将为你推荐更多相关内容");
                        // optString returns an empty string when the key is missing, and
                        // updateTagFollowState then blanks the count.
                        String tagFavoriteCount = jsonObject.optString("TagFavoriteCount");
                        articleData.getInfo().setIsSetTagFavorite(1);
                        updateTagFollowState(tagFavoriteCount);
                        break;
                }
            }

            @Override
            public void onFavoriteRemoved(AppEnums.TagType tagType, JSONObject jsonObject) {
                switch (tagType) {
                    case ARTICLE:
                        articleData.getInfo().setIsSetArticleFavorite(0);
                        updateFavoriteIcon();
                        break;
                    case TAG:
                        String tagFavoriteCount = jsonObject.optString("TagFavoriteCount");
                        articleData.getInfo().setIsSetTagFavorite(0);
                        updateTagFollowState(tagFavoriteCount);
                        break;
                }
            }
        };
        favoriteController = new ArticleActions(this, articleActionListener);

        // 评论
        commentListener = new CommentListener() {
            @Override
            public void onCommentLoaded(CommentData data) {
                ToastUtil.showToast("评论成功!");
                articleData.getInfo().setCommentCount(articleData.getInfo().getCommentCount() + 1);
                updateCommentBadge();
            }

            @Override
            public void onCommentLiked(String commentId) {

            }
        };
        commentController = new CommentService(this, commentListener);
    }

    /**
     * Only 200 is parsed; if parsing yields null, an error is shown with the code. Any other code
     * below 300, including codes below 200, shows the not-found failure and clears the failure
     * view's click listener. Codes of 300 and above show the server's ErrorMsg with the code.
     */
    private void loadArticle() {
        loadingLayout.showLoading();
        HashMap<String, String>  params = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/getArticleInfo");
        params.put("articleid", articleId);
        fetchData(params.get("url"), params, new BaseActivity.ResponseCallback() {
            @Override
            public void onResult(JSONObject jsonObject, int code) {
                if (code == 200) {
                    articleData = ReflectionJson.fromJson(jsonObject.toString(), ArticleDetailData.class);
                    if (articleData != null) {
                        showArticleContent();
                        loadingLayout.reset();
                    }else {
                        loadingLayout.showErrorWithCode("json解析失败", code);
                    }
                } else if(code < 300) {
                    loadingLayout.showFailure(R.mipmap.neirongbucunzai, jsonObject.optString("ErrorMsg"));
                    loadingLayout.getFailedView().setOnClickListener(null);
                }else {
                    loadingLayout.showErrorWithCode(jsonObject.optString("ErrorMsg"), code);
                }
            }

            @Override
            public void onError(JSONObject jsonObject, int code) {
                loadingLayout.showErrorWithCode(jsonObject.optString("ErrorMsg"), code);
            }
        });
    }

    /**
     * Load, comment input and WebView setup happen here. The client must be set before loadHtml
     * runs, because onPageFinished drives the image swap and the section reveal. initViews runs
     * last, so the controllers exist only once this method returns.
     */
    @AfterViews
    public void initToolbar() {
        hideActionBar();
        loadArticle();
        initCommentInput();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        // This exposes openImage to the page under the name "obdeno". The body's html calls it
        // when an image is tapped.
        webView.addJavascriptInterface(this, "obdeno");
        webView.setWebViewClient(new ArticleWebViewClient());
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LogUtil.log("mScrollView scrollY = " + scrollY);
            }
        });
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        initViews();
    }

    /**
     * Submitted text is posted as an article comment; the result comes back through
     * commentListener.
     */
    private void initCommentInput() {
        commentInputLayout.setBaseCommentInfo(getString(R.string.comment_default_hint));
        commentInputLayout.setListener(new CommentInputLayout.OnCommentInputListener() {
            @Override
            public void onCommentSubmit(String commentText) {
                commentController.postComment(articleId, AppEnums.TagType.ARTICLE.value, commentText, true);
            }

            @Override
            public void onInputShown() {

            }

            @Override
            public void onInputHidden() {

            }
        });
        commentInputLayout.bind(commentParentLayout, false);
    }

    /**
     * Passes results on to ShareUtil, if one was created, so a share started here can finish its
     * callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareUtil != null) {
            shareUtil.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Most actions are ignored when DoubleClickUtils reports a rapid repeat; the more dialog and
     * the loading_frame retry, which calls loadArticle again, are not filtered.
     */
    @Click({R.id.back_img, R.id.dingyue, R.id.like_l, R.id.unlike_l, R.id.share_wx_friend, R.id.share_wx_circle, R.id.share_sina, R.id.share_more, R.id.comment_input_img, R.id.comment_tv, R.id.collect_tv, R.id.share_tv, R.id.more_tv, R.id.loading_frame})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.dingyue:
                if (!DoubleClickUtils.isDoubleClick()) {
                    toggleTagFavorite();
                }
                break;
            case R.id.like_l:
                if (!DoubleClickUtils.isDoubleClick()) {
                    toggleLike();
                }
                break;
            case R.id.unlike_l:
                if (!DoubleClickUtils.isDoubleClick()) {
                    unlikeArticle();
                }
                break;
            case R.id.share_wx_friend:
                if (!DoubleClickUtils.isDoubleClick()) {
                    shareToWechat(true);
                }
                break;
            case R.id.share_wx_circle:
                if (!DoubleClickUtils.isDoubleClick()) {
                    shareToWechat(false);
                }
                break;
            case R.id.share_sina:
                if (!DoubleClickUtils.isDoubleClick()) {
                    shareToWeibo();
                }
                break;
            case R.id.share_more:
                if (!DoubleClickUtils.isDoubleClick()) {
                    shareToAll();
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
                    toggleArticleFavorite();
                }
                break;
            case R.id.share_tv:
                if (!DoubleClickUtils.isDoubleClick()) {
                    shareToAll();
                }
                break;
            case R.id.more_tv:
                DialogUtils.createMoreDialog(this, articleId, new ArticleMoreDialog.FontSizeListener() {
                    @Override
                    public void onFontSizeSelected(AppEnums.FontSize size) {
                        applyFontSize(size);
                        // Offsets saved at the old font size no longer match the page's height, so
                        // the stored positions for all articles are dropped.
                        ArticleStateCache.getInstance().clearPositions();
                    }
                }).show();
                break;
            case R.id.loading_frame:
                loadArticle();
                break;
        }
    }

    /**
     * Fields are set to null so that pending delayed Runnables and late callbacks find nothing to
     * update. The WebView is detached from its parent, has JavaScript turned off and is destroyed.
     * EventBus registration, made in onStart, ends here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        articleData = null;
        commentInputLayout.unbind();
        favoriteController = null;
        commentController = null;
        articleActionListener = null;
        commentListener = null;
        scrollView = null;
        commentInputLayout = null;
        hotCommentLayout = null;
        relatedLayout = null;
        EventBus.getDefault().unregister(this);

        // 释放分享
        if (shareUtil != null) {
            shareUtil.release();
        }
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Asks the controller to fetch the favorite flags again; the answer comes back through
     * onFavoriteStateLoaded.
     */
    public void onEvent(FinishEvent finishEvent) {
        favoriteController.refreshFavoriteState(articleId);
    }

    /**
     * The event's name carries an article id; only a match adds one to this article's comment
     * count.
     */
    public void onEvent(NameBean event) {
        if (articleId.equals(event.getName())) {
            // 评论更新评论数
            if (articleData != null && articleData.getInfo() != null) {
                articleData.getInfo().setCommentCount(articleData.getInfo().getCommentCount() + 1);
                updateCommentBadge();
            }
        }
    }

    /**
     * The follow flag becomes 1 when the response reports success and 0 otherwise; the follower
     * count comes from the response's tag result.
     */
    public void onEvent(MixedResponse mixedResponse) {
        if(articleData != null && articleData.getInfo() != null) {
            articleData.getInfo().setIsSetTagFavorite(mixedResponse.isSuccess() ? 1 : 0);
        }
        LogUtil.log("FavoriteTagChangeEvent " + mixedResponse.getFavoriteTagResult().getTagFavoriteCount());
        updateTagFollowState(mixedResponse.getFavoriteTagResult().getTagFavoriteCount());
    }

    /**
     * 评论点赞数变化时更新热门评论
     */
    public void onEvent(ItemBean event) {
        if (articleId.equals(event.getName())) {
            int position = 0;
            boolean needRefresh = false;
            if (articleData != null && articleData.getInfo() != null) {
                for (int i = 0; i < articleData.getHotComment().size(); i++) {
                    CommentData item = articleData.getHotComment().get(i);
                    if (item.getCommentId().equals(event.getUrl())) {
                        item.setLikeCount(event.getType());
                        needRefresh = true;
                        position = i;
                        break;
                    }
                }
            }

            if (needRefresh) {
                hotCommentLayout.updateCommentAt(articleData.getHotComment(), position);
            }
        }
    }

    /**
     * Saving here means the offset is kept even when the activity is later destroyed without
     * warning.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveScrollPosition();
    }

    /**
     * onStart runs every time the activity comes back to the foreground, but unregistering happens
     * only in onDestroy, so the check prevents a second registration.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Called by the page's script on a WebView background thread. An out-of-range index or
     * unloaded data is ignored. An image with no cached copy is fetched and swapped into the page,
     * and the viewer is not opened. With a cached copy, images whose imgPlay is 1 are collected
     * and the index is shifted past the skipped ones. For example, flags 1,0,1,1 with a tap at 2
     * give three images and a start index of 1.
     */
    @JavascriptInterface
    public void openImage(int position) {
        if (articleData == null || articleData.getImgList() == null
                || position < 0 || position >= articleData.getImgList().size()) {
            return;
        }
        // 使用缓存中的数据
        final String url = articleData.getImgList().get(position).getImgUrl();
        String path = ImageCacheUtils.getCachedFilePath(url, this);
        if (TextUtils.isEmpty(path)) {
            LogUtil.log("正在重新加载图片");
            ImageCacheUtils.prefetchImage(url, new ImageCallback() {
                @Override
                public void onSuccess(Uri uri) {

                }

                @Override
                public void onComplete(Uri uri, Bitmap bitmap) {
                    String path = ImageCacheUtils.getCachedFilePath(url, ArticleDetailActivity.this);
                    if (!TextUtils.isEmpty(path)) {
                        resetImageByUrl(uri.toString(), path);
                    }
                }
            });
        } else {
            if (articleData.getImgList().get(position).getImgPlay() != 0) {
                ArrayList<ArticleDetailData.ArticleImageData> result = new ArrayList<>();
                int currentPosition = position;
                for (int i = 0; i < articleData.getImgList().size(); i++) {
                    ArticleDetailData.ArticleImageData item = articleData.getImgList().get(i);
                    if (item.getImgPlay() == 1) {
                        result.add(item);
                    } else if (i < position) {
                        currentPosition--;
                    }
                }

                if (result.size() != 0) {
                    ImagesShowActivity.start(this, result, currentPosition);
                }
            }
        }
    }

    /**
     * Handles page-load completion, logs resource requests, and routes link taps to
     * WebSchemeRedirect.
     */
    private class ArticleWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("newsdemo", "onPageFinished = ");
            super.onPageFinished(view, url);
            applyFontSize(AppEnums.FontSize.lookup.get(HeadLineApp.appPrefs.getFontSize()));
            // 页面加载完成后，用缓存的图片替换网页中的图片
            if (articleData.getImgList() != null && articleData.getImgList().size() > 0) {
                for (int i = 0; i < articleData.getImgList().size(); i++) {
                    ArticleDetailData.ArticleImageData item = articleData.getImgList().get(i);
                    Log.i("newsdemo", "loaded = " + item.isLoaded() + "---position = " + i);
                    String imgUrl = item.getImgUrl();
                    String filePath = ImageCacheUtils.getCachedFilePath(imgUrl, ArticleDetailActivity.this);
                    Log.i("newsdemo", "loaded = " + item.isLoaded() + "---filePath = " + filePath);

                    if (TextUtils.isEmpty(filePath)) {
                        ImageCacheUtils.prefetchImage(imgUrl, new ImageCallback() {
                            @Override
                            public void onSuccess(Uri uri) {

                            }

                            @Override
                            public void onComplete(final Uri uri, Bitmap bitmap) {
                                LogUtil.log("newDetail onSuccess uri = " + uri.toString());
                                String path = ImageCacheUtils.getCachedFilePath(uri.toString(), ArticleDetailActivity.this);
                                if (!TextUtils.isEmpty(path)) {
                                    resetImageByUrl(uri.toString(), path);
                                } else if (webView != null) {
                                    webView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            String path = ImageCacheUtils.getCachedFilePath(uri.toString(), ArticleDetailActivity.this);
                                            if (!TextUtils.isEmpty(path)) {
                                                resetImageByUrl(uri.toString(), path);
                                            }
                                        }
                                    }, 300);
                                }
                            }
                        });
                    } else {
                        resetImageJs(i, filePath);
                    }
                }
            }

            showContentDelayed();
        }


        /**
         * Only logs; the default result lets the WebView load every resource normally.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.i("newsdemo", "shouldInterceptRequest request = " + request);
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Every link navigation goes to WebSchemeRedirect, and returning true stops the WebView
         * from loading it, so the article page stays in place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.log("shouldOverrideUrlLoading url = " + url);
            WebSchemeRedirect.handleWebClick(ArticleDetailActivity.this, Uri.parse(url), null, false, false);
            return true;
        }
    }
}
