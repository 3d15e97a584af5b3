/*
 * Holds one calendar-grid cell: its date, a state code, a selected flag and a period value,
 * exposed through plain accessors with no further logic.
 */
package com.braretix.headline.view.calendar.date;

import java.util.Date;

/**
 * 天的数据
 */
public class DayInfo {
    /**
     * 天的状态 0 当月 1 非当月 -1 以前的
     */
    private int state = 0;
    /**
     * 当前天的日期
     */
    private Date date;
    /**
     * 当前天是否被选中
     */
    private boolean selected;

    /**
     * Stays 10 until setPeriod is called; nothing in this class reads it.
     */
    private int period = 10;

    public Date getDate() {
        return date;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getState() {
        return state;
    }

    public int getPeriod() {
        return period;
    }
}
