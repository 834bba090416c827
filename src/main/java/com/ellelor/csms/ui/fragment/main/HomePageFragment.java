/*
 * Home tab screen that shows four grids of menu entries with counters and a list of urgent
 * notices, driven by a presenter through the IHomePageContract view callbacks. initView builds the
 * grids from string-array resources with every counter at zero, and each onResume asks the
 * presenter for fresh counts and a fresh urgent list. The replies arrive in setHomePageData, which
 * writes counts into fixed grid positions, and in setUrgentMesData, which fills the notice list.
 * Marking a notice read posts its id, and setReadedSuc reloads the list. The host activity must be
 * a MainActivity, since both onAttach and setHomePageData cast to it.
 */
package com.ellelor.csms.ui.fragment.main;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.view.MyGridView;
import com.ellelor.csms.business.common.view.RecyclerViewDivider;
import com.ellelor.csms.contract.IHomePageContract;
import com.ellelor.csms.model.entity.homepage.HomePageEntity;
import com.ellelor.csms.model.entity.homepage.HomePageNumEntity;
import com.ellelor.csms.model.entity.workremind.WorkRemindInfo;
import com.ellelor.csms.presenter.impl.HomePagePersenterImpl;
import com.ellelor.csms.ui.activity.main.MainActivity;
import com.ellelor.csms.ui.adapter.MainMenuAdpter;
import com.ellelor.csms.ui.adapter.WorkRemindAdapter;
import com.ellelor.csms.ui.base.HomeBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends HomeBaseFragment<IHomePageContract.Presenter, IHomePageContract.View> implements IHomePageContract.View {

    /**
     * One grid per menu group, each paired with the adapter of the same prefix on the next line.
     */
    private MyGridView checkMenuRV, acceptMenuRV, scoreMenuRV, wisdomMenuRV;
    private MainMenuAdpter checkMenuAdpter, acceptMenuAdpter, scoreMenuAdpter, wisdomMenuAdpter;
    private RecyclerView reWorkList;
    private RecyclerViewDivider reWorkDivider;
    /**
     * Created on the first urgent-list reply and reused afterwards, so the click listener is
     * attached only once.
     */
    private WorkRemindAdapter workRemindAdapter;
    private TextView notice_count;
    /**
     * Set in onAttach by casting the host activity.
     */
    private MainActivity mainActivity;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than once at creation reloads counts and notices every time the
        // tab comes back into view.
        getWebData();
    }

    @Override
    protected IHomePageContract.Presenter createPresenter() {
        return new HomePagePersenterImpl();
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        checkMenuRV = (MyGridView) v.findViewById(R.id.gv_checkmenu);
        acceptMenuRV = (MyGridView) v.findViewById(R.id.gv_acceptmenu);
        scoreMenuRV = (MyGridView) v.findViewById(R.id.gv_scoremenu);
        wisdomMenuRV = (MyGridView) v.findViewById(R.id.gv_wisdommenu);
        reWorkList = (RecyclerView) v.findViewById(R.id.re_worklist);
        reWorkList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A one-pixel vertical divider, kept in a field so setUrgentMesData can remove and re-add
        // this same instance.
        reWorkDivider = new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.txt_gray_divider));
        reWorkList.addItemDecoration(reWorkDivider);
        notice_count = (TextView)v.findViewById(R.id.notice_count);
        // Must run after the grid views are looked up above, because it attaches an adapter to
        // each of them.
        initMenuAdater();
    }


    public void getWebData() {
        // The two requests are independent, and their results come back separately through
        // setHomePageData and setUrgentMesData.
        getPresenter().requestHomePageData();
        getPresenter().requestUrgentMesList();
    }


    /**
     * 初始化GV数据
     */
    private void initMenuAdater() {
        // Each group gets its own list, with one entry per string in the matching array resource,
        // and every entry starts at count 0 until server data arrives.
        List<HomePageEntity> mCheckDatas = new ArrayList<HomePageEntity>();
        List<HomePageEntity> mAcceptDatas = new ArrayList<HomePageEntity>();
        List<HomePageEntity> mScoreDatas = new ArrayList<HomePageEntity>();
        List<HomePageEntity> mWisdomDatas = new ArrayList<HomePageEntity>();
        Resources res = getResources();
        String checkArray[] = res.getStringArray(R.array.check_menu);
        for (int i = 0; i < checkArray.length; i++) {
            HomePageEntity tempEntity = new HomePageEntity();
            tempEntity.setHomeTitle(checkArray[i]);
            tempEntity.setHomeNum(0);
            mCheckDatas.add(tempEntity);
        }
        String acceptArray[] = res.getStringArray(R.array.accept_menu);
        for (int i = 0; i < acceptArray.length; i++) {
            HomePageEntity tempEntity = new HomePageEntity();
            tempEntity.setHomeTitle(acceptArray[i]);
            tempEntity.setHomeNum(0);
            mAcceptDatas.add(tempEntity);
        }
        String scoreArray[] = res.getStringArray(R.array.score_menu);
        for (int i = 0; i < scoreArray.length; i++) {
            HomePageEntity tempEntity = new HomePageEntity();
            tempEntity.setHomeTitle(scoreArray[i]);
            tempEntity.setHomeNum(0);
            mScoreDatas.add(tempEntity);
        }
        String wisdomArray[] = res.getStringArray(R.array.wisdom_menu);
        for (int i = 0; i < wisdomArray.length; i++) {
            HomePageEntity tempEntity = new HomePageEntity();
            tempEntity.setHomeTitle(wisdomArray[i]);
            tempEntity.setHomeNum(0);
            mWisdomDatas.add(tempEntity);
        }

        // The second argument gives each adapter a distinct group code from 1 to 4;
        // setHomePageData later changes these same entry objects in place through getDatas.
        checkMenuAdpter = new MainMenuAdpter(mCheckDatas, 1, getActivity());
        checkMenuRV.setAdapter(checkMenuAdpter);
        acceptMenuAdpter = new MainMenuAdpter(mAcceptDatas, 2, getActivity());
        acceptMenuRV.setAdapter(acceptMenuAdpter);
        scoreMenuAdpter = new MainMenuAdpter(mScoreDatas, 3, getActivity());
        scoreMenuRV.setAdapter(scoreMenuAdpter);
        wisdomMenuAdpter = new MainMenuAdpter(mWisdomDatas, 4, getActivity());
        wisdomMenuRV.setAdapter(wisdomMenuAdpter);
    }

    @Override
    public void setHomePageData(HomePageNumEntity entity) {
        // Counts are written by fixed index, so the check menu array needs at least two entries,
        // the accept menu three and the score menu two, or get throws IndexOutOfBoundsException.
        // Reordering a string array changes which title shows which count; for example, the value
        // of getTotal_aqys_lq always lands on the third accept entry.
        checkMenuAdpter.getDatas().get(0).setHomeNum(entity.getTotal_aqjc_xj());
        scoreMenuAdpter.getDatas().get(0).setHomeNum(entity.getTotal_aqjc_pf());
        checkMenuAdpter.getDatas().get(1).setHomeNum(entity.getTotal_aqjc_zg());
        acceptMenuAdpter.getDatas().get(0).setHomeNum(entity.getTotal_aqys_by());
        acceptMenuAdpter.getDatas().get(1).setHomeNum(entity.getTotal_aqys_ys());
        acceptMenuAdpter.getDatas().get(2).setHomeNum(entity.getTotal_aqys_lq());
        scoreMenuAdpter.getDatas().get(1).setHomeNum(entity.getTotal_aqjc_pfzg());
        ((MainActivity) getActivity()).setMessageNum(entity.getTotalNotifySize());

        // Entries were changed in place, so each grid redraws only after its adapter is told the
        // data changed.
        checkMenuAdpter.notifyDataSetChanged();
        acceptMenuAdpter.notifyDataSetChanged();
        scoreMenuAdpter.notifyDataSetChanged();
    }

    /**
     * 紧急通知
     */
    @Override
    public void setUrgentMesData(List<WorkRemindInfo> entitys) {
        // The first reply builds the adapter and its click listener; later replies reuse it and
        // only swap in the new data.
        if (workRemindAdapter == null) {
            workRemindAdapter = new WorkRemindAdapter(getActivity(), entitys);
            workRemindAdapter.setOnClickListener(clickAdapterListener());
            reWorkList.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The divider was already added in initView, so it is removed before being added
            // again; this keeps one divider on the list instead of stacking another one with each
            // reply.
            reWorkList.removeItemDecoration(reWorkDivider);
            reWorkList.addItemDecoration(reWorkDivider);
            reWorkList.setAdapter(workRemindAdapter);
        } else {
            reWorkList.setLayoutManager(new LinearLayoutManager(getActivity()));
            reWorkList.removeItemDecoration(reWorkDivider);
            reWorkList.addItemDecoration(reWorkDivider);
            reWorkList.setAdapter(workRemindAdapter);
            workRemindAdapter.setDatas(entitys);
        }
        int tempNum = 0;
        // A null or empty list shows 0, and a list of three notices shows 3.
        if (entitys != null && entitys.size() > 0) {
            tempNum = entitys.size();
        }
        notice_count.setText("通知：" + tempNum);
    }

    /**
     * 设置adapter监听
     */
    private WorkRemindAdapter.OnClickListener clickAdapterListener() {
        return new WorkRemindAdapter.OnClickListener() {
            @Override
            public void onReadedClick(int pos) {
                // The id is read from the adapter's current data at click time, so it follows any
                // list swapped in by setDatas.
                String id = workRemindAdapter.getDatas().get(pos).getId();
                getPresenter().postMessageRead(id);
            }
        };
    }

    @Override
    public void setReadedSuc() {
        // Reloading the urgent list after a successful read lets the notice list and its count
        // reflect the change.
        getPresenter().requestUrgentMesList();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity)activity;
        // Registers the inherited handler with the host activity; attaching to any other activity
        // type throws ClassCastException on the cast above.
        mainActivity.setHandler(mHandler);
    }
}
