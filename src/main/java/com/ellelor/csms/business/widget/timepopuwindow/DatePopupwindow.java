/*
 * Lets the user pick a start date and an end date from two month calendars in a popup at the
 * bottom of a parent view, and returns both as strings. The constructor that takes a listener
 * builds everything. It inflates the layout into a separate PopupWindow, mPopupCalendar, hooks
 * listeners onto the two MonthlyFragments found in the host activity, and wires the clicks. The
 * rlStart and rlEnd tabs toggle which calendar container is visible, and picking a start day moves
 * to the end tab through endSelected. show displays mPopupCalendar rather than this object, and
 * confirming sends pickDateStart and pickDateEnd to the listener.
 */
package com.ellelor.csms.business.widget.timepopuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.widget.calendarPlugin.MonthlyFragment;
import com.ellelor.csms.business.widget.calendarPlugin.OneDayView;

import java.util.Calendar;

public class DatePopupwindow extends PopupWindow {
    private LinearLayout llPopup;
    private RelativeLayout mParent;
    private TextView tvDateStart, tvDateEnd;
    private Button mBtnDate;
    private RelativeLayout rlStart, rlEnd;
    private FrameLayout flStart, flEnd;
    private PopupWindow mPopupCalendar;
    private Context context;
    private DataBackListener listener;
    private int selectedDay;
    /**
     * pickDateStart and pickDateEnd both start as DateUtils' current date, so confirming without
     * clicking returns today for both.
     */
    private String pickDateStart, pickDateEnd, tempDate = "", tempTime = "";
    private View parentView;

    public DatePopupwindow(Context context) {
        super(context);
    }

    public DatePopupwindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePopupwindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * context must be a FragmentActivity, since the calendar fragments are looked up in its
     * support fragment manager, and show later casts it to Activity. The fragments with ids
     * monthly_start and monthly_end must be found there, or setting their listeners fails.
     */
    public DatePopupwindow(Context context, View parentView, DataBackListener listener) {
        this.context = context;
        this.parentView = parentView;
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.date_popwindow, null);
        pickDateStart = DateUtils.getInstance().getCurrentDate();
        pickDateEnd = DateUtils.getInstance().getCurrentDate();
        llPopup = (LinearLayout) view.findViewById(R.id.ll_popup);
        mParent = (RelativeLayout) view.findViewById(R.id.parent);
        flStart = (FrameLayout) view.findViewById(R.id.main_container_start);
        flEnd = (FrameLayout) view.findViewById(R.id.main_container_end);
        rlStart = (RelativeLayout) view.findViewById(R.id.rl_start);
        rlEnd = (RelativeLayout) view.findViewById(R.id.rl_end);
        tvDateStart = (TextView) view.findViewById(R.id.tvSelectedDateStart);
        tvDateEnd = (TextView) view.findViewById(R.id.tvSelectedDateEnd);
        // The start tab begins selected. flStart and flEnd keep the visibility the layout gives
        // them until a tab click changes it.
        rlStart.setSelected(true);
        rlEnd.setSelected(false);
        mBtnDate = (Button) view.findViewById(R.id.btnSureDate);
        mPopupCalendar = new PopupWindow();
        mPopupCalendar.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupCalendar.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with focusable and outside-touchable, lets a touch
        // outside the popup dismiss it.
        mPopupCalendar.setBackgroundDrawable(new BitmapDrawable());
        mPopupCalendar.setFocusable(true);
        mPopupCalendar.setOutsideTouchable(true);
        mPopupCalendar.setContentView(view);
        MonthlyFragment mfStart = (MonthlyFragment) ((FragmentActivity) context).getSupportFragmentManager()
                .findFragmentById(R.id.monthly_start);
        // Each calendar's listener keeps its own preOneDayView and curYear, so highlights and
        // years on the start and end calendars are tracked apart.
        mfStart.setOnMonthChangeListener(new MonthlyFragment.OnMonthChangeListener() {
            private OneDayView preOneDayView = null;
            private int curYear;

            @Override
            public void onChange(int curYear, int curMonth) {
                this.curYear = curYear;
            }

            @Override
            public void onDayClick(OneDayView oneDayView) {
                // Calendar.MONTH counts from 0, hence the +1: a January day yields 0 and is
                // formatted as month 1.
                String curMonth = DateUtils.getInstance().getRegularMonth(oneDayView.get(Calendar.MONTH) + 1);
                String curDay = DateUtils.getInstance().getRegularDay(oneDayView.get(Calendar.DATE));
                tvDateStart.setText(curYear + "-" + curMonth + "-" + curDay);
                pickDateStart = curYear + "-" + curMonth + "-" + curDay;
                oneDayView.setSelectedBg(oneDayView.get(Calendar.DATE), preOneDayView, oneDayView);
                preOneDayView = oneDayView;
                // Once a start day is picked, the end tab and its calendar are shown, so the user
                // goes straight on to the end date.
                endSelected();
            }

            @Override
            public void initSelectedDay(OneDayView today) {
                if (selectedDay > 0) {
                    today.setSelectedBg(selectedDay, preOneDayView, today);
                }
            }
        });

        MonthlyFragment mfEnd = (MonthlyFragment) ((FragmentActivity) context).getSupportFragmentManager()
                .findFragmentById(R.id.monthly_end);
        mfEnd.setOnMonthChangeListener(new MonthlyFragment.OnMonthChangeListener() {
            private OneDayView preOneDayView = null;
            private int curYear;

            @Override
            public void onChange(int curYear, int curMonth) {
                this.curYear = curYear;
            }

            @Override
            public void onDayClick(OneDayView oneDayView) {
                String curMonth = DateUtils.getInstance().getRegularMonth(oneDayView.get(Calendar.MONTH) + 1);
                String curDay = DateUtils.getInstance().getRegularDay(oneDayView.get(Calendar.DATE));
                tvDateEnd.setText(curYear + "-" + curMonth + "-" + curDay);
                // Unlike the start calendar, picking an end day leaves the tabs as they are.
                pickDateEnd = curYear + "-" + curMonth + "-" + curDay;
                oneDayView.setSelectedBg(oneDayView.get(Calendar.DATE), preOneDayView, oneDayView);
                preOneDayView = oneDayView;
            }

            @Override
            public void initSelectedDay(OneDayView today) {
                if (selectedDay > 0) {
                    today.setSelectedBg(selectedDay, preOneDayView, today);
                }
            }
        });
        setOnClicklistener();
    }

    /**
     * Hides the soft keyboard first when a view in the activity holds focus. It then plays the
     * slide-in animation on llPopup and shows mPopupCalendar at the bottom of parentView's window.
     */
    public void show() {
        if (((Activity) context).getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
        }
        llPopup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
        mPopupCalendar.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    private void setOnClicklistener() {

        mBtnDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                // Dismisses the popup and stops the animation before calling the listener, which
                // comes from the constructor and is called without a null check.
                mPopupCalendar.dismiss();
                llPopup.clearAnimation();
                listener.getData(pickDateStart, pickDateEnd);
            }

        });
        rlStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rlStart.setSelected(true);
                rlEnd.setSelected(false);
                // The null and visibility checks mean repeated taps on the same tab change
                // nothing.
                if (flStart != null && flStart.getVisibility() == View.GONE) {
                    flStart.setVisibility(View.VISIBLE);
                }
                if (flEnd != null && flEnd.getVisibility() == View.VISIBLE) {
                    flEnd.setVisibility(View.GONE);
                }
            }
        });
        rlEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endSelected();
            }

        });
        mParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupCalendar.dismiss();
                llPopup.clearAnimation();
            }
        });

    }

    /**
     * Mirror of the rlStart handler: selects the end tab, shows flEnd and hides flStart. Both the
     * rlEnd click and the start calendar's day click use it.
     */
    private void endSelected() {
        rlEnd.setSelected(true);
        rlStart.setSelected(false);
        if (flEnd != null && flEnd.getVisibility() == View.GONE) {
            flEnd.setVisibility(View.VISIBLE);
        }
        if (flStart != null && flStart.getVisibility() == View.VISIBLE) {
            flStart.setVisibility(View.GONE);
        }
    }

    public interface DataBackListener {
        public void getData(String date, String time);
    }
}
