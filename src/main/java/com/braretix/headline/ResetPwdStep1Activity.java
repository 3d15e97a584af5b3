package com.braretix.headline;

import android.content.Context;
import android.widget.TextView;

import com.obdeno.common.prefs.LogUtil;
import com.braretix.headline.model.PasswordResetEvent;
import com.braretix.headline.utils.PhoneUtils;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.widget.QbbValidatorEt;

import java.util.HashMap;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class ResetPwdStep1Activity extends BaseActivity {

    QbbValidatorEt phoneEt;

    // when set, the entered number must match the mobile stored for the current user
    boolean mobileMatchRequired = false;

    TextView submitButton;

    public static void start(Context context, boolean mobileMatchRequired) {
        // Goes through the generated ResetPwdStep1Activity_ builder so the flag arrives as an
        // intent extra and is bound to mobileMatchRequired.
        ResetPwdStep1Activity_.newIntentBuilder(context).setFromEditProfilePage(mobileMatchRequired).start();
    }

    /**
     * Returns the trimmed phone number typed so far; reads the field on each call rather than
     * caching it.
     */
    private String phone() {
        return phoneEt.getQbbValidatorEt().getText().toString().trim();
    }

    private void sendCode() {
        final String mobile = phone();
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/sendMobileCode");
        params.put("type", "3");
        params.put("mobile", mobile);

        fetchData(HeadLineApp.getInstance().getUrl(params), params, new ResponseCallback() {
            @Override
            public void onResult(JSONObject json, int code) {
                if (code == 200) {
                    ToastUtil.showToast("短信发送成功");
                    // Step 2 gets the number the code was sent to, even if the user edits the field
                    // while the request is in flight.
                    ResetPwdStep2Activity.start(ResetPwdStep1Activity.this, mobile);
                }
            }

            @Override
            public void onError(JSONObject json, int code) {
                LogUtil.log("init json = " + json.toString());
            }
        }, true, true);
    }

    public void initToolbar() {
        setTitleText("重置密码");
        submitButton.setOnClickListener(l -> {
            if (!PhoneUtils.isMobile(phone())) {
                ToastUtil.showToast("请输入正确的手机号");
            } else {
                // With the flag unset, any well-formed number passes; with it set, the number must
                // equal UserPrefs.getMobile() exactly, after trimming.
                if (!mobileMatchRequired || UserPrefs.getMobile().equals(phone()))
                    sendCode();
                else ToastUtil.showToast("手机号错误");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Step 2 posts PasswordResetEvent after a successful reset, so this closes step 1 as well and the
     * user does not land back on it.
     */
    public void onEvent(PasswordResetEvent event) {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run many times; registering twice would throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

}//end class
