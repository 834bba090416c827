/*
 * Runs one acceptance through download, offline editing and upload. It reuses the login, download
 * and row helpers of OfflineDownloadTest and the fragment and acceptanceCounts helpers of
 * OfflineWorkTest. The wifi icon on SecurityFragment toggles between offline and online, and each
 * toggle is checked through the three list sizes. The server side is read through AcceptApi and
 * Store, and the local rows through SimpleDao queries on batchId.
 */
package com.ellelor.csms.offline;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.widget.slidingListView.AcceptanceAdapter;
import com.ellelor.csms.model.entity.offline.safetyaccept.AcceptanceSaveInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.SafetyAcceptInfo;
import com.ellelor.csms.ui.activity.acceptance.AcceptanceInfoActivity;
import com.ellelor.csms.ui.activity.acceptance.ConstructionTeamSelectActivity;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.activity.offline.OfflineUpDownActivity;
import com.ellelor.csms.ui.fragment.workbench.acceptance.SecurityFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.AcceptApi;
import stubserver.Store;

import static com.ellelor.csms.TestSupport.text;
import static com.ellelor.csms.offline.OfflineDownloadTest.row;
import static com.ellelor.csms.offline.OfflineWorkTest.acceptanceCounts;
import static com.ellelor.csms.offline.OfflineWorkTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Acceptances offline: a period downloaded from the 验收 page's title bar, the page
 * switched offline, an acceptance saved from the local rows with a new photo; back online its upload
 * (photo first) lands on the server and the local rows are gone.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineAcceptTest {

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void acceptanceSavedOfflineIsUploadedBackOnline() throws Exception {
        // Resets the default EventBus and logs u1001 in afresh.
        OfflineDownloadTest.logIn("u1001");
        WorkbenchActivity workbench = TestSupport.workbench("ACCEPT", 1).setup().visible().get();
        View security = fragment(workbench, SecurityFragment.class).getView();
        OfflineUpDownActivity offline = openAcceptOffline(workbench, security);
        // Downloads the period at position 0 and waits until the row offers upload.
        OfflineDownloadTest.download(offline, (ListView) offline.findViewById(R.id.listView), 0);

        // offline, the lists are u1001's acceptances of 一期 from the phone: ab2 ab1 | ab3 | ab4 ab5
        security.findViewById(R.id.ivWifi).performClick();
        // acceptanceCounts gives the three list sizes separated by spaces; offline they reflect
        // the downloaded rows.
        assertTrue(TestSupport.idleUntil(() -> "2 1 2".equals(acceptanceCounts(workbench))));
        RecyclerView pending = TestSupport.list(workbench, AcceptanceAdapter.class, 0);
        // Row 1 of the first list is ab1, following the ordering in the comment above.
        TestSupport.row(pending, 1).findViewById(R.id.slidingMenu).performClick();
        AcceptanceInfoActivity info = TestSupport.start(AcceptanceInfoActivity.class,
                shadowOf(workbench).getNextStartedActivity());
        assertTrue(TestSupport.idleUntil(() -> "模板支撑体系验收".equals(text(info, R.id.tv_check_name))));
        info.findViewById(R.id.ll_construction_team).performClick();
        // The team picker is started for a result, and the same intent is needed to deliver that
        // result back.
        Intent pickTeam = shadowOf(info).getNextStartedActivityForResult().intent;
        ConstructionTeamSelectActivity teams = TestSupport.start(ConstructionTeamSelectActivity.class, pickTeam);
        ListView teamList = (ListView) teams.findViewById(R.id.lv_content);
        assertEquals(2, teamList.getAdapter().getCount());
        teamList.performItemClick(null, 1, 0);
        // Forwards the picker's result code and intent to the info screen, standing in for the
        // system's delivery.
        shadowOf(info).receiveResult(pickTeam, shadowOf(teams).getResultCode(), shadowOf(teams).getResultIntent());
        // The three bytes chosen here are what the server file must hold after upload.
        TestSupport.pickPhoto(info, (GridView) info.findViewById(R.id.gv_photo), "offline", new byte[]{4, 5, 6});
        info.findViewById(R.id.bt_save).performClick();
        assertTrue(TestSupport.idleUntil(info::isFinishing));
        // Saving moves one acceptance from the first list to the second: "2 1 2" becomes "1 2 2".
        assertTrue(TestSupport.idleUntil(() -> "1 2 2".equals(acceptanceCounts(workbench))));
        assertEquals(1, local(AcceptanceSaveInfo.class, "ab1").size());
        assertEquals("27", AcceptApi.batch("ab1").batchStatusId);
        // The save stays on the phone: the server batch keeps status "27" and has no team.
        assertNull(AcceptApi.batch("ab1").constructionTeamId);

        security.findViewById(R.id.ivWifi).performClick();
        OfflineUpDownActivity again = openAcceptOffline(workbench, security);
        ListView periods = (ListView) again.findViewById(R.id.listView);
        // while the saved work waits, the period is not downloaded again
        row(periods, 0).findViewById(R.id.rl_offline_update).performClick();
        // Pending local work blocks a new download of the period.
        assertEquals("存在未上传的操作数据，请先上传", ShadowToast.getTextOfLatestToast());
        row(periods, 0).findViewById(R.id.rl_offline_upload).performClick();
        assertTrue(TestSupport.idleUntil(() -> "上传完成".equals(text(again, R.id.tvTips))));
        AcceptApi.Batch saved = AcceptApi.batch("ab1");
        assertEquals("28", saved.batchStatusId);
        // tm102 is the second team, the one picked offline.
        assertEquals("tm102", saved.constructionTeamId);
        // the photo picked offline went up first and is served under /static/
        assertEquals(3, Store.get().file(saved.attachments.get(0)).length);
        assertEquals(0, local(AcceptanceSaveInfo.class, "ab1").size());
        // Once uploaded, ab1's rows are gone from both the saved-work table and the downloaded
        // table.
        assertEquals(0, local(SafetyAcceptInfo.class, "ab1").size());
    }

    /** The 验收 page's title-bar control beside its wifi icon; waits for the screen's period list. */
    private static OfflineUpDownActivity openAcceptOffline(WorkbenchActivity workbench, View security) {
        // The title-bar control starts the offline screen with offLineType 0; the test starts it
        // from that intent.
        security.findViewById(R.id.tv_mod_btn).performClick();
        Intent next = shadowOf(workbench).getNextStartedActivity();
        assertEquals(0, next.getIntExtra("offLineType", -1));
        OfflineUpDownActivity offline = TestSupport.start(OfflineUpDownActivity.class, next);
        ListView list = (ListView) offline.findViewById(R.id.listView);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        return offline;
    }

    private static <T> List<T> local(Class<T> table, String batchId) throws Exception {
        // Returns every row of the given OrmLite table whose batchId column equals the id.
        return SimpleDao.Factory.create(table).getDao().queryForEq("batchId", batchId);
    }
}
