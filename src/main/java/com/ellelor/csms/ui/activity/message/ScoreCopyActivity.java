/*
 * Shows one score carbon-copy record. The intent's id drives a single asynchronous POST, and the
 * response arrives at this activity as its HttpCallback. That response fills the header texts and
 * two five-column avatar grids, one for scoring people and one for copied people. The two
 * PersonAdapter instances are bound in initView to checkdatas and copydatas, which
 * setCopyNoticeDetail later fills, so initView has to run before the response is handled. initView
 * also overwrites several of the layout's labels with scoring wording.
 */
package com.ellelor.csms.ui.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.CommonUtil;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.model.entity.score.TableEntity;
import com.ellelor.csms.ui.adapter.PersonAdapter;
import com.ellelor.csms.ui.base.BaseActivity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评分抄送
 */
public class ScoreCopyActivity extends BaseActivity implements HttpCallback{
    private TextView check_title, push_time,check_remark;
    private TextView tv_type, check_content, check_text, clist_title;
    private RecyclerView mRecyclerViewCopy, mRecyclerViewCheck;
    private PersonAdapter copyAdapter;
    private PersonAdapter checkAdapter;
    /**
     * These lists belong to this activity and are given to the adapters when they are built;
     * setCopyNoticeDetail appends to them in place.
     */
    private List<PersonInfoEntity> copydatas = new ArrayList<>();
    private List<PersonInfoEntity> checkdatas = new ArrayList<>();

    @Override
    public void setView() {
        setContentView(R.layout.activity_check_copy);
    }

    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        check_title = (TextView) findViewById(R.id.check_title);
        tv_type = (TextView) findViewById(R.id.tv_type);
        check_content = (TextView) findViewById(R.id.check_content);
        push_time = (TextView) findViewById(R.id.push_time);
        check_remark = (TextView) findViewById(R.id.check_remark);
        check_text = (TextView) findViewById(R.id.check_text);
        clist_title = (TextView) findViewById(R.id.clist_title);
        // These labels are set in code, so the layout's own text for them is replaced with the
        // scoring wording.
        clist_title.setText("评分人员");

        ((TextView) findViewById(R.id.tv_title)).setText("评分抄送");
        check_text.setText("评分类型");
        ((TextView) findViewById(R.id.time_text)).setText("评分时间");

        mRecyclerViewCopy = (RecyclerView) findViewById(R.id.recyclerview_copy);
        mRecyclerViewCheck = (RecyclerView) findViewById(R.id.recyclerview_check);
        // Five avatars per row: twelve people fill rows of 5, 5 and 2.
        GridLayoutManager copyLayoutManager = new GridLayoutManager(this, 5);
        mRecyclerViewCopy.setLayoutManager(copyLayoutManager);
        GridLayoutManager checkLayoutManager = new GridLayoutManager(this, 5);
        mRecyclerViewCheck.setLayoutManager(checkLayoutManager);

        copyAdapter = new PersonAdapter(this, copydatas);
        checkAdapter = new PersonAdapter(this, checkdatas);

        mRecyclerViewCopy.setAdapter(copyAdapter);
        mRecyclerViewCheck.setAdapter(checkAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void initWebData() {
        String id = getIntent().getStringExtra("id");
        getCopyNoticeDetail(id);
    }


    /**
     * 评分抄送详情
     */
    private void getCopyNoticeDetail(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceScore/getAcceptanceScoreInfoData")
                .setParams(params).setMethodType("POST").setClz(TableEntity.class).build()
                .sendAsyncHttpRequest(this);

    }

    /**
     * 评分抄送页面赋值
     */
    private void setCopyNoticeDetail(TableEntity info) {
        check_title.setText(info.getProjectNameTree());
        // The type id, name and colour are wrapped in a SelectEntity so that CommonUtil's
        // setPPsType can style tv_type from one object.
        SelectEntity selectEntity=new SelectEntity();
        selectEntity.setId(info.getAcceptanceTypeId());
        selectEntity.setName(info.getAcceptanceTypeName());
        selectEntity.setBackgroundColor(info.getAcceptanceTypeColor());
        CommonUtil.getInstance().setPPsType(selectEntity, tv_type);
        check_content.setText(info.getAcceptanceTitle());
        // The check begin time is passed through DateUtils with a minute-precision pattern before
        // display.
        push_time.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm",info.getCheckBeginTime()));
        check_remark.setText(info.getRemark());
        for (PersonInfoEntity personInfoEntity:info.getCheckUserList()){
            // Only the name, image colour and image are copied into a fresh entity; the server
            // objects themselves are not kept.
            PersonInfoEntity entity=new PersonInfoEntity();
            entity.setUserName(personInfoEntity.getUserName());
            entity.setImgColur(personInfoEntity.getImgColur());
            entity.setImg(personInfoEntity.getImg());
            checkdatas.add(entity);
        }
        for (PersonInfoEntity personInfoEntity:info.getScopyUserList()){
            PersonInfoEntity entity=new PersonInfoEntity();
            entity.setUserName(personInfoEntity.getUserName());
            entity.setImgColur(personInfoEntity.getImgColur());
            entity.setImg(personInfoEntity.getImg());
            copydatas.add(entity);
        }
        // The same lists the adapters were built with are passed back here, handing the adapters
        // their newly filled contents.
        copyAdapter.setmDatas(copydatas);
        checkAdapter.setmDatas(checkdatas);

    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {

        // The status is compared in text form, so a status of 0 counts as success; any other value
        // only shows the server message.
        if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
            TableEntity info = (TableEntity) serverResponse.getResult();
            setCopyNoticeDetail(info);
        } else {
            AppContext.showToast(serverResponse.getMessage());
        }
    }
}
