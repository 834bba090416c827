/*
 * Builds a list of candidate persons and returns the one tapped. Candidates come from the
 * launching intent or, when none usable were passed, from ChangePublishImpl via setPersons.
 * mPersons is the single list shared by the adapter, the click handler and both loading paths. It
 * is changed in place and followed by notifyDataSetChanged. Each row marks the person whose id
 * equals the passed personId.
 */
package com.ellelor.csms.ui.activity.patrol;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IChangePublishContract;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.presenter.impl.ChangePublishImpl;
import com.ellelor.csms.ui.base.BasePresenterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 变更发起人: picks the person a patrol or score task is handed over to. In: "personId" (the
 * current initiator, marked in the list) and "mNoticeUserList" (the task's check persons, the
 * candidates). With no candidates passed, the persons of the user's project period are fetched
 * through ChangePublishImpl. Tapping a person returns result 2 with "selectPerson" (the
 * PersonInfoEntity).
 */
public class ChangePublishActivity extends BasePresenterActivity<IChangePublishContract.ChangePublishPresenter, IChangePublishContract.ChangePublishView>
        implements IChangePublishContract.ChangePublishView {

    /**
     * Callers check for this code, not RESULT_OK.
     */
    public static final int RESULT_SELECT_PERSON = 2;

    private ListView mListView;
    private TextView mTvEmpty;
    private PersonAdapter mAdapter;
    /**
     * Final and changed only with clear, add and addAll, so the adapter always reads the same list
     * object.
     */
    private final List<PersonInfoEntity> mPersons = new ArrayList<>();
    /**
     * Compared with each person's getId in getView. When it is null or empty, nobody is marked.
     */
    private String mPersonId;

    @Override
    public void setView() {
        setContentView(R.layout.activity_change_publish);
        setTitle(getString(R.string.change_publish_title_screens1));
    }

    @Override
    protected IChangePublishContract.ChangePublishPresenter createPresenter() {
        return new ChangePublishImpl();
    }

    @Override
    protected boolean hasLoading() {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        mListView = (ListView) findViewById(R.id.lv_change_publish);
        mTvEmpty = (TextView) findViewById(R.id.tv_change_publish_empty);
        mPersonId = getIntent().getStringExtra("personId");
        mAdapter = new PersonAdapter();
        mListView.setAdapter(mAdapter);
        // The instanceof checks skip a missing extra, a non-List value and non-PersonInfoEntity
        // items. For example, [A, blank, B] becomes [A, B].
        Object passed = getIntent().getSerializableExtra("mNoticeUserList");
        if (passed instanceof List) {
            for (Object item : (List<Object>) passed) {
                // Blank entries are the callers' "add" placeholders.
                if (item instanceof PersonInfoEntity && !StringUtils.isEmpty(((PersonInfoEntity) item).getUserName())) {
                    mPersons.add((PersonInfoEntity) item);
                }
            }
        }
    }

    @Override
    public void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside mPersons are ignored, so a click that does not match a list
                // entry returns nothing.
                if (position < 0 || position >= mPersons.size()) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("selectPerson", mPersons.get(position));
                setResult(RESULT_SELECT_PERSON, data);
                finish();
            }
        });
    }

    @Override
    protected void initWebData() {
        // Passed candidates are shown without a network call. If every passed entry was blank, the
        // list is empty and a fetch happens.
        if (!mPersons.isEmpty()) {
            showPersons();
            return;
        }
        String userId = SharedPreferencesManager.getString("user_id");
        // The key is the user id with "projectPeriodId" appended: user "15" reads
        // "15projectPeriodId", with "" when the key is absent.
        String projectPeriodId = SharedPreferencesManager.getString(userId + "projectPeriodId", "");
        initLoading(getString(R.string.loading_screens1));
        getPresenter().getPersons(projectPeriodId, 2);
    }

    private void showPersons() {
        mAdapter.notifyDataSetChanged();
        if (mPersons.isEmpty()) {
            mTvEmpty.setText(R.string.no_data_screens1);
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            mTvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPersons(List<PersonInfoEntity> persons) {
        hideLoading();
        // A new answer replaces the list rather than adding to it.
        mPersons.clear();
        if (persons != null) {
            mPersons.addAll(persons);
        }
        showPersons();
    }

    @Override
    public void setPersonsError() {
        hideLoading();
        // A failed fetch shows an empty list with the no-data text.
        mPersons.clear();
        showPersons();
    }

    /**
     * Unlike setPersonsError, mPersons and the adapter are left as they were, and only the network
     * text is shown.
     */
    @Override
    public void setPersonsInternetError() {
        hideLoading();
        AppContext.showToast(R.string.check_network_screens1);
        mTvEmpty.setText(R.string.check_network_screens1);
        mTvEmpty.setVisibility(View.VISIBLE);
    }

    private class PersonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPersons.size();
        }

        @Override
        public Object getItem(int position) {
            return mPersons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered. Both text views are reset
            // on every call, so recycled rows carry nothing over.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_change_publish, parent, false);
            }
            PersonInfoEntity person = mPersons.get(position);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_change_publish_name);
            TextView tvCurrent = (TextView) convertView.findViewById(R.id.tv_change_publish_current);
            tvName.setText(person.getUserName());
            boolean current = !StringUtils.isEmpty(mPersonId) && StringUtils.equals(mPersonId, person.getId());
            tvCurrent.setVisibility(current ? View.VISIBLE : View.GONE);
            // The selected state lets the row's background mark the current initiator as well.
            convertView.setSelected(current);
            return convertView;
        }
    }
}
