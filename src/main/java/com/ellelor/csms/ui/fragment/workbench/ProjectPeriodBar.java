package com.ellelor.csms.ui.fragment.workbench;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.MessageBus;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.selectdialog.SelectInfo;
import com.ellelor.csms.business.widget.selectdialog.SelectorDialog;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.WeatherInfo;
import com.ellelor.csms.model.impl.InspectorInteractorImpl;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The current project period and its weather in the title bar of the ACCEPT pages (报验, 验收, 联签).
 * Tapping the project opens SelectorDialog on the user's project-period tree; a picked period is
 * stored per user (userId + "projectPeriodId" and userId + "projectPeriodName", the name shown here)
 * and "change_project_period" is posted on the app's bus. Every bar hears it, shows the period and
 * hands it to its page, which reloads its lists and asks for the weather.
 */
public class ProjectPeriodBar implements SelectorDialog.ICallback, HttpCallback {

    /** What the page does when the current period changes. */
    public interface OnPeriodListener {
        void onPeriod(String name, String periodId);
    }

    private final Fragment mHost;
    private final TextView mTvProject;
    private final TextView mTvWeather;
    private final OnPeriodListener mListener;
    private final Bus mBus = MessageBus.getBusInstance();
    private final String mUserId;
    private SelectorDialog mSelectorDialog;
    /** The tree levels opened in the dialog; index = level. */
    private final List<List<ProjectTreeMultiInfo>> mLevels = new ArrayList<>();

    public ProjectPeriodBar(Fragment host, View root, OnPeriodListener listener) {
        mHost = host;
        mListener = listener;
        mUserId = SharedPreferencesManager.getString("user_id");
        root.findViewById(R.id.ll_title_project).setVisibility(View.VISIBLE);
        mTvProject = (TextView) root.findViewById(R.id.tv_title_project);
        mTvWeather = (TextView) root.findViewById(R.id.tv_title_weather);
        mTvProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectorDialog = new SelectorDialog();
                mSelectorDialog.setTitle(mHost.getString(R.string.select_project_screens1));
                mSelectorDialog.setCallBack(ProjectPeriodBar.this);
                mSelectorDialog.setmType("snl");
                new InspectorInteractorImpl().getInspectProject(ProjectPeriodBar.this);
                mSelectorDialog.show(mHost.getFragmentManager(), "tag");
            }
        });
        showName();
        mBus.register(this);
    }

    /** The name of the current period as the bar shows it ("" before any pick). */
    public String getName() {
        return SharedPreferencesManager.getString(mUserId + "projectPeriodName", "");
    }

    /** Shows the weather of the current period; null clears it. */
    public void setWeather(WeatherInfo weatherInfo) {
        mTvWeather.setText(weatherInfo == null ? ""
                : weatherInfo.getWeather() + " " + weatherInfo.getTemperature() + " " + weatherInfo.getWind());
    }

    /** Called by the page when its view goes. */
    public void release() {
        mBus.unregister(this);
    }

    private void showName() {
        String name = getName();
        mTvProject.setText(StringUtils.isEmpty(name) ? mHost.getString(R.string.project_hint_screens1) : name);
    }

    @Subscribe
    public void excuteAction(String action) {
        if ("change_project_period".equals(action)) {
            showName();
            mListener.onPeriod(getName(), SharedPreferencesManager.getString(mUserId + "projectPeriodId", ""));
        }
    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
        if (mSelectorDialog == null) {
            return;
        }
        if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
            List<ProjectTreeMultiInfo> list = (List<ProjectTreeMultiInfo>) serverResponse.getResult();
            mLevels.clear();
            mLevels.add(list);
            mSelectorDialog.setInitSelecList(toSelectInfos(list), "");
        } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
            mSelectorDialog.setInitSelecList(null, "failure_internet");
        } else {
            AppContext.showToast(serverResponse.getMessage());
            mSelectorDialog.setInitSelecList(null, "");
        }
    }

    /** A project shows its name, a period (no name) its periodName. */
    private static ArrayList<SelectInfo> toSelectInfos(List<ProjectTreeMultiInfo> list) {
        ArrayList<SelectInfo> infos = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            ProjectTreeMultiInfo node = list.get(i);
            SelectInfo info = new SelectInfo();
            info.setId(node.getId());
            info.setName(StringUtils.isEmpty(node.getName()) ? node.getPeriodName() : node.getName());
            infos.add(info);
        }
        return infos;
    }

    @Override
    public void finish(List selectedNames, List selectedIds, String mode) {
        mSelectorDialog = null;
        StringBuilder name = new StringBuilder();
        for (Object level : selectedNames) {
            name.append(name.length() == 0 ? "" : " ").append(level);
        }
        SharedPreferencesManager.putString(mUserId + "projectPeriodId", (String) selectedIds.get(selectedIds.size() - 1));
        SharedPreferencesManager.putString(mUserId + "projectPeriodName", name.toString());
        mBus.post("change_project_period");
    }

    @Override
    public void finish(List selectorNames, List selectorIds, List selectedNames, List selectedIds, String mode) {
    }

    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPosition, String currentSelectName) {
        return null;
    }

    /** The children of the tapped node; a period (no children) is a leaf. */
    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPosition, int selectedPosition, String currentSelectName) {
        while (mLevels.size() > currentPosition + 1) {
            mLevels.remove(mLevels.size() - 1);
        }
        List<ProjectTreeMultiInfo> children = mLevels.get(currentPosition).get(selectedPosition).getList();
        mLevels.add(children);
        return toSelectInfos(children);
    }

    @Override
    public void clearData() {
    }
}
