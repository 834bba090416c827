/*
 * Shows a score screen of four tabs, each backed by a ScoreListFragment in a pager that cannot be
 * swiped. initView registers a broadcast receiver, wires the title bar and an online/offline
 * toggle kept in shared preferences under "score_networkstate", then calls setFragmentPage to
 * build the adapter and the custom tab views with badges. Selecting a tab moves the pager and
 * calls updateView on that tab's list fragment. Broadcasts then drive the rest: badge counts,
 * jumps to a page, a full pager rebuild when the network toggle changes, and a dialog for push
 * notifications.
 */
package com.ellelor.csms.ui.fragment.score;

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
import com.ellelor.csms.contract.IScoreContract;
import com.ellelor.csms.model.entity.acceptance.SafetyAcceptEntity;
import com.ellelor.csms.model.entity.patrol.PatrolListEntity;
import com.ellelor.csms.model.entity.score.ScoreListEntity;
import com.ellelor.csms.presenter.impl.ScoreListPresenterImpl;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.activity.score.StartScoreActivity;
import com.ellelor.csms.ui.base.BasePresenterFragment;
import com.ellelor.csms.ui.fragment.workbench.WorkbenchBaseListFragment;

public class ScoreFragment extends BasePresenterFragment<IScoreContract.ScorePresenter,IScoreContract.View>
        implements IScoreContract.View{

    /**
     * Sets the tab order: its length gives the page count and the number of tabs in setTabs, and
     * index i is passed to the list fragment as type i + 1.
     */
    private int[] TAB_TITLES = new int[]{R.string.project_wait_pf, R.string.project_save,
            R.string.project_wait_sign, R.string.project_signed};
    /**
     * Starting instances only; instantiateItem overwrites each slot with the fragment the manager
     * actually attaches, so the updateView calls made from the tab listener reach the live
     * fragment.
     */
    private final Fragment[] TAB_FRAGMENTS = new Fragment[]{new ScoreListFragment(), new ScoreListFragment(), new ScoreListFragment(), new ScoreListFragment()};

    private Dialog mDialog;


    private MyViewPager viewPager;
    private TabLayout tlTitle;
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;

    private WorkbenchActivity homePageActivity;
    private BadgeView mBadgeView;
    private TextView mTvRight;
    private TextView tvTitle;
    /**
     * Being static, this flag is shared by every instance of this class and outlives any one
     * fragment; the first tab selection clears it.
     */
    public static boolean isFisrtLoadedVP = true;
    private int totalNum = 0;


    @Override
    protected IScoreContract.ScorePresenter createPresenter() {
        return new ScoreListPresenterImpl();
    }

    @Override
    protected void initView(View rootView) {

        // The receiver registered here is unregistered in onDestroy, so the two calls must stay
        // paired.
        registerBroadcast();

        viewPager = (MyViewPager) rootView.findViewById(R.id.viewpager);
        tlTitle = (TabLayout) rootView.findViewById(R.id.tl_title);

        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setText("评分");

        RelativeLayout mRlBack = (RelativeLayout) rootView.findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });

        mTvRight = (TextView) rootView.findViewById(R.id.tv_mod_btn);
        mTvRight.setText("发起");
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StartScoreActivity.class);
                // Sends a fixed "type" extra to StartScoreActivity.
                intent.putExtra("type", "intent_start_patrol");
                startActivity(intent);
            }
        });

        final ImageView ivWifi = (ImageView) rootView.findViewById(R.id.ivWifi);
        ivWifi.setVisibility(View.VISIBLE);
        // Restores the stored online/offline state: when it is off, the start button is hidden,
        // the crossed-out wifi icon is shown and a toast is raised.
        String networkstate = SharedPreferencesManager.getString("score_networkstate");
        if (StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)) {
            mTvRight.setVisibility(View.GONE);
            ivWifi.setImageResource(R.drawable.home_nav_right_icon_wifi_no);//断网
            AppContext.showToast(R.string.current_offline_state);
        } else {
            mTvRight.setVisibility(View.VISIBLE);
            ivWifi.setImageResource(R.drawable.home_nav_right_icon_wifi);//联网
        }

        // Flips the stored state, the icon and the start button's visibility. It then broadcasts
        // csms_state_wifi_change, which this fragment's own receiver also handles by rebuilding
        // the pager.
        ivWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String networkstate = SharedPreferencesManager.getString("score_networkstate");
                if (StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)) {
                    SharedPreferencesManager.putString("score_networkstate", SysCode.NETWORKSTATE_ON);
                    ivWifi.setImageResource(R.drawable.home_nav_right_icon_wifi);//联网
                    mTvRight.setVisibility(View.VISIBLE);
                } else {
                    SharedPreferencesManager.putString("score_networkstate", SysCode.NETWORKSTATE_OFF);
                    ivWifi.setImageResource(R.drawable.home_nav_right_icon_wifi_no);//断网
                    mTvRight.setVisibility(View.GONE);
                    AppContext.showToast(R.string.current_be_in_offline_state);
                }

                //发送广播
                Intent intent = new Intent();
                intent.setAction("csms_state_wifi_change");
                // The click can arrive while the fragment is detached, when getActivity returns
                // null.
                if (getActivity() != null) {
                    getActivity().sendBroadcast(intent);
                }
            }
        });

        setFragmentPage();
    }

    /**
     * Runs from initView and again on every csms_state_wifi_change broadcast, so it must be safe
     * to repeat. The old page listener is removed before a new one is added, so the listeners do
     * not stack up.
     */
    private void setFragmentPage() {

        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        // Moves the pager without animation. The first tab selection ever made while the static
        // flag is set, if it is tab 0, calls updateView(false); every other selection calls
        // updateView(true).
        tlTitle.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
                if(isFisrtLoadedVP&&tab.getPosition()==0){
                    ((WorkbenchBaseListFragment)TAB_FRAGMENTS[tab.getPosition()]).updateView(false);
                }else{
                    ((WorkbenchBaseListFragment)TAB_FRAGMENTS[tab.getPosition()]).updateView(true);
                }
                if(isFisrtLoadedVP)isFisrtLoadedVP=false;
                TLog.log("tabClick -->" + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected calls updateView(false) on its fragment.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ((WorkbenchBaseListFragment)TAB_FRAGMENTS[tab.getPosition()]).updateView(false);
            }
        });
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        // Mirrors page changes made through setCurrentItem back into the tab strip.
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tlTitle);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Consumes every touch, so swiping never changes the page; pages change only through tab
        // clicks or setCurrentItem.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tlTitle.setTabsFromPagerAdapter(adapter);
        viewPager.setAdapter(adapter);
        // With four pages and page 0 showing, pages 1 and 2 are kept alive; page 3 is created only
        // when it comes within range.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0, false);
        // Must follow setTabsFromPagerAdapter, because setTabs fetches each tab with getTabAt(i)
        // and gives it a custom view.
        setTabs(tlTitle, getActivity().getLayoutInflater(), TAB_TITLES);
        tlTitle.setTabMode(TabLayout.MODE_FIXED);
        // Forces a callback for the first tab so its list gets an updateView call; the selected
        // and reselected paths both call it.
        tlTitle.getTabAt(0).select();

    }

    /**
     * Serves the preset fragments from TAB_FRAGMENTS instead of creating new ones.
     */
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
            // Reuses the preset instance and attaches its arguments; for example, position 2 gets
            // the third title resource and type 3.
            Fragment fragment = TAB_FRAGMENTS[position];
            Bundle bundle = new Bundle();
            bundle.putInt("title", TAB_TITLES[position]);
            bundle.putInt("type", position + 1);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The manager may return a fragment it already holds rather than calling getItem, so
            // the array is updated to point at the fragment actually in use.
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
     * Finds the badge by id inside the tab's custom view, showing the count when it is above zero
     * and hiding the badge otherwise. Only tabs 0 to 2 get a badge in setTabs, and the receiver
     * calls this only for those positions.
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
    private void setTabs(TabLayout tabLayout, LayoutInflater layoutInflater, int[] tabTitles) {

        //设置未读消息位置
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(42, 42);
        // A single params object, 42 by 42 pixels with a left margin of 156, is shared by all the
        // badges.
        lp.setMargins(156, 0, 0, 0);

        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tlTitle.getTabAt(i);
            //这里使用到自定义的布局
            View view = View.inflate(getActivity(), R.layout.main_top_menu_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_main_menu_title);
            textView.setText(tabTitles[i]);
            tab.setCustomView(view);

            // The last tab (index 3) gets no badge; each other tab gets one attached to its title
            // text, with the id that refreshMsgView looks up.
            if (i != 3) {
                BadgeView badgeView = new BadgeView(getActivity());
                badgeView.setId(R.id.titletab_count);
                badgeView.setBadgeCount(0);
                badgeView.setTargetView(textView);
                badgeView.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_workbench;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        homePageActivity = (WorkbenchActivity) activity;
        homePageActivity.setHandler(mHandler);
    }


    @Override
    public void setScoreList(ScoreListEntity entity) {

    }

    @Override
    public void setAcceptanceList(SafetyAcceptEntity bean) {

    }

    @Override
    public void setPatrolList(PatrolListEntity patrolListEntity) {

    }

    @Override
    public void setDelCode(String delCode) {

    }

    @Override
    public void setInternetErr() {

    }


    @Override
    public void hideLoading() {

    }



    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.equals("action_jpush_notification_received", intent.getAction())) {
                // The dialog is created on the first notification and reused after that; a dialog
                // still showing is dismissed before its content is rebuilt with the new alert.
                if (mDialog == null) {
                    mDialog = new Dialog(getActivity(), R.style.select_dialog);
                } else if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Stays empty when the intent carries no extras.
                String text = "";
                if (intent.getExtras() != null) {
                    Bundle bundle = intent.getExtras();
                    text = bundle.getString(JPushInterface.EXTRA_ALERT);
                }
                mDialog.setContentView(R.layout.dialog_recevier_notification);
                MyTextView tvNotice = (MyTextView) mDialog.findViewById(R.id.tvNotice);
                Button btnCancle = (Button) mDialog.findViewById(R.id.btnInspect);
                tvNotice.setText(text);
                btnCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                // Skips showing the dialog while the host activity is finishing.
                if (!getActivity().isFinishing()) {
                    mDialog.show();
                }
            } else if (StringUtils.equals("action_patrol_totalrecord", intent.getAction())) {//巡检
                Bundle bundle = intent.getExtras();
                // The count type maps to tab index type - 1: 1 goes to 0, 2 to 1 and 3 to 2. Any
                // other value, such as 4, changes no badge.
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

            } else if (StringUtils.equals("jump_currentItem", intent.getAction())) {
                // When offline and the requested index is 2, the pager goes to page 1 instead; any
                // other index is used as given.
                int currentIndex = intent.getExtras().getInt("currentIndex");
                //超出了viewpage显示范围
                String networkstate = SharedPreferencesManager.getString("score_networkstate");
                if (currentIndex == 2 && StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)) {
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(currentIndex);
                }
            } else if (StringUtils.equals("csms_state_wifi_change", intent.getAction())) {
                // Rebuilds the adapter, listeners and tab views so they match the new network
                // state.
                setFragmentPage();
            }
        }
    };


    protected void registerBroadcast() {
        // Listens for five actions, all handled by branches of the receiver above.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_patrol_totalrecord");
        intentFilter.addAction("jump_currentItem");
        intentFilter.addAction("jump_patrol_workbench");
        intentFilter.addAction("csms_state_wifi_change");
        intentFilter.addAction("action_jpush_notification_received");
        registerReceiver(receiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView through registerBroadcast.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Handed to the host activity in onAttach; only the default branch exists, so every message is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

}
