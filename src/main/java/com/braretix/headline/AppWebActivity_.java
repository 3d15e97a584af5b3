/*
 * Adds view binding and intent-extra injection to BaseWebActivity through the AndroidAnnotations
 * notifier. onCreate makes this activity's own notifier current, registers itself on it, copies
 * the title and URL extras into inherited fields, runs the base onCreate, restores the previous
 * notifier and then sets the layout. Every setContentView overload fires the notifier, whose
 * callback binds the web view and progress bar and then calls initWebView. IntentBuilder writes
 * the same extras that injectExtras reads and picks how to launch the screen.
 */
package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.braretix.headline.browser.RootWebView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppWebActivity_ extends BaseWebActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: this activity is registered on it in init_, and it is fired after
     * each content change.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public AppWebActivity_()
    {
    }

    public static IntentBuilder createIntentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    /**
     * Runs before super.onCreate, so the listener lands on injectionHelper while it is the current
     * notifier, and the extras are already in the fields when the base onCreate runs.
     */
    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    private void injectExtras()
    {
        // getExtras yields null when the intent has no extras, hence the guard.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // The extra "mTitle" is stored in pageTitle and "url" in startUrl; a missing key
            // leaves the inherited value unchanged.
            if (bundle.containsKey("mTitle"))
                pageTitle = bundle.getString("mTitle");
            if (bundle.containsKey("url"))
                startUrl = bundle.getString("url");
        }
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        // findViewById gives null for an id the layout lacks; initWebView runs only after both
        // fields are assigned.
        webView = (RootWebView)viewfinder.findViewById(R.id.wvWeb);
        progressBar = (ProgressBar)viewfinder.findViewById(R.id.webLoading);
        initWebView();
    }

    public void onCreate(Bundle bundle)
    {
        // replaceNotifier returns the previously current notifier, which is put back straight
        // after super.onCreate so the swap covers only this setup step.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.app_web_activity);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // onBackPressed is called here only below SDK level 5 and only for a first, non-repeated
        // back press; the key still reaches super.onKeyDown in every case.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(keyCode, event);
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        injectionHelper.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        injectionHelper.notifyViewChanged(this);
    }

    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Keeps pageTitle and startUrl in step with the replacing intent.
        injectExtras();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder setTitle(String title)
        {
            // The key must match the one injectExtras reads.
            return super.extra("mTitle", title);
        }

        public IntentBuilder setUrl(String url)
        {
            return super.extra("url", url);
        }

        @Override
        public void startForResult(int requestCode)
        {
            // The launch path is chosen in fixed order: support fragment, then platform fragment,
            // then an Activity context, then any other context.
            if (supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, requestCode);
                return;
            }
            if (fragment != null)
            {
                // The options bundle is passed only from Jelly Bean on.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                    return;
                } else
                {
                    fragment.startActivityForResult(intent, requestCode);
                    return;
                }
            }
            if (context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
                return;
            }
            // A non-Activity context cannot receive a result, so requestCode is dropped here and
            // the activity is simply started.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
                context.startActivity(intent, lastOptions);
                return;
            } else
            {
                context.startActivity(intent);
                return;
            }
        }

        public IntentBuilder(Context context)
        {
            super(context, AppWebActivity_.class);
        }
    }

}
