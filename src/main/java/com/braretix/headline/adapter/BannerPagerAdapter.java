/*
 * Shows a caller-owned list of views as pages, one per view, and every tap on any page calls the
 * same completion listener. Each view is the page's key, matched by identity in isViewFromObject.
 */
package com.braretix.headline.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.braretix.headline.callback.CompleteListener;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Stored as given, not copied; changing it needs a notifyDataSetChanged on this adapter.
     */
    private List<View> views;
    private CompleteListener listener;

    public BannerPagerAdapter(List<View> views, CompleteListener listener) {
        this.views = views;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so one still attached elsewhere is detached first;
        // otherwise addView would throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onComplete();
            }
        });
        return view;
    }
}
