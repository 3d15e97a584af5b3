package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the app's fork of SlideDateTimePicker (`d`, its Builder `a`), which no registry
 * serves: only the members the app calls. show() opens a date picker dialog with the initial,
 * earliest and latest dates and the title, and hands the picked date (or the cancel) to the
 * listener.
 */
public class d_2 {
    private final FragmentManager fragmentManager;
    private final e_2 listener;
    private final Date initialDate, minDate, maxDate;
    private final String title;

    private d_2(a_2 builder) {
        fragmentManager = builder.fragmentManager;
        listener = builder.listener;
        initialDate = builder.initialDate;
        minDate = builder.minDate;
        maxDate = builder.maxDate;
        title = builder.title;
    }

    /** show() */
    public void a() {
        PickerFragment fragment = new PickerFragment();
        fragment.picker = this;
        fragment.show(fragmentManager, "SlideDateTimePicker");
    }

    /** Builder */
    public static class a_2 {
        private final FragmentManager fragmentManager;
        private e_2 listener;
        private Date initialDate, minDate, maxDate;
        private String title;

        public a_2(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        /** setListener */
        public a_2 a(e_2 listener) {
            this.listener = listener;
            return this;
        }

        /** setInitialDate */
        public a_2 a(Date date) {
            initialDate = date;
            return this;
        }

        /** setMinDate */
        public a_2 b(Date date) {
            minDate = date;
            return this;
        }

        /** setMaxDate */
        public a_2 c(Date date) {
            maxDate = date;
            return this;
        }

        /** setTitle */
        public a_2 a(String title) {
            this.title = title;
            return this;
        }

        /** build() */
        public d_2 a() {
            return new d_2(this);
        }
    }

    public static class PickerFragment extends DialogFragment {
        d_2 picker;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            if (picker.initialDate != null) {
                c.setTime(picker.initialDate);
            }
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), (view, year, month, day) -> {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, day);
                picker.listener.a(picked.getTime());
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            if (picker.minDate != null) {
                dialog.getDatePicker().setMinDate(picker.minDate.getTime());
            }
            if (picker.maxDate != null) {
                dialog.getDatePicker().setMaxDate(picker.maxDate.getTime());
            }
            dialog.setTitle(picker.title);
            return dialog;
        }

        @Override
        public void onCancel(android.content.DialogInterface dialog) {
            super.onCancel(dialog);
            picker.listener.a();
        }
    }
}
