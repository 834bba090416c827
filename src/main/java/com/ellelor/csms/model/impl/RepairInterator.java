/*
 * Fetches one page of repair items, choosing endpoint and the class passed to setClz from the
 * caller's role and record flag. Every request sends the page number, a page size of 10 and the
 * caller's JSON filter string. Role "1" always gets the need-operate page with AssignInfoEntity.
 * Any other role uses the URL picked by isRecord with RepairInfoEntity.
 */
package com.ellelor.csms.model.impl;

import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.IRepairInterator;
import com.ellelor.csms.model.entity.repair.AssignInfoEntity;
import com.ellelor.csms.model.entity.repair.RepairInfoEntity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

public class RepairInterator implements IRepairInterator {
    @Override
    public void getProjects(HttpCallback callback) {

    }

    @Override
    public void getSearchNums(HttpCallback callback) {

    }

    @Override
    public void getRepairs(String role, int pageNum,String request,boolean isRecord, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The page number is turned into text: page 3 becomes "3". The request string is passed
        // through unchanged under json.
        params.put("pageNo", ""+pageNum);
        params.put("pageSize", "10");
        params.put("json", request);

        // searchUrl is used only in the non-"1" branch: isRecord true selects the reform record
        // page, and false selects the need-operate page.
        String searchUrl = "";
        if (isRecord){
            searchUrl = "http://203.0.113.10:100/safety/client/safetyProblemReformInfo/getProblemReformInfoRecordPage";//整改记录
        }else{
            searchUrl = "http://203.0.113.10:100/safety/client/safetyReformOrderInfo/getNeedOperatPage";
        }


        // StringUtils.equals compares the two strings. When role is "1", isRecord has no effect on
        // the endpoint.
        if (StringUtils.equals(role,"1")){
            // 安监管理人是监管方，显示整改方整改中的整改记录
            HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyReformOrderInfo/getNeedOperatPage").setParams(params)
                    .setMethodType("POST").setClz(AssignInfoEntity.class).build()
                    .sendAsyncHttpRequest(callback);
        }else {
            //安监管理人是项目负责人，显示要整改的列表，检查发现的问题，紧急整改发出需要被整改的内容
            HttpInvoker.createBuilder(searchUrl).setParams(params)
                    .setMethodType("POST").setClz(RepairInfoEntity.class).build()
                    .sendAsyncHttpRequest(callback);
        }
    }
}
