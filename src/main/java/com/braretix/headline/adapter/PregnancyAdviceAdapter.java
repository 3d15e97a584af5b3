/*
 * Pager of pregnancy-advice pages, each showing a date text, a probability as a percentage and
 * scrollable advice text. The adapter keeps its own copy of the advice list; the add methods
 * append or insert and then refresh the pager. Holders get the context and collapsing toolbar on
 * creation. On bind they pad the header below the status bar and keep the toolbar from
 * intercepting while the advice text is touched.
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

import com.obdeno.common.util.DisplayUtils;
import com.braretix.headline.R;
import com.braretix.headline.data.IndexData;
import com.braretix.headline.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class PregnancyAdviceAdapter extends RecyclingPagerAdapter {
    private Context context;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Filled by copying, so the caller's list can change without affecting the pages.
     */
    private ArrayList<IndexData.PregnancyAdvice> advices = new ArrayList<>();
    public PregnancyAdviceAdapter(Context context,CollapsingToolbarLayout collapsingToolbar,List<IndexData.PregnancyAdvice> advices) {
        this.context = context;
        this.collapsingToolbar = collapsingToolbar;
        this.advices.addAll(advices);
    }

    @Override
    public int getItemCount() {
        return advices.size();
    }

    public void addAdvices(List<IndexData.PregnancyAdvice> list){
        advices.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * position must be between 0 and size() inclusive, or addAll throws IndexOutOfBoundsException.
     */
    public void addAdvicesAt(int position,List<IndexData.PregnancyAdvice> list){
        advices.addAll(position,list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * viewType is ignored; every page uses the same layout.
     */
    public PregnancyAdviceHolder createHolder(ViewGroup parent, int viewType) {
        return new PregnancyAdviceHolder(context,collapsingToolbar,parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder((PregnancyAdviceHolder)holder,position);
    }

    public void bindHolder(PregnancyAdviceHolder holder,int position) {
        holder.bind(advices.get(position));
    }

    /**
     * Static, so the context and toolbar must be passed in rather than taken from the adapter.
     */
    public static class PregnancyAdviceHolder extends ViewHolder {

        private CollapsingToolbarLayout collapsingToolbar;
        private Context context;

        public PregnancyAdviceHolder(Context context,CollapsingToolbarLayout toolbar,ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_pregnany_header_item, parent, false));
            this.context = context;
            this.collapsingToolbar = toolbar;
        }

        public void bind(IndexData.PregnancyAdvice pregnancyAdvice){

            // Padding is status bar height plus 55dp in pixels, set rather than added, so
            // rebinding does not accumulate it. Below Lollipop the layout's own padding is left as
            // is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int statusBarHeight = UiUtils.getStatusBarHeight(context);
                RelativeLayout headRl = (RelativeLayout) itemView.findViewById(R.id.pregnancy_item_head_layout);
                headRl.setPadding(0, statusBarHeight + DisplayUtils.dpToPx(context, 55), 0, 0);
            }

            TextView dateTv = (TextView) itemView.findViewById(R.id.date_tv);
            TextView probabilityTv = (TextView) itemView.findViewById(R.id.probability_tv);
            TextView contentTv = (TextView) itemView.findViewById(R.id.content_tv);
            dateTv.setText(pregnancyAdvice.getDateStr());
            // The probability is printed as is with a percent sign, for example 35 gives "35%".
            probabilityTv.setText(String.valueOf(pregnancyAdvice.getProbability()) + "%");
            contentTv.setText(pregnancyAdvice.getContent());
            contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            // keep the toolbar from stealing touches while the text is scrolled
            contentTv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Lifting the finger lets the toolbar intercept again; every other action asks
                    // it not to. Returning false keeps the TextView's own scrolling working.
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
