/*
 * An alert dialog that pairs a date picker with a time picker to choose one moment. The
 * constructor splits the start date into year, month, day, hour and minute fields and loads them
 * into both pickers. Each picker change updates those fields and, through updateTitle, the shared
 * calendar and the dialog title. On OK the calendar's time is written into the callback, which
 * must be a SpeedDialEntry, and shown on its dial view as yyyy/MM/dd. Saving and restoring
 * instance state carries the picker values across.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import app.zarchive.timeline.SpeedDialEntry;

import iks.apps.zarchive.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTimeDialog extends AlertDialog implements DialogInterface.OnClickListener,
        DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    public interface DateTimeListener {
    }

    public final DatePicker datePicker;
    public final TimePicker timePicker;
    /**
     * Filled only by updateTitle, and onClick reads the chosen moment from it. It starts from
     * Calendar.getInstance, so its seconds and milliseconds stay those of the moment the dialog
     * was built.
     */
    public final Calendar calendar;
    public final DateFormat dateFormat;
    public final DateTimeListener callback;
    /**
     * month is zero-based as in Calendar, so 0 is January; hour runs 0 to 23.
     */
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast needs the callback to be a SpeedDialEntry; with a null callback, OK only closes
        // the dialog.
        if (callback != null) {
            datePicker.clearFocus();
            SpeedDialEntry entry = (SpeedDialEntry) this.callback;
            Date time = calendar.getTime();
            entry.date = time;
            entry.speedDialView.setDayRangeText(android.text.format.DateFormat.format("yyyy/MM/dd", time).toString());
        }
    }

    public DateTimeDialog(Context context, DateTimeListener callback, Date date, Date minDate, Date maxDate, boolean is24HourView) {
        super(context);
        this.callback = callback;

        // This local calendar, built from date, only supplies the starting fields, and date must
        // not be null; the dialog's own calendar is filled by updateTitle.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);

        this.dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        this.calendar = Calendar.getInstance();
        // Must come after calendar and dateFormat are assigned, since updateTitle uses both.
        updateTitle(this.year, this.month, this.day, this.hour, this.minute);

        // Buttons
        String okBtn = context.getString(android.R.string.ok);
        String cancelBtn = context.getString(android.R.string.cancel);
        this.setButton(BUTTON_POSITIVE, okBtn, this);
        // Cancel has no listener, so it only dismisses the dialog and leaves the callback's date
        // as it was.
        this.setButton(BUTTON_NEGATIVE, cancelBtn, (OnClickListener) null);

        // View
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.picker_date_time, null);
        setView(view);

        // Date Picker
        datePicker = view.findViewById(R.id.date_picker);
        // Registering this as the listener sends every date change to onDateChanged.
        datePicker.init(this.year, this.month, this.day, this);
        // A null bound leaves that side of the range open.
        if (minDate != null) datePicker.setMinDate(minDate.getTime());
        if (maxDate != null) datePicker.setMaxDate(maxDate.getTime());

        // Time Picker
        timePicker = view.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(is24HourView);
        // setCurrentHour takes 0 to 23 in both 12-hour and 24-hour modes.
        timePicker.setCurrentHour(this.hour);
        timePicker.setCurrentMinute(this.minute);
        timePicker.setOnTimeChangedListener(this);
    }

    /**
     * Copies the given values into the shared calendar and shows it as the title. It does not
     * touch the cached fields, so each caller updates those itself.
     */
    public final void updateTitle(int year, int month, int day, int hour, int minute) {
        this.calendar.set(Calendar.YEAR, year);
        this.calendar.set(Calendar.MONTH, month);
        this.calendar.set(Calendar.DAY_OF_MONTH, day);
        this.calendar.set(Calendar.HOUR_OF_DAY, hour);
        this.calendar.set(Calendar.MINUTE, minute);

        this.setTitle(dateFormat.format(calendar.getTime()));
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        updateTitle(year, monthOfYear, dayOfMonth, this.hour, this.minute);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These keys match the ones written by onSaveInstanceState.
        int year    = savedInstanceState.getInt("year");
        int month   = savedInstanceState.getInt("month");
        int day     = savedInstanceState.getInt("day");
        int hour    = savedInstanceState.getInt("hourOfDay");
        int minute  = savedInstanceState.getInt("minute");
        // The cached fields follow the restored values, so a later date or time change keeps them.
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;

        // init registers this as the date listener again, along with the restored date.
        datePicker.init(year, month, day, this);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        updateTitle(year, month, day, hour, minute);

    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        // The values come from the pickers themselves, not from the cached fields.
        bundle.putInt("year", datePicker.getYear());
        bundle.putInt("month", datePicker.getMonth());
        bundle.putInt("day", datePicker.getDayOfMonth());
        bundle.putInt("hourOfDay", timePicker.getCurrentHour());
        bundle.putInt("minute", timePicker.getCurrentMinute());
        return bundle;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        this.hour = hourOfDay;
        this.minute = minute;
        // The date part comes from the cached fields, so the date picked earlier is kept.
        updateTitle(this.year, this.month, this.day, hourOfDay, minute);
    }
}
