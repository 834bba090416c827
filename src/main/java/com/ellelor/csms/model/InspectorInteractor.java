package com.ellelor.csms.model;

import com.ellelor.csms.model.entity.Inspector.PostInspectEntity;
import com.ellelor.http.okhttp.callback.HttpCallback;

/**
 * 报验业务类接口
 */
public interface InspectorInteractor {

    //项目列表
    void getInspectProject(HttpCallback httpCallback);

    //部位
    void getInspectPart(String projectPeriodId, HttpCallback httpCallback);

    //报验内容
    void getInspectContent(String projectPeriodId, String regionType, HttpCallback httpCallback);

    //安全员
    void getInspectPerson(String projectId, String regionId, String procedureId, String regionType, HttpCallback httpCallback);

    //楼层平台
    void getInspectPlatform(String id, HttpCallback httpCallback);

    //报验
    void postInspectSomthing(PostInspectEntity entity, HttpCallback httpCallback);

    //自检
    void postInspectByMyself(PostInspectEntity entity, HttpCallback httpCallback);

    //今日报验次数
    void getInspectTodaytimes(PostInspectEntity entity, HttpCallback httpCallback);

    //报验记录
    void getInspectRecordList(int pageNo, String projectPeriodId, HttpCallback httpCallback);

    //天气
    void requestWeather(String cityName, String projectId, HttpCallback httpCallback);

    //待联签列表
    void getWaitJoinList(int pageNo, String projectPeriodId, HttpCallback httpCallback);

    //删除报验记录
    void delInspectRecord(String id, HttpCallback httpCallback);
}
