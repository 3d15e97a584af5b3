/*
 * Binds the personal information screen for PersonalInfoActivity. onCreate registers this activity
 * with its own view notifier, then runs the superclass onCreate and sets the layout. Setting the
 * layout calls onViewChanged, which stores profile views in inherited fields and sends clicks on
 * four rows to clickListener. Unlike the other screens, it reads no intent extras.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.headline.home.UserTypeItemLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalInfoActivity_
    extends PersonalInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as listener during onCreate; every setContentView override notifies
     * it, which is how onViewChanged gets called.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is passed back below. These two calls must stay paired around
        // initInjection and super.onCreate.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here makes viewNotifier call onViewChanged, which fills the fields and then
        // calls initViews.
        setContentView(R.layout.activity_personal_information);
    }

    private void initInjection(Bundle savedInstanceState) {
        // Lands on viewNotifier only because onCreate made it the current notifier just before
        // this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // findViewById returns null for ids absent from the layout; fields are assigned
        // regardless, and listeners only where the view exists.
        this.userNameTv = ((TextView) finder.findViewById(R.id.tvInputUserName));
        this.userTypeTv = ((TextView) finder.findViewById(R.id.userType_tv));
        this.emmeniaItem = ((UserTypeItemLayout) finder.findViewById(R.id.emmenia_item));
        this.logoutTv = ((TextView) finder.findViewById(R.id.tv_logout));
        this.pwdStatusTv = ((TextView) finder.findViewById(R.id.tv_pwd_status));
        this.hasBabyItem = ((UserTypeItemLayout) finder.findViewById(R.id.hasbaby_item));
        this.pregnancyItem = ((UserTypeItemLayout) finder.findViewById(R.id.prenancy_item));
        this.pregnancyReadyItem = ((UserTypeItemLayout) finder.findViewById(R.id.prenancyaleady_item));
        this.accountInfoTv = ((TextView) finder.findViewById(R.id.tvInputAccountInfo));
        this.userImage = ((SimpleDraweeView) finder.findViewById(R.id.userImg));
        // The clickable rows are found as plain View and not stored; they are only needed to
        // attach listeners.
        View userImgView = finder.findViewById(R.id.rlUserImg);
        if (userImgView != null) {
            userImgView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // Each of the four rows forwards to the same clickListener, which has to tell
                    // them apart by the view it receives.
                    PersonalInfoActivity_.this.clickListener(view);
                }

            });
        }
        View userInfoView = finder.findViewById(R.id.rlUserInfo);
        if (userInfoView != null) {
            userInfoView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PersonalInfoActivity_.this.clickListener(view);
                }

            });
        }
        View userNameView = finder.findViewById(R.id.rlUserName);
        if (userNameView != null) {
            userNameView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PersonalInfoActivity_.this.clickListener(view);
                }

            });
        }
        View pwdView = finder.findViewById(R.id.rl_pwd);
        if (pwdView != null) {
            pwdView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PersonalInfoActivity_.this.clickListener(view);
                }

            });
        }
        // Runs after every field is assigned, so initViews can read any of them.
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key triggers onBackPressed only while SdkVersionHelper.getSdkInt() returns less than 5, and
        // only on the first press. The event is always passed on to super.onKeyDown.
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
        	this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets onViewChanged find the inflated views; a
        // second call rebinds fields and listeners again.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

}
