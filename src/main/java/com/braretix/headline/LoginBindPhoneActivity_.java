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

/**
 * 登录绑定
 */
public final class LoginBindPhoneActivity_ extends LoginBindPhoneActivity
        implements e.a.a.b.a_2, e.a.a.b.b_2 {

    private final e.a.a.b.c_2 viewInjector =
            new e.a.a.b.c_2();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector is swapped in only while extras are read and the parent's onCreate runs,
        // then the previous one is restored.
        e.a.a.b.c_2 previousInjector = e.a.a.b.c_2.a(viewInjector);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        e.a.a.b.c_2.a(previousInjector);

        // Setting the layout triggers view binding through the overrides below.
        setContentView(R.layout.activity_login_bind_phone);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.a((e.a.a.b.a_2) this);

    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.a((e.a.a.b.a_2) this);

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.a((e.a.a.b.a_2) this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // At or above the level this call returns, back handling is left to the parent; below it
        // the first back press goes to onBackPressed.
        if (e.a.a.a_2.a() >= 5)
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

    private void restoreState(Bundle savedInstanceState) {
        e.a.a.b.c_2.a((e.a.a.b.b_2) this);
        // Extras are read before super.onCreate, so the parent sees thirdLoginData and loginType
        // already set.
        readIntentExtras();
    }

    /**
     * Builds the launch intent with the loginNew and type extras read by readIntentExtras; the key
     * strings must match.
     */
    public static class IntentBuilder
            extends e.a.a.a.a_2<LoginBindPhoneActivity_.IntentBuilder> {
        private Fragment fragment;

        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(final Context context) {
            super(context, LoginBindPhoneActivity_.class);
        }

        public LoginBindPhoneActivity_.IntentBuilder withLoginNew(final ThirdLoginNew loginNew) {
            return super.a("loginNew", loginNew);
        }

        public LoginBindPhoneActivity_.IntentBuilder withType(final String type) {
            return super.a("type", type);
        }

        @Override
        public void a(final int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else if (fragment != null) {
                // Launch options are passed only from Jelly Bean on, since the overload taking
                // them is unavailable before.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(c, requestCode, a);
                } else {
                    fragment.startActivityForResult(c, requestCode);
                }
            } else if (b instanceof Activity) {
                android.support.v4.app.a_2.a(((Activity) b), c, requestCode, a);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    b.startActivity(c, a);
                } else {
                    b.startActivity(c);
                }
            }
        }

    }

    public static LoginBindPhoneActivity_.IntentBuilder intentBuilder(Context context) {
        return new LoginBindPhoneActivity_.IntentBuilder(context);
    }

    @Override
    public void a(e.a.a.b.a_2 finder) {
        authCodeInput = ((EditText) finder.findViewById(R.id.edit_auth));
        jumpText = ((TextView) finder.findViewById(R.id.tv_jump));
        passwordCodeLayout = ((LinearLayout) finder.findViewById(R.id.ll_loginPasswordCode));
        phoneInput = ((QbbValidatorEt) finder.findViewById(R.id.loginQbbVEt));
        loginButton = ((TextView) finder.findViewById(R.id.btn_login));
        timeButton = ((TimeButton) finder.findViewById(R.id.loginTimeBtn));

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
        // Runs after every field is assigned so initViews can use them.
        initViews();
    }

    /**
     * Rereads extras whenever the intent is replaced so the fields follow the newest intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras the fields keep their earlier values.
        if (extras_ == null) {
            return;
        }
        // Each field changes only when its key is present, so a new intent without a key keeps the
        // old value.
        if (extras_.containsKey("loginNew")) {
            thirdLoginData = ((ThirdLoginNew) extras_.getSerializable("loginNew"));
        }
        if (extras_.containsKey("type")) {
            loginType = extras_.getString("type");
        }
    }

}
