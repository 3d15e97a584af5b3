/*
 * Extends ResetPwdStep2Activity with view binding only; no intent extras are read. onCreate makes
 * viewNotifier current while initInjections registers this activity, restores the previous
 * notifier after super.onCreate, and then sets the layout. Setting the layout fires onViewChanged,
 * which assigns the five view fields and calls initToolbar.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResetPwdStep2Activity_ extends ResetPwdStep2Activity implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	private void initInjections(final Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
		initInjections(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.activtiy_reset_pwd_step2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When SdkVersionHelper.getSdkInt() is below 5, a first, non-repeated back key calls
		// onBackPressed. The event then still goes to super.onKeyDown, whose result is returned.
		if (SdkVersionHelper.getSdkInt() < 5) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		viewNotifier.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		viewNotifier.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		viewNotifier.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews finder) {

		// Each lookup is cast to the field's type. An id absent from the current layout yields
		// null.
		submitButton = (TextView) finder.findViewById(R.id.btn_save);
		codeEt = (EditText) finder.findViewById(R.id.edit_auth);
		phoneLabel = (TextView) finder.findViewById(R.id.mobile_tv);
		sendCodeButton = (com.braretix.headline.widget.TimeButton) finder.findViewById(R.id.loginTimeBtn);
		pwdEt = (EditText) finder.findViewById(R.id.loginPasswordPassEt);
		initToolbar();
	}
}
