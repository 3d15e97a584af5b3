package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braretix.headline.widget.checkItemLayout;

/**
 * Activity built on ReportErrorActivity. It reads the article id into itemId and assigns the
 * reason items, the input field and the submit button.
 */
public final class ReportErrorActivity_
    extends ReportErrorActivity
    implements d.a.a.b.a_2, d.a.a.b.b_2
{

    private final d.a.a.b.c_2 viewNotifier = new d.a.a.b.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is passed back on line 598. Keep the pair around initInjection and
        // super.onCreate.
        final d.a.a.b.c_2 previousNotifier = d.a.a.b.c_2.a(viewNotifier);
        initInjection(savedInstanceState);
        // initInjection has already run, so itemId is set before the superclass onCreate code
        // runs.
        super.onCreate(savedInstanceState);
        d.a.a.b.c_2.a(previousNotifier);
        setContentView(R.layout.activity_report_error);
    }

    private void initInjection(Bundle savedInstanceState) {
        d.a.a.b.c_2.a((d.a.a.b.b_2)this);
        initViews();
    }

    /**
     * The key here is "ArticleId" with a capital A, unlike "articleId" in NewsDetailActivity_. It
     * must match ReportErrorIntentBuilder.articleId. Missing extras leave itemId unchanged.
     */
    private void initViews() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("ArticleId")) {
                itemId = extras_.getString("ArticleId");
            }
        }
    }

    @Override
    public void a(d.a.a.b.a_2 finder) {
        // Only submitTv gets a listener. The reason items are assigned but not wired here. Ids
        // missing from the layout give null fields.
        this.inputEdit = ((EditText) finder.findViewById(R.id.input_edit));
        this.submitTv = ((TextView) finder.findViewById(R.id.submit_tv));
        this.reasonTwo = ((checkItemLayout) finder.findViewById(R.id.code2_layout));
        this.reasonOne = ((checkItemLayout) finder.findViewById(R.id.code1_layout));
        this.reasonFour = ((checkItemLayout) finder.findViewById(R.id.code4_layout));
        this.reasonThree = ((checkItemLayout) finder.findViewById(R.id.code3_layout));
        this.reasonSix = ((checkItemLayout) finder.findViewById(R.id.code6_layout));
        this.reasonSeven = ((checkItemLayout) finder.findViewById(R.id.code7_layout));
        this.rootScrollView = ((ScrollView) finder.findViewById(R.id.root_layout));
        this.reasonFive = ((checkItemLayout) finder.findViewById(R.id.code5_layout));
        if (this.submitTv != null) {
            this.submitTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReportErrorActivity_.this.onClick(view);
                }

            });
        }
        // Runs after the fields are assigned.
        initToolbar();
    }

    public static ReportErrorActivity_.ReportErrorIntentBuilder intentBuilder(Context context) {
        return new ReportErrorActivity_.ReportErrorIntentBuilder(context);
    }

    /**
     * Re-reads the extras so a new intent replaces itemId.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key triggers onBackPressed only while d.a.a.a_2.a() returns less than 5, and
        // only on the first press. The event always continues to super.onKeyDown.
        if (((d.a.a.a_2.a()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
        	this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each variant must pass this activity to viewNotifier after setting the layout, or the fields
     * stay unset.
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

    public static class ReportErrorIntentBuilder
            extends d.a.a.a.a_2<ReportErrorActivity_.ReportErrorIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ReportErrorIntentBuilder(Context context) {
            super(context, ReportErrorActivity_.class);
        }

        public ReportErrorActivity_.ReportErrorIntentBuilder articleId(String articleId) {
            return super.a("ArticleId", articleId);
        }

        /**
         * Launch order is support fragment, then platform fragment, then the context. A
         * non-Activity context starts the activity without a result, so requestCode is ignored
         * there. The options bundle is passed to the platform fragment and the context only from
         * Jelly Bean on.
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
