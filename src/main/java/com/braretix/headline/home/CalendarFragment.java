/*
 * Shows a swipeable month calendar for logging period records, plus a list of web tools fetched
 * from the server. Three CalendarView pages are shared by the ViewPager and picked by position
 * modulo the list size. The fields selectedDate, selectedDay, currentPage and todayPage hold the
 * shared selection and paging state. Set-up runs through onInitViews, onInitData and
 * onBindListeners; the last of these loads preferences and the EmmeniaDao and then builds the
 * pages. After that, the page listener, the day-click listener, the toggle and the date-change
 * receiver all go through refreshEventDays and updateStatusText to reload records and redraw the
 * status line. Toggling the period button asks CycleCalculator for a day status code from 11 to 17
 * and edits records according to that code.
 */
package com.braretix.headline.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.util.ActivityStarter;
import com.obdeno.common.util.ReflectionJson;
import com.obdeno.common.widget.LoadingLayout;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.BaseWebActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.R;
import com.braretix.headline.model.FlagBean;
import com.braretix.headline.utils.LogUtil;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.view.DialogUtils;
import com.braretix.headline.view.calendar.adapter.CalendarAdapter;
import com.braretix.headline.view.calendar.adapter.CalendarPagerAdapter;
import com.braretix.headline.view.calendar.data.EmmeniaRecord;
import com.braretix.headline.view.calendar.data.ToolData;
import com.braretix.headline.view.calendar.database.EmmeniaDao;
import com.braretix.headline.view.calendar.date.CycleCalculator;
import com.braretix.headline.view.calendar.date.DateFormatUtil;
import com.braretix.headline.view.calendar.date.DayInfo;
import com.braretix.headline.view.calendar.ui.activity.CalendarSettingActivity;
import com.braretix.headline.view.calendar.view.CalendarView;
import com.braretix.headline.view.calendar.view.ContainerLayout;
import com.braretix.headline.view.calendar.view.SlowScroller;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is the single click listener for the views registered in onFinishInit. Worker
 * threads started here write selectedDate and selectedDay, and any UI work they need is sent back
 * to the main thread through handler, viewPager.post or runOnUiThread.
 */
public class CalendarFragment extends HomeKeyAwareFragment implements View.OnClickListener {

    //日历页面显示的View
    private List<CalendarView> calendarViews = new ArrayList<>();
    /**
     * Receives one inflated find_tool row for each tool returned by the tool-list request in
     * onBindListeners.
     */
    private LinearLayout toolContainer;
    private TextView dateTitle;
    //CalendarView适配器
    private CalendarPagerAdapter calendarAdapter;

    /**
     * Its scroller is replaced by reflection in onInitData, and its post method is used to run
     * record refreshes on the UI thread.
     */
    private ViewPager viewPager;
    // 设置界面
    private ImageView settingsButton;
    /**
     * Its checked state follows the status code of the selected date, and updateStatusText resets
     * it before each mapping.
     */
    private ToggleButton periodToggle;
    /**
     * checkFutureDate makes it unclickable and shows a fixed message for future dates;
     * updateStatusText makes it clickable again.
     */
    private TextView statusTextView;
    //回到今天的按钮
    private ImageView backToTodayButton;
    /**
     * Collapses or expands the month grid and tracks the row that holds the selection, where a row
     * is a grid position divided by 7.
     */
    private ContainerLayout containerLayout;
    /**
     * Only serves as the loop variable while the three pages are built.
     */
    private CalendarView currentView;
    /**
     * Source of all records; eventDays is reloaded from it before each repaint.
     */
    private EmmeniaDao dataProvider;
    /**
     * Captured once in initCalendarViews, so later reads give that instant rather than the current
     * time.
     */
    private Calendar calendar;

    //状态值
    private int dayType;
    //日期格式 yyyy-MM-dd
    private SimpleDateFormat dateFormat;
    /**
     * The "info" preferences, opened in onBindListeners. "cycle" and "during" hold the cycle
     * length and the period length in days, each -1 when unset, and "todayPosition" holds today's
     * grid cell.
     */
    private SharedPreferences prefs;
    //页卡首次显示的page的索引
    private int initialPage = 120;
    //经期天数和周期天数
    private int duringDays = -1, cycleDays = -1;
    //事件集合
    private ArrayList<EmmeniaRecord> eventDays;
    private int pendingOffset = 0;
    //当前选中的日期
    private String selectedDate = "";
    //控制加载状态
    private Handler handler;
    //今天所在的page
    private int todayPage = initialPage;
    //动态更新日期
    private DateChangeReceiver dateChangeReceiver;
    /**
     * Driven by handler messages: what 100 shows the loading view and what 101 resets it. Message
     * 101 is sent 500 ms after the pages are built.
     */
    LoadingLayout loadingLayout;
    private ScrollView contentScroll;

    /**
     * Latest pager position from onPageScrolled or onPageSelected. todayPage is derived relative
     * to it, so both start at initialPage.
     */
    int currentPage = initialPage;
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_calendar_scrollview, container, false);
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        // The date-change runnable uses viewPager, prefs and dataProvider, so these must already
        // be assigned by onInitData and onBindListeners when a broadcast arrives.
        EventBus.getDefault().register(this);
        //注册日期改变的广播
        IntentFilter dateIntent = new IntentFilter();
        dateIntent.addAction(Intent.ACTION_DATE_CHANGED);
        dateChangeReceiver = new DateChangeReceiver();
        getActivity().registerReceiver(dateChangeReceiver, dateIntent);
    }

    /**
     * Runs when the device date rolls over, so that today's highlight, the auto-closing of an open
     * period and todayPage follow the new day. The work is posted to the pager so that it runs on
     * the UI thread.
     */
    public class DateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.info("hhh---,time_CHANGED..."+intent.getAction());
            if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every page rebuilds its cells and is notified so that each grid redraws
                        // against the new date.
                        for (int i = 0; i < calendarViews.size(); i++) {
                            calendarViews.get(i).adapter.refreshCells();
                            calendarViews.get(i).adapter.notifyDataSetChanged();
                        }
                        // If the first record has no end date and at least duringDays - 1 days
                        // have passed since its start, it is closed at start plus duringDays - 1
                        // days and the list is reloaded. For example, with duringDays 5, a record
                        // started 4 days ago gets an end 4 * 86,400,000 = 345,600,000 ms after its
                        // start.
                        eventDays = dataProvider.getAllRecords();
                        if (eventDays != null && eventDays.size() > 0) {
                            EmmeniaRecord calendarRecord = eventDays.get(0);
                            if(TextUtils.isEmpty(calendarRecord.getRecordEndDate())){
                                long startRecordTime = Long.parseLong(calendarRecord.getRecordDate());
                                Date startRecordDate = new Date(startRecordTime);
                                long betweenRecord = CycleCalculator.daysBetween(startRecordDate, new Date());
                                if (betweenRecord >= duringDays - 1) {
                                    CycleCalculator.updateRecordByTime(true, getActivity(), startRecordTime + (duringDays - 1) * 24 * 60 * 60 * 1000 + "");
                                    eventDays = dataProvider.getAllRecords();
                                }
                            }

                        }
                        // refreshEventDays repeats the same auto-close check, then pushes the list
                        // to every page and refreshes the status text.
                        refreshEventDays(calendarViews);
                        //重新计算今天所在的page
                        Calendar calendar = Calendar.getInstance();
                        int currentYear = calendar.get(Calendar.YEAR);
                        int currentMonth = calendar.get(Calendar.MONTH);
                        // A separate view for the current month (index 0) supplies today's cell.
                        // Its selected position replaces todayPosition in the preferences for
                        // scrollToToday.
                        CalendarView todayView = new CalendarView(getActivity(), 0, currentYear, currentMonth);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("todayPosition", todayView.getCalendarAdapter().getSelectedPosition());
                        editor.commit();
                        DayInfo findTodayCell = todayView.getCalendarAdapter().findTodayCell();
                        if (findTodayCell != null) {
                            String todayDateStr = dateFormat.format(findTodayCell.getDate());
                            String currentDateStr = selectedDate;
                            String[] today = todayDateStr.split("-");
                            String[] current = currentDateStr.split("-");
                            // todayPage is currentPage shifted by the month distance between
                            // selectedDate and today. For example, currentPage 125 with
                            // selectedDate in month 6 and today in month 2 of the next year gives
                            // 125 + 12 + (2 - 6) = 133.
                            todayPage = currentPage + (Integer.parseInt(today[0]) - Integer.parseInt(current[0])) * 12 + Integer.parseInt(today[1]) - Integer.parseInt(current[1]);
                        }
                    }
                });
            }
        }
    }

    //编辑界面返回并保存后，如果有改变，有界面显示需要变化
    public void onEventMainThread(FlagBean event) {

        // EventBus delivers FlagBean events here on the main thread. The cycle and period lengths
        // are always re-read, so onPeriodToggled sees the new values, while records are reloaded
        // and repainted only when the event is enabled.
        cycleDays = prefs.getInt("cycle", -1);
        duringDays = prefs.getInt("during", -1);
        if (event.isEnabled()) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    eventDays = dataProvider.getAllRecords();
                    refreshEventDays(calendarViews);
                }
            });
        }

    }

    //日历滑动监听
    class CalendarPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // While settling, the container is marked as animating. When idle, the container is
            // marked as settled and the page's height is fitted to its month through
            // alignPageToDate.
            LogUtil.info("hhh---,state..." + state);
            //状态 2 表示松手后有惯性动画
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                containerLayout.setIsInAnimation(true);
            }
            //状态 0 表示滑动停止
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                containerLayout.setSettled(true);
                // currentPage modulo 3 picks the shared view; for example, page 121 uses
                // calendarViews.get(1).
                alignPageToDate(calendarViews.get(currentPage % calendarViews.size()));
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Tracks the position during a drag, so the idle handler and the todayPage calculation
            // use the page actually being shown.
            currentPage = position;
            containerLayout.onScroll();
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            LogUtil.info("hhh---,onPageSelected..." + position);
            // The same modulo mapping applies here, so the view for page position is the one at
            // position % size.
            CalendarView calendarView = calendarViews.get(position % calendarViews.size());
            // The remembered day is zero-padded to two digits, so 7 becomes "07". It then joins
            // the view's year-month string to form yyyy-MM-dd.
            String selectedDay = "" + CalendarFragment.this.selectedDay;
            if (selectedDay.length() == 1) {
                selectedDay = "0" + selectedDay;
            }
            if (!TextUtils.isEmpty(calendarView.getCurrentMonth())) {
                selectedDate = calendarView.getCurrentMonth() + "-" + selectedDay;
                // clampDayOfMonth is applied to the joined date string so a day carried over from
                // a longer month is brought into this month's range. For example, day 31 moving
                // into a 30-day month selects the 30th.
                selectedDate = CycleCalculator.clampDayOfMonth(selectedDate);
                String[] split = selectedDate.split("-");
                dateTitle.setText(split[0] + " 年 " + split[1] + " 月");
                //滑动后选中该月对应的日期
                Integer dayOfMonth = Integer.valueOf(selectedDate.substring(selectedDate.length() - 2));
                // The grid cell is the cell of day 1 plus the day minus one. For example, a first
                // date at cell 3 and day 15 gives cell 17, which is in row 17 / 7 = 2.
                int selectPosition = calendarView.getFirstDatePosition() + dayOfMonth - 1;
                calendarView.setSelectedPosition(selectPosition);
                containerLayout.setRowNum(selectPosition / 7);
                // selectedDay keeps the clamped value, so a 31 clamped to 30 stays 30 in the
                // months swiped to afterwards.
                CalendarFragment.this.selectedDay = Integer.parseInt(selectedDate.substring(selectedDate.length() - 2));

            } else {
                LogUtil.info("hhh---,calenderView空了");
            }
            LogUtil.info("hhh---,onPageSelected...date..." + selectedDate);
            //选中日期是今天时不展示"回到今天"按钮
            Calendar cal = Calendar.getInstance();
            Date today = cal.getTime();
            // Both sides are yyyy-MM-dd strings, so the time of day plays no part in hiding the
            // button.
            String todayDateStr = dateFormat.format(today);
            if (TextUtils.equals(todayDateStr, selectedDate)) {
                backToTodayButton.setVisibility(View.GONE);
            } else {
                backToTodayButton.setVisibility(View.VISIBLE);
            }
            // Either locks the controls for a future date or refreshes the status line for this
            // date.
            checkFutureDate(selectedDate);
        }

    }

    /**
     * Handles taps inside a page. The tapped day becomes selectedDay and selectedDate, all three
     * pages move their selection to that day, and the title, back-to-today button and status
     * follow. The local selectedDate shadows the field until it is copied in below.
     */
    class CalendarDayClickListener implements CalendarView.OnCalendarDayClickListener {
        @Override
        public void onDayClick(int row, DayInfo day) {
            String selectedDate = DateFormatUtil.formatDate(day.getDate());

            // The day is the last two characters of the formatted date, so a date ending in "-09"
            // gives 9.
            String selectedDay = "" + selectedDate.substring(selectedDate.length() - 2);
            CalendarFragment.this.selectedDay = Integer.parseInt(selectedDay);
            //切换选中日期
            updateSelection(calendarViews);
            // 更新title日期
            String[] split = selectedDate.split("-");
            dateTitle.setText(split[0] + " 年 " + split[1] + " 月");
            CalendarFragment.this.selectedDate = selectedDate;
            LogUtil.info("hhh---,日期..." + CalendarFragment.this.selectedDate);
            if (day.isSelected()) {
                backToTodayButton.setVisibility(View.GONE);
            } else {
                backToTodayButton.setVisibility(View.VISIBLE);
            }
            checkFutureDate(CalendarFragment.this.selectedDate);
        }
    }

    //记录当前选中的日期，跨月时使用
    private int selectedDay;

    //同步各页选中的日期
    public void updateSelection(List<CalendarView> calendarViews) {
        // Applies the remembered day to every page that knows its month, clamped to that month's
        // length, so swiping keeps the same day where possible. For example, selectedDay 31 on
        // pages for months of 31, 30 and 28 days selects days 31, 30 and 28. Pages whose month
        // string is empty are skipped.
        String selectedDay = "" + this.selectedDay;
        if (selectedDay.length() == 1) {
            selectedDay = "0" + selectedDay;
        }
        for (int i = 0; i < calendarViews.size(); i++) {
            if (!TextUtils.isEmpty(calendarViews.get(i).getCurrentMonth())) {
                String date = calendarViews.get(i).getCurrentMonth() + "-" + selectedDay;
                LogUtil.info("hhh---,date..." + date);
                date = CycleCalculator.clampDayOfMonth(date);
                int dayOfMonth = Integer.parseInt(date.substring(date.length() - 2));
                int selection = calendarViews.get(i).getFirstDatePosition() + dayOfMonth - 1;
                calendarViews.get(i).setSelectedPosition(selection);
                LogUtil.info("hhh---,selection..." + selection);
            }
        }
    }


    @Override
    protected void onInitData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = UiUtils.getStatusBarHeight(getActivity());
            RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_layout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
            layoutParams.setMargins(0, statusBarHeight, 0, 0);

        }
        super.onInitData();
        // Assigns the views that later steps use. onBindListeners and initCalendarViews depend on
        // containerLayout, viewPager and handler being set here first.
        containerLayout = (ContainerLayout) rootView.findViewById(R.id.container);
        containerLayout.onWindowFocusChanged(true);
        toolContainer = (LinearLayout) rootView.findViewById(R.id.ll_container);
        //顶部日期
        dateTitle = (TextView) rootView.findViewById(R.id.tx_today);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_calender);
        // 设置按钮
        settingsButton = (ImageView) rootView.findViewById(R.id.iv_setting_calendar);
        periodToggle = (ToggleButton) rootView.findViewById(R.id.tb_emmenia);
        //设置ViewPager切换动画的时长
        try {
            // Replaces the pager's private mScroller field by reflection with a SlowScroller, so
            // page changes animate over 200 ms with an accelerating curve. If this fails, for
            // example because the field is absent, the error is only logged and the pager keeps
            // its own scroller.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            SlowScroller scroller = new SlowScroller(viewPager.getContext(), new AccelerateInterpolator());
            scrollerField.set(viewPager, scroller);
            scroller.setScrollDuration(200);
        } catch (Exception e) {
            LogUtil.info("hhh---,viewpager动画时长报错");
        }
        contentScroll = (ScrollView) rootView.findViewById(R.id.view_content);
        statusTextView = (TextView) rootView.findViewById(R.id.tv_switch);
        backToTodayButton = (ImageView) rootView.findViewById(R.id.iv_back_to_today);
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_frame);
        // Created without an explicit Looper, so it is bound to the thread running onInitData. It
        // handles the loading messages, and worker threads also use handler.post to get back onto
        // that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        loadingLayout.showLoading();
                        break;
                    case 101:
                        loadingLayout.reset();
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }



    @Override
    protected void onFinishInit() {
        super.onFinishInit();
        // onClick dispatches these registrations by view id.
        backToTodayButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        statusTextView.setOnClickListener(this);
        periodToggle.setOnClickListener(this);
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void refreshContent() {
    }

    @Override
    protected void onBindListeners() {
        super.onBindListeners();
        //获取添加的TOOL的信息
        HashMap<String, String> apiAddress = HeadLineApp.getInstance().getBaseParams("get", "Center/Tool/getToolList");
        final String url = apiAddress.get("url");
        ((BaseActivity) getActivity()).fetchData(url, apiAddress, new BaseActivity.ResponseCallback() {
            @Override
            public void onResult(JSONObject json, int statusCode) {
                // On status 200, the JSON is mapped to ToolData and each entry becomes a row
                // showing icon, name and description. Tapping a row opens the tool's URL in
                // BaseWebActivity. Any other status, and onError, adds no rows.
                if (statusCode == 200) {
                    LogUtil.info("hhh---,json..." + json.toString());
                    ToolData toolData = ReflectionJson.fromJson(json.toString(), ToolData.class);
                            List<ToolData.ListBean> tools = toolData.getList();
                            for (final ToolData.ListBean bean:tools) {
                                LogUtil.info("hhh---,bean..." + bean.getToolName());
                                View toolChild = getLayoutInflater(null).inflate(R.layout.find_tool,null);
                                SimpleDraweeView toolIcon = (SimpleDraweeView) toolChild.findViewById(R.id.iv_tool_icon);
                                TextView toolTitle = (TextView) toolChild.findViewById(R.id.tv_tool_name);
                                TextView toolContent = (TextView) toolChild.findViewById(R.id.tv_tool_desc);
                                toolIcon.setImageURI(bean.getToolIcon());
                                toolTitle.setText(bean.getToolName());
                                toolContent.setText(bean.getToolDesc());
                                toolContainer.addView(toolChild);
                                toolChild.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BaseWebActivity.open(getActivity(),bean.getToolUrl());
                                    }
                                });
                            }
                        }
                }

            @Override
            public void onError(JSONObject json, int statusCode) {
            }
        });
        // These must be set before initCalendarViews, whose posted runnables call refreshEventDays
        // and updateStatusText.
        prefs = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        cycleDays = prefs.getInt("cycle", -1);
        duringDays = prefs.getInt("during", -1);
        dataProvider = new EmmeniaDao(getActivity());
        initCalendarViews();
    }

    private void initCalendarViews() {
        // 获取当前日期实例
        calendar = Calendar.getInstance();
        // 获取当前所在年份
        int year = calendar.get(Calendar.YEAR);
        // 获取当前所在月份
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Exactly three views are created, each for the current year and month and told apart by
        // index i. Every page lookup elsewhere indexes them by position modulo this count.
        for (int i = 0; i < 3; i++) {
            currentView = new CalendarView(getActivity(), i, year, month);
            currentView.setOnCalendarClickListener(new CalendarDayClickListener());
            if (i == 0) {
                // Only the first view sets the container's starting row, from its
                // getColorDataPosition() divided by 7; cell 17, for example, gives row 2.
                containerLayout.setRowNum(currentView.getColorDataPosition() / 7);
            }

            calendarViews.add(currentView);
        }
        // 获取今天所在位置的CalendarView
        CalendarView todayView = calendarViews.get(0);
        // The first view's getColorDataPosition() is saved as todayPosition, which scrollToToday
        // reads back to reselect today.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("todayPosition", todayView.getColorDataPosition());
        edit.commit();
        LogUtil.info("hhh---,todayPosition..." + todayView.getColorDataPosition());

        //等待日历算出选中的日期后再刷新选中状态和标题
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(100);
                selectedDay = calendarViews.get(0).getSelectionPosition();
                while(selectedDay==0) {
                    SystemClock.sleep(50);
                    selectedDay = calendarViews.get(0).getSelectionPosition();
                }
                SystemClock.sleep(300);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSelection(calendarViews);
                        // When nothing has been selected yet, selectedDate is built from the first
                        // view's month and its selection padded to two digits, so 5 becomes "05".
                        if (TextUtils.isEmpty(selectedDate)) {
                            String selectedDay = calendarViews.get(0).getSelectionPosition() + "";
                            if (selectedDay.length() == 1) {
                                selectedDay = "0" + selectedDay;
                            }
                            selectedDate = calendarViews.get(0).getCurrentMonth() + "-" + selectedDay;
                        }
                        updateStatusText(CalendarFragment.this.selectedDate);
                        // 更新title日期
                        String[] split = selectedDate.split("-");
                        dateTitle.setText(split[0] + " 年 " + split[1] + " 月");
                    }
                        });
            }
        }).start();

        calendarAdapter = new CalendarPagerAdapter(getActivity(), calendarViews, initialPage, calendar);
        // Message 101 resets the loading view 500 ms after the adapter is created.
        Message msg = handler.obtainMessage();
        msg.what = 101;
        handler.sendMessageDelayed(msg, 500);
        // Adapter set-up is posted to the pager. The pager jumps to initialPage without animation
        // before the page listener is added, so that jump never reaches onPageSelected. The first
        // view's records and height are then set directly.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setAdapter(calendarAdapter);
                viewPager.setCurrentItem(initialPage, false);
                viewPager.addOnPageChangeListener(new CalendarPageChangeListener());

                refreshEventDays(calendarViews);
                alignPageToDate(calendarViews.get(0));
            }
        });
    }

    private void openCalendarSettings() {
        //页面加上下动画
        ActivityStarter.startForResult(getActivity(), CalendarSettingActivity.class, false, null, 0);
        getActivity().overridePendingTransition(R.anim.push_bottom_in,R.anim.activity_stay);
    }

    private void onPeriodToggled() {
        // Acts only when both the cycle and period lengths are positive. Otherwise it prompts for
        // the data, opens settings with request code 1 and unchecks the toggle.
        if (cycleDays > 0 && duringDays > 0) {
            try {
                if (TextUtils.isEmpty(selectedDate)) {
                    String selectedDay = calendarViews.get(0).getSelectionPosition() + "";
                    if (selectedDay.length() == 1) {
                        selectedDay = "0" + selectedDay;
                    }
                    selectedDate = calendarViews.get(0).getCurrentMonth() + "-" + selectedDay;
                }
                LogUtil.info("hhh---,switchDate..." + selectedDate);
                // A yyyy-MM-dd parse gives local midnight, so today passes the future check while
                // any later date returns early with a toast. A ParseException is only printed, and
                // applyDayType still runs.
                Date switchDate = dateFormat.parse(selectedDate);
                Calendar c = Calendar.getInstance();
                c.setTime(switchDate);
                LogUtil.info("hhh---,start..." + c.getTimeInMillis());
                //未来日期不能作为开始日
                long currentTimeMillis = System.currentTimeMillis();
                if (c.getTimeInMillis() > currentTimeMillis) {
                    ToastUtil.showToast("不能在未来的日期设置大姨妈到来日,请在今天之前的日期进行操作");
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            applyDayType();
        } else {
            ToastUtil.showToast("请设置您的经期数据");
            ActivityStarter.startForResult(getActivity(), CalendarSettingActivity.class, false, null, 1);
            periodToggle.setChecked(false);
        }
    }

    private void applyDayType() {
        LogUtil.info("hhh---,time1");
        // Writes the shared dayType field; updateStatusText later overwrites it with the same
        // lookup.
        dayType = CycleCalculator.getDayStatus(selectedDate, getActivity());
        LogUtil.info("hhh---,time2");
        switch (dayType) {
            //开始日
            case 11:
                LogUtil.info("hhh---,dayType...开始日");
                long startValue = 0;
                try {
                    // A tap on a start day passes the selected date's midnight, in milliseconds as
                    // a decimal string, to deleteRecord.
                    Date startTime = dateFormat.parse(selectedDate);
                    startValue = startTime.getTime();
                    String clickTime = String.valueOf(startValue);
                    CycleCalculator.deleteRecord(getActivity(), clickTime);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
            //结束日
            case 12:
                //将按钮压下
                periodToggle.setChecked(true);
                LogUtil.info("hhh---,dayType...结束日");
                final DialogUtils.CommonDialog commonDialog = DialogUtils.createDialog(getActivity(), "提示", getContext().getString(R.string.click_end_day), "确定", "");
                commonDialog.getTitleView().setVisibility(View.GONE);
                commonDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
                commonDialog.show();
                break;
            //开始结束之间
            case 13:
                LogUtil.info("hhh---,dayType...开始结束之间");
                try {
                    // Passes the selected date's millis to updateRecordByTime with true. This is
                    // the same call the auto-close uses with a computed end date.
                    long startValueBet = dateFormat.parse(selectedDate).getTime();
                    CycleCalculator.updateRecordByTime(true, getActivity(), startValueBet + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
            //可以开始新的记录
            case 14:
                LogUtil.info("hhh---,dayType...可以开始新的记录");
                try {
                    Date clickDate=dateFormat.parse(selectedDate);
                    long clickMillis=clickDate.getTime();
                    // The end is the start plus duringDays - 1 days. It is stored only when it is
                    // already before now; otherwise the end is left empty, so the record stays
                    // open until refreshEventDays closes it. For example, with duringDays 5, a
                    // start 10 days ago stores the end, while a start 2 days ago leaves it empty.
                    long endTimeBet = clickDate.getTime() + (duringDays - 1) * 24 * 60 * 60 * 1000;
                    Date endDate = new Date(endTimeBet);
                    String startTimeStr = String.valueOf(clickMillis);
                    //结束日已过去时一并记录结束日
                    String endTimeStr = endDate.getTime() < System.currentTimeMillis() ? String.valueOf(endTimeBet) : "";
                    String duringSt = duringDays + "";
                    String cycleSt = cycleDays + "";
                    String createTime = System.currentTimeMillis() + "";
                    String updateTime = System.currentTimeMillis() + "";
                    // The period length string is passed to two adjacent parameters of saveRecord,
                    // alongside the user id, the cycle length and the create and update times.
                    CycleCalculator.saveRecord(true, getActivity(), UserPrefs.getUserId() + "", startTimeStr, endTimeStr, duringSt, duringSt, cycleSt, createTime, updateTime);
                }catch (ParseException e){
                    e.printStackTrace();
                }
                break;
            //可以向后延长日期
            case 15:
                LogUtil.info("hhh---,dayType...可以向后延长日期");
                try {
                    long millis = dateFormat.parse(selectedDate).getTime();
                    // The toggle ends up checked only when saveClickRecord returns -1.
                    int i = CycleCalculator.saveClickRecord(getActivity(), millis + "");
                    if (i == -1) {
                        periodToggle.setChecked(true);
                    } else {
                        periodToggle.setChecked(false);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            //可以向前延长日期
            case 16:
                //需要弹框提示是否向前伸长，确认后更新开始日期
                LogUtil.info("hhh---,dayType...可以向前延长日期");
                try {
                    Date startDate = dateFormat.parse(selectedDate);
                    long clickTime = startDate.getTime();
                    EmmeniaDao emmeniaDao = new EmmeniaDao(getActivity());
                    // Loads the record after the tapped date; its start, formatted as yyyy-MM-dd,
                    // supplies the month and day shown in the dialog.
                    EmmeniaRecord recordAfter = emmeniaDao.getRecordAfter(clickTime);
                    String recordDate = dateFormat.format(new Date(Long.parseLong(recordAfter.getRecordDate())));
                    // The move is offered only when checkClickRange returns -1; any other result
                    // unchecks the toggle.
                    final int i = CycleCalculator.checkClickRange(getActivity(), clickTime + "");
                    if (i == -1) {
                        periodToggle.setChecked(true);
                        //先从后一条记录拿到最初创建日期，跟新的开始日一起，作为这次更新
                        String createTime = recordAfter.getCreateTime();
                        String recordEndTime = recordAfter.getRecordEndDate();
                        String[] split = recordDate.split("-");
                        String[] split1 = selectedDate.split("-");
                        final DialogUtils.CommonDialog commonDialog1 = DialogUtils.createDialog(getActivity(), "提示", "您已在" + split[1] + "月" + split[2] + "号标记了开始日, 确定将月经开始日提前到" + split1[1] + "月" + split1[2] + "号?", "确定", "取消");
                        commonDialog1.setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //提前大姨妈
                                int i1 = CycleCalculator.daysBetween(startDate, new Date(Long.parseLong(recordAfter.getRecordDate())));
                                emmeniaDao.updateRecord(createTime, recordEndTime + "", clickTime + "", i1 + 1 + "");
                                commonDialog1.dismiss();
                                periodToggle.setChecked(true);
                                viewPager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshEventDays(calendarViews);
                                    }
                                });
                            }
                        });
                        commonDialog1.setOnCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commonDialog1.dismiss();
                                // Cancelling leaves the records unchanged and shows the toggle
                                // unpressed.
                                periodToggle.setChecked(false);
                            }
                        });
                        commonDialog1.show();
                    } else {
                        periodToggle.setChecked(false);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;

            //大姨妈太频繁啦
            case 17:
                // Too-frequent starts get the click_error_day dialog and an unchecked toggle, and
                // no record is changed.
                periodToggle.setChecked(false);
                LogUtil.info("hhh---,dayType...姨妈太频繁啦");
                final DialogUtils.CommonDialog commonDialog1 = DialogUtils.createDialog(getActivity(), "提示", getContext().getString(R.string.click_error_day), "确定", "");
                commonDialog1.getTitleView().setVisibility(View.GONE);
                commonDialog1.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog1.dismiss();
                    }
                });
                commonDialog1.show();
                break;
            default:
                break;
        }
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // Reselects on the first view only, treating its selection as a day of month. For
                // example, first cell 2 and day 10 give cell 11.
                CalendarAdapter adapter = calendarViews.get(0).adapter;

                int selectionPosition = calendarViews.get(0).getSelectionPosition();
                adapter.setSelectedPosition(calendarViews.get(0).getFirstDatePosition() + selectionPosition - 1);
                refreshEventDays(calendarViews);
            }
        });
    }

    /**
     * 选中日期就绪后调整日历容器的高度
     */
    private void alignPageToDate(final CalendarView view) {
        // With no selected date yet, a worker thread polls every 100 ms until the view reports
        // today's date, stores it as selectedDate, then sizes the container on the UI thread.
        // Otherwise the container is sized at once.
        if (TextUtils.isEmpty(selectedDate)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(100);
                    selectedDate = view.getToday();
                    while (TextUtils.isEmpty(selectedDate)) {
                        SystemClock.sleep(100);
                        selectedDate = view.getToday();
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //设置该page的高度
                            adjustContainerHeight(view);
                        }
                    });
                }
            }).start();
        } else {
            adjustContainerHeight(view);
        }
    }

    private void adjustContainerHeight(CalendarView currentView) {
        try {
            LogUtil.info("hhh---,DAY_OF_MONTH..." + selectedDate);
            // The month length comes from selectedDate, while the offset of the first day comes
            // from the given view.
            Date curDate = dateFormat.parse(selectedDate);
            Calendar c1 = Calendar.getInstance();
            c1.setTime(curDate);
            //当月天数加上首日偏移，不超过五行则收起，否则展开
            int cellCount = c1.getActualMaximum(Calendar.DATE) + currentView.getFirstDatePosition();
            LogUtil.info("hhh---,DAY_OF_MONTH..." + cellCount);
            // A 31-day month starting at offset 5 needs 36 cells, which is six rows, so the grid
            // expands. A 30-day month at offset 4 needs 34 cells and collapses.
            if (cellCount <= 7 * 5) {
                LogUtil.info("hhh---,DAY_OF_MONTH...缩上去");
                containerLayout.collapse();
            } else {
                LogUtil.info("hhh---,DAY_OF_MONTH...展开");
                containerLayout.expand();
            }
        } catch (ParseException e) {
            // A date that fails to parse leaves the container height unchanged.
            e.printStackTrace();
        }
    }


    //未来的日期不能记录，否则刷新状态文本
    private void checkFutureDate(String clickTime) {
        // Compares the given date's midnight with now, so only dates after today count as future.
        // For a future date it shows a fixed message, disables the status text and hides the
        // toggle; updateStatusText undoes all three for other dates.
        long nowTime = System.currentTimeMillis();
        try {
            Date clickTimeDate = dateFormat.parse(clickTime);
            Calendar c = Calendar.getInstance();
            c.setTime(clickTimeDate);
            if (c.getTime().getTime() > nowTime) {
                statusTextView.setText("不能记录未来的日子");
                statusTextView.setClickable(false);
                periodToggle.setVisibility(View.GONE);
            } else {
                updateStatusText(clickTime);
            }
        } catch (ParseException e) {
            // An unparseable string, such as an empty selectedDate, leaves the controls as they
            // were.
            e.printStackTrace();
        }
    }

    /**
     * 刷新事件记录
     */
    private void refreshEventDays(List<CalendarView> calendarViews) {
        // Both the date-change receiver and the posted runnables in applyDayType rely on this
        // method to repaint after records change.
        eventDays = dataProvider.getAllRecords();
        //刷新事件记录的时候，判断最近一条记录是否已经结束，拿到天数出来判定
        if (eventDays != null && eventDays.size() > 0) {
            EmmeniaRecord calendarRecord = eventDays.get(0);
            if (calendarRecord != null && TextUtils.isEmpty(calendarRecord.getRecordEndDate())
                    && CycleCalculator.daysBetween(new Date(Long.parseLong(calendarRecord.getRecordDate())), new Date()) >= duringDays - 1) {
                CycleCalculator.updateRecordByTime(true, getActivity(), Long.parseLong(calendarRecord.getRecordDate()) + (duringDays - 1) * 24 * 60 * 60 * 1000 + "");
                eventDays = dataProvider.getAllRecords();
            }
        }
        for (int i = 0; i < calendarViews.size(); i++) {
            calendarViews.get(i).setEventDays(eventDays);
        }
        // The status line is computed only once a selected date exists.
        if (!TextUtils.isEmpty(selectedDate)) {
            updateStatusText(selectedDate);
        }
    }

    private void updateStatusText(String clickTime) {
        // Resets the toggle to visible and unchecked, and the text to clickable, before mapping
        // the code. A code outside 11 to 17 therefore keeps the previous text with an unchecked
        // toggle. The toggle is shown checked only for codes 11 and 12.
        periodToggle.setVisibility(View.VISIBLE);
        periodToggle.setChecked(false);
        statusTextView.setClickable(true);
        LogUtil.info("hhh---,clickTime..." + clickTime);
        dayType = CycleCalculator.getDayStatus(clickTime, getActivity());
        switch (dayType) {
            //开始日
            case 11:
                statusTextView.setText("大姨妈来了");
                periodToggle.setChecked(true);
                break;
            //结束日
            case 12:
                statusTextView.setText("大姨妈走了");
                periodToggle.setChecked(true);
                break;
            //开始结束之间
            case 13:
                statusTextView.setText("大姨妈走了");
                periodToggle.setChecked(false);
                break;
            //可以开始新的记录
            case 14:
                statusTextView.setText("大姨妈来了");
                periodToggle.setChecked(false);
                break;
            //可以向后延长日期
            case 15:
                statusTextView.setText("大姨妈走了");
                periodToggle.setChecked(false);
                break;
            //可以向前延长日期
            case 16:
                statusTextView.setText("大姨妈来了");
                periodToggle.setChecked(false);
                break;
            //大姨妈太频繁了
            case 17:
                statusTextView.setText("大姨妈走了");
                periodToggle.setChecked(false);
                break;
        }
    }

    /**
     * The receiver and the EventBus registration are removed here in onDestroy. They are
     * registered once in onInitViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(dateChangeReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 回到"今天"所在位置
            case R.id.iv_back_to_today:
                scrollToToday();
                break;
            // 设置按钮
            case R.id.iv_setting_calendar:
                openCalendarSettings();
                break;
            case R.id.tb_emmenia:
                //防止重复点击
                LogUtil.info("hhh---,time");
                // The toggle is disabled for 500 ms before the record logic runs.
                UiUtils.disableViewTemporarily(getActivity(), v, false, 500);
                onPeriodToggled();
                break;
        }
    }

    //回到今天
    private void scrollToToday() {
        // Jumps without animation to todayPage and selects the stored todayPosition on the view at
        // todayPage modulo 3, in row todayPosition / 7; cell 17, for example, is in row 2.
        // todayPage equals initialPage until the date-change receiver recomputes it.
        LogUtil.info("hhh---,aaa1..." + todayPage);
        viewPager.setCurrentItem(todayPage, false);
        LogUtil.info("hhh---,aaa2");
        int todayPosition = prefs.getInt("todayPosition", 0);
        int clickRowNum = todayPosition / 7;
        calendarViews.get(todayPage % calendarViews.size()).setSelectedPosition(todayPosition);
        containerLayout.setRowNum(clickRowNum);
        containerLayout.setSettled(true);
        backToTodayButton.setVisibility(View.GONE);
        // calendar holds the instant captured when the pages were built, not the current time.
        checkFutureDate(DateFormatUtil.formatDate(calendar.getTime()));
        // A worker thread waits until the target view reports its today string and stores it in
        // selectedDate. It then resizes the container on the UI thread, and through handler
        // updates the title and sets selectedDay from the last two characters.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(100);
                selectedDate = calendarViews.get(todayPage % calendarViews.size()).getToday();
                while (TextUtils.isEmpty(selectedDate)) {
                    SystemClock.sleep(100);
                    selectedDate = calendarViews.get(todayPage % calendarViews.size()).getToday();
                }
                LogUtil.info("hhh---,回今天行缩进");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alignPageToDate(calendarViews.get(todayPage % calendarViews.size()));
                    }
                });
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.info("hhh---,today..." + selectedDate);
                        // 更新title日期
                        String[] split = selectedDate.split("-");
                        dateTitle.setText(split[0] + " 年 " + split[1] + " 月");
                        selectedDay = Integer.parseInt(selectedDate.substring(selectedDate.length() - 2));
                    }
                });
            }
        }).start();
    }
}
