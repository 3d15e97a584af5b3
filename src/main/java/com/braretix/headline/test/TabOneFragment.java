/*
 * A minimal tab page that inflates fragment_tabhostone and puts a fixed label into its tv view
 * during data setup; its lazy-load hook does nothing.
 */
package com.braretix.headline.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretix.headline.R;

public class TabOneFragment extends LazyLoadFragment{

    @Override
    public void onLazyLoad() {

    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
    }

    @Override
    protected void onInitData() {
        super.onInitData();

        // rootView holds the layout returned by createView, which must contain a TextView with id
        // tv.
        TextView tv = (TextView) rootView.findViewById(R.id.tv);
        tv.setText("这是fragment");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabhostone, container, false);
    }
}
