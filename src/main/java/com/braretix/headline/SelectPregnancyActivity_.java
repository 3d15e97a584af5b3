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
 * Subclass of PregnancyDateActivity, using the same view ids as the menstruation screen, that
 * reads "initUserType" into isEditMode and sends clicks to onClick.
 */
public final class SelectPregnancyActivity_ extends PregnancyDateActivity implements d.a.a.b.a_2, d.a.a.b.b_2 {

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
		// A missing extra leaves isEditMode at its prior value rather than false.
		if (extras != null && extras.containsKey("initUserType")) {
			isEditMode = extras.getBoolean("initUserType");
		}
	}

	public static class IntentBuilder extends d.a.a.a.a_2<IntentBuilder> {

		private Fragment fragment;

		private android.support.v4.app.Fragment supportFragment;

		public IntentBuilder(Context cont) {
			super(cont, SelectPregnancyActivity_.class);
		}

		public IntentBuilder setInitUserType(boolean initUserType) {
			return super.a("initUserType", initUserType);
		}

		@Override
		public void a(int requestCode) {
			// Branch order matters: a support fragment, then a fragment, then an Activity receives
			// the result; any other context cannot.
			if (supportFragment != null) {
				supportFragment.startActivityForResult(c, requestCode);
			} else if (fragment != null) {
				// Passing the options needs Jelly Bean or later; earlier versions omit them.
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
		// The prior notifier is restored after super.onCreate, so only this creation uses
		// viewNotifier.
		d.a.a.b.c_2 previousNotifier = d.a.a.b.c_2.a(viewNotifier);
		initInjections(savedInstanceState);
		super.onCreate(savedInstanceState);
		d.a.a.b.c_2.a(previousNotifier);
		// Setting the layout triggers a(...) through viewNotifier, which binds the fields.
		setContentView(R.layout.activity_select_pregnancy);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A non-repeated back press also goes to onBackPressed while d.a.a.a_2.a() is under 5;
		// super still handles the key.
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
		// Applies the extras of a newly set intent to isEditMode again.
		initViews();
	}

	@Override
	public void a(d.a.a.b.a_2 finder) {

		dateText = (TextView) finder.findViewById(R.id.time);
		submitView = (TextView) finder.findViewById(R.id.submit);
		intervalText = (TextView) finder.findViewById(R.id.terval);
		headerLayout = (LinearLayout) finder.findViewById(R.id.time_layout);
		daynumText = (TextView) finder.findViewById(R.id.daynum_tv);
		intervalLayout = (LinearLayout) finder.findViewById(R.id.terval_layout);
		daynumLayout = (LinearLayout) finder.findViewById(R.id.daynum_layout);
		// The null checks let a layout without one of these ids still bind the rest.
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
		// The toolbar is set up only once the fields are assigned.
		initToolbar();
	}
}
