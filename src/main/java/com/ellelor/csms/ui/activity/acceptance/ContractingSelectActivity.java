/*
 * Lets the user pick one partner company from a list and returns the choice to the caller.
 * initView sets an optional title, reads the extras and starts the load. In offline mode it parses
 * the JSON company array stored in the first matching local row and shows every entry unfiltered.
 * Otherwise an asynchronous POST fills the list through onHttpFinish. A tap marks the row, then
 * returns the chosen corporate name and the full record list with result code 10 and closes the
 * screen.
 */
package com.ellelor.csms.ui.activity.acceptance;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellelor.csms.R;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.model.entity.acceptance.ContractingInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.CompanyInfo;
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

public class ContractingSelectActivity extends BaseActivity implements HttpCallback {
    /**
     * Records in the same order as the names shown, so an adapter position indexes both; null
     * until a load succeeds.
     */
    private ArrayList<ContractingInfo> mContractingList;
    private SelectAdapter adapter;
    private ListView lvContent;
    private String mCurrent;

    private String mId;
    /**
     * Only the exact value "offline" reads from the local database; null or other values use the
     * network.
     */
    private String mIsOfflineDetail;
    private String mProjectPeriodId;

    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_list_select);
    }

    @Override
    public void setListener() {
        // Relies on initView having assigned lvContent first.
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Before the screen closes, shows the selected icon on the tapped row and hides it
                // on any other row that has a view.
                for(int i = 0;i < adapter.getData().size(); i++){
                    View view1 = lvContent.getChildAt(i);
                    // 只有可见的item才有对应的子View
                    if (view1 == null) {
                        continue;
                    }
                    ImageView ivSelected = (ImageView) view1.findViewById(R.id.iv_selected);
                    TextView textView = (TextView) view1.findViewById(R.id.tv_selected_name);
                    if(i == position){
                        //如果当前的item被选中，则显示被选中标志
                        ivSelected.setVisibility(View.VISIBLE);
                    } else {
                        //其他的item恢复原样
                        if (ivSelected.getVisibility() == View.VISIBLE) {
                            ivSelected.setVisibility(View.GONE);
                        }
                    }
                }
                // Adapter data are the corporate names from refreshView, so this position also
                // selects from mContractingList.
                String select = (String) adapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("res",select);
                intent.putParcelableArrayListExtra("list",mContractingList);
                // Result code 10, not RESULT_OK; callers must test for 10.
                setResult(10,intent);
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("title");
        // Without a non-empty "title" extra, the default title stays.
        if (!StringUtils.isEmpty(title)) {
            // 设置页面标题
            setTitle(title);
        }

        lvContent = (ListView) findViewById(R.id.lv_content);
        mCurrent = getIntent().getStringExtra("current");
        mProjectPeriodId = getIntent().getStringExtra("projectPeriodId");
        mId=getIntent().getStringExtra("id");
        mIsOfflineDetail = getIntent().getExtras().getString("isOfflineDetail");
        // The offline load completes before this returns; the network load finishes in
        // onHttpFinish.
        getContracting();
    }

    private void getContracting(){
        if(mIsOfflineDetail != null && StringUtils.equals(mIsOfflineDetail,"offline")){
            CompanyInfo companyInfo = new CompanyInfo();
            companyInfo.setProjectPeriodId(mProjectPeriodId);
            try {
                // Query-by-example on projectPeriodId, the only field set on the probe object.
                List<CompanyInfo> companyInfos= SimpleDao.Factory.create(CompanyInfo.class).getDao().queryForMatching(companyInfo);
                initCompanyDatas(companyInfos);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }else {
            Map<String,String> params = new HashMap();
            params.put("projectPeriodId",mProjectPeriodId);
            params.put("id", mId);
            HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/company/getPartnerCompanyList").setParams(params).setMethodType("POST").setClz(ContractingInfo[].class).build().sendAsyncHttpRequest(this);
        }
    }

    private void initCompanyDatas(List<CompanyInfo> companyInfos){
        // A null or empty result leaves the list blank without any message.
        if(companyInfos != null && companyInfos.size() != 0){
            Gson gson = new Gson();
            // Only the first matching row is parsed. Unlike team selection, no entries are
            // filtered out.
            List<ContractingInfo> contractingInfos = gson.fromJson(companyInfos.get(0).getCompanyInfo(), new TypeToken<List<ContractingInfo>>() {}.getType());
            if(contractingInfos != null){
                // Gson builds an ArrayList for a List target type by default, which this cast
                // depends on.
                mContractingList = (ArrayList<ContractingInfo>) contractingInfos;
                refreshView(contractingInfos);
            }
        }
    }

    private void refreshView(List<ContractingInfo> contractingList){
        if(contractingList != null) {
            ArrayList<String> list = new ArrayList<>();
            for(int i =0;i<contractingList.size();i++){
                list.add(contractingList.get(i).getCorporateName());
            }

            // Each refresh builds a fresh adapter from the caller's current value.
            adapter = new SelectAdapter(mCurrent);
            adapter.setData(list);
            lvContent.setAdapter(adapter);
        }
    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
        // The status is compared as text against "0". A non-zero status shows the error toast; a
        // zero status with a null result leaves the list unchanged.
        if(StringUtils.equals(serverResponse.getStatus() + "","0")){
            if(serverResponse.getResult() != null) {
                mContractingList = (ArrayList<ContractingInfo>) serverResponse.getResult();
                refreshView(mContractingList);
            }
        }else{
            AppContext.showToast(R.string.error_get_contracting);
        }
    }

}
