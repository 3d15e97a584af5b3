/*
 * Answers whether a view can still scroll horizontally in a given direction. It first invokes the
 * view's canScrollHorizontally method reflectively through Utility, and otherwise compares the
 * horizontal scroll offset with range minus extent.
 */
package com.obdeno.common.util;

import android.view.View;

public class ScrollUtil {

    /**
     * 对RecyclerView滚动范围百分比的判断，当不能滚动时(一般为到达边缘)返回false,其余为true
     *
     * @param direction 负数为向左，正数为向右
     * @param view      实现了滚动监听的如RecyclerView或HScrollView等
     *
     * @return 返回true和false的意义 返回true且direction为负数时，表示未到达左边缘
     *                           返回false和direction为负数时，到达左边缘
     *                           返回true且direction为正数时，表示未到达右边缘
     *                           返回false和direction为正数时，到达右边缘
     */
    public static boolean canScrollHorizontally(View view, int direction) {
        boolean canScroll = false;
        Object[] vars = new Object[1];

        // 直接使用View已有的canScrollHorizontally方法
        if (Utility.invokeMethod(view, "canScrollHorizontally", new Class[]{int.class}, new Object[]{direction}, vars)) {
            canScroll = (boolean) vars[0];
        } else {
            // 兼容ScrollView等
            Utility.invokeMethod(view, "computeHorizontalScrollOffset", vars);
            // The fallback reads three compute methods by name; vars is reused, so each value is
            // copied out before the next call overwrites it.
            int currentOffset = (int) vars[0];

            Utility.invokeMethod(view, "computeHorizontalScrollRange", vars);
            int range = (int) vars[0];

            Utility.invokeMethod(view, "computeHorizontalScrollExtent", vars);
            int extent = (int) vars[0];

            int maxOffset = range - extent;
            // Zero scrollable distance means the content fits, so the result stays false. With
            // range 1000 and extent 400 the maximum offset is 600: leftward is possible above 0,
            // rightward below 599, and a direction of 0 counts as rightward.
            if (maxOffset != 0) {
                if (direction < 0) {
                    canScroll = currentOffset > 0;
                } else {
                    canScroll = currentOffset < maxOffset - 1;
                }
            }
        }

        return canScroll;
    }
}
