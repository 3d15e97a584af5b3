/*
 * Extends OnlyEmmeniaDateActivity so that "initUserType" is read into isEditMode on creation and
 * on each setIntent, and the layout's views are bound when content is set. onCreate installs
 * viewNotifier around initInjections and super.onCreate so the registration lands on this
 * instance's notifier. It then sets activity_select_emmenia, which calls onViewChanged. That
 * callback assigns seven fields, hands clicks on headerLayout, daynumLayout, intervalLayout and
 * submitView to the inherited onClick(View), and calls initToolbar.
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

public final class SelectOnlyEmmeniaActivity_ extends OnlyEmmeniaDateActivity implements HasViews, OnViewChangedListener {

	/**
	 * One notifier per activity. Each of the three setContentView overrides calls it directly, so
	 * binding runs whichever overload is used.
	 */
	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	public static IntentBuilder intent(Context context) {
		return new IntentBuilder(context);
	}

	private void initInjections(final Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		readIntentExtras();
	}

	private void readIntentExtras() {
		final Bundle extras = getIntent().getExtras();
		// An absent extra leaves isEditMode unchanged. An intent built with isEditMode(false)
		// still sets the field to false, because the key is present.
		if (extras != null && extras.containsKey("initUserType")) {
			isEditMode = extras.getBoolean("initUserType");
		}
	}

	public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

		private Fragment fragment;

		private android.support.v4.app.Fragment supportFragment;

		public IntentBuilder(Context cont) {
			super(cont, SelectOnlyEmmeniaActivity_.class);
		}

		/**
		 * Stores the value under "initUserType", the key readIntentExtras checks, although the
		 * method and the target field are named isEditMode.
		 */
		public IntentBuilder isEditMode(boolean initUserType) {
			return super.extra("initUserType", initUserType);
		}

		@Override
		public void startForResult(int requestCode) {
			// The branch order decides the launcher: support fragment, then framework fragment,
			// then an Activity context, else a plain Context start.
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
					// This path starts the activity without requestCode, since a bare Context
					// cannot receive results.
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
		// Restores whatever notifier was current before onCreate, leaving the static slot as it
		// was.
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.activity_select_emmenia);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below the SdkVersionHelper.getSdkInt() threshold of 5, a single back press calls onBackPressed and is
		// then still passed to super.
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

		// The casts assume the layout's views have these types. Ids missing from the layout give
		// null, which the checks below skip.
		intervalText = (TextView) finder.findViewById(R.id.terval);
		headerLayout = (LinearLayout) finder.findViewById(R.id.time_layout);
		daynumLayout = (LinearLayout) finder.findViewById(R.id.daynum_layout);
		daynumText = (TextView) finder.findViewById(R.id.daynum_tv);
		submitView = (TextView) finder.findViewById(R.id.submit);
		dateText = (TextView) finder.findViewById(R.id.time);
		intervalLayout = (LinearLayout) finder.findViewById(R.id.terval_layout);
		if (headerLayout != null) {
			headerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectOnlyEmmeniaActivity_.this.onClick(v);
				}
			});
		}
		if (daynumLayout != null) {
			daynumLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectOnlyEmmeniaActivity_.this.onClick(v);
				}
			});
		}
		if (intervalLayout != null) {
			intervalLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectOnlyEmmeniaActivity_.this.onClick(v);
				}
			});
		}
		if (submitView != null) {
			submitView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectOnlyEmmeniaActivity_.this.onClick(v);
				}
			});
		}
		// Runs after all seven fields are set.
		initToolbar();
	}
}
