/*
 * Stand-in for the Android-PickerView library 3.x (com.bigkoo.pickerview.TimePickerView), which no
 * registry here serves. Own code, written from the one caller (TimePopupwindow): a plain dialog at the
 * bottom of the screen showing the caller's own layout (setLayoutRes). The WheelViews in that layout
 * are taken in layout order: six wheels are year, month, day, hour, minute, second (the ones switched
 * off by setType are hidden); fewer wheels are given to the switched-on fields in that order (the
 * caller's layout holds two, hour and min, for setType {false,false,false,true,true,false}).
 * returnData() hands the picked time to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date/time picker dialog built on a custom layout.
 */
public class TimePickerView {

    /** Told the picked time when {@link #returnData()} is called. */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int YEAR = 0;
    private static final int MONTH = 1;
    private static final int DAY = 2;
    private static final int HOUR = 3;
    private static final int MINUTE = 4;
    private static final int SECOND = 5;
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    /**
     * Collects the picker's options; {@link #build()} makes the dialog.
     */
    public static class Builder {
        private final Context mContext;
        private final OnTimeSelectListener mListener;
        private int mContentSize = 18;
        private int mTextColorCenter = 0xFF2A2A2A;
        private int mTextColorOut = 0xFFA8A8A8;
        private int mLayoutRes;
        private CustomListener mCustomListener;
        private boolean mCyclic;
        private boolean[] mType = {true, true, true, true, true, true};
        private boolean mCenterLabel = true;
        private WheelView.DividerType mDividerType = WheelView.DividerType.FILL;

        public Builder(Context context, OnTimeSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        /** Wheel text size in sp. */
        public Builder setContentSize(int sp) {
            mContentSize = sp;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            mTextColorCenter = color;
            return this;
        }

        public Builder setTextColorOut(int color) {
            mTextColorOut = color;
            return this;
        }

        /** The dialog's layout (holding the WheelViews) and a hook to bind its other views. */
        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            mLayoutRes = layoutRes;
            mCustomListener = customListener;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            mCyclic = cyclic;
            return this;
        }

        /** Which of year, month, day, hour, minute, second are picked. */
        public Builder setType(boolean[] type) {
            if (type != null && type.length == 6) {
                mType = type.clone();
            }
            return this;
        }

        /** true: each wheel's unit (时, 分...) is drawn once beside its centre item; false: after every item. */
        public Builder isCenterLabel(boolean centerLabel) {
            mCenterLabel = centerLabel;
            return this;
        }

        public Builder setDividerType(WheelView.DividerType dividerType) {
            mDividerType = dividerType;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final OnTimeSelectListener mListener;
    private final boolean[] mType;
    private final Dialog mDialog;
    private final View mContentView;
    private final WheelView[] mWheels = new WheelView[6];

    private TimePickerView(Builder builder) {
        mListener = builder.mListener;
        mType = builder.mType;
        Context context = builder.mContext;
        if (builder.mLayoutRes != 0) {
            mContentView = LayoutInflater.from(context).inflate(builder.mLayoutRes, null, false);
        } else {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            row.setBackgroundColor(0xFFFFFFFF);
            for (int i = 0; i < 6; i++) {
                row.addView(new WheelView(context), new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            mContentView = row;
        }
        assignWheels(builder);
        if (builder.mCustomListener != null) {
            builder.mCustomListener.customLayout(mContentView);
        }

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mContentView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void assignWheels(Builder builder) {
        List<WheelView> found = new ArrayList<>();
        collectWheels(mContentView, found);
        if (found.size() >= 6) {
            for (int field = 0; field < 6; field++) {
                mWheels[field] = found.get(field);
                if (!mType[field]) {
                    mWheels[field].setVisibility(View.GONE);
                }
            }
        } else {
            int next = 0;
            for (int field = 0; field < 6 && next < found.size(); field++) {
                if (mType[field]) {
                    mWheels[field] = found.get(next++);
                }
            }
        }

        Calendar now = Calendar.getInstance();
        int[][] ranges = {{1900, 2100}, {1, 12}, {1, now.getActualMaximum(Calendar.DAY_OF_MONTH)},
                {0, 23}, {0, 59}, {0, 59}};
        int[] values = {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)};
        for (int field = 0; field < 6; field++) {
            WheelView wheel = mWheels[field];
            if (wheel == null) {
                continue;
            }
            wheel.setTextSize(builder.mContentSize);
            wheel.setTextColorCenter(builder.mTextColorCenter);
            wheel.setTextColorOut(builder.mTextColorOut);
            wheel.setDividerType(builder.mDividerType);
            wheel.setLabel(LABELS[field], builder.mCenterLabel);
            wheel.setRange(ranges[field][0], ranges[field][1]);
            wheel.setCyclic(builder.mCyclic);
            wheel.setValue(values[field]);
        }
        // The day wheel follows the month's length.
        WheelView.OnItemSelectedListener dayRange = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, int index) {
                updateDayRange();
            }
        };
        if (mWheels[YEAR] != null) {
            mWheels[YEAR].setOnItemSelectedListener(dayRange);
        }
        if (mWheels[MONTH] != null) {
            mWheels[MONTH].setOnItemSelectedListener(dayRange);
        }
    }

    private void updateDayRange() {
        if (mWheels[DAY] == null) {
            return;
        }
        Calendar calendar = getSelectedCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        mWheels[DAY].setRange(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static void collectWheels(View view, List<WheelView> out) {
        if (view instanceof WheelView) {
            out.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectWheels(group.getChildAt(i), out);
            }
        }
    }

    /** Now, with the shown fields replaced by the wheels' values. */
    private Calendar getSelectedCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        if (mWheels[YEAR] != null) {
            calendar.set(Calendar.YEAR, mWheels[YEAR].getValue());
        }
        if (mWheels[MONTH] != null) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, mWheels[MONTH].getValue() - 1);
        }
        if (mWheels[DAY] != null) {
            int day = Math.min(mWheels[DAY].getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, day);
        }
        if (mWheels[HOUR] != null) {
            calendar.set(Calendar.HOUR_OF_DAY, mWheels[HOUR].getValue());
        }
        if (mWheels[MINUTE] != null) {
            calendar.set(Calendar.MINUTE, mWheels[MINUTE].getValue());
        }
        if (mWheels[SECOND] != null) {
            calendar.set(Calendar.SECOND, mWheels[SECOND].getValue());
        }
        return calendar;
    }

    /** Hands the wheels' time to the OnTimeSelectListener (the dialog stays as it is). */
    public void returnData() {
        if (mListener != null) {
            mListener.onTimeSelect(getSelectedCalendar().getTime(), null);
        }
    }

    /** A view of the picker's layout. */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
