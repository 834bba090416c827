/*
 * Drives a presenter through a fixed chain. initWebData asks for the module list, and
 * getAllAppList turns it into tabs. Selecting a tab calls selectModule and then requestPage, and
 * the page answer or the error callbacks settle mCurrentPage, mLastPage and mPageLoading and
 * switch between list and panel. Every view callback returns early once the fragment's view is
 * gone. mAppInfos is filled here and read directly by the inner adapter.
 */
package com.ellelor.csms.ui.application;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.downloadapk.DownloadApk;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.DefineBAGRefreshWithLoadView;
import com.ellelor.csms.business.common.view.RecyclerViewDivider;
import com.ellelor.csms.business.common.view.dialog.MyDialog;
import com.ellelor.csms.business.common.view.dialog.OnMyNegativeListener;
import com.ellelor.csms.business.common.view.dialog.OnMyPositiveListener;
import com.ellelor.csms.business.config.AppConfig;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.contract.IApplicationContract;
import com.ellelor.csms.presenter.impl.ApplicationPresenterImpl;
import com.ellelor.csms.ui.application.bean.AppInfoDetailInfo;
import com.ellelor.csms.ui.application.bean.ApplicationInfo;
import com.ellelor.csms.ui.application.bean.MoreApplication;
import com.ellelor.csms.ui.base.BasePresenterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中心 (main tab 2). The modules of the in-house application catalogue
 * (client/appInfo/getList {appPackageName = this app's package}) are tabs; the selected module's
 * published entries come a page at a time (client/appInfo/getPage {pageNo, pageSize, appPackageName
 * = the module's package}; pull down for page 1, scroll up for the next until totalPage). Tapping
 * an entry loads its detail (client/appInfo/get {id}) into a dialog whose 下载 fetches the APK from
 * /static/ through DownloadApk. A failed module list or first page shows a panel that retries on tap.
 */
public class ApplicationFragment extends BasePresenterFragment<IApplicationContract.ApplicationPresenter, IApplicationContract.ApplicationView>
        implements IApplicationContract.ApplicationView, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Sent as pageSize with every page request.
     */
    private static final int PAGE_SIZE = 10;

    private TabLayout mTabModules;
    private BGARefreshLayout mRefreshLayout;
    private DefineBAGRefreshWithLoadView mRefreshViewHolder;
    private RecyclerView mRecyclerView;
    private View mNoDataLayout;
    private TextView mTvNoData;
    private AppInfoAdapter mAdapter;

    /**
     * Positions in this list match tab positions, because tabs are added in this order.
     */
    private final List<MoreApplication> mModules = new ArrayList<>();
    private final List<AppInfoDetailInfo> mAppInfos = new ArrayList<>();
    private String mModulePackage;
    /**
     * Holds the page asked for last and is set before the answer comes. The error callbacks roll
     * it back.
     */
    private int mCurrentPage = 1;
    /**
     * Taken from the last page answer. It starts at 0, so load-more is refused until the first
     * page arrives.
     */
    private int mTotalPage;
    /** Page count held before the pending page request, and whether a page request is pending. */
    private int mLastPage = 1;
    private boolean mPageLoading;
    /** Whether the module list itself failed, so a tap on the panel asks for it again. */
    private boolean mModuleListFailed;

    @Override
    protected IApplicationContract.ApplicationPresenter createPresenter() {
        return new ApplicationPresenterImpl();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_application;
    }

    @Override
    protected boolean isAutoInit() {
        return true;
    }

    @Override
    protected void initView(View root) {
        TextView tvTitle = (TextView) root.findViewById(R.id.tv_title);
        Bundle args = getArguments();
        // title is a string resource id. A value of 0 means none was passed, and the layout's text
        // stays.
        int title = args == null ? 0 : args.getInt("title", 0);
        if (title != 0) {
            tvTitle.setText(title);
        }
        mTabModules = (TabLayout) root.findViewById(R.id.tl_app_module);
        mRefreshLayout = (BGARefreshLayout) root.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);
        mNoDataLayout = root.findViewById(R.id.rl_no_data);
        mTvNoData = (TextView) root.findViewById(R.id.tv_no_data);

        // The same view holder serves both the pull-down header and the load-more footer texts
        // used below.
        mRefreshViewHolder = new DefineBAGRefreshWithLoadView(root.getContext(), true, true);
        mRefreshLayout.setRefreshViewHolder(mRefreshViewHolder);
        mRefreshLayout.setDelegate(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(root.getContext(), 0, 1,
                getResources().getColor(R.color.screens2_divider)));
        mAdapter = new AppInfoAdapter(root.getContext());
        mRecyclerView.setAdapter(mAdapter);

        // The lists and module are reset along with the new views. The tabs stay hidden until
        // getAllAppList has modules to show.
        mModules.clear();
        mAppInfos.clear();
        mModulePackage = null;
        mTabModules.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        mTabModules.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A select() made in code also arrives here, and that is how the first module gets
                // loaded.
                selectModule(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mNoDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the module list failed or no module is chosen, the tap starts again from the
                // module list. Otherwise it retries page 1 of the current module.
                if (mModuleListFailed || mModulePackage == null) {
                    initWebData();
                } else {
                    requestPage(1);
                }
            }
        });
    }

    @Override
    protected void initWebData() {
        mModuleListFailed = false;
        FragmentActivity activity = getActivity();
        // Falls back to a fixed package name if the fragment is not attached when asking.
        String packageName = activity != null ? activity.getPackageName() : "com.ellelor.csms";
        getPresenter().requestAllAppList(packageName);
    }

    @Override
    public void refreshWebData() {
        if (mModulePackage != null) {
            requestPage(1);
        } else {
            initWebData();
        }
    }

    private boolean hasView() {
        return isAdded() && getView() != null;
    }

    private void selectModule(int position) {
        // Ignores positions outside the module list, such as -1.
        if (position < 0 || position >= mModules.size()) {
            return;
        }
        mModulePackage = mModules.get(position).getAppPackageName();
        // Old rows are cleared at once so another module's entries never show while the new page
        // loads.
        mAppInfos.clear();
        mAdapter.notifyDataSetChanged();
        requestPage(1);
    }

    private void requestPage(int page) {
        if (mModulePackage == null) {
            return;
        }
        // Example: after two pages, load-more calls requestPage(3), which sets mLastPage to 2 and
        // mCurrentPage to 3. A failure can then restore the earlier value.
        mLastPage = mCurrentPage;
        mCurrentPage = page;
        mPageLoading = true;
        getPresenter().requestAppInfoList(page, PAGE_SIZE, mModulePackage);
    }

    private void showPanel(int textRes) {
        mTvNoData.setText(textRes);
        mNoDataLayout.setVisibility(View.VISIBLE);
        // The panel and the list are never visible together. showList is the reverse.
        mRefreshLayout.setVisibility(View.GONE);
    }

    private void showList() {
        mNoDataLayout.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    private void endRefresh() {
        // Both are ended because the callbacks do not track whether a refresh or a load-more was
        // running.
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    // ---------------------------------------------------------------- view callbacks

    @Override
    public void getAllAppList(List<MoreApplication> moreApplications) {
        if (!hasView()) {
            return;
        }
        mModules.clear();
        // The tabs are rebuilt from scratch, so an answer that repeats does not add duplicate
        // tabs.
        mTabModules.removeAllTabs();
        if (moreApplications != null) {
            mModules.addAll(moreApplications);
        }
        if (mModules.isEmpty()) {
            mTabModules.setVisibility(View.GONE);
            mModulePackage = null;
            showPanel(R.string.app_center_empty);
            return;
        }
        mTabModules.setVisibility(View.VISIBLE);
        // Tabs are added unselected, then the first is selected: that one call loads its page.
        for (MoreApplication module : mModules) {
            // Passing false keeps each added tab unselected, so adding tabs starts no request.
            mTabModules.addTab(mTabModules.newTab().setText(module.getAppName()), false);
        }
        TabLayout.Tab first = mTabModules.getTabAt(0);
        if (first != null) {
            first.select();
        }
        // A fallback for when the tab selection did not set a package. If the first module's
        // package is itself null, requestPage does nothing.
        if (mModulePackage == null) {
            selectModule(0);
        }
    }

    @Override
    public void setAllAppInternetError() {
        if (!hasView()) {
            return;
        }
        // Makes the next panel tap ask for the module list again instead of a page.
        mModuleListFailed = true;
        showPanel(R.string.app_center_network_error);
    }

    @Override
    public void setAllAppError() {
        if (!hasView()) {
            return;
        }
        mModuleListFailed = true;
        showPanel(R.string.app_center_error);
    }

    @Override
    public void getAppInfoList(ApplicationInfo applicationInfo) {
        if (!hasView()) {
            return;
        }
        endRefresh();
        mPageLoading = false;
        mTotalPage = applicationInfo.getTotalPage();
        List<AppInfoDetailInfo> results = applicationInfo.getResults();
        // Page 1 replaces the rows and later pages are appended. For example, 10 rows from page 1
        // plus 4 from page 2 gives 14.
        if (mCurrentPage == 1) {
            mAppInfos.clear();
        }
        if (results != null) {
            mAppInfos.addAll(results);
        }
        mAdapter.notifyDataSetChanged();
        // Only a list that is still empty after the answer shows the no-version panel.
        if (mAppInfos.isEmpty()) {
            showPanel(R.string.app_center_no_version);
        } else {
            showList();
        }
    }

    @Override
    public void setAppInfoInternetError() {
        if (!hasView()) {
            return;
        }
        endRefresh();
        mPageLoading = false;
        // If page 3 fails, mCurrentPage goes back to 2 so the next load-more asks for 3 again. If
        // page 1 fails with no rows, the panel is shown. If page 1 fails with rows present,
        // mCurrentPage returns to mLastPage, for example 3 when three pages were showing.
        if (mCurrentPage > 1) {
            mCurrentPage--;
            AppContext.showToast(R.string.screens2_network_error);
        } else if (mAppInfos.isEmpty()) {
            showPanel(R.string.app_center_network_error);
        } else {
            mCurrentPage = mLastPage;
            AppContext.showToast(R.string.screens2_network_error);
        }
    }

    @Override
    public void setAppInfoError() {
        // Also the answer to a failed detail request; the presenter has already shown the message.
        if (!hasView()) {
            return;
        }
        // Hides the loading dialog that openDetail may have opened.
        hideLoading();
        // A failed detail request arrives with no page pending, so it stops here and the list
        // stays as it is.
        if (!mPageLoading) {
            return;
        }
        mPageLoading = false;
        endRefresh();
        // Rolls back the same way as setAppInfoInternetError, but shows no toast.
        if (mCurrentPage > 1) {
            mCurrentPage--;
        } else if (mAppInfos.isEmpty() && mModulePackage != null) {
            showPanel(R.string.app_center_error);
        } else if (!mAppInfos.isEmpty()) {
            mCurrentPage = mLastPage;
        }
    }

    @Override
    public void getAppInfoDetail(AppInfoDetailInfo appInfoDetailInfo) {
        if (!hasView()) {
            return;
        }
        hideLoading();
        showDetailDialog(appInfoDetailInfo);
    }

    private void openDetail(AppInfoDetailInfo info) {
        // An entry without an id is ignored, so no request is sent for it.
        if (info == null || StringUtils.isEmpty(info.getId())) {
            return;
        }
        // The dialog stays up until getAppInfoDetail or setAppInfoError hides it.
        initLoading(getString(R.string.app_center_loading), getView());
        getPresenter().requestAppInfoDetail(info.getId());
    }

    private void showDetailDialog(AppInfoDetailInfo detail) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        StringBuilder message = new StringBuilder();
        // text() turns a missing version into an empty string, so the formatted line never reads
        // "null".
        message.append(getString(R.string.app_center_version, text(detail.getVersionName())));
        if (!StringUtils.isEmpty(detail.getCreateTime())) {
            message.append('\n').append(getString(R.string.app_center_time, detail.getCreateTime()));
        }
        // The update text goes after a blank line, and only when it is not empty.
        if (!StringUtils.isEmpty(detail.getUpdateContent())) {
            message.append("\n\n").append(detail.getUpdateContent());
        }
        final String apkPath = detail.getAppAndroidPath();
        MyDialog dialog = new MyDialog(activity, text(detail.getAppName()), message.toString(),
                getString(R.string.app_center_download), getString(R.string.app_center_close), new OnMyPositiveListener() {
            @Override
            public void onClick() {
                if (StringUtils.isEmpty(apkPath)) {
                    AppContext.showToast(R.string.app_center_no_apk);
                } else {
                    // The relative path is appended to AppConfig.APK_URL exactly as it is, with no
                    // separator added.
                    DownloadApk.downLoadApk(activity, AppConfig.APK_URL + apkPath);
                }
            }
        }, new OnMyNegativeListener() {
            @Override
            public void onClick() {
                // The close button does nothing beyond the listener's default behaviour.
                super.onClick();
            }
        });
        dialog.show();
    }

    private static String text(String value) {
        // Replaces null with an empty string for labels and format arguments.
        return value == null ? "" : value;
    }

    // ---------------------------------------------------------------- paging

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets the footer text, because a refused load-more may have left "no more" showing.
        mRefreshViewHolder.updateLoadingMoreText(getString(R.string.app_center_loading));
        mRefreshViewHolder.showLoadingMoreImg();
        if (mModulePackage != null) {
            requestPage(1);
        } else {
            // With no module chosen, the spinner is stopped at once. getAllAppList never calls
            // endRefresh, so it would otherwise keep spinning.
            mRefreshLayout.endRefreshing();
            initWebData();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false keeps the layout out of its loading-more state. For example, with
        // mCurrentPage 2 and mTotalPage 2 the request is refused, and before any answer mTotalPage
        // 0 also refuses.
        if (mModulePackage == null || mCurrentPage >= mTotalPage) {
            mRefreshViewHolder.updateLoadingMoreText(getString(R.string.app_center_no_more));
            mRefreshViewHolder.hideLoadingMoreImg();
            return false;
        }
        mRefreshViewHolder.updateLoadingMoreText(getString(R.string.app_center_loading));
        mRefreshViewHolder.showLoadingMoreImg();
        // The next page number is stored by requestPage before the answer comes, so a failure can
        // roll it back.
        requestPage(mCurrentPage + 1);
        return true;
    }

    // ---------------------------------------------------------------- list

    /**
     * Rows of the selected module's entries: name, version, update text, publish time.
     */
    private class AppInfoAdapter extends RecyclerView.Adapter<AppInfoAdapter.Holder> {

        private final LayoutInflater mInflater;

        AppInfoAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(mInflater.inflate(R.layout.item_application_info, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Reads the fragment's shared list directly, so every change to mAppInfos must be
            // followed by a notify call.
            final AppInfoDetailInfo info = mAppInfos.get(position);
            holder.tvName.setText(text(info.getAppName()));
            holder.tvVersion.setText(text(info.getVersionName()));
            holder.tvContent.setText(text(info.getUpdateContent()));
            // The update line is removed when there is no text, so the row has no blank gap.
            holder.tvContent.setVisibility(StringUtils.isEmpty(info.getUpdateContent()) ? View.GONE : View.VISIBLE);
            holder.tvTime.setText(text(info.getCreateTime()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(info);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mAppInfos.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView tvName;
            final TextView tvVersion;
            final TextView tvContent;
            final TextView tvTime;

            Holder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tv_app_name);
                tvVersion = (TextView) itemView.findViewById(R.id.tv_app_version);
                tvContent = (TextView) itemView.findViewById(R.id.tv_app_content);
                tvTime = (TextView) itemView.findViewById(R.id.tv_app_time);
            }
        }
    }
}
