/*
 * Holds the startup response: a device id, a login status int, the server time in milliseconds,
 * and three nested records for a splash ad, a stop-service notice and an update check. The
 * top-level fields are private with accessors. The nested classes expose public fields and have no
 * accessors, so their values are read and written directly.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

public class InitData implements JsonInterface {
    private AppScreen AppScreen;//广告页面
    private String DeviceId;        //设备ID
    private int IsLogin;            //1:初始化成功 0:初始化失败 -1:参数错误
    /**
     * A long of milliseconds, so it can be compared directly with System.currentTimeMillis() to
     * find the offset between device and server clocks.
     */
    private long ServerTime;//服务器时间(单位：毫秒)
    private StopServer StopServer;//是否停服检测
    private Update Update;//更新检查

    public AppScreen getAppScreen() {
        return AppScreen;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public int getIsLogin() {
        return IsLogin;
    }

    public long getServerTime() {
        return ServerTime;
    }

    public StopServer getStopServer() {
        return StopServer;
    }

    public Update getUpdate() {
        return Update;
    }

    public void setAppScreen(AppScreen AppScreen) {
        this.AppScreen = AppScreen;
    }

    public void setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;
    }


    public void setIsLogin(int IsLogin) {
        this.IsLogin = IsLogin;
    }
    public void setServerTime(long ServerTime) {
        this.ServerTime = ServerTime;
    }

    public void setStopServer(StopServer StopServer) {
        this.StopServer = StopServer;
    }

    public void setUpdate(Update Update) {
        this.Update = Update;
    }

    /**
     * Non-static inner class, like StopServer and AppScreen, so each instance holds an enclosing
     * InitData reference. Version codes are strings, so comparing versions needs parsing.
     */
    public class Update implements JsonInterface {
        public String DownUrl;//升级下载地址
        public String LowMsg;//低于版本更新时的升级提示
        public String LowVerCode;//低于版本更新
        public String VerCode;
        public String VerMsg;
    }

    public class StopServer implements JsonInterface {
        public int Code;//1:停服 0:未停服
        public String Msg;//停服期间的提示语

    }
    public class AppScreen implements JsonInterface {
        public String ClickUrl;  //广告点击跳转地址
        public String EndTime;   //广告投放结束时间
        public String ImgUrl;    //广告图片地址
        public String StartTime; //广告投放开始时间

    }
}
