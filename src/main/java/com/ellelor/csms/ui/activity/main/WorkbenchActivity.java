package com.ellelor.csms.ui.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ellelor.csms.R;
import com.ellelor.csms.ui.base.BaseActivity;
import com.ellelor.csms.ui.fragment.AuthManager;
import com.ellelor.csms.ui.fragment.WorkSpaceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作台: the tabs of one home menu group (extra "menuType": "INSPECT", "ACCEPT" or "SCORE"),
 * handed out by AuthManager, with the tab of extra "menuIndex" selected. Each tab draws its own
 * title bar and closes this screen with its back button; the tab bar at the bottom switches tabs
 * (the pager itself does not swipe, the tabs have pagers of their own).
 */
public class WorkbenchActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private String mMenuType;
    private int mMenuIndex;
    private int[] mTabTitles;
    private final List<Fragment> mFragments = new ArrayList<>();
    /**
     * The AuthManager position of each tab.
     */
    private final List<Integer> mPositions = new ArrayList<>();
    /**
     * The handler of the tab that attached last (PatrolFragment, ScoreFragment).
     */
    private Handler mHandler;

    @Override
    public void setView() {
        setContentView(R.layout.activity_workbench);
    }

    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {
        mMenuType = getIntent().getStringExtra("menuType");
        if (mMenuType == null) {
            mMenuType = "INSPECT";
        }
        if ("INSPECT".equals(mMenuType)) {
            mTabTitles = AuthManager.TAB_TITLES_inpsect;
        } else if ("SCORE".equals(mMenuType)) {
            mTabTitles = AuthManager.TAB_TITLES_SCORE;
        } else {
            mTabTitles = AuthManager.TAB_TITLES;
        }
        // Fragments cached for an earlier workbench are dropped, so the tabs below start fresh.
        AuthManager.clearFragment();
        for (int i = 0; i < mTabTitles.length; i++) {
            Fragment fragment = AuthManager.getFragment(i, mMenuType);
            // A position with only the empty WorkSpaceFragment (离线操作, which the home menu opens
            // as its own screen) gets no tab.
            if (!(fragment instanceof WorkSpaceFragment)) {
                mPositions.add(i);
                mFragments.add(fragment);
            }
        }
        // menuIndex is an AuthManager position; one without a tab selects the first.
        mMenuIndex = Math.max(0, mPositions.indexOf(getIntent().getIntExtra("menuIndex", 0)));
    }

    @Override
    protected void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tl_workbench);
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_workbench_pager);
        mViewPager = new LockedViewPager(this);
        mViewPager.setId(R.id.vp_workbench);
        container.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(new WorkbenchPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(mMenuIndex, false);
    }

    @Override
    public void setListener() {
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    private class WorkbenchPagerAdapter extends FragmentPagerAdapter {

        WorkbenchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = mFragments.get(position);
            if (fragment.getFragmentManager() != null) {
                // AuthManager keeps some tabs across workbenches; one still held by another
                // workbench is copied (same class and arguments) instead of being shared.
                Bundle args = fragment.getArguments();
                fragment = Fragment.instantiate(WorkbenchActivity.this, fragment.getClass().getName(),
                        args == null ? null : new Bundle(args));
                mFragments.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(mTabTitles[mPositions.get(position)]);
        }
    }

    /**
     * A pager that only changes page through setCurrentItem (the tab bar).
     */
    private static class LockedViewPager extends ViewPager {

        LockedViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }
}
