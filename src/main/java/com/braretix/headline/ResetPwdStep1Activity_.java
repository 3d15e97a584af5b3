/*
 * Extends ResetPwdStep1Activity to read an intent extra and bind views. onCreate makes this
 * instance's viewNotifier current so that initInjections registers the activity on it and copies
 * the "isFromEditProfilePage" extra into mobileMatchRequired. The previous notifier is restored
 * after super.onCreate. Each later setContentView call fires viewNotifier, whose callback
 * onViewChanged assigns phoneEt and submitButton and then calls initToolbar. IntentBuilder is the
 * launching side: it writes the same extra key and picks how to start the activity.
 */
package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResetPwdStep1Activity_ extends ResetPwdStep1Activity implements HasViews, OnViewChangedListener {

	/**
	 * Owned by this instance. It only holds listeners registered while it is the current notifier,
	 * which is why onCreate installs it before initInjections runs.
	 */
	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	public static IntentBuilder newIntentBuilder(Context context) {
		return new IntentBuilder(context);
	}

	private void initInjections(final Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		readIntentExtras();
	}

	private void readIntentExtras() {
		final Bundle extras = getIntent().getExtras();
		// With no extras, or no such key, mobileMatchRequired keeps its prior value. A present key
		// overwrites it, e.g. true after setFromEditProfilePage(true).
		if (extras != null && extras.containsKey("isFromEditProfilePage")) {
			mobileMatchRequired = extras.getBoolean("isFromEditProfilePage");
		}
	}

	public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

		private Fragment fragment;

		private android.support.v4.app.Fragment supportFragment;

		public IntentBuilder(Context cont) {
			super(cont, ResetPwdStep1Activity_.class);
		}

		public IntentBuilder setFromEditProfilePage(boolean fromEditProfilePage) {
			return super.extra("isFromEditProfilePage", fromEditProfilePage);
		}

		@Override
		public void startForResult(int requestCode) {
			// The launch path is chosen in a fixed order: support fragment, framework fragment, an
			// Activity context, then any other Context. The first one that applies wins.
			if (supportFragment != null) {
				supportFragment.startActivityForResult(intent, requestCode);
			} else if (fragment != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					fragment.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					fragment.startActivityForResult(intent, requestCode);
				}
			} else if (context instanceof Activity) {
				ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					context.startActivity(intent, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
		initInjections(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// This runs after the previous notifier is restored, yet binding still happens because
		// setContentView notifies the instance field viewNotifier directly.
		setContentView(R.layout.activtiy_reset_pwd_step1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This only runs when SdkVersionHelper.getSdkInt() is below 5; the key event is still passed to super
		// afterwards, so the default handling also runs.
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
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-reads the extras so that a replacing intent also updates mobileMatchRequired.
		readIntentExtras();
	}

	@Override
	public void onViewChanged(HasViews finder) {

		phoneEt = (com.braretix.headline.widget.QbbValidatorEt) finder.findViewById(R.id.loginQbbVEt);
		submitButton = (TextView) finder.findViewById(R.id.btn_next);
		initToolbar();
	}
}
