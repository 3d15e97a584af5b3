/*
 * Sets up SelectPregnancyAleadyActivity around the notifier life cycle. onCreate makes
 * viewNotifier current for initInjections and super.onCreate, so that registration lands on this
 * instance, and restores the previous notifier before calling setContentView. Each setContentView
 * override calls viewNotifier.notifyViewChanged, so setting the layout runs onViewChanged, which
 * assigns six fields, wires listeners and calls initToolbar. setIntent re-reads the extra, and
 * IntentBuilder is the launching side.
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

/**
 * Subclass of SelectPregnancyAleadyActivity that reads "initUserType" into isEditMode and binds views,
 * sending clicks on four of them to onClick.
 */
public final class SelectPregnancyAleadyActivity_ extends SelectPregnancyAleadyActivity implements HasViews, OnViewChangedListener {

	/**
	 * Owned by this instance. Listeners reach it only while onCreate has it installed as the
	 * current notifier.
	 */
	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	public static IntentBuilder intent(Context context) {
		return new IntentBuilder(context);
	}

	private void initInjections(final Bundle savedInstanceState) {
		// Has to run while viewNotifier is current. Registering after the restore in onCreate
		// would attach to a different notifier, and onViewChanged would not run.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		readIntentExtras();
	}

	private void readIntentExtras() {
		final Bundle extras = getIntent().getExtras();
		// A missing key keeps isEditMode unchanged; a present key overwrites it with true or
		// false.
		if (extras != null && extras.containsKey("initUserType")) {
			isEditMode = extras.getBoolean("initUserType");
		}
	}

	public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

		private Fragment fragment;

		private android.support.v4.app.Fragment supportFragment;

		public IntentBuilder(Context cont) {
			super(cont, SelectPregnancyAleadyActivity_.class);
		}

		/**
		 * Writes "initUserType", the same key readIntentExtras reads, so isEditMode(true) here
		 * leaves isEditMode true in the started activity.
		 */
		public IntentBuilder isEditMode(boolean initUserType) {
			return super.extra("initUserType", initUserType);
		}

		@Override
		public void startForResult(int requestCode) {
			// Picks the launcher in a fixed order: support fragment, framework fragment, Activity
			// context, then any Context.
			if (supportFragment != null) {
				supportFragment.startActivityForResult(intent, requestCode);
			} else if (fragment != null) {
				// Options can only be passed to a fragment start from JELLY_BEAN on.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					fragment.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					fragment.startActivityForResult(intent, requestCode);
				}
			} else if (context instanceof Activity) {
				ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
			} else {
				// No Activity is available to receive a result, so requestCode is dropped here.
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
		// Called after the previous notifier is restored. Binding still happens because
		// setContentView notifies viewNotifier directly.
		setContentView(R.layout.activity_select_pregnancy_aleady);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Under the SdkVersionHelper.getSdkInt() threshold of 5, a first back press triggers onBackPressed, then
		// the default handling runs too.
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
		readIntentExtras();
	}

	@Override
	public void onViewChanged(HasViews finder) {

		calculate_start = (TextView) finder.findViewById(R.id.calculate_start);
		// Some field names differ from their ids: last_period_text is calculate_tv, date_text is
		// time, and detail_layout is calculate_layout.
		last_period_text = (TextView) finder.findViewById(R.id.calculate_tv);
		// The field named time_layout holds the time_layout view.
		time_layout = (LinearLayout) finder.findViewById(R.id.time_layout);
		submit = (TextView) finder.findViewById(R.id.submit);
		date_text = (TextView) finder.findViewById(R.id.time);
		detail_layout = (LinearLayout) finder.findViewById(R.id.calculate_layout);
		// Views missing from the layout come back null and get no listener. Every listener passes
		// v to the same onClick(View).
		if (time_layout != null) {
			time_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectPregnancyAleadyActivity_.this.onClick(v);
				}
			});
		}
		if (detail_layout != null) {
			detail_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectPregnancyAleadyActivity_.this.onClick(v);
				}
			});
		}
		if (calculate_start != null) {
			calculate_start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectPregnancyAleadyActivity_.this.onClick(v);
				}
			});
		}
		if (submit != null) {
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectPregnancyAleadyActivity_.this.onClick(v);
				}
			});
		}
		// Runs after all six fields are assigned.
		initToolbar();
	}
}
