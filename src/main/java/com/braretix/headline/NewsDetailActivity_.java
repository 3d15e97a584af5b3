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

/**
 * Activity built on ArticleDetailActivity. It fills the inherited view fields and articleId from
 * the intent extras, and sends every clickable view to the inherited onClick.
 */
public final class NewsDetailActivity_ extends ArticleDetailActivity
        implements d.a.a.b.a_2, d.a.a.b.b_2
{

    private final d.a.a.b.c_2 viewNotifier = new d.a.a.b.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is passed back on line 37 after super.onCreate. Keep these two
        // calls paired around initInjection and super.onCreate, so the superclass setup runs
        // between them.
        final d.a.a.b.c_2 previousNotifier = d.a.a.b.c_2.a(viewNotifier);
        // Runs before super.onCreate, so articleId is already set when the superclass onCreate
        // code runs.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        d.a.a.b.c_2.a(previousNotifier);
        // The layout is set last. Each setContentView override below then passes this activity to
        // viewNotifier, and that call is what assigns the view fields.
        setContentView(R.layout.activity_news_detail);
    }

    private void initInjection(Bundle savedInstanceState) {
        d.a.a.b.c_2.a((d.a.a.b.b_2)this);
        initViews();
    }

    private void initViews() {
        // With no extras, or without the key, articleId keeps its previous value. The key
        // "articleId" must match the one NewsDetailIntentBuilder.articleId writes.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("articleId")) {
                articleId = extras_.getString("articleId");
            }
        }
    }

    @Override
    public void a(d.a.a.b.a_2 finder) {
        // Fields are looked up by id through the finder. An id missing from the layout leaves its
        // field null. Each listener below is attached only to a non-null view, so a layout without
        // one of these buttons still works.
        this.shareWxFriendTv = ((TextView) finder.findViewById(R.id.share_wx_friend));
        this.collectTv = ((ImageView) finder.findViewById(R.id.collect_tv));
        this.shareLayout = ((LinearLayout) finder.findViewById(R.id.share_layout));
        this.shareLineLayout = ((LinearLayout) finder.findViewById(R.id.share_line_layout));
        this.mainScrollView = ((NestedScrollView) finder.findViewById(R.id.main_sv));
        this.unlikeTv = ((TextView) finder.findViewById(R.id.unlike_tv));
        this.commentTv = ((ImageView) finder.findViewById(R.id.comment_tv));
        this.tagLayout = ((FlowLayout) finder.findViewById(R.id.tagLayout));
        this.commentInputLayout = ((CommentInputLayout) finder.findViewById(R.id.comment_input_layout));
        this.likeIcon = ((ImageView) finder.findViewById(R.id.like_icon));
        this.webView = ((WebView) finder.findViewById(R.id.webview));
        this.commentCountRedView = ((BadgeView) finder.findViewById(R.id.comment_count_red_view));
        this.commentInputImg = ((ImageView) finder.findViewById(R.id.comment_input_img));
        this.likeLayout = ((LinearLayout) finder.findViewById(R.id.like_layout));
        this.rootLayout = ((RelativeLayout) finder.findViewById(R.id.root_layout));
        this.moreArticle = ((ArticleDetailHotCommentLayout) finder.findViewById(R.id.more_article));
        this.titleTv = ((TextView) finder.findViewById(R.id.title_tv));
        this.shareSina = ((TextView) finder.findViewById(R.id.share_sina));
        this.headerTitleTv = ((TextView) finder.findViewById(R.id.header_title_tv));
        this.backImg = ((ImageView) finder.findViewById(R.id.back_img));
        this.commentSection = ((ArticleDetailHotCommentLayout) finder.findViewById(R.id.comment));
        this.dingyueTv = ((TextView) finder.findViewById(R.id.dingyue));
        this.headerSubtitleTv = ((TextView) finder.findViewById(R.id.header_subtitle_tv));
        this.shareMore = ((TextView) finder.findViewById(R.id.share_more));
        this.likeTv = ((TextView) finder.findViewById(R.id.like_tv));
        this.loadingFrame = ((LoadingLayout) finder.findViewById(R.id.loading_frame));
        this.subTitleTv = ((TextView) finder.findViewById(R.id.sub_title_tv));
        this.unlikeLayout2 = ((LinearLayout) finder.findViewById(R.id.unlike_l));
        this.bottomLayout = ((LinearLayout) finder.findViewById(R.id.bottom_layout));
        this.shareTv = ((ImageView) finder.findViewById(R.id.share_tv));
        this.likeButtonLayout = ((LinearLayout) finder.findViewById(R.id.like_l));
        this.moreTv = ((ImageView) finder.findViewById(R.id.more_tv));
        this.shareWxCircle = ((TextView) finder.findViewById(R.id.share_wx_circle));
        // Every button routes to the one inherited onClick, which must tell them apart by the view
        // it receives.
        if (this.commentInputImg != null) {
            this.commentInputImg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (this.commentTv != null) {
            this.commentTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (this.collectTv != null) {
            this.collectTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (this.shareTv != null) {
            this.shareTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (this.moreTv != null) {
            this.moreTv .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (this.likeButtonLayout != null) {
            this.likeButtonLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (this.unlikeLayout2 != null) {
            this.unlikeLayout2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (this.backImg != null) {
            this.backImg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (this.dingyueTv != null) {
            this.dingyueTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (this.shareWxFriendTv != null) {
            this.shareWxFriendTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (this.shareWxCircle != null) {
            this.shareWxCircle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (this.shareSina != null) {
            this.shareSina.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (this.shareMore != null) {
            this.shareMore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        if (this.loadingFrame != null) {
            this.loadingFrame.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_.this.onClick(view);
                }

            });
        }
        // Runs after all fields above are assigned, so initToolbar can use them.
        initToolbar();
    }

    public static NewsDetailActivity_.NewsDetailIntentBuilder intentBuilder(Context context) {
        return new NewsDetailActivity_.NewsDetailIntentBuilder(context);
    }

    /**
     * Re-reads the extras so a replacement intent updates articleId. Without this, only the first
     * intent's id would be kept.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first, non-repeated back press calls onBackPressed only while d.a.a.a_2.a() returns
        // less than 5. The key event still reaches super.onKeyDown in every case.
        if (((d.a.a.a_2.a()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
        	this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * All three setContentView variants pass this activity to viewNotifier after the superclass
     * sets the layout. Skipping that call in any variant leaves the view fields unset.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.a((d.a.a.b.a_2)this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.a((d.a.a.b.a_2)this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.a((d.a.a.b.a_2)this);
    }

    /**
     * Builds the launch intent for this activity. articleId stores its value under the same key
     * that initViews reads.
     */
    public static class NewsDetailIntentBuilder
            extends d.a.a.a.a_2<NewsDetailActivity_.NewsDetailIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public NewsDetailIntentBuilder(Context context) {
            super(context, NewsDetailActivity_.class);
        }

        public NewsDetailActivity_.NewsDetailIntentBuilder articleId(String articleId) {
            return super.a("articleId", articleId);
        }

        /**
         * Launch order is support fragment, then platform fragment, then the context. Only the
         * fragments and an Activity context receive the requestCode. A non-Activity context starts
         * the activity without expecting a result. The options bundle is passed to the platform
         * fragment and the context only from Jelly Bean on, because the older overloads take none.
         */
        @Override
        public void a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(c, requestCode, a);
                    } else {
                        fragment.startActivityForResult(c, requestCode);
                    }
                } else {
                    if (b instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) b), c, requestCode, a);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            b.startActivity(c, a);
                        } else {
                            b.startActivity(c);
                        }
                    }
                }
            }
        }

    }

}
