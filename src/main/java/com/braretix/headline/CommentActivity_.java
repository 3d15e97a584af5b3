/*
 * Gives CommentListActivity view binding, a click handler and item extras through the
 * AndroidAnnotations notifier. onCreate makes this activity's notifier current, registers itself,
 * copies the item id and type extras into newsId and commentType, runs the base onCreate, restores
 * the previous notifier and sets the layout. The resulting view change binds the input, root and
 * list layouts, wires the input text view to this activity's onClick, and calls initViews.
 * IntentBuilder puts the id and type under the keys injectExtras expects and decides how the
 * screen is launched.
 */
package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.braretix.headline.widget.CommentInputLayout;
import com.braretix.headline.widget.DataListLayoutExt;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentActivity_ extends CommentListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that receives this activity as its listener in init_.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public CommentActivity_()
    {
    }

    public static IntentBuilder createIntentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading the extras before super.onCreate means newsId and commentType are set when the
        // base class's onCreate runs.
        injectExtras();
    }

    private void injectExtras()
    {
        // With no extras, or with a missing key, newsId and commentType keep their existing
        // values.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("mItemId"))
                newsId = bundle.getString("mItemId");
            if (bundle.containsKey("mItemType"))
                commentType = bundle.getString("mItemType");
        }
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        inputLayout = (CommentInputLayout)viewfinder.findViewById(R.id.comment_input_layout);
        rootLayout = (RelativeLayout)viewfinder.findViewById(R.id.root_layout);
        listLayout = (DataListLayoutExt)viewfinder.findViewById(R.id.data_list_layout_ext);
        View view = viewfinder.findViewById(R.id.comment_input_tv);
        // The listener is only attached if comment_input_tv exists in the layout.
        if (view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    // The qualified call reaches the activity's onClick; without the qualifier,
                    // onClick here would call the listener's own method and recurse.
                    CommentActivity_.this.onClick(view1);
                }
            });
        // Runs after all three layouts are assigned, each of which is null if its id is absent.
        initViews();
    }

    public void onCreate(Bundle bundle)
    {
        // replaceNotifier returns the old notifier, which is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Sets the layout after the notifier swap is undone; the override below fires
        // injectionHelper, which binds the views.
        setContentView(R.layout.activity_comment);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // For a first back press below SDK level 5, onBackPressed is also invoked, and the key is
        // still passed to super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(keyCode, event);
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        injectionHelper.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        injectionHelper.notifyViewChanged(this);
    }

    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Re-reads the extras so the fields follow the new intent; keys absent from it leave the
        // old values.
        injectExtras();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder setItemId(String itemId)
        {
            // The key must match "mItemId" as read in injectExtras.
            return super.extra("mItemId", itemId);
        }

        public IntentBuilder setItemType(String itemType)
        {
            // Stored under "mItemType", which injectExtras copies into commentType.
            return super.extra("mItemType", itemType);
        }

        @Override
        public void startForResult(int requestCode)
        {
            // A support fragment takes precedence, then a platform fragment, then an Activity
            // context.
            if (supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, requestCode);
                return;
            }
            if (fragment != null)
            {
                // The options bundle is passed only from Jelly Bean on.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                    return;
                } else
                {
                    fragment.startActivityForResult(intent, requestCode);
                    return;
                }
            }
            if (context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
                return;
            }
            // A non-Activity context cannot return a result, so requestCode is ignored and the
            // activity is started plainly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
                context.startActivity(intent, lastOptions);
                return;
            } else
            {
                context.startActivity(intent);
                return;
            }
        }

        public IntentBuilder(Context context)
        {
            super(context, CommentActivity_.class);
        }
    }

}
