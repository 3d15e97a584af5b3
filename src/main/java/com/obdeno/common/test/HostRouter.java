/*
 * Rewrites a URL so that a host matching a configured wildcard pattern points at a fixed IP and
 * optional port. resolve first checks a shared-preference switch, then loads the rule list through
 * loadConfigs, and returns a ResolvedHost for the first enabled rule whose pattern matches the
 * URL's host. loadConfigs reads a JSON list from the app-private file test_config.ini. When that
 * file is absent, it builds two default rules and writes them through saveConfigs, so later loads
 * read them from the file.
 */
package com.obdeno.common.test;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obdeno.common.BaseApplication;
import com.obdeno.common.util.ReflectionJson;
import com.obdeno.common.util.Utility;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 测试动态域名路由工具类
 */
public class HostRouter {

    /**
     * Returns null when the switch is off, the list is empty, the URL has no host or cannot be
     * parsed, or no enabled rule matches.
     */
    public static ResolvedHost resolve(String url) {
        if (!isConfigEnabled()) {
            return null;
        }

        List<HostConfig> configList = loadConfigs();
        if (configList.isEmpty()) {
            return null;
        }

        try {
            String host = new URL(url).getHost();
            if (TextUtils.isEmpty(host)) {
                return null;
            }

            for (HostConfig config : configList) {
                // Dots are escaped and each * becomes .*, and matches needs the whole host to fit,
                // so "*.test-one.example" matches "api.test-one.example" but not bare
                // "test-one.example". A rule with a null host throws here, and the catch below
                // turns that into a null result.
                String pattern = config.host.replace(".", "\\.").replace("*", ".*");
                if (config.enable && host.matches(pattern)) {
                    ResolvedHost resolvedHost = new ResolvedHost();
                    resolvedHost.host = host;
                    resolvedHost.originalUrl = url;
                    // Only the first occurrence of the host text, the URL's authority, is replaced;
                    // the path and query stay as they are.
                    resolvedHost.rewrittenUrl = url.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(config.getIpHost()));
                    return resolvedHost;
                }
            }
        } catch (Exception e) {
            // A malformed URL is logged and falls through to the null return.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only a missing file is handled; an unchecked exception from reading or parsing reaches the
     * caller, and resolve calls this outside its try.
     */
    public static List<HostConfig> loadConfigs() {
        List<HostConfig> configList;
        try {
            FileInputStream stream = BaseApplication.getInstance().openFileInput("test_config.ini");
            String text = Utility.readText(stream);
            // saveConfigs writes a JSON array
            configList = ReflectionJson.fromJsonList(text, HostConfig.class);
        } catch (FileNotFoundException e) {
            // 配置文件不存在时写入默认配置
            configList = new ArrayList<>();
            // The default rules leave port null, so getIpHost gives the bare IP, and enable keeps
            // its default of true.
            HostConfig hostConfig = new HostConfig();
            hostConfig.host = "*.test-one.example";
            hostConfig.ip = "192.168.1.243";
            configList.add(hostConfig);

            hostConfig = new HostConfig();
            hostConfig.host = "*.test-two.example";
            hostConfig.ip = "192.168.1.243";
            configList.add(hostConfig);

            // The save result is ignored, so the defaults are returned even if writing fails.
            saveConfigs(configList);
        }
        return configList;
    }

    /**
     * The explicit List<HostConfig> type token keeps the element type for serialization.
     * MODE_PRIVATE replaces the whole file. Returns false if the file cannot be opened, otherwise
     * whatever Utility.writeText reports.
     */
    public static boolean saveConfigs(List<HostConfig> configList) {
        boolean ret = false;
        Type listTypeToken = new TypeToken<List<HostConfig>>(){}.getType();
        String text = ReflectionJson.toJson(configList, listTypeToken);

        try {
            FileOutputStream output = BaseApplication.getInstance().openFileOutput("test_config.ini", Context.MODE_PRIVATE);
            ret = Utility.writeText(text, output);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Read on every call, and false when the key was never set.
     */
    public static boolean isConfigEnabled() {
        BaseApplication context = BaseApplication.getInstance();
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PREF_ENABLE_CONFIG", false);
    }
}
