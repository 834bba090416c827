/*
 * Takes rectification work through three stages: download, offline action on the workbench's
 * rectification tab, and upload against the stub server. Each test logs in and downloads period 0
 * from the offline screen. It then builds the workbench, which waits until at least four lists
 * have adapters, and taps the RepairFragment's wifi icon to go offline. A row is opened with
 * open() and acted on, then the icon is tapped back and the period is uploaded from a freshly
 * opened offline screen. Local state is read from the RepairLocalInfo and AssignLocalInfo tables
 * through local() and assigns(). Server state is read through repairProblem and RepairApi.order,
 * so each test can check that nothing changes on the server until the upload.
 */
package com.ellelor.csms.offline;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.offline.safetycheck.AssignLocalInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.RepairLocalInfo;
import com.ellelor.csms.repair.RepairJobsTest;
import com.ellelor.csms.ui.activity.main.MainActivity;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.activity.offline.OfflineUpDownActivity;
import com.ellelor.csms.ui.activity.repair.RepairDetailActivity;
import com.ellelor.csms.ui.activity.repair.RepairDistributeActivity;
import com.ellelor.csms.ui.adapter.AssignListAdapter;
import com.ellelor.csms.ui.adapter.RepairListAdapter;
import com.ellelor.csms.ui.fragment.repair.RepairFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.RepairApi;
import stubserver.Store;
import stubserver.StubServer;

import static com.ellelor.csms.TestSupport.list;
import static com.ellelor.csms.TestSupport.lists;
import static com.ellelor.csms.TestSupport.repairProblem;
import static com.ellelor.csms.TestSupport.row;
import static com.ellelor.csms.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rectification (整改) work offline (issues 13 and 9): a period's check download carries the user's
 * reform problems and orders to perfect; the 整改 tab switched offline with its wifi icon rectifies and
 * assigns from them; back online, the offline screen uploads the work, which then shows in the
 * server's state, and the local rows of that work are gone.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineRepairTest {

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void rectifyAndAssignOfflineThenUpload() throws Exception {
        // u1002 rectifies rp911 (37), assigns ro901, has rp912..rp914 done; score problem rp921 stays out
        OfflineDownloadTest.logIn("u1002");
        OfflineUpDownActivity offline = OfflineDownloadTest.openOffline();
        // Downloads period row 0 through the shared helper. Its problems and orders land in the
        // local tables checked next.
        OfflineDownloadTest.download(offline, (ListView) offline.findViewById(R.id.listView), 0);
        List<RepairLocalInfo> problems = SimpleDao.Factory.create(RepairLocalInfo.class).getDao().queryForAll();
        assertEquals(4, problems.size());
        for (RepairLocalInfo problem : problems) {
            // Every downloaded problem shares one problemCode prefix. Each starts with
            // offlineOperate "0", which marks it as not yet acted on offline.
            assertTrue(problem.getRepairLoacalInfo().contains("\"problemCode\":\"ZG20261202902-"));
            assertEquals("0", problem.getOfflineOperate());
        }
        // The order to perfect is stored as its own AssignLocalInfo row, separate from the
        // problems.
        assertEquals("ro901", assigns().get(0).getAssignProblemId());

        WorkbenchActivity workbench = workbench("INSPECT");
        View wifi = OfflineWorkTest.fragment(workbench, RepairFragment.class).getView().findViewById(R.id.ivWifi);
        // The tap flips the repair_networkstate preference to its off value. The later tap sets it
        // back on.
        wifi.performClick();
        assertEquals("repair_networkstate_off", SharedPreferencesManager.getString("repair_networkstate"));

        // rectify from the local reform list
        RecyclerView reform = list(workbench, RepairListAdapter.class, 0);
        // Of the four local problems, only one is waiting for rectification by this user, so the
        // first RepairListAdapter list shows a single row.
        assertTrue(TestSupport.idleUntil(() -> reform.getAdapter().getItemCount() == 1));
        RepairDetailActivity detail = open(workbench, reform, RepairDetailActivity.class);
        assertTrue(TestSupport.idleUntil(() -> "ZG20261202902-1".equals(text(detail, R.id.tvCode))));
        assertEquals("整改单", text(detail, R.id.tv_title));
        // Attaches a three-byte photo. The upload assertions later find a stored server file of
        // exactly that length.
        TestSupport.pickPhoto(detail, (GridView) detail.findViewById(R.id.gv_upload), "offline-reform", new byte[]{9, 8, 7});
        ((EditText) detail.findViewById(R.id.et_change_remark)).setText("离线补连墙件");
        // An offline submit closes the screen and only sets the local row's offlineOperate to "1".
        // The server's status checked below is unchanged.
        detail.findViewById(R.id.btnSumbit).performClick();
        assertTrue(detail.isFinishing());
        assertEquals("1", local("rp911").getOfflineOperate());

        // assign from the local assign list
        RecyclerView assign = list(workbench, AssignListAdapter.class, 0);
        assertTrue(TestSupport.idleUntil(() -> assign.getAdapter().getItemCount() == 1));
        RepairDistributeActivity distribute = open(workbench, assign, RepairDistributeActivity.class);
        assertTrue(TestSupport.idleUntil(() -> "二号楼临边防护检查".equals(text(distribute, R.id.tv_repair_date))));
        RepairJobsTest.commitFirstOrder(distribute);
        // The assignment to u1003 made by commitFirstOrder is kept in the local assign JSON until
        // upload.
        assertTrue(assigns().get(0).getAssignLoacalInfo().contains("\"reformUserId\":\"u1003\""));
        // nothing reached the server yet
        assertEquals("37", repairProblem("rp911").reformStatus);
        assertEquals("1", RepairApi.order("ro901").perfectStatus);

        // back online: upload the period
        wifi.performClick();
        assertEquals("repair_networkstate_on", SharedPreferencesManager.getString("repair_networkstate"));
        // The offline screen is opened again after going online. Tapping row 0's upload control
        // sends both the rectification and the assignment of that period.
        offline = OfflineDownloadTest.openOffline();
        OfflineDownloadTest.row((ListView) offline.findViewById(R.id.listView), 0)
                .findViewById(R.id.rl_offline_upload).performClick();
        assertTrue(TestSupport.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        RepairApi.Problem rectified = repairProblem("rp911");
        // After upload, rp911 has moved from status 37 to 39 and carries the remark and its one
        // photo. The order's perfectStatus has moved from 1 to 3.
        assertEquals("39", rectified.reformStatus);
        assertEquals("离线补连墙件", rectified.reformExecuteRemark);
        assertEquals(1, rectified.reformPicList.size());
        assertEquals(3, Store.get().file(rectified.reformPicList.get(0).attachPath).length);
        assertEquals("3", RepairApi.order("ro901").perfectStatus);
        RepairApi.Problem assigned = repairProblem("rp901");
        // rp901, the problem behind the assigned order, now has status 37 and reformer u1003, with
        // the deadline chosen in commitFirstOrder.
        assertEquals("37", assigned.reformStatus);
        assertEquals("u1003", assigned.reformUserId);
        assertEquals("2027-01-05 18:00:00", assigned.reformLastTime);
        // Successful upload deletes the local rows of both kinds of work, so local() returns null
        // and the assign table is empty.
        assertEquals(null, local("rp911"));
        assertEquals(0, assigns().size());
    }

    @Test
    public void recheckFailedOfflineIsUploadedWithItsText() throws Exception {
        OfflineDownloadTest.logIn("u1001");
        OfflineUpDownActivity offline = OfflineDownloadTest.openOffline();
        OfflineDownloadTest.download(offline, (ListView) offline.findViewById(R.id.listView), 0);
        WorkbenchActivity workbench = workbench("INSPECT");
        View wifi = OfflineWorkTest.fragment(workbench, RepairFragment.class).getView().findViewById(R.id.ivWifi);
        wifi.performClick();

        // The second RepairListAdapter list (index 1) holds this user's problem awaiting recheck.
        RecyclerView recheck = list(workbench, RepairListAdapter.class, 1);
        assertTrue(TestSupport.idleUntil(() -> recheck.getAdapter().getItemCount() == 1));
        RepairDetailActivity detail = open(workbench, recheck, RepairDetailActivity.class);
        assertTrue(TestSupport.idleUntil(() -> "ZG20261202902-2".equals(text(detail, R.id.tvCode))));
        assertEquals("复查单", text(detail, R.id.tv_title));
        ((EditText) detail.findViewById(R.id.et_recheck_remark)).setText("网仍有破洞");
        // btnNo records a failed recheck. Offline, this only marks the local row, so the server
        // still shows 39 until upload moves it to 41 with the recheck text.
        detail.findViewById(R.id.btnNo).performClick();
        assertTrue(detail.isFinishing());
        assertEquals("1", local("rp912").getOfflineOperate());
        assertEquals("39", repairProblem("rp912").reformStatus);

        wifi.performClick();
        offline = OfflineDownloadTest.openOffline();
        OfflineDownloadTest.row((ListView) offline.findViewById(R.id.listView), 0)
                .findViewById(R.id.rl_offline_upload).performClick();
        assertTrue(TestSupport.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        RepairApi.Problem rechecked = repairProblem("rp912");
        assertEquals("41", rechecked.reformStatus);
        assertEquals("网仍有破洞", rechecked.reformCheckSuggestion);
        assertEquals(null, local("rp912"));
    }

    @Test
    public void scoreDownloadCarriesTheScoreWorkbenchsProblems() throws Exception {
        OfflineDownloadTest.logIn("u1002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.gv_scoremenu);
        // Cell 3 of the home score grid starts the offline screen with offLineType 2. The download
        // then uses the score offline endpoint instead of the check endpoint.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.rl_menu).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("offLineType", 0));
        OfflineUpDownActivity offline = TestSupport.start(OfflineUpDownActivity.class, next);
        ListView periods = (ListView) offline.findViewById(R.id.listView);
        assertTrue(TestSupport.idleUntil(() -> periods.getAdapter() != null && periods.getAdapter().getCount() > 0));
        OfflineDownloadTest.download(offline, periods, 0);
        assertEquals("/safety/client/downloadScoreOfflineData", StubServer.lastRequest().path);
        List<RepairLocalInfo> problems = SimpleDao.Factory.create(RepairLocalInfo.class).getDao().queryForAll();
        // Only the score workbench's problem is downloaded here, one row in all.
        assertEquals(1, problems.size());
        assertTrue(problems.get(0).getRepairLoacalInfo().contains("\"problemCode\":\"ZG20261203903-1\""));

        // rectified meanwhile on another phone: online it has left list 2, the offline tab still lists it
        repairProblem("rp921").reformStatus = "39";
        WorkbenchActivity workbench = workbench("SCORE");
        OfflineWorkTest.fragment(workbench, RepairFragment.class).getView().findViewById(R.id.ivWifi).performClick();
        RecyclerView reform = list(workbench, RepairListAdapter.class, 0);
        // The offline tab still shows one row, because it lists the downloaded local copy rather
        // than the server's current state.
        assertTrue(TestSupport.idleUntil(() -> reform.getAdapter().getItemCount() == 1));
        TextView content = (TextView) row(reform, 0).findViewById(R.id.tv_check_content);
        assertEquals("安全帽佩戴不规范", content.getText().toString());
    }

    private static List<AssignLocalInfo> assigns() throws Exception {
        return SimpleDao.Factory.create(AssignLocalInfo.class).getDao().queryForAll();
    }

    private static RepairLocalInfo local(String problemId) throws Exception {
        List<RepairLocalInfo> rows = SimpleDao.Factory.create(RepairLocalInfo.class).getDao()
                .queryForEq("reformProblemId", problemId);
        // Returns null when no row matches, which the upload tests use to check that a row was
        // deleted.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The workbench of a home group at its 整改 tab, its four lists loaded. */
    private static WorkbenchActivity workbench(String menuType) {
        WorkbenchActivity workbench = TestSupport.workbench(menuType, 1).setup().visible().get();
        // Waits until at least four lists have adapters, then settles pending work, so that list()
        // lookups find loaded adapters.
        assertTrue(TestSupport.idleUntil(
                () -> lists(workbench).stream().filter(list -> list.getAdapter() != null).count() >= 4));
        TestSupport.settle();
        return workbench;
    }

    /** Taps the first row of the list and starts the screen it opens. */
    private static <T extends Activity> T open(Activity host, RecyclerView list, Class<T> type) {
        row(list, 0).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        // Checks the started component's class before starting it, so a tap that opens the wrong
        // screen fails here and not later.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return TestSupport.start(type, next);
    }
}
