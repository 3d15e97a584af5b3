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

/**
 * Subclass of ResetPwdStep1Activity that reads the launch extra into mobileMatchRequired, binds
 * the views once a content view is set, and then calls initToolbar.
 */
public final class ResetPwdStep1Activity_ extends ResetPwdStep1Activity implements d.a.a.b.a_2, d.a.a.b.b_2 {

	private final d.a.a.b.c_2 viewNotifier = new d.a.a.b.c_2();

	public static IntentBuilder newIntentBuilder(Context context) {
		return new IntentBuilder(context);
	}

	private void initInjections(final Bundle savedInstanceState) {
		d.a.a.b.c_2.a((d.a.a.b.b_2) this);
		initViews();
	}

	private void initViews() {
		final Bundle extras = getIntent().getExtras();
		// Without the key, mobileMatchRequired keeps whatever value the superclass gives it, so a
		// missing extra does not reset it to false.
		if (extras != null && extras.containsKey("isFromEditProfilePage")) {
			mobileMatchRequired = extras.getBoolean("isFromEditProfilePage");
		}
	}

	public static class IntentBuilder extends d.a.a.a.a_2<IntentBuilder> {

		private Fragment fragment;

		private android.support.v4.app.Fragment supportFragment;

		public IntentBuilder(Context cont) {
			super(cont, ResetPwdStep1Activity_.class);
		}

		public IntentBuilder setFromEditProfilePage(boolean fromEditProfilePage) {
			return super.a("isFromEditProfilePage", fromEditProfilePage);
		}

		@Override
		public void a(int requestCode) {
			if (supportFragment != null) {
				// The support fragment wins when both fragment fields are set; only one launch
				// path ever runs.
				supportFragment.startActivityForResult(c, requestCode);
			} else if (fragment != null) {
				// The options bundle is only passed from Jelly Bean on, because older platforms
				// lack that overload; below it the options are dropped.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					fragment.startActivityForResult(c, requestCode, a);
				} else {
					fragment.startActivityForResult(c, requestCode);
				}
			} else if (b instanceof Activity) {
				ActivityCompat.startActivityForResult((Activity) b, c, requestCode, a);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					b.startActivity(c, a);
				} else {
					b.startActivity(c);
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The own notifier is installed only for injection and super.onCreate, then the previous
		// one is restored, so nested creation does not leak this activity's notifier.
		d.a.a.b.c_2 previousNotifier = d.a.a.b.c_2.a(viewNotifier);
		initInjections(savedInstanceState);
		super.onCreate(savedInstanceState);
		d.a.a.b.c_2.a(previousNotifier);
		// Views are bound only after this call, so phoneEt and submitButton are still null during
		// super.onCreate.
		setContentView(R.layout.activtiy_reset_pwd_step1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This only runs when d.a.a.a_2.a() is below 5; the key event is still passed to super
		// afterwards, so the default handling also runs.
		if (d.a.a.a_2.a() < 5) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView variant rebinds the views, so replacing the layout refreshes the
		// fields from the new hierarchy.
		viewNotifier.a((d.a.a.b.a_2) this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		viewNotifier.a((d.a.a.b.a_2) this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		viewNotifier.a((d.a.a.b.a_2) this);
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-reads the extra so that an intent delivered later updates mobileMatchRequired as
		// well.
		initViews();
	}

	@Override
	public void a(d.a.a.b.a_2 finder) {

		phoneEt = (com.braretix.headline.widget.QbbValidatorEt) finder.findViewById(R.id.loginQbbVEt);
		submitButton = (TextView) finder.findViewById(R.id.btn_next);
		// initToolbar runs after the fields are bound, so it can use them.
		initToolbar();
	}
}
