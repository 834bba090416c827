package com.ellelor.csms.ui.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.ui.base.BaseActivity;
import com.ellelor.csms.ui.fragment.MainFragmentManager;

/**
 * 主页: hosts the four tabs of MainFragmentManager (home, messages, applications, mine) above a
 * bottom tab bar. The home tab is shown first; the message tab carries the unread count.
 */
public class MainActivity extends BaseActivity {

    private static final String TAG_PREFIX = "main_tab_";
    private static final int MESSAGE_TAB = 1;

    private TabLayout mTabLayout;
    private final Fragment[] mFragments = new Fragment[MainFragmentManager.TAB_TITLES.length];
    private TextView[] mBadges = new TextView[MainFragmentManager.TAB_TITLES.length];
    private int mCurrentTab = -1;
    /**
     * The home fragment's handler, handed over when it attaches.
     */
    private Handler mHandler;
    /**
     * The count last asked for; kept so it can be shown once the tab bar exists.
     */
    private int mMessageNum;

    @Override
    public void setView() {
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tl_home_tabs);
        for (int i = 0; i < MainFragmentManager.TAB_TITLES.length; i++) {
            View tabView = getLayoutInflater().inflate(R.layout.item_home_tab, mTabLayout, false);
            TextView tvTitle = (TextView) tabView.findViewById(R.id.tv_home_tab_title);
            tvTitle.setText(MainFragmentManager.TAB_TITLES[i]);
            mBadges[i] = (TextView) tabView.findViewById(R.id.tv_home_tab_badge);
            mBadges[i].setVisibility(View.GONE);
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabView), false);
        }
        showMessageNum();
        showTab(0);
        TabLayout.Tab first = mTabLayout.getTabAt(0);
        if (first != null) {
            first.select();
        }
    }

    @Override
    public void setListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Shows the fragment of the given tab and hides the others; each is added once, on first
     * show.
     */
    private void showTab(int position) {
        if (position == mCurrentTab || isFinishing()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            Fragment added = fm.findFragmentByTag(TAG_PREFIX + i);
            if (added != null) {
                mFragments[i] = added;
                if (i != position) {
                    ft.hide(added);
                }
            }
        }
        Fragment target = mFragments[position];
        if (target == null) {
            target = MainFragmentManager.getFragment(position);
            if (target.getFragmentManager() != null && target.getFragmentManager() != fm) {
                // The cached tab still belongs to another main screen: use a copy of it.
                Bundle args = target.getArguments();
                target = Fragment.instantiate(this, target.getClass().getName(),
                        args == null ? null : new Bundle(args));
            }
            mFragments[position] = target;
        }
        if (target.isAdded()) {
            ft.show(target);
        } else {
            ft.add(R.id.fl_home_content, target, TAG_PREFIX + position);
        }
        ft.commitAllowingStateLoss();
        mCurrentTab = position;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Shows num on the message tab; 0 or less hides the count.
     */
    public void setMessageNum(int num) {
        mMessageNum = num;
        showMessageNum();
    }

    private void showMessageNum() {
        TextView badge = mBadges[MESSAGE_TAB];
        if (badge == null) {
            return;
        }
        if (mMessageNum > 0) {
            badge.setText(mMessageNum > 99 ? "99+" : String.valueOf(mMessageNum));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setText("");
            badge.setVisibility(View.GONE);
        }
    }
}
