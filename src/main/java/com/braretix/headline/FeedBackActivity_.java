/*
 * Binds the feedback input of FeedbackActivity through the AndroidAnnotations notifier. onCreate
 * makes this activity's notifier current, registers itself, runs the base onCreate, restores the
 * previous notifier and sets the layout. Each setContentView overload then fires onViewChanged,
 * which assigns feedbackInput and calls initViews.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedBackActivity_ extends FeedbackActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; this activity is its listener once init_ has run.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public FeedBackActivity_()
    {
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        feedbackInput = (EditText)viewfinder.findViewById(R.id.etFeedBack);
        // initViews needs feedbackInput, which is null if etFeedBack is missing from the layout.
        initViews();
    }

    public void onCreate(Bundle bundle)
    {
        // replaceNotifier returns the old notifier, and it is restored once super.onCreate is
        // done.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.activity_feed_back);
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyevent)
    {
        // A first back press below SDK level 5 also calls onBackPressed; the key is then passed to
        // super as usual.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(keyCode, keyevent);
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
}
