package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

/**
 * Stand-in for the fork's SlideDateTimeListener (see SlideDateTimePicker): onDateTimeSet gets the
 * picked date, onDateTimeCancel the cancel.
 */
public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
