/*
 * Shows one notice in either the urgent layout or the announcement layout, chosen by the intent's
 * noticeType extra (0 or 3), and lets the user mark it as read. initWebData reads the id and type,
 * switches which frame is visible and starts an asynchronous POST for the matching detail. The
 * activity is its own HttpCallback, so every response comes back through onHttpFinish, whether it
 * is a detail or a read receipt. That method tells the two apart by request URL and by the shared
 * noticeType field. It then fills the visible frame or moves the acknowledge button to its read
 * state. initView must run before initWebData, because initWebData uses the frames that initView
 * looks up.
 */
package com.ellelor.csms.ui.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.MyGridView;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.model.entity.patroldetail.AttachPic;
import com.ellelor.csms.model.entity.workremind.WorkRemindInfo;
import com.ellelor.csms.ui.activity.PictureZoomActivity;
import com.ellelor.csms.ui.adapter.NoticeImgesAdpter;
import com.ellelor.csms.ui.base.BaseActivity;
import com.ellelor.csms.ui.base.BaseApplication;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知详情（紧急通知、公告通知）
 */

public class NoticeDetailActivity extends BaseActivity implements HttpCallback{
    private FrameLayout fl_urgent;
    private FrameLayout fl_public;
    private MyGridView picGridView;
    private TextView urgent_title, check_type, check_content, check_result, push_time, push_user;
    private TextView public_title, public_content, pulic_form, public_key,public_time,notice_user;
    private Button bt_ikonw;
    private int noticeType;//消息通知类型 0:紧急通知  3：公告通知
    /**
     * Grid adapter for announcement attachment paths; it starts on the empty picDatas list and is
     * later given a fresh list by setPublicNoticeDetail.
     */
    private NoticeImgesAdpter gridViewAddImgesAdpter;
    private List<String> picDatas;

    @Override
    public void setView() {
        setContentView(R.layout.activity_notice_detail);
    }

    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {


    }

    @Override
    protected void initView() {
        fl_urgent = (FrameLayout) findViewById(R.id.fl_urgent);
        fl_public = (FrameLayout) findViewById(R.id.fl_public);
        urgent_title = (TextView) findViewById(R.id.urgent_title);
        check_type = (TextView) findViewById(R.id.check_type);
        check_content = (TextView) findViewById(R.id.check_content);
        check_result = (TextView) findViewById(R.id.check_result);
        push_time = (TextView) findViewById(R.id.push_time);
        push_user = (TextView) findViewById(R.id.push_user);
        bt_ikonw= (Button) findViewById(R.id.bt_ikonw);
        public_title = (TextView) findViewById(R.id.public_title);
        public_content= (TextView) findViewById(R.id.public_content);
        pulic_form = (TextView) findViewById(R.id.pulic_form);
        public_key= (TextView) findViewById(R.id.public_key);
        public_time= (TextView) findViewById(R.id.public_time);
        notice_user= (TextView) findViewById(R.id.notice_user);
        picGridView = (MyGridView) findViewById(R.id.gv_photo);
        picDatas = new ArrayList<String>();
        gridViewAddImgesAdpter = new NoticeImgesAdpter(picDatas, false, BaseApplication.mContext);
        picGridView.setAdapter(gridViewAddImgesAdpter);
        picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the zoom screen over the adapter's current list rather than picDatas, so
                // it shows whatever paths setPublicNoticeDetail last gave the adapter, starting at
                // the tapped index.
                PictureZoomActivity.actionStartFile(NoticeDetailActivity.this, gridViewAddImgesAdpter.getDatas(), position);
            }
        });

        // The id is read once here so that a button click sends the read receipt for the same
        // notice that the detail request loaded.
        final String id = getIntent().getStringExtra("id");
        bt_ikonw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postMessageRead(id);
            }
        });
    }

    @Override
    public void initWebData() {
        // Defaults to 0, so an intent without the extra is treated as an urgent notice.
        noticeType = getIntent().getIntExtra("noticeType", 0);
        String id = getIntent().getStringExtra("id");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // Two separate checks rather than an else: any type other than 0 or 3 sends no request and
        // leaves both frames as the layout defines them.
        if (noticeType == 0) {
            getUrgentNoticeDetail(id);
            tvTitle.setText("紧急通知");
            fl_urgent.setVisibility(View.VISIBLE);
            fl_public.setVisibility(View.GONE);

        }
        if (noticeType == 3) {
            getPublicNoticeDetail(id);
            tvTitle.setText("公告通知");
            fl_urgent.setVisibility(View.GONE);
            fl_public.setVisibility(View.VISIBLE);
            // Announcements are marked read as soon as they open, so two requests are in flight.
            // Whichever response returns first, only the read response touches the button, leaving
            // it visible and disabled.
            postMessageRead(id);//设置公告通知为已读消息
        }

    }

    @Override
    public void setListener() {

    }

    /**
     * 紧急通知详情
     */
    private void getUrgentNoticeDetail(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // The body is parsed as WorkRemindInfo, which onHttpFinish casts back; the read endpoint
        // below parses a plain String because only its status is used.
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyNotifyInfo/getSafetyEmergencyNotify")
                .setParams(params).setMethodType("POST").setClz(WorkRemindInfo.class).build()
                .sendAsyncHttpRequest(this);

    }
    /**
     * 公告通知详情
     */
    private void getPublicNoticeDetail(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyNotifyInfo/getSafetyPublicNotify")
                .setParams(params).setMethodType("POST").setClz(WorkRemindInfo.class).build()
                .sendAsyncHttpRequest(this);

    }

    /**
     * 已知晓记录
     */
    public void postMessageRead(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyNotifyInfo/readed")
                .setParams(params).setMethodType("POST").setClz(String.class).build()
                .sendAsyncHttpRequest(this);

    }

    /**
     * 紧急通知页面赋值
     */
    private void setUrgentNoticeDetail(WorkRemindInfo info) {
        urgent_title.setText(info.getProjectNameTree());
        check_content.setText(info.getCheckContent());
        check_result.setText(info.getCheckResult());
        push_time.setText(info.getCreateTime());
        push_user.setText(info.getCreateUserName());
        // Only urgent notices take the button state from the server's readStatus; the announcement
        // path never calls this from its detail.
        setIkonwBtn(info.getReadStatus());
    }

    /**
     * 公告通知页面赋值
     */
    private void setPublicNoticeDetail(WorkRemindInfo info) {
        public_title.setText(info.getTitle());
        public_content.setText(info.getContent());
        pulic_form.setText(info.getDataFrom());
        public_key.setText(info.getKeywords());
        public_time.setText(info.getCreateTime());
        notice_user.setText(info.getCreateUserName());
        List<String> pics = new ArrayList<String>();
        // A null or empty attachment list yields an empty pics list, so the grid is cleared; two
        // attachments yield two paths in server order.
        if (info.getAttachList()!=null&&info.getAttachList().size()>0) {
            for (AttachPic attachPic : info.getAttachList()) {
                pics.add(attachPic.getAttachPath());
            }
        }
        gridViewAddImgesAdpter.setDatas(pics);
    }


    /**
     * 状态变化
     * @param readStatus 0：未读 1：已读
     */
    private void setIkonwBtn(String readStatus) {
        bt_ikonw.setVisibility(View.VISIBLE);
        // For example, "0" gives an enabled, highlighted button; "1" or any other string gives a
        // disabled gray one. Both cases first make the button visible.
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

        // Concatenating the status with an empty string compares its text form, so a status of 0
        // matches "0" whatever its declared type.
        if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
            // Only the read receipt is recognised by URL. Any other successful response is treated
            // as a detail result, and its kind is taken from noticeType rather than from the URL.
            if (StringUtils.equals(requestUrl, "http://203.0.113.10:100/safety/client/safetyNotifyInfo/readed")) {
                setIkonwBtn("1");
            } else {
                WorkRemindInfo info = (WorkRemindInfo) serverResponse.getResult();
                if (noticeType == 0) {
                    setUrgentNoticeDetail(info);
                }
                if (noticeType == 3) {
                    setPublicNoticeDetail(info);
                }

            }
        } else {
            // Any failed request, whether detail or read receipt, just shows the server message;
            // the button and the fields are left unchanged.
            AppContext.showToast(serverResponse.getMessage());
        }
    }
}
