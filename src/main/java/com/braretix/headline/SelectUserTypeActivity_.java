/*
 * Adds view binding to SelectUserTypeActivity through the AndroidAnnotations notifier API.
 * onCreate registers this activity with its own OnViewChangedNotifier while super.onCreate runs,
 * then sets the layout. Each setContentView override notifies that helper, which calls
 * onViewChanged to assign the four FrameLayout fields, give each one a listener that forwards to
 * onClickView, and run initToolbar. This class assigns the fields only in onViewChanged, so it
 * sets nothing before the first setContentView.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the select-user-type layout to the fields declared in SelectUserTypeActivity and routes
 * clicks on the four option layouts to onClickView.
 */
public final class SelectUserTypeActivity_
    extends SelectUserTypeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier; its notifyViewChanged reaches only the listeners registered while it
     * was installed as the current notifier.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        pregnancy = ((FrameLayout) finder.findViewById(R.id.pregnancy));
        havababy = ((FrameLayout) finder.findViewById(R.id.havababy));
        only_emmenia = ((FrameLayout) finder.findViewById(R.id.only_emmenia));
        pregnancyaleady = ((FrameLayout) finder.findViewById(R.id.pregnancyaleady));
        // A layout lacking an id leaves that field null and gets no listener; each of the four
        // listeners hands the clicked view itself to onClickView.
        if (pregnancyaleady!= null) {
            pregnancyaleady.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SelectUserTypeActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (only_emmenia!= null) {
            only_emmenia.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SelectUserTypeActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (havababy!= null) {
            havababy.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SelectUserTypeActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (pregnancy!= null) {
            pregnancy.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SelectUserTypeActivity_.this.onClickView(view);
                }

            }
            );
        }
        initToolbar();
    }

    public void onCreate(Bundle savedInstanceState) {
        // Installs helper only around initInjection and super.onCreate, so the registration lands
        // on this activity's notifier, and restores the previous notifier before inflating.
        final OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.activity_select_usertype);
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
     * Before API level 5 the back key was not routed to onBackPressed, so a first, non-repeated
     * press calls it directly; the event still reaches super.onKeyDown afterwards.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

}
