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

/**
 * Subclass of PregnancyAlreadyActivity that reads "initUserType" into isEditMode and binds views,
 * sending clicks on four of them to onClick.
 */
public final class SelectPregnancyAleadyActivity_ extends PregnancyAlreadyActivity implements d.a.a.b.a_2, d.a.a.b.b_2 {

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
		// Only a present key changes isEditMode; a null or empty extras bundle leaves it as it is.
		if (extras != null && extras.containsKey("initUserType")) {
			isEditMode = extras.getBoolean("initUserType");
		}
	}

	public static class IntentBuilder extends d.a.a.a.a_2<IntentBuilder> {

		private Fragment fragment;

		private android.support.v4.app.Fragment supportFragment;

		public IntentBuilder(Context cont) {
			super(cont, SelectPregnancyAleadyActivity_.class);
		}

		public IntentBuilder setInitUserType(boolean initUserType) {
			return super.a("initUserType", initUserType);
		}

		@Override
		public void a(int requestCode) {
			// A support fragment is preferred, then a fragment, then an Activity; a plain context
			// gets no result callback.
			if (supportFragment != null) {
				supportFragment.startActivityForResult(c, requestCode);
			} else if (fragment != null) {
				// The options bundle is passed only from Jelly Bean on.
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
		// The notifier swap covers only injection and super.onCreate; the previous notifier is
		// restored before the layout is set.
		d.a.a.b.c_2 previousNotifier = d.a.a.b.c_2.a(viewNotifier);
		initInjections(savedInstanceState);
		super.onCreate(savedInstanceState);
		d.a.a.b.c_2.a(previousNotifier);
		// The layout call binds the fields, so none are available during super.onCreate.
		setContentView(R.layout.activity_select_pregnancy_aleady);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Under the d.a.a.a_2.a() threshold of 5, a first back press triggers onBackPressed, then
		// the default handling runs too.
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
		// Reapplies isEditMode from the new intent.
		initViews();
	}

	@Override
	public void a(d.a.a.b.a_2 finder) {

		calculateStartText = (TextView) finder.findViewById(R.id.calculate_start);
		todayText = (TextView) finder.findViewById(R.id.calculate_tv);
		// The field named init holds the time_layout view.
		init = (LinearLayout) finder.findViewById(R.id.time_layout);
		submitText = (TextView) finder.findViewById(R.id.submit);
		dateText = (TextView) finder.findViewById(R.id.time);
		detailLayout = (LinearLayout) finder.findViewById(R.id.calculate_layout);
		// Each listener is set only if its view was found; all clicks go to the one onClick, which
		// tells them apart by view.
		if (init != null) {
			init.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectPregnancyAleadyActivity_.this.onClick(v);
				}
			});
		}
		if (detailLayout != null) {
			detailLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectPregnancyAleadyActivity_.this.onClick(v);
				}
			});
		}
		if (calculateStartText != null) {
			calculateStartText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectPregnancyAleadyActivity_.this.onClick(v);
				}
			});
		}
		if (submitText != null) {
			submitText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectPregnancyAleadyActivity_.this.onClick(v);
				}
			});
		}
		// initToolbar runs after the binding, so the fields are set when it runs.
		initToolbar();
	}
}
