/*
 * Lists offline projects, one row per entry of the base adapter's _data, and shows each project's
 * name. offlineMap keeps one boolean flag per row index. Each refresh sets the flag to true for
 * any index that has none and leaves existing flags as they are. The ViewHolder looks up both the
 * download and the upload controls of a row, but getRealView only fills in the project name.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.NetStateUtil;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.constant.ResultStatus;
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.offline.OfflineProjectInfo;
import com.ellelor.csms.ui.base.MyBaseAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 离线下载适配器
 */
public class OfflineAdapter extends MyBaseAdapter {

    private final Context context;
    /**
     * Keyed by row index, not by project; when the list shrinks, entries for the old higher
     * indexes stay in the map.
     */
    public Map<Integer, Boolean> offlineMap = new HashMap<>();


    public OfflineAdapter(Context context) {
        this.context = context;
    }


    @Override
    public void notifyDataSetChanged() {
        // The base refresh runs first, then the map gains a true entry for each index in _data
        // that has no entry yet.
        super.notifyDataSetChanged();

        for (int i = 0; i < _data.size(); i++) {
            if (offlineMap.get(i) == null) {
                offlineMap.put(i,true);
            }
        }
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        // A new row and holder are inflated on every call and convertView is not reused, so no
        // state carries over between rows.
        convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.item_offline_download,null);
        ViewHolder holder = new ViewHolder(convertView);


        if(_data != null && _data.size() > 0) {
            // Each element of _data is expected to be an OfflineProjectInfo.
            OfflineProjectInfo period = (OfflineProjectInfo) _data.get(position);
            holder.tvProject.setText(period.getProjectName());
        }

        return convertView;
    }

    /**
     * Returns true, after showing a toast, when the action should not go ahead: either no network
     * is connected or the saved network-state preference says the app is in offline mode.
     */
    private boolean judgeInternet() {
        if (!NetStateUtil.isNetworkConnected(context)) {
            AppContext.showToast("网络未连接，请先连接网络！");
            return true;
        } else {
            String state = SharedPreferencesManager.getString(ResultStatus.NETWORKSTATE2);
            if (StringUtils.equals(state, SysCode.NETWORKSTATE_OFF)) {
                AppContext.showToast(R.string.current_be_in_offline_state);
                return true;
            }
        }
        return false;
    }

    private int dp2px(int dp) {
        // Converts density-independent pixels with the display metrics, e.g. 10 dp at density 2
        // gives 20 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public class ViewHolder {
        private final TextView tvProject;
        private final RelativeLayout rlDownload;
        private final TextView tvDownload;
        private final TextView tvPauseDownload;
        private final ProgressBar progressBarDownload;
        private final RelativeLayout rlUpload;
        private final TextView tvUpload;
        private final TextView tvPauseUpload;
        private final ProgressBar progressBarUpload;

        public ViewHolder(View view) {

            tvProject = (TextView) view.findViewById(R.id.tvName);

            rlDownload = (RelativeLayout) view.findViewById(R.id.rl_offline_download);
            tvDownload = (TextView) view.findViewById(R.id.tv_download_click);
            tvPauseDownload = (TextView) view.findViewById(R.id.tv_pause_click);
            progressBarDownload = (ProgressBar) view.findViewById(R.id.progressBar);

            rlUpload = (RelativeLayout) view.findViewById(R.id.rl_offline_upload);
            tvUpload = (TextView) view.findViewById(R.id.tv_upload_click);
            tvPauseUpload = (TextView) view.findViewById(R.id.tv_pause_upload_click);
            progressBarUpload = (ProgressBar) view.findViewById(R.id.progressBarUpload);

            // The holder attaches itself to the row as its tag.
            view.setTag(this);
        }
    }
}
