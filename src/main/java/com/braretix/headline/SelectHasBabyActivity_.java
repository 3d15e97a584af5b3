/*
 * Extends HasBabyDateActivity to read the "initUserType" extra into isEditMode and to bind the
 * layout's views. In onCreate, the instance's viewNotifier is made current so that initInjections
 * can register the activity and read extras before super.onCreate; the previous notifier is
 * restored afterwards. onViewChanged assigns six fields, routes clicks from four of them to the
 * inherited onClick(View), and ends with initToolbar. The static intent(Context) factory returns
 * an IntentBuilder that writes the extra and chooses how to launch.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectHasBabyActivity_ extends HasBabyDateActivity implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	public static IntentBuilder intent(Context context) {
		return new IntentBuilder(context);
	}

	/**
	 * Must run while viewNotifier is current. registerOnViewChangedListener attaches to whichever
	 * notifier is current, so calling it after onCreate restores the previous one would leave
	 * onViewChanged uncalled.
	 */
	private void initInjections(final Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		readIntentExtras();
	}

	private void readIntentExtras() {
		final Bundle extras = getIntent().getExtras();
		// Only a present key changes isEditMode. With no extras, or no such key, the field keeps
		// its prior value.
		if (extras != null && extras.containsKey("initUserType")) {
			isEditMode = extras.getBoolean("initUserType");
		}
	}

	public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

		private Fragment fragment;

		private android.support.v4.app.Fragment supportFragment;

		public IntentBuilder(Context cont) {
			super(cont, SelectHasBabyActivity_.class);
		}

		/**
		 * Writes the same "initUserType" key that readIntentExtras reads back.
		 */
		public IntentBuilder isEditMode(boolean initUserType) {
			return super.extra("initUserType", initUserType);
		}

		@Override
		public void startForResult(int requestCode) {
			// Tries each launcher in order: a support fragment, a framework fragment, an Activity
			// context, and finally any Context.
			if (supportFragment != null) {
				supportFragment.startActivityForResult(intent, requestCode);
			} else if (fragment != null) {
				// The overload taking lastOptions exists only from JELLY_BEAN on, so older
				// versions drop the options.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					fragment.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					fragment.startActivityForResult(intent, requestCode);
				}
			} else if (context instanceof Activity) {
				ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
			} else {
				// Without an Activity there is no result-returning start, so requestCode is not
				// used here.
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
		// setContentView triggers the binding in onViewChanged, which assigns the fields and listeners.
		setContentView(R.layout.activity_select_hasbaby);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When SdkVersionHelper.getSdkInt() is below 5, a non-repeated back key also calls onBackPressed before
		// the default handling.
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
		// Keeps isEditMode in step with the intent the activity now holds.
		super.setIntent(newIntent);
		readIntentExtras();
	}

	@Override
	public void onViewChanged(HasViews finder) {

		submitView = (TextView) finder.findViewById(R.id.submit);
		dateText = (TextView) finder.findViewById(R.id.time);
		girlText = (TextView) finder.findViewById(R.id.girl_cb);
		boyText = (TextView) finder.findViewById(R.id.boy_cb);
		contentLayout = (LinearLayout) finder.findViewById(R.id.time_layout);
		loadingLayout = (com.obdeno.common.widget.LoadingLayout) finder.findViewById(R.id.loading_frame);
		// findViewById gives null when the id is missing from the layout, so each listener is set
		// only on views that exist.
		if (contentLayout != null) {
			contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// All four listeners forward to the same onClick(View), which receives the
					// clicked view as v.
					SelectHasBabyActivity_.this.onClick(v);
				}
			});
		}
		if (boyText != null) {
			boyText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectHasBabyActivity_.this.onClick(v);
				}
			});
		}
		if (girlText != null) {
			girlText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectHasBabyActivity_.this.onClick(v);
				}
			});
		}
		if (submitView != null) {
			submitView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectHasBabyActivity_.this.onClick(v);
				}
			});
		}
		// Called last, after every field above has been assigned.
		initToolbar();
	}
}
