package com.ellelor.csms.business.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.model.entity.SelectEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice dialog: a title and a list of {@link SelectEntity} rows; the row matching the
 * current selection is checked. Tapping a row marks it selected (the others not), closes the dialog
 * and hands the row to {@link DataBackListener#getData(SelectEntity)}.
 * <p>
 * The list may be given before or after {@link #show()} with {@link #setInitSelecList(List, String)}.
 * With no rows the dialog says so; when the state is "no_internet" (or "failure_internet") it offers
 * a retry instead, which closes the dialog and calls {@link DataBackListener#loadTypes()} (the caller
 * reloads; the user opens the dialog again).
 * <p>
 * The type code says how rows look: "0" (inspection types) and "1" (score types) show each type's
 * colour as a small round tag before the name; "2" (statuses, units, orders, table types) shows the
 * name only.
 */
public class SingleDialog extends Dialog {

    /** Hears the pick and the retry. */
    public interface DataBackListener {
        /** The row the user picked. */
        void getData(SelectEntity selectEntity);

        /** The user asked to load the rows again after a network failure. */
        void loadTypes();
    }

    private final SelectEntity mSelected;
    private final String mTypeCode;
    private final DataBackListener mListener;
    private String mTitle;
    private List<SelectEntity> mList;
    private String mState = "";
    /** Whether a list (or a failure) has been given yet; until then the dialog shows it is loading. */
    private boolean mHasResult;

    private TextView mTvTitle;
    private ListView mListView;
    private View mStateView;
    private ProgressBar mPbState;
    private TextView mTvState;
    private final SelectAdapter mAdapter = new SelectAdapter();

    /**
     * @param context  an activity
     * @param selected the current choice (may be null); its row is checked
     * @param typeCode "0", "1" or "2", see the class comment
     * @param listener hears the pick and the retry
     */
    public SingleDialog(Context context, SelectEntity selected, String typeCode, DataBackListener listener) {
        super(context, R.style.ViewsDialog);
        mSelected = selected;
        mTypeCode = typeCode;
        mListener = listener;
        mHasResult = true;
    }

    /** Used by {@link SingleLoadingDialog}: starts in the loading state until the list is given. */
    SingleDialog(Context context, SelectEntity selected, String typeCode, DataBackListener listener,
                 boolean waitForList) {
        this(context, selected, typeCode, listener);
        mHasResult = !waitForList;
    }

    public void setSelectTitle(String title) {
        mTitle = title;
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    /**
     * Gives the rows (null or empty: none) and the state of the load that gave them: "" or
     * "no_internet" (the load failed for want of network).
     */
    public void setInitSelecList(List<SelectEntity> list, String state) {
        mList = list == null ? null : new ArrayList<>(list);
        mState = state == null ? "" : state;
        mHasResult = true;
        refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.views_dialog_single);
        setCanceledOnTouchOutside(true);
        mTvTitle = (TextView) findViewById(R.id.tv_views_single_title);
        mListView = (ListView) findViewById(R.id.lv_views_single);
        mStateView = findViewById(R.id.ll_views_single_state);
        mPbState = (ProgressBar) findViewById(R.id.pb_views_single);
        mTvState = (TextView) findViewById(R.id.tv_views_single_state);
        if (mTitle != null) {
            mTvTitle.setText(mTitle);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(mList.get(position));
            }
        });
        mStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkFailure()) {
                    dismiss();
                    if (mListener != null) {
                        mListener.loadTypes();
                    }
                }
            }
        });
        findViewById(R.id.btn_views_single_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            window.setLayout((int) (metrics.widthPixels * 0.85f), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        refresh();
    }

    private void pick(SelectEntity picked) {
        for (SelectEntity entity : mList) {
            entity.setSelect(entity == picked);
        }
        dismiss();
        if (mListener != null) {
            mListener.getData(picked);
        }
    }

    private boolean isNetworkFailure() {
        return "no_internet".equals(mState) || "failure_internet".equals(mState);
    }

    /** Empty-list text; {@link SingleLoadingDialog} names what is missing. */
    protected String getEmptyText() {
        return getContext().getString(R.string.views_select_no_data);
    }

    private void refresh() {
        if (mListView == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        boolean hasRows = mList != null && !mList.isEmpty();
        mListView.setVisibility(hasRows ? View.VISIBLE : View.GONE);
        mStateView.setVisibility(hasRows ? View.GONE : View.VISIBLE);
        if (hasRows) {
            return;
        }
        if (!mHasResult) {
            mPbState.setVisibility(View.VISIBLE);
            mTvState.setText(R.string.views_loading);
        } else if (isNetworkFailure()) {
            mPbState.setVisibility(View.GONE);
            mTvState.setText(R.string.views_select_retry);
        } else {
            mPbState.setVisibility(View.GONE);
            mTvState.setText(getEmptyText());
        }
    }

    private boolean isCurrent(SelectEntity entity) {
        if (mSelected == null) {
            return entity.isSelect();
        }
        if (mSelected.getId() != null || entity.getId() != null) {
            return TextUtils.equals(mSelected.getId(), entity.getId());
        }
        return TextUtils.equals(mSelected.getName(), entity.getName());
    }

    private class SelectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.views_item_single_select, parent, false);
            }
            SelectEntity entity = mList.get(position);
            View tag = view.findViewById(R.id.v_views_single_tag);
            TextView name = (TextView) view.findViewById(R.id.tv_views_single_name);
            RadioButton check = (RadioButton) view.findViewById(R.id.rb_views_single);
            name.setText(entity.getName());
            check.setChecked(isCurrent(entity));
            Integer color = "2".equals(mTypeCode) ? null : parseColor(entity.getBackgroundColor());
            if (color != null) {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(color);
                tag.setBackground(dot);
                tag.setVisibility(View.VISIBLE);
            } else {
                tag.setVisibility(View.GONE);
            }
            return view;
        }
    }

    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
