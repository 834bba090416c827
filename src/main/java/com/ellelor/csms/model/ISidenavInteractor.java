package com.ellelor.csms.model;

import com.ellelor.csms.model.entity.UpdateResponModel;
import com.ellelor.csms.model.entity.person.FeedbackEntity;
import com.ellelor.csms.model.entity.person.ModpasswordEntity;
import com.ellelor.http.okhttp.callback.HttpCallback;

/**
 * 个人中心业务类接口
 */
public interface ISidenavInteractor {

    //版本检查
    void Updateversion(UpdateResponModel entity, HttpCallback httpCallback);

    //修改密码
    void SubmitModPassword(ModpasswordEntity entity, HttpCallback httpCallback);

    //意见反馈
    void SubmitFeedback(FeedbackEntity entity, HttpCallback httpCallback);
}
