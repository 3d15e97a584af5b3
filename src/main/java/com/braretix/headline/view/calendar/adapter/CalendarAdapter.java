/*
 * Feeds a grid of day cells, built by MonthGridBuilder from a year, month and month offset, to a
 * calendar grid view. markEvents labels each cell with a period code from the given records plus
 * the cycle and duration stored in the "info" preferences, and getView draws each cell from its
 * state, its period code and the selected position. getView also fills shared state as it runs:
 * the first cell with state 0 that it draws becomes todayCell and todayPosition, and drawing the
 * selected cell sets weekIndex and selectedDateText, so those getters only hold values after the
 * grid has been drawn.
 */
package com.braretix.headline.view.calendar.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braretix.headline.R;
import com.braretix.headline.view.calendar.data.EmmeniaRecord;
import com.braretix.headline.view.calendar.date.CycleCalculator;
import com.braretix.headline.view.calendar.date.DateFormatUtil;
import com.braretix.headline.view.calendar.date.DayInfo;
import com.braretix.headline.view.calendar.date.MonthGridBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
    /**
     * Position of todayCell, set in getView at the same moment as that cell.
     */
    public int todayPosition;
    /**
     * Overwritten by the builder's grid in the constructor and in refreshCells.
     */
    public DayInfo[] cells = new DayInfo[42];
    /**
     * Makes sure selectedPosition is moved from 0 to the first in-month cell only once.
     */
    boolean selectionInitialized = false;
    int monthOffset, year, month;
    private Context context;
    /**
     * Not looked up by date: getView stores here the first cell with state 0 that it draws, and
     * never clears it.
     */
    private DayInfo todayCell;
    /**
     * Set in getView to the selected position minus todayPosition plus one.
     */
    private int weekIndex;
    private MonthGridBuilder helper = new MonthGridBuilder();
    private String selectedDateText;
    private Resources resources = null;
    private int selectedPosition = -1;//选中某一天的位置

    public CalendarAdapter(Context context, int monthOffset, int year, int month) {
        this.context = context;
        this.monthOffset = monthOffset;
        this.year = year;
        this.month = month;

        resources = context.getResources();
        cells = helper.buildMonthGrid(year, month, monthOffset);
        selectedPosition = helper.selectedIndex;
    }

    public String getSelectedDateText() {
        return selectedDateText;
    }

    /**
     * Redraws the grid, so getView marks the new cell and recomputes weekIndex and
     * selectedDateText.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    //标注事件
    public void markEvents(ArrayList<EmmeniaRecord> recordList) {
        // With no records, every cell gets code 10, which the switch in getView treats as having
        // no period.
        if (recordList == null || recordList.size() == 0) {
            for (DayInfo dayInfo :cells) {
                dayInfo.setPeriod(10);
            }
            notifyDataSetChanged();//刷新
            return;
        }

        //将日历记录的日期加入到list

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        List<String> eventDateList = new ArrayList<>();
        List<String> startDateList = new ArrayList<>();
        List<String> endDateList = new ArrayList<>();

        // Record dates are epoch milliseconds in string form, and Long.parseLong throws on
        // anything else. An empty end date stretches the range to today but adds nothing to
        // endDateList.
        for (EmmeniaRecord data : recordList) {
            String dateStartStr = data.getRecordDate();

            String dateEndStr = data.getRecordEndDate();
            String startDateStr = sdf.format(new Date(Long.parseLong(dateStartStr)));
            String endDateStr;
            if (!dateEndStr.isEmpty()) {
                endDateStr = sdf.format(new Date(Long.parseLong(dateEndStr)));
                endDateList.add(endDateStr);
            } else {
                endDateStr = sdf.format(new Date(System.currentTimeMillis()));
            }

            startDateList.add(startDateStr);
            // 计算开始时间和结束时间之间的时间
            List<String> monthRange = CycleCalculator.listDatesBetween(startDateStr, endDateStr);
            eventDateList.addAll(monthRange);
        }

        Calendar c = Calendar.getInstance();
        // The cycle prediction is anchored on the first record's start date, so the order of the
        // list decides which period the predictions count from.
        c.setTimeInMillis(Long.parseLong(recordList.get(0).getRecordDate()));
        Date lastEmmeniaDate = c.getTime();

        SharedPreferences sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
        // Period length and cycle length fall back to 5 and 28 when they have not been saved.
        int during = sp.getInt("during",5);
        int cycle = sp.getInt("cycle",28);

        //计算事件在cell中的位置
        if (lastEmmeniaDate != null) {
            for (DayInfo dayInfo : cells) {
                String date = DateFormatUtil.formatWithPattern(dayInfo.getDate(), "yyyy-MM-dd");
                int flag = CycleCalculator.getCycleStatus(context,lastEmmeniaDate,dayInfo.getDate(),cycle,during);

                // Only cells with state 0 are relabelled; other cells keep whatever code they
                // already had.
                if (dayInfo.getState() == 0) {
                    // Later checks override earlier ones. Every cell starts at 12; flag 3, 2 or 4
                    // then gives 13, 14 or 15; after that, membership in the event range, the
                    // start list and the end list gives 11, 16 and 17. For example, a day that is
                    // both a start and an end date ends as 17, and a day inside a recorded range
                    // beats any predicted flag.
                    dayInfo.setPeriod(12);

                    if (flag==3) {
                        dayInfo.setPeriod(13);
                    }

                    if (flag==2){
                        dayInfo.setPeriod(14);
                    }

                    if (flag==4){
                        dayInfo.setPeriod(15);
                    }

                    if (eventDateList.contains(date)) {
                        dayInfo.setPeriod(11);
                    }

                    if (startDateList.contains(date)) {
                        dayInfo.setPeriod(16);
                    }

                    if (endDateList.contains(date)) {
                        dayInfo.setPeriod(17);
                    }
                }
            }
        } else {
            for (DayInfo dayInfo : cells) {
                dayInfo.setPeriod(10);
            }
        }
        notifyDataSetChanged();//刷新
    }


    public DayInfo getTodayCell() {
        return todayCell;
    }

    public int getTodayPosition() {
        return todayPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getWeekIndex() {
        return weekIndex;
    }

    // 刷新cells
    public void refreshCells() {
        cells = helper.buildMonthGrid(year, month, monthOffset);
    }

    /**
     * Returns the first cell whose isSelected is true, or null if there is none; unlike the
     * todayCell field, it does not depend on getView having run.
     */
    public DayInfo findTodayCell() {
        DayInfo todayCell = null;
        for (int i = 0; i < cells.length; i++) {
            if (cells[i].isSelected()) {
                todayCell = cells[i];
                break;
            }
        }
        return todayCell;
    }

    @Override
    public int getCount() {
        return cells.length;
    }

    @Override
    public Object getItem(int position) {
        return cells[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled through the ViewHolder kept in the view's tag, so whatever was set for
        // one cell carries over to the next cell that reuses the view unless it is overwritten
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DayInfo cell = cells[position];
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(cell.getDate());

        //显示日期
        holder.dateText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

        if (cell.isSelected()) {
            holder.dateText.setText("今");
        }
        if (cell.getState() == 0) {
            if (todayCell == null) {
                todayCell = cell;
                todayPosition = position;
            }
            // A starting selectedPosition of 0 is moved once to the first in-month cell drawn; for
            // example, it becomes 3 when cells 0 to 2 have a state other than 0.
            if (selectedPosition == 0 && !selectionInitialized) {
                selectedPosition = position;
                selectionInitialized = true;
            }
            // Visibility is restored here because a recycled view may have been hidden by the else
            // branch.
            holder.dateText.setTextColor(Color.BLACK);
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dataLayout.setVisibility(View.VISIBLE);
        } else {
            holder.dataLayout.setVisibility(View.INVISIBLE);
            holder.dataLayout.setClickable(false);
            holder.dataLayout.setBackgroundResource(R.color.white);
        }

        // No cell counts as selected until todayCell exists. Drawing the selected cell also
        // records weekIndex; for example, todayPosition 3 and selectedPosition 10 give 10 - 3 + 1
        // = 8.
        if (todayCell != null && selectedPosition == position) {
            holder.dateText.setBackgroundResource(R.drawable.calendar_selected_item_bg);
            weekIndex = position - todayPosition + 1;
            selectedDateText = DateFormatUtil.formatDate(cell.getDate());
        } else {
            holder.dateText.setBackgroundResource(R.drawable.calendar_other_item_bg);

        }


        // The period code from markEvents picks the cell's look. Codes 11, 16 and 17 share one
        // background, 13 and 14 share another, and 15 has its own; each switches to its select
        // background with black text when the cell is selected. Only 14 shows ovulationText, and
        // 10, 12 and unknown codes keep the background set above.
        switch (cell.getPeriod()) {
            case 12://普通周期
                holder.ovulationText.setVisibility(View.INVISIBLE);
                break;
            case 16://经期
                holder.dateText.setTextColor(Color.WHITE);
                holder.dateText.setBackgroundResource(R.drawable.calendar_event_emmenia_item_bg);
                //选中
                if (todayCell != null && selectedPosition == position) {
                    holder.dateText.setBackgroundResource(R.drawable.calendar_event_emmenia_select_item_bg);
                    holder.dateText.setTextColor(Color.BLACK);
                }
                holder.ovulationText.setVisibility(View.INVISIBLE);
                break;
            case 11://经期
                holder.dateText.setTextColor(Color.WHITE);
                holder.dateText.setBackgroundResource(R.drawable.calendar_event_emmenia_item_bg);
                //选中
                if (todayCell != null && selectedPosition == position) {
                    holder.dateText.setBackgroundResource(R.drawable.calendar_event_emmenia_select_item_bg);
                    holder.dateText.setTextColor(Color.BLACK);
                }
                holder.ovulationText.setVisibility(View.INVISIBLE);
                break;
            case 17://经期结束
                holder.dateText.setTextColor(Color.WHITE);
                holder.dateText.setBackgroundResource(R.drawable.calendar_event_emmenia_item_bg);
                //选中
                if (todayCell != null && selectedPosition == position) {
                    holder.dateText.setBackgroundResource(R.drawable.calendar_event_emmenia_select_item_bg);
                    holder.dateText.setTextColor(Color.BLACK);
                }
                holder.ovulationText.setVisibility(View.INVISIBLE);
                break;
            case 15://预计期
                holder.dateText.setTextColor(Color.WHITE);
                holder.dateText.setBackgroundResource(R.drawable.calendar_event_forecast_item_bg);
                //选中
                if (todayCell != null && selectedPosition == position) {
                    holder.dateText.setBackgroundResource(R.drawable.calendar_event_forecast_select_item_bg);
                    holder.dateText.setTextColor(Color.BLACK);
                }
                holder.ovulationText.setVisibility(View.INVISIBLE);
                break;
            case 14://排卵期
                holder.dateText.setTextColor(Color.WHITE);
                holder.ovulationText.setVisibility(View.VISIBLE);
                holder.dateText.setBackgroundResource(R.drawable.calendar_event_pregnant_item_bg);
                //选中
                if (todayCell != null && selectedPosition == position) {
                    holder.dateText.setBackgroundResource(R.drawable.calendar_event_pregnant_select_item_bg);
                    holder.dateText.setTextColor(Color.BLACK);
                }
                break;
            case 13://易孕期
                holder.dateText.setTextColor(Color.WHITE);
                holder.dateText.setBackgroundResource(R.drawable.calendar_event_pregnant_item_bg);
                //选中
                if (todayCell != null && selectedPosition == position) {
                    holder.dateText.setBackgroundResource(R.drawable.calendar_event_pregnant_select_item_bg);
                    holder.dateText.setTextColor(Color.BLACK);
                }
                holder.ovulationText.setVisibility(View.INVISIBLE);
                break;
            case 10://无时期
                holder.ovulationText.setVisibility(View.INVISIBLE);
                break;
            // A code outside 10 to 17 leaves ovulationText as the recycled view had it.
            default:
                break;
        }
        return convertView;
    }

    /**
     * Caches the day text, the ovulation label and the cell layout, which are looked up once per
     * inflated row.
     */
    class ViewHolder {
        TextView dateText, ovulationText;
        RelativeLayout dataLayout;

        public ViewHolder(View convertView) {
            dateText = (TextView) convertView.findViewById(R.id.tx_date);
            ovulationText = (TextView) convertView.findViewById(R.id.tv_ovulation);
            dataLayout = (RelativeLayout) convertView.findViewById(R.id.ll_data);
        }
    }
}
