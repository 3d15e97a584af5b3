/*
 * Sends a ShareItem to the Weibo client as one multi-message holding text and an image. The
 * constructor creates and registers the API at once. Callers then set the thumbnail, and
 * optionally a new item, and call share. share checks that the client is installed and reports a
 * high enough support level before sending.
 */
package com.braretix.headline.utils.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.braretix.headline.AppConstants;
import com.braretix.headline.R;
import com.braretix.headline.utils.ToastUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WeiboShareHelper {

    private IWeiboShareAPI weiboApi;
    private Context context;
    /**
     * Must be set before share, since the image object is built from it.
     */
    private Bitmap thumbnail;
    private ShareUtil.ShareItem shareItem;

    public WeiboShareHelper(Context context, ShareUtil.ShareItem item) {
        this.context = context;
        this.shareItem = item;
        getOrCreateApi();
    }

    /**
     * Builds the text and image parts selected by the flags and sends them only when immediately
     * is true; share passes true for all three.
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage, boolean immediately) {
        // 1. 初始化微博的分享消息
        com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = buildTextObject();
        }
        if (hasImage) {
            weiboMessage.imageObject = buildImageObject();
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        if (immediately) {
            // The context must be an Activity for this cast.
            weiboApi.sendRequest((Activity) context, request);
        }
    }

    /**
     * Creates the API once and calls registerApp() on it. Later calls reuse the same instance.
     */
    private IWeiboShareAPI getOrCreateApi() {
        if (weiboApi == null) {
            weiboApi = WeiboShareSDK.createWeiboAPI(context, AppConstants.ShareKeys.weiboAppKey);
            weiboApi.registerApp();
        }
        return weiboApi;
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject buildTextObject() {
        TextObject textObject = new TextObject();
        // The text is the description, a space and the share URL.
        textObject.text = shareItem.getDescription() + " " + shareItem.getShareUrl();
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject buildImageObject() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(thumbnail);
        return imageObject;
    }

    public void share() {
        // A missing client and a client below the required support level both show the same hint.
        if (weiboApi.isWeiboAppInstalled()) {
            // the installed Weibo client must support API level 10351 or later
            if (weiboApi.getWeiboAppSupportAPI() >= 10351) {
                sendMultiMessage(true, true, true);
            } else {
                ToastUtil.showToast(R.string.weibosdk_not_support_api_hint);
            }
        } else {
            ToastUtil.showToast(R.string.weibosdk_not_support_api_hint);
        }
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setShareItem(ShareUtil.ShareItem shareItem) {
        this.shareItem = shareItem;
    }
}
