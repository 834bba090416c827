/*
 * Serves the inspection flow. The queries narrow step by step: project periods, then the region
 * tree of a period, then procedures for a region type, then platforms and people for a chosen
 * procedure and region. Other calls post an inspection note, either assigned or done by oneself,
 * and page through records and pending joins. Every method fills a map of string parameters, posts
 * it asynchronously through HttpInvoker and gives the parsed reply to the caller's HttpCallback.
 * The class keeps no state, so ids from one step must be carried by the caller into the next.
 */
package com.ellelor.csms.model.impl;

import com.google.gson.Gson;
import com.ellelor.csms.model.InspectorInteractor;
import com.ellelor.csms.model.entity.Inspector.Building;
import com.ellelor.csms.model.entity.Inspector.InspectEntity;
import com.ellelor.csms.model.entity.Inspector.InspectRecordEntity;
import com.ellelor.csms.model.entity.Inspector.PlatformEntity;
import com.ellelor.csms.model.entity.Inspector.PostInspectEntity;
import com.ellelor.csms.model.entity.Inspector.ProcedureType;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.Inspector.SaferEntity;
import com.ellelor.csms.model.entity.WeatherInfo;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

public class InspectorInteractorImpl implements InspectorInteractor {


    @Override
    public void getInspectProject(HttpCallback httpCallback) {
        // No parameters are sent, and the reply is an array of ProjectTreeMultiInfo.
        Map<String,String> paramsMap = new HashMap<>();
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/projectTree/getProjectPeriodTreeByUser")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(ProjectTreeMultiInfo[].class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void getInspectPart(String projectPeriodId, HttpCallback httpCallback) {
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("projectPeriodId", projectPeriodId);
        // The three flags are fixed strings: isContains "true", hasProject "false" and hasRoom
        // "false". Every caller therefore asks for the same shape of region tree for a period,
        // parsed as an array of Building.
        paramsMap.put("isContains", "true");
        paramsMap.put("hasProject", "false");
        paramsMap.put("hasRoom", "false");
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/projectTree/getAllRegionsTree")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(Building[].class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void getInspectContent(String projectPeriodId, String regionId, HttpCallback httpCallback) {
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("projectPeriodId", projectPeriodId);
        paramsMap.put("isContains", "true");
        // The argument named regionId goes out under the key regionType, and procedureCategory is
        // always "1".
        paramsMap.put("regionType", regionId);
        paramsMap.put("procedureCategory", "1");
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/procedureInfo/getListByRegionAndUser")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(ProcedureType[].class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void getInspectPerson(String projectId, String type, String typeId, String partId, HttpCallback httpCallback) {
        Map<String,String> paramsMap = new HashMap<>();
        // The arguments are renamed on the way out: projectId as projectPeriodId, type as
        // regionId, typeId as procedureId and partId as regionType. safetyPostId is always "7".
        // All four arguments are Strings, so a swapped order still compiles; callers must keep
        // this order.
        paramsMap.put("projectPeriodId", projectId);
        paramsMap.put("regionId", type);
        paramsMap.put("procedureId", typeId);
        paramsMap.put("regionType", partId);
        paramsMap.put("safetyPostId", "7");
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/user/getUserListByPostAuth")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(SaferEntity[].class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void getInspectPlatform(String id, HttpCallback httpCallback) {
        Map<String,String> paramsMap = new HashMap<>();
        // The reply is an array of PlatformEntity for the given id.
        paramsMap.put("id", id);
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/procedureInfo/getFloorPlatform")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(PlatformEntity[].class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void postInspectSomthing(PostInspectEntity entity, HttpCallback httpCallback) {
        Map<String,String> paramsMap = new HashMap<>();
        Gson gson = new Gson();
        // Sends the whole note entity as JSON under params. postInspectByMyself below does the
        // same to a different endpoint, so the two differ only in the server action they trigger.
        paramsMap.put("params", gson.toJson(entity));
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/acceptanceNote/add")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(String.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void postInspectByMyself(PostInspectEntity entity, HttpCallback httpCallback) {
        Map<String,String> paramsMap = new HashMap<>();
        Gson gson = new Gson();
        paramsMap.put("params", gson.toJson(entity));
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/acceptanceNote/addBySelf")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(String.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void getInspectTodaytimes(PostInspectEntity entity, HttpCallback httpCallback) {
        Map<String,String> paramsMap = new HashMap<>();
        // Only project period, procedure, region type and region id are copied into a fresh
        // entity, so the count query is keyed by those four. Gson skips null fields by default, so
        // the rest of the caller's entity does not appear in the JSON at all.
        PostInspectEntity mEntity = new PostInspectEntity();
        mEntity.setProjectPeriodId(entity.getProjectPeriodId());
        mEntity.setProcedureId(entity.getProcedureId());
        mEntity.setRegionType(entity.getRegionType());
        mEntity.setRegionId(entity.getRegionId());
        Gson gson = new Gson();
        paramsMap.put("params", gson.toJson(mEntity));
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/acceptanceNote/getAcceptanceTimes")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(InspectEntity.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void getInspectRecordList(int pageNo, String projectPeriodId, HttpCallback httpCallback) {
        Map<String,String> paramsMap = new HashMap<>();
        // Page size is fixed at 10 and pageNo is stringified. Page 3 thus asks for records 21 to
        // 30 if the server counts pages from 1.
        paramsMap.put("pageSize", "10");
        paramsMap.put("pageNo", pageNo+"");
        paramsMap.put("projectPeriodId", projectPeriodId);
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/acceptanceNote/getPageByTeam")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(InspectRecordEntity.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void requestWeather(String weatherProjectName, String periodId, HttpCallback httpCallback) {
        Map<String,String> paramsMap = new HashMap<>();
        // The text passed as weatherProjectName is sent as cityName alongside the period id, and
        // the reply is one WeatherInfo.
        paramsMap.put("cityName", weatherProjectName);
        paramsMap.put("projectPeriodId", periodId);
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/common/getWeather")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(WeatherInfo.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void getWaitJoinList(int pageNo, String projectPeriodId, HttpCallback httpCallback) {
        Map<String,String> paramsMap = new HashMap<>();
        // Uses the same paging as getInspectRecordList, ten per page with an InspectRecordEntity
        // reply, but reads a different server list.
        paramsMap.put("pageSize", "10");
        paramsMap.put("pageNo", pageNo+"");
        paramsMap.put("projectPeriodId", projectPeriodId);
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/acceptanceNote/getPageByTeamAcceptance")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(InspectRecordEntity.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void delInspectRecord(String id, HttpCallback httpCallback) {
        Map<String,String> paramsMap = new HashMap<>();
        // Deletes by id and takes the reply as a plain String.
        paramsMap.put("id", id);
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client//acceptanceBatch/deleteAcceptance")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(String.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

}
