/*
 * Shows the stored profile and lets the user change it: each row opens another screen or, for the
 * avatar, the system image picker. onResume redraws every field from UserPrefs, so a change made
 * in a launched screen appears on return. The avatar goes from the picker to UCropActivity and
 * then to an upload through TaskManager. A successful upload stores the new URL and posts
 * UserInfoChangedEvent. Logging out clears UserPrefs, posts LogoutEvent and closes the screen.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.braretix.headline.crop.UCropActivity;
import com.braretix.headline.home.UserTypeItemLayout;
import com.braretix.headline.model.LogoutEvent;
import com.braretix.headline.model.UserInfoChangedEvent;
import com.braretix.headline.utils.ApiTask;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UserPrefs;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpRequestTask;
import com.obdeno.common.util.ActivityStarter;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * The user's profile: avatar, nickname, account, password and stage, and logging out.
 * PersonalInfoActivity_ binds the views.
 */
public class PersonalInfoActivity extends BaseActivity {

    TextView userNameTv, userTypeTv, logoutTv, pwdStatusTv, accountInfoTv;
    UserTypeItemLayout emmeniaItem, hasBabyItem, pregnancyItem, pregnancyReadyItem;
    SimpleDraweeView userImage;
    /**
     * Request codes that let onActivityResult tell the pick result from the crop result.
     */
    private static final int PICK_IMAGE = 1, CROP_IMAGE = 2;

    public static void launch(Context context) {
        ActivityStarter.start(context, PersonalInfoActivity_.class, false, null);
    }

    void initViews() {
        setTitleText("个人资料");
        // UserPrefs is cleared before LogoutEvent is posted, so a subscriber reading it already
        // sees a logged-out user.
        logoutTv.setOnClickListener(v -> {
            UserPrefs.clear();
            EventBus.getDefault().post(new LogoutEvent());
            finish();
        });
        emmeniaItem.setOnClickListener(v -> OnlyEmmeniaDateActivity.start(this, true));
        pregnancyItem.setOnClickListener(v -> PregnancyDateActivity.start(this, true));
        pregnancyReadyItem.setOnClickListener(v -> SelectPregnancyAleadyActivity.start(this, true));
        hasBabyItem.setOnClickListener(v -> HasBabyDateActivity.start(this, true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in initViews, so edits made in
        // ChangeNameActivity_, the password screens or the stage screens show on return.
        userImage.setImageURI(UserPrefs.getAvatarUrl());
        userNameTv.setText(UserPrefs.getNickname());
        accountInfoTv.setText(UserPrefs.getMobile());
        // A password status of 1 shows as set; any other value, including the default 0, shows as
        // not set.
        pwdStatusTv.setText(UserPrefs.getPwdStatus() == 1 ? "已设置" : "未设置");
        int status = UserPrefs.getStatus();
        // When status matches none of the four codes, no row is marked and userTypeTv keeps its
        // previous text.
        bindStage(emmeniaItem, AppEnums.PregnancyStatus.ONLY_EMMENIA, "只记经期", status);
        bindStage(pregnancyItem, AppEnums.PregnancyStatus.WAIT_PREGNANCY, "我在备孕", status);
        bindStage(pregnancyReadyItem, AppEnums.PregnancyStatus.ALEADY_PREGNANCY, "我怀孕了", status);
        bindStage(hasBabyItem, AppEnums.PregnancyStatus.HAS_BABY, "我是宝妈", status);
    }

    private void bindStage(UserTypeItemLayout item, AppEnums.PregnancyStatus stage, String title, int status) {
        // Every row is rebound on each call, so a row that was checked before loses its label once
        // the stage changes.
        item.bindItem(R.mipmap.account_stage, title, null);
        item.setCheck(stage.code == status ? "当前阶段" : null);
        if (stage.code == status) {
            userTypeTv.setText(title);
        }
    }

    void clickListener(View v) {
        switch (v.getId()) {
            case R.id.rlUserImg:
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE);
                break;
            case R.id.rlUserName:
                ActivityStarter.start(this, ChangeNameActivity_.class, false, null);
                break;
            case R.id.rlUserInfo:
                BindThirdPartActivity.start(this);
                break;
            case R.id.rl_pwd:
                // The same password status picks the flow: reset when a password exists, set a new
                // one when it does not.
                if (UserPrefs.getPwdStatus() == 1) {
                    ResetPwdStep1Activity.start(this, true);
                } else {
                    SetPwdActivity.start(this);
                }
                break;
        }
    }

    /** A picked image is cropped square, then uploaded as the avatar. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop, or one with no Intent, stops here; both steps read the
        // returned Intent.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_IMAGE) {
            // Crops to a 1:1 square and writes to avatar.jpg in the cache directory; every crop
            // reuses that one file.
            startActivityForResult(new Intent(this, UCropActivity.class)
                    .putExtra("android.support.v4.InputUri", data.getData())
                    .putExtra("android.support.v4.OutputUri", Uri.fromFile(new File(getCacheDir(), "avatar.jpg")))
                    .putExtra("android.support.v4.AspectRatioSet", true)
                    .putExtra("android.support.v4.AspectRatioX", 1f)
                    .putExtra("android.support.v4.AspectRatioY", 1f), CROP_IMAGE);
        } else if (requestCode == CROP_IMAGE) {
            // The output URI's path, that cache avatar.jpg, is the file that gets uploaded.
            uploadAvatar(((Uri) data.getParcelableExtra("android.support.v4.OutputUri")).getPath());
        }
    }

    private void uploadAvatar(String path) {
        // The file is sent as a multipart part named "avatar"; the listener runs when the request
        // completes.
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/uploadAvatar");
        TaskManager.execute(this, null, new ApiTask(this).setRequestListener(new HttpRequestTask.EmptyRequestListener() {
            @Override
            public void onComplete(HttpJSONData result) {
                // On status 200 the server's AvatarUrl replaces the stored one, the image reloads
                // from UserPrefs and other screens learn of it through the event. A failure with a
                // body shows its ErrorMsg; a failure without a body shows nothing.
                if (result.getStatus() == 200) {
                    UserPrefs.setAvatarUrl(result.getResult().optString("AvatarUrl"));
                    userImage.setImageURI(UserPrefs.getAvatarUrl());
                    EventBus.getDefault().post(new UserInfoChangedEvent());
                } else if (result.getResult() != null) {
                    ToastUtil.showToast(result.getResult().optString("ErrorMsg"));
                }
            }
        }), HeadLineApp.getInstance().getUrl(params), params, "avatar", Collections.singletonList(path));
    }
}
