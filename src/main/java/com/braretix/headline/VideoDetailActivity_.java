/*
 * Extends VideoDetailActivity with intent extras and view binding. Callers build the launch intent
 * with IntentBuilder, whose coverUrl, id and url setters store extras that injectExtras copies
 * into coverUrl, articleId and videoUrl, both during onCreate and whenever setIntent replaces the
 * intent. Setting the content view notifies this activity's own OnViewChangedNotifier. The
 * notifier then calls onViewChanged, which looks up the player, web view, comment, like, favorite
 * and share views, routes clicks on seven of them to onClick, and calls initToolbar.
 */
package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdeno.common.media.VideoPlayer;
import com.obdeno.common.widget.FlowLayout;
import com.obdeno.common.widget.LoadingLayout;
import com.braretix.headline.widget.ArticleDetailHotCommentLayout;
import com.braretix.headline.widget.BadgeView;
import com.braretix.headline.widget.CommentInputLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the cover, id and video URL from intent extras and binds the video detail views declared
 * in VideoDetailActivity.
 */
public final class VideoDetailActivity_
    extends VideoDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier; installed as the current notifier only while initInjection and
     * super.onCreate run.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    /**
     * Entry point for building the launch intent. The extra keys set by the builder match the keys
     * read in injectExtras.
     */
    public static VideoDetailActivity_.IntentBuilder intentBuilder(Context context) {
        return new VideoDetailActivity_.IntentBuilder(context);
    }

    /**
     * Extras are injected before super.onCreate, so the superclass's onCreate already sees
     * coverUrl, articleId and videoUrl.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * A missing bundle or key leaves the field unchanged, so a replacement intent without a key
     * keeps the earlier value; a key present with a null value sets the field to null.
     */
    private void injectExtras() {
        Bundle mIntentExtras = getIntent().getExtras();
        if (mIntentExtras != null) {
            if (mIntentExtras.containsKey("mCoverUrl")) {
                coverUrl = mIntentExtras.getString("mCoverUrl");
            }
            if (mIntentExtras.containsKey("mId")) {
                articleId = mIntentExtras.getString("mId");
            }
            if (mIntentExtras.containsKey("mUrl")) {
                videoUrl = mIntentExtras.getString("mUrl");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        loadingLayout = ((LoadingLayout) finder.findViewById(R.id.loading_frame));
        commentBadge = ((BadgeView) finder.findViewById(R.id.comment_count_red_view));
        shareIcon = ((ImageView) finder.findViewById(R.id.share_tv));
        scrollView = ((NestedScrollView) finder.findViewById(R.id.main_sv));
        favoriteIcon = ((ImageView) finder.findViewById(R.id.collect_tv));
        bottomBar = ((RelativeLayout) finder.findViewById(R.id.root_layout));
        hotCommentLayout = ((ArticleDetailHotCommentLayout) finder.findViewById(R.id.comment));
        videoContainer = ((LinearLayout) finder.findViewById(R.id.header_layout));
        backIcon = ((ImageView) finder.findViewById(R.id.back_img));
        relatedLayout = ((ArticleDetailHotCommentLayout) finder.findViewById(R.id.more_article));
        likeIcon = ((ImageView) finder.findViewById(R.id.like_icon));
        likeLayout = ((LinearLayout) finder.findViewById(R.id.like_l));
        titleView = ((TextView) finder.findViewById(R.id.title_tv));
        // Kept only as a local because it is needed just to attach its click listener.
        final ImageView commentInputIcon = ((ImageView) finder.findViewById(R.id.comment_input_img));
        likeCountView = ((TextView) finder.findViewById(R.id.like_tv));
        contentLayout = ((LinearLayout) finder.findViewById(R.id.video_bottom_layout));
        webView = ((WebView) finder.findViewById(R.id.webview));
        moreIcon = ((ImageView) finder.findViewById(R.id.more_tv));
        tagLayout = ((FlowLayout) finder.findViewById(R.id.tagLayout));
        commentIcon = ((ImageView) finder.findViewById(R.id.comment_tv));
        videoPlayer = ((VideoPlayer) finder.findViewById(R.id.videoplayer_layout));
        commentInputLayout = ((CommentInputLayout) finder.findViewById(R.id.comment_input_layout));
        // Each non-null view among the seven forwards the clicked view itself to the single
        // onClick, so handling there has to tell them apart by view; views absent from the layout
        // get no listener.
        if (commentInputIcon!= null) {
            commentInputIcon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    VideoDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (commentIcon!= null) {
            commentIcon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    VideoDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (favoriteIcon!= null) {
            favoriteIcon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    VideoDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (shareIcon!= null) {
            shareIcon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    VideoDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (moreIcon!= null) {
            moreIcon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    VideoDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (likeLayout!= null) {
            likeLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    VideoDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (backIcon!= null) {
            backIcon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    VideoDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        // Runs on every notification after all lookups, so each setContentView call repeats the
        // toolbar setup.
        initToolbar();
    }

    public void onCreate(Bundle savedInstanceState) {
        // Swapping in helper only around initInjection and super.onCreate scopes the registration
        // to this activity before the old notifier is put back and the layout inflated.
        final OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.activity_video_detail);
    }

    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        helper.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    /**
     * Re-reads extras from the new intent; only keys present in it overwrite the current fields.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 a first, non-repeated back press calls onBackPressed directly; the
        // event still goes to super.onKeyDown.
        if ((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fluent launcher for this activity; fragment and supportFragment, when set, take priority
     * over the context in startForResult.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<VideoDetailActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, VideoDetailActivity_.class);
        }

        /**
         * Each setter stores one extra under the key that injectExtras reads back.
         */
        public VideoDetailActivity_.IntentBuilder coverUrl(String coverUrl) {
            return super.extra("mCoverUrl", coverUrl);
        }

        /**
         * The mId extra ends up in articleId on the activity side.
         */
        public VideoDetailActivity_.IntentBuilder id(String id) {
            return super.extra("mId", id);
        }

        public VideoDetailActivity_.IntentBuilder url(String url) {
            return super.extra("mUrl", url);
        }

        /**
         * Picks the starting component in priority order: support fragment, then platform
         * fragment, then an Activity context, so the result is delivered to whichever one started
         * it.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Launch options are passed only from Jelly Bean on, where these overloads
                    // exist; earlier versions start without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // An Activity context goes through ActivityCompat, which accepts the options
                    // on every version; any other context gets a plain startActivity with no
                    // request code.
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
