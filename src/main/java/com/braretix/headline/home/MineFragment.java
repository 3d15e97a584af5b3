/*
 * Renders the personal-centre page: onInitData looks up every view, binds the four fixed menu rows
 * and their click targets, then fills the header from UserPrefs either as logged out (empty token)
 * or with avatar, nickname and status. showUserInfo and showNotLogin can be re-run later, and the
 * EventBus onEvent handlers re-render from UserPrefs on login finish, logout, night-mode change
 * and user-info change. The view fields are shared state assigned only in onInitData, so every
 * show and refresh helper depends on it having run first. Night mode is read from and written to
 * HeadLineApp.appPrefs.
 */
package com.braretix.headline.home;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.util.DateUtil;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.FavoriteActivity;
import com.braretix.headline.FavoriteTagActivity;
import com.braretix.headline.FeedbackActivity;
import com.braretix.headline.HasBabyDateActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.OnlyEmmeniaDateActivity;
import com.braretix.headline.PersonalInfoActivity;
import com.braretix.headline.PregnancyDateActivity;
import com.braretix.headline.R;
import com.braretix.headline.SelectPregnancyAleadyActivity;
import com.braretix.headline.SettingsActivity;
import com.braretix.headline.SmsLoginActivity;
import com.braretix.headline.model.FinishEvent;
import com.braretix.headline.model.LogoutEvent;
import com.braretix.headline.model.NightModeChangedEvent;
import com.braretix.headline.model.UserInfoChangedEvent;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.utils.UserPrefs;

import de.greenrobot.event.EventBus;

/**
 * 个人中心主页
 */
public class MineFragment extends HomeKeyAwareFragment {
    /**
     * Header views, filled by showNotLogin or showUserInfo.
     */
    private SimpleDraweeView avatar;
    private TextView statusTv;
    private TextView statusContentTv;

    /**
     * Menu rows; all but usertypeSetItem get fixed icons and labels in onInitData.
     */
    private HomeDefaultItemLayout favoriteItem;
    private HomeDefaultItemLayout favoriteTagItem;
    private HomeDefaultItemLayout usertypeSetItem;
    private HomeDefaultItemLayout settingItem;
    private HomeDefaultItemLayout feedbackItem;

    /**
     * Holds the status-specific row; hidden by showNotLogin and reopened only by showUserType.
     */
    private LinearLayout usertypeLayout;
    private RelativeLayout loginLayout;
    private ImageView nightModeIcon;

    // 未登录数据页面
    private void showNotLogin() {
        statusTv.setText("未登录");
        avatar.setImageURI("");
        statusContentTv.setText(getString(R.string.nologin));
        statusContentTv.setTextColor(getResources().getColor(R.color.hint));
        usertypeLayout.setVisibility(View.GONE);
        // Replaces the listener showUserInfo set, so a tap after logout opens the login screen
        // instead of personal info.
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsLoginActivity.launch(getActivity());
            }
        });
    }

    // 初始化夜间模式按钮状态
    private void refreshNightMode() {
        // The icon follows the current flag, and the host activity's brightness is updated to
        // match; getActivity() must be a BaseActivity or the cast fails.
        if (HeadLineApp.appPrefs.isNightMode()) {
            nightModeIcon.setImageResource(R.mipmap.mine_sun_mode);
        } else {
            nightModeIcon.setImageResource(R.mipmap.mine_night_mode);
        }
        ((BaseActivity) getActivity()).updateBrightness();
    }

    // 显示用户数据信息
    private void showUserInfo(String pic, String nickname, int userType) {
        // Called on first render and again on login and user-info events, each time with values
        // read fresh from UserPrefs.
        avatar.setImageURI(pic);
        statusTv.setText(nickname);
        showUserType(userType);
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalInfoActivity.launch(getActivity());
            }
        });
    }

    // 根据用户类型显示用户状态信息
    private void showUserType(int status) {
        // Visibility is set before the lookup, so an unknown status leaves the row visible with
        // whatever it showed before.
        usertypeLayout.setVisibility(View.VISIBLE);
        // Maps the stored int status to an enum; a value with no entry yields null and nothing
        // below runs.
        AppEnums.PregnancyStatus pstatus = AppEnums.PregnancyStatus.lookup.get(status);
        if (pstatus == null) {
            return;
        }
        switch (pstatus) {
            case WAIT_PREGNANCY:
                statusContentTv.setText("我在备孕");
                statusContentTv.setTextColor(getResources().getColor(R.color.common_black));
                // The row shows the cycle length from UserPrefs.getSecondNumber(), e.g. 28 gives
                // 周期28天.
                usertypeSetItem.bindItem(R.mipmap.mine_date, "经期设置", "周期" + UserPrefs.getSecondNumber() + "天");
                usertypeSetItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PregnancyDateActivity.start(getActivity());
                    }
                });
                break;
            case ONLY_EMMENIA:
                statusContentTv.setText("只记经期");
                statusContentTv.setTextColor(getResources().getColor(R.color.common_black));
                // Same row as WAIT_PREGNANCY, but a tap opens OnlyEmmeniaDateActivity.
                usertypeSetItem.bindItem(R.mipmap.mine_date, "经期设置", "周期" + UserPrefs.getSecondNumber() + "天");
                usertypeSetItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OnlyEmmeniaDateActivity.start(getActivity());
                    }
                });
                break;
            case ALEADY_PREGNANCY:
                statusContentTv.setText("我怀孕了");
                statusContentTv.setTextColor(getResources().getColor(R.color.common_black));
                // The stored UserPrefs date is reformatted with the yyyy年M月dd日 pattern for
                // display.
                usertypeSetItem.bindItem(R.mipmap.mine_date, "预产期设置", DateUtil.reformat(UserPrefs.getDate()
                        , "yyyy年M月dd日"));
                usertypeSetItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SelectPregnancyAleadyActivity.start(getActivity());
                    }
                });
                break;
            case HAS_BABY:
                statusContentTv.setText("我是宝妈");
                statusContentTv.setTextColor(getResources().getColor(R.color.common_black));
                // Same date formatting as ALEADY_PREGNANCY, under the birth-date label.
                usertypeSetItem.bindItem(R.mipmap.mine_date, "宝宝出生日期", DateUtil.reformat(UserPrefs.getDate()
                        , "yyyy年M月dd日"));
                usertypeSetItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HasBabyDateActivity.start(getActivity());
                    }
                });
                break;
        }
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected void onInitData() {
        // On Lollipop and later, pushes the title bar down by the status bar height; the cast
        // assumes title_layout sits inside a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusHeight = UiUtils.getStatusBarHeight(getActivity());
            RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.title_layout);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl.getLayoutParams();
            lp.setMargins(0, statusHeight, 0, 0);
        }
        super.onInitData();
        nightModeIcon = (ImageView) rootView.findViewById(R.id.iv_night_mode);
        // Fixed menu rows get only icon and label; usertypeSetItem is bound later per status.
        favoriteItem = (HomeDefaultItemLayout) rootView.findViewById(R.id.favorite);
        favoriteItem.bindItem(R.mipmap.mine_favorite,
                "收藏", null);
        favoriteTagItem = (HomeDefaultItemLayout) rootView.findViewById(R.id.favorite_tag);
        favoriteTagItem.bindItem(R.mipmap.mine_favorite_tag,
                "订阅", null);
        settingItem = (HomeDefaultItemLayout) rootView.findViewById(R.id.setting);
        settingItem.bindItem(R.mipmap.mine_setting,
                "设置", null);
        feedbackItem = (HomeDefaultItemLayout) rootView.findViewById(R.id.feedback);
        feedbackItem.bindItem(R.mipmap.mine_feedback,
                "反馈", null);
        usertypeSetItem = (HomeDefaultItemLayout) rootView.findViewById(R.id.usertype_set);
        usertypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_usertype_set);
        avatar = (SimpleDraweeView) rootView.findViewById(R.id.avator);
        statusTv = (TextView) rootView.findViewById(R.id.status_tv);
        statusContentTv = (TextView) rootView.findViewById(R.id.status_content_tv);
        loginLayout = (RelativeLayout) rootView.findViewById(R.id.login_layout);
        favoriteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favorites need a login; otherwise the tap goes to SmsLoginActivity.
                if (UserPrefs.isLoggedIn())
                    FavoriteActivity.start(getActivity());
                else
                    SmsLoginActivity.launch(getActivity());
            }
        });
        favoriteTagItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login gate as favoriteItem.
                if (UserPrefs.isLoggedIn())
                    FavoriteTagActivity.start(getActivity());
                else
                    SmsLoginActivity.launch(getActivity());
            }
        });
        settingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.start(getActivity());
            }
        });
        feedbackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.launch(getActivity());
            }
        });
        // Header mode depends on whether a token is stored, while the menu gates call
        // UserPrefs.isLoggedIn() instead.
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
            showNotLogin();
        } else {
            showUserInfo(UserPrefs.getAvatarUrl(), UserPrefs.getNickname(), UserPrefs.getStatus());
        }
        // Runs after the header is filled so the icon matches the stored night-mode flag on first
        // display.
        refreshNightMode();
        nightModeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag first, so refreshNightMode reads the new value.
                HeadLineApp.appPrefs.setNightMode(!HeadLineApp.appPrefs.isNightMode());
                refreshNightMode();
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void registerBus() {
        super.registerBus();
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unregisterBus() {
        super.unregisterBus();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 登录成功后显示用户信息
     *
     * @param finishEvent
     */
    public void onEvent(FinishEvent finishEvent) {
        // EventBus delivers FinishEvent here by method name and parameter type; the header is
        // rebuilt from UserPrefs.
        showUserInfo(UserPrefs.getAvatarUrl(), UserPrefs.getNickname(), UserPrefs.getStatus());
    }

    /**
     * 是否登录 如果未登录清除相关信息
     *
     * @param event
     */
    public void onEvent(LogoutEvent event) {
        // Switches the header back to the logged-out state; it does not clear UserPrefs itself.
        showNotLogin();
    }

    /**
     * 刷新夜间模式
     *
     * @param event
     */
    public void onEvent(NightModeChangedEvent event) {
        // Re-syncs the icon when night mode is changed outside this fragment.
        refreshNightMode();
    }

    /**
     * 是否完善信息渲染item
     *
     * @param event
     */
    public void onEvent(UserInfoChangedEvent event) {
        // Rebuilds header and status row so an edited nickname, avatar or status appears.
        showUserInfo(UserPrefs.getAvatarUrl(), UserPrefs.getNickname(), UserPrefs.getStatus());
    }
}
