/*
 * Covers content with a loading indicator or a failure message and restores it afterwards, hiding
 * or showing a list of toggle views to match. Each public show or reset method sets the volatile
 * status field at once on the calling thread, then applies the visibility changes through postToUi
 * so they run on the UI thread; getStatus can therefore report a state whose views are not yet
 * updated. The child views are found by id in onFinishInflate, so the layout must be inflated from
 * XML containing those ids before any show method's UI work runs.
 */
package com.obdeno.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdeno.common.res.R;

import java.util.ArrayList;

/**
 * Loading 与 失败提示页面
 */
public class LoadingLayout extends LinearLayout {
	// Inner LinearLayout of loading progress
	private LinearLayout loadingContainer;
	// Error message view
	private TextView failedView;
	// Loading progress view
	private ProgressBar progressView;
	// Reload button
	private Button reloadButton;
	// Loading status
	private volatile LoadingStatus status = LoadingStatus.NOT_LOADED;
	// Toggle content
	private ArrayList<View> toggleViews = new ArrayList<View>();
	
	public enum LoadingStatus {
		/**
		 * Not loaded yet
		 */
		NOT_LOADED,
		
		/**
		 * Loading now
		 */
		LOADING,
		
		/**
		 * Failed
		 */
		FAILED
	}
	
	public LoadingLayout(Context context) {
		super(context);
	}
	
	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void postToUi(Runnable r) {
		// The runnable runs at once when already on the UI thread; otherwise it is queued, through
		// the Activity or the view.
		Context ctx = getContext();
		if (ctx instanceof Activity) {
			((Activity) ctx).runOnUiThread(r);
		} else if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			post(r);
		}
	}
	
	public void showLoading() {
		status = LoadingStatus.LOADING;
		postToUi(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				loadingContainer.setVisibility(View.VISIBLE);
				failedView.setVisibility(View.GONE);
				reloadButton.setVisibility(View.GONE);
				for (View v : toggleViews) {
					v.setVisibility(View.GONE);
				}
			}
			
		});
	}
	
	public void showFailure(final int iconRes, final String message) {
		// A non-positive icon id returns without changing the status or any view.
		if (iconRes <= 0) {
			return;
		}
		
		status = LoadingStatus.FAILED;
		postToUi(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				
				loadingContainer.setVisibility(View.GONE);
				failedView.setVisibility(View.VISIBLE);
				Drawable d = getResources().getDrawable(iconRes);
				// setCompoundDrawables draws a drawable within its own bounds, so they are set to
				// its minimum size first.
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				
				failedView.setCompoundDrawables(null, d, null, null);
				failedView.setText(message);
				reloadButton.setVisibility(View.GONE);
			}
			
		});
	}
	
	public void showErrorWithCode(String desc, int code) {
		// The status is set here and again inside showFailure; for 404 and 408 the network image
		// is shown with an empty message, so desc is dropped.
		status = LoadingStatus.FAILED;
		// 404 与 408 显示网络错误图
		if (code == 404 || code == 408) {
			showFailure(R.drawable.wangluobugeili, "");
		} else {
			showFailure(R.drawable.error_default, desc);
		}
	}
	
	public void reset() {
		status = LoadingStatus.NOT_LOADED;
		postToUi(new Runnable() {
			@Override
			public void run() {
				// Hides the whole layout and makes every toggle view visible again.
				setVisibility(View.GONE);
				loadingContainer.setVisibility(View.GONE);
				failedView.setVisibility(View.GONE);
				reloadButton.setVisibility(View.GONE);
				for (View v : toggleViews) {
					v.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public TextView getFailedView() {
		return failedView;
	}
	
	public ProgressBar getProgressView() {
		return progressView;
	}
	
	public Button getReloadButton() {
		return reloadButton;
	}
	
	public LoadingStatus getStatus() {
		return status;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		loadingContainer = (LinearLayout) findViewById(R.id.loading_l);
		// Setting a listener makes this view clickable, so it consumes touches on its area.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用于禁用点击事件的穿透
			}
		});
		progressView = (ProgressBar) findViewById(R.id.loading_progress);
		failedView = (TextView) findViewById(R.id.loading_failed);
		reloadButton = (Button) findViewById(R.id.loading_reload);
	}
}
