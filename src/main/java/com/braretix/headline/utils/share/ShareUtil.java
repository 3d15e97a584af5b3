/*
 * Shares a ShareItem to WeChat, QQ, Qzone, Weibo, email, SMS or the clipboard, either directly or
 * through a bottom grid dialog of platforms. A caller sets the item with setShareItem, then calls
 * share or shareWithOptions, and the chosen platform goes through handlePlatformClick. For WeChat
 * and Weibo, shareWithImage first gets a thumbnail, either a download cropped off the main thread
 * or the bundled logo, and then passes it to shareToPlatform. QQ and Qzone go straight to the
 * Tencent SDK, and their results arrive only when the host Activity forwards onActivityResult to
 * handleActivityResult, after which QqShareListener posts a QqShareResultEvent. The WeChat API
 * object is a static shared by all instances and by the static helpers, and release clears it for
 * all of them.
 */
package com.braretix.headline.utils.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdeno.common.util.DeviceUtil;
import com.obdeno.common.util.JsonInterface;
import com.braretix.headline.AppConstants;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.R;
import com.braretix.headline.utils.LogUtil;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.view.DialogUtils;
import com.braretix.headline.widget.ViewHolder;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

//An object of this class can only be used in one Activity at a time
public class ShareUtil {

    /**
     * Created on the first Weibo share and reused afterwards; its item and thumbnail are
     * overwritten before every share.
     */
    private WeiboShareHelper weiboHelper;
    /**
     * Passed to the Tencent share calls and again to Tencent.onActivityResultData, so results from
     * either route reach the same toasts and events.
     */
    private QqShareListener qqListener = new QqShareListener();
    /**
     * Must be set through setShareItem before any share, because every platform path reads it
     * without a null check.
     */
    private ShareItem shareItem;
    private Tencent tencent;
    private Context context;
    /**
     * Replaced on every shareWithOptions call, so share() clears any earlier callback; it is only
     * invoked from the dialog path.
     */
    private ShareCallback callback;
    /**
     * Set when a QQ or Qzone share starts and cleared by the next handleActivityResult, so only
     * the first activity result after such a share goes to the Tencent SDK.
     */
    private boolean sharedToQq;

    /**
     * The context is used for resources, dialogs and starting activities; the QQ, Qzone and Weibo
     * paths cast it to Activity, so it must be one for those.
     */
    public ShareUtil(Context context) {
        this.context = context;
    }

    // Scales the bitmap to the given width, then crops a centered square from it
    public static Bitmap scaleAndCropSquare(Bitmap bitmap, int sideLength) {
        if (bitmap != null) {
            com.obdeno.common.prefs.LogUtil.log("init height = " + bitmap.getHeight() + "-- width = " + bitmap.getWidth());
            // Height is scaled in proportion using integer division, which truncates: 600x400 at
            // sideLength 150 gives 400*150/600 = 100.
            int initHeight = bitmap.getHeight() * sideLength / bitmap.getWidth();
            com.obdeno.common.prefs.LogUtil.log("init height = " + initHeight);
            bitmap = Bitmap.createScaledBitmap(bitmap, sideLength, initHeight, true);
            com.obdeno.common.prefs.LogUtil.log("init w = " + bitmap.getWidth() + "--h = " + bitmap.getHeight());
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // The square side is the smaller scaled dimension, capped at sideLength. 150x100 gives
            // 100, so wide images come out smaller than sideLength, while a tall 400x800 scaled to
            // 150x300 gives exactly 150.
            sideLength = w < sideLength ? w : sideLength;
            int realSide = h;
            realSide = w > h ? h : w;
            realSide = realSide > sideLength ? sideLength : realSide;

            // The crop offset centres along the longer axis only: 150x100 starts at x =
            // (150-100)/2 = 25, y = 0, and 150x300 starts at x = 0, y = 75.
            bitmap = Bitmap.createBitmap(bitmap, w > h ? (w - h) / 2 : 0,
                    w > h ? 0 : (h - w) / 2, realSide, realSide, null, false);
        }
        // A null input is returned unchanged.
        return bitmap;
    }

    /**
     * Shared by every ShareUtil instance and by the static helpers; created lazily and reset to
     * null by release.
     */
    private static IWXAPI wxApi;

    /**
     * Creates the WeChat API and registers it with the app id on first use, then returns the same
     * instance until release clears it.
     */
    public static IWXAPI getWxApi(Context context) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, AppConstants.ShareKeys.wxAppId, true);
            wxApi.registerApp(AppConstants.ShareKeys.wxAppId);
        }
        return wxApi;
    }

    /**
     * Static counterpart of shareWithImage that only targets WeChat. With no image URL it sends
     * the bundled logo at once; otherwise it downloads the image in the background and falls back
     * to the logo when nothing is decoded.
     */
    public static void shareWeixinWithImage(final Context context,
                                            final ShareItem item,
                                            final boolean isWeixinFriend) {
        String imgUrl = item.getImageUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.logo);
            sendWeixinMessage(context, bitmap, item, isWeixinFriend);
        } else {
            final Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.logo);
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... voids) {
                    Bitmap temp = null;
                    try {
                        // Runs off the main thread. An IOException is printed and leaves temp
                        // null, which leads to the logo fallback.
                        temp = BitmapFactory.decodeStream(new URL(item.getImageUrl()).openStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (temp != null) {
                        // Thumbnails are reduced to a centred square of at most 150 px.
                        temp = scaleAndCropSquare(temp, 150);
                    }

                    return temp;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // onPostExecute runs on the main thread, so the SDK call and any toast happen
                    // there.
                    if (bitmap == null) {
                        sendWeixinMessage(context, defaultBitmap, item, isWeixinFriend);
                    } else {
                        sendWeixinMessage(context, bitmap, item, isWeixinFriend);
                    }
                }
            }.execute();
        }
    }

    /**
     * Builds a webpage message from the item and sends it to WeChat, creating and registering the
     * API here as well if getWxApi has not run yet.
     */
    private static void sendWeixinMessage(final Context context,
                                          Bitmap bitmap,
                                          ShareItem item,
                                          boolean isWeixinFriend) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, AppConstants.ShareKeys.wxAppId, true);
            LogUtil.info("weixin  isRegister = " + wxApi.registerApp(AppConstants.ShareKeys.wxAppId));
        }
        WXMediaMessage msg = new WXMediaMessage();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = item.getShareUrl();
        msg.mediaObject = webpage;

        // The transaction id is made distinct per call from the current time in milliseconds.
        String shareId = "jf" + System.currentTimeMillis();
        msg.title = item.getTitle();
        msg.description = item.getDescription();
        msg.setThumbImage(bitmap);

        // The bitmap is recycled right after being attached to the message, so callers must not
        // use it again.
        bitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Timeline is the default scene; friend shares switch it to a chat session.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        if (isWeixinFriend) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            // older WeChat versions cannot share to the timeline
            if (wxApi.getWXAppSupportAPI() < 0x21020001) {
                Toast.makeText(context, R.string.weixin_version_warning, Toast.LENGTH_LONG).show();
                // Returning here drops the timeline share; friend shares skip the version check
                // entirely.
                return;
            }
        }
        req.transaction = shareId;
        req.message = msg;
        wxApi.sendReq(req);
    }

    /**
     * Only Weibo and the two WeChat targets are handled, and any other platform does nothing here.
     * That is why handlePlatformClick sends only those three through shareWithImage.
     */
    private void shareToPlatform(SharePlatform platform, Bitmap thumbnail) {
        switch (platform) {
            case SINA_WEIBO:
                if (weiboHelper == null) {
                    weiboHelper = new WeiboShareHelper(context, shareItem);
                }
                weiboHelper.setThumbnail(thumbnail);
                // The item is set again every time because the helper is reused across shares of
                // different items.
                weiboHelper.setShareItem(shareItem);
                weiboHelper.share();
                break;
            case WEIXIN:
            case WEIXIN_FRIEND:
                sendToWeixin(platform == SharePlatform.WEIXIN_FRIEND, thumbnail);
                break;
        }
    }

    /**
     * Builds the message the same way as sendWeixinMessage, but from this instance's shareItem and
     * without recycling the thumbnail.
     */
    private void sendToWeixin(boolean isWeixinFriend, Bitmap thumbnail) {
        IWXAPI wxApi = getWxApi(context);
        WXMediaMessage msg = new WXMediaMessage();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareItem.getShareUrl();
        msg.mediaObject = webpage;

        String shareId = "video" + System.currentTimeMillis();
        msg.title = shareItem.getTitle();
        msg.description = shareItem.getDescription();
        msg.setThumbImage(thumbnail);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        if (isWeixinFriend) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            // older WeChat versions cannot share to the timeline
            if (wxApi.getWXAppSupportAPI() < 0x21020001) {
                Toast.makeText(context, R.string.weixin_version_warning, Toast.LENGTH_LONG).show();
                return;
            }
        }
        req.transaction = shareId;
        req.message = msg;
        wxApi.sendReq(req);
    }

    private void shareToQq() {
        // Marks that the next activity result belongs to the Tencent SDK.
        sharedToQq = true;
        // The Tencent instance comes from the application object, not from this class.
        tencent = HeadLineApp.getInstance().getTencent();
        final String appName = context.getString(R.string.app_name);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);

        params.putString("title", shareItem.getTitle());
        // A fixed logo URL is used when the item has no image URL, since QQ is given a URL here
        // rather than a bitmap.
        String imgUrl = "http://www.news-app.example/public/images/logo.png";
        if (!TextUtils.isEmpty(shareItem.getImageUrl())) {
            imgUrl = shareItem.getImageUrl();
        }
        params.putString("imageUrl", imgUrl);
        params.putString("targetUrl", shareItem.getShareUrl());
        params.putString("summary", shareItem.getDescription());
        params.putString("appName", appName);

        // The context must be an Activity here, or the cast throws ClassCastException.
        tencent.shareToQQ((Activity) context, params, qqListener);
    }

    private void shareToQzone() {
        sharedToQq = true;
        tencent = HeadLineApp.getInstance().getTencent();
        final String appName = context.getString(R.string.app_name);
        Bundle params = new Bundle();

        params.putInt("req_type", 1);
        params.putString("title", shareItem.getTitle());

        String shareImg = "http://www.news-app.example/public/images/logo.png";
        if (!TextUtils.isEmpty(shareItem.getImageUrl())) {
            shareImg = shareItem.getImageUrl();
        }

        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(shareImg);
        // Qzone receives the image as a string list, here holding exactly one URL, unlike the
        // plain string sent to QQ.
        params.putStringArrayList("imageUrl", imgList);
        params.putString("targetUrl", shareItem.getShareUrl());
        params.putString("summary", shareItem.getDescription());
        params.putString("appName", appName);

        tencent.shareToQzone((Activity) context, params, qqListener);
    }

    /**
     * Unregisters and clears the static WeChat API shared by all instances, and in that same case
     * drops the context, after which methods that read the context cannot run.
     */
    public void release() {
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi = null;
            context = null;
        }
    }

    /**
     * Call this from the host Activity's onActivityResult. The flag is cleared first, so results
     * are forwarded to the Tencent SDK only once per QQ or Qzone share.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (sharedToQq) {
            sharedToQq = false;
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    public void setShareItem(ShareItem shareItem) {
        this.shareItem = shareItem;
    }

    /**
     * Shares directly with the default dialog title and no callback, which also clears any earlier
     * callback.
     */
    public void share(SharePlatform shareWay) {
        shareWithOptions(shareWay, null, 0, null);
    }

    /**
     * For ALL, shows a bottom grid of platforms and dispatches the one tapped; for any other
     * value, dispatches immediately without a dialog.
     */
    public void shareWithOptions(SharePlatform shareWay,
                                 String shareDialogTitle,
                                 int someFlags, ShareCallback callback) {
        this.callback = callback;
        final List<SharePlatform> platforms = new ArrayList<>();

        if (shareWay == SharePlatform.ALL) {
            // The grid shows the platforms in insertion order, and ALL itself is never offered.
            platforms.add(SharePlatform.WEIXIN_FRIEND);
            platforms.add(SharePlatform.WEIXIN);
            platforms.add(SharePlatform.QQ_FRIEND);
            platforms.add(SharePlatform.TENCENT_QZONE);
            platforms.add(SharePlatform.SINA_WEIBO);
            platforms.add(SharePlatform.EMAIL);
            platforms.add(SharePlatform.SMS);
            platforms.add(SharePlatform.COPY);

            String title = shareDialogTitle;
            // A null or empty title falls back to the default share title string.
            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.share_title);
            }

            final DialogUtils.CommonDialog dialog = DialogUtils.createGridDialog(context,
                    new BaseAdapter() {

                        @Override
                        public int getCount() {
                            return platforms.size();
                        }

                        @Override
                        public Object getItem(int position) {
                            return platforms.get(position);
                        }

                        @Override
                        public long getItemId(int position) {
                            return 0;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            SharePlatform platform = platforms.get(position);
                            if (convertView == null) {
                                // A new cell is inflated only when the grid offers no view to
                                // recycle; recycled cells are just rebound below.
                                convertView = View.inflate(context, R.layout.adapter_share_grid_item, null);
                            }
                            ImageView img = ViewHolder.get(convertView, R.id.img);
                            TextView textView = ViewHolder.get(convertView, R.id.textView);
                            img.setImageResource(platform.iconResId);
                            textView.setText(platform.nameResId);
                            return convertView;
                        }
                    },
                    null, R.style.AnimBottom, Gravity.BOTTOM);

            // Five columns lay the eight platforms out in two rows, of five and three.
            dialog.getGridView().setNumColumns(5);
            // Spacing is given in dp and converted to pixels for the current screen.
            dialog.getGridView().setHorizontalSpacing(DeviceUtil.dpToPx(context, 8));
            dialog.getGridView().setVerticalSpacing(DeviceUtil.dpToPx(context, 28));

            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is dismissed before dispatch, and the callback hears the choice
                    // before the share starts.
                    dialog.dismiss();
                    final SharePlatform plat = platforms.get(position);

                    if (ShareUtil.this.callback != null) {
                        ShareUtil.this.callback.onPlatformSelected(plat);
                    }

                    handlePlatformClick(plat);
                }
            });

            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });

            dialog.show();
        } else {
            handlePlatformClick(shareWay);
        }
    }

    /**
     * Routes a single platform to its share path; ALL matches no case, so it does nothing here.
     */
    private void handlePlatformClick(SharePlatform platform) {
        switch (platform) {
            case SINA_WEIBO:
                shareWithImage(platform);
                break;
            case QQ_FRIEND:
                shareToQq();
                break;
            case TENCENT_QZONE:
                shareToQzone();
                break;
            case WEIXIN:
            case WEIXIN_FRIEND:
                // WeChat shares first check that the WeChat app is installed; if it is not, they
                // only show a toast.
                IWXAPI wxApi = getWxApi(context);
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtil.showToast("请安装微信app以后再使用此功能");
                } else {
                    shareWithImage(platform);
                }
                break;
            case EMAIL:
                sendEmail();
                break;
            case SMS:
                sendSms();
                break;
            case COPY:
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard text is the title followed directly by the share URL with no
                // separator, whereas SMS puts two spaces between them.
                ClipData clip = ClipData.newPlainText("text",
                        shareItem.getTitle() + shareItem.getShareUrl());
                clipboard.setPrimaryClip(clip);
                ToastUtil.showToast("复制成功");
                break;
        }
    }

    /**
     * Opens an SMS composer with no recipient and a body of the title, two spaces and the URL.
     */
    private void sendSms() {
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(
                Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", shareItem.getTitle() +
                "  " + shareItem.getShareUrl());
        context.startActivity(intent);
    }

    /**
     * Opens a chooser of mail apps with the title as subject and a body of the description, two
     * spaces and the URL.
     */
    private void sendEmail() {
        Uri uri = Uri.parse("mailto:");
        String[] address = {""};
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_CC, address);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareItem.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareItem.getDescription() + "  " + shareItem.getShareUrl());
        context.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
    }

    /**
     * Gets a thumbnail and then hands it to shareToPlatform. It uses the bundled logo when the
     * item has no image URL; otherwise it uses the downloaded image, and falls back to the logo on
     * an IOException or an undecodable stream.
     */
    public void shareWithImage(final SharePlatform platform) {
        String imgUrl = shareItem.getImageUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.logo);
            ShareUtil.this.shareToPlatform(platform, bitmap);
        } else {
            final Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.logo);
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... voids) {
                    Bitmap temp;
                    try {
                        temp = BitmapFactory.decodeStream(new URL(shareItem.getImageUrl()).openStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Returning null sends the logo instead.
                        return null;
                    }
                    // Weibo gets the full downloaded image, while the WeChat targets get a centred
                    // square of at most 150 px.
                    if (temp != null && platform != SharePlatform.SINA_WEIBO) {
                        temp = ShareUtil.scaleAndCropSquare(temp, 150);
                    }
                    return temp;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // Runs on the main thread; a null result means the download failed and the
                    // logo is shared.
                    if (bitmap == null) {
                        ShareUtil.this.shareToPlatform(platform, defaultBitmap);
                    } else {
                        ShareUtil.this.shareToPlatform(platform, bitmap);
                    }
                }
            }.execute();
        }
    }

    /**
     * Plain holder for the shared content. Any field may be null, and a null or empty image URL
     * selects the logo fallback in the share paths.
     */
    public static class ShareItem implements JsonInterface {
        private String Title;
        private String Description;
        private String Url;
        private String ImgUrl;

        public String getDescription() {
            return Description;
        }

        public String getImageUrl() {
            return ImgUrl;
        }

        public String getShareUrl() {
            return Url;
        }

        public String getTitle() {
            return Title;
        }

        public void setDescription(String mDescription) {
            this.Description = mDescription;
        }

        public void setImageUrl(String mImgUrl) {
            this.ImgUrl = mImgUrl;
        }

        public void setShareUrl(String mUrl) {
            this.Url = mUrl;
        }

        public void setTitle(String mTitle) {
            this.Title = mTitle;
        }

    }

    /**
     * An inner class, so its toasts use the outer context. Each outcome shows a toast and posts a
     * QqShareResultEvent, with 1 for success and 2 for both cancel and error, so subscribers
     * cannot tell those two apart.
     */
    class QqShareListener implements IUiListener {

        @Override
        public void onCancel() {
            LogUtil.info("QQ onCancel");
            Toast.makeText(context, R.string.send_canceled, Toast.LENGTH_SHORT).show();
            QqShareResultEvent event = new QqShareResultEvent();
            event.setResultCode(2);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(context, R.string.send_success, Toast.LENGTH_SHORT).show();
            QqShareResultEvent event = new QqShareResultEvent();
            event.setResultCode(1);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onError(UiError error) {
            Toast.makeText(context, R.string.send_failed, Toast.LENGTH_SHORT).show();
            QqShareResultEvent event = new QqShareResultEvent();
            event.setResultCode(2);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Invoked only when the user taps a platform in the ALL dialog, before that platform's share
     * begins.
     */
    public interface ShareCallback {
        void onPlatformSelected(SharePlatform platform);
    }
}
