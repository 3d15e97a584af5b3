package com.braretix.headline;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braretix.headline.home.UserTypeItemLayout;
import com.braretix.headline.model.MarkerBeanI;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.UserPrefs;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.util.ActivityStarter;

import de.greenrobot.event.EventBus;

/**
 * The user's profile: avatar, nickname, account, password and stage, and logging out.
 * PersonalInfoActivity_ binds the views.
 */
public class PersonalInfoActivity extends BaseActivity {

    TextView userNameTv, userTypeTv, logoutTv, pwdStatusTv, accountInfoTv;
    UserTypeItemLayout emmeniaItem, hasBabyItem, pregnancyItem, pregnancyReadyItem;
    SimpleDraweeView userImage;

    public static void launch(Context context) {
        ActivityStarter.start(context, PersonalInfoActivity_.class, false, null);
    }

    void initViews() {
        setTitleText("个人资料");
        logoutTv.setOnClickListener(v -> {
            UserPrefs.clear();
            EventBus.getDefault().post(new MarkerBeanI());
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        userImage.setImageURI(UserPrefs.getAvatarUrl());
        userNameTv.setText(UserPrefs.getNickname());
        accountInfoTv.setText(UserPrefs.getMobile());
        pwdStatusTv.setText(UserPrefs.getPwdStatus() == 1 ? "已设置" : "未设置");
        int status = UserPrefs.getStatus();
        bindStage(emmeniaItem, AppEnums.PregnancyStatus.ONLY_EMMENIA, "只记经期", status);
        bindStage(pregnancyItem, AppEnums.PregnancyStatus.WAIT_PREGNANCY, "我在备孕", status);
        bindStage(pregnancyReadyItem, AppEnums.PregnancyStatus.ALEADY_PREGNANCY, "我怀孕了", status);
        bindStage(hasBabyItem, AppEnums.PregnancyStatus.HAS_BABY, "我是宝妈", status);
    }

    private void bindStage(UserTypeItemLayout item, AppEnums.PregnancyStatus stage, String title, int status) {
        item.bindItem(R.mipmap.account_stage, title, null);
        item.setCheck(stage.code == status ? "当前阶段" : null);
        if (stage.code == status) {
            userTypeTv.setText(title);
        }
    }

    void clickListener(View v) {
        switch (v.getId()) {
            case R.id.rlUserName:
                ActivityStarter.start(this, ChangeNameActivity_.class, false, null);
                break;
            case R.id.rlUserInfo:
                BindThirdPartActivity.start(this);
                break;
            case R.id.rl_pwd:
                if (UserPrefs.getPwdStatus() == 1) {
                    ResetPwdStep1Activity.start(this, true);
                } else {
                    SetPwdActivity.start(this);
                }
                break;
        }
    }
}
