/*
 * Concrete password-login screen that fills PasswordLoginActivity's view fields and click handlers
 * through AndroidAnnotations' view-change notifier. onCreate swaps in this activity's notifier
 * while super.onCreate runs, restores the old one and then sets the password layout. Any
 * setContentView overload calls onViewChanged, which finds the views, sends their clicks to
 * initOnClick and finishes with initToolbar.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braretix.headline.widget.QbbValidatorEt;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginByPasswordActivity_ extends PasswordLoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier around super.onCreate keeps this activity's registration out of
        // whatever notifier was active before.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Set after the old notifier is back, yet still triggers onViewChanged, since the
        // overrides below notify injectionHelper directly.
        setContentView(R.layout.login_password_activity);
    }

    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Every overload notifies, so replacing the content view looks the views up again, adds
        // fresh listeners and reruns initToolbar.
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
        // Before API 5 the platform does not route back to onBackPressed, so a first back press
        // without repeats is forwarded manually. The superclass handler runs in every case.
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
        loginButton = ((TextView) finder.findViewById(R.id.loginPasswordLoginBtn));
        phoneEt = ((QbbValidatorEt) finder.findViewById(R.id.loginPasswordPhone));
        forgetPasswordTv = ((TextView) finder.findViewById(R.id.forget_password_tv));
        codeLoginTv = ((TextView) finder.findViewById(R.id.loginPasswordCodeTv));
        passwordEt = ((EditText) finder.findViewById(R.id.loginPasswordPassEt));
        if (loginButton!= null) {
            loginButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginByPasswordActivity_.this.initOnClick(view);
                }
            });
        }
        if (codeLoginTv != null) {
            codeLoginTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginByPasswordActivity_.this.initOnClick(view);
                }
            });
        }
        View agreementView = finder.findViewById(R.id.tvUserProduce);
        if (agreementView != null) {
            agreementView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginByPasswordActivity_.this.initOnClick(view);
                }
            });
        }
        if (forgetPasswordTv!= null) {
            forgetPasswordTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginByPasswordActivity_.this.initOnClick(view);
                }
            });
        }
        // Called after all fields are filled.
        initToolbar();
    }

}
