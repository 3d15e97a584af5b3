/*
 * Adds view binding to SetPwdActivity. onCreate registers this activity with its own
 * OnViewChangedNotifier while super.onCreate runs, and the setContentView call at the end of
 * onCreate notifies it. That notification makes onViewChanged assign the confirm and password
 * fields and call initToolbar, and every setContentView overload repeats the lookups.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the two password EditTexts declared in SetPwdActivity after the layout is inflated.
 */
public final class SetPwdActivity_
    extends SetPwdActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // etCommitPwd feeds confirmEdit and etSetPwd feeds pwdEdit; no listeners are attached
        // here, and a missing id leaves its field null.
        confirmEdit = ((EditText) finder.findViewById(R.id.etCommitPwd));
        pwdEdit = ((EditText) finder.findViewById(R.id.etSetPwd));
        initToolbar();
    }

    public void onCreate(Bundle savedInstanceState) {
        final OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // The override below notifies helper, which binds both fields.
        setContentView(R.layout.set_pwd_activity);
    }

    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        helper.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    /**
     * Handles the back key itself only below API level 5, then still passes the event to
     * super.onKeyDown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

}
