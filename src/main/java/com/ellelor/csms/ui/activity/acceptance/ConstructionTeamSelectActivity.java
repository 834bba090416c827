/*
 * Lets the user pick one team from a list and hands the choice back to the calling screen.
 * initView reads the extras and starts the load. In offline mode the list comes from JSON stored
 * in a local database row and is filtered by procedure id. Otherwise an asynchronous POST fills it
 * through onHttpFinish. refreshView shows the team names, and a tap returns the chosen name plus
 * the full record list with result code 10.
 */
package com.ellelor.csms.ui.activity.acceptance;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellelor.csms.R;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.model.entity.acceptance.ProjectTeamInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.TeamInfo;
import com.ellelor.csms.ui.adapter.SelectAdapter;
import com.ellelor.csms.ui.base.BaseActivity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  选择施工班组
 */

public class ConstructionTeamSelectActivity extends BaseActivity implements HttpCallback {

    /**
     * Records behind the displayed names, in the same order, so a list position indexes both. It
     * stays null until the offline load or a successful response fills it.
     */
    private ArrayList<ProjectTeamInfo> mConstructionTeamList;
    private SelectAdapter adapter;
    private ListView lvContent;
    /**
     * Caller's "current" extra, passed to each SelectAdapter built in refreshView.
     */
    private String mCurrent;

    private String mId;
    /**
     * Only the exact value "offline" picks the local database path; null or anything else uses the
     * network request.
     */
    private String mIsOfflineDetail;
    private String mProjectPeriodId;

    /**
     * Used only to filter offline entries; the network request does not send it.
     */
    private String mProcedureId;

    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_list_select);
    }

    @Override
    public void setListener() {
        // Relies on initView having already assigned lvContent.
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter data are the team names built in refreshView, so this position also
                // matches mConstructionTeamList.
                String select = (String) adapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("res",select);
                intent.putParcelableArrayListExtra("list",mConstructionTeamList);
                // Code 10, not RESULT_OK, so the caller must check for 10.
                setResult(10,intent);
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        setTitle(AppContext.mResource.getString(R.string.select_constructionteam));
        lvContent = (ListView) findViewById(R.id.lv_content);
        mCurrent = getIntent().getStringExtra("current");
        mProjectPeriodId = getIntent().getStringExtra("projectPeriodId");
        mProcedureId = getIntent().getExtras().getString("procedureId");
        mId=getIntent().getStringExtra("id");
        mIsOfflineDetail = getIntent().getExtras().getString("isOfflineDetail");
        // The offline path fills the list before this returns; the online path fills it later in
        // onHttpFinish.
        getProjectTeamList();
    }

    private void getProjectTeamList(){
        if(mIsOfflineDetail != null && StringUtils.equals(mIsOfflineDetail,"offline")){
            TeamInfo teamInfo = new TeamInfo();
            teamInfo.setProjectPeriodId(mProjectPeriodId);
            try {
                // Query-by-example: only projectPeriodId is set, so rows with that period id
                // match.
                List<TeamInfo> teamInfos = SimpleDao.Factory.create(TeamInfo.class).getDao().queryForMatching(teamInfo);
                initTeamDatas(teamInfos);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }else {
            Map<String,String> params = new HashMap();
            params.put("projectPeriodId",mProjectPeriodId);
            params.put("id", mId);
            HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/team/getProjectTeamList").setParams(params).setMethodType("POST").setClz(ProjectTeamInfo[].class).build().sendAsyncHttpRequest(this);
        }
    }

    private void initTeamDatas(List<TeamInfo> teamInfos){
        // A null or empty query result leaves the list blank with no message.
        if(teamInfos != null && teamInfos.size() != 0){
            Gson gson = new Gson();
            // Only the first matching row is read; its text holds a JSON array of team records.
            List<ProjectTeamInfo> projectTeamInfos = gson.fromJson(teamInfos.get(0).getTeamInfo(), new TypeToken<List<ProjectTeamInfo>>() {}.getType());
            if(projectTeamInfos != null){
                ArrayList<ProjectTeamInfo> teamInfoList = new ArrayList<>();
                for(int i = 0;i < projectTeamInfos.size();i ++){
                    ProjectTeamInfo projectTeamInfo = projectTeamInfos.get(i);
                    // Keeps entries whose procedure id equals the extra; for example, ids A, B, A
                    // with mProcedureId A keep two teams.
                    if(StringUtils.equals(projectTeamInfo.getProcedureId(),mProcedureId)){
                        teamInfoList.add(projectTeamInfo);
                    }
                }
                mConstructionTeamList = teamInfoList;
                refreshView(teamInfoList);
            }
        }
    }

    private void refreshView(List<ProjectTeamInfo> constructionTeamList){
        if(constructionTeamList != null) {
            ArrayList<String> list = new ArrayList<>();
            for(int i =0;i<constructionTeamList.size();i++){
                list.add(constructionTeamList.get(i).getTeamName());
            }

            // A new adapter replaces the old one on every refresh.
            adapter = new SelectAdapter(mCurrent);
            adapter.setData(list);
            lvContent.setAdapter(adapter);
        }
    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
        // The status is turned into text and compared with "0". Any other status shows a toast,
        // while status 0 with a null result changes nothing.
        if(StringUtils.equals(serverResponse.getStatus() + "","0")){
            if(serverResponse.getResult() != null) {
                mConstructionTeamList = (ArrayList<ProjectTeamInfo>) serverResponse.getResult();
                refreshView(mConstructionTeamList);
            }
        }else{
            AppContext.showToast(R.string.error_get_constructionteam);
        }
    }

}
