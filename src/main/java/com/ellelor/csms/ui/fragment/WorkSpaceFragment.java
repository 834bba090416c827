package com.ellelor.csms.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.ui.base.BaseFragment;

/**
 * Placeholder tab for the positions that have no screen of their own. It shows the title given
 * by its "title" argument (a string resource id) and a short note.
 */
public class WorkSpaceFragment extends BaseFragment {

    private TextView mTvTitle;

    public WorkSpaceFragment() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_work_space;
    }

    @Override
    protected void initView(View root) {
        mTvTitle = (TextView) root.findViewById(R.id.tv_work_space_title);
        Bundle arguments = getArguments();
        int title = arguments == null ? 0 : arguments.getInt("title", 0);
        if (title != 0) {
            mTvTitle.setText(title);
        } else {
            mTvTitle.setText("");
        }
    }
}
