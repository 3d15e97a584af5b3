/*
 * Adds view wiring to BindPhoneActivity through the AndroidAnnotations notifier. onCreate swaps in
 * this instance's notifier so that injectFields registers the activity with it, then restores the
 * previous notifier. After that, every setContentView call fires onViewChanged, which looks up
 * five views, gives the timer button a click handler and calls initViews.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braretix.headline.widget.QbbPasswordEt;
import com.braretix.headline.widget.QbbValidatorEt;
import com.braretix.headline.widget.TimeButton;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindPhoneActivity_ extends BindPhoneActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewInjector =
            new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back once the
        // base onCreate has run; registration inside injectFields goes to viewInjector only
        // because it is current at that moment.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);

        // The layout is set only after the base onCreate returns, so the view fields are still
        // unassigned while the base onCreate runs.
        setContentView(R.layout.activity_bindphone);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super so that findViewById searches the hierarchy that was
        // just installed.
        viewInjector.notifyViewChanged(this);

    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From SDK 5 on, the key goes straight to the platform; below that, the first back press
        // (repeat count 0) is routed to onBackPressed by hand.
        if (SdkVersionHelper.getSdkInt() >= 5)
            return super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    this.onBackPressed();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A missing id yields null, and only timeButton is null-checked here before it is used.
        timeButton = ((TimeButton) finder.findViewById(R.id.loginTimeBtn));
        authCodeInput = ((EditText) finder.findViewById(R.id.edit_auth));
        bindButton = ((TextView) finder.findViewById(R.id.btn_bind));
        phoneInput = ((QbbValidatorEt) finder.findViewById(R.id.loginQbbVEt));
        passwordInput = ((QbbPasswordEt) finder.findViewById(R.id.pwd_layout));

        if (timeButton != null) {
            timeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    initOnClick(view);
                }

            });
        }
        // initViews runs after all five fields are assigned, on every content view change.
        initViews();
    }

}
