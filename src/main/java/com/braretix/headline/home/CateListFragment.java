/*
 * Shows one category's article list. onInitViews takes the category id from the "key" argument.
 * onInitData needs that id to have been set first: it builds request parameters for the
 * category-list endpoint with the id as "cate", hands them and the endpoint url to an
 * ArticleListAdapter, and attaches the adapter to the DataListLayoutExt inflated by createView.
 */
package com.braretix.headline.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braretix.headline.HeadLineApp;
import com.braretix.headline.R;
import com.braretix.headline.adapter.ArticleListAdapter;
import com.braretix.headline.base.BaseAppComponent;
import com.braretix.headline.widget.DataListLayoutExt;

import java.util.Map;

/**
 * 文章列表
 */
public class CateListFragment extends BaseAppComponent {

    protected ArticleListAdapter adapter;
    private String cateId;
    private DataListLayoutExt dataListLayout;
    private String url;
    private Map<String, String> requestParams;

    @Override
    protected void onFinishInit() {
        super.onFinishInit();
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments or a "key" entry, cateId stays null and is still put into the
            // request as "cate".
            cateId = bundle.getString("key");
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        dataListLayout = (DataListLayoutExt) rootView.findViewById(R.id.data_list_layout_ext);
        requestParams = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/getCateList");
        requestParams.put("cate", cateId);
        url = requestParams.get("url");
        adapter = new ArticleListAdapter(url, requestParams, 20);
        dataListLayout.setAdapter(adapter);
        // The empty or failed image and text are registered before showContentOrEmpty decides
        // which view the layout displays.
        dataListLayout.showFailView(R.mipmap.morentu_da, R.string.empty_newslist);
        dataListLayout.showContentOrEmpty();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_list_layout_ext, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
