/*
 * Receives the Weibo client's share response and shows a toast for success, cancel or failure. It
 * then posts the raw error code as a WeiboShareResultEvent and finishes itself. A response is read
 * from the launching intent in onCreate and from any later intent in onNewIntent.
 */
package com.braretix.headline.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.braretix.headline.AppConstants;
import com.braretix.headline.R;
import com.braretix.headline.utils.LogUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import de.greenrobot.event.EventBus;

public class SinaWeiboCallbackActivity extends Activity implements IWeiboHandler.Response {

    private IWeiboShareAPI weiboApi;

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Codes other than 0, 1 and 2 show no toast, but they are still posted and still finish
        // the activity.
        switch (baseResp.errCode) {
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
        event.setResultCode(baseResp.errCode);
        EventBus.getDefault().post(event);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weiboApi = WeiboShareSDK.createWeiboAPI(this, AppConstants.ShareKeys.weiboAppKey);
        weiboApi.registerApp();
        weiboApi.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the response read below is the
        // latest one rather than the one the activity was created with.
        setIntent(intent);
        // A fresh API is created and registered for each new intent before it is handled.
        weiboApi = WeiboShareSDK.createWeiboAPI(this, AppConstants.ShareKeys.weiboAppKey);
        weiboApi.registerApp();
        weiboApi.handleWeiboResponse(getIntent(), this);
    }

}
