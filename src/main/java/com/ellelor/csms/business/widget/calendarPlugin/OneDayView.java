package com.ellelor.csms.business.widget.calendarPlugin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ellelor.csms.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One day cell of {@link MonthlyFragment}'s month grid. It knows its date ({@link #get(int)}
 * reads any Calendar field of it) and the other day cells of the same month, so
 * {@link #setSelectedBg(int, OneDayView, OneDayView)} can mark one day of the month.
 */
public class OneDayView extends TextView {
    private final Calendar mDate = Calendar.getInstance();
    private boolean mToday;
    /** All day cells of the month this cell belongs to (itself included). */
    private List<OneDayView> mMonthDays = new ArrayList<>();

    public OneDayView(Context context) {
        super(context);
        init();
    }

    public OneDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextSize(15);
        setClickable(true);
    }

    void bind(int year, int month, int day, boolean today, List<OneDayView> monthDays) {
        mDate.clear();
        mDate.set(year, month, day);
        mToday = today;
        mMonthDays = monthDays;
        setText(String.valueOf(day));
        showSelected(false);
    }

    /** A field of this cell's date, e.g. Calendar.YEAR, Calendar.MONTH (0-based), Calendar.DATE. */
    public int get(int calendarField) {
        return mDate.get(calendarField);
    }

    /**
     * Marks day {@code day} of current's month as the picked one: every other cell of that month
     * and of previous's month loses the mark.
     */
    public void setSelectedBg(int day, OneDayView previous, OneDayView current) {
        if (previous != null) {
            for (OneDayView v : previous.mMonthDays) {
                v.showSelected(false);
            }
        }
        if (current == null) {
            return;
        }
        for (OneDayView v : current.mMonthDays) {
            v.showSelected(v.get(Calendar.DATE) == day);
        }
    }

    private void showSelected(boolean selected) {
        setSelected(selected);
        if (selected) {
            setBackgroundResource(R.drawable.shape_calendar_day_selected);
            setTextColor(Color.WHITE);
        } else {
            setBackgroundResource(0);
            setTextColor(mToday ? getResources().getColor(R.color.calendar_today_text) : Color.parseColor("#333333"));
        }
    }
}
