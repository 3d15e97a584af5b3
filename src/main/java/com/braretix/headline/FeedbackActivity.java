/*
 * Sends the trimmed feedback text to the feedback endpoint and closes on 200. An empty text is
 * stopped by a toast before any request.
 */
package com.braretix.headline;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.braretix.headline.utils.ToastUtil;
import com.obdeno.common.util.ActivityStarter;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Feedback to the app's makers; the submit action sits in the toolbar's right title.
 * FeedBackActivity_ binds the input.
 */
public class FeedbackActivity extends BaseActivity {

    EditText feedbackInput;

    /**
     * Starts the generated FeedBackActivity_, which binds the input and calls initViews.
     */
    public static void launch(Context context) {
        ActivityStarter.start(context, FeedBackActivity_.class, false, null);
    }

    void initViews() {
        setTitleText("意见反馈");
        setRightTitle("提交");
        // setRightTitle must run first, since it creates the view this listener goes on.
        getRightTitleView().setOnClickListener(v -> submit());
    }

    private void submit() {
        String content = feedbackInput.getText().toString().trim();
        // Trimming first means text of only spaces also counts as empty.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请输入反馈内容");
            return;
        }
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Common/Feedback/add");
        params.put("content", content);
        sendRequest(HeadLineApp.getInstance().getUrl(params), params, new ResponseCallback() {
            @Override
            public void onResult(JSONObject json, int code) {
                // Any status other than 200 keeps the screen, and the input, open.
                if (code == 200) {
                    ToastUtil.showToast("反馈成功");
                    finish();
                }
            }

            // Left empty: the true flag shows the server's ErrorMsg for a status other than 200.
            @Override
            public void onError(JSONObject json, int code) {
            }
        }, true);
    }
}
