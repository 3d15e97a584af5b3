/*
 * Adds view wiring and intent-extra reading to LoginBindPhoneActivity through the
 * AndroidAnnotations notifier. Before the base onCreate runs, this activity registers with its own
 * notifier and copies the extras into thirdLoginData and loginType. Setting the layout afterwards
 * fires onViewChanged, which looks up six views, sends clicks on the jump, login and timer views
 * to initOnClick, and calls initViews. Callers build the starting intent with IntentBuilder, whose
 * extra keys match readIntentExtras, and setIntent reads a newer intent again.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braretix.headline.data.ThirdLoginNew;
import com.braretix.headline.widget.QbbValidatorEt;
import com.braretix.headline.widget.TimeButton;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 登录绑定
 */
public final class LoginBindPhoneActivity_ extends LoginBindPhoneActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewInjector =
            new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        // The extras are read before super.onCreate, so the base onCreate can already use
        // thirdLoginData and loginType, although no view fields are assigned yet.
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);

        // The view lookups and initViews run only from this call, after the base onCreate.
        setContentView(R.layout.activity_login_bind_phone);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        // Below SDK 5, the first back press (repeat count 0) is sent to onBackPressed by hand; on
        // newer versions the platform handles it.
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

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<LoginBindPhoneActivity_.IntentBuilder> {
        /**
         * No method shown assigns fragment or supportFragment, so startForResult as shown picks
         * its path from the context alone.
         */
        private Fragment fragment;

        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(final Context context) {
            super(context, LoginBindPhoneActivity_.class);
        }

        public LoginBindPhoneActivity_.IntentBuilder withLoginNew(final ThirdLoginNew loginNew) {
            // The keys "loginNew" and "type" must match the ones readIntentExtras checks, or the
            // values never reach the activity.
            return super.extra("loginNew", loginNew);
        }

        public LoginBindPhoneActivity_.IntentBuilder withType(final String type) {
            return super.extra("type", type);
        }

        @Override
        public void startForResult(final int requestCode) {
            // Launchers are tried in order: support fragment, framework fragment, an Activity
            // context, then a plain context. The result request is lost on the last path, because
            // startActivity takes no request code.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                // The overloads that take an options Bundle exist only from Jelly Bean, so older
                // versions fall back to the calls without lastOptions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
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

    public static LoginBindPhoneActivity_.IntentBuilder intentBuilder(Context context) {
        return new LoginBindPhoneActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        authCodeInput = ((EditText) finder.findViewById(R.id.edit_auth));
        jumpText = ((TextView) finder.findViewById(R.id.tv_jump));
        passwordCodeLayout = ((LinearLayout) finder.findViewById(R.id.ll_loginPasswordCode));
        phoneInput = ((QbbValidatorEt) finder.findViewById(R.id.loginQbbVEt));
        loginButton = ((TextView) finder.findViewById(R.id.btn_login));
        timeButton = ((TimeButton) finder.findViewById(R.id.loginTimeBtn));

        // The three click listeners all call initOnClick with the clicked view, so that one method
        // has to tell them apart by the view.
        if (jumpText != null) {
            jumpText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    initOnClick(view);
                }

            });
        }
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    initOnClick(view);
                }

            });
        }
        if (timeButton != null) {
            timeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    initOnClick(view);
                }

            });
        }
        initViews();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // When a new intent replaces the old one, its extras are read again; keys it lacks leave
        // the earlier values in place.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras the fields keep their previous values, which are Java defaults on a fresh
        // instance.
        if (extras_ == null) {
            return;
        }
        if (extras_.containsKey("loginNew")) {
            // The value is read back with getSerializable and cast, matching the Serializable
            // extra that withLoginNew stores.
            thirdLoginData = ((ThirdLoginNew) extras_.getSerializable("loginNew"));
        }
        if (extras_.containsKey("type")) {
            loginType = extras_.getString("type");
        }
    }

}
