/*
 * Builds a 42-cell array of DayInfo for a month chosen by an offset from a given year and month,
 * laid out in Sunday-first weeks. The cells are previous-month days with state -1, the month's own
 * days, and next-month days with state 1. The instance field selectedIndex carries over between
 * calls. It is set to the month's first-day cell only while it is still 0, and to today's cell
 * whenever today falls in the built month; it is never reset.
 */
package com.braretix.headline.view.calendar.date;

import java.util.Calendar;

/**
 * 月视图构建
 */
public class MonthGridBuilder {
    /**
     * 选中的格子索引
     */
    public int      selectedIndex = 0;

    // 计算当前选定月份的年月信息
    private int[] computeYearMonth(int curYear, int curMonth, int offsetMonth) {
        // 创建实例
        Calendar calendar = Calendar.getInstance();
        // 将日期定位到这个月的1号
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Day 1 is set first so that a current day such as the 31st cannot roll the target month
        // over. Calendar leniency normalises the offset, so month 11 with offset 1 becomes month 0
        // of the next year.
        calendar.set(Calendar.YEAR, curYear);
        calendar.set(Calendar.MONTH, curMonth + offsetMonth);

        int yearMonth[] = new int[2];
        yearMonth[0] = calendar.get(Calendar.YEAR);
        yearMonth[1] = calendar.get(Calendar.MONTH);

        return yearMonth;
    }
    /**
     * 构造月视图,每个月固定6行，
     * 每个格子代表一天是周几，是哪个月的几号，是哪年的几月
     *
     * @param curYear  当前年
     * @param curMonth 当前月
     * @param offsetMonth 由当前月偏移到目标月的偏移值
     *                    0表示curYear或curMonth，1表示curYear或curMonth的下一月，
     *                    -1表示curYear或curMonth的上一月。
     * @return 构造好数据的引用
     */
    public DayInfo[] buildMonthGrid(int curYear, int curMonth, int offsetMonth) {
        Calendar today = Calendar.getInstance();

        // yearMonth[0]=年,[1]=月(从0开始)
        int[] yearMonth = computeYearMonth(curYear, curMonth, offsetMonth);
        int year = yearMonth[0];
        int month = yearMonth[1];

        // 创建返回结果
        DayInfo monthDay[] = new DayInfo[42]; // 6 * 7
        // 创建用于计数的变量
        Calendar calendar = Calendar.getInstance();
        // 定位到当前月
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        // 得到当前月总共有多少天
        int daySum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 定位到这个月的1号
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // 上月月尾要显示多少天，即计算本月的第一天是星期几（该月的第一天星期减一就是要显示的格子数）
        int prevMonthDaySum = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // 移到上个月
        calendar.set(Calendar.MONTH, month - 1);
        // 得到上个月总共有多少天
        int prevDaySum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 用于下个月计数，从1开始，顺序天
        int nextMonthCounter = 1;
            /*
			 * i是当前要设置的格子索引
			 * prevMonthDaySum是要显示的上个月的格子数
			 * prevDaySum是上个月的实际总天数
			 * daySum是这个月的实际总天数
			 */
        for (int i = 0; i < 42; i++) { // 42=6行7列
            DayInfo date = new DayInfo();

            if (i < prevMonthDaySum) { // 上月份要显示的天数
                // 将日期定位到上一月
                calendar.set(year, month, 1);
                calendar.add(Calendar.MONTH, -1);
                // 从i=0开始，设置prevDay-prevMonthDaySum+1到prevDay
                calendar.set(Calendar.DAY_OF_MONTH, prevDaySum - prevMonthDaySum + i + 1);
                date.setState(-1); // 设为上月的天
            } else if (i < daySum + prevMonthDaySum) { // 本月, 0 到 daySum-1对应1日到daySum日
                // When the month starts on a Sunday, prevMonthDaySum is 0, so selectedIndex
                // staying 0 already points at day 1.
                if(selectedIndex == 0 && i == prevMonthDaySum){
                    selectedIndex = i;
                }
                int day = i - prevMonthDaySum + 1;

                int todayYear = today.get(Calendar.YEAR);
                int todayMonth = today.get(Calendar.MONTH);
                int todayDay = today.get(Calendar.DAY_OF_MONTH);
                if(year == todayYear && month == todayMonth && day == todayDay){
                    date.setSelected(true);
                    selectedIndex = i;
                }
                // 将日期更新到索引对应的日子
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                // A February day-29 cell gets state 0 when year is divisible by 4, and state 1
                // otherwise.
                if ((month == 1 && day == 29) ||(month == 1 && day == 30) || (month == 1 && day == 31) ) {
                    if(year % 4 ==0 && day == 29){
                        date.setState(0);
                    }else {
                        date.setState(1);
                    }
                    // 闰年的2月
                } else {
                    date.setState(0); // 当月天
                }
            } else {
                // The date is first set within the built month and then moved one month on, so the
                // counter becomes a day of the following month, with December wrapping into
                // January.
                calendar.set(year, month, nextMonthCounter);
                calendar.add(Calendar.MONTH, 1);
                nextMonthCounter++; // 只递增，不减少
                date.setState(1); // 非当月天
            }
            // Cell dates keep the current time of day from Calendar.getInstance, because only date
            // fields are ever set.
            date.setDate(calendar.getTime());// 赋值日
            monthDay[i] = date;
        }

        return monthDay;
    }

}
