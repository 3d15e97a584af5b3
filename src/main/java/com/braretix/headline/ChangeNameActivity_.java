/*
 * Binds the name input and delete button of EditNicknameActivity through the AndroidAnnotations
 * notifier. onCreate swaps in this activity's notifier, registers itself, runs the base onCreate,
 * restores the previous notifier and sets the layout. Each setContentView overload then fires
 * onViewChanged.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeNameActivity_ extends EditNicknameActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; it is fired from each setContentView overload.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public ChangeNameActivity_()
    {
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        nameInput = (EditText)viewfinder.findViewById(R.id.etInputName);
        deleteButton = (ImageView)viewfinder.findViewById(R.id.ivDelete);
        // The click handler is attached only if the layout has ivDelete; taps are forwarded to
        // clickListener.
        if (deleteButton != null)
            deleteButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    clickListener(view);
                }
            });
        // initViews runs after the fields are assigned, so it can use them.
        initViews();
    }

    public void onCreate(Bundle bundle)
    {
        // The swapped-in notifier is current only while init_ and super.onCreate run, and the
        // previous one is restored afterwards.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.activity_change_name);
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyevent)
    {
        // Below SDK level 5, a first back press also calls onBackPressed before the normal key
        // handling.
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
