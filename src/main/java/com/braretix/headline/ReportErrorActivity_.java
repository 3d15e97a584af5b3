/*
 * Binds the error report screen for ReportErrorActivity. onCreate registers this activity with its
 * own view notifier and reads the "ArticleId" extra into itemId. It then runs the superclass
 * onCreate, restores the previous notifier and sets the layout, which calls onViewChanged.
 * onViewChanged stores the input, the seven reason items and the scroll view, sends submit clicks
 * to onClick and ends with initToolbar. ReportErrorIntentBuilder writes the article id under the
 * capitalized key injectExtras expects.
 */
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

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportErrorActivity_
    extends ReportErrorActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Gets this activity as listener in initInjection; every setContentView override notifies it,
     * which runs onViewChanged.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is passed back after super.onCreate. Keep the pair around initInjection and
        // super.onCreate.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Runs before super.onCreate, so itemId is set when the superclass setup runs, and
        // registration targets viewNotifier while it is current.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Through the overridden setContentView this triggers onViewChanged.
        setContentView(R.layout.activity_report_error);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    private void injectExtras() {
        // A null extras bundle or a missing key leaves itemId unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // The key is "ArticleId" with a capital A, unlike the "articleId" key of the news
            // detail screen; it must match ReportErrorIntentBuilder.articleId.
            if (extras_.containsKey("ArticleId")) {
                itemId = extras_.getString("ArticleId");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Views missing from the layout come back null; only submitTv is null-checked before use
        // here.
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
                    // Submit is the only view wired here, so onClick receives only submitTv from
                    // this method.
                    ReportErrorActivity_.this.onClick(view);
                }

            });
        }
        // Runs last, after all fields are assigned.
        initToolbar();
    }

    /**
     * Callers chain articleId on the returned builder, then start the activity.
     */
    public static ReportErrorActivity_.ReportErrorIntentBuilder intentBuilder(Context context) {
        return new ReportErrorActivity_.ReportErrorIntentBuilder(context);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads only itemId from the new intent; views are not rebound.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key triggers onBackPressed only while SdkVersionHelper.getSdkInt() returns less than 5, and
        // only on the first press. The event always continues to super.onKeyDown.
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
        	this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after the layout is in place so onViewChanged can find its views; repeated
        // calls rebind them.
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        // Same notification for a directly passed view.
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same notification for a view with layout params.
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Builds the launch intent for the report screen, putting the article id where injectExtras
     * reads it.
     */
    public static class ReportErrorIntentBuilder
            extends ActivityIntentBuilder<ReportErrorActivity_.ReportErrorIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ReportErrorIntentBuilder(Context context) {
            super(context, ReportErrorActivity_.class);
        }

        public ReportErrorActivity_.ReportErrorIntentBuilder articleId(String articleId) {
            // Passing "42" stores "42" under "ArticleId", and injectExtras copies it into itemId.
            return super.extra("ArticleId", articleId);
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch targets are tried in order: support fragment, platform fragment, then
            // context.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // lastOptions is passed only from JELLY_BEAN on; older versions drop it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A non-Activity context falls back to startActivity, which loses requestCode,
                    // so no result is delivered.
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
