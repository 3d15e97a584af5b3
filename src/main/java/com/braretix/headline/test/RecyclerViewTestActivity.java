/*
 * Shows the strings of the recycler_array resource as a vertical RecyclerView list, hides the
 * action bar, and on KitKat and newer paints a colored strip behind a translucent status bar.
 * onBindListeners finds the RecyclerView by id, so the activity_recyclerview_test content must
 * already be set when BaseActivity calls it. It then attaches a LinearLayoutManager and a
 * TextAdapter whose holders each keep one TextView to fill.
 */
package com.braretix.headline.test;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braretix.headline.BaseActivity;
import com.braretix.headline.R;
import com.braretix.headline.utils.UiUtils;

public class RecyclerViewTestActivity extends BaseActivity {

    RecyclerView recyclerView;

    @Override
    protected void onBindListeners() {
        super.onBindListeners();
        // findViewById returns null if the content view is not set yet, and the next line would
        // then throw.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new TextAdapter(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview_test);
        hideActionBar();

        // FLAG_TRANSLUCENT_STATUS first exists at API level 19, so older devices keep the normal
        // status bar and get no extra view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Make the status bar translucent and draw a colored view behind it.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View statusBarView = new View(window.getContext());
            // getStatusBarHeight returns 0 when its lookup fails, which leaves the strip with zero
            // height and nothing visible.
            int statusBarHeight = UiUtils.getStatusBarHeight(window.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            // The params are FrameLayout params with TOP gravity, so the strip sits at the top
            // edge of the decor view and spans its width.
            params.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(params);
            statusBarView.setBackgroundColor(getResources().getColor(R.color.common_red));
            // The strip is added after the content and is therefore drawn above it, filling the
            // area behind the now translucent status bar.
            decorView.addView(statusBarView);
        }
    }

    public class TextAdapter extends RecyclerView.Adapter<TextAdapter.TextViewHolder> {

        private final Context context;
        private final LayoutInflater inflater;
        private String[] items;

        public TextAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            // The array is read once, so the item count stays fixed for the adapter's lifetime.
            items = this.context.getResources().getStringArray(R.array.recycler_array);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only so the row's layout params are resolved.
            return new TextViewHolder(inflater.inflate(R.layout.adapter_recycler_item, parent, false));
        }

        @Override
        public void onBindViewHolder(TextViewHolder holder, int position) {
            // position lies between 0 and items.length - 1, because getItemCount reports the array
            // length.
            holder.textView.setText(items[position]);
        }

        public class TextViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public TextViewHolder(View itemView) {
                super(itemView);
                // The row layout must contain a TextView with id text, or onBindViewHolder fails
                // on a null textView.
                this.textView = (TextView) itemView.findViewById(R.id.text);
            }
        }
    }
}
