/*
 * Enumerates share targets, each pairing a numeric id with a label string resource and an icon
 * resource that the share grid shows. ALL carries zeros for all three values and stands for
 * opening the full picker rather than a single target.
 */
package com.braretix.headline.utils.share;

import com.braretix.headline.R;

public enum SharePlatform {
    ALL(0, 0, 0),
    SINA_WEIBO(1005, R.string.site_sina_weibo, R.mipmap.dibufenxiang_xinlang),
    TENCENT_QZONE(1007, R.string.qzone, R.mipmap.dibufenxiang_qqkongjian),
    WEIXIN(1003, R.string.site_weixin_circle, R.mipmap.dibufenxiang_pengyouquan),
    WEIXIN_FRIEND(1002, R.string.site_weixin_friend, R.mipmap.dibufenxiang_weixin),
    QQ_FRIEND(1004, R.string.site_qq_friend, R.mipmap.dibufenxinag_qq),
    EMAIL(1006,R.string.email,R.mipmap.dibufenxiang_youjian),
    SMS(1008,R.string.share_sms, R.mipmap.dibufenxiang_duanxin),
    COPY(1009, R.string.copy, R.mipmap.dibufenxiang_fuzhi);
    public final int id;
    public final int nameResId;
    public final int iconResId;

    SharePlatform(int id, int nameResId, int iconResId) {
        this.id = id;
        this.nameResId = nameResId;
        this.iconResId = iconResId;
    }
}
