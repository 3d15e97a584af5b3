/*
 * Runs the article detail screen on top of ArticleDetailActivity. onCreate installs viewNotifier,
 * registers this activity with it and reads the "articleId" extra. It then runs the superclass
 * onCreate, restores the previous notifier and sets the layout. Every setContentView overload
 * triggers onViewChanged, which binds views into inherited fields, routes their clicks to the
 * inherited onClick and calls initToolbar last. NewsDetailIntentBuilder writes articleId under the
 * key injectExtras reads, and setIntent re-reads it when the intent is replaced.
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

public final class NewsDetailActivity_ extends ArticleDetailActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener once initInjection has run; each setContentView override
     * notifies it, and that notification is the only path into onViewChanged.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is passed back after super.onCreate. Keep these two
        // calls paired around initInjection and super.onCreate, so the superclass setup runs
        // between them.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Runs before super.onCreate, so articleId is already filled when the superclass setup
        // runs, and registration lands on viewNotifier while it is the current notifier.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because setContentView is overridden, this call notifies viewNotifier, which runs
        // onViewChanged with this activity as the finder.
        setContentView(R.layout.activity_news_detail);
    }

    private void initInjection(Bundle savedInstanceState) {
        // Registers with whichever notifier is current; that is viewNotifier only because onCreate
        // swapped it in just before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    private void injectExtras() {
        // getExtras returns null for an intent without extras; in that case, or when the key is
        // absent, articleId keeps its earlier value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // The key must match the one NewsDetailIntentBuilder.articleId writes, or the id is
            // never read.
            if (extras_.containsKey("articleId")) {
                articleId = extras_.getString("articleId");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // findViewById returns null for an id the layout lacks, which is why every listener below
        // is set behind a null check. Views needed later go into inherited fields; views that only
        // need a click handler stay local.
        final TextView shareWxFriendTv = ((TextView) finder.findViewById(R.id.share_wx_friend));
        this.collectIcon = ((ImageView) finder.findViewById(R.id.collect_tv));
        this.shareLayout = ((LinearLayout) finder.findViewById(R.id.share_layout));
        final LinearLayout shareLineLayout = ((LinearLayout) finder.findViewById(R.id.share_line_layout));
        this.scrollView = ((NestedScrollView) finder.findViewById(R.id.main_sv));
        this.unlikeCountView = ((TextView) finder.findViewById(R.id.unlike_tv));
        final ImageView commentTv = ((ImageView) finder.findViewById(R.id.comment_tv));
        this.tagLayout = ((FlowLayout) finder.findViewById(R.id.tagLayout));
        this.commentInputLayout = ((CommentInputLayout) finder.findViewById(R.id.comment_input_layout));
        this.likeIcon = ((ImageView) finder.findViewById(R.id.like_icon));
        this.webView = ((WebView) finder.findViewById(R.id.webview));
        this.commentBadge = ((BadgeView) finder.findViewById(R.id.comment_count_red_view));
        final ImageView commentInputImg = ((ImageView) finder.findViewById(R.id.comment_input_img));
        this.commentParentLayout = ((RelativeLayout) finder.findViewById(R.id.root_layout));
        this.relatedLayout = ((ArticleDetailHotCommentLayout) finder.findViewById(R.id.more_article));
        this.titleView = ((TextView) finder.findViewById(R.id.title_tv));
        final TextView shareSina = ((TextView) finder.findViewById(R.id.share_sina));
        this.tagNameView = ((TextView) finder.findViewById(R.id.header_title_tv));
        final ImageView backImg = ((ImageView) finder.findViewById(R.id.back_img));
        this.hotCommentLayout = ((ArticleDetailHotCommentLayout) finder.findViewById(R.id.comment));
        this.followButton = ((TextView) finder.findViewById(R.id.dingyue));
        this.tagFavoriteCountView = ((TextView) finder.findViewById(R.id.header_subtitle_tv));
        final TextView shareMore = ((TextView) finder.findViewById(R.id.share_more));
        this.likeCountView = ((TextView) finder.findViewById(R.id.like_tv));
        this.loadingLayout = ((LoadingLayout) finder.findViewById(R.id.loading_frame));
        this.timeSourceView = ((TextView) finder.findViewById(R.id.sub_title_tv));
        this.unlikeLayout = ((LinearLayout) finder.findViewById(R.id.unlike_l));
        this.contentLayout = ((LinearLayout) finder.findViewById(R.id.bottom_layout));
        final ImageView shareTv = ((ImageView) finder.findViewById(R.id.share_tv));
        this.likeLayout = ((LinearLayout) finder.findViewById(R.id.like_l));
        final ImageView moreTv = ((ImageView) finder.findViewById(R.id.more_tv));
        final TextView shareWxCircle = ((TextView) finder.findViewById(R.id.share_wx_circle));
        // A missing view simply gets no listener; nothing fails.
        if (commentInputImg != null) {
            commentInputImg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Every listener in this method forwards to the same inherited onClick, so
                    // that method has to tell the sources apart from the view it receives.
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (commentTv != null) {
            commentTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (this.collectIcon != null) {
            this.collectIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (shareTv != null) {
            shareTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (moreTv != null) {
            moreTv .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (this.likeLayout != null) {
            this.likeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (this.unlikeLayout != null) {
            this.unlikeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (backImg != null) {
            backImg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (this.followButton != null) {
            this.followButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (shareWxFriendTv != null) {
            shareWxFriendTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (shareWxCircle != null) {
            shareWxCircle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (shareSina != null) {
            shareSina.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (shareMore != null) {
            shareMore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        // The loading frame also feeds the shared onClick, so taps on it reach the same handler as
        // the buttons.
        if (this.loadingLayout != null) {
            this.loadingLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        // Called after all fields are assigned, so it can use any of them.
        initToolbar();
    }

    /**
     * Callers chain articleId on the returned builder and then start the activity through the
     * builder's start methods.
     */
    public static NewsDetailActivity_.NewsDetailIntentBuilder intentBuilder(Context context) {
        return new NewsDetailActivity_.NewsDetailIntentBuilder(context);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only the extra is re-read from the new intent; views and listeners bound earlier stay as
        // they are.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first, non-repeated back press calls onBackPressed only while SdkVersionHelper.getSdkInt() returns
        // less than 5. The key event still reaches super.onKeyDown in every case.
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
        	this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after super.setContentView so the views exist when onViewChanged looks them up.
        // Each call reassigns the fields and attaches fresh listeners.
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        // Same notification for a view passed in directly.
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same notification for a view passed with layout params.
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Builds the launch intent for this activity. articleId stores its value under the same key
     * that injectExtras reads.
     */
    public static class NewsDetailIntentBuilder
            extends ActivityIntentBuilder<NewsDetailActivity_.NewsDetailIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public NewsDetailIntentBuilder(Context context) {
            super(context, NewsDetailActivity_.class);
        }

        public NewsDetailActivity_.NewsDetailIntentBuilder articleId(String articleId) {
            // Writes under "articleId", the key injectExtras checks; renaming one requires
            // renaming the other.
            return super.extra("articleId", articleId);
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch targets are tried in a fixed order: the support fragment, then the platform
            // fragment, then the context.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The overload that takes lastOptions exists only from JELLY_BEAN on; below
                    // that the options are dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity context can carry requestCode. For any other context the
                    // intent is sent with startActivity, so no result comes back.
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
