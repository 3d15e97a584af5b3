/*
 * Backs a list view with a List: getCount treats a null list as empty, getItem indexes the list
 * directly, and each item's id is simply its position.
 */
package com.obdeno.common.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over dataList; subclasses give getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> dataList;

    public BaseListAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
