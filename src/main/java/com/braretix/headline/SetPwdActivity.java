/*
 * Collects a new password twice, and once both trimmed entries are non-empty and equal, posts them
 * to Passport/User/setPwd. The toolbar's right title triggers save. On a 200 response, the local
 * password status becomes 1 and the screen closes.
 */
package com.braretix.headline;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.obdeno.common.util.ActivityStarter;
import com.obdeno.common.util.RsaUtil;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UserPrefs;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;

import org.json.JSONObject;

@EActivity
public class SetPwdActivity extends BaseActivity {

    @ViewById
    EditText pwdEdit;
    @ViewById
    EditText confirmEdit;


    public static void start(Context context){
        ActivityStarter.start(context, SetPwdActivity_.class,false,null);
    }

    public void initToolbar(){
        setTitleText(getResources().getString(R.string.setPwd));
        setRightTitle("保存");
        getRightTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save(){
        // Checks run in this order and stop at the first failure: empty password, empty
        // confirmation, then mismatch. Each value is trimmed first, so "abc " and "abc" count as
        // equal, and a field of only spaces counts as empty.
        if (pwdEdit.getText().toString().trim().isEmpty()) {
            ToastUtil.showToast("请输入密码");
        } else if (confirmEdit.getText().toString().trim().isEmpty()) {
            ToastUtil.showToast("确认密码不能为空");
        } else if (!confirmEdit.getText().toString().trim().equals(pwdEdit.getText().toString().trim())) {
            ToastUtil.showToast("2次输入的密码不一致");
        } else {
            String confirmPwd = confirmEdit.getText().toString().trim();
            String pwd = pwdEdit.getText().toString().trim();
            HashMap<String,String> params = HeadLineApp.getInstance().getBaseParams("post","Passport/User/setPwd");
            // Both trimmed values are sent through RsaUtil, never as typed.
            params.put("pwd1", RsaUtil.encryptWithTimestamp(pwd));
            params.put("pwd2", RsaUtil.encryptWithTimestamp(confirmPwd));
            sendRequest(HeadLineApp.getInstance().getUrl(params), params, new ResponseCallback() {
                @Override
                public void onResult(JSONObject response, int code) {
                    // With any code other than 200, nothing is shown and the screen stays open.
                    if(code == 200){
                        ToastUtil.showToast("设置成功");
                        // Status 1 is written only after the server has accepted the password.
                        UserPrefs.setPwdStatus(1);
                        finish();
                    }
                }

                @Override
                public void onError(JSONObject response, int code) {

                }
            });
        }
    }
}
