/*
 * Application subclass that sets up process-wide state at startup and then serves it to the rest
 * of the program. onCreate runs a fixed sequence: push and preference setup, then network config
 * (version and API host), then crash logging or release config by build type, then the image cache
 * and other SDKs, and finally the request URL template is filled in. Activities register in a
 * shared stack so the top one can be found or finished, and getBaseParams builds a parameter map
 * for each request from the filled template.
 */
package com.braretix.headline;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import cn.jpush.android.api.JPushInterface;

import com.obdeno.common.BaseApplication;
import com.braretix.headline.view.calendar.date.DebugLog;
import com.obdeno.common.util.ReleaseConfig;
import com.braretix.headline.image.ImageInitializer;
import com.braretix.headline.prefs.AppPrefs;
import com.braretix.headline.utils.CrashHandler;
import com.braretix.headline.utils.LogUtil;
import com.braretix.headline.utils.SdkInitializer;
import com.braretix.headline.utils.UiUtils;
import com.tencent.tauth.Tencent;
import com.zxinsight.Session;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class HeadLineApp extends BaseApplication {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static HeadLineApp instance;

    /**
     * Created inside onCreate, so the stack methods below must not be called before it runs.
     */
    private static Stack<Activity> activityStack;

    public static boolean debugMode = true;

    /**
     * Assigned in onCreate; getBaseParams reads the device id from it.
     */
    public static AppPrefs appPrefs;
    /**
     * Filled in two steps: buildBaseUrl sets head_url, version and APPID, and replaceChannel sets
     * CHANNEL. The {method} placeholder stays for getBaseParams to fill per request.
     */
    public String baseUrl = "{head_url}/{version}/{method}?appid={APPID}&channel={CHANNEL}";

    public static long startTime = 0;
    //qq分享
    private Tencent tencent;

    /**
     * Example: versionName "1.4.2_debug" gives appVersion "1.4.2" and apiVersion "1.4.2_debug". A
     * name with fewer than three dot parts, such as "2.0", leaves appVersion as it was. Any
     * exception is swallowed, and both values keep their previous contents.
     */
    private void initVersionInfo(final Context context) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);

            String[] versionParts = pkgInfo.versionName.replaceAll("_debug", "")
                    .replaceAll("_alpha", "").split("\\.");

            if (versionParts.length >= 3) {
                AppConstants.NetworkConfig.appVersion = versionParts[0] + "."
                        + versionParts[1] + "." + versionParts[2];
            }

            AppConstants.NetworkConfig.apiVersion = pkgInfo.versionName;
        } catch (Exception ex) {
        }
    }

    public static HeadLineApp getInstance() {
        return instance;
    }


    private void initImageCache() {
        final String cacheDir = getCacheDir().getAbsolutePath() + AppConstants.CacheDirs.imgCacheDir;
        ImageInitializer.initialize(this, cacheDir);
    }

    /**
     * Must run before buildBaseUrl, which copies apiHost and appVersion into the template.
     */
    private void initNetworkConfig() {
        initVersionInfo(instance);

        LogUtil.info("version = " + AppConstants.NetworkConfig.apiVersion);

        if (!UiUtils.isReleaseBuild()) {
            AppConstants.NetworkConfig.apiHost = "https://test.api.app.example";
        } else {
            AppConstants.NetworkConfig.apiHost = "https://api.app.example";
        }
    }

    public String getUrl(Map<String, String> params) {
        return params.get("url");
    }

    /**
     * String.replace returns a new string, so baseUrl keeps its {method} placeholder for every
     * later call. Only the url entry differs between calls with different method names.
     */
    public HashMap<String, String> getBaseParams(String httpType, String methodName) {
        String currentUrl = baseUrl.replace("{method}", methodName);
        DebugLog.log("getBaseParams = " + currentUrl);
        HashMap<String, String> params = new HashMap<>();
        params.put("method", methodName);
        params.put("url", currentUrl);
        params.put("api_version", AppConstants.NetworkConfig.appVersion);
        params.put("deviceid", appPrefs.getDeviceId());
        params.put("http_type", httpType);
        return params;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Replacements change baseUrl itself, so only the first call has an effect; later calls find
     * no placeholders left.
     */
    public void buildBaseUrl() {
        baseUrl = baseUrl.replace("{head_url}", AppConstants.NetworkConfig.apiHost);
        baseUrl = baseUrl.replace("{version}", AppConstants.NetworkConfig.appVersion);
        baseUrl = baseUrl.replace("{APPID}", "50");
        DebugLog.log("baseUrl = " + baseUrl);
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public void replaceChannel() {
        baseUrl = baseUrl.replace("{CHANNEL}", AppConstants.NetworkConfig.channel);
    }

    public void releaseMemory() {
        System.gc();
    }

    public Tencent getTencent() {
        if (tencent == null)
            tencent = Tencent.createInstance(AppConstants.ShareKeys.qqAppId, instance.getApplicationContext());
        return tencent;
    }


    /**
     * Returns the most recently added activity still held, or null when the stack is empty.
     */
    public Activity getTopActivity() {
        int size = activityStack.size();
        Activity activity = null;
        if (size > 0) {
            activity = activityStack.get(size - 1);
        }
        return activity;
    }

    public int getActivityCount() {
        return activityStack.size();
    }

    @TargetApi(23)
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        (new Runnable() {
            @Override
            public void run() {
                System.setProperty("user.timezone", "Asia/Shanghai");
                JPushInterface.init(instance);  //初始化推送sdk
                com.d.a.a_2.a(instance);

                activityStack = new Stack<Activity>();
                appPrefs = new AppPrefs(instance);

                initNetworkConfig();
                if (!UiUtils.isReleaseBuild()) {
                    DebugLog.log("app is debug or alpha");
                    // 初始化CrashHandler
                    CrashHandler crashHandler = CrashHandler.getInstance();
                    crashHandler.init(instance);
                    // getExternalFilesDir is null while storage is unavailable; the handler's own
                    // folder is kept then.
                    File filesDir = getExternalFilesDir("");
                    if (filesDir != null)
                        crashHandler.setLogDir(filesDir.getAbsolutePath() + AppConstants.CacheDirs.crashDir);
                    JPushInterface.setDebugMode(true);
                } else {
                    DebugLog.log("app is release");
                    JPushInterface.setDebugMode(false);
                    ReleaseConfig.apply();
                }
                initImageCache();
            }
        }).run();
        SdkInitializer.init(this);

        // Runs after initNetworkConfig in the block above, so the host and version it substitutes
        // are already set.
        buildBaseUrl();
        replaceChannel();
        Session.setAutoSession(this);
    }
}
