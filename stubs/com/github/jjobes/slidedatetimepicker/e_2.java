package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

/**
 * Stand-in for the fork's SlideDateTimeListener (see d_2): a(Date) gets the picked date, a() the
 * cancel.
 */
public abstract class e_2 {

    /** onDateTimeSet */
    public abstract void a(Date date);

    /** onDateTimeCancel */
    public void a() {
    }
}
