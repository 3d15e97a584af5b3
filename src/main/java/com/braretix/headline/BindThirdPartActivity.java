/*
 * Shows which of QQ, WeChat and Weibo are linked to the current user and lets the user bind or
 * unbind each one. The rows are drawn from UserInfoUtil's connect list, which UserInfoPresenter
 * loads when no user info is stored. A tap passes through ensurePhoneBound first. Binding starts a
 * ThirdAuthManager authorization; its result comes back as a ThirdAuthEvent on EventBus, and
 * bindConnect posts it, with a 201 answer offering a forced bind. Unbinding asks for confirmation
 * and then posts unbindConnect. Every success writes the list back through UserInfoUtil and
 * redraws the rows.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdeno.common.util.ReflectionJson;
import com.braretix.headline.data.UserInfoData;
import com.braretix.headline.event.ThirdAuthEvent;
import com.braretix.headline.listener.OnUserInfoListener;
import com.braretix.headline.presenter.UserInfoPresenter;
import com.braretix.headline.utils.TextUtil;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UserInfoUtil;
import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.utils.auth.ThirdAuthManager;
import com.braretix.headline.view.DialogUtils;

import java.util.HashMap;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 绑定第三方
 */
public class BindThirdPartActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout weixinRow;
    private RelativeLayout weiboRow;
    private RelativeLayout qqRow;

    private TextView weixinNickname;
    private TextView weiboNickname;
    private TextView qqNickname;

    /**
     * Stays null until refreshConnectViews reads it from UserInfoUtil; onClick treats a null list
     * as every platform unbound.
     */
    private UserInfoData.ConnectList connectList;

    private UserInfoPresenter userInfoLoader;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BindThirdPartActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindthirdpart);
        // Registered before any authorization can start, so onEventMainThread receives the
        // ThirdAuthEvent; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setHeaderTitle("社交账号");
        bindViews();
        // Runs after bindViews because refreshConnectViews writes into the nickname views.
        loadUserInfo();
    }

    private void bindViews() {
        qqRow = (RelativeLayout) findViewById(R.id.rl_qq);
        weixinRow = (RelativeLayout) findViewById(R.id.rl_wx);
        weiboRow = (RelativeLayout) findViewById(R.id.rl_wb);
        qqRow.setOnClickListener(this);
        weixinRow.setOnClickListener(this);
        weiboRow.setOnClickListener(this);

        qqNickname = (TextView) findViewById(R.id.tv_qq_nickname);
        weixinNickname = (TextView) findViewById(R.id.tv_wx_nickname);
        weiboNickname = (TextView) findViewById(R.id.tv_wb_nickname);
    }

    private void loadUserInfo() {
        // The listener ignores the UserInfoData it receives and rereads the connect list from
        // UserInfoUtil when it redraws.
        userInfoLoader = new UserInfoPresenter(this, new OnUserInfoListener() {
            @Override
            public void onUserInfo(UserInfoData userInfoData) {
                refreshConnectViews();
            }
        });

        // With user info already stored, the rows are drawn at once without calling load.
        if (!UserInfoUtil.hasUserInfo()) {
            userInfoLoader.load();
        } else {
            refreshConnectViews();
        }
    }

    /**
     * For each platform, a linked entry shows its NickName in gray; an absent entry shows the
     * unbound label in c406599. A null list marks all three as unbound.
     */
    private void refreshConnectViews() {
        // The field is overwritten from UserInfoUtil on every redraw, so saveConnectList followed
        // by this call keeps the field and the stored list in step.
        connectList = UserInfoUtil.getConnectList();
        if (connectList == null) {
            qqNickname.setText("未绑定");
            qqNickname.setTextColor(getResources().getColor(R.color.c406599));
            weixinNickname.setText("未绑定");
            weixinNickname.setTextColor(getResources().getColor(R.color.c406599));
            weiboNickname.setText("未绑定");
            weiboNickname.setTextColor(getResources().getColor(R.color.c406599));
        } else {
            if (connectList.weibo == null) {
                weiboNickname.setText("未绑定");
                weiboNickname.setTextColor(getResources().getColor(R.color.c406599));
            } else {
                weiboNickname.setText(connectList.weibo.NickName);
                weiboNickname.setTextColor(getResources().getColor(R.color.gray));
            }
            if (connectList.weixin == null) {
                weixinNickname.setText("未绑定");
                weixinNickname.setTextColor(getResources().getColor(R.color.c406599));
            } else {
                weixinNickname.setTextColor(getResources().getColor(R.color.gray));
                weixinNickname.setText(connectList.weixin.NickName);
            }
            if (connectList.qq == null) {
                qqNickname.setText("未绑定");
                qqNickname.setTextColor(getResources().getColor(R.color.c406599));
            } else {
                qqNickname.setTextColor(getResources().getColor(R.color.gray));
                qqNickname.setText(connectList.qq.NickName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every row follows one pattern. If its platform is unlinked, the phone check runs with
        // bind=true and authorization starts. If it is linked, the check runs with bind=false and
        // the unbind dialog opens. The type codes 26, 22 and 20 match the titles in
        // ensurePhoneBound.
        switch (v.getId()) {
            case R.id.rl_wx:
                if (connectList == null || connectList.weixin == null) {
                    if (ensurePhoneBound(true, 26)) {
                        ThirdAuthManager.getInstance().authWeixin(this);
                    }
                } else {
                    if (ensurePhoneBound(false, 26)) {
                        showUnbindDialog(connectList.weixin);
                    }
                }

                break;
            case R.id.rl_qq:
                if (connectList == null || connectList.qq == null) {
                    if (ensurePhoneBound(true, 22)) {
                        ThirdAuthManager.getInstance().authQQ(this);
                    }
                } else {
                    if (ensurePhoneBound(false, 22)) {
                        showUnbindDialog(connectList.qq);
                    }
                }
                break;
            case R.id.rl_wb:
                if (connectList == null || connectList.weibo == null) {
                    if (ensurePhoneBound(true, 20)) {
                        ThirdAuthManager.getInstance().authWeibo(this);
                    }
                } else {
                    if (ensurePhoneBound(false, 20)) {
                        showUnbindDialog(connectList.weibo);
                    }
                }

                break;
        }
    }

    /**
     * 是否绑定手机号，
     *
     * @param bind true绑定，false解绑.
     */
    public boolean ensurePhoneBound(boolean bind, int type) {
        // Returns true at once when a non-blank mobile number is stored. Otherwise it shows a
        // dialog and returns false, so the caller does nothing and the user must tap the row again
        // after binding a phone.
        String phone = UserPrefs.getMobile();
        if (TextUtil.isNotBlank(phone)) {
            return true;
        } else {
            // A type other than 20, 22 or 26 leaves title empty, so the message ends without a
            // platform name.
            String title = "";
            switch (type) {
                case 20:
                    title = "微博";
                    break;
                case 22:
                    title = "QQ";
                    break;
                case 26:
                    title = "微信";
                    break;
            }
            // The bind flag changes only the wording of the message, not what happens next.
            String msg = bind ? "绑定手机后方可绑定" + title : "绑定手机后方可解绑" + title;
            final DialogUtils.ConfirmDialog dialog = DialogUtils.createConfirmDialog(this, null,
                    msg, "绑定手机", "取消");
            dialog.setPositiveClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens BindPhoneActivity on top of this screen, then closes the dialog.
                    BindPhoneActivity.start(BindThirdPartActivity.this);
                    dialog.dismiss();
                }
            });
            dialog.setNegativeClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return false;
        }
    }

    /**
     * 绑定
     *
     * @param type 类型 20：微博，22：QQ，26：微信
     * @param code 授权码
     */
    private void bindConnect(final String type, String code) {
        // type is the string carried by the event; for example "22" later makes saveConnect store
        // the reply as the QQ entry.
        HashMap<String, String> map = HeadLineApp.getInstance().getBaseParams("post", "Passport/Connect/bindConnect");
        map.put("type", "" + type);
        // Concatenating with "" turns a null code into the text "null", and an absent code arrives
        // here as an empty string.
        map.put("code", "" + code);

        String url = HeadLineApp.getInstance().getUrl(map);

        request(url, map, new RequestCallback() {
            @Override
            public void onResponse(JSONObject json, int statusCode) {
                // 200 stores the reply as this type's connection; 201 passes the whole reply to
                // showBindConflictDialog. Any other status, and onError, leave the screen
                // unchanged.
                if (statusCode == 200) {
                    saveConnect(type, json);
                    ToastUtil.showToast("绑定成功");
                } else if (statusCode == 201) { // 201：提示 ErrorMsg，可选择强制绑定
                    showBindConflictDialog(json);
                }
            }

            @Override
            public void onError(JSONObject json, int statusCode) {

            }
        }, true, false, true);
    }

    private void showBindConflictDialog(JSONObject response) {
        // The dialog appears only when the reply carries a Data object and a non-empty ErrorMsg;
        // otherwise a 201 has no visible effect.
        final JSONObject data = response.optJSONObject("Data");
        String errorMsg = response.optString("ErrorMsg");
        if (data != null && !TextUtils.isEmpty(errorMsg)) {
            final DialogUtils.ConfirmDialog dialog = DialogUtils.createConfirmDialog(this, null,
                    errorMsg, "确定", "取消");
            dialog.setPositiveClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The forced bind does not resend the authorization code; it sends Type,
                    // Token, OpenId and UnionId from the conflict Data, and optString turns any
                    // missing key into an empty string.
                    HashMap<String, String> map = HeadLineApp.getInstance().getBaseParams("post", "Passport/Connect/bindConnectForce");
                    map.put("type", data.optString("Type"));
                    map.put("token", data.optString("Token"));
                    map.put("openid", data.optString("OpenId"));
                    map.put("unionid", data.optString("UnionId"));
                    String url = HeadLineApp.getInstance().getUrl(map);
                    request(url, map, new RequestCallback() {
                        @Override
                        public void onResponse(JSONObject json, int statusCode) {
                            if (statusCode == 200) {
                                // Saved under Data's Type string, which must be "20", "22" or "26"
                                // for saveConnect to place it in a slot.
                                saveConnect(data.optString("Type"), json);
                                ToastUtil.showToast("绑定成功");
                            }
                        }

                        @Override
                        public void onError(JSONObject json, int statusCode) {

                        }
                    }, true, false);
                    // The dialog closes as soon as the request is issued, without waiting for its
                    // reply.
                    dialog.dismiss();
                }
            });
            dialog.setNegativeClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 解绑
     *
     * @param type 类型 20：微博，22：QQ，26：微信
     */
    private void unbindConnect(final int type, final UserInfoData.Connect connect) {
        HashMap<String, String> map = HeadLineApp.getInstance().getBaseParams("post", "Passport/Connect/unbindConnect");
        map.put("type", "" + type);
        // The openid comes from the stored connection; a null OpenId is sent as the text "null".
        map.put("openid", "" + connect.OpenId);

        String url = HeadLineApp.getInstance().getUrl(map);

        request(url, map, new RequestCallback() {
            @Override
            public void onResponse(JSONObject json, int statusCode) {
                if (statusCode == 200) {
                    ToastUtil.showToast("解绑成功");
                    // Only 22 and 20 are matched; any other type clears the WeChat slot.
                    // connectList is not null here, because the dialog opens only for an entry of
                    // that list.
                    if (type == 22) {
                        connectList.qq = null;
                    } else if (type == 20) {
                        connectList.weibo = null;
                    } else {
                        connectList.weixin = null;
                    }
                    // Saved before the redraw, because refreshConnectViews reloads the list from
                    // UserInfoUtil.
                    UserInfoUtil.saveConnectList(connectList);
                    refreshConnectViews();
                }
            }

            @Override
            public void onError(JSONObject json, int statusCode) {

            }
        }, true, false);
    }

    /**
     * 保存数据
     */
    private void saveConnect(String type, JSONObject json) {
        // A first bind when nothing was linked finds a null list, so a new empty one is created
        // here.
        if (connectList == null) {
            connectList = new UserInfoData.ConnectList();
        }
        // The whole response JSON is parsed as one Connect, with no unwrapping of a nested field.
        UserInfoData.Connect connect = ReflectionJson.fromJson(json.toString(), UserInfoData.Connect.class);

        // A type string outside "20", "22" and "26" drops the parsed entry, but the list is still
        // saved and redrawn.
        switch (type) {
            case "22":
                connectList.qq = connect;
                break;
            case "20":
                connectList.weibo = connect;
                break;
            case "26":
                connectList.weixin = connect;
                break;
        }

        UserInfoUtil.saveConnectList(connectList);
        refreshConnectViews();
    }

    private void showUnbindDialog(final UserInfoData.Connect connect) {
        String type;
        // Any Type other than 22 or 20 is labelled WeChat, matching the fallback in unbindConnect.
        final int ctype = connect.Type;
        if (ctype == 22) {
            type = "QQ";
        } else if (ctype == 20) {
            type = "微博";
        } else {
            type = "微信";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("解绑").append(type).append("后，您将无法使用").append(type)
                .append("登录，确定要解绑吗？");
        final DialogUtils.ConfirmDialog dialog = DialogUtils.createConfirmDialog(this, null,
                builder.toString(), "解绑", "取消");
        dialog.setPositiveClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ctype, not a row id, goes to the server, so the slot cleared in unbindConnect is
                // chosen by the stored entry's Type.
                unbindConnect(ctype, connect);
                dialog.dismiss();
            }
        });
        dialog.setNegativeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears ThirdAuthManager's public authorizing flag every time the screen comes back,
        // before forwarding onResume.
        ThirdAuthManager.getInstance().authorizing = false;
        ThirdAuthManager.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // ThirdAuthManager is a shared instance obtained through getInstance, and it is released
        // when this screen is destroyed.
        ThirdAuthManager.getInstance().release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded so that ThirdAuthManager can complete an authorization
        // that returns through this activity.
        ThirdAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Event-bus callback for a finished third-party authorization; its code is bound on the server,
     * which answers with that type's connection.
     */
    public void onEventMainThread(ThirdAuthEvent event) {
        Log.e("BindThirdPartActivity", "onEventMainThread: " + event.toString());
        // optString returns an empty string when the event data has no code, and that empty code
        // is still posted.
        bindConnect(event.getType(), event.getData().optString("code"));
    }
}
