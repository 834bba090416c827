/*
 * Hosts a four-tab patrol screen in which a TabLayout drives a ViewPager of child list fragments,
 * and a broadcast receiver updates tab badges, moves between pages, shows push-notification
 * dialogs and rebuilds the pager. initView registers that receiver first, then wires the header
 * buttons to the "check_networkstate" preference, and finally calls setFragmentPage to build the
 * adapter and the custom tab views. Tab selection calls updateView on the matching child fragment:
 * false on the first selection of tab 0 or on a reselect, true otherwise. The receiver is
 * unregistered in onDestroy. The presenter view callbacks are left empty.
 */
package com.ellelor.csms.ui.fragment.patrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.common.view.BadgeView;
import com.ellelor.csms.business.common.view.MyTextView;
import com.ellelor.csms.business.common.view.MyViewPager;
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IPatrolContract;
import com.ellelor.csms.model.entity.patrol.PatrolListEntity;
import com.ellelor.csms.presenter.impl.CommonPatrolPresenterImpl;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.activity.patrol.StartRunningInspectActivity;
import com.ellelor.csms.ui.base.BasePresenterFragment;
import com.ellelor.csms.ui.fragment.workbench.WorkbenchBaseListFragment;

/**
 * 日常巡检
 */
public class PatrolFragment extends BasePresenterFragment<IPatrolContract.CommonPatrolPresenter, IPatrolContract.CommonPatrolView> implements IPatrolContract.CommonPatrolView {
    private TabLayout tlTitle;
    private MyViewPager viewPager;
    private TabLayout.TabLayoutOnPageChangeListener mPageChangeListener;
    /**
     * Index order here must match TAB_FRAGMENTS; the adapter passes position + 1 as the "type"
     * argument, and the receiver maps types 1 to 3 back onto the badges of positions 0 to 2.
     */
    private int[] TAB_TITLES = new int[]{R.string.project_wait_inspect
            , R.string.project_save
            , R.string.project_wait_sign
            , R.string.project_signed};

    /**
     * The adapter's instantiateItem overwrites these entries with the fragments the child
     * FragmentManager actually attached, so the tab listener's updateView calls reach the live
     * instances.
     */
    private final Fragment[] TAB_FRAGMENTS = new Fragment[]{new WaitPatrolFragment()
            , new PatrolListFragment()
            , new PatrolListFragment()
            , new PatrolListFragment()};
    private BadgeView mBadgeView;
    private TextView tvTitle;
    private TextView mTvRight;

    private int totalNum = 0;
    /**
     * Static, so the value is shared by every instance and survives this fragment; the first tab
     * selection clears it and nothing in this class sets it back to true.
     */
    public static boolean isFisrtLoadedVP=true;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_workbench;
    }

    /**
     * 初始化布局
     */
    @Override
    protected void initView(View view) {
        // The receiver goes up before the pager is built, and onDestroy holds the matching
        // unregister.
        registerBroadcast();
        viewPager = (MyViewPager) view.findViewById(R.id.viewpager);
        tlTitle = (TabLayout)
                view.findViewById(R.id.tl_title);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("巡检");
        RelativeLayout mRlBack = (RelativeLayout) view.findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mTvRight = (TextView) view.findViewById(R.id.tv_mod_btn);
        mTvRight.setText("发起");
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "type" extra tells StartRunningInspectActivity that it was opened to start a
                // new patrol.
                Intent intent = new Intent(getActivity(), StartRunningInspectActivity.class);
                intent.putExtra("type", "intent_start_patrol");
                startActivity(intent);
            }
        });
        final ImageView ivWifi = (ImageView) view.findViewById(R.id.ivWifi);
        ivWifi.setVisibility(View.VISIBLE);
        // The start button is shown only while the stored state is not offline; the offline case
        // also shows a toast.
        String networkstate = SharedPreferencesManager.getString("check_networkstate");
        if (StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)) {
            mTvRight.setVisibility(View.GONE);
            ivWifi.setImageResource(R.drawable.home_nav_right_icon_wifi_no);
            AppContext.showToast(R.string.current_offline_state);
        } else {
            mTvRight.setVisibility(View.VISIBLE);
            ivWifi.setImageResource(R.drawable.home_nav_right_icon_wifi);
        }
        ivWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is read again on every click, so a state written elsewhere since
                // initView is honoured before toggling.
                String networkstate = SharedPreferencesManager.getString("check_networkstate");
                if (StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)) {
                    //切换状态为在线
                    SharedPreferencesManager.putString("check_networkstate", SysCode.NETWORKSTATE_ON);
                    ivWifi.setImageResource(R.drawable.home_nav_right_icon_wifi);
                    mTvRight.setVisibility(View.VISIBLE);
                } else {
                    //切换状态为离线
                    SharedPreferencesManager.putString("check_networkstate", SysCode.NETWORKSTATE_OFF);
                    ivWifi.setImageResource(R.drawable.home_nav_right_icon_wifi_no);
                    mTvRight.setVisibility(View.GONE);
                    AppContext.showToast(R.string.current_be_in_offline_state);
                }
                //发送广播
                Intent intent = new Intent();
                // This action is in this fragment's own filter, so the toggle also makes the
                // receiver call setFragmentPage and rebuild the pager.
                intent.setAction("csms_state_wifi_change");
                if (getActivity() != null) {
                    getActivity().sendBroadcast(intent);
                }
            }
        });
        setFragmentPage();
    }


    /**
     * 设置嵌套的fragment
     */
    private void setFragmentPage() {
        // A fresh adapter is made on each call, because setFragmentPage runs both from initView
        // and on every network-state broadcast.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        tlTitle.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
                //这里调用刷新
                if (isFisrtLoadedVP&&tab.getPosition() == 0) {
                    ((WorkbenchBaseListFragment) TAB_FRAGMENTS[tab.getPosition()]).updateView(false);
                } else {
                    ((WorkbenchBaseListFragment) TAB_FRAGMENTS[tab.getPosition()]).updateView(true);
                }
                if (isFisrtLoadedVP) {
                    isFisrtLoadedVP=false;
                }
                TLog.log("tabClick -->" + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ((WorkbenchBaseListFragment) TAB_FRAGMENTS[tab.getPosition()]).updateView(false);
            }
        });
        // Removing the previous listener keeps rebuilds from stacking several listeners that would
        // each drive the tabs.
        if (mPageChangeListener != null) {
            viewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tlTitle);
        viewPager.addOnPageChangeListener(mPageChangeListener);
        // Consuming every touch disables swiping, so pages change only through tab taps or the
        // jump broadcasts.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The tabs must exist before setTabs runs, since it fetches each one with getTabAt and
        // replaces its view.
        tlTitle.setTabsFromPagerAdapter(adapter);
        viewPager.setAdapter(adapter);
        // With a limit of 2, the pages within two positions of the current one stay alive; from
        // page 0, pages 1 and 2 are kept.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0, false);
        setTabs(tlTitle, getActivity().getLayoutInflater(), TAB_TITLES);
        tlTitle.setTabMode(TabLayout.MODE_FIXED);
        // Selecting tab 0 explicitly routes the initial load through the tab listener's refresh
        // logic.
        tlTitle.getTabAt(0).select();
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getActivity().getResources().getString(TAB_TITLES[position]);
        }

        @Override
        public Fragment getItem(int position) {
            // The pre-created instance from the array is returned with its arguments; for position
            // 2 these are the third title and type 3.
            Fragment fragment = TAB_FRAGMENTS[position];
            Bundle bundle = new Bundle();
            bundle.putInt("title", TAB_TITLES[position]);
            bundle.putInt("type", position + 1);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment the manager already holds for this position, or
            // one from getItem; storing it keeps the array in step with what is displayed.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            TAB_FRAGMENTS[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }
    }

    /**
     * The badge is found by id inside the tab's custom view. A count above zero shows it with that
     * number, and zero or a negative count hides it. Only positions 0 to 2 have a badge, which is
     * why the receiver never passes 3.
     */
    private void refreshMsgView(int position, int totalSize) {
        TabLayout.Tab tab = tlTitle.getTabAt(position);
        BadgeView badgeView = (BadgeView) tab.getCustomView().findViewById(R.id.titletab_count);
        if (totalSize > 0) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setBadgeCount(totalSize);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置tab
     *
     * @param tabLayout
     * @param layoutInflater
     * @param tabTitles
     */
    private void setTabs(TabLayout tabLayout, LayoutInflater layoutInflater, int[] tabTitles) {
        // The size and margin are raw pixels, and one params object is shared by every badge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(42, 42);
        lp.setMargins(156, 0, 0, 0);
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tlTitle.getTabAt(i);
            View view = View.inflate(getActivity(), R.layout.main_top_menu_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_main_menu_title);
            textView.setText(tabTitles[i]);
            tab.setCustomView(view);
            // The last tab gets no badge, matching the three types the totals broadcast handles.
            if (i != 3) {
                BadgeView badgeView = new BadgeView(getActivity());
                badgeView.setId(R.id.titletab_count);
                badgeView.setBadgeCount(0);
                badgeView.setTargetView(textView);
                badgeView.setLayoutParams(lp);
            }
        }
    }

    private WorkbenchActivity homePageActivity;
    private Dialog mDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a WorkbenchActivity, or this cast throws ClassCastException.
        homePageActivity = (WorkbenchActivity) activity;
        //把handler交给activity
        homePageActivity.setHandler(mHandler);
    }

    /**
     * Every message falls through without action, including what = 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理推送通知、未处理个数、页面跳转和网络状态切换的广播
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.equals("action_jpush_notification_received", intent.getAction())) {
                // One dialog is created lazily and reused. If it is already showing, it is
                // dismissed before its content is replaced with the new alert.
                if (mDialog == null) {
                    mDialog = new Dialog(getActivity(), R.style.select_dialog);
                } else if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                String message = "";
                if (intent.getExtras() != null) {
                    Bundle bundle = intent.getExtras();
                    // The message stays empty when the intent has no extras; Bundle.getString
                    // gives null if the alert key is absent.
                    message = bundle.getString(JPushInterface.EXTRA_ALERT);
                }
                mDialog.setContentView(R.layout.dialog_recevier_notification);
                MyTextView tvNotice = (MyTextView) mDialog.findViewById(R.id.tvNotice);
                Button btnCancle = (Button) mDialog.findViewById(R.id.btnInspect);
                tvNotice.setText(message);
                btnCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
                // Showing is skipped while the activity is finishing, and any exception from show
                // is swallowed.
                if (!getActivity().isFinishing()) {
                    try {
                        mDialog.show();
                    } catch (Exception e) {
                    }
                }
            } else if (StringUtils.equals("action_patrol_totalrecord", intent.getAction())) {
                Bundle bundle = intent.getExtras();
                // Types 1, 2 and 3 map to tabs 0, 1 and 2, and other types are ignored. For
                // example, type 2 with totalSize 5 shows 5 on the second tab.
                int type = bundle.getInt("type");
                int totalSize = bundle.getInt("totalSize");
                if (type == 1) {
                    refreshMsgView(0, totalSize);
                } else if (type == 2) {
                    refreshMsgView(1, totalSize);
                } else if (type == 3) {
                    refreshMsgView(2, totalSize);
                }
            } else if (StringUtils.equals("jump_patrol_workbench", intent.getAction())) {

            } else if (StringUtils.equals("jump_currentItem", intent.getAction()) || StringUtils.equals("refresh_patrol_list", intent.getAction())) {
                // A missing "currentIndex" reads as 0. When offline, a request for page 2 is
                // redirected to page 1.
                int currentIndex = intent.getExtras().getInt("currentIndex");
                String networkstate = SharedPreferencesManager.getString("check_networkstate");
                if (currentIndex == 2 && StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)) {
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(currentIndex);
                }
            } else if (StringUtils.equals("csms_state_wifi_change", intent.getAction())) {
                // Rebuilding the pager lets it follow the new online/offline state.
                setFragmentPage();
            }
        }
    };

    protected void registerBroadcast() {
        // The filter's actions are the ones onReceive branches on, plus the jump action whose
        // branch does nothing.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_patrol_totalrecord");
        intentFilter.addAction("jump_currentItem");
        intentFilter.addAction("refresh_patrol_list");
        intentFilter.addAction("jump_patrol_workbench");
        intentFilter.addAction("csms_state_wifi_change");
        intentFilter.addAction("action_jpush_notification_received");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An open notification dialog is dismissed so its window does not outlive the fragment.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // This is the counterpart of registerBroadcast from initView; it goes through the
        // activity, which must still be attached here.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * The four view callbacks that follow do nothing, so presenter results are not shown by this
     * fragment.
     */
    @Override
    public void setCommonPatrolList(PatrolListEntity patrolListEntity) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setInternetErr() {

    }

    @Override
    public void reLoadListView() {

    }

    @Override
    protected IPatrolContract.CommonPatrolPresenter createPresenter() {
        // The presenter comes from the base class's createPresenter hook.
        return new CommonPatrolPresenterImpl();
    }
}
