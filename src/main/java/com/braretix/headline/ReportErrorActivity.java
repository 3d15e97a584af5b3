/*
 * Collects the checked report reasons in a sorted set and submits them with the article id and the
 * typed text. initToolbar binds every ReportReason to one row and keeps the set in step with each
 * row's checkbox. onClick checks the input and posts it to the report endpoint, closing the screen
 * on status 200.
 */
package com.braretix.headline;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.widget.checkItemLayout;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * Reports an error in an article: one or more reasons, and a text that "other" requires.
 * ReportErrorActivity_ binds the views and reads the article id.
 */
public class ReportErrorActivity extends BaseActivity {

    String itemId;
    EditText inputEdit;
    TextView submitTv;
    checkItemLayout reasonOne, reasonTwo, reasonThree, reasonFour, reasonFive, reasonSix, reasonSeven;
    ScrollView rootScrollView;
    /**
     * A TreeSet keeps the codes ascending and unique, so checking 5 and then 2 sends "2,5".
     */
    private final Set<Integer> checkedCodes = new TreeSet<>();

    public static void launch(Context context, String articleId) {
        ReportErrorActivity_.intentBuilder(context).articleId(articleId).start();
    }

    public void initToolbar() {
        setTitleText("举报");
        checkItemLayout[] rows = {reasonOne, reasonTwo, reasonThree, reasonFour, reasonFive, reasonSix, reasonSeven};
        for (AppEnums.ReportReason reason : AppEnums.ReportReason.values()) {
            // Reason codes must run from 1 to 7, one per row; the row index is the code minus 1,
            // so code 3 binds reasonThree.
            checkItemLayout row = rows[reason.code - 1];
            row.bind(reason.code, reason.reason);
            row.setOnCheckListener((checked, index) -> {
                // The listener's index is the code passed to bind, so the set holds reason codes,
                // not row positions.
                if (checked) checkedCodes.add(index);
                else checkedCodes.remove(index);
            });
        }
    }

    public void onClick(View v) {
        String content = inputEdit.getText().toString().trim();
        if (checkedCodes.isEmpty()) {
            ToastUtil.showToast("请选择举报原因");
        } else if (checkedCodes.contains(AppEnums.ReportReason.SEVER.code) && TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请填写举报说明");
        } else {
            HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Common/Report/add");
            params.put("articleid", itemId);
            params.put("reason", TextUtils.join(",", checkedCodes));
            params.put("content", content);
            sendRequest(HeadLineApp.getInstance().getUrl(params), params, new ResponseCallback() {
                @Override
                public void onResult(JSONObject json, int code) {
                    // Only status 200 confirms and closes the screen; any other result leaves the
                    // form as it was.
                    if (code == 200) {
                        ToastUtil.showToast("举报成功");
                        finish();
                    }
                }

                @Override
                public void onError(JSONObject json, int code) {
                }
            }, true);
        }
    }
}
