/*
 * Typed accessors for app settings and cached state. Each getter reads one key through the
 * PrefsHelper singleton with a default and casts the result to the expected type. Each setter
 * writes the same key. A value stored under a key with a different type makes the cast throw
 * ClassCastException, so each key must keep one type. The superclass is given the file name
 * "BaseAppPrefsFile" and the application context.
 */
package com.braretix.headline.prefs;

import android.content.Context;

import com.obdeno.common.prefs.UserPrefs;
import com.obdeno.common.util.AppUtil;
import com.obdeno.common.util.PrefsHelper;
import com.braretix.headline.utils.AppEnums;

public class AppPrefs extends UserPrefs {

    /**
     * Keeps the application context, not the one passed in, so holding this object does not keep
     * an Activity alive.
     */
    private Context appContext;

    public AppPrefs(Context context) {
        super(context, "BaseAppPrefsFile");
        this.appContext = context.getApplicationContext();
    }

    /**
     * 设备的宽
     */
    public void setDeviceWidth(int width) {
        PrefsHelper.getInstance().put("device_width", width);
    }

    /**
     * 得到设备的宽
     */
    public synchronized int getDeviceWidth() {
        // Returns 480 until setDeviceWidth has stored a value.
        return (Integer) PrefsHelper.getInstance().get("device_width", 480);
    }

    /**
     * 设备的高
     */
    public synchronized void setDeviceHeight(int height) {
        PrefsHelper.getInstance().put("device_height", height);
    }

    /**
     * 设置设备的像素密度
     */
    public synchronized void setDeviceDensity(float density) {
        PrefsHelper.getInstance().put("device_density", density);
    }

    /**
     * 得到设备的像素密度
     */
    public synchronized float getDeviceDensity() {
        // The default 3.0f is a Float, and setDeviceDensity stores a boxed Float, so the cast
        // holds on both paths.
        return (Float) PrefsHelper.getInstance().get("device_density", 3.0f);
    }

    /**
     * 设置首页推荐偏移量
     */
    public void setRecommendOffset(int offset) {
        PrefsHelper.getInstance().put("recommend_offset_key", offset);
    }

    /**
     * 得到首页推荐偏移量
     */
    public int getRecommendOffset() {
        return (Integer) PrefsHelper.getInstance().get("recommend_offset_key", 0);

    }

    /**
     * 首页推荐初始化时间
     */
    public void setRecommendInitTime(long time) {
        PrefsHelper.getInstance().put("recommend_init_time_key", time);
    }

    /**
     * 得到首页推荐初始化时间
     */
    public long getRecommendInitTime() {
        // The default must be 0L, not 0. An Integer default would fail the cast to Long on first
        // read.
        return (Long) PrefsHelper.getInstance().get("recommend_init_time_key", 0L);
    }

    /**
     * 当前版本是否是第一次打开APP
     */
    public void setFirstOpenFlag(Boolean flag) {
        // The key includes the version string from AppUtil, so each app version gets its own flag.
        // getFirstOpenFlag returns true again for any version that has not yet set it.
        PrefsHelper.getInstance().put("first_open_key_v" + AppUtil.getVersion(appContext), flag);
    }

    /**
     * 得到当前版本是否是第一次打开APP
     */
    public Boolean getFirstOpenFlag() {
        return (Boolean) PrefsHelper.getInstance().get("first_open_key_v" + AppUtil.getVersion(appContext), true);
    }

    /**
     * 键盘高度
     */
    public int getKeyboardHeight() {
        // The key spelling "keybord_height_key" must stay exactly as written, or heights saved
        // earlier are no longer found.
        return (Integer) PrefsHelper.getInstance().get("keybord_height_key", 0);
    }

    /**
     * 设置键盘高度
     */
    public void setKeyboardHeight(int height) {
        PrefsHelper.getInstance().put("keybord_height_key", height);
    }

    /**
     * 字体大小
     */
    public int getFontSize() {
        // Falls back to the MIDDLE font size id when no size was saved.
        return (Integer) PrefsHelper.getInstance().get("font_size_key", AppEnums.FontSize.MIDDLE.id);
    }

    /**
     * 设置字体大小
     */
    public void setFontSize(int fontSize) {
        PrefsHelper.getInstance().put("font_size_key", fontSize);
    }

    /**
     * 夜间模式
     */
    public boolean isNightMode() {
        return (Boolean) PrefsHelper.getInstance().get("night_mode", false);
    }

    /**
     * 设置夜间模式
     */
    public void setNightMode(boolean isOn) {
        PrefsHelper.getInstance().put("night_mode", isOn);
    }
    /**
     * 首页未登录
     */
    public boolean isIndexNoLogin() {
        return (Boolean) PrefsHelper.getInstance().get("index_no_login", false);
    }

    /**
     * 设置首页未登录
     */
    public void setIndexNoLogin(boolean isOn) {
        PrefsHelper.getInstance().put("index_no_login", isOn);
    }

    /**
     * 推送消息开关
     */
    public boolean isPushMsgSwitch() {
        // Push messages count as on until the user switches them off.
        return (Boolean) PrefsHelper.getInstance().get("push_msg_switch", true);
    }

    /**
     * 设置推送消息开关
     */
    public void setPushMsgSwitch(boolean isOn) {
        PrefsHelper.getInstance().put("push_msg_switch", isOn);
    }

    /**
     * 文章阅读位置
     */
    public String getArticlePositions() {
        // Holds the comma-wrapped ID list kept by ArticleStateCache, such as ",12,34,". An empty
        // string means no article position is stored.
        return (String) PrefsHelper.getInstance().get("article_positions", "");
    }

    /**
     * 设置文章阅读位置
     */
    public void setArticlePositions(String ids) {
        PrefsHelper.getInstance().put("article_positions", ids);
    }

    /**
     * 文章阅读记录
     */
    public String getArticleReadIds() {
        return (String) PrefsHelper.getInstance().get("article_read_ids", "");
    }

    /**
     * 设置文章阅读记录
     */
    public void setArticleReadIds(String ids) {
        PrefsHelper.getInstance().put("article_read_ids", ids);
    }

    /**
     * 文章点赞记录
     */
    public String getArticleLikeIds() {
        // Like the read and comment lists, this starts as "" and grows by ID plus comma through
        // ArticleStateCache.
        return (String) PrefsHelper.getInstance().get("article_like_ids", "");
    }

    /**
     * 设置文章点赞记录
     */
    public void setArticleLikeIds(String ids) {
        PrefsHelper.getInstance().put("article_like_ids", ids);
    }

    /**
     * 评论点赞记录
     */
    public String getCommentLikeIds() {
        return (String) PrefsHelper.getInstance().get("comment_like_ids", "");
    }

    /**
     * 设置评论点赞记录
     */
    public void setCommentLikeIds(String ids) {
        PrefsHelper.getInstance().put("comment_like_ids", ids);
    }

    /**
     * 首页指引
     */
    public boolean isIndexGuideFirst() {
        // Returns true until setIndexGuideFirst(false) is called, so the guide shows on first use.
        return (Boolean) PrefsHelper.getInstance().get("index_guide_first", true);
    }

    /**
     * 版本更新信息
     */
    public String getUpdateInfo() {
        // Holds a JSON string written by setUpdateInfo, or "" when none was saved. Parsing happens
        // elsewhere.
        return (String) PrefsHelper.getInstance().get("update_info", "");
    }

    /**
     * 设置版本更新信息
     */
    public void setUpdateInfo(String jsonString) {
        PrefsHelper.getInstance().put("update_info", jsonString);
    }

    /**
     * 设置首页指引
     */
    public void setIndexGuideFirst(boolean isFirst) {
        PrefsHelper.getInstance().put("index_guide_first", isFirst);
    }

    /**
     * 设置停服信息
     */
    public void setStopServerInfo(String jsonString) {
        // The stop-server JSON is only written in this class. It has no getter here.
        PrefsHelper.getInstance().put("stopserver_info", jsonString);
    }

}
