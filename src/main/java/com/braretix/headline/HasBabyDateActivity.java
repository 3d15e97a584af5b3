/*
 * Shows a screen for choosing a baby's birth date and gender, prefills it, and posts the choice to
 * the server. After the views are injected, initToolbar either fetches the last baby from the
 * server (edit mode) or starts from defaults. Both paths end in initDate, which prefers values
 * already stored in UserPrefs when the stored status matches HAS_BABY's code. The selectedDate and
 * gender fields are shared by the date picker listener, the gender clicks and submit. A 200
 * response to submit writes the status, date and gender to UserPrefs, posts a FinishEvent and
 * closes the activity.
 */
package com.braretix.headline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpRequestTask;
import com.obdeno.common.util.DateUtil;
import com.obdeno.common.widget.LoadingLayout;
import com.braretix.headline.model.FinishEvent;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.utils.UserPrefs;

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
 * Lets the user set the baby's birthday and gender.
 */
@EActivity(R.layout.activity_has_baby_date)
public class HasBabyDateActivity extends BaseActivity {

    @ViewById
    TextView dateText;

    @ViewById
    LinearLayout contentLayout;

    @ViewById
    TextView boyText;

    @ViewById
    TextView girlText;

    @ViewById
    TextView submitView;

    @ViewById
    LoadingLayout loadingLayout;

    /**
     * Chosen birth date, set by initDate or the picker and sent in yyyy-MM-dd form by submit.
     */
    private Date selectedDate;
    /**
     * Compared with AppEnums.Gender.MALE.code in updateGenderViews; any other value shows the girl
     * option as selected.
     */
    private int gender;

    /**
     * Filled from the launching intent's extra. It chooses between loading the last baby from the
     * server and starting from defaults, and it sets the submit label.
     */
    @Extra
    boolean isEditMode = false;

    /**
     * Builds the setUserDate POST parameters on top of the app's base parameters: the HAS_BABY
     * ordinal as type, the date as yyyy-MM-dd and the gender under data. It then sends them
     * through sendRequest.
     */
    private void submit() {
        final String dateString = DateUtil.format(selectedDate, "yyyy-MM-dd");
        HashMap<String,String> paramsMap = HeadLineApp.getInstance().getBaseParams("post","Center/User/setUserDate");
        paramsMap.put("type", String.valueOf(AppEnums.PregnancyStatus.HAS_BABY.ordinal()));
        paramsMap.put("date",dateString);
        paramsMap.put("data",String.valueOf(gender));
        String url = HeadLineApp.getInstance().getUrl(paramsMap);
        sendRequest(url, paramsMap, new ResponseCallback() {
            @Override
            public void onResult(JSONObject object, int statusCode) {
                // Only a 200 status touches UserPrefs; any other status shows the server's
                // ErrorMsg, which optString turns into an empty string when absent.
                if (statusCode == 200) {
                    ToastUtil.showToast("设置成功");
                    if (isEditMode) {
                        UserPrefs.setStatus(UserPrefs.getPreviousStatus());
                    }
                    UserPrefs.setStatus(AppEnums.PregnancyStatus.HAS_BABY.ordinal());
                    UserPrefs.setDate(dateString);
                    UserPrefs.setFirstNumber(gender);
                    // Every EventBus subscriber of FinishEvent is notified before this activity
                    // closes itself.
                    EventBus.getDefault().post(new FinishEvent());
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
     * When the stored status equals HAS_BABY's code, stored UserPrefs values win and the arguments
     * are only fallbacks; otherwise the arguments are used directly. An empty date falls back to
     * the current time. Example: status HAS_BABY, empty stored date, empty originDate and stored
     * first number -1 gives today and initGender.
     */
    private void initDate(int initGender, String originDate) {
        if (UserPrefs.getStatus() ==  AppEnums.PregnancyStatus.HAS_BABY.code) {
            if (TextUtils.isEmpty(UserPrefs.getDate())) {
                if (TextUtils.isEmpty(originDate)) {
                    selectedDate = new Date();
                }else {
                    selectedDate = DateUtil.parse(originDate,"yyyy-MM-dd");
                }
            }else {
                selectedDate = DateUtil.parse(UserPrefs.getDate(),"yyyy-MM-dd");
            }


            // A negative stored number means no gender was saved, so the passed-in gender is used;
            // zero or above counts as a saved gender.
            if (UserPrefs.getFirstNumber() < 0) {
                gender = initGender;
            }else {
                gender = UserPrefs.getFirstNumber();
            }


        }else {
            if (TextUtils.isEmpty(originDate)) {
                selectedDate = new Date();
            }else {
                selectedDate = DateUtil.parse(originDate,"yyyy-MM-dd");
            }

            gender = initGender;
        }
        // The display pattern differs from the yyyy-MM-dd wire format: it adds Chinese year, month
        // and day markers and does not pad the month.
        dateText.setText(DateUtil.format(selectedDate, "yyyy年M月dd日"));

        updateGenderViews();
    }

    /**
     * Starts with edit mode off.
     */
    public static void start(Context context) {
        start(context, false);
    }

    /**
     * Launches SelectHasBabyActivity_ through its generated intent builder, passing isEditMode as
     * an extra.
     */
    public static void start(Context context, boolean isEditMode) {
        SelectHasBabyActivity_.intent(context).isEditMode(isEditMode).start();
    }

    /**
     * Shows the loading view and GETs the last baby. On completion the loading view is reset. A
     * 200 status passes the server's Gender and Birthday to initDate, and any other status passes
     * gender 0 and no date. Missing fields become 0 and an empty string through optInt and
     * optString, and initDate treats that empty date as today.
     */
    private void loadLastBaby() {

        loadingLayout.showLoading();

        HashMap<String,String> paramsMap = HeadLineApp.getInstance().getBaseParams("get","Passport/User/getMyLastBaby");
        String url = HeadLineApp.getInstance().getUrl(paramsMap);
        HttpRequestTask task = new HttpRequestTask().setRequestListener(new HttpRequestTask.EmptyRequestListener() {
            @Override
            public void onComplete(HttpJSONData httpJsonData) {
                loadingLayout.reset();
                int status = httpJsonData.getStatus();
                JSONObject result = httpJsonData.getResult();
                if (status == 200) {
                    int gender = result.optInt("Gender");
                    String babytime = result.optString("Birthday");
                    initDate(gender,babytime);
                }else {
                    initDate(0,null);
                }
            }

            @Override
            public void onFailure(HttpJSONData httpJsonData) {

            }
        });
        task.setRetryCount(5000);
        TaskManager.execute(this,null,task,url,paramsMap);
    }

    /**
     * Only a gender equal to MALE's code selects the boy icon with blue text. Any other value
     * selects the girl icon with red text, and the other option is greyed with the hint colour.
     */
    private void updateGenderViews() {
        Drawable boyDrawable;
        Drawable girlDrawable;
        if (gender == AppEnums.Gender.MALE.code) {
            boyDrawable = getResources().getDrawable(R.mipmap.ic_boy);
            girlDrawable = getResources().getDrawable(R.mipmap.unselected_girl);

            boyText.setTextColor(getResources().getColor(R.color.blue_light));
            girlText.setTextColor(getResources().getColor(R.color.hint));
        }else {
            boyDrawable = getResources().getDrawable(R.mipmap.unselected_boy);
            girlDrawable = getResources().getDrawable(R.mipmap.ic_girl);
            girlText.setTextColor(getResources().getColor(R.color.common_red));
            boyText.setTextColor(getResources().getColor(R.color.hint));
        }

        // setCompoundDrawables draws with whatever bounds the drawable already has, so bounds are
        // set to the minimum size first; otherwise the icon would not show at its natural size.
        boyDrawable.setBounds(0, 0, boyDrawable.getMinimumWidth(), boyDrawable.getMinimumHeight());
        boyText.setCompoundDrawables(boyDrawable, null, null, null);

        girlDrawable.setBounds(0, 0, girlDrawable.getMinimumWidth(), girlDrawable.getMinimumHeight());
        girlText.setCompoundDrawables(girlDrawable, null, null, null);
    }


    /**
     * One builder is reused for every picker display; each show re-applies the listener, initial
     * date and limits before building.
     */
    private com.github.jjobes.slidedatetimepicker.SlideDateTimePicker.Builder datePicker = new com.github.jjobes.slidedatetimepicker.SlideDateTimePicker.Builder(getSupportFragmentManager());
    private SlideDateTimeListener dateSetListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeCancel() {
            super.onDateTimeCancel();
        }

        @Override
        public void onDateTimeSet(Date date) {
            // Only the date changes here; gender and its views are left as they are.
            selectedDate = date;
            dateText.setText(DateUtil.format(date,"yyyy年M月dd日"));
        }
    };

    /**
     * Opens only when UiUtils.canProceed allows it. The picker starts on the current selection and
     * rejects dates after now.
     */
    private void showDatePicker() {
        if (UiUtils.canProceed())
        datePicker.setListener(dateSetListener).setInitialDate(selectedDate).setMaxDate(new Date()).setTitle("开始时间").build().show();
    }

    /**
     * Runs after view injection, so the views that initDate and loadLastBaby touch are bound.
     */
    @AfterViews
    public void initToolbar() {
        setTitle(R.string.has_baby);
        if (isEditMode) {
            loadLastBaby();
            submitView.setText("完成");
        }else {
            // Without edit mode there is no fetch, so the loading view is cleared at once and
            // initDate gets gender 0 and no date.
            loadingLayout.reset();
            initDate(0,null);

            submitView.setText("保存");
        }
    }

    @Click({R.id.time_layout, R.id.submit, R.id.girl_cb, R.id.boy_cb})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.time_layout:
                showDatePicker();
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.girl_cb:
                // Gender clicks change only the field and the views; nothing is stored until
                // submit succeeds.
                gender = AppEnums.Gender.FAMALE.getCode();
                updateGenderViews();
                break;
            case R.id.boy_cb:
                gender = AppEnums.Gender.MALE.getCode();
                updateGenderViews();
                break;
            default:
                break;
        }
    }

}
