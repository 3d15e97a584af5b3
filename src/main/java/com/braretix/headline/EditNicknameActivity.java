/*
 * Loads the stored nickname into the field and sends the trimmed new one to the server. On a 200
 * reply it stores the returned user info, posts UserInfoChangedEvent and closes. A blank nickname
 * is rejected before any request is made.
 */
package com.braretix.headline;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.braretix.headline.data.UserInfoData;
import com.braretix.headline.model.UserInfoChangedEvent;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UserPrefs;
import com.obdeno.common.util.ReflectionJson;

import org.json.JSONObject;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * Edits the nickname; the save action sits in the toolbar's right title. ChangeNameActivity_ binds
 * the views.
 */
public class EditNicknameActivity extends BaseActivity {

    EditText nameInput;
    ImageView deleteButton;

    /**
     * Called by the generated ChangeNameActivity_ once its views are bound.
     */
    void initViews() {
        setTitleText("修改昵称");
        nameInput.setText(UserPrefs.getNickname());
        setRightTitle("保存");
        // getRightTitleView is non-null here because setRightTitle has just built it.
        getRightTitleView().setOnClickListener(v -> save());
    }

    void clickListener(View v) {
        // The delete icon only empties the field; nothing is saved until the right title is
        // tapped.
        if (v.getId() == R.id.ivDelete) {
            nameInput.setText("");
        }
    }

    private void save() {
        String nickname = nameInput.getText().toString().trim();
        // Trimming first means an input of only spaces, such as "   ", is also rejected.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showToast("昵称不能为空");
            return;
        }
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/setNickName");
        params.put("nickname", nickname);
        sendRequest(HeadLineApp.getInstance().getUrl(params), params, new ResponseCallback() {
            @Override
            public void onResult(JSONObject json, int code) {
                // The body is parsed only on 200; otherwise info stays null and the screen stays
                // open.
                UserInfoData info = code == 200 ? ReflectionJson.fromJson(json.toString(), UserInfoData.class) : null;
                if (info != null) {
                    UserPrefs.savePendingUserInfo(info);
                    // Other screens listening on EventBus can refresh the name after the pending
                    // info is stored.
                    EventBus.getDefault().post(new UserInfoChangedEvent());
                    ToastUtil.showToast("修改成功");
                    finish();
                }
            }

            @Override
            public void onError(JSONObject json, int code) {
            }
        }, true);
    }
}
