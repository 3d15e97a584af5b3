package com.braretix.headline;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.obdeno.common.util.ActivityStarter;

/**
 * SMS login; the screen itself comes with the account screens.
 */
public class SmsLoginActivity extends AppCompatActivity {

    public static final String loginPhoneKey = "login_phone";

    public static void launch(Context context) {
        ActivityStarter.start(context, SmsLoginActivity.class, false, null);
    }
}
