/*
 * Concrete SMS-login screen that binds SmsLoginActivity's view fields and click handlers through
 * AndroidAnnotations' view-change notifier. onCreate installs this activity's notifier around
 * super.onCreate, then sets the login layout. Every setContentView overload then calls
 * onViewChanged, which looks up the views, sends their clicks to initOnClick and calls
 * initToolbar.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braretix.headline.widget.QbbValidatorEt;
import com.braretix.headline.widget.TimeButton;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends SmsLoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so this activity's registration
        // stays confined to its own injectionHelper.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Runs after the notifier is restored but still reaches onViewChanged, because the
        // overrides below call injectionHelper directly.
        setContentView(R.layout.login_activity);
    }

    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Each overload notifies, so setting the content again re-binds the fields, re-attaches
        // the listeners and calls initToolbar again.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed is not dispatched by the platform below API 5, so there a first,
        // non-repeated back press is sent to it by hand. The default handling still runs
        // afterwards.
        if (SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        codeInput = ((EditText) finder.findViewById(R.id.edit_auth));
        sendCodeButton = ((TimeButton) finder.findViewById(R.id.loginTimeBtn));
        passwordLoginView = ((TextView) finder.findViewById(R.id.loginPasswordTv));
        loginButton = ((TextView) finder.findViewById(R.id.btn_login));
        phoneInput = ((QbbValidatorEt) finder.findViewById(R.id.loginQbbVEt));
        if (passwordLoginView != null) {
            passwordLoginView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }
            });
        }
        if (loginButton!= null) {
            loginButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }
            });
        }
        if (sendCodeButton!= null) {
            sendCodeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }
            });
        }
        View agreementView = finder.findViewById(R.id.tvUserProduce);
        if (agreementView != null) {
            agreementView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }
            });
        }
        // Runs last, after every field above is assigned.
        initToolbar();
    }

}
