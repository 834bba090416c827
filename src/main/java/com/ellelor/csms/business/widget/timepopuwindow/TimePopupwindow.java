/*
 * Shows a bottom calendar popup for picking a date, then a separate hour-and-minute wheel for the
 * time, and reports the pair to a DataBackListener. The constructor inflates the calendar layout
 * into a second PopupWindow, mPopupCalendar, and wires the MonthlyFragment callbacks and click
 * listeners. show() then displays that calendar. Picking a day or tapping the time label dismisses
 * the calendar and builds a TimePickerView through initCustomTimePicker, whose date label leads
 * back to the calendar. pickDate and pickTime hold the current choice across both popups, and they
 * are what both confirm buttons send to the listener.
 */
package com.ellelor.csms.business.widget.timepopuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.widget.calendarPlugin.MonthlyFragment;
import com.ellelor.csms.business.widget.calendarPlugin.OneDayView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Extends PopupWindow but shows nothing through itself; all showing and dismissing goes through
 * mPopupCalendar and pvCustomTime.
 */
public class TimePopupwindow extends PopupWindow {
    private PopupWindow mPopupCalendar;
    private Context context;
    private View parentView;
    private DataBackListener listener;
    /**
     * 当前的年
     */
    private int curYear;
    private Button mBtnDate;
    private OneDayView preOneDayView = null;
    private LinearLayout llPopup;
    private RelativeLayout mParent;
    private TextView tvDate;
    private TextView tvTime;

    private String pickDate;
    private String pickTime;
    private TimePickerView pvCustomTime;
    /**
     * tempDate and tempTime stay empty unless the constructor received both a date and a time, and
     * nothing changes them afterwards. For the whole lifetime they decide whether
     * initCustomTimePicker restores the wheels from pickTime.
     */
    private String tempDate = "";
    private String tempTime = "";
    /**
     * Day of month of the date passed in, used to highlight that day when the calendar builds its
     * days; it stays 0, meaning no highlight, when no time was passed.
     */
    private int selectedDay;

    public TimePopupwindow(Context context) {
        super(context);
    }

    public TimePopupwindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePopupwindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * context must be a FragmentActivity whose layout holds the fragment with id monthly, because
     * it is cast and searched here; show() also casts it to Activity.
     */
    public TimePopupwindow(Context context, View parentView, DataBackListener listener, String selectedDate, String selectedTime) {
        this.context = context;
        this.parentView = parentView;
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_popwindow, null);
        pickDate = DateUtils.getInstance().getCurrentDate();

        // An empty selectedDate falls back to today's date, so in the test below only selectedTime
        // decides which branch runs.
        if (StringUtils.isEmpty(selectedDate))
            selectedDate = pickDate;

        if (!StringUtils.isEmpty(selectedTime))
            pickTime = selectedTime;
        else
            pickTime = DateUtils.getInstance().getCurrentTime();

        llPopup = (LinearLayout) view.findViewById(R.id.ll_popup);
        mParent = (RelativeLayout) view.findViewById(R.id.parent);
        tvDate = (TextView) view.findViewById(R.id.tvSelectedDate);
        tvTime = (TextView) view.findViewById(R.id.tvSelectedTime);

        if (!StringUtils.isEmpty(selectedDate) && !StringUtils.isEmpty(selectedTime)) {
            tvDate.setText(selectedDate);
            tvTime.setText(selectedTime);

            // Takes characters 8 and 9 of a yyyy-MM-dd string as the day, so a day part of "07"
            // gives 7; a shorter string throws here.
            selectedDay = Integer.parseInt(selectedDate.substring(8, 10));
            tempDate = selectedDate;
            tempTime = selectedTime;
            pickDate = selectedDate;
        } else {
            tvDate.setText(pickDate);
            tvTime.setText(pickTime);
        }

        mBtnDate = (Button) view.findViewById(R.id.btnSureDate);

        // Focusable and outside-touchable with a non-null background, so a touch outside the
        // content or Back closes it.
        mPopupCalendar = new PopupWindow();
        mPopupCalendar.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupCalendar.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupCalendar.setBackgroundDrawable(new BitmapDrawable());
        mPopupCalendar.setFocusable(true);
        mPopupCalendar.setOutsideTouchable(true);
        mPopupCalendar.setContentView(view);

        MonthlyFragment mf = (MonthlyFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.monthly);
        mf.setOnMonthChangeListener(new MonthlyFragment.OnMonthChangeListener() {

            @Override
            public void onChange(int year, int month) {
                // Only the year is kept; onDayClick builds its date from this field, so it relies
                // on onChange having run for the month on screen.
                curYear = year;
            }

            @Override
            public void onDayClick(OneDayView oneDayView) {
                // Calendar.MONTH is zero-based, hence the +1 before formatting.
                String tm = DateUtils.getInstance().getRegularMonth(oneDayView.get(Calendar.MONTH) + 1);
                String td = DateUtils.getInstance().getRegularDay(oneDayView.get(Calendar.DAY_OF_MONTH));
                tvDate.setText(curYear + "-" + tm + "-" + td);
                pickDate = curYear + "-" + tm + "-" + td;
                // Passes the previously picked view so the highlight can move, then remembers this
                // one for the next click.
                oneDayView.setSelectedBg(oneDayView.get(Calendar.DAY_OF_MONTH), preOneDayView, oneDayView);
                preOneDayView = oneDayView;
                // The calendar closes before the time wheel opens, so only one popup is on screen.
                mPopupCalendar.dismiss();
                llPopup.clearAnimation();
                initCustomTimePicker();
            }

            @Override
            public void initSelectedDay(OneDayView oneDayView) {
                // Only a day passed in through the constructor gets highlighted here.
                if (selectedDay > 0)
                    oneDayView.setSelectedBg(selectedDay, preOneDayView, oneDayView);
            }
        });
        setOnClicklistener();
    }

    public void show() {
        // pickTime starts as the time passed to the constructor and follows later wheel choices.
        tvTime.setText(pickTime);

        // Hides the soft keyboard of the focused view so it does not cover the popup.
        if (((Activity) context).getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
        }

        llPopup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
        mPopupCalendar.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    private void setOnClicklistener() {
        mBtnDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupCalendar.dismiss();
                llPopup.clearAnimation();
                // Reports the current choice directly, without visiting the time wheel; listener
                // must be non-null.
                listener.getData(pickDate, pickTime);
            }
        });

        tvTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupCalendar.dismiss();
                llPopup.clearAnimation();
                initCustomTimePicker();
            }
        });

        // A tap on the background layout closes the calendar without reporting anything.
        mParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupCalendar.dismiss();
                llPopup.clearAnimation();
            }
        });
    }

    public interface DataBackListener {
        void getData(String selectedDate, String selectedTime);
    }

    /**
     * Builds a new TimePickerView on every call and replaces pvCustomTime, so the handlers inside
     * always act on the newest instance. Its onTimeSelect callback stores the wheel time in
     * pickTime as 24-hour HH:mm.
     */
    private void initCustomTimePicker() {
        // 时间选择器 ，自定义布局
        pvCustomTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {// 选中事件回调
                DateFormat fmt=new SimpleDateFormat("HH:mm");
                pickTime = fmt.format(date);
            }
        })
                .setContentSize(18)
                .setTextColorCenter(ContextCompat.getColor(context.getApplicationContext(), R.color.txt_black))
                .setTextColorOut(ContextCompat.getColor(context.getApplicationContext(), R.color.txt_black))
                .setLayoutRes(R.layout.time_popwindow, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.btnSureDate);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData runs first so onTimeSelect can write the wheel time
                                // into pickTime before the pair is sent.
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();
                                listener.getData(pickDate,pickTime);
                            }
                        });
                        final TextView tvSelectedDate = (TextView) v.findViewById(R.id.tvSelectedDate);
                        tvSelectedDate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Keeps the wheel time, refreshes the calendar's time label and
                                // shows the calendar again, then closes the wheel.
                                pvCustomTime.returnData();
                                tvTime.setText(pickTime);
                                llPopup.startAnimation(AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.activity_translate_in));
                                mPopupCalendar.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .isCyclic(true)// 是否循环滚动
                .setType(new boolean[]{false, false, false, true, true, false})// 只显示时、分
                .isCenterLabel(false)
                .setDividerType(WheelView.DividerType.WRAP)//设置分割线的类型
                .build();
        WheelView wvHour = (WheelView) pvCustomTime.findViewById(R.id.hour);
        WheelView wvMin = (WheelView) pvCustomTime.findViewById(R.id.min);
        final TextView tvSelectedDate = (TextView) pvCustomTime.findViewById(R.id.tvSelectedDate);
        final TextView tvSelectedTime = (TextView) pvCustomTime.findViewById(R.id.tvSelectedTime);

        if(!StringUtils.isEmpty(tempDate) && !StringUtils.isEmpty(tempTime)){
            tvSelectedDate.setText(pickDate);
            tvSelectedTime.setText(pickTime);
            // Restores the wheels from pickTime: for "09:45", characters 0-1 give hour index 9 and
            // characters 3-4 give minute index 45.
            wvHour.setCurrentItem(Integer.parseInt(pickTime.substring(0, 2)));
            wvMin.setCurrentItem(Integer.parseInt(pickTime.substring(3, 5)));
        }
        else{
            // With no time from the constructor the wheels are not moved, and the label shows the
            // current clock time rather than pickTime.
            tvSelectedDate.setText(pickDate);
            tvSelectedTime.setText(DateUtils.getInstance().getCurrentTime());
        }
        pvCustomTime.show();
    }
}
