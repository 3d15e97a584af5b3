/*
 * Pager of pregnancy pages, each showing a picture from a URL, a day count formatted through a
 * string resource, head length, weight and scrollable baby text. Pages are added at the end or at
 * a position. Every page is inflated from one layout by a holder that gets the adapter's context
 * and collapsing toolbar. On bind, the header is padded below the status bar. Touches on the text
 * stop the toolbar from intercepting until the finger lifts.
 */
package com.braretix.headline.adapter;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.util.DisplayUtils;
import com.braretix.headline.R;
import com.braretix.headline.data.IndexData;
import com.braretix.headline.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of pregnancy-stage advice pages. It copies the list it is given and calls notifyDataSetChanged() after each
 * add.
 */
public class PregnancyAleadyAdapter extends RecyclingPagerAdapter {

    private Context context;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Holds its own copy, so the constructor's list can be reused or changed by the caller.
     */
    private ArrayList<IndexData.PregnancyAleadyAdvice> advices = new ArrayList<>();
    public PregnancyAleadyAdapter(Context context,CollapsingToolbarLayout collapsingToolbar,List<IndexData.PregnancyAleadyAdvice> advices) {
        this.context = context;
        this.collapsingToolbar = collapsingToolbar;
        this.advices.addAll(advices);
    }

    @Override
    public int getItemCount() {
        return advices.size();
    }

    public void addAdvices(List<IndexData.PregnancyAleadyAdvice> list){
        advices.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * position must lie between 0 and the current size inclusive, or addAll throws
     * IndexOutOfBoundsException.
     */
    public void addAdvicesAt(int position,List<IndexData.PregnancyAleadyAdvice> list){
        advices.addAll(position,list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * viewType is ignored; there is one page layout.
     */
    public PregnancyAleadyHolder createHolder(ViewGroup parent, int viewType) {
        return new PregnancyAleadyHolder(context,collapsingToolbar,parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders here.
        bindHolder((PregnancyAleadyHolder)holder,position);
    }

    public void bindHolder(PregnancyAleadyHolder holder,int position) {
        holder.bind(advices.get(position));
    }
    /**
     * Static and package-private, so it takes the context and toolbar as constructor arguments.
     */
    static class PregnancyAleadyHolder extends ViewHolder {

        private Context context;
        private CollapsingToolbarLayout collapsingToolbar;
        public PregnancyAleadyHolder(Context context,CollapsingToolbarLayout collapsingToolbar,ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_pregnany_aleady_header_item, parent, false));
            this.context = context;
            this.collapsingToolbar = collapsingToolbar;
        }
        public void bind(IndexData.PregnancyAleadyAdvice advice){
            // Top padding is the status bar height plus 55dp converted to pixels, for example 72 +
            // 165 = 237. It is set, not added, so recycled pages keep the same value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int statusBarHeight = UiUtils.getStatusBarHeight(context);
                RelativeLayout itemHeadLayout = (RelativeLayout) itemView.findViewById(R.id.item_head_layout);
                itemHeadLayout.setPadding(0, statusBarHeight + DisplayUtils.dpToPx(context, 55), 0, 0);
            }
            TextView dateTv = (TextView) itemView.findViewById(R.id.date_tv);
            TextView heightNumTv = (TextView) itemView.findViewById(R.id.height_num_tv);
            TextView weightNumTv = (TextView) itemView.findViewById(R.id.weight_num_tv);
            TextView contentTv = (TextView) itemView.findViewById(R.id.content_tv);
            SimpleDraweeView sdv = (SimpleDraweeView) itemView.findViewById(R.id.baby_avator);
            // The picture is loaded from the URL string the advice carries.
            sdv.setImageURI(advice.getPicUrl());
            // The day count is inserted into the prenancy_aleady_day format string for the current
            // locale.
            dateTv.setText(context.getString(R.string.prenancy_aleady_day,advice.getDistanceDay()));
            heightNumTv.setText(advice.getHeadLength());
            weightNumTv.setText(advice.getWeight());
            contentTv.setText(advice.getBabyContent());
            // Lets long baby text scroll inside the view.
            contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            // keep the toolbar from stealing touches while the text is scrolled
            contentTv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only lifting the finger gives interception back; every other action keeps it
                    // blocked. Returning false lets the text view scroll normally.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        collapsingToolbar.requestDisallowInterceptTouchEvent(false);

                    } else {
                        collapsingToolbar.requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
        }
    }
}
