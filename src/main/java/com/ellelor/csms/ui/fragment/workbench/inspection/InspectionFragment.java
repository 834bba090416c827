/*
 * Hosts three stacked panes in one layout and switches between them by visibility. The tab
 * position goes to showPage, which shows the matching pane and reloads it if it is a list. The
 * form is a child fragment kept under a tag. The two lists are WorkbenchListPage instances whose
 * request hooks call either the main presenter or a second record presenter that this class
 * attaches itself; their replies come back through setWaitJoinList and mRecordView. mProjectId is
 * state shared by every load, read at request time. Setup runs in initView and is undone in
 * onDestroyView and onDestroy.
 */
package com.ellelor.csms.ui.fragment.workbench.inspection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.MessageBus;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IInspectorContract;
import com.ellelor.csms.model.entity.Inspector.InspectBean;
import com.ellelor.csms.model.entity.Inspector.InspectRecordEntity;
import com.ellelor.csms.model.entity.WeatherInfo;
import com.ellelor.csms.presenter.impl.InspectPresenterImpl;
import com.ellelor.csms.presenter.impl.InspectRecordPresenterImpl;
import com.ellelor.csms.ui.activity.acceptance.AcceptanceInfoActivity;
import com.ellelor.csms.ui.adapter.InspectRecordAdpater;
import com.ellelor.csms.ui.adapter.InspectionRecordAdapter;
import com.ellelor.csms.ui.base.BasePresenterFragment;
import com.ellelor.csms.ui.fragment.workbench.ProjectPeriodBar;
import com.ellelor.csms.ui.fragment.workbench.WorkbenchListPage;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 报验 (ACCEPT workbench tab 0): three pages under a tab bar: 我要报验 (IWantFragment, the form
 * that asks a safety officer to inspect), 待联签 (reports waiting for the team's joint signing,
 * InspectPresenterImpl, which also brings the weather of the title bar's project period) and 报验记录
 * (the user's reports, InspectRecordPresenterImpl; unaccepted ones can be deleted by sliding the row).
 * Both lists reload on the bus event "INSPECT_SUCCESS_CODE" that the report forms post after a
 * successful submit, and when a project period is picked in the title bar.
 */
public class InspectionFragment extends BasePresenterFragment<IInspectorContract.InspectMainPresenter, IInspectorContract.InspectMainView>
        implements IInspectorContract.InspectMainView {

    /**
     * Pane indexes, equal to tab positions, so TAB_TITLES must keep this same order.
     */
    private static final int PAGE_WANT = 0;
    private static final int PAGE_WAIT_JOIN = 1;
    private static final int PAGE_RECORD = 2;
    /**
     * The form fragment is added under this tag, so after recreation the restored child is found
     * again instead of a second one being added.
     */
    private static final String TAG_WANT = "inspection_i_want";

    private final int[] TAB_TITLES = new int[]{R.string.inspect_want_screens1,
            R.string.inspect_wait_join_screens1, R.string.inspect_record_screens1};

    private TabLayout mTabLayout;
    private View mWantContainer;
    private IWantFragment mWantFragment;
    private WorkbenchListPage<InspectBean> mWaitJoinPage;
    private WorkbenchListPage<InspectBean> mRecordPage;
    private InspectRecordAdpater mWaitJoinAdapter;
    private InspectionRecordAdapter mRecordAdapter;
    /**
     * Not the presenter from createPresenter; this class attaches it in onPresenterCreate and
     * detaches it in onDestroy itself.
     */
    private IInspectorContract.InspectRecordPresenter mRecordPresenter;
    private Bus mBus = MessageBus.getBusInstance();
    /**
     * Otto rejects registering the same object twice and unregistering one that is not registered,
     * so this flag keeps the register in initView and the unregister in onDestroyView paired.
     */
    private boolean mBusRegistered;
    private ProjectPeriodBar mPeriodBar;
    private String mUserId;
    /**
     * Both list pages and the weather call read this when a request starts, so assign it before
     * refreshing.
     */
    private String mProjectId;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_inspection;
    }

    @Override
    protected IInspectorContract.InspectMainPresenter createPresenter() {
        return new InspectPresenterImpl();
    }

    @Override
    protected void onPresenterCreate(Bundle savedInstanceState) {
        // mRecordView is a field initializer, so it already exists when the presenter is attached
        // here.
        mRecordPresenter = new InspectRecordPresenterImpl();
        mRecordPresenter.onViewAttached(mRecordView);
    }

    @Override
    protected void initView(View view) {
        mUserId = SharedPreferencesManager.getString("user_id");
        // The stored period is kept per user: user id 42 reads the key 42projectPeriodId, and an
        // empty string comes back when none is stored.
        mProjectId = SharedPreferencesManager.getString(mUserId + "projectPeriodId", "");
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.inspect_text);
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
                // Stored first, because both refresh() calls lead to request hooks that read
                // mProjectId.
                mProjectId = periodId;
                mWaitJoinPage.refresh();
                mRecordPage.refresh();
                getPresenter().requestWeather(name, periodId);
            }
        });
        // At start, weather is only requested when a period is already stored; otherwise it waits
        // for a pick in the bar.
        if (!StringUtils.isEmpty(mProjectId)) {
            getPresenter().requestWeather(mPeriodBar.getName(), mProjectId);
        }

        mWantContainer = view.findViewById(R.id.fl_inspect_want);
        // The child FragmentManager restores added children after recreation, so look up by tag
        // before adding.
        mWantFragment = (IWantFragment) getChildFragmentManager().findFragmentByTag(TAG_WANT);
        if (mWantFragment == null) {
            mWantFragment = new IWantFragment();
            // commitAllowingStateLoss avoids the exception a plain commit throws once state is
            // saved, at the risk of this add being lost in that case.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_inspect_want, mWantFragment, TAG_WANT)
                    .commitAllowingStateLoss();
        }

        // The page fills this same list object, and both the adapter and the click handler read
        // it, so click positions index the rows on screen.
        final List<InspectBean> waitJoinList = new ArrayList<>();
        mWaitJoinAdapter = new InspectRecordAdpater(getActivity(), waitJoinList, "WAIT_JOIN");
        mWaitJoinAdapter.setOnItemClickListener(new InspectRecordAdpater.OnItemClickListener() {
            @Override
            public void setOnClick(View v, int position) {
                // A click can name a position the list no longer has after a reload; such clicks
                // are ignored.
                if (position < waitJoinList.size()) {
                    // Opens with the same trailing arguments that the 联签 list uses for its
                    // read-only rows.
                    AcceptanceInfoActivity.actionStart(getActivity(), waitJoinList.get(position).getId(), 3, 1);
                }
            }
        });
        // The request hook only starts the load; rows come back through setWaitJoinList below.
        mWaitJoinPage = new WorkbenchListPage<InspectBean>(getActivity(), view.findViewById(R.id.page_wait_join), R.id.srl_wait_join,
                R.id.rv_wait_join, R.id.tv_wait_join_empty, waitJoinList, mWaitJoinAdapter) {
            @Override
            protected void request(int pageNo) {
                getPresenter().getWaitJoinList(pageNo, mProjectId);
            }
        };

        final List<InspectBean> recordList = new ArrayList<>();
        mRecordAdapter = new InspectionRecordAdapter(getActivity(), recordList, "INSPECT_RECORD");
        mRecordAdapter.setOnClickListener(new InspectionRecordAdapter.OnClickListener() {
            @Override
            public void onContentClick(int position) {
                if (position < recordList.size()) {
                    AcceptanceInfoActivity.actionStart(getActivity(), recordList.get(position).getId(), 3, 1);
                }
            }

            @Override
            public void onMenuDelClick(int position, boolean isDel) {
                // Only a delete action with isDel true goes on, and always through a confirmation
                // dialog first.
                if (isDel && position < recordList.size()) {
                    confirmDelete(recordList.get(position).getId());
                }
            }
        });
        mRecordPage = new WorkbenchListPage<InspectBean>(getActivity(), view.findViewById(R.id.page_inspect_record), R.id.srl_inspect_record,
                R.id.rv_inspect_record, R.id.tv_inspect_record_empty, recordList, mRecordAdapter) {
            @Override
            protected void request(int pageNo) {
                // Replies arrive through mRecordView, not through this fragment's own view
                // methods.
                mRecordPresenter.getInspectRecordList(pageNo, mProjectId);
            }
        };
        // Runs on every scroll state change, so the reset happens both when a drag starts and when
        // the list settles.
        mRecordPage.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mRecordAdapter.setScrollingMenu(null);
            }
        });

        mTabLayout = (TabLayout) view.findViewById(R.id.tl_title);
        // Clearing first keeps tabs from being added twice; addTab with false leaves every tab
        // unselected, so the select() below is a real change.
        mTabLayout.removeAllTabs();
        for (int title : TAB_TITLES) {
            mTabLayout.addTab(mTabLayout.newTab().setText(title), false);
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping 我要报验 again updates the form, but only once the form has a view; tapping
                // a list tab again reloads that list.
                if (tab.getPosition() == PAGE_WANT) {
                    if (mWantFragment.getView() != null) {
                        mWantFragment.updateView(false);
                    }
                } else {
                    showPage(tab.getPosition());
                }
            }
        });
        // Selecting the first tab fires onTabSelected and showPage(0). The direct call after it
        // sets the panes even if no callback came, and running showPage(0) twice does no harm
        // because it reloads nothing.
        TabLayout.Tab first = mTabLayout.getTabAt(PAGE_WANT);
        if (first != null) {
            first.select();
        }
        showPage(PAGE_WANT);

        // Registering last means both pages exist before any bus event can reach excuteAction.
        if (!mBusRegistered) {
            mBus.register(this);
            mBusRegistered = true;
        }
    }

    /**
     * Shows one page; a list page reloads its first page each time it is shown.
     */
    private void showPage(int position) {
        // Exactly one pane stays visible: position 2 hides the form and 待联签, shows 报验记录, then
        // reloads it.
        mWantContainer.setVisibility(position == PAGE_WANT ? View.VISIBLE : View.GONE);
        mWaitJoinPage.mRoot.setVisibility(position == PAGE_WAIT_JOIN ? View.VISIBLE : View.GONE);
        mRecordPage.mRoot.setVisibility(position == PAGE_RECORD ? View.VISIBLE : View.GONE);
        if (position == PAGE_WAIT_JOIN) {
            mWaitJoinPage.refresh();
        } else if (position == PAGE_RECORD) {
            mRecordPage.refresh();
        }
    }

    private void confirmDelete(final String id) {
        // No dialog without an activity to show it in, and no delete for a row without an id.
        if (getActivity() == null || StringUtils.isEmpty(id)) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.inspect_delete_confirm_screens1)
                .setNegativeButton(R.string.cancel_screens1, null)
                .setPositiveButton(R.string.delete_screens1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request only goes out from the positive button.
                        mRecordPresenter.delInspectRecord(id);
                    }
                })
                .show();
    }

    /**
     * Bus events: "INSPECT_SUCCESS_CODE" (a report was sent) reloads both lists.
     */
    @Subscribe
    public void excuteAction(String action) {
        // Otto hands every String posted on the bus to this method, so any other action falls
        // through, including the change_project_period this fragment posts itself.
        if ("INSPECT_SUCCESS_CODE".equals(action) && mWaitJoinPage != null) {
            mWaitJoinPage.refresh();
            mRecordPage.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The report form follows the stored project period; tell it to check for a change.
        String projectId = SharedPreferencesManager.getString(mUserId + "projectPeriodId");
        if (!StringUtils.isEmpty(projectId) && !projectId.equals(mProjectId)) {
            mProjectId = projectId;
            mBus.post("change_project_period");
        }
    }

    @Override
    public void onDestroyView() {
        mPeriodBar.release();
        if (mBusRegistered) {
            try {
                // Wrapped so a bus error cannot stop the view teardown; the flag is cleared either
                // way, so the next initView registers again.
                mBus.unregister(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mBusRegistered = false;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only this class attached the second presenter, so only this class detaches it.
        if (mRecordPresenter != null) {
            mRecordPresenter.onViewDetached();
        }
    }

    // ---------------------------------------------------------------- 待联签 and weather (InspectMainView)

    @Override
    public void setWeather(WeatherInfo weatherInfo) {
        mPeriodBar.setWeather(weatherInfo);
    }

    @Override
    public void setWaitJoinList(InspectRecordEntity bean) {
        if (mWaitJoinPage != null) {
            // A null entity passes null for both the page count and the rows.
            mWaitJoinPage.setResult(bean == null ? null : bean.getTotalPage(), bean == null ? null : bean.getResults());
        }
    }

    // ---------------------------------------------------------------- 报验记录

    private final IInspectorContract.InspectRecordView mRecordView = new IInspectorContract.InspectRecordView() {
        @Override
        public void setInspectRecordList(InspectRecordEntity bean) {
            // The presenter can call this view whenever it holds it, but mRecordPage stays null
            // until initView builds it.
            if (mRecordPage != null) {
                mRecordPage.setResult(bean == null ? null : bean.getTotalPage(), bean == null ? null : bean.getResults());
            }
        }

        @Override
        public void setInternetErr() {
            if (mRecordPage != null) {
                mRecordPage.setError();
            }
        }

        @Override
        public void reLoadView() {
            if (mRecordPage != null) {
                mRecordPage.refresh();
            }
        }
    };
}
