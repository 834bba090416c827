/*
 * Hosts two record lists, scores and repairs, in a pager that can't be swiped and is driven by a
 * two-tab strip, plus a sort picker that broadcasts the chosen order. initView registers the
 * receiver, finds the views and builds the pages, setListener wires the sort button, and onDestroy
 * unregisters the receiver. The receiver handles four actions. It counts "total record" broadcasts
 * and hides the loading animation after two. It rebuilds the pages on a wifi-state change and
 * switches pages on request, falling back to the first page when offline. It also shows a push
 * notification's alert text in a reusable dialog.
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

public class ScoreCheckRecordFragment extends BaseFragment {
    private View view;
    private FragmentActivity activity;
    private MyViewPager viewPager;
    private TabLayout tlTitle;
    /**
     * Drives the adapter's page count, the tab titles and the loop in setTabs, so its length must
     * match TAB_FRAGMENTS.
     */
    private int[] TAB_TITLES = new int[]{R.string.check_record_score, R.string.check_record_repair};
    /**
     * Each entry is later cast to RecordBaseListFragment by TabListener, and instantiateItem
     * overwrites entries with the instances the fragment manager actually holds.
     */
    private final Fragment[] TAB_FRAGMENTS = new Fragment[]{
            new ScoreRecordFragment(),
            new RepairRecordFragment()
    };
    public static boolean isFisrtLoadedVP = true;
    /**
     * Created lazily on the first push broadcast and reused for later ones.
     */
    private Dialog mDialog;
    private TextView tvRight;

    /*************************排序***************************/
    private SelectEntity mOrderType; // 排序标识
    private List<SelectEntity> orderTypes = new ArrayList<SelectEntity>(); // 排序实体类集合
    private SingleDialog mSortDialog; // 排序单选组件
    /**
     * Holds the id of the last chosen order, one of "1" to "4" from getOrderTypes.
     */
    private String sortIndex; // 排序标示
    /*********************************************************************************************/

    @Override
    protected void onFragmentCreate(@Nullable Bundle savedInstanceState) {
        activity = getActivity();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_score_check_record;
    }

    @Override
    protected void initView(View view) {
        this.view = view;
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
        setFragmentPage();
    }

    @Override
    protected void setListener() {
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click and handed mOrderType, which is null until
                // a first choice is made, so the last choice travels into the next dialog.
                mSortDialog = new SingleDialog(getActivity(), mOrderType, "2", new SingleDialog.DataBackListener() {

                    @Override
                    public void getData(SelectEntity se) {
                        // Stored before reloading so the next dialog receives this entry.
                        mOrderType = se;
                        orderList(se);
                    }

                    @Override
                    public void loadTypes() {

                    }
                });
                mSortDialog.setSelectTitle("选择排序方式");
                // getOrderTypes rebuilds the shared list on each call, so repeated opens still
                // pass four entries.
                mSortDialog.setInitSelecList(getOrderTypes(),"");
                mSortDialog.show();
            }
        });
    }

    /**
     * 排序列表 *
     */
    private void orderList(SelectEntity se) {
        // For example, picking the second entry ("时间升序") sets sortIndex to "2" and broadcasts it
        // under the "sortIndex" extra.
        sortIndex = se.getId();
        sendReloadBroadcast(sortIndex);
    }

    /**
     * 任务排序数据 *
     */
    public List<SelectEntity> getOrderTypes() {
        //重新添加数据
        orderTypes.clear();
        // The shared list is cleared just above, so the ids stay 1 to 4 in this order however
        // often the dialog opens.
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
     * 方法功能说明：发送排序广播以刷新列表
     *
     * @param sortIndex 排序标示
     */
    private void sendReloadBroadcast(String sortIndex) {
        Intent intentBroadcast = new Intent();
        intentBroadcast.setAction("action_sort_record");
        intentBroadcast.putExtra("sortIndex", sortIndex);
        // getActivity() is null once the fragment is detached, and then the sort choice is simply
        // not broadcast.
        if (getActivity() != null) {
            getActivity().sendBroadcast(intentBroadcast);
        }
    }

    /**
     * 注册广播
     */
    protected void registerBroadcast() {
        // These four actions are exactly the branches handled by receiver below.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("csms_repair_state_wifi_change");
        intentFilter.addAction("action_repair_totalrecord");
        intentFilter.addAction("jump_reform_currentItem");
        intentFilter.addAction("action_jpush_notification_received");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * fragment的生成
     */
    private void setFragmentPage() {
        // 加载动画
        initLoading("", view);
        //清除广播记数标志
        broadcastTimes = 0;
        // setFragmentPage also runs on a wifi-state broadcast, so the counter is reset just above
        // to restart the two-list tally for the new pages.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        tlTitle.setOnTabSelectedListener(new TabListener());
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlTitle));
        // Consuming every touch stops swiping, so pages change only through tabs or the jump
        // broadcast.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 不允许滚动
                return true;
            }
        });
        // Creates one tab per adapter page before setTabs, which reads getTabAt(i) for each title
        // and would fail on a missing tab.
        tlTitle.setTabsFromPagerAdapter(adapter);
        viewPager.setAdapter(adapter);

        // With two pages, a limit of one keeps both pages created at once rather than only the
        // visible one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0, false);
        setTabs();
        tlTitle.setTabMode(TabLayout.MODE_FIXED);
        tlTitle.getTabAt(0).select();
    }

    /**
     * Gives each tab a custom title view, with left and right backgrounds for the first and second
     * tab; any tab past the second would get no background.
     */
    private void setTabs() {
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TabLayout.Tab tab = tlTitle.getTabAt(i);
            tab.setCustomView(R.layout.tab_record_title);
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
            textView.setText(TAB_TITLES[i]);

            if (i == 0) {
                textView.setBackgroundResource(R.drawable.background_title_left_selector);
            }else if (i == 1) {
                textView.setBackgroundResource(R.drawable.background_title_right_selector);
            }
        }
    }

    @Override
    protected boolean hasLoading() {
        return true;
    }

    /**
     * Notifies the selected page that it is current, then jumps to it without animation.
     */
    class TabListener implements TabLayout.OnTabSelectedListener {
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
    }

    /**
     * Pages come from TAB_FRAGMENTS rather than new instances, so the tab listener and the adapter
     * share the same fragments.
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
            // Each page gets its title resource, acceptanceCategory "2" and a type of position +
            // 1, so the score page gets type 1 and the repair page type 2.
            Fragment fragment = TAB_FRAGMENTS[position];
            Bundle bundle = new Bundle();
            bundle.putInt("title", TAB_TITLES[position]);
            bundle.putString("acceptanceCategory", "2");
            bundle.putInt("type", position + 1);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * FragmentPagerAdapter may hand back an existing fragment without calling getItem, and
         * writing it back keeps TAB_FRAGMENTS pointing at the live page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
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
     * Counts "action_repair_totalrecord" broadcasts since the last setFragmentPage call.
     */
    int broadcastTimes = 0;
    //广播接收者
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //两个列表都加载完成后隐藏加载动画
            if (StringUtils.equals("action_repair_totalrecord", intent.getAction())) {
                // The first broadcast makes the count 1 and the second makes it 2, which resets it
                // to 0 and hides the loading animation.
                broadcastTimes ++;
                if (broadcastTimes == 2) {
                    broadcastTimes = 0;
                    hideLoading();
                }
            } else if (StringUtils.equals("csms_repair_state_wifi_change", intent.getAction())) {
                setFragmentPage();
            } else if (StringUtils.equals("jump_reform_currentItem", intent.getAction())) {
                // Bundle.getInt returns 0 when the key is absent, which selects the first page.
                int currentIndex = intent.getExtras().getInt("currentIndex");
                String networkstate = SharedPreferencesManager.getString("repair_networkstate");
                //离线时不切换到第二页, 改为显示第一页
                if (currentIndex == 1 && StringUtils.equals(networkstate, "repair_networkstate_off")) {
                    viewPager.setCurrentItem(0);
                    return;
                }
                viewPager.setCurrentItem(currentIndex);
            } else  if (StringUtils.equals("action_jpush_notification_received", intent.getAction())) {
                // The dialog is built once with the hosting activity as owner, and a later
                // notification first dismisses any dialog still showing.
                if (mDialog == null) {
                    mDialog = new Dialog(getActivity(), R.style.select_dialog);
                    mDialog.setOwnerActivity(getActivity());
                } else {
                    //如果有正在显示的对话框，我们消除掉
                    Activity dactivity = mDialog.getOwnerActivity();
                    if (dactivity != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                }
                // The message stays empty when the broadcast carries no extras.
                String message = "";
                Bundle bundle = null;
                if (intent.getExtras() != null) {
                    bundle = intent.getExtras();
                    message = bundle.getString(JPushInterface.EXTRA_ALERT);
                }
                // Setting the content again replaces the previous views, so the text and the
                // button listener are bound anew each time.
                mDialog.setContentView(R.layout.dialog_recevier_notification);
                MyTextView tvNotice = (MyTextView) mDialog.findViewById(R.id.tvNotice);
                Button btnCancle = (Button) mDialog.findViewById(R.id.btnInspect);
                tvNotice.setText(message);
                btnCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                // The dialog is not shown while the owner activity is finishing.
                if (!mDialog.getOwnerActivity().isFinishing()) {
                    mDialog.show();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is caught so super.onDestroy still runs.
        try {
            //取消广播注册
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
