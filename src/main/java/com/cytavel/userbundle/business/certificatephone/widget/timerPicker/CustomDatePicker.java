package com.cytavel.userbundle.business.certificatephone.widget.timerPicker;

import android.app.DatePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks a date between a start and an end ("yyyy-MM-dd HH:mm") with the system date dialog and
 * hands it to the result handler in the same form. Without the specific time shown, the hour and
 * minute handed back are 00:00. The loop flags are kept; the system dialog scrolls as it does.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final String title;
    private final ResultHandler handler;
    private final Date start;
    private final Date end;
    private boolean showSpecificTime = true;
    private boolean loop = true;
    private boolean dayLoop = true;
    private boolean monthLoop = true;

    public CustomDatePicker(Context context, String title, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.title = title;
        this.handler = handler;
        this.start = parse(startDate);
        this.end = parse(endDate);
    }

    public void showSpecificTime(boolean show) {
        showSpecificTime = show;
    }

    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    public void setDayIsLoop(boolean isLoop) {
        dayLoop = isLoop;
    }

    public void setMonIsLoop(boolean isLoop) {
        monthLoop = isLoop;
    }

    /** Opens on time ("yyyy-MM-dd", with or without a time after it); the end date if it is not a date. */
    public void show(String time) {
        Date selected = parse(time == null ? null : (time.length() == 10 ? time + " 00:00" : time));
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(selected != null ? selected : (end != null ? end : new Date()));
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, dayOfMonth, showSpecificTime ? calendar.get(Calendar.HOUR_OF_DAY) : 0,
                    showSpecificTime ? calendar.get(Calendar.MINUTE) : 0);
            handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(picked.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (start != null) {
            dialog.getDatePicker().setMinDate(start.getTime());
        }
        if (end != null) {
            dialog.getDatePicker().setMaxDate(end.getTime());
        }
        dialog.setTitle(title);
        dialog.show();
    }

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
