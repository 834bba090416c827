/*
 * Builds the acceptance tab screen in initView and tears it down in onDestroyView. initView
 * registers the receiver, reads the stored period id into mProjectId, wires the title buttons and
 * the wifi toggle, builds the pages and tabs in setFragmentPage, asks for the tab counts and only
 * then creates the ProjectPeriodBar. mFragments and mBadges are replaced on every rebuild; the
 * receiver, the bar callback and the wifi toggle all trigger one. onDestroyView reverses the
 * setup: it releases the bar from the bus, dismisses the notice and unregisters the receiver.
 */
package com.ellelor.csms.ui.fragment.workbench.acceptance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.constant.ResultStatus;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IWorkbenchContract;
import com.ellelor.csms.model.entity.WeatherInfo;
import com.ellelor.csms.presenter.impl.WorkbenchPresenterImpl;
import com.ellelor.csms.ui.activity.offline.OfflineUpDownActivity;
import com.ellelor.csms.ui.base.BasePresenterFragment;
import com.ellelor.csms.ui.fragment.workbench.ProjectPeriodBar;
import com.ellelor.csms.ui.fragment.workbench.WorkbenchBaseListFragment;

import java.util.List;

/**
 * 验收 (ACCEPT workbench tab 1): three acceptance lists (AcceptanceFragment with "type" 1, 2, 3)
 * under a tab bar whose first two tabs carry their record counts. The counts come from
 * WorkbenchPresenterImpl (getAcceptanceList per type) and from the lists' own
 * "action_acceptane_totalrecord" broadcasts. The wifi icon switches the acceptance offline mode
 * (pref ResultStatus.ACCEPT_NETWORKSTATE) and rebuilds the lists for it. A project period picked in
 * the title bar rebuilds them too, and the bar shows that period's weather.
 */
public class SecurityFragment extends BasePresenterFragment<IWorkbenchContract.workbenchPresenter, IWorkbenchContract.workbenchView>
        implements IWorkbenchContract.workbenchView {

    /**
     * Values stored under ResultStatus.ACCEPT_NETWORKSTATE; isOffline reads them.
     */
    private static final String NETWORKSTATE_ON = "accept_networkstate_on";
    private static final String NETWORKSTATE_OFF = "accept_networkstate_off";

    /**
     * Order matters: page i gets list type i + 1, and the length sets the number of pages, badges
     * and kept off-screen pages.
     */
    private final int[] TAB_TITLES = new int[]{R.string.accept_wait_screens1,
            R.string.accept_doing_screens1, R.string.accept_done_screens1};

    /**
     * Rebuilt by setFragmentPage; the pager adapter reads it by position, so its indexes match the
     * tab positions.
     */
    private Fragment[] mFragments;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView mIvWifi;
    /**
     * Badge views of the tabs built last; refreshTabNum only ever updates indexes 0 and 1.
     */
    private TextView[] mBadges = new TextView[TAB_TITLES.length];
    /**
     * Period id sent with every count request; it starts from prefs and is replaced when the bar
     * reports a new pick.
     */
    private String mProjectId;
    private AlertDialog mNoticeDialog;
    private ProjectPeriodBar mPeriodBar;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_security;
    }

    @Override
    protected IWorkbenchContract.workbenchPresenter createPresenter() {
        return new WorkbenchPresenterImpl();
    }

    @Override
    protected void initView(View view) {
        // Registered before the views it touches are looked up; that is fine because onReceive
        // runs on the main thread and so cannot run until initView returns.
        registerBroadcast();
        String userId = SharedPreferencesManager.getString("user_id");
        // Same per-user key that ProjectPeriodBar writes; it is "" until a period has been picked.
        mProjectId = SharedPreferencesManager.getString(userId + "projectPeriodId", "");
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.menu_ys);
        RelativeLayout rlBack = (RelativeLayout) view.findViewById(R.id.rl_back);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView tvOffline = (TextView) view.findViewById(R.id.tv_mod_btn);
        tvOffline.setText(R.string.menu_lxcz);
        tvOffline.setVisibility(View.VISIBLE);
        tvOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OfflineUpDownActivity.class);
                intent.putExtra("offLineType", 0);
                startActivity(intent);
            }
        });
        mIvWifi = (ImageView) view.findViewById(R.id.ivWifi);
        mIvWifi.setVisibility(View.VISIBLE);
        // Sets the icon before any tap, and toasts at once if the tab opens in offline mode.
        showNetworkState();
        mIvWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored mode: offline becomes ON, online becomes OFF.
                if (isOffline()) {
                    SharedPreferencesManager.putString(ResultStatus.ACCEPT_NETWORKSTATE, NETWORKSTATE_ON);
                } else {
                    SharedPreferencesManager.putString(ResultStatus.ACCEPT_NETWORKSTATE, NETWORKSTATE_OFF);
                }
                showNetworkState();
                // The pages are not rebuilt here; the csms_state_wifi_change branch of the
                // receiver does that when the broadcast arrives. The null check covers a fragment
                // that is no longer attached.
                Intent intent = new Intent();
                intent.setAction("csms_state_wifi_change");
                if (getActivity() != null) {
                    getActivity().sendBroadcast(intent);
                }
            }
        });
        mTabLayout = (TabLayout) view.findViewById(R.id.tl_title);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch blocks swiping, so the tabs (and the jump_currentItem
                // broadcast) are the only ways to change page.
                return true;
            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition(), false);
                Fragment fragment = mFragments[tab.getPosition()];
                // Only a page that is a WorkbenchBaseListFragment and already has a view gets
                // updateView: true on select, false on reselect. Right after a rebuild the new
                // pages have no view yet, so this is skipped.
                if (fragment instanceof WorkbenchBaseListFragment && fragment.getView() != null) {
                    ((WorkbenchBaseListFragment) fragment).updateView(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Fragment fragment = mFragments[tab.getPosition()];
                if (fragment instanceof WorkbenchBaseListFragment && fragment.getView() != null) {
                    ((WorkbenchBaseListFragment) fragment).updateView(false);
                }
            }
        });
        // Lets pager moves made in code, such as from jump_currentItem, move the tab indicator
        // too.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        setFragmentPage(0);
        // requestTabNum checks for a null presenter itself and does nothing while offline.
        requestTabNum();
        // On a new period the pages are rebuilt on the current tab, so they load that period; the
        // counts and the weather are then fetched again for it.
        mPeriodBar = new ProjectPeriodBar(this, view, new ProjectPeriodBar.OnPeriodListener() {
            @Override
            public void onPeriod(String name, String periodId) {
                mProjectId = periodId;
                setFragmentPage(mViewPager.getCurrentItem());
                requestTabNum();
                getPresenter().requestWeather(name, periodId);
            }
        });
        // With no stored period the bar shows its hint and the weather stays empty.
        if (!StringUtils.isEmpty(mProjectId)) {
            getPresenter().requestWeather(mPeriodBar.getName(), mProjectId);
        }
    }

    private boolean isOffline() {
        String networkstate = SharedPreferencesManager.getString(ResultStatus.ACCEPT_NETWORKSTATE);
        // Example: null or "accept_networkstate_on" is online; "accept_networkstate_off" or any
        // other string is offline.
        return !(networkstate == null || StringUtils.equals(networkstate, NETWORKSTATE_ON));
    }

    private void showNetworkState() {
        if (isOffline()) {
            mIvWifi.setImageResource(R.drawable.home_nav_right_icon_wifi_no);
            // Toasts on every call while offline: at view creation and on each switch to offline.
            AppContext.showToast(R.string.accept_offline_state_screens1);
        } else {
            mIvWifi.setImageResource(R.drawable.home_nav_right_icon_wifi);
        }
    }

    /**
     * (Re)builds the three list pages, dropping pages built before (their online/offline mode is
     * fixed when they are created), and selects the given tab.
     */
    private void setFragmentPage(int current) {
        // FragmentPagerAdapter finds fragments it made before by tag and reuses them instead of
        // calling getItem. Old children must go first, or a mode or period change would keep the
        // old pages. Every child fragment is removed, not only pages.
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> old = fm.getFragments();
        if (old != null && !old.isEmpty()) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : old) {
                if (f != null) {
                    ft.remove(f);
                }
            }
            // Runs at once, so the removal is done before the new adapter is set; allowing state
            // loss lets a broadcast rebuild the pages after the state has been saved.
            ft.commitNowAllowingStateLoss();
        }
        mFragments = new Fragment[TAB_TITLES.length];
        for (int i = 0; i < TAB_TITLES.length; i++) {
            AcceptanceFragment fragment = new AcceptanceFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("title", TAB_TITLES[i]);
            // Tab 0 gets type 1, tab 1 type 2, tab 2 type 3.
            bundle.putInt("type", i + 1);
            fragment.setArguments(bundle);
            mFragments[i] = fragment;
        }
        mViewPager.setAdapter(new SecurityPagerAdapter(fm));
        // A limit of 2 with 3 pages keeps every created page alive while the tabs change.
        mViewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        mTabLayout.removeAllTabs();
        for (int i = 0; i < TAB_TITLES.length; i++) {
            View tabView = View.inflate(getActivity(), R.layout.item_workbench_tab, null);
            TextView tvTitle = (TextView) tabView.findViewById(R.id.tv_workbench_tab_title);
            tvTitle.setText(TAB_TITLES[i]);
            mBadges[i] = (TextView) tabView.findViewById(R.id.tv_workbench_tab_badge);
            // Badges stay hidden until a count arrives, and they stay hidden while offline,
            // because no counts are asked for then.
            mBadges[i].setVisibility(View.GONE);
            // Added unselected so that exactly one selection happens below, for the chosen tab.
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabView), false);
        }
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setCurrentItem(current, false);
        TabLayout.Tab tab = mTabLayout.getTabAt(current);
        if (tab != null) {
            // No tab is selected after removeAllTabs, so this fires onTabSelected, which also sets
            // the pager item.
            tab.select();
        }
    }

    /**
     * Asks the server for the record counts of the tabs that show one (online only).
     */
    private void requestTabNum() {
        if (isOffline() || getPresenter() == null) {
            return;
        }
        // Asks only for types 1 and 2, the tabs that have badges: page 1 with the current period
        // id.
        for (int type = 1; type < TAB_TITLES.length; type++) {
            getPresenter().getAcceptanceList(type, 1, mProjectId);
        }
    }

    /**
     * Shows totalSize on the tab of list type (1-based); only the first two tabs (work still to
     * do) show a count.
     */
    private void refreshTabNum(int type, int totalSize) {
        int position = type - 1;
        // Example: type 3 gives position 2, which is not below 2, so it is ignored; type 0 gives
        // -1 and is ignored. A badge is null before the first rebuild.
        if (position < 0 || position >= TAB_TITLES.length - 1 || mBadges[position] == null) {
            return;
        }
        TextView badge = mBadges[position];
        if (totalSize > 0) {
            // 150 shows "99+", 42 shows "42"; 0 or below hides the badge.
            badge.setText(totalSize > 99 ? "99+" : String.valueOf(totalSize));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    @Override
    public void setWeather(WeatherInfo weatherInfo) {
        // Weather is only ever requested after mPeriodBar exists, since both requests in initView
        // come after it is built.
        mPeriodBar.setWeather(weatherInfo);
    }

    @Override
    public void initTitleTabNum(String type, int totalRecord) {
        try {
            // The type arrives as text; a non-numeric value is logged and no badge changes.
            refreshTabNum(Integer.parseInt(type), totalRecord);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void showNotice(String message) {
        // A finishing activity cannot show a dialog, so the notice is dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Dismisses any earlier notice so that only one shows at a time.
        if (mNoticeDialog != null && mNoticeDialog.isShowing()) {
            mNoticeDialog.dismiss();
        }
        mNoticeDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message == null ? "" : message)
                .setPositiveButton(R.string.i_know_screens1, null)
                .create();
        mNoticeDialog.show();
    }

    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            if (StringUtils.equals("action_acceptane_totalrecord", action)) {
                if (extras != null) {
                    // A missing type reads as 0 and is ignored; a missing totalSize reads as 0 and
                    // hides the badge.
                    refreshTabNum(extras.getInt("type"), extras.getInt("totalSize"));
                }
            } else if (StringUtils.equals("jump_currentItem", action)) {
                // No extras means tab 0; an out-of-range index moves nothing, but the counts are
                // still refreshed.
                int currentIndex = extras == null ? 0 : extras.getInt("currentIndex");
                if (currentIndex >= 0 && currentIndex < TAB_TITLES.length) {
                    mViewPager.setCurrentItem(currentIndex, false);
                }
                requestTabNum();
            } else if (StringUtils.equals("back_send_broadcast", action)
                    || StringUtils.equals("send_notice_success_broadcast", action)) {
                requestTabNum();
            } else if (StringUtils.equals("csms_state_wifi_change", action)) {
                // Rebuilds the pages in the new online/offline mode, staying on the current tab.
                setFragmentPage(mViewPager.getCurrentItem());
                requestTabNum();
            } else if (StringUtils.equals("action_jpush_notification_received", action)) {
                // Shows the push alert text; missing extras or a missing alert show an empty
                // message.
                showNotice(extras == null ? "" : extras.getString(JPushInterface.EXTRA_ALERT));
                requestTabNum();
            }
        }
    };

    protected void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_acceptane_totalrecord");
        intentFilter.addAction("jump_currentItem");
        intentFilter.addAction("back_send_broadcast");
        intentFilter.addAction("send_notice_success_broadcast");
        intentFilter.addAction("csms_state_wifi_change");
        intentFilter.addAction("action_jpush_notification_received");
        // The BaseFragment helper keeps this receiver closed to other apps from Android 13 on.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // Stops the bar hearing period changes once this view is gone.
        mPeriodBar.release();
        if (mNoticeDialog != null && mNoticeDialog.isShowing()) {
            mNoticeDialog.dismiss();
        }
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is logged and teardown continues.
            getActivity().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * A new adapter is made on each rebuild, over the mFragments array current at that moment.
     */
    class SecurityPagerAdapter extends FragmentPagerAdapter {

        SecurityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only called when the pager has no fragment under this position's tag; after the
            // removal in setFragmentPage that means the new pages.
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TAB_TITLES[position]);
        }
    }
}
