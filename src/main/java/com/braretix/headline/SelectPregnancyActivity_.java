/*
 * Extends PregnancyDateActivity with extra reading and view binding. The "initUserType" extra,
 * when present, sets isEditMode: first inside onCreate before super.onCreate, and again whenever
 * setIntent replaces the intent. onCreate makes viewNotifier current only for initInjections and
 * super.onCreate, then restores the previous one. The later setContentView call fires
 * onViewChanged, which assigns seven fields, forwards clicks from four views to the inherited
 * onClick(View) and calls initToolbar. IntentBuilder, obtained from intent(Context), writes the
 * extra and starts the activity.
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

public final class SelectPregnancyActivity_ extends PregnancyDateActivity implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	public static IntentBuilder intent(Context context) {
		return new IntentBuilder(context);
	}

	private void initInjections(final Bundle savedInstanceState) {
		// Registration goes to the notifier that is current at this moment, which onCreate has set
		// to viewNotifier.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Reading here means isEditMode is already set when super.onCreate runs.
		readIntentExtras();
	}

	private void readIntentExtras() {
		final Bundle extras = getIntent().getExtras();
		// Without extras, or without the key, isEditMode is left as it was.
		if (extras != null && extras.containsKey("initUserType")) {
			isEditMode = extras.getBoolean("initUserType");
		}
	}

	public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

		private Fragment fragment;

		private android.support.v4.app.Fragment supportFragment;

		public IntentBuilder(Context cont) {
			super(cont, SelectPregnancyActivity_.class);
		}

		public IntentBuilder isEditMode(boolean initUserType) {
			// The key matches the one readIntentExtras looks up. The builder is returned for
			// chaining.
			return super.extra("initUserType", initUserType);
		}

		@Override
		public void startForResult(int requestCode) {
			// The first match wins: support fragment, framework fragment, Activity context, then
			// any other Context.
			if (supportFragment != null) {
				supportFragment.startActivityForResult(intent, requestCode);
			} else if (fragment != null) {
				// lastOptions can only be passed from JELLY_BEAN on; older versions start without
				// it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					fragment.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					fragment.startActivityForResult(intent, requestCode);
				}
			} else if (context instanceof Activity) {
				ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
			} else {
				// A plain Context cannot deliver a result, so requestCode is not passed on this
				// branch.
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
		// Setting the layout triggers onViewChanged through viewNotifier, which binds the fields.
		setContentView(R.layout.activity_select_pregnancy);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A non-repeated back press also goes to onBackPressed while SdkVersionHelper.getSdkInt() is under 5;
		// super still handles the key.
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
		// Re-reading after the base call makes isEditMode follow the new intent.
		readIntentExtras();
	}

	@Override
	public void onViewChanged(HasViews finder) {

		dateText = (TextView) finder.findViewById(R.id.time);
		submitView = (TextView) finder.findViewById(R.id.submit);
		intervalText = (TextView) finder.findViewById(R.id.terval);
		headerLayout = (LinearLayout) finder.findViewById(R.id.time_layout);
		daynumText = (TextView) finder.findViewById(R.id.daynum_tv);
		intervalLayout = (LinearLayout) finder.findViewById(R.id.terval_layout);
		daynumLayout = (LinearLayout) finder.findViewById(R.id.daynum_layout);
		// Each listener is attached only when its view was found. All of them forward v to the
		// same onClick(View).
		if (headerLayout != null) {
			headerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectPregnancyActivity_.this.onClick(v);
				}
			});
		}
		if (daynumLayout != null) {
			daynumLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectPregnancyActivity_.this.onClick(v);
				}
			});
		}
		if (intervalLayout != null) {
			intervalLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectPregnancyActivity_.this.onClick(v);
				}
			});
		}
		if (submitView != null) {
			submitView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectPregnancyActivity_.this.onClick(v);
				}
			});
		}
		// Runs after all the fields above are assigned.
		initToolbar();
	}
}
