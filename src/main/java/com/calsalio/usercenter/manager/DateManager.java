/*
 * Opens a DatePickerDialog preset to the given date and passes the chosen date to a callback.
 */
package com.calsalio.usercenter.manager;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Shows the system date picker; the month is zero-based, as in Calendar.
 */
public class DateManager {

    public interface DatePickerLister {
        void onDatePicker(int year, int month, int dayOfMonth);
    }

    private final Context context;

    private DateManager(Context context) {
        this.context = context;
    }

    /**
     * Returns a new instance on every call; nothing is shared between them.
     */
    public static DateManager getInstance(Context context) {
        return new DateManager(context);
    }

    public void showDatePickerDialog(int year, int month, int day, final DatePickerLister lister) {
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                // The picked values are passed through unchanged; this runs only when the user
                // confirms, and a null lister throws here.
                lister.onDatePicker(y, m, d);
            }
        }, year, month, day).show();
    }
}
