/*
 * Shows a two-page record screen, with patrol records on the first page and repair records on the
 * second. The pages are switched through the tab strip or by broadcast, because the pager consumes
 * its own touches. A broadcast receiver registered during view setup hides the loading overlay
 * after two completion broadcasts, rebuilds the pages when the network state changes, jumps to a
 * requested page, and shows a dialog with a push notification's alert text. The sort picker sends
 * the chosen sort id out in a broadcast. The receiver is unregistered in onDestroy.
 */
package com.ellelor.csms.ui.fragment.record;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.MyTextView;
import com.ellelor.csms.business.common.view.MyViewPager;
import com.ellelor.csms.business.common.view.SingleDialog;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PatrolRepairRecordFragment extends BaseFragment {

    private MyViewPager viewPager;
    private int[] TAB_TITLES = {R.string.check_record_patrol, R.string.check_record_repair};
    private View view;
    /**
     * instantiateItem overwrites these entries with the fragments the pager actually holds, so the
     * tab listener calls the live page. Each entry must be a RecordBaseListFragment because of the
     * cast in that listener.
     */
    private final Fragment[] TAB_FRAGMENTS = {new PatrolRecordFragment(), new RepairRecordFragment()};
    private TabLayout tlTitle;
    private Dialog mDialog;

    public static boolean isFisrtLoadedVP = true;

    private TextView tvRight;
    private FragmentActivity activity;

    private SelectEntity mOrderType;
    private List<SelectEntity> orderTypes = new ArrayList<>();
    private SingleDialog mSortDialog;

    /**
     * Holds the last sort id chosen, one of "1" to "4" from getOrderTypes.
     */
    private String sortIndex;

    @Override
    protected void onFragmentCreate(@Nullable Bundle savedInstanceState) {
        this.activity = getActivity();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_score_check_record;
    }

    @Override
    protected void initView(View view) {
        this.view = view;
        // Registration happens on each initView call, and the matching unregister is in onDestroy.
        registerBroadcast();
        RelativeLayout mRlBack = (RelativeLayout) view.findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        viewPager = (MyViewPager) view.findViewById(R.id.viewpager);
        tlTitle = (TabLayout) view.findViewById(R.id.tl_title);
        tvRight = (TextView) view.findViewById(R.id.list_order);
        //初始化fragment
        setFragmentPage();
    }

    @Override
    protected void setListener() {
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each click, with the last chosen entry (null before any
                // choice) passed in as the current selection.
                mSortDialog = new SingleDialog(getActivity(), mOrderType, "2", new SingleDialog.DataBackListener() {
                    @Override
                    public void getData(SelectEntity selectEntity) {
                        mOrderType = selectEntity;
                        // The choice is stored before sorting, so the next dialog is built with
                        // it.
                        orderList(selectEntity);
                    }

                    @Override
                    public void loadTypes() {

                    }
                });
                mSortDialog.setSelectTitle("选择排序方式");
                mSortDialog.setInitSelecList(getOrderTypes(), "");
                mSortDialog.show();
            }
        });
    }

    private void orderList(SelectEntity selectEntity) {
        // The entity id becomes the broadcast extra; for example, picking project descending sends
        // "3".
        sortIndex = selectEntity.getId();
        //list进行排序
        sendReloadBroadcast(sortIndex);
    }

    /**
     * Clears and refills the shared list, so repeated calls return the same list object with
     * exactly four entries instead of piling up duplicates. Ids "1" to "4" are time descending,
     * time ascending, project descending and project ascending.
     */
    public List<SelectEntity> getOrderTypes() {
        orderTypes.clear();
        SelectEntity qentity = new SelectEntity();
        qentity.setName("时间降序");
        qentity.setId("1");
        orderTypes.add(qentity);
        SelectEntity wentity = new SelectEntity();
        wentity.setName("时间升序");
        wentity.setId("2");
        orderTypes.add(wentity);

        SelectEntity yentity = new SelectEntity();
        yentity.setName("项目降序");
        yentity.setId("3");
        orderTypes.add(yentity);

        SelectEntity gentity = new SelectEntity();
        gentity.setName("项目升序");
        gentity.setId("4");
        orderTypes.add(gentity);

        return orderTypes;
    }

    /**
     * The action "action_sort_record" is not in this fragment's own filter. Nothing is sent while
     * the fragment has no activity.
     */
    private void sendReloadBroadcast(String sortIndex) {
        Intent intentBroadcast = new Intent();
        intentBroadcast.setAction("action_sort_record");
        intentBroadcast.putExtra("sortIndex",sortIndex);
        if (getActivity() != null) {
            getActivity().sendBroadcast(intentBroadcast);
        }
    }

    /**
     * Counts completion broadcasts since the last page setup, and setFragmentPage resets it to
     * zero.
     */
    int broadcastTimes = 0;

    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first broadcast raises the count to 1 and does nothing. The second raises it to
            // 2, resets it to 0 and hides the loading overlay.
            if (StringUtils.equals("action_repair_totalrecord", intent.getAction())) {//广播统计完成隐藏loading
                broadcastTimes++;
                if (broadcastTimes == 2) {
                    broadcastTimes = 0;
                    hideLoading();
                }
            } else if (StringUtils.equals("csms_repair_state_wifi_change", intent.getAction())) {
                // Rebuilds the adapter and tabs and shows the loading overlay again.
                setFragmentPage();
            } else if (StringUtils.equals("jump_reform_currentItem", intent.getAction())) {
                // A missing "currentIndex" key reads as 0, which means the patrol page.
                int currentIndex = intent.getExtras().getInt("currentIndex");
                String networkstate = SharedPreferencesManager.getString("repair_networkstate");
                // Page 1 is refused while the stored state is "repair_networkstate_off". For
                // example, currentIndex 1 with the state off shows page 0.
                if (currentIndex == 1 && StringUtils.equals(networkstate, "repair_networkstate_off")) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(currentIndex);
                }
            } else if (StringUtils.equals("action_jpush_notification_received", intent.getAction())) {
                // The dialog is created once and reused. On later notifications, an open dialog is
                // dismissed first so its content can be replaced.
                if (mDialog == null) {
                    mDialog = new Dialog(getActivity(), R.style.select_dialog);
                    mDialog.setOwnerActivity(getActivity());
                } else {
                    Activity activity = mDialog.getOwnerActivity();
                    if (activity != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
                // The message stays empty when the intent has no extras. Otherwise it is the JPush
                // alert extra.
                String message = "";
                if (intent.getExtras() != null) {
                    Bundle bundle = intent.getExtras();
                    message = bundle.getString(JPushInterface.EXTRA_ALERT);
                }
                // The content view is set again on each notification, so the views are looked up
                // and the listener is attached afresh.
                mDialog.setContentView(R.layout.dialog_recevier_notification);
                MyTextView tvNotice = (MyTextView) mDialog.findViewById(R.id.tvNotice);
                Button btnCancle = (Button) mDialog.findViewById(R.id.btnInspect);
                tvNotice.setText(message);
                btnCancle.setOnClickListener(new View.OnClickListener() {//查看
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
                // The dialog is shown only while its owner activity is not finishing.
                if (!mDialog.getOwnerActivity().isFinishing()) {
                    mDialog.show();
                }
            }
        }
    };

    /**
     * The sort action is not listed here, so this fragment does not receive its own sort
     * broadcasts.
     */
    protected void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("csms_repair_state_wifi_change");
        intentFilter.addAction("action_repair_totalrecord");
        intentFilter.addAction("jump_reform_currentItem");
        intentFilter.addAction("action_jpush_notification_received");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Called from initView and on network-state broadcasts. It shows the loading overlay, zeroes
     * the counter, builds a fresh adapter on the child fragment manager, and then wires the tabs
     * and pager.
     */
    private void setFragmentPage() {
        initLoading("", view);
        broadcastTimes = 0;
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        // Selecting a tab passes its position to that page through currentFragment, then moves the
        // pager there without animation.
        tlTitle.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((RecordBaseListFragment) TAB_FRAGMENTS[tab.getPosition()]).currentFragment(tab.getPosition());
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Keeps the tab indicator in step when the pager changes page in code, such as from the
        // jump broadcast.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlTitle));
        // Returning true consumes every touch, so a swipe delivered to the pager does not move it.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Tabs are created from the adapter's count and titles here, before setTabs replaces their
        // views.
        tlTitle.setTabsFromPagerAdapter(adapter);
        viewPager.setAdapter(adapter);
        // With two pages, a limit of 1 keeps both pages alive while either one is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0, false);
        // Must run after the tabs exist, because setTabs reads each tab by index.
        setTabs();
        tlTitle.setTabMode(TabLayout.MODE_FIXED);
        // Finishes setup with both the tabs and the pager on the first page.
        tlTitle.getTabAt(0).select();
    }

    private void setTabs() {
        // Each tab gets the shared title layout with its string. Index 0 gets the left selector
        // background and index 1 gets the right one.
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TabLayout.Tab tab = tlTitle.getTabAt(i);
            tab.setCustomView(R.layout.tab_record_title);
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
            textView.setText(TAB_TITLES[i]);
            if (i == 0) {
                textView.setBackgroundResource(R.drawable.background_title_left_selector);
            } else if (i == 1) {
                textView.setBackgroundResource(R.drawable.background_title_right_selector);
            }
        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Resolves the resource id from TAB_TITLES, which needs an attached activity.
            return getActivity().getResources().getString(TAB_TITLES[position]);
        }

        @Override
        public Fragment getItem(int position) {
            // The same instances from TAB_FRAGMENTS are returned each time. instantiateItem stores
            // the page actually shown back into TAB_FRAGMENTS for the tab listener. "type" is 1
            // for the first tab and 2 for the second.
            Fragment fragment = TAB_FRAGMENTS[position];
            // A fresh Bundle is built on each call, and "acceptanceCategory" is always "1".
            Bundle bundle = new Bundle();
            bundle.putInt("title", TAB_TITLES[position]);
            bundle.putString("acceptanceCategory", "1");
            bundle.putInt("type", position + 1);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment the FragmentManager already holds for this
            // position, or calls getItem if it holds none.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            TAB_FRAGMENTS[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // Equals 2, the length of TAB_TITLES.
            return TAB_TITLES.length;
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception from unregistering is printed and swallowed, so super.onDestroy still
            // runs.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected boolean hasLoading() {
        return true;
    }
}
