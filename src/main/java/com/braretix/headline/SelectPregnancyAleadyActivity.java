/*
 * Lets the user set a due date and save it to the server. The date comes either straight from a
 * picker that runs from today to 280 days ahead, or from a last-period start date within the past
 * year that CycleCalculator turns into a due date. Both pickers share one builder and write into
 * selectedDate, which is the single value that submit sends. After a 200 response, the status and
 * date go to UserPrefs, a FinishEvent is posted so that listening screens close, and this screen
 * finishes.
 */
package com.braretix.headline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.obdeno.common.util.DateUtil;
import com.braretix.headline.model.FinishEvent;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.view.calendar.date.CycleCalculator;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

@EActivity
public class SelectPregnancyAleadyActivity extends BaseActivity {


    @ViewById
    LinearLayout time_layout;
    @ViewById
    TextView calculate_start;
    @ViewById
    LinearLayout detail_layout;

    @ViewById
    TextView date_text;
    @ViewById
    TextView last_period_text;

    @ViewById
    TextView submit;
    /**
     * The due date that submit sends. initToolbar sets it first, and either picker listener then
     * replaces it.
     */
    private Date selectedDate;
    /**
     * Only changes the submit button label; start(context) passes false.
     */
    @Extra
    boolean isEditMode=false;


    public static void start(Context context) {
        start(context,false);
    }

    public static void start(Context context,boolean editMode){
        SelectPregnancyAleadyActivity_.intent(context).isEditMode(editMode).start();
    }

    /**
     * One builder is reused by both pickers, so each show call sets the listener, range, initial
     * date and title again, and neither picker keeps the other's range or listener.
     */
    private com.github.jjobes.slidedatetimepicker.SlideDateTimePicker.Builder dateTimeDialog = new com.github.jjobes.slidedatetimepicker.SlideDateTimePicker.Builder(getSupportFragmentManager());

    public void initToolbar() {
        setTitle(R.string.pregnancy_aleady);
        if(isEditMode){
            submit.setText("完成");
        }else {
            submit.setText("保存");
        }
        // Reuses the stored date only when the stored status equals this stage's code and a date
        // is stored; in every other case it starts at today. The stored string is parsed as
        // yyyy-MM-dd, the same pattern that submit writes.
        if(UserPrefs.getStatus() == AppEnums.PregnancyStatus.ALEADY_PREGNANCY.code){
            if(TextUtils.isEmpty(UserPrefs.getDate())){
                selectedDate = new Date();
            }else{
                selectedDate = DateUtil.parse(UserPrefs.getDate(),"yyyy-MM-dd");
            }
        }else{
            selectedDate = new Date();
        }

        // The display pattern pads the day but not the month, so month 3, day 7 appears as 3月07日
        // after the year.
        date_text.setText(DateUtil.format(selectedDate,"yyyy年M月dd日"));
        // The last-period label starts at today, the same date its picker opens on, and is not
        // derived from selectedDate.
        last_period_text.setText(DateUtil.format(new Date(),"yyyy年M月dd日"));
    }

    /**
     * setBounds is needed because setCompoundDrawables draws the drawable at whatever bounds it
     * already has and does not size it.
     */
    private void expandDetail(){

        Drawable nav_up = getResources().getDrawable(R.mipmap.arrow_up);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        calculate_start.setCompoundDrawables(null, null, nav_up, null);

        detail_layout.setVisibility(View.VISIBLE);

    }

    /**
     * Mirror of expandDetail: the arrow points down, and GONE removes the calculator panel from
     * the layout.
     */
    private void collapseDetail() {

        Drawable nav_down = getResources().getDrawable(R.mipmap.arrow_down);
        nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
        calculate_start.setCompoundDrawables(null, null, nav_down, null);

        detail_layout.setVisibility(View.GONE);
    }


    private void showDueDatePicker() {
        // Choosing a due date directly closes the calculator panel first.
        collapseDetail();
        // When UiUtils.canProceed returns false, no picker is shown.
        if (UiUtils.canProceed()) {
            // the due date can be chosen up to 280 days from today
            Calendar stiCalendar = Calendar.getInstance();
            stiCalendar.setTime(new Date());
            stiCalendar.add(Calendar.DAY_OF_MONTH, 280);

            dateTimeDialog
                    .setListener(startDateListener)
                    .setMinDate(new Date())
                    .setInitialDate(selectedDate)
                    .setMaxDate(stiCalendar.getTime())
                    .setTitle("预产期")
                    .build()
                    .show();
        }
    }

    private void showLastPeriodPicker(){
        if (UiUtils.canProceed()) {
            // The range runs from DateUtil.yearsFromNow(-1) up to today, and the picker opens on
            // today. The panel's visibility is left unchanged.
            dateTimeDialog
                    .setListener(endDateListener)
                    .setMinDate(DateUtil.yearsFromNow(-1))
                    .setInitialDate(new Date())
                    .setMaxDate(new Date())
                    .setTitle("最后一次月经开始日")
                    .build()
                    .show();
        }
    }

    private SlideDateTimeListener startDateListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeCancel() {
            super.onDateTimeCancel();
        }

        @Override
        public void onDateTimeSet(Date date) {
            // Overwrites any due date derived earlier from the period picker.
            selectedDate = date;
            date_text.setText(DateUtil.format(date,"yyyy年M月dd日"));
        }
    };

    private SlideDateTimeListener endDateListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeCancel() {
            super.onDateTimeCancel();
        }

        @Override
        public void onDateTimeSet(Date date) {
            // Only the label keeps the period date. It is passed to CycleCalculator as yyyy-MM-dd,
            // and the result becomes selectedDate, so submit sends the derived due date, not the
            // period date.
            last_period_text.setText(DateUtil.format(date,"yyyy年M月dd日"));
            selectedDate = CycleCalculator.getDueDate(DateUtil.format(date,"yyyy-MM-dd"));
            date_text.setText(DateUtil.format(selectedDate,"yyyy年M月dd日"));
        }
    };

    /**
     * calculate_start toggles the panel based on its current visibility, while calculate_layout
     * opens the period picker without touching the panel.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.time_layout:
                showDueDatePicker();
                break;
            case R.id.submit:
                submitPregnancyDate();
                break;
            case R.id.calculate_start:
                if(detail_layout.getVisibility() ==View.VISIBLE){
                    collapseDetail();
                    break;
                }
                expandDetail();
                break;
            case R.id.calculate_layout:
                showLastPeriodPicker();
                break;
            default:
                break;
        }
    }

    private void submitPregnancyDate(){
        // Declared final so the callback can write the very string that was sent into UserPrefs,
        // keeping the server date and the local date identical.
        final String dateStr= DateUtil.format(selectedDate,"yyyy-MM-dd");
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Center/User/setUserDate");
        // type is the enum constant's ordinal, sent as text.
        params.put("type", String.valueOf(AppEnums.PregnancyStatus.ALEADY_PREGNANCY.ordinal()));
        params.put("date",dateStr);
        sendRequest(HeadLineApp.getInstance().getUrl(params), params, new ResponseCallback() {
            @Override
            public void onResult(JSONObject response, int code) {
                // Only code 200 counts as success. Any other code shows the response's ErrorMsg,
                // which optString turns into an empty string when it is absent.
                if(code==200){
                    ToastUtil.showToast("设置成功");

                    if(isEditMode){
                        UserPrefs.setStatus(UserPrefs.getPreviousStatus());
                    }
                    UserPrefs.setStatus(AppEnums.PregnancyStatus.ALEADY_PREGNANCY.ordinal());
                    UserPrefs.setDate(dateStr);
                    // SelectUserTypeActivity finishes on this event while it is registered, so the
                    // stage chooser does not stay underneath.
                    EventBus.getDefault().post(new FinishEvent());
                    finish();

                }else{
                    ToastUtil.showToast(response.optString("ErrorMsg"));
                }
            }

            @Override
            public void onError(JSONObject response, int code) {

            }
        });
    }

}
