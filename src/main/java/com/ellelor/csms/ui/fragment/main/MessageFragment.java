/*
 * Message tab that fetches unread notice counts per category from the server each time it resumes
 * and shows them as a fixed list of five rows. requestNotice sends an asynchronous POST with no
 * parameters. onHttpFinish, acting as the HttpCallback, rebuilds the rows from the single response
 * object and pushes the summed count to the host MainActivity's badge. Tapping a row opens a
 * detail activity chosen by the row's position.
 */
package com.ellelor.csms.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.RecyclerViewDivider;
import com.ellelor.csms.model.entity.homepage.MessageEntity;
import com.ellelor.csms.ui.activity.main.MainActivity;
import com.ellelor.csms.ui.activity.message.CopyMessageActivity;
import com.ellelor.csms.ui.activity.message.UrgentNoticeActivity;
import com.ellelor.csms.ui.adapter.MessageListAdapter;
import com.ellelor.csms.ui.base.BaseFragment;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息
 */
public class MessageFragment extends BaseFragment implements HttpCallback {
    private RecyclerView mRecyclerView;
    private ImageView iv_personcenter;
    /**
     * Handed to the adapter at construction and refilled in onHttpFinish.
     */
    private List<MessageEntity> messageDatas = new ArrayList<MessageEntity>();
    private MessageListAdapter mAdapter;
    private RelativeLayout mRlNoData;
    private TextView tvNoData;
    private ImageView ivNoData;
    private FragmentActivity activity;

    @Override
    protected void onFragmentCreate(@Nullable Bundle savedInstanceState) {
        activity = getActivity();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView(View v) {
        TextView title= (TextView) v.findViewById(R.id.tv_title);
        title.setText("消息");
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        iv_personcenter = (ImageView) v.findViewById(R.id.iv_personcenter);
        iv_personcenter.setVisibility(View.GONE);
        mRlNoData = (RelativeLayout) v.findViewById(R.id.rl_no_data);
        tvNoData = (TextView) v.findViewById(R.id.tv_no_data);
        ivNoData = (ImageView) v.findViewById(R.id.iv_no_data);
        ivNoData.setImageResource(R.drawable.pop_window_choose_no_content);
        tvNoData.setText(R.string.no_data);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // A one-pixel divider in the gray divider color between rows.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(activity,
                LinearLayoutManager.HORIZONTAL, 1, getResources()
                .getColor(R.color.txt_gray_divider)));
        mAdapter = new MessageListAdapter(activity, messageDatas);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MessageListAdapter.IOnClickLisenter() {
            @Override
            public void setOnClickLisenter(MessageListAdapter.MyViewHolder holder, int position) {
                // Rows 1 and 2 open the copy-message screen with the position passed as a string,
                // so row 2 sends "2". Every other row opens the urgent-notice screen with the
                // position as an int extra.
                if (position == 1 || position == 2) {
                    Intent intent = new Intent(activity, CopyMessageActivity.class);
                    intent.putExtra("acceptanceCategory", position+"");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, UrgentNoticeActivity.class);
                    intent.putExtra("noticeType", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume keeps the counts current whenever the tab becomes visible
        // again.
        initWebData();
    }

    @Override
    public void initWebData() {
        requestNotice();
    }

    private void requestNotice() {
        // The endpoint takes no parameters, so the map stays empty but is still passed to the
        // builder.
        Map<String, String> params = new HashMap<>();
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyNotifyInfo/getSafetyNotifyTimes")
                .setParams(params)
                .setMethodType("POST")
                .setClz(MessageEntity.class)
                .build()
                .sendAsyncHttpRequest(this);
    }

    @Override
    public void onHttpFinish(ServerResponse serverRespose,Map<String, String> requestParams, String requestUrl) {
        // The status is compared as text, so only a status of exactly 0 updates the rows; any
        // other status leaves the previous rows on screen.
        if (StringUtils.equals(serverRespose.getStatus()+"", "0")) {
            messageDatas.clear();
            MessageEntity tempData = (MessageEntity)serverRespose.getResult();
            int tempSumNum = 0;
            // Each count arrives as a string. If any of the five is null or non-numeric, parseInt
            // throws, the exception is caught and the badge keeps its old value, but the rows
            // below are still rebuilt. For counts 1, 0, 2, 0 and 3 the badge shows 6.
            try {
                int int1 = Integer.parseInt(tempData.getCcopyNotifySize());
                int int2 = Integer.parseInt(tempData.getEmergencyNotifySize());
                int int3 = Integer.parseInt(tempData.getPublicNotifySize());
                int int4 = Integer.parseInt(tempData.getScoreNotifySize());
                int int5 = Integer.parseInt(tempData.getWarningNotifySize());
                tempSumNum = int1+int2+int3+int4+int5;
                ((MainActivity)getActivity()).setMessageNum(tempSumNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // All five rows hold the same response object, and the adapter receives the same list
            // instance it was built with.
            for (int i = 0; i < 5; i++) {
                messageDatas.add(tempData);
            }
            mAdapter.setmDatas(messageDatas);
        }
    }
}
