/*
 * Collects a feedback text and sends it through the presenter, which answers through
 * setFeedbackCode. submit trims the text and stops with a toast when nothing is left. Otherwise it
 * disables the button and shows a loading dialog until the code arrives. setFeedbackCode undoes
 * both before acting on the code, so a second send is blocked only while one is pending.
 */
package com.ellelor.csms.ui.activity.myinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.contract.ISidenavContract;
import com.ellelor.csms.model.entity.person.FeedbackEntity;
import com.ellelor.csms.presenter.impl.FeedbackPresenterImpl;
import com.ellelor.csms.ui.base.BasePresenterActivity;

/**
 * 意见反馈: the user writes a message and sends it (FeedbackPresenterImpl, client/feedbackInfo/add).
 * An empty message is not sent; status 0 thanks the user and closes the screen, 9001 tells of the
 * network, any other status says the sending failed and keeps the text.
 */
public class FeedBackActivity extends BasePresenterActivity<ISidenavContract.FeedbackPresenter, ISidenavContract.FeedbackView>
        implements ISidenavContract.FeedbackView {

    /**
     * Used here only in the counter text, e.g. 12 characters show as "12/500".
     */
    private static final int MAX_LENGTH = 500;

    private EditText mEtFeedback;
    private TextView mTvCount;
    private Button mBtnSubmit;

    @Override
    protected ISidenavContract.FeedbackPresenter createPresenter() {
        return new FeedbackPresenterImpl();
    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_feed_back);
        setTitle(getString(R.string.feedback_title));
    }

    @Override
    protected void initView() {
        mEtFeedback = (EditText) findViewById(R.id.et_feedback);
        mTvCount = (TextView) findViewById(R.id.tv_feedback_count);
        mBtnSubmit = (Button) findViewById(R.id.btn_feedback_submit);
    }

    @Override
    public void setListener() {
        // The counter is refreshed on each edit; before the first edit it shows whatever the
        // layout holds.
        mEtFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count uses the untrimmed text, so spaces count even though submit trims them
                // away.
                mTvCount.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimming first means text of only spaces, such as "   ", counts as empty and is not
        // sent.
        String content = mEtFeedback.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            AppContext.showToast(R.string.feedback_empty);
            return;
        }
        FeedbackEntity entity = new FeedbackEntity();
        entity.setContent(content);
        // The button stays disabled until setFeedbackCode runs, so repeated taps cannot send
        // twice.
        mBtnSubmit.setEnabled(false);
        initLoading(getString(R.string.setup_submitting));
        getPresenter().SubmitFeedback(entity);
    }

    @Override
    public void setFeedbackCode(String code) {
        // The loading dialog and button are restored in every branch, whatever code comes back.
        hideLoading();
        mBtnSubmit.setEnabled(true);
        // Codes are compared as strings, so only the exact text "0" counts as success.
        if (StringUtils.equals(code, "0")) {
            AppContext.showToast(R.string.feedback_success);
            finish();
        } else if (StringUtils.equals(code, "9001")) {
            AppContext.showToast(R.string.screens2_network_error);
        } else {
            AppContext.showToast(R.string.feedback_failed);
        }
    }
}
