/*
 * Shows one warning notice and lets the user mark it as read. initWebData loads the detail for the
 * intent's id, and a good reply fills the text views and sets the button from the notice's read
 * status. Pressing the button posts the same id to the read endpoint. Both replies arrive in
 * onHttpFinish, which tells them apart by request URL; when the read call succeeds, the button
 * switches to its disabled read style.
 */
package com.ellelor.csms.ui.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.model.entity.workremind.WorkRemindInfo;
import com.ellelor.csms.ui.base.BaseActivity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：预警消息的详情页面
 */

public class WarningDetailActivity extends BaseActivity implements HttpCallback {
    private FrameLayout fl_public, fl_urgent;
    private TextView urgent_title, check_type, check_content, total_project_head, push_time, change_deadline;
    private Button bt_ikonw;
    private int noticeType;

    @Override
    public void setView() {
        setContentView(R.layout.activity_warning_detail);
    }

    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

        fl_urgent = (FrameLayout) findViewById(R.id.fl_urgent);
        urgent_title = (TextView) findViewById(R.id.urgent_title);
        check_type = (TextView) findViewById(R.id.check_type);
        check_content = (TextView) findViewById(R.id.check_content);
        total_project_head = (TextView) findViewById(R.id.total_project_head);
        push_time = (TextView) findViewById(R.id.push_time);
        change_deadline = (TextView) findViewById(R.id.change_deadline);
        bt_ikonw = (Button) findViewById(R.id.bt_ikonw);
        Intent intent = getIntent();
        // Declared final so the click listener can capture it; this id is the one both the detail
        // request and the read request send.
        final String id = intent.getStringExtra("id");
        /*
         * 消息已读
         */

        bt_ikonw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a request; only a successful reply disables the button.
                postMessageRead(id);

            }
        });

    }

    @Override
    public void initWebData() {
        // The detail request is started here rather than in initView, using the same intent
        // extras.
        noticeType = getIntent().getIntExtra("noticeType", 0);
        String id = getIntent().getStringExtra("id");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        getUrgentNoticeDetail(id);
        tvTitle.setText("预警消息");
    }

    @Override
    public void setListener() {

    }

    /**
     * 预警消息详情
     *
     * @param id
     */
    private void getUrgentNoticeDetail(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpInvoker.createBuilder("http://203.0.113.1:100/safety/client/safetyNotifyInfo/getSafetyWarningNotifyInfo")
                .setParams(params)
                .setMethodType("POST")
                .setClz(WorkRemindInfo.class)
                .build()
                .sendAsyncHttpRequest(this);
    }

    /**
     * 消息已读
     *
     * @param id
     */

    public void postMessageRead(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpInvoker.createBuilder("http://203.0.113.1:100/safety/client/safetyNotifyInfo/readed")
                .setParams(params)
                .setMethodType("POST")
                .setClz(String.class)
                .build()
                .sendAsyncHttpRequest(this);
    }

    /**
     * 预警消息详情设置
     *
     * @param noticeDetailsEntity
     */
    private void setUrgentNoticeDetail(WorkRemindInfo noticeDetailsEntity) {
        // Every field is set from the reply without a null check, so each call replaces what the
        // previous detail showed.
        urgent_title.setText(noticeDetailsEntity.getProjectNameTree());
        check_content.setText(noticeDetailsEntity.getContent());
        total_project_head.setText(noticeDetailsEntity.getReformUserName());
        push_time.setText(noticeDetailsEntity.getCreateTime());
        change_deadline.setText(noticeDetailsEntity.getReformLastTime());
        setIkonwBtn(noticeDetailsEntity.getReadStatus());
    }

    /**
     * 改变Button
     *
     * @param readStatus
     */
    private void setIkonwBtn(String readStatus) {
        bt_ikonw.setVisibility(View.VISIBLE);
        // Only "0" leaves the button active in the highlighted style; any other status makes it
        // disabled and grey.
        if (readStatus.equals("0")) {
            bt_ikonw.setEnabled(true);
            bt_ikonw.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_login));
            bt_ikonw.setTextColor(getResources().getColor(R.color.login_button_textcolor));
        } else {
            bt_ikonw.setEnabled(false);
            bt_ikonw.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_gray));
            bt_ikonw.setTextColor(getResources().getColor(R.color.tab_tv_normal));
        }
    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
        if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
            // The read endpoint's URL marks a read reply; any other successful reply is taken to
            // be the detail request.
            if (StringUtils.equals(requestUrl, "http://203.0.113.1:100/safety/client/safetyNotifyInfo/readed")) {
                // Only the button changes to its read style; the detail is not fetched again.
                setIkonwBtn("1");
            } else {
                WorkRemindInfo noticeDetailsEntity = (WorkRemindInfo) serverResponse.getResult();
                setUrgentNoticeDetail(noticeDetailsEntity);
            }

        } else {
            // A failure of either request shows the server's message in a toast and leaves the
            // screen as it was.
            AppContext.showToast(serverResponse.getMessage());
        }
    }
}
