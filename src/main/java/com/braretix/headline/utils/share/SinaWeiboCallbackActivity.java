package com.braretix.headline.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.braretix.headline.AppConstants;
import com.braretix.headline.R;
import com.braretix.headline.utils.LogUtil;
import com.sina.weibo.sdk.api.a.e_2;
import com.sina.weibo.sdk.api.a.f;
import com.sina.weibo.sdk.api.a.l;

/**
 * Receives Weibo share responses and posts the status as an event, then finishes.
 */
public class SinaWeiboCallbackActivity extends Activity implements e_2.a_2 {

    private f weiboApi;

    @Override
    public void a(com.sina.weibo.sdk.api.a.c_2 baseResp) {
        // Status 0, 1 and 2 get a toast. Any other value is still posted without a toast.
        switch (baseResp.b) {
            case 0:
                Toast.makeText(this, R.string.send_success, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                LogUtil.info("weibo onCancel");
                Toast.makeText(this, R.string.send_canceled, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, R.string.send_failed, Toast.LENGTH_SHORT).show();
                break;
        }

        WeiboShareResultEvent event = new WeiboShareResultEvent();
        event.setResultCode(baseResp.b);
        c.a.a.c_2.a().e(event);

        // Finishes after any response, so the activity never stays on screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weiboApi = l.a(this, AppConstants.ShareKeys.qqSecondaryAppId);
        weiboApi.c();
        weiboApi.a(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the handler below reads the new response, not the launch
        // intent.
        setIntent(intent);
        weiboApi = l.a(this, AppConstants.ShareKeys.qqSecondaryAppId);
        weiboApi.c();
        weiboApi.a(getIntent(), this);
    }

}
