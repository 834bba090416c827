/*
 * Shows a month calendar in a full-width dialog at the bottom of the screen and hands the chosen
 * date back as a string. onCreate sets the dialog style, onCreateView inflates the layout, calls
 * initViewPager and then wires the clicks, and onResume sizes the window last. A one-page
 * ViewPager hosts monthlyFragment, whose day-click callback updates both the label and pickDate.
 * The confirm button dismisses the dialog and passes pickDate to the listener; tapping the parent
 * view only dismisses.
 */
package com.ellelor.csms.business.widget.timepopuwindow;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.widget.calendarPlugin.MonthlyFragment;
import com.ellelor.csms.business.widget.calendarPlugin.OneDayView;

import java.util.Calendar;

public class DateDialogFragment extends DialogFragment {
    private RelativeLayout mParent;
    private TextView tvDate;
    private Button mBtnDate;
    /**
     * Day of month to highlight when the calendar first draws; initSelectedDay acts on it only
     * when it is above 0.
     */
    private int selectedDay;
    /**
     * The date that the confirm button returns. It starts as DateUtils' current date and is
     * replaced on each day click.
     */
    private String pickDate;
    private MonthlyFragment monthlyFragment = new MonthlyFragment();
    private ViewPager viewPager;
    private DateBackListener listener;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置dialog主题
        setStyle(STYLE_NORMAL, R.style.bottom_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.date_popwindow1, container);

        initViewPager(view);
        //去掉标题
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setOnClicklistener();
        return view;
    }


    /**
     * Must run before setOnClicklistener, because it assigns mParent, tvDate and mBtnDate, which
     * the listeners use. The adapter uses the child fragment manager, so the calendar fragment
     * lives inside this dialog's fragment.
     */
    public void initViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        pickDate = DateUtils.getInstance().getCurrentDate();
        mParent = (RelativeLayout) view.findViewById(R.id.parent);
        tvDate = (TextView) view.findViewById(R.id.tvSelectedDate);
        mBtnDate = (Button) view.findViewById(R.id.btnSureDate);
        tvDate.setText(pickDate);

        FragmentManager fm = getChildFragmentManager();
        ShifuFragmentPagerAdapter adapter = new ShifuFragmentPagerAdapter(fm);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        //去掉标题
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        monthlyFragment.setOnMonthChangeListener(new MonthlyFragment.OnMonthChangeListener() {
            private OneDayView preOneDayView = null;
            // Year as last reported by onChange; onDayClick uses it rather than reading the year
            // from the clicked day.
            private int curYear;

            @Override
            public void onChange(int curYear, int curMonth) {
                this.curYear = curYear;
            }

            @Override
            public void onDayClick(OneDayView oneDayView) {
                // Calendar.MONTH counts from 0, so a March day gives 2 and is passed as 3.
                String curMonth = DateUtils.getInstance().getRegularMonth(oneDayView.get(Calendar.MONTH) + 1);
                String curDay = DateUtils.getInstance().getRegularDay(oneDayView.get(Calendar.DATE));
                tvDate.setText(curYear + "-" + curMonth + "-" + curDay);
                pickDate = curYear + "-" + curMonth + "-" + curDay;
                // preOneDayView is passed along with the new day and then updated, so each call
                // receives the day clicked before it.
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
    }

    /**
     * Set this before the confirm button can be tapped, because the click handler calls the
     * listener without a check.
     */
    public void setOnClickListener(DateBackListener listener) {
        this.listener = listener;
    }

    public interface DateBackListener {
        void getData(String date);
    }

    private void setOnClicklistener() {

        mBtnDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                // Dismisses first, then reports pickDate as it stands, which is today's date if no
                // day was clicked.
                dismiss();
                listener.getData(pickDate);
            }

        });
        mParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        // Width becomes the display's pixel width, height wraps the content and gravity is bottom;
        // these are then applied to the window.
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        //指定高度、宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = screenWidth;
        window.setAttributes(params);
    }

    class ShifuFragmentPagerAdapter extends FragmentPagerAdapter {

        public ShifuFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public synchronized Fragment getItem(int arg0) {
            if (monthlyFragment == null) {
                monthlyFragment = new MonthlyFragment();
            }
            return monthlyFragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
