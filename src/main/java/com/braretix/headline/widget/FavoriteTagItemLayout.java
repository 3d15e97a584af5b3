/*
 * Shows a FavoriteTagData as two text views: the tag name and its favorite count. The views are
 * found by id when inflation finishes, so setData must come after that.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braretix.headline.R;
import com.braretix.headline.data.FavoriteTagData;

public class FavoriteTagItemLayout extends LinearLayout {

	private TextView tagNameView;
	private TextView tagFavoriteCountView;
	
	public FavoriteTagItemLayout(Context context){
		super(context);
	}
	public FavoriteTagItemLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public FavoriteTagItemLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looked up once here; a setData call before inflation finishes would find these fields
		// null.
		tagNameView = (TextView) findViewById(R.id.TagName);
		tagFavoriteCountView = (TextView) findViewById(R.id.TagFavoriteCount);
	}
	
	public void setData(FavoriteTagData data) {
		tagNameView.setText(String.valueOf(data.getTagName()));
		tagFavoriteCountView.setText(data.getTagFavoriteCount());
	}
}
