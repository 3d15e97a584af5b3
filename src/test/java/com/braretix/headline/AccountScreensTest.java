/*
 * Drives the account screens the way a user would and checks the result both in the app's stored
 * state (UserPrefs) and on the server, by reading it back with a direct request. The `post` and
 * `loggedInAs` helpers reach the server without a screen, so a test can start already signed in.
 * Screens are opened through their launch methods or clicks, and each started intent is followed
 * with `nextStarted` and `open`. Network-bound steps wait on a condition with `StubApi.waitFor`
 * before asserting. Event-bus listeners and the accounts screen are torn down so that no
 * subscription leaks into the next test.
 */
package com.braretix.headline;

import static com.braretix.headline.LoginTest.click;
import static com.braretix.headline.LoginTest.nextStarted;
import static com.braretix.headline.LoginTest.open;
import static com.braretix.headline.LoginTest.type;
import static com.braretix.headline.LoginTest.typePhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.braretix.headline.crop.UCropActivity;
import com.braretix.headline.data.ThirdLoginNew;
import com.braretix.headline.data.UserInfoData;
import com.braretix.headline.model.LogoutEvent;
import com.braretix.headline.model.UserInfoChangedEvent;
import com.braretix.headline.utils.UserInfoUtil;
import com.braretix.headline.utils.UserPrefs;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpRequestTask;
import com.obdeno.common.util.ReflectionJson;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;

/** Profile, nickname, passwords, bound phone and accounts, feedback and report, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    @Rule
    public StubApi api = new StubApi();

    /**
     * Sends a POST through HttpRequestTask on the calling thread and returns its parsed response;
     * the base params carry the method name, and `keyValues` are added as key, value pairs, so an
     * odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static HttpJSONData post(String method, String... keyValues) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", method);
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return new HttpRequestTask().getCacheFile(HeadLineApp.getInstance().getUrl(params), params);
    }

    /** The state a code login leaves behind, reached through the server without a screen. */
    private void loggedInAs(String mobile) {
        // Asks for a code, then logs in with the last code the server issued for that number, and
        // saves the returned user as the signed-in user, so UserPrefs holds what a screen login
        // would leave.
        post("Passport/User/sendMobileCode", "type", "1", "mobile", mobile);
        HttpJSONData login = post("Passport/User/loginByCode", "mobile", mobile, "code", api.server.lastSmsCode(mobile));
        UserPrefs.saveUserInfo(ReflectionJson.fromJson(login.getResult().toString(), UserInfoData.class));
    }

    /**
     * Set only by openAccounts and closed in closeAccounts, so a test that never opens the
     * accounts screen leaves it null.
     */
    private ActivityController<BindThirdPartActivity> accountsScreen;

    /**
     * The accounts screen is reached from the profile's rlUserInfo row; the assert fails the test
     * early if that click starts a different screen.
     */
    private BindThirdPartActivity openAccounts() {
        PersonalInfoActivity_ profile = openProfile();
        click(profile, R.id.rlUserInfo);
        Intent intent = nextStarted(profile);
        assertEquals(BindThirdPartActivity.class.getName(), intent.getComponent().getClassName());
        accountsScreen = Robolectric.buildActivity(BindThirdPartActivity.class, intent).setup();
        return accountsScreen.get();
    }

    /** The screen's event-bus subscription would otherwise outlive the test. */
    @After
    public void closeAccounts() {
        // Null when the test never opened the accounts screen.
        if (accountsScreen != null) {
            accountsScreen.pause().stop().destroy();
        }
    }

    /**
     * performClick returns true only when a click listener ran, so the assert fails if the latest
     * dialog's positive button has no handler.
     */
    private static void confirm() {
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick());
    }

    private PersonalInfoActivity_ openProfile() {
        PersonalInfoActivity.launch(RuntimeEnvironment.getApplication());
        return open(PersonalInfoActivity_.class, nextStarted(null));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What the Mine tab listens for: a logout, a changed profile. */
    public static class MineTabEvents {
        LogoutEvent logout;
        UserInfoChangedEvent profile;

        /**
         * EventBus in this package delivers to public methods named onEvent, chosen by parameter
         * type, so each field keeps the last event of its kind.
         */
        public void onEvent(LogoutEvent e) {
            logout = e;
        }

        public void onEvent(UserInfoChangedEvent e) {
            profile = e;
        }
    }

    @Test
    public void profileShowsTheUserRenamesAndLogsOut() throws Exception {
        loggedInAs("13800000001");
        PersonalInfoActivity_ profile = openProfile();
        assertEquals("小雨", text(profile, R.id.tvInputUserName));
        assertEquals("13800000001", text(profile, R.id.tvInputAccountInfo));
        assertEquals("已设置", text(profile, R.id.tv_pwd_status));
        assertEquals("只记经期", text(profile, R.id.userType_tv));
        assertEquals("当前阶段", ((TextView) profile.findViewById(R.id.emmenia_item).findViewById(R.id.content)).getText().toString());
        click(profile, R.id.prenancy_item);
        Intent stage = nextStarted(profile);
        assertEquals(SelectPregnancyActivity_.class.getName(), stage.getComponent().getClassName());

        // Registered before the rename so the profile-changed event is caught; it is unregistered
        // right after logout because the default bus is shared with later tests.
        MineTabEvents mineTab = new MineTabEvents();
        EventBus.getDefault().register(mineTab);
        click(profile, R.id.rlUserName);
        ChangeNameActivity_ rename = open(ChangeNameActivity_.class, nextStarted(profile));
        assertEquals("小雨", text(rename, R.id.etInputName));
        // Submitting with the field cleared must only show a toast and keep the screen open; the
        // valid name is typed afterwards.
        click(rename, R.id.ivDelete);
        rename.getRightTitleView().performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(rename, R.id.etInputName, "雨天");
        rename.getRightTitleView().performClick();
        // The screen finishes only after the save request answers, so the asserts below see both
        // the stored nickname and the server's copy.
        StubApi.waitFor(rename::isFinishing);
        assertEquals("雨天", UserPrefs.getNickname());
        assertEquals("雨天", post("Passport/User/getUserInfo").getResult().optString("UserNick"));
        assertTrue(mineTab.profile != null);

        click(profile, R.id.tv_logout);
        EventBus.getDefault().unregister(mineTab);
        assertTrue(profile.isFinishing());
        assertFalse(UserPrefs.isLoggedIn());
        assertTrue(mineTab.logout != null);
    }

    @Test
    public void twoCopiesOfAUserAreOneInAHashSet() {
        UserInfoData a = new UserInfoData("小雨"), b = new UserInfoData("小雨");
        a.UserId = b.UserId = 7;
        // Two separate objects with the same UserId and nick must count as one element, so equals
        // and hashCode have to agree on them.
        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
    }

    @Test
    public void bindsAPhoneBeforeASocialAccount() throws Exception {
        loggedInAs("13800000001");
        UserPrefs.saveLoginPhone("");
        BindThirdPartActivity accounts = openAccounts();
        // Tapping the WeChat row here must raise a confirm dialog whose positive button leads to
        // the phone-binding screen rather than to a social bind.
        click(accounts, R.id.rl_wx);
        confirm();
        BindPhoneActivity_ bindPhone = open(BindPhoneActivity_.class, nextStarted(accounts));

        typePhone(bindPhone, R.id.loginQbbVEt, "13700000005");
        click(bindPhone, R.id.loginTimeBtn);
        // The code is only known once the server has handled the send request, so the test waits
        // for it before typing it.
        StubApi.waitFor(() -> api.server.lastSmsCode("13700000005") != null);
        type(bindPhone, R.id.edit_auth, api.server.lastSmsCode("13700000005"));
        click(bindPhone, R.id.btn_bind);
        StubApi.waitFor(bindPhone::isFinishing);
        assertEquals("13700000005", UserPrefs.getMobile());
        assertEquals("13700000005", post("Passport/User/getUserInfo").getResult().optString("Mobile"));
    }

    @Test
    public void takesOverAndUnbindsASocialAccount() throws Exception {
        loggedInAs("13900000006");
        // Binds the social account to a different user first, so the later bind from 13800000001
        // has to take it over; the server reports that other account as unbound here.
        assertEquals(200, post("Passport/Connect/bindConnect", "type", "26", "code", "device-user").getStatus());
        loggedInAs("13800000001");
        BindThirdPartActivity accounts = openAccounts();
        TextView weixin = (TextView) accounts.findViewById(R.id.tv_wx_nickname);
        StubApi.waitFor(() -> "未绑定".equals(weixin.getText().toString()));

        // Clicking the row may request first and show the dialog later, so the previous dialog is
        // kept, and the wait passes only once a new one is showing.
        Dialog before = ShadowDialog.getLatestDialog();
        click(accounts, R.id.rl_wx);
        StubApi.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        StubApi.waitFor(() -> "微信用户user".equals(weixin.getText().toString()));
        assertEquals("微信用户user", UserInfoUtil.getConnectList().weixin.NickName);

        click(accounts, R.id.rl_wx);
        confirm();
        StubApi.waitFor(() -> "未绑定".equals(weixin.getText().toString()));
        // After the unbind, the server's Connect object for the user has no entries.
        assertEquals(0, post("Passport/User/getUserInfo").getResult().getJSONObject("Connect").length());
    }

    @Test
    public void bindsAPhoneAfterASocialLoginAndLogsIn() throws Exception {
        ThirdLoginNew.DataBean data = new ThirdLoginNew.DataBean();
        data.setToken("qq-user");
        data.setOpenId("openid-22-qq-user");
        ThirdLoginNew login = new ThirdLoginNew();
        login.setData(data);
        // Builds the intent the social login hands over, with its token, openid and type, so the
        // bind screen can finish that login.
        Intent intent = LoginBindPhoneActivity_.intentBuilder(RuntimeEnvironment.getApplication()).withLoginNew(login).withType("22").get();
        LoginBindPhoneActivity_ bind = Robolectric.buildActivity(LoginBindPhoneActivity_.class, intent).setup().get();

        typePhone(bind, R.id.loginQbbVEt, "13700000007");
        click(bind, R.id.loginTimeBtn);
        StubApi.waitFor(() -> api.server.lastSmsCode("13700000007") != null);
        type(bind, R.id.edit_auth, api.server.lastSmsCode("13700000007"));
        click(bind, R.id.btn_login);
        StubApi.waitFor(bind::isFinishing);
        assertTrue(UserPrefs.isLoggedIn());
        // The openid given at the start ends up under the qq entry of the user's Connect object on
        // the server.
        assertEquals("openid-22-qq-user", post("Passport/User/getUserInfo").getResult().getJSONObject("Connect").getJSONObject("qq").optString("OpenId"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picksCropsAndUploadsAnAvatar() throws Exception {
        loggedInAs("13800000001");
        PersonalInfoActivity_ profile = openProfile();
        click(profile, R.id.rlUserImg);
        Intent pick = nextStarted(profile);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(profile.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Feeds the picked file back as the result of the pick intent, which makes the profile
        // start the crop screen next.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent cropIntent = nextStarted(profile);
        ActivityController<UCropActivity> controller = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup();
        UCropActivity crop = controller.get();
        // The crop view's alpha rises above 0 only after the image has loaded; pressing finish
        // earlier would have nothing to crop.
        StubApi.waitFor(() -> crop.findViewById(R.id.ucrop).getAlpha() > 0);
        click(crop, R.id.ucropPhotoboxFinish);
        StubApi.waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();
        // The cropped file, named by the output Uri extra, must be non-empty.
        assertTrue(new File(((Uri) cropped.getParcelableExtra("android.support.v4.OutputUri")).getPath()).length() > 0);

        // Returning the crop result to the profile starts the upload, whose answer sets the avatar
        // URL checked below.
        shadowOf(profile).receiveResult(cropIntent, Activity.RESULT_OK, cropped);
        StubApi.waitFor(() -> UserPrefs.getAvatarUrl().startsWith("https://img.app.example/avatar/"));
        assertEquals(UserPrefs.getAvatarUrl(), post("Passport/User/getUserInfo").getResult().optString("AvatarUrl"));
    }

    @Test
    public void anExpiredTokenLogsOutAndOpensSmsLogin() throws Exception {
        loggedInAs("13800000001");
        // Replaces the saved token with one the server does not know, so the rename request comes
        // back with the expired-token response.
        UserPrefs.saveAuth("expired");
        PersonalInfoActivity_ profile = openProfile();
        click(profile, R.id.rlUserName);
        ChangeNameActivity_ rename = open(ChangeNameActivity_.class, nextStarted(profile));
        type(rename, R.id.etInputName, "雨天");
        rename.getRightTitleView().performClick();
        StubApi.waitFor(() -> !UserPrefs.isLoggedIn());
        assertEquals(LoginActivity_.class.getName(), nextStarted(rename).getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetsAForgottenPasswordInTwoSteps() throws Exception {
        SmsLoginActivity.launch(RuntimeEnvironment.getApplication());
        LoginActivity_ login = open(LoginActivity_.class, nextStarted(null));
        click(login, R.id.loginPasswordTv);
        LoginByPasswordActivity_ byPassword = open(LoginByPasswordActivity_.class, nextStarted(login));
        click(byPassword, R.id.forget_password_tv);
        ResetPwdStep1Activity_ step1 = open(ResetPwdStep1Activity_.class, nextStarted(byPassword));

        typePhone(step1, R.id.loginQbbVEt, "13800000001");
        click(step1, R.id.btn_next);
        StubApi.waitFor(() -> api.server.lastSmsCode("13800000001") != null);
        AtomicReference<Intent> next = new AtomicReference<>();
        // Step 1 starts step 2 only after its code request answers, so the intent is polled;
        // updateAndGet keeps the first non-null intent across polls.
        StubApi.waitFor(() -> next.updateAndGet(i -> i != null ? i : nextStarted(step1)) != null);
        ResetPwdStep2Activity_ step2 = open(ResetPwdStep2Activity_.class, next.get());
        assertEquals("+86 13800000001", text(step2, R.id.mobile_tv));
        // The code was already sent from step 1, so step 2 opens with its code button disabled.
        assertFalse(step2.findViewById(R.id.loginTimeBtn).isEnabled());

        type(step2, R.id.edit_auth, api.server.lastSmsCode("13800000001"));
        type(step2, R.id.loginPasswordPassEt, "newsecret");
        click(step2, R.id.btn_save);
        StubApi.waitFor(step2::isFinishing);
        assertTrue(UserPrefs.isLoggedIn());
        // Saving in step 2 must also finish step 1, leaving neither reset screen in the back
        // stack.
        assertTrue("step 1 closes too", step1.isFinishing());
    }

    @Test
    public void setsAFirstPasswordFromTheProfile() throws Exception {
        loggedInAs("13900000003");
        // This account starts with status 0, so the profile shows the not-set text and the row
        // opens the set-password screen.
        assertEquals(0, UserPrefs.getPwdStatus());
        PersonalInfoActivity_ profile = openProfile();
        assertEquals("未设置", text(profile, R.id.tv_pwd_status));
        click(profile, R.id.rl_pwd);
        SetPwdActivity_ setPwd = open(SetPwdActivity_.class, nextStarted(profile));

        type(setPwd, R.id.etSetPwd, "secret1");
        type(setPwd, R.id.etCommitPwd, "secret2");
        setPwd.getRightTitleView().performClick();
        // Mismatched entries only raise a toast; the second field is then retyped to match.
        assertEquals("2次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(setPwd, R.id.etCommitPwd, "secret1");
        setPwd.getRightTitleView().performClick();
        StubApi.waitFor(setPwd::isFinishing);
        assertEquals(1, UserPrefs.getPwdStatus());
        assertEquals(1, post("Passport/User/getUserInfo").getResult().optInt("IsSetPassword"));
    }

    @Test
    public void sendsFeedback() throws Exception {
        FeedbackActivity.launch(RuntimeEnvironment.getApplication());
        FeedBackActivity_ feedback = open(FeedBackActivity_.class, nextStarted(null));
        feedback.getRightTitleView().performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.etFeedBack, "字体太小");
        feedback.getRightTitleView().performClick();
        StubApi.waitFor(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsAnArticleErrorWithItsReasons() throws Exception {
        // A bare activity serves as the article screen that launches the report, for article 1001.
        Activity article = Robolectric.buildActivity(Activity.class).setup().get();
        ReportErrorActivity.launch(article, "1001");
        ReportErrorActivity_ report = open(ReportErrorActivity_.class, nextStarted(article));
        assertEquals("广告", ((TextView) report.findViewById(R.id.code2_layout).findViewById(R.id.name_tv)).getText().toString());
        click(report, R.id.submit_tv);
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());

        click(report, R.id.code2_layout);
        // With code7 selected, submitting requires an explanation; clicking code7 again unselects
        // it, and code2 alone then submits.
        click(report, R.id.code7_layout);
        click(report, R.id.submit_tv);
        assertEquals("请填写举报说明", ShadowToast.getTextOfLatestToast());
        click(report, R.id.code7_layout);
        click(report, R.id.submit_tv);
        StubApi.waitFor(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }
}
