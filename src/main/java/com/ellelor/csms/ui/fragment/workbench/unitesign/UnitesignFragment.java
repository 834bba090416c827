/*
 * Shows one WorkbenchListPage whose adapter and list type change with the selected tab: tab
 * position p loads type p + 1, and showType puts a new adapter over the same list before
 * reloading. The page's request hook reads mType and mProjectId at load time, so tab changes,
 * period picks and broadcasts only update them and refresh. Results and errors come back from the
 * presenter through setUnitesignList and setReqError. The broadcast receiver is registered at the
 * start of initView and unregistered in onDestroyView.
 */
package com.ellelor.csms.ui.fragment.workbench.unitesign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IUnitesignContract;
import com.ellelor.csms.model.entity.WeatherInfo;
import com.ellelor.csms.model.entity.unitesign.UnitesignEntity;
import com.ellelor.csms.model.entity.unitesign.UnitesignInfoEntity;
import com.ellelor.csms.presenter.impl.UnitesignPresenterImpl;
import com.ellelor.csms.ui.activity.acceptance.AcceptanceInfoActivity;
import com.ellelor.csms.ui.adapter.UnitesignAdapter;
import com.ellelor.csms.ui.base.BasePresenterFragment;
import com.ellelor.csms.ui.fragment.workbench.ProjectPeriodBar;
import com.ellelor.csms.ui.fragment.workbench.WorkbenchListPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 联签 (ACCEPT workbench tab 2): the joint-signing lists of the user's project period, one per
 * tab: type 1 待联签 (rows open the acceptance for signing), type 2 已联签 and type 3 联签记录
 * (rows open it read-only). Pull to refresh reloads, scrolling to the end loads the next page. After
 * a sign result the acceptance screen broadcasts "jump_currentIndex" (0 declined, 2 signed), which
 * selects that tab. A project period picked in the title bar reloads the list, and the bar shows that
 * period's weather.
 */
public class UnitesignFragment extends BasePresenterFragment<IUnitesignContract.UnitesignPresenter, IUnitesignContract.UnitesignView>
        implements IUnitesignContract.UnitesignView {

    /**
     * The order fixes the type: index 0 is type 1 and index 2 is type 3.
     */
    private final int[] TAB_TITLES = new int[]{R.string.unitesign_wait_screens1,
            R.string.unitesign_signed_screens1, R.string.unitesign_record_screens1};

    private TabLayout mTabLayout;
    private WorkbenchListPage<UnitesignEntity> mPage;
    private UnitesignAdapter mAdapter;
    /**
     * Final and shared with the page and with every adapter made in showType, so it is cleared,
     * never replaced.
     */
    private final List<UnitesignEntity> mDatas = new ArrayList<>();
    /**
     * List type of the selected tab: tab position + 1.
     */
    private int mType = 1;
    private String mProjectId;
    private ProjectPeriodBar mPeriodBar;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_unitesign;
    }

    @Override
    protected IUnitesignContract.UnitesignPresenter createPresenter() {
        return new UnitesignPresenterImpl();
    }

    @Override
    protected void initView(View view) {
        // Paired with the unregister in onDestroyView.
        registerBroadcast();
        String userId = SharedPreferencesManager.getString("user_id");
        // Same per-user key the inspection screen reads; empty when no period is stored.
        mProjectId = SharedPreferencesManager.getString(userId + "projectPeriodId", "");
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.project_sign);
        RelativeLayout rlBack = (RelativeLayout) view.findViewById(R.id.rl_back);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.tv_mod_btn).setVisibility(View.GONE);
        view.findViewById(R.id.ivWifi).setVisibility(View.GONE);
        mPeriodBar = new ProjectPeriodBar(this, view, new ProjectPeriodBar.OnPeriodListener() {
            @Override
            public void onPeriod(String name, String periodId) {
                // Set before refreshing, because the request hook reads it.
                mProjectId = periodId;
                refreshWebData();
                getPresenter().requestWeather(name, periodId);
            }
        });
        if (!StringUtils.isEmpty(mProjectId)) {
            getPresenter().requestWeather(mPeriodBar.getName(), mProjectId);
        }

        // Built with no adapter; showType sets one before the first load. The whole fragment view
        // is the page's root.
        mPage = new WorkbenchListPage<UnitesignEntity>(getActivity(), view, R.id.srl_unitesign, R.id.rv_unitesign,
                R.id.tv_unitesign_empty, mDatas, null) {
            @Override
            protected void request(int pageNo) {
                // Type and period are read each time a page is requested, not when the page is
                // built.
                getPresenter().getUnitesignList(mType, pageNo, mProjectId);
            }
        };

        mTabLayout = (TabLayout) view.findViewById(R.id.tl_title);
        mTabLayout.removeAllTabs();
        for (int title : TAB_TITLES) {
            mTabLayout.addTab(mTabLayout.newTab().setText(title), false);
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showType(tab.getPosition() + 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the current tab again reloads it from the first page.
                showType(tab.getPosition() + 1);
            }
        });
        // On a new fragment mType is 1, so the first tab opens; if initView runs again on the same
        // instance, mType still holds the last type and that tab reopens.
        selectTab(mType - 1);
    }

    private void selectTab(int position) {
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        if (tab == null) {
            return;
        }
        // Either way showType runs once: directly for a tab that is already selected, and through
        // onTabSelected otherwise.
        if (tab.isSelected()) {
            showType(position + 1);
        } else {
            tab.select();
        }
    }

    /**
     * Shows the list of the given type from its first page; the adapter is made per type since the
     * type decides how rows look.
     */
    private void showType(int type) {
        mType = type;
        // Rows of the old type are dropped before the new adapter binds, so they never show under
        // the new type.
        mDatas.clear();
        mAdapter = new UnitesignAdapter(getActivity(), mDatas, mType);
        mAdapter.setOnItemClickListener(new UnitesignAdapter.OnItemClickListener() {
            @Override
            public void setOnClick(View view, int position, int type) {
                // A click past the end of the current rows, which can happen after a reload, is
                // ignored.
                if (position >= mDatas.size()) {
                    return;
                }
                // Rows waiting for the user's signature open with the sign buttons (signType 2),
                // the others read-only (signType 1).
                int signType = type == 1 ? 2 : 1;
                AcceptanceInfoActivity.actionStart(getActivity(), mDatas.get(position).getId(), 3, signType);
            }
        });
        mPage.setAdapter(mAdapter);
        // Hides the empty text left from the previous type before reloading.
        mPage.mTvEmpty.setVisibility(View.GONE);
        mPage.refresh();
    }

    @Override
    public void refreshWebData() {
        // Reloads the current type from the first page, and does nothing until mPage exists.
        if (mPage != null) {
            mPage.refresh();
        }
    }

    @Override
    public void setWeather(WeatherInfo weatherInfo) {
        mPeriodBar.setWeather(weatherInfo);
    }

    @Override
    public void setReqError() {
        if (mPage != null) {
            mPage.setError();
        }
    }

    @Override
    public void setUnitesignList(UnitesignInfoEntity entity) {
        if (mPage != null) {
            mPage.setResult(entity == null ? null : entity.getTotalPage(), entity == null ? null : entity.getResults());
        }
    }

    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringUtils.equals("jump_currentIndex", action)) {
                // A missing extra reads as 0, the 待联签 tab, and values outside 0..2 are ignored;
                // index 2 selects 联签记录, which is type 3.
                int currentIndex = intent.getIntExtra("currentIndex", 0);
                if (currentIndex >= 0 && currentIndex < TAB_TITLES.length) {
                    selectTab(currentIndex);
                }
            } else if (StringUtils.equals("action_jpush_notification_received", action)
                    || StringUtils.equals("send_notice_success_broadcast", action)) {
                // The other two actions only reload the list of the current type.
                refreshWebData();
            }
        }
    };

    protected void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jump_currentIndex");
        intentFilter.addAction("send_notice_success_broadcast");
        intentFilter.addAction("action_jpush_notification_received");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        mPeriodBar.release();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // catching it lets the view teardown finish.
            getActivity().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }
}
