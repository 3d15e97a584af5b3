package com.braretix.headline.test;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.braretix.headline.BaseActivity;
import com.braretix.headline.R;

/**
 * Test screen that hosts a single TabFragment in its fragment container.
 */
public class TabHostActivity extends BaseActivity {

    @Override
    protected void onBindListeners() {
        TabFragment tabFragment = (TabFragment) Fragment.instantiate(this, TabFragment.class.getName());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The container must exist in activity_tabhost, which onCreate sets before this hook runs.
        // A recreated screen already holds its restored fragment there.
        if (fragmentManager.findFragmentById(R.id.fragment_container) == null) {
            transaction.add(R.id.fragment_container, tabFragment);
            transaction.commit();
        }
        super.onBindListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabhost);
    }
}
