/*
 * Pager of baby-growth pages, each showing age text, height, weight, scrollable advice and a boy
 * or girl avatar. The adapter keeps its own list, filled from the constructor and the add methods.
 * Every page uses the same layout and holder, created with the adapter's context and the
 * collapsing toolbar. On bind, a holder pads its header below the status bar and lets the advice
 * text scroll. While a finger is down on the text, the toolbar and its parents are asked not to
 * intercept the gesture.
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
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.R;
import com.braretix.headline.data.IndexData;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class BabyAdviceAdapter extends RecyclingPagerAdapter {


    private CollapsingToolbarLayout collapsingToolbar;
    private Context context;
    /**
     * Holds copies of the element references, so later changes to the caller's list are not seen
     * here.
     */
    private ArrayList<IndexData.HasBabyAdvice> babies = new ArrayList<>();
    public BabyAdviceAdapter(Context context,CollapsingToolbarLayout collapsingToolbar,List<IndexData.HasBabyAdvice> babyAdvices) {
        this.context = context;
        this.collapsingToolbar = collapsingToolbar;
        babies.addAll(babyAdvices);
    }

    @Override
    public int getItemCount() {
        return babies.size();
    }

    public void addBabies(List<IndexData.HasBabyAdvice> list){
        babies.addAll(list);
        // Every add calls notifyDataSetChanged() after changing the list, so the view is refreshed with the new
        // items.
        notifyDataSetChanged();
    }

    /**
     * position must be between 0 and the current size inclusive, or addAll throws
     * IndexOutOfBoundsException.
     */
    public void addBabiesAt(int position,List<IndexData.HasBabyAdvice> list){
        babies.addAll(position,list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * viewType is ignored; every page gets the same holder and layout.
     */
    public BabyAdviceHolder createHolder(ViewGroup parent, int viewType) {
        return new BabyAdviceHolder(context,collapsingToolbar,parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast expects holders made by createHolder, which is the only kind this adapter
        // creates.
        bindHolder((BabyAdviceHolder)holder,position);
    }
    public void bindHolder(BabyAdviceHolder holder,int position) {
        holder.bind(babies.get(position));
    }

    /**
     * An inner class, so each holder also keeps a reference to its adapter.
     */
    public class BabyAdviceHolder extends ViewHolder {
        private Context context;
        private CollapsingToolbarLayout collapsingToolbar;

        public BabyAdviceHolder(Context context,CollapsingToolbarLayout collapsingToolbar,ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_pregnany_aleady_header_item, parent, false));
            this.context = context;
            this.collapsingToolbar = collapsingToolbar;
        }

        public void bind(IndexData.HasBabyAdvice babyAdvice){
            // Top padding is the status bar height plus 55dp in pixels, for example 72 + 165 =
            // 237. setPadding sets the padding rather than adding to it, so rebinding a recycled
            // page does not make it grow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int statusBarHeight = UiUtils.getStatusBarHeight(context);
                RelativeLayout itemHeadLayout = (RelativeLayout) itemView.findViewById(R.id.item_head_layout);
                itemHeadLayout.setPadding(0, statusBarHeight + DisplayUtils.dpToPx(context, 55), 0, 0);
            }
            TextView dateTv = (TextView) itemView.findViewById(R.id.date_tv);
            TextView heightNumTv = (TextView) itemView.findViewById(R.id.height_num_tv);
            TextView weightNumTv = (TextView) itemView.findViewById(R.id.weight_num_tv);
            TextView contentTv = (TextView) itemView.findViewById(R.id.content_tv);
            // An unknown or missing gender code gives null here, and that case shows the girl
            // icon.
            AppEnums.Gender gender = AppEnums.Gender.lookup.get(babyAdvice.getGender());

            SimpleDraweeView avaratSdv = (SimpleDraweeView) itemView.findViewById(R.id.baby_avator);
            String uri;
            if(gender == null){
                uri = "res://" + HeadLineApp.getInstance().getPackageName() + "/" + R.mipmap.ic_girl;
                avaratSdv.setImageURI(uri);
            } else {
                // Only MALE gets the boy icon; every other known gender falls to the girl icon.
                switch (gender){
                    case MALE:
                        uri = "res://" + HeadLineApp.getInstance().getPackageName() + "/" + R.mipmap.ic_boy;
                        break;
                    default:
                        uri = "res://" + HeadLineApp.getInstance().getPackageName() + "/" + R.mipmap.ic_girl;
                        break;
                }
                avaratSdv.setImageURI(uri);
            }
            dateTv.setText(babyAdvice.getAgeStr());
            heightNumTv.setText(babyAdvice.getHeight());
            weightNumTv.setText(babyAdvice.getWeight());
            contentTv.setText(babyAdvice.getContent());
            // Lets the advice text scroll within its own bounds instead of being clipped.
            contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            // keep the toolbar from stealing touches while the text is scrolled
            contentTv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Lifting the finger gives interception back to the toolbar; every other
                    // action asks to keep the gesture. Returning false lets the TextView still
                    // handle the event and scroll.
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
