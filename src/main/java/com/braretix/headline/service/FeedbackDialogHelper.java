/*
 * Shows a dialog for choosing the categories an article is disliked for, and submits the choice.
 * showUnlikeDialog resets each category's selected flag, lists the categories with an adapter that
 * draws selected ones in red, and toggles them on tap. On confirm it calls submitUnlike, which
 * posts the chosen ids and, on success, notifies the listener and clears the flags again.
 */
package com.braretix.headline.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdeno.common.adapter.BaseListAdapter;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpRequestTask;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.R;
import com.braretix.headline.data.CateData;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.view.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedbackDialogHelper {
    /**
     * Set by each showUnlikeDialog call and read when a submission completes, so a pending
     * submission reports to the most recently given listener.
     */
    private FeedbackListener listener;

    public interface FeedbackListener {
        void onFeedbackSubmitted(String articleId, int position);
    }

    private static BaseListAdapter<CateData> createCategoryAdapter(final Context context, List<CateData> categories) {
        BaseListAdapter<CateData> adapter = new BaseListAdapter<CateData>(categories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CateData item = dataList.get(position);
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.dialog_feedback_item_layout, parent, false);
                }

                // The item layout's root must be a TextView, since both reused and new views are
                // cast directly.
                TextView dialogItem = (TextView) convertView;
                dialogItem.setText(item.getName());
                // Each row's look follows its CateData selected flag, so notifyDataSetChanged
                // after a toggle redraws it.
                if (item.isSelected()) {
                    dialogItem.setBackgroundResource(R.drawable.red_corners_empty_bg);
                    dialogItem.setTextColor(dialogItem.getResources().getColor(R.color.common_red));
                } else {
                    dialogItem.setBackgroundResource(R.drawable.gray_btn_bg);
                    dialogItem.setTextColor(dialogItem.getResources().getColor(R.color.common_black));
                }
                return convertView;
            }
        };
        return adapter;
    }

    /**
     * A null or empty list is left as it is.
     */
    private void clearSelection(ArrayList<CateData> allCategories) {
        if (allCategories != null && allCategories.size() != 0) {
            for (int i = 0; i < allCategories.size(); i++) {
                allCategories.get(i).setSelected(false);
            }
        }
    }

    private void submitUnlike(ArrayList<CateData> chosenCategories, String articleId, int currentPosition) {
        StringBuffer checkedIds = new StringBuffer();
        for (int i = 0; i < chosenCategories.size(); i++) {
            // Example: ids 2 and 5 give "2,5,", cut to "2,5"; with nothing chosen, tagid is sent
            // as an empty string.
            checkedIds.append(chosenCategories.get(i).getId() + ",");
        }
        String ids = "";
        if(checkedIds.length() > 0) {
            ids = checkedIds.subSequence(0, checkedIds.length() - 1).toString();
        }
        // 提交不喜欢的反馈
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Center/Article/unLikeArticle");
        params.put("tagid", ids);
        params.put("articleid", articleId);

        String url = HeadLineApp.getInstance().getUrl(params);

        TaskManager.execute(null, null, new HttpRequestTask().setRequestListener(new HttpRequestTask.RequestListener() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onComplete(HttpJSONData result) {
                if (result.getStatus() == 200) {
                    if (null != listener)
                        listener.onFeedbackSubmitted(articleId, currentPosition);
                    // The chosen CateData objects come from the dialog's category list, so this
                    // resets their flags for the next showing.
                    clearSelection(chosenCategories);
                    ToastUtil.showToast("反馈成功");
                } else {
                    ToastUtil.showToast(result.getResult().optString("ErrorMsg"));
                }
            }

            @Override
            public void onCancelled(HttpJSONData result) {

            }

            @Override
            public void onStart() {

            }
        }), url, params);
    }

    public void showUnlikeDialog(Context context, final String articleId, final ArrayList<CateData> allCategories
            , final int currentPosition, final FeedbackListener listener) {
        // The listener is replaced before the empty check, so even a call that shows nothing
        // changes who is notified.
        this.listener = listener;
        if (null == allCategories || allCategories.size() <= 0)
            return;
        // Clears flags left from an earlier dialog over the same categories so that rows start
        // unselected.
        clearSelection(allCategories);
        final BaseListAdapter<CateData> adapter = createCategoryAdapter(context, allCategories);
        final DialogUtils.CommonDialog dialog = DialogUtils.createListDialog(context, adapter);
        dialog.show();
        // 不喜欢的分类
        final ArrayList<CateData> feedbackCategory = new ArrayList<>();
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CateData category = allCategories.get(position);
                // position indexes allCategories, the list the adapter was built from; contains
                // uses CateData's equals to decide whether a tap unselects or selects.
                if (feedbackCategory.contains(category)) {
                    category.setSelected(false);
                    feedbackCategory.remove(category);
                } else {
                    category.setSelected(true);
                    feedbackCategory.add(category);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // 提交
        dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request, and confirming with no row chosen still
                // submits.
                dialog.dismiss();
                submitUnlike(feedbackCategory, articleId, currentPosition);
            }
        });
    }
}
