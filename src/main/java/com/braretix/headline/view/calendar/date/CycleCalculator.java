/*
 * Computes day statuses for a cycle calendar from a last-flow date, a cycle length and a flow
 * length, and from records read through EmmeniaDao. It also inserts, updates and deletes those
 * records, builds JSON fragments from them, and offers date helpers. daysBetween is the shared
 * day-difference beneath the status, update and click-check methods. countDaysInclusive backs
 * isWithinFifteenDays, and isValidDate with getMonthEndDate backs clampDayOfMonth. Record times
 * travel as millisecond timestamps held in strings. The static dateFormat is shared state that
 * getCycleStatus and getDueDate each replace before use.
 */
package com.braretix.headline.view.calendar.date;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obdeno.common.prefs.LogUtil;
import com.obdeno.common.util.DateUtil;
import com.braretix.headline.R;
import com.braretix.headline.view.DialogUtils;
import com.braretix.headline.view.calendar.data.EmmeniaRecord;
import com.braretix.headline.view.calendar.database.EmmeniaDao;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期计算类
 */
public class CycleCalculator {

    /**
     * getCycleStatus and getDueDate each assign a fresh yyyy-MM-dd formatter here before using it,
     * so the value left in the field depends on which of them ran last.
     */
    private static SimpleDateFormat dateFormat;

    //    判断当前日期状态,return:状态码
    public static int getCycleStatus(Context context, Date lastLimitedFlowTime, Date clickDate, int cycle, int during) {

        // Returns a status code from 1 to 5 for clickDate, where 5 means nothing is shown; it
        // returns 5 at once when cycle or during is not positive, because the modulo arithmetic
        // below needs cycle > 0.
        if (cycle <= 0 || during <= 0) {
            return 5;
        }

        // Offsets are matched against fixed windows. Days 0 to during-1 from a cycle start give 1
        // or 4, depending on the branch. Exactly 14 days before a start gives 2, 10 to 19 days
        // before it gives 3, and anything else gives 5.
        int returnStatus;

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        //        当前时间
        Date today = calendar.getTime();
        // daysBetween uses exact milliseconds, so today carries the current time of day. When the
        // last flow began more than one cycle ago, clickDate is first tested against its unwrapped
        // offset from lastLimitedFlowTime. If no window matches, it is tested against cycles
        // projected from yesterday.
        if (daysBetween(lastLimitedFlowTime, today) > cycle) {//    末次流量距今大于一个周期
            int betweenDays = daysBetween(lastLimitedFlowTime, clickDate);
            // betweenDays is not reduced by cycle here, so only the days around
            // lastLimitedFlowTime itself can match these first windows.
            if (betweenDays >= 0 && betweenDays <= during - 1) {
                returnStatus = 1;
            } else if (betweenDays == -14) {
                // Here the offset is -14, so its absolute value is 14; this yields 5 only when
                // cycle is below 14.
                if (Math.abs(daysBetween(lastLimitedFlowTime, clickDate)) > cycle) {
                    returnStatus = 5;
                } else {
                    EmmeniaDao dao = new EmmeniaDao(context);
                    // The DAO result is parsed as milliseconds. An empty result keeps status 2,
                    // and an end time after clickDate turns it into 5.
                    String flowDate = dao.getLastEndDate(lastLimitedFlowTime.getTime());
                    if (TextUtils.isEmpty(flowDate) || Long.parseLong(flowDate) <= clickDate.getTime()) {
                        returnStatus = 2;
                    } else {
                        returnStatus = 5;
                    }
                }
            } else if (betweenDays >= -14 - 5 && betweenDays <= -14 + 4) {
//                判断末次流量时间到点击日期的间隔是否达到一个周期 达到-不显示得日期,未达到-郁闷期
                if (Math.abs(daysBetween(lastLimitedFlowTime, clickDate)) >= cycle) {
                    returnStatus = 5;
                } else {
                    EmmeniaDao dao = new EmmeniaDao(context);
                    String flowDate = dao.getLastEndDate(lastLimitedFlowTime.getTime());
                    if (TextUtils.isEmpty(flowDate) || Long.parseLong(flowDate) <= clickDate.getTime()) {
                        returnStatus = 3;
                    } else {
                        returnStatus = 5;
                    }
                }
            } else {
//                以昨天为基准推算周期
                calendar.add(Calendar.DATE, -1);
                Date lastTime = calendar.getTime();
                int rightDays = daysBetween(lastTime, clickDate) % cycle;
                // A zero remainder means clickDate is a whole number of cycles from yesterday. In
                // that case calendar moves back to now, and lastTime then refers to now for the
                // checks below. A past clickDate that is not today's date becomes -1, so it is not
                // shown as a projected flow day.
                if (rightDays == 0) {
                    calendar.add(Calendar.DATE, 1);
                    lastTime = calendar.getTime();
                    if (!TextUtils.equals(dateFormat.format(lastTime), dateFormat.format(clickDate))
                            && clickDate.getTime() < System.currentTimeMillis()) {
                        rightDays = -1;
                    }
                }
                // In the projection, flow days are reported as 4 rather than 1.
                if (rightDays >= 0 && rightDays <= during - 1) {
                    returnStatus = 4;
                } else if (rightDays == -14) {
                    if (Math.abs(daysBetween(lastTime, clickDate)) > cycle) {
                        returnStatus = 5;
                    } else {
                        DebugLog.log("hhh---,ovu..." + dateFormat.format(clickDate));
                        returnStatus = 2;
                    }
                } else if (rightDays >= -14 - 5 && rightDays <= -14 + 4) {
                    if (Math.abs(daysBetween(lastTime, clickDate)) > cycle) {
                        returnStatus = 5;
                    } else {
                        returnStatus = 3;
                    }
                } else if (rightDays == cycle - 14) {
                    DebugLog.log("hhh---,ovu..." + dateFormat.format(clickDate));
                    returnStatus = 2;
                } else if (rightDays >= cycle - 14 - 5 && rightDays <= cycle - 14 + 4) {
                    // For example, with cycle 18 this window is -1 to 8. A click 19 days before
                    // the base has remainder -1 and i = -19, so it gives 3; a click 1 day before
                    // gives i = -1 and so 5.
                    if (cycle <= 18 && daysBetween(lastTime, clickDate) < 0) {
                        int i = daysBetween(lastTime, clickDate);
                        if (i <= -15 && i >= -19) {
                            returnStatus = 3;
                        } else {
                            returnStatus = 5;
                        }
                    } else {
                        returnStatus = 3;
                    }
                } else {
                    returnStatus = 5;
                }
            }
        } else {
            // The last flow is within one cycle of now, so the offset is wrapped by cycle and each
            // later cycle repeats the same windows; for example, cycle 28 and betweenDays 33 give
            // remainder 5.
            int betweenDays = daysBetween(lastLimitedFlowTime, clickDate);
            int rightDays = betweenDays % cycle;
            calendar.setTime(clickDate);
            // The cutoff is exactly 24 hours before now, not midnight, so a clickDate with
            // yesterday's date can still take this branch.
            if (calendar.getTime().getTime() > System.currentTimeMillis() - 24 * 60 * 60 * 1000) {
//                    今日记录、预测
                if (rightDays >= 0 && rightDays <= during - 1) {
                    // Only within the first cycle, a stored end time earlier than clickDate ends
                    // the predicted flow early, and days after that recorded end return 5
                    // directly.
                    String lastEndByDate = new EmmeniaDao(context).getNextEndDate(lastLimitedFlowTime.getTime());
                    if (!TextUtils.isEmpty(lastEndByDate) && betweenDays < cycle) {
                        DebugLog.log("hhh---,lastEndByDate..." + dateFormat.format(new Date(Long.parseLong(lastEndByDate))));
                        if (Long.parseLong(lastEndByDate) < clickDate.getTime()) {
                            return 5;
                        }
                    }
                    returnStatus = 4;
                } else if (rightDays == cycle - 14) {
                    returnStatus = 2;
                } else if (rightDays >= cycle - 14 - 5 && rightDays <= cycle - 14 + 4) {
                    returnStatus = 3;
                } else {
                    returnStatus = 5;
                }
            } else {
                // For past dates, a zero remainder also occurs at whole cycles from the last flow,
                // such as betweenDays -28 with cycle 28. Comparing the formatted days keeps 0 only
                // for the last-flow day itself and turns the others into -1.
                if (rightDays == 0 && !TextUtils.equals(dateFormat.format(lastLimitedFlowTime), dateFormat.format(clickDate))) {
                    rightDays = -1;
                }
                // Past dates inside the flow window give 1, the same code the first branch uses
                // for days after lastLimitedFlowTime.
                if (rightDays >= 0 && rightDays <= during - 1) {
                    returnStatus = 1;
                } else if (rightDays == -14) {
                    if (Math.abs(daysBetween(lastLimitedFlowTime, clickDate)) > cycle) {
                        returnStatus = 5;
                    } else {
                        EmmeniaDao dao = new EmmeniaDao(context);
                        String flowDate = dao.getLastEndDate(lastLimitedFlowTime.getTime());
                        if (TextUtils.isEmpty(flowDate) || Long.parseLong(flowDate) <= clickDate.getTime()) {
                            returnStatus = 2;
                        } else {
                            returnStatus = 5;
                        }
                    }
                } else if (rightDays >= -14 - 5 && rightDays <= -14 + 4) {
                    if (Math.abs(daysBetween(lastLimitedFlowTime, clickDate)) > cycle) {
                        returnStatus = 5;
                    } else {
                        EmmeniaDao dao = new EmmeniaDao(context);
                        String flowDate = dao.getLastEndDate(lastLimitedFlowTime.getTime());
                        if (TextUtils.isEmpty(flowDate) || Long.parseLong(flowDate) <= clickDate.getTime()) {
                            returnStatus = 3;
                        } else {
                            returnStatus = 5;
                        }
                    }
                } else if (rightDays == cycle - 14) {
                    DebugLog.log("hhh---,");
                    returnStatus = 2;
                } else if (rightDays >= cycle - 14 - 5 && rightDays <= cycle - 14 + 4) {
//                    判断周期如果小于等于18 且选定日期在末次流量区间之前，则返回不显示
                    if (cycle <= 18 && daysBetween(lastLimitedFlowTime, clickDate) < 0) {
                        int i = daysBetween(lastLimitedFlowTime, clickDate);
                        if (i <= -15 && i >= -19) {
                            returnStatus = 3;
                        } else {
                            returnStatus = 5;
                        }
                    } else {
                        returnStatus = 3;
                    }
                } else {
                    returnStatus = 5;
                }
            }
        }

        return returnStatus;
    }
//    判断当天状态

    public static int getDayStatus(String clickTime, Context context) {

        // Returns 11 to 17 from stored records for a yyyy-MM-dd click. The checks run in a fixed
        // order, so a day that is both a start and an end gets 11. It returns 0 on a parse error,
        // or when both neighbouring records exist but the earlier one has no end date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
//            点击时间
            long timeLong = simpleDateFormat.parse(clickTime).getTime();
            EmmeniaDao dao = new EmmeniaDao(context);
            if (dao.hasRecordStartingOn(timeLong)) {
//                点得经期开始时间
                return 11;
            }
            if (dao.hasRecordEndingOn(timeLong)) {
//                点得经期结束时间
                return 12;
            }
            if (dao.isDuringPeriod(timeLong)) {
//                周期之内点击得普通时间
                return 13;
            }
            EmmeniaRecord after = dao.getRecordAfter(timeLong);
            EmmeniaRecord before = dao.getRecordOnOrBefore(timeLong);
            if (before == null && after == null) {
//                无任何记录的时候
                return 14;
            }
            // With only an earlier record, a click at most 5 days after its end gets 15; for
            // example, an end at midnight on the 10th and a click on the 15th give 15. Later
            // clicks get 14.
            if (before != null && after == null) {
                String endTime = before.getEndDate();
                if (TextUtils.isEmpty(endTime)) {
//                    大姨妈记录中只有经期开始时间 点击了之后没有经期结束时间
                    return 13;
                }

//                判断点击时间是否在“末次流量”5天之后
                if (Long.parseLong(endTime) + 5 * 24 * 60 * 60 * 1000 < timeLong) {
                    return 14;
                }
                return 15;
            }
            if (before == null && after != null) {
                // A missing during preference reads as -1, which shrinks the window to 4 days.
                // With during 5, a click gets 16 when the next start is less than 10 days later.
                int during = context.getSharedPreferences("info", Context.MODE_PRIVATE).getInt("during", -1);
                if (timeLong + during * 24 * 60 * 60 * 1000 + 5 * 24 * 60 * 60 * 1000 > Long.parseLong(after.getStartDate())) {
//                    点击时间加上设置得经期天数和5天大于后面得开始时间则是16否则14
                    return 16;
                }
                return 14;
            }
            if (before != null && after != null) {
                int during = context.getSharedPreferences("info", Context.MODE_PRIVATE).getInt("during", -1);
                if (!TextUtils.isEmpty(before.getEndDate())) {
                    long beforeClose = Long.parseLong(before.getEndDate());
                    long afterOpen = Long.parseLong(after.getStartDate());
                    // Each flag uses a 5-day reach: backward from the earlier record's end and
                    // forward to the later record's start. For example, an end on the 10th, a
                    // click on the 14th and a next start on the 30th give true and false, so 15.
                    boolean canExtendBackward = beforeClose + 5 * 24 * 60 * 60 * 1000 >= timeLong;
                    boolean canExtendForward = timeLong + 5 * 24 * 60 * 60 * 1000 >= afterOpen;
                    DebugLog.log("hhh---,clickTime..." + "canExtendBackward..." + canExtendBackward + "...canExtendForward..." + canExtendForward);
                    if (canExtendBackward && canExtendForward) {
                        return 17;
                    } else if (canExtendBackward && !canExtendForward) {
                        return 15;
                    } else if (!canExtendBackward && canExtendForward) {
                        return 16;
                    }

                    // Reached only when neither 5-day reach applies; the during-based window then
                    // chooses between 16 and 14, as in the case with no earlier record.
                    if (timeLong + during * 24 * 60 * 60 * 1000 + 5 * 24 * 60 * 60 * 1000 > afterOpen) {
                        return 16;
                    }
                    return 14;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //    获取两日期间的天数
    public static int countDaysInclusive(Date beginDate, Date endDate) {
        // Counts calendar days from the earlier to the later date inclusive, ignoring time of day
        // and argument order. Equal days give 1. Dec 31 to Jan 1 of the next year, with a 365-day
        // first year, gives -365 + 1 + 365 + 1 = 2.
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.setTime(beginDate);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);

        int year1 = beginCalendar.get(Calendar.YEAR);
        int year2 = endCalendar.get(Calendar.YEAR);

        int n = 0;

        /** 先按年内天数相减 **/
        if (beginCalendar.before(endCalendar)) {
            n += -beginCalendar.get(Calendar.DAY_OF_YEAR);
            /** 加上末尾的天数 **/
            n += endCalendar.get(Calendar.DAY_OF_YEAR);
        } else {
            n += -endCalendar.get(Calendar.DAY_OF_YEAR);
            /** 加上末尾的天数 **/
            n += beginCalendar.get(Calendar.DAY_OF_YEAR);

            //交换
            Calendar calendar = beginCalendar;
            // After the swap beginCalendar is the earlier date, so the loop below adds year
            // lengths starting from the earlier year.
            beginCalendar = endCalendar;
            endCalendar = calendar;
        }
        /** 不在同一年内，则开始加上以前年份的总天数 **/
        for (int i = 0; i < Math.abs(year2 - year1); i++) {
            // getActualMaximum gives 366 for a leap year, so each crossed year adds its real
            // length.
            n += beginCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
//            最大天数加一年，再算
            beginCalendar.add(Calendar.YEAR, 1);
        }

        return n + 1;
    }

    /**
     * 得到指定月最后一天的日期
     */
    public static String getMonthEndDate(int year, int month) {
        // month is 1-based. The day is set to 1 before the maximum is read, so a current day such
        // as the 31st cannot roll a short month into the next one; February of a non-leap year
        // gives a string ending in /02/28.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DATE, 1);
        c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
        SimpleDateFormat sftime = new SimpleDateFormat("yyyy/MM/dd");
        String time = sftime.format(c.getTime());
        return time;
    }

    /**
     * 将EmmeniaRecord转换为json
     */
    public static String buildRecordJson(EmmeniaRecord record) {

        // Returns a fragment rather than a document: the start object and, when an end date
        // exists, an end object. Each is followed by a comma, with no enclosing brackets, and
        // every value, numbers included, is written as a JSON string.
        String json = "";

        json += "{";

//        date		经期开始日期
        json += "\"date\":\"" + record.getStartDate() + "\",";
//        recordType	类型    用于区分经期开始和经期结束 1：开始，2：结束
        json += "\"recordtype\":\"1\",";
//        days		记录周期设置上数据
        json += "\"days\":\"" + record.getDays() + "\",";
//        period		记录周期设置下数据
        json += "\"period\":\"" + record.getSettingMonthPeriod() + "\",";
//        updatetime	最后更新时间
        json += "\"updatetime\":\"" + record.getUpdateTime() + "\",";
//        createtime	创建时间
        json += "\"createtime\":\"" + record.getCreateTime() + "\"";

        json += "},";
        if (!TextUtils.isEmpty(record.getEndDate())) {
            json += "{";
            json += "\"date\":\"" + record.getEndDate() + "\",";
            json += "\"recordtype\":\"2\",";
            json += "\"days\":\"" + record.getDays() + "\",";
            json += "\"period\":\"" + record.getSettingMonthPeriod() + "\",";
            json += "\"updatetime\":\"" + record.getUpdateTime() + "\",";
            json += "\"createtime\":\"" + record.getCreateTime() + "\"";
            json += "},";
        }
        return json;
    }


    /**
     * 获得区间内的所有日期
     */
    public static List<String> listDatesBetween(String fromDate, String toDate) {
        try {
            List<String> listDate = new ArrayList<String>();
            Calendar tempStart = Calendar.getInstance();
            Calendar tempEnd = Calendar.getInstance();
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            tempStart.setTime(sdf.parse(fromDate));
            tempEnd.setTime(sdf.parse(toDate));
            // The bound is one day past toDate, so toDate itself is included; for example, Jan 30
            // to Feb 1 yields three strings. A fromDate after toDate yields an empty list, and a
            // parse failure returns null.
            while (tempStart.getTimeInMillis() < tempEnd.getTimeInMillis() + 1000 * 60 * 60 * 24) {
                // 日期加1(包含结束)
                listDate.add(sdf.format(tempStart.getTime()));
                tempStart.add(Calendar.DATE, 1);
            }
            return listDate;

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 删除记录
     */
    public static void deleteRecord(Context context, String date) {
        //删除点击日期的记录
        EmmeniaDao dao = new EmmeniaDao(context);
        dao.deleteRecord(date);
    }


    /**
     * 更新大姨妈经期结束
     */
    public static void updateRecordByTime(boolean isUploaded, Context mContext,
                                          String strTime) {
        // strTime is a millisecond timestamp string. The stored duration counts both ends, so a
        // start at midnight on the 1st and strTime at midnight on the 5th store 5. Nothing is
        // written when no record covers strTime.
        EmmeniaDao dao = new EmmeniaDao(mContext);
        EmmeniaRecord bean = dao.getRecordCovering(Long.parseLong(strTime));
        if (bean != null) {
            String createTime = bean.getCreateTime();
            long starTime = Long.parseLong(bean.getStartDate());
            long endTime = Long.parseLong(strTime);

            Date fDate = new Date(starTime);
            Date oDate = new Date(endTime);
            int during = daysBetween(fDate, oDate) + 1;
            dao.updateRecordEndDate(isUploaded, createTime, String.valueOf(starTime), String.valueOf(endTime), String.valueOf(during));
        }
    }


    /**
     * 保存大姨妈经期记录
     *
     * @param recordStartTime     经期开始时间
     * @param recordEndTime       结束时间
     * @param settingPeriod       记录周期设置上数据
     * @param settingMonthPeriod  记录周期设置下数据
     * @param updateTime 同步时间
     * @param createTime 创建时间
     */
    public static void saveRecord(boolean isUploaded, Context mContext,
            String userid, String recordStartTime, String recordEndTime, String period, String
            settingPeriod, String settingMonthPeriod,
                                  String updateTime, String createTime) {
        // Every argument goes to the DAO unchanged; no checks are made here.
        EmmeniaDao dao = new EmmeniaDao(mContext);
        dao.insertRecord(isUploaded, userid,recordStartTime,recordEndTime,period,settingPeriod,settingMonthPeriod,
                updateTime, createTime);
    }


    /**
     * 是否是15天以内的数据
     *
     * @param date2
     * @return
     */
    public static boolean isWithinFifteenDays(String date2) {
        // d2 is midnight of the given day, so any earlier day and today itself return true. For
        // later days both ends are counted, so a date 14 days ahead counts 15 and passes, while 15
        // days ahead counts 16 and fails.
        Date d1 = new Date();
        Date d2 = DateUtil.parse(date2, "yyyy-MM-dd");

        if (d1.after(d2)) {
//			今天在该日期之后
            return true;
        }
//		该日期在今天之后，计算两者之间的天数
        int dNum = countDaysInclusive(d1, d2);
        LogUtil.log("dayima dayNum = " + dNum);
        if (dNum > 15) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * 点击的时间距之前的经期开始超过14天则弹框提示，否则更新记录
     */
    public static int saveClickRecord(Context context, String strTime) {


        // Returns -1 after updating the end date, or -2 after showing the dialog. A record on or
        // before strTime must exist, because bean is used without a null check.
        int result = -1;
        EmmeniaDao dao = new EmmeniaDao(context);
        EmmeniaRecord bean = dao.getRecordOnOrBefore(Long.parseLong(strTime));
        String createTime = bean.getCreateTime();
        long starTime = Long.parseLong(bean.getStartDate());
        long endTime = Long.parseLong(strTime);

        Date fDate = new Date(starTime);
        Date oDate = new Date(endTime);
        // This is an inclusive day count; for example, a start on the 1st and a click on the 15th
        // give 15, which exceeds 14 and shows the dialog.
        int during = daysBetween(fDate, oDate) + 1;

        if (during > 14) {
            result = -2;
            DialogUtils.CommonDialog dialog;

            dialog = DialogUtils.create(context,
                    "提示", context.getResources().getString(R.string.click_error_long), "确定", "");

            dialog.getConfirmButton().setVisibility(View.GONE);

            dialog.setConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        } else {
            // isUploaded is fixed to true here, whereas updateRecordByTime takes it from its
            // caller.
            dao.updateRecordEndDate(true,createTime, String.valueOf(starTime), String.valueOf(endTime), String.valueOf(during));

        }
        return result;
    }

    /**
     * Whole-day difference from date1 to date2, rounded down: any negative gap under 1000 seconds
     * becomes -1, and larger negative gaps round down as well. The division by 86,400 before
     * dividing by 1000 equals dividing by 86,400,000 milliseconds.
     */
    public static int daysBetween(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        long time1 = c1.getTimeInMillis();
        c1.setTime(date2);
        long time2 = c1.getTimeInMillis();
        // Worked values: a gap of 2.5 days is 216,000,000 ms, giving 2500 and then 2. Exactly -1
        // day gives -1000, which is not below -1000, so it takes the last branch and gives -1. A
        // gap of -1.5 days gives -1500, and floorDiv turns that into -2.
        long between_days = (time2 - time1) / (60 * 60 * 24);
        if (between_days < 0 && between_days > -1000) {
            between_days = -1;
        } else if (between_days < -1000) {
            between_days = Math.floorDiv(between_days, 1000);
        } else {
            between_days = between_days / 1000;
        }
        // The conversion goes through a string, so a value outside the int range throws
        // NumberFormatException.
        return Integer.parseInt(String.valueOf(between_days));
    }


    /**
     * 判断日期是否合格
     *
     * @param dateToValidate
     * @return
     */
    public static boolean isValidDate(String dateToValidate) {
        if (!TextUtils.isEmpty(dateToValidate)) {
            try {

                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                // Non-lenient parsing rejects out-of-range fields such as February 30 instead of
                // rolling them over. Null or empty input returns false without any parsing.
                fmt.setLenient(false);
                fmt.parse(dateToValidate);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 点击的时间超过大姨妈记录时间 则弹框提示
     */
    public static int checkClickRange(Context context, String strTime) {

        // recordAfter and its end date must not be null.
        EmmeniaDao dao = new EmmeniaDao(context);
        EmmeniaRecord recordAfter = dao.getRecordAfter(Long.parseLong(strTime));
        String updateTime = recordAfter.getUpdateTime();

        String strEndTime = recordAfter.getEndDate();
        long endTime;
        // An empty end date measures the span up to now instead.
        if (!strEndTime.isEmpty()){
            endTime = Long.parseLong(strEndTime);
        }else {
            endTime=System.currentTimeMillis();
        }

        long starTime = Long.parseLong(strTime);

        Date fDate = new Date(starTime);
        Date oDate = new Date(endTime);

        // This is an inclusive count from the click to recordAfter's end. For example, a click on
        // the 1st and an end on the 16th give 16 and return -2 after the dialog; 14 or fewer
        // returns -1.
        int during = daysBetween(fDate, oDate) + 1;

        if (during > 14) {
            DialogUtils.CommonDialog dialog;

            dialog = DialogUtils.create(context,
                    "提示", context.getResources().getString(R.string.click_error_long), "确定", "");

            dialog.getConfirmButton().setVisibility(View.GONE);

            dialog.setConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

            return -2;

        } else {
            return -1;
        }
    }

    /**
     * Valid dates come back unchanged. Otherwise the last two characters are replaced with the
     * month's last day, so yyyy-02-30 in a non-leap year becomes yyyy-02-28. This relies on
     * yyyy-MM-dd positions, so other shapes throw in substring or parseInt.
     */
    public static String clampDayOfMonth(String dateToValidate) {
        if (isValidDate(dateToValidate)) {
            return dateToValidate;
        } else {
//			将日期中的日改为当月最后一天(如02-30改为02-28)
            Integer year = Integer.parseInt(dateToValidate.substring(0, 4));
            Integer month = Integer.parseInt(dateToValidate.substring(5, 7));

            String monthEndDate = getMonthEndDate(year, month);
//            获得最后一天日期

//            更新日期中的日
            String day = monthEndDate.substring(monthEndDate.length() - 2);

            String dateStr = dateToValidate.substring(0, dateToValidate.length() - 2) + day;
            return dateStr;
        }

    }

    /**
     * Adds 280 days to a yyyy-MM-dd start; for example, January 1 of a leap year gives October 7.
     * It returns null when parsing fails and replaces the shared dateFormat.
     */
    public static Date getDueDate(String startDate) {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = dateFormat.parse(startDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE,280);
            return calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }
}
