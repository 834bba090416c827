/*
 * Single-date picker shown as a bottom popup. A MyViewPager holds one MonthlyFragment, a day click
 * updates the label and pickDate, and the confirm button returns pickDate through
 * DataBackListener. The listener-taking constructor builds an inner PopupWindow, mPopupCalendar,
 * which show displays rather than this object. The pager's adapter uses the activity's support
 * fragment manager, so each popup's page is tracked there under an id taken from the static
 * sPageIdCounter.
 */
package com.ellelor.csms.business.widget.timepopuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.common.view.MyViewPager;
import com.ellelor.csms.business.widget.calendarPlugin.MonthlyFragment;
import com.ellelor.csms.business.widget.calendarPlugin.OneDayView;

import java.util.Calendar;

public class DatePopupwindow1 extends PopupWindow {
    private LinearLayout llPopup;
    private RelativeLayout mParent;
    private TextView tvDate;
    private Button mBtnDate;
    private PopupWindow mPopupCalendar;
    private Context context;
    private DataBackListener listener;
    private int selectedDay;
    private String pickDate;
    private View parentView;
    private MonthlyFragment mf;
    /**
     * Shared by every instance and incremented once for each adapter created; the first adapter
     * gets id 1.
     */
    private static long sPageIdCounter;

    public DatePopupwindow1(Context context) {
        super(context);
    }

    public DatePopupwindow1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePopupwindow1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * context must be a FragmentActivity for the fragment-manager cast and an Activity for show.
     * The views and popup are set up first, then the fragment listener is attached, and only then
     * is the adapter given to the pager.
     */
    public DatePopupwindow1(Context context, View parentView, DataBackListener listener) {
        this.context = context;
        this.parentView = parentView;
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.date_popwindow1, null);
        pickDate = DateUtils.getInstance().getCurrentDate();
        llPopup = (LinearLayout) view.findViewById(R.id.ll_popup);
        mParent = (RelativeLayout) view.findViewById(R.id.parent);
        tvDate = (TextView) view.findViewById(R.id.tvSelectedDate);
        mBtnDate = (Button) view.findViewById(R.id.btnSureDate);
        tvDate.setText(pickDate);

        //点击外部可以消失这个popWin
        mPopupCalendar = new PopupWindow();
        mPopupCalendar.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupCalendar.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupCalendar.setBackgroundDrawable(new BitmapDrawable());
        mPopupCalendar.setFocusable(true);
        mPopupCalendar.setOutsideTouchable(true);
        mPopupCalendar.setContentView(view);

        // In a freshly built popup mf is still null, so each popup makes its own MonthlyFragment
        // before the listener is attached.
        if (mf == null) {
            mf = new MonthlyFragment();
        }
        mf.setOnMonthChangeListener(new MonthlyFragment.OnMonthChangeListener() {
            private OneDayView preOneDayView = null;
            private int curYear;

            @Override
            public void onChange(int curYear, int curMonth) {
                this.curYear = curYear;
            }

            @Override
            public void onDayClick(OneDayView oneDayView) {
                // Calendar.MONTH counts from 0, so a December day gives 11 and is passed as 12.
                // The year comes from the last onChange call, not from the clicked day.
                String curMonth = DateUtils.getInstance().getRegularMonth(oneDayView.get(Calendar.MONTH) + 1);
                String curDay = DateUtils.getInstance().getRegularDay(oneDayView.get(Calendar.DATE));
                tvDate.setText(curYear + "-" + curMonth + "-" + curDay);
                pickDate = curYear + "-" + curMonth + "-" + curDay;
                // Passing preOneDayView and then storing the new day means each call receives the
                // day clicked before it on this calendar.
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

        // The page is held by the activity's manager, not a child manager, which is why the item
        // id below must differ between popups.
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        MyViewPager viewPager = (MyViewPager) view.findViewById(R.id.viewpager);
        MyPagerAdapter adapter = new MyPagerAdapter(fm);
        viewPager.setAdapter(adapter);

        setOnClicklistener();
    }

    public void setDate(String date) {

    }

    public void show() {
        if (((Activity) context).getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
        }
        // The slide-in animation starts on llPopup just before the window appears at the bottom of
        // parentView.
        llPopup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
        mPopupCalendar.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    private void setOnClicklistener() {

        mBtnDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                mPopupCalendar.dismiss();
                llPopup.clearAnimation();
                // Reports pickDate as it stands, which is today's date from DateUtils if no day
                // was clicked.
                listener.getData(pickDate);
            }

        });
        //点击空白处消失
        mParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupCalendar.dismiss();
                llPopup.clearAnimation();
            }
        });
    }


    class MyPagerAdapter extends FragmentPagerAdapter {
        // Distinct per popup so the fragment tag does not match a page from an earlier popup.
        private final long pageId = ++sPageIdCounter;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Always the single mf; with getCount at 1, only position 0 is asked for.
            return mf;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter builds its fragment tag from the container id and this value.
            // With the counter, each popup's tag is new, so getItem is called instead of an
            // earlier fragment being reattached.
            return pageId;
        }
    }

    public interface DataBackListener {
        public void getData(String date);
    }
}
