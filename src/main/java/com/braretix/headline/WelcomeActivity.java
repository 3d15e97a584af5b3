package com.braretix.headline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: the guide on the first open, the main screen afterwards; the launch data is passed on.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next = HeadLineApp.appPrefs.getFirstOpenFlag() ? GuideActivity.class : MainActivity.class;
        Intent intent = new Intent(this, next);
        // Passes the launch URI on, so a link that opened the app reaches the guide or main
        // screen.
        intent.setData(getIntent().getData());
        startActivity(intent);
        // Finished, so Back never returns to this screen.
        finish();
    }
}
