/*
 * Settings screen that toggles the push and night-mode preferences in HeadLineApp.appPrefs, shows
 * and changes the font size, opens an about page, shares the app, and measures and clears cached
 * files. onBindListeners looks up the views, onSetupViews fills in the switch images and font
 * label and starts the cache-size task, and onLoadData makes this activity the click listener,
 * with onClick dispatching by view id. The two AsyncTasks share lock and cacheReady: a clear waits
 * until sizing has finished before deleting anything. onDestroy releases the share helper and
 * cancels any task still held in a field.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdeno.common.util.ActivityStarter;
import com.obdeno.common.util.FileUtil;
import com.braretix.headline.data.ArticleStateCache;
import com.braretix.headline.model.CacheClearedEvent;
import com.braretix.headline.model.NightModeChangedEvent;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.share.ShareUtil;
import com.braretix.headline.utils.share.SharePlatform;
import com.braretix.headline.view.DialogUtils;
import com.braretix.headline.widget.FontSizeDialog;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.text.DecimalFormat;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    //推送栏
    private RelativeLayout pushLayout;
    //字体大小布局
    private LinearLayout fontsLayout;
    //推送开关
    private ImageView pushImage;
    //夜间模式开关
    private ImageView nightImage;
    //关于栏
    private RelativeLayout aboutLayout;
    private ShareUtil shareUtil;
    private RelativeLayout shareLayout;
    //清除缓存
    private View clearCacheArea;
    private TextView cacheSizeText;
    private TextView fontSizeText;
    private ProgressBar cacheProgress;
    /**
     * Monitor guarding cacheReady; the size task notifies on it and the clear task waits on it.
     */
    private final Object lock = new Object();
    /**
     * Non-null from calculateCache until onPostExecute runs; cancelled in onDestroy if still set.
     */
    private AsyncTask<Void, Integer, String> calcCacheTask;
    private AsyncTask<Void, Integer, Boolean> clearCacheTask;
    //缓存计算结束
    private boolean cacheReady;

    /**
     * Sums the internal and external cache directories on a worker thread, formats the total with
     * a unit and shows it in cacheSizeText.
     */
    private void calculateCache() {
        calcCacheTask = new AsyncTask<Void, Integer, String>() {

            @Override
            protected String doInBackground(Void... params) {
                ArrayList<String> filePath = new ArrayList<>();
                float cacheSize = FileUtil.sizeOf(HeadLineApp.getInstance().getCacheDir().getPath(), filePath, true);
                cacheSize += FileUtil.sizeOf(HeadLineApp.getInstance().getExternalCacheDir(), true);


                String unit = null;
                final String units[] = {"B", "K", "M", "G"};
                DecimalFormat format = new DecimalFormat("0.00");
                // Divides by 1024 until the value drops below 1024, keeping that step's unit; for
                // example 3,500,000 bytes becomes 3417.97 after B, 3.34 after K, and stops at M,
                // giving "3.34M".
                for (int i = 0, size = units.length; i < size; i++) {
                    unit = units[i];
                    if (cacheSize < 1024) {
                        break;
                    }
                    cacheSize /= 1024;
                    // no unit found yet; "T" is used if the loop runs out
                    unit = null;
                }
                // Reached only when the total is still 1024 or more after the G step, that is
                // after four divisions.
                if (unit == null) {
                    unit = "T";
                }
                // Set once the size is known, and notifyAll wakes a clear task that may already be
                // waiting in its own doInBackground.
                synchronized (lock) {
                    cacheReady = true;
                    lock.notifyAll();
                }
                return format.format(cacheSize) + unit;
            }

            @Override
            protected void onPostExecute(String result) {
                // Skips the label update while the activity is finishing; the task field is reset
                // either way.
                if (!isFinishing()) {
                    if (result == null) {
                        result = getString(R.string.get_cache_failed);
                    }
                    cacheSizeText.setText(result);
                }
                calcCacheTask = null;
            }
        };
        TaskManager.execute(this,null,calcCacheTask);
    }

    /**
     * 打开关于界面
     */
    private void openAbout() {
        // Adds the app version as a query parameter and opens the page with an empty title.
        String url = "http://m.parentingnews.example/help/about.html?ver="+AppConstants.NetworkConfig.appVersion;
        BaseWebActivity.openWithTitle(this,url,"");
    }

    private void shareApp() {
        // ShareUtil and its share item are built on first use and reused for later shares; the
        // same instance receives activity results and is released in onDestroy.
        if (shareUtil == null) {
            shareUtil = new ShareUtil(this);
            ShareUtil.ShareItem item = new ShareUtil.ShareItem();
            item.setTitle("萌芽快讯，懂妈妈的快讯。");
            item.setDescription("我正在用【萌芽快讯】，推荐给你。全面的孕育资讯，实用的孕育小工具。");
            item.setShareUrl("http://m.parentingnews.example");
            item.setImageUrl("http://www.parentingnews.example/public/images/logo.png");
            shareUtil.setShareItem(item);
        }
        shareUtil.share(SharePlatform.ALL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are forwarded only once a share has created shareUtil.
        if (shareUtil != null) {
            shareUtil.handleActivityResult(requestCode, resultCode, intent);
        }
    }

    public static void start(Context context) {
        ActivityStarter.start(context,SettingsActivity.class,false,null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitleText("设置");
    }

    @Override
    protected void onSetupViews() {
        super.onSetupViews();
        //推送按钮状态
        setSwitchImage(HeadLineApp.appPrefs.isPushMsgSwitch() ,pushImage);
        //夜间模式按钮状态
        setSwitchImage(HeadLineApp.appPrefs.isNightMode(),nightImage);
        // Runs on every onSetupViews call; the label changes only when the task finishes.
        calculateCache();
        updateFontSizeText(HeadLineApp.appPrefs.getFontSize());
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        // Relies on onBindListeners having already assigned these views.
        pushLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        clearCacheArea.setOnClickListener(this);
        nightImage.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        fontsLayout.setOnClickListener(this);
    }

    protected void setSwitchImage(boolean isOpen, ImageView image) {
        if(isOpen){
            image.setImageResource(R.mipmap.on);
        }else {
            image.setImageResource(R.mipmap.off);
        }
    }

    @Override
    protected void onBindListeners() {
        super.onBindListeners();
        // Looks up every view the other lifecycle methods use, so it must run before onSetupViews
        // and onLoadData.
        fontsLayout = (LinearLayout) findViewById(R.id.ll_fonts);
        pushLayout = (RelativeLayout) findViewById(R.id.rl_push);
        pushImage = (ImageView) findViewById(R.id.iv_push);
        nightImage = (ImageView) findViewById(R.id.night_img);
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
        clearCacheArea = findViewById(R.id.clear_cache_area);
        cacheSizeText = (TextView) findViewById(R.id.current_cache_size);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
        fontSizeText = (TextView) findViewById(R.id.font_size_tv);
        cacheProgress = (ProgressBar) findViewById(R.id.progressbar);
    }

    private void clearCache() {
        CharSequence currentCache = cacheSizeText.getText();
        // Clears only when the label shows an actual size, not one of the status texts for no
        // cache, sizing in progress, clearing in progress or sizing failed.
        if (!TextUtils.equals(currentCache,getString(R.string.no_cache))
                && !TextUtils.equals(currentCache,getString(R.string.get_cache_waiting))
                && !TextUtils.equals(currentCache,getString(R.string.clear_cache_waiting))
                && !TextUtils.equals(currentCache,getString(R.string.get_cache_failed))) {
            // Fresco's image caches are cleared on the calling thread before the file deletion
            // task starts.
            Fresco.getImagePipeline().clearCaches();
            clearCacheTask = new AsyncTask<Void, Integer, Boolean>() {

                @Override
                protected void onPreExecute() {
                    // Swaps the size label for the progress bar while deletion runs.
                    cacheSizeText.setVisibility(View.GONE);
                    cacheProgress.setVisibility(View.VISIBLE);
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        // Blocks until the size task has finished, so files are not deleted while
                        // they are being summed; cancel(true) in onDestroy interrupts this wait
                        // and the task ends through the false branch.
                        synchronized (lock) {
                            while (!cacheReady)	lock.wait();
                        }
                        // Deletes the internal cache by path, then the external cache directory,
                        // then the internal cache directory again as a File.
                        FileUtil.delete(HeadLineApp.getInstance().getCacheDir().getPath());
                        FileUtil.delete(HeadLineApp.getInstance().getExternalCacheDir());
                        FileUtil.delete(HeadLineApp.getInstance().getCacheDir());
                    } catch (InterruptedException ie) {
                        return false;
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean cleared) {
                    // The event is posted and the progress bar hidden whether or not deletion
                    // succeeded; only success resets the label to the no-cache text.
                    if (cleared) {
                        cacheSizeText.setText(R.string.no_cache);
                        cacheSizeText.setVisibility(View.VISIBLE);
                    }
                    EventBus.getDefault().post(new CacheClearedEvent());
                    cacheProgress.setVisibility(View.GONE);
                    clearCacheTask = null;
                }
            };
            TaskManager.execute(this,null,clearCacheTask);
        }
    }

    /**
     * Maps a stored font size id to a label: small, large and extra large for SMALL, BIG and
     * BIGMOST, and medium for any other id, unknown ids included.
     */
    private void updateFontSizeText(int fontSize) {
        if (fontSize == AppEnums.FontSize.SMALL.id) {
            fontSizeText.setText("小");
        } else if (fontSize == AppEnums.FontSize.BIG.id) {
            fontSizeText.setText("大");
        } else if (fontSize == AppEnums.FontSize.BIGMOST.id) {
            fontSizeText.setText("特大");
        } else {
            fontSizeText.setText("中");
        }
    }

    private void showFontSizeDialog() {
        FontSizeDialog fontSizeDialog = DialogUtils.createFontSizeDialog(this);
        fontSizeDialog.show();
        // A listener is attached only when the dialog has none, so one that already carries a
        // listener keeps it; a selection updates the label and clears the positions held in
        // ArticleStateCache.
        if (fontSizeDialog.getListener() == null) {
            fontSizeDialog.setListener(new FontSizeDialog.FontSizeSelectListener() {
                @Override
                public void onFontSizeSelected(AppEnums.FontSize fontSize) {
                    updateFontSizeText(fontSize.id);
                    ArticleStateCache.getInstance().clearPositions();
                }
            });
        }
    }

    private void toggleNightMode() {

        // The preference is written before updateBrightness and the event, so code after this
        // point that reads appPrefs, including NightModeChangedEvent subscribers, sees the new
        // mode.
        boolean isNight = HeadLineApp.appPrefs.isNightMode();
        HeadLineApp.appPrefs.setNightMode(!isNight);
        setSwitchImage(!isNight, nightImage);
        updateBrightness();
        EventBus.getDefault().post(new NightModeChangedEvent());
    }

    /**
     * 开关消息推送
     */
    private void togglePush() {
        // Only the preference and the icon change; no event is posted.
        boolean isPushOn = HeadLineApp.appPrefs.isPushMsgSwitch();
        HeadLineApp.appPrefs.setPushMsgSwitch(!isPushOn);
        setSwitchImage(!isPushOn, pushImage);
    }

    @Override
    public void onClick(View v) {
        // The night switch is handled on its image, the other entries on their row layouts; any
        // other id is ignored.
        switch (v.getId()) {
            case R.id.ll_fonts:
                showFontSizeDialog();
                break;
            case R.id.rl_push:
                //切换消息推送
                togglePush();
                break;
            case R.id.night_img:
                //切换夜间模式
                toggleNightMode();
                break;
            case R.id.rl_about:
                //关于页面
                openAbout();
                break;
            case R.id.clear_cache_area:
                clearCache();
                break;
            case R.id.rl_share:
                //分享
                shareApp();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareUtil != null) {
            shareUtil.release();
        }
        // A cancelled AsyncTask skips onPostExecute, so the task fields are not reset after these
        // calls.
        if (calcCacheTask != null) {
            calcCacheTask.cancel(true);
        }
        if (clearCacheTask != null) {
            clearCacheTask.cancel(true);
        }
    }
}
