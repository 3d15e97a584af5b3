package com.braretix.headline.view.calendar.view;

import android.content.Context;
import android.widget.GridView;

import com.braretix.headline.view.calendar.adapter.CalendarAdapter;
import com.braretix.headline.view.calendar.data.EmmeniaRecord;
import com.braretix.headline.view.calendar.date.DateFormatUtil;
import com.braretix.headline.view.calendar.date.DayInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One month of the period calendar: a 7-column grid of the 42 cells its CalendarAdapter builds,
 * for the month monthOffset months after (year, month).
 */
public class CalendarView extends GridView {

    public interface OnCalendarDayClickListener {
        void onDayClick(int row, DayInfo day);
    }

    public CalendarAdapter adapter;
    private OnCalendarDayClickListener listener;
    private ArrayList<EmmeniaRecord> eventDays;

    public CalendarView(Context context, int monthOffset, int year, int month) {
        super(context);
        setNumColumns(7);
        // Only cells with state 0, the ones getFirstDatePosition treats as this month, reach the
        // listener. The row is position / 7, 0 to 5 over 42 cells; cell 15 is row 2.
        setOnItemClickListener((parent, view, position, id) -> {
            DayInfo day = adapter.cells[position];
            if (listener != null && day.getState() == 0) {
                listener.onDayClick(position / 7, day);
            }
        });
        refresh(context, monthOffset, year, month);
    }

    /** Shows another month, marked with the records last given. */
    public void refresh(Context context, int monthOffset, int year, int month) {
        // A fresh adapter each time, so a selection made through setSelectedPosition does not
        // carry over.
        adapter = new CalendarAdapter(context, monthOffset, year, month);
        // Reapplies the last records so that a month shown later keeps its marks.
        if (eventDays != null) {
            adapter.markEvents(eventDays);
        }
        setAdapter(adapter);
    }

    public CalendarAdapter getCalendarAdapter() {
        return adapter;
    }

    public void setOnCalendarClickListener(OnCalendarDayClickListener listener) {
        this.listener = listener;
    }

    /** The cell of today, or of the 1st when today is not in this month. */
    public int getColorDataPosition() {
        for (int i = 0; i < adapter.cells.length; i++) {
            if (adapter.cells[i].isSelected()) {
                return i;
            }
        }
        return getFirstDatePosition();
    }

    /** The cell of the 1st of the month. */
    public int getFirstDatePosition() {
        for (int i = 0; i < adapter.cells.length; i++) {
            if (adapter.cells[i].getState() == 0) {
                return i;
            }
        }
        // 0 when no cell has state 0.
        return 0;
    }

    /** The day of month of the selected cell. */
    public int getSelectionPosition() {
        Calendar c = Calendar.getInstance();
        c.setTime(adapter.cells[selectedCell()].getDate());
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /** yyyy-MM of this month. */
    public String getCurrentMonth() {
        return DateFormatUtil.formatYearMonth(adapter.cells[getFirstDatePosition()].getDate());
    }

    /** yyyy-MM-dd of the selected cell. */
    public String getToday() {
        return DateFormatUtil.formatDate(adapter.cells[selectedCell()].getDate());
    }

    public void setSelectedPosition(int position) {
        adapter.setSelectedPosition(position);
    }

    public void setEventDays(ArrayList<EmmeniaRecord> records) {
        // Kept so that refresh can mark the next month.
        eventDays = records;
        adapter.markEvents(records);
    }

    private int selectedCell() {
        int position = adapter.getSelectedPosition();
        // An out-of-range selection, such as -1, falls back to the 1st of the month.
        return position >= 0 && position < adapter.cells.length ? position : getFirstDatePosition();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // all six rows, inside the scrolling page
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
