package com.braretix.headline.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PagerAdapter written like a RecyclerView adapter: each page is a holder that is created and
 * bound when shown. Every page is rebuilt on notifyDataSetChanged, so pages may be added in front.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    public abstract int getItemCount();

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(ViewHolder holder, int position);

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // View type is always 0, and every call builds a new holder; no page view is reused.
        ViewHolder holder = onCreateViewHolder(container, 0);
        onBindViewHolder(holder, position);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is always the holder returned by instantiateItem.
        container.removeView(((ViewHolder) object).itemView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pager keys each page by its holder, so match on the holder's view.
        return view == ((ViewHolder) object).itemView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager destroy and rebuild every live page on each data change, which is what
        // lets pages be inserted before the current one.
        return POSITION_NONE;
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
