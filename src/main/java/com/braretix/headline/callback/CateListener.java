package com.braretix.headline.callback;

import com.braretix.headline.data.CateData;

import java.util.ArrayList;

/**
 * Callbacks for tag category lists, on the first load and again when they are refreshed.
 */
public interface CateListener {
    /**
     * 标签类别加载完毕
     *
     * @param datas    标签列表数据
     */
    void onCateLoaded(ArrayList<CateData> datas);

    /**
     * 标签类别加载完毕
     *
     * @param cates    标签列表数据
     */
    void onCateUpdated(ArrayList<CateData> cates);
}
