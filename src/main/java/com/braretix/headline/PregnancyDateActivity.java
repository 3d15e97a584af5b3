/*
 * Collects the last period start date, the period length (dayNum) and the cycle length (interval)
 * for the WAIT_PREGNANCY status, using the same layout and view ids as the emmenia screen. Values
 * are prefilled from UserPrefs when the stored status is WAIT_PREGNANCY's code, and otherwise
 * default to today, 5 and 28 days. The date picker and the wheel dialogs write into these fields,
 * and submit posts them to setUserDate. On a 200 response the values are stored in UserPrefs and a
 * FinishEvent is posted. saveCycleInfo then seeds the calendar's "info" preferences and first
 * record if needed, and the activity closes.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.obdeno.common.util.DateUtil;
import com.braretix.headline.model.FinishEvent;
import com.braretix.headline.model.FlagBean;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.LogUtil;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.view.DialogUtils;
import com.braretix.headline.view.calendar.database.EmmeniaDao;
import com.braretix.headline.view.calendar.date.CycleCalculator;
import com.braretix.headline.view.calendar.view.WheelView;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Lets a user preparing for pregnancy set the last period date, the period length and the cycle length.
 */
@EActivity(R.layout.activity_only_emmenia_date)
public class PregnancyDateActivity extends BaseActivity {

    @ViewById
    TextView dateText;

    @ViewById
    TextView daynumText;

    @ViewById
    TextView intervalText;

    @ViewById
    LinearLayout daynumLayout;

    @ViewById
    LinearLayout intervalLayout;

    @ViewById
    LinearLayout headerLayout;

    @ViewById
    TextView submitView;

    /**
     * Period start date, set by initToolbar or the picker and sent in yyyy-MM-dd form.
     */
    private Date selectedDate;
    /**
     * Period length in days, sent as data and stored as the first number.
     */
    private int dayNum;
    /**
     * Cycle length in days, sent as period and stored as the second number.
     */
    private int interval;

    private WheelView wheelView;
    /**
     * Text of the wheel item last reported by the open dialog; it is applied only on confirm, then
     * set back to null.
     */
    private String pendingValue;

    /**
     * Filled from the launching intent's extra; it changes the submit label and the status writes
     * after a successful submit.
     */
    @Extra
    boolean isEditMode = false;

    /**
     * Posts the WAIT_PREGNANCY ordinal as type, the date as yyyy-MM-dd, dayNum under data and
     * interval under period, all as strings.
     */
    private void submit() {
        final String dateString = DateUtil.format(selectedDate, "yyyy-MM-dd");
        HashMap<String,String> paramsMap = HeadLineApp.getInstance().getBaseParams("post","Center/User/setUserDate");
        paramsMap.put("type", String.valueOf(AppEnums.PregnancyStatus.WAIT_PREGNANCY.ordinal()));
        paramsMap.put("date",dateString);
        paramsMap.put("data",String.valueOf(dayNum));
        paramsMap.put("period",String.valueOf(interval));
        String url = HeadLineApp.getInstance().getUrl(paramsMap);
        sendRequest(url, paramsMap, new ResponseCallback() {
            @Override
            public void onResult(JSONObject object, int statusCode) {
                // Only a 200 status updates UserPrefs; any other status shows the server's
                // ErrorMsg, or an empty string when it is absent.
                if (statusCode == 200) {
                    ToastUtil.showToast("设置成功");

                    if (isEditMode) {
                        UserPrefs.setStatus(UserPrefs.getPreviousStatus());
                    }
                    UserPrefs.setStatus(AppEnums.PregnancyStatus.WAIT_PREGNANCY.ordinal());
                    UserPrefs.setDate(dateString);
                    UserPrefs.setFirstNumber(dayNum);
                    UserPrefs.setSecondNumber(interval);
                    EventBus.getDefault().post(new FinishEvent());
                    // saveCycleInfo reads back the status and numbers written just above, so it
                    // must follow those writes and come before finish.
                    saveCycleInfo();
                    finish();
                }else {
                    ToastUtil.showToast(object.optString("ErrorMsg"));
                }
            }

            @Override
            public void onError(JSONObject object, int statusCode) {

            }
        });
    }

    /**
     * Seeds the calendar's cycle settings and its first record when none are stored yet.
     */
    private void saveCycleInfo() {
        // Does nothing unless the stored status equals WAIT_PREGNANCY's code.
        if (UserPrefs.getStatus() == AppEnums.PregnancyStatus.WAIT_PREGNANCY.code) {
            SharedPreferences sharedPreferences = getSharedPreferences("info",MODE_PRIVATE);
            int cycle = sharedPreferences.getInt("cycle",0);
            int during = sharedPreferences.getInt("during",0);
            // If both cycle and during are already positive they are kept, so seeding happens only
            // while either value is missing or not positive.
            if (cycle > 0 && during > 0) {
                //do nothing
            }else {
                int period = UserPrefs.getSecondNumber();
                int duration = UserPrefs.getFirstNumber();

                // Both lengths must be positive. For example, period 30 and duration 4 write
                // cycle=30 and during=4.
                if (period > 0 && duration > 0) {

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("cycle",period);
                    editor.putInt("during",duration);
                    // commit writes synchronously, so the values are saved before the record and
                    // the event below.
                    editor.commit();
                    // A first record is created only when EmmeniaDao holds no records and the
                    // stored date parses to a non-null Date.
                    if (new EmmeniaDao(this).getAllRecords().size() == 0) {
                        Date emmeniaDate = DateUtil.parse(UserPrefs.getDate(),"yyyy-MM-dd");
                        if (emmeniaDate != null) {
                            // Every argument is passed as a string: the user id, the start date in
                            // epoch milliseconds, an empty value, the duration twice, the period
                            // and the current time twice.
                            CycleCalculator.saveRecord(true,this,UserPrefs.getUserId()+"",emmeniaDate.getTime()+"",
                                    "",duration+"",duration+"",period+"",System.currentTimeMillis()+"",
                                    System.currentTimeMillis()+"");
                        }

                    }

                    // EventBus keeps this sticky FlagBean, so subscribers that register later
                    // still receive it with enabled set.
                    FlagBean flagBean = new FlagBean();
                    flagBean.setEnabled(true);
                    EventBus.getDefault().postSticky(flagBean);
                }


            }
        }
    }

    /**
     * Starts with edit mode off.
     */
    public static void start(Context context) {
        start(context, false);
    }

    /**
     * Launches SelectPregnancyActivity_ through its generated intent builder, passing isEditMode
     * as an extra.
     */
    public static void start(Context context, boolean isEditMode) {
        SelectPregnancyActivity_.intent(context).isEditMode(isEditMode).start();
    }

    /**
     * Type 0 edits the cycle length, any other type the period length.
     */
    private void showWheel(final int type) {
        // The dialog is built from the type and the current interval and dayNum; its content view
        // is the wheel.
        final DialogUtils.CommonDialog dialog  = DialogUtils.createWheelDialog(this,type,interval,dayNum);
        wheelView = (WheelView) dialog.getContentView();

        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {

                LogUtil.info("hhh---,selectedIndex: " + selectedIndex + ", item: " + item);

                // The choice is only recorded here; dayNum or interval changes when the positive
                // button is pressed.
                pendingValue = item;
            }
        });

        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    // pendingValue holds the item text; for example, "28" becomes interval 28 and
                    // the label shows 28 with the day suffix.
                    interval =  Integer.parseInt(pendingValue);
                    intervalText.setText(interval+"天");
                }else {
                    dayNum = Integer.parseInt(pendingValue);
                    daynumText.setText(dayNum+"天");
                }
                // Cleared so that a later dialog cannot reuse this choice.
                pendingValue = null;
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves dayNum and interval unchanged.
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * The picker always opens on today rather than on selectedDate, and it rejects future dates.
     */
    private void showDatePicker() {
        if (UiUtils.canProceed())
        datePicker.setListener(dateSetListener).setInitialDate(new Date()).setMaxDate(new Date()).setTitle("开始时间").build().show();
    }

    /**
     * Opens the period-length wheel only when UiUtils.canProceed allows it.
     */
    private void showDayNumWheel() {
        if (UiUtils.canProceed())
        showWheel(1);
    }

    /**
     * Opens the cycle-length wheel only when UiUtils.canProceed allows it.
     */
    private void showIntervalWheel() {
        if (UiUtils.canProceed())
        showWheel(0);
    }

    /**
     * One builder is reused for every picker display; each show re-applies the listener and the
     * date limits.
     */
    private com.github.jjobes.slidedatetimepicker.SlideDateTimePicker.Builder datePicker = new com.github.jjobes.slidedatetimepicker.SlideDateTimePicker.Builder(getSupportFragmentManager());
    private SlideDateTimeListener dateSetListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeCancel() {
            super.onDateTimeCancel();
        }

        @Override
        public void onDateTimeSet(Date date) {
            // Only the date and its label change; the day counts are left as they are.
            selectedDate = date;
            dateText.setText(DateUtil.format(date,"yyyy年M月dd日"));
        }
    };

    /**
     * Runs after view injection, so every TextView set below is bound.
     */
    @AfterViews
    public void initToolbar() {
        setTitle(R.string.pregnancy);

        if (isEditMode) {
            submitView.setText("完成");
        }else {
            submitView.setText("保存");
        }

        // Stored values are used only when the stored status equals WAIT_PREGNANCY's code. A
        // stored length that is not positive falls back to 5 or 28 days; for example, stored first
        // 6 and second 0 gives dayNum 6 and interval 28.
        if (UserPrefs.getStatus() == AppEnums.PregnancyStatus.WAIT_PREGNANCY.code) {
            // An empty stored date falls back to the current time.
            if (TextUtils.isEmpty(UserPrefs.getDate())) {
                selectedDate = new Date();
            }else {
                selectedDate = DateUtil.parse(UserPrefs.getDate(),"yyyy-MM-dd");
            }
            dayNum = UserPrefs.getFirstNumber() > 0 ? UserPrefs.getFirstNumber() : 5;
            interval = UserPrefs.getSecondNumber() > 0 ?UserPrefs.getSecondNumber() :28;
        }else {
            selectedDate = new Date();
            dayNum = 5;
            interval = 28;
        }

        // The display pattern adds Chinese year, month and day markers, while submit sends
        // yyyy-MM-dd.
        dateText.setText(DateUtil.format(selectedDate, "yyyy年M月dd日"));
        daynumText.setText(dayNum+"天");
        intervalText.setText(interval+"天");
    }

    @Click({R.id.time_layout, R.id.daynum_layout, R.id.terval_layout, R.id.submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.time_layout:
                showDatePicker();
                break;
            case R.id.daynum_layout:
                showDayNumWheel();
                break;
            case R.id.terval_layout:
                showIntervalWheel();
                break;
            case R.id.submit:
                submit();
                break;
            default:
                break;
        }
    }

}
