/*
 * Shows the detail of one copied inspection notice. initWebData reads the "id" extra and posts it
 * to the acceptance-record endpoint. When the response has status 0, setCopyNoticeDetail writes
 * the header texts and fills two six-column grids of people: the checkers and the copy recipients.
 * Any other status shows the server message as a toast. The views and adapters created in initView
 * are written by the response handler, so they must exist before the request returns.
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
import com.ellelor.csms.model.entity.patroldetail.CheckUser;
import com.ellelor.csms.model.entity.patroldetail.CopyUser;
import com.ellelor.csms.model.entity.patroldetail.PatrolDetailInfo;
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
 * 巡检抄送
 */
public class CheckCopyActivity extends BaseActivity implements HttpCallback {

    /**
     * Adapter for the copy-recipient grid; it draws copydatas.
     */
    private PersonAdapter copyAdapter;
    private TextView check_title, tv_type, check_content,
            push_time, check_remark;
    private RecyclerView mRecyclerViewCopy;
    private PersonAdapter checkAdapter;
    private RecyclerView mRecyclerViewCheck;
    /**
     * Backing lists for the two grids. setCopyNoticeDetail appends to them and nothing here clears
     * them.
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
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("巡检抄送");
        mRecyclerViewCopy = (RecyclerView) findViewById(R.id.recyclerview_copy);
        mRecyclerViewCheck = (RecyclerView) findViewById(R.id.recyclerview_check);
        // Six cells per row, so a seventh person starts a second row; each grid gets its own
        // manager because a layout manager serves one RecyclerView.
        GridLayoutManager manager = new GridLayoutManager(this, 6);
        mRecyclerViewCopy.setLayoutManager(manager);
        GridLayoutManager managerc = new GridLayoutManager(this, 6);
        mRecyclerViewCheck.setLayoutManager(managerc);
        copyAdapter = new PersonAdapter(this, copydatas);
        checkAdapter = new PersonAdapter(this, checkdatas);
        mRecyclerViewCopy.setAdapter(copyAdapter);
        mRecyclerViewCheck.setAdapter(checkAdapter);
    }

    @Override
    protected void initWebData() {
        // The "id" extra is the acceptanceInfoId that CopyMessageActivity puts on the intent when
        // a notice of type "1" is opened.
        String messageid = getIntent().getStringExtra("id");
        getCopyNoticeDetail(messageid);
    }

    private void getCopyNoticeDetail(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        // The response body is parsed into PatrolDetailInfo and delivered to onHttpFinish, because
        // this activity is the callback.
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getAcceptanceRecord")
                .setParams(map)
                .setMethodType("POST")
                .setClz(PatrolDetailInfo.class)
                .build()
                .sendAsyncHttpRequest(this);
    }

    private void setCopyNoticeDetail(PatrolDetailInfo PPsInfoEntity) {
        check_title.setText(PPsInfoEntity.getProjectNameTree());
        // The type id, name and colour are packed into a SelectEntity because setPPsType takes
        // that form together with the tv_type view it styles.
        SelectEntity mSelectEntity = new SelectEntity();
        mSelectEntity.setId(PPsInfoEntity.getAcceptanceTypeId());
        mSelectEntity.setName(PPsInfoEntity.getAcceptanceTypeName());
        mSelectEntity.setBackgroundColor(PPsInfoEntity.getAcceptanceTypeColor());
        CommonUtil.getInstance().setPPsType(mSelectEntity, tv_type);
        check_content.setText(PPsInfoEntity.getAcceptanceTitle());
        // The check creation time is shown to the minute in the "yyyy-MM-dd HH:mm" pattern.
        push_time.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm", PPsInfoEntity.getCheckCreateTime()));
        check_remark.setText(PPsInfoEntity.getRemark());
        // Each checker is copied into a PersonInfoEntity holding only its name, avatar colour and
        // image, which is all the person grid uses.
        List<CheckUser> checkUserList = PPsInfoEntity.getCheckUserList();
        for (CheckUser copyUser : checkUserList) {
            PersonInfoEntity entity = new PersonInfoEntity();
            entity.setUserName(copyUser.getUserName());
            entity.setImgColur(copyUser.getImgColur());
            entity.setImg(copyUser.getImg());
            checkdatas.add(entity);
        }
        // Copy recipients go through the same conversion into copydatas.
        List<CopyUser> scopyUserList = PPsInfoEntity.getScopyUserList();
        for (CopyUser copyUser : scopyUserList) {
            PersonInfoEntity entity = new PersonInfoEntity();
            entity.setUserName(copyUser.getUserName());
            entity.setImgColur(copyUser.getImgColur());
            entity.setImg(copyUser.getImg());
            copydatas.add(entity);
        }
        // The filled lists are handed back to the adapters so both grids redraw with the new
        // people.
        copyAdapter.setmDatas(copydatas);
        checkAdapter.setmDatas(checkdatas);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onHttpFinish(ServerResponse response, Map<String, String> params, String url) {
        // The numeric status is turned into a string by appending it to "", so a status of 0
        // becomes "0" and matches; any other status takes the toast branch.
        if (StringUtils.equals("" + response.getStatus(), "0")) {
            PatrolDetailInfo PPsInfoEntity = (PatrolDetailInfo) response.getResult();
            setCopyNoticeDetail(PPsInfoEntity);
        } else {
            AppContext.showToast(response.getMessage());
        }

    }
}
