package com.ellelor.csms.business.widget.calendarPlugin;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.csms.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month calendar: "‹ yyyy年MM月 ›" to change month, the week days, then the days of the month in
 * up to six rows of {@link OneDayView}. It opens on the current month. Each time a month is shown
 * the listener gets {@link OnMonthChangeListener#onChange(int, int)} (year, 1-based month); a tap on
 * a day gives {@link OnMonthChangeListener#onDayClick(OneDayView)}; when the current month is first
 * shown, {@link OnMonthChangeListener#initSelectedDay(OneDayView)} gets today's cell, so the caller
 * can mark a preset day.
 */
public class MonthlyFragment extends Fragment {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private OnMonthChangeListener mListener;
    private int mYear;
    /** 0-based, as Calendar.MONTH. */
    private int mMonth;
    private TextView mTvMonth;
    private LinearLayout mWeeks;
    private boolean mInitDone;

    public MonthlyFragment() {
        Calendar now = Calendar.getInstance();
        mYear = now.get(Calendar.YEAR);
        mMonth = now.get(Calendar.MONTH);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mListener = listener;
        // Set after the view exists (a fragment from XML): report the shown month now. A fragment
        // taken off screen (its dialog closed) reports again when its view is made anew.
        if (mWeeks != null && isAdded()) {
            mInitDone = false;
            showMonth();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_monthly, container, false);
        mTvMonth = (TextView) root.findViewById(R.id.tv_monthly_title);
        mWeeks = (LinearLayout) root.findViewById(R.id.ll_monthly_weeks);
        LinearLayout weekTitle = (LinearLayout) root.findViewById(R.id.ll_monthly_week_title);
        for (String w : WEEK) {
            TextView tv = new TextView(getActivity());
            tv.setText(w);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#999999"));
            weekTitle.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.findViewById(R.id.tv_monthly_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        root.findViewById(R.id.tv_monthly_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });
        mInitDone = false;
        showMonth();
        return root;
    }

    private void moveMonth(int delta) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth, 1);
        c.add(Calendar.MONTH, delta);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        showMonth();
    }

    private void showMonth() {
        mTvMonth.setText(getString(R.string.monthly_title, mYear, mMonth + 1));
        mWeeks.removeAllViews();
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(mYear, mMonth, 1);
        int lead = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar now = Calendar.getInstance();
        boolean thisMonth = now.get(Calendar.YEAR) == mYear && now.get(Calendar.MONTH) == mMonth;
        int cellHeight = (int) (40 * getResources().getDisplayMetrics().density);

        List<OneDayView> monthDays = new ArrayList<>();
        OneDayView today = null;
        LinearLayout row = null;
        int cells = lead + days;
        int rows = (cells + 6) / 7;
        for (int cell = 0; cell < rows * 7; cell++) {
            if (cell % 7 == 0) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.HORIZONTAL);
                mWeeks.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
            }
            int day = cell - lead + 1;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            if (day < 1 || day > days) {
                row.addView(new View(getActivity()), lp);
                continue;
            }
            final OneDayView dayView = new OneDayView(getActivity());
            boolean isToday = thisMonth && now.get(Calendar.DATE) == day;
            dayView.bind(mYear, mMonth, day, isToday, monthDays);
            monthDays.add(dayView);
            if (isToday) {
                today = dayView;
            }
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDayClick(dayView);
                    }
                }
            });
            row.addView(dayView, lp);
        }
        if (mListener != null) {
            mListener.onChange(mYear, mMonth + 1);
            if (!mInitDone && today != null) {
                mInitDone = true;
                mListener.initSelectedDay(today);
            }
        }
    }

    /** What the hosting picker hears from the calendar. */
    public interface OnMonthChangeListener {
        /** A month is shown; month is 1-based. */
        void onChange(int year, int month);

        void onDayClick(OneDayView oneDayView);

        /** The current month was shown for the first time; today is its cell for today. */
        void initSelectedDay(OneDayView today);
    }
}
