/*
 * Binds the comment input layout of CommentInputActivity through the AndroidAnnotations notifier.
 * onCreate makes this activity's notifier current, registers itself, runs the base onCreate,
 * restores the previous notifier and sets the layout. Any setContentView overload then fires
 * onViewChanged, which assigns inputLayout and calls initInputLayout.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.braretix.headline.widget.CommentInputLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentInputActivity_ extends CommentInputActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public CommentInputActivity_()
    {
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        // inputLayout is null if the layout has no comment_input_layout id; initInputLayout runs
        // after the assignment.
        inputLayout = (CommentInputLayout)viewfinder.findViewById(R.id.comment_input_layout);
        initInputLayout();
    }

    public void onCreate(Bundle bundle)
    {
        // The previous notifier is kept and put back after super.onCreate, so the swap lasts only
        // through setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.comment_input_layout);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Below SDK level 5, a first back press also triggers onBackPressed before super handles
        // the key.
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
}
