/*
 * Drives the app through its offline mode in Robolectric. Each test logs in and, where needed,
 * starts a patrol and downloads its period through the OfflineDownloadTest helpers. It then
 * toggles a wifi icon and checks three things: the network state written to shared preferences,
 * the local tables read through SimpleDao, and the server's patrol data in PatrolData. The static
 * helpers at the bottom find fragments, including nested child fragments, and read badges, list
 * counts and broadcasts, so that tests can poll them with TestSupport.idleUntil while asynchronous
 * loads finish.
 */
package com.ellelor.csms.offline;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.downloaoffline.services.DownloadService;
import com.ellelor.csms.business.constant.ResultStatus;
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.offline.safetyaccept.SafetyAcceptInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.SafetyCheckLocalInfo;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.activity.offline.OfflineUpDownActivity;
import com.ellelor.csms.ui.activity.patrol.PatrolDetailActivity;
import com.ellelor.csms.ui.fragment.patrol.PatrolFragment;
import com.ellelor.csms.ui.fragment.patrol.WaitPatrolFragment;
import com.ellelor.csms.ui.fragment.workbench.acceptance.AcceptanceFragment;
import com.ellelor.csms.ui.fragment.workbench.acceptance.SecurityFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.PatrolData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Work done offline: an area switched offline with its wifi icon works from the
 * downloaded period in the local tables; back online, the offline screen uploads that period, the
 * work lands on the server and the local rows are gone.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineWorkTest {

    /**
     * JUnit runs this after every test in the class, pass or fail, so TestSupport.settle always
     * runs before the next test begins.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void patrolCommittedOfflineIsUploadedBackOnline() throws Exception {
        // Login, patrol start and download of period row 0 must come first: the offline lists can
        // only show what the download stored locally.
        OfflineDownloadTest.logIn("u1001");
        String patrolId = OfflineDownloadTest.startPatrol("pp101", "离线日检");
        OfflineUpDownActivity offline = OfflineDownloadTest.openOffline();
        OfflineDownloadTest.download(offline, (ListView) offline.findViewById(R.id.listView), 0);

        // Opens the INSPECT workbench at its first tab, where PatrolFragment and its waiting list
        // live.
        WorkbenchActivity workbench = workbench("INSPECT");
        View wifi = fragment(workbench, PatrolFragment.class).getView().findViewById(R.id.ivWifi);
        // The first click switches the patrol side offline; clicking this same view again further
        // down switches it back, so the icon acts as a toggle read from the check_networkstate
        // preference.
        wifi.performClick();
        assertEquals(SysCode.NETWORKSTATE_OFF, SharedPreferencesManager.getString("check_networkstate"));
        // Waits until the waiting list shows exactly one row, now served from the downloaded local
        // data.
        RecyclerView waiting = TestSupport.awaitRows(fragment(workbench, WaitPatrolFragment.class), R.id.recyclerview, 1);
        TestSupport.boundRow(waiting, 0).findViewById(R.id.slidingMenu).performClick();
        // Robolectric only records the started activity, so the intent is taken from the shadow
        // and built by hand below, keeping its extras.
        Intent next = shadowOf(workbench).getNextStartedActivity();
        assertEquals(PatrolDetailActivity.class.getName(), next.getComponent().getClassName());
        final PatrolDetailActivity detail = Robolectric.buildActivity(PatrolDetailActivity.class, next).setup().visible().get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_check_title);
        // The title arrives asynchronously, so the test polls instead of reading it once.
        assertTrue(TestSupport.idleUntil(() -> "离线日检".equals(title.getText().toString())));
        ((EditText) detail.findViewById(R.id.et_remark)).setText("离线备注");
        detail.findViewById(R.id.btn_commit).performClick();
        // A finished commit closes the detail; polling isFinishing waits for that.
        assertTrue(TestSupport.idleUntil(detail::isFinishing));

        // The commit stayed local: the row is flagged isUpdate "1" with status "34", while the
        // server still reports "33" for u1001.
        SafetyCheckLocalInfo local = localCheck(patrolId).get(0);
        assertEquals("1", local.getIsUpdate());
        assertEquals("34", local.getCheckStatusId());
        assertEquals("33", PatrolData.get().find(patrolId).statusFor("u1001"));

        wifi.performClick();
        assertEquals(SysCode.NETWORKSTATE_ON, SharedPreferencesManager.getString("check_networkstate"));
        // A fresh offline screen is opened back online, and the upload button of period row 0
        // sends the locally committed work.
        offline = OfflineDownloadTest.openOffline();
        ListView periods = (ListView) offline.findViewById(R.id.listView);
        OfflineDownloadTest.row(periods, 0).findViewById(R.id.rl_offline_upload).performClick();
        assertTrue(TestSupport.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        // After a successful upload the local rows for this check are gone, so the query returns
        // an empty list.
        assertEquals(0, localCheck(patrolId).size());
        PatrolData.Patrol patrol = PatrolData.get().find(patrolId);
        // The remark typed while offline must now be on the server's copy of the patrol.
        assertEquals("离线备注", patrol.remark);
        // its only check user committed: it waits for the signatures, as after an online commit
        assertEquals("35", patrol.statusFor("u1001"));
    }

    /**
     * The period downloaded and then updated: a check patrolled offline no longer counts on the 待巡查
     * badge once back online, as after a single download.
     */
    @Test
    public void patrolCommittedOfflineAfterAnUpdateLeavesTheWaitingCount() throws Exception {
        OfflineDownloadTest.logIn("u1001");
        OfflineDownloadTest.startPatrol("pp101", "离线日检");
        OfflineUpDownActivity offline = OfflineDownloadTest.openOffline();
        ListView periods = (ListView) offline.findViewById(R.id.listView);
        OfflineDownloadTest.download(offline, periods, 0);
        // Pressing update on the already downloaded period starts DownloadService, which
        // Robolectric records but does not run.
        OfflineDownloadTest.row(periods, 0).findViewById(R.id.rl_offline_update).performClick();
        final TextView tips = (TextView) offline.findViewById(R.id.tvTips);
        // Builds the recorded service and delivers one start command, with flags 0 and start id 1,
        // so the download actually runs.
        Robolectric.buildService(DownloadService.class, shadowOf(offline).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(TestSupport.idleUntil(() -> "下载完成".equals(tips.getText().toString())));

        WorkbenchActivity workbench = workbench("INSPECT");
        // Before going offline the 待巡查 badge must show 1, the one waiting patrol.
        assertTrue(TestSupport.idleUntil(() -> "1".equals(waitingBadge(workbench))));
        View wifi = fragment(workbench, PatrolFragment.class).getView().findViewById(R.id.ivWifi);
        wifi.performClick();
        RecyclerView waiting = TestSupport.awaitRows(fragment(workbench, WaitPatrolFragment.class), R.id.recyclerview, 1);
        TestSupport.boundRow(waiting, 0).findViewById(R.id.slidingMenu).performClick();
        PatrolDetailActivity detail = Robolectric.buildActivity(PatrolDetailActivity.class,
                shadowOf(workbench).getNextStartedActivity()).setup().visible().get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_check_title);
        assertTrue(TestSupport.idleUntil(() -> "离线日检".equals(title.getText().toString())));
        detail.findViewById(R.id.btn_commit).performClick();
        assertTrue(TestSupport.idleUntil(detail::isFinishing));

        // Records how many broadcasts exist before going back online, so waitingTotalSentSince
        // only looks at broadcasts sent after this point.
        final int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        wifi.performClick();
        // Waits for the waiting list to send its total, so the badge read next reflects the reload
        // rather than the earlier value.
        assertTrue(TestSupport.idleUntil(() -> waitingTotalSentSince(sent)));
        assertEquals("待巡查 badge", "", waitingBadge(workbench));
    }

    @Test
    public void startingAPatrolIsOfferedOnlyOnline() throws Exception {
        OfflineDownloadTest.logIn("u1001");
        WorkbenchActivity workbench = workbench("INSPECT");
        View patrol = fragment(workbench, PatrolFragment.class).getView();
        // Online, the start button (tv_mod_btn) is visible; the offline toggle hides it and
        // toggling back shows it again.
        assertEquals(View.VISIBLE, patrol.findViewById(R.id.tv_mod_btn).getVisibility());
        patrol.findViewById(R.id.ivWifi).performClick();
        assertEquals(View.GONE, patrol.findViewById(R.id.tv_mod_btn).getVisibility());
        // entered again while offline, the 发起 button stays hidden
        View again = fragment(workbench("INSPECT"), PatrolFragment.class).getView();
        assertEquals(View.GONE, again.findViewById(R.id.tv_mod_btn).getVisibility());
        patrol.findViewById(R.id.ivWifi).performClick();
        assertEquals(View.VISIBLE, patrol.findViewById(R.id.tv_mod_btn).getVisibility());
    }

    /**
     * The 验收 tab's wifi icon (SecurityFragment) switches its three lists to the local tables and
     * back. The local tables hold here one batch as the acceptance download stores it.
     */
    @Test
    public void acceptanceListsSwitchToLocalTablesAndBack() throws Exception {
        OfflineDownloadTest.logIn("u1001");
        // Sets u1001's current period under a key made of the user id followed by projectPeriodId;
        // the local batch below carries the same period pp101.
        SharedPreferencesManager.putString("u1001projectPeriodId", "pp101");
        // One local acceptance batch, ab9 with status 27, stored as the acceptance download stores
        // it, with its JSON in acceptInfo.
        SafetyAcceptInfo local = new SafetyAcceptInfo();
        local.setUserId("u1001");
        local.setBatchId("ab9");
        local.setBatchStatusId("27");
        local.setAcceptInfo("{\"id\":\"ab9\",\"batchStatusId\":\"27\",\"projectPeriodId\":\"pp101\",\"selectedSignList\":[]}");
        SimpleDao.Factory.create(SafetyAcceptInfo.class).insertOrUpdate(local);

        // Opens the ACCEPT workbench at tab 1, where SecurityFragment holds the acceptance lists.
        WorkbenchActivity workbench = TestSupport.workbench("ACCEPT", 1).setup().visible().get();
        View security = fragment(workbench, SecurityFragment.class).getView();
        // Online, the three lists show 2, 1 and 3 rows from the server; offline, the single local
        // batch appears only in the first list, giving "1 0 0".
        assertTrue(TestSupport.idleUntil(() -> "2 1 3".equals(acceptanceCounts(workbench))));

        security.findViewById(R.id.ivWifi).performClick();
        // The acceptance side keeps its own state under ResultStatus.ACCEPT_NETWORKSTATE, separate
        // from the patrol side's check_networkstate.
        assertEquals("accept_networkstate_off", SharedPreferencesManager.getString(ResultStatus.ACCEPT_NETWORKSTATE));
        assertTrue(TestSupport.idleUntil(() -> "1 0 0".equals(acceptanceCounts(workbench))));

        security.findViewById(R.id.ivWifi).performClick();
        assertEquals("accept_networkstate_on", SharedPreferencesManager.getString(ResultStatus.ACCEPT_NETWORKSTATE));
        assertTrue(TestSupport.idleUntil(() -> "2 1 3".equals(acceptanceCounts(workbench))));
    }

    /** The row counts of the shown acceptance lists, in page order. */
    static String acceptanceCounts(WorkbenchActivity workbench) {
        // Pages that have no view yet are skipped. For example, three pages with views holding 2,
        // 1 and 3 rows give "2 1 3"; no such pages give "".
        StringBuilder counts = new StringBuilder();
        Fragment security = fragment(workbench, SecurityFragment.class);
        for (Fragment page : security.getChildFragmentManager().getFragments()) {
            if (page instanceof AcceptanceFragment && page.getView() != null) {
                RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recyclerview);
                // A space is prepended only when something is already written, because every
                // earlier count added at least one digit.
                counts.append(counts.length() == 0 ? "" : " ").append(list.getAdapter().getItemCount());
            }
        }
        return counts.toString();
    }

    /** The 待巡查 tab's badge as shown, "" when hidden. */
    private static String waitingBadge(WorkbenchActivity workbench) {
        TabLayout tabs = (TabLayout) fragment(workbench, PatrolFragment.class).getView().findViewById(R.id.tl_title);
        // Reads the count view inside tab 0's custom view, which is the 待巡查 tab.
        View badge = tabs.getTabAt(0).getCustomView().findViewById(R.id.titletab_count);
        // Any visibility other than VISIBLE counts as hidden and gives "", which is what the badge
        // assertion compares against.
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
    }

    /** Whether the 待巡查 list has sent its total to the tab badge since that many broadcasts. */
    private static boolean waitingTotalSentSince(int sent) {
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only broadcasts from index sent onward are checked; for example, with sent 4 and six
        // broadcasts recorded, indices 4 and 5 are checked.
        for (Intent intent : all.subList(sent, all.size())) {
            // A missing type extra defaults to 0 and never matches, so only a total sent with type
            // 1 counts.
            if ("action_patrol_totalrecord".equals(intent.getAction()) && intent.getIntExtra("type", 0) == 1) {
                return true;
            }
        }
        return false;
    }

    private static List<SafetyCheckLocalInfo> localCheck(String checkId) throws Exception {
        // Returns every local row whose checkId column equals checkId, and an empty list when none
        // exist.
        return SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao().queryForEq("checkId", checkId);
    }

    /** The workbench of a home group at its first tab, as MainMenuAdpter starts it. */
    static WorkbenchActivity workbench(String menuType) {
        // Passes tab 0 to TestSupport.workbench, then sets up the activity and makes it visible.
        return TestSupport.workbench(menuType, 0).setup().visible().get();
    }

    /** The last attached fragment of this class that has a view, child fragments included. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = find(activity.getSupportFragmentManager().getFragments(), type);
        // Fails the test with the fragment's simple name when no match with a view exists anywhere
        // in the tree.
        assertNotNull("no " + type.getSimpleName(), found);
        return found;
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        // Walks the list in order and keeps overwriting found, so the last match in depth-first
        // order wins. A matching fragment's own children are not searched.
        T found = null;
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                // A fragment of the type without a view falls to the else branch and, if added,
                // only its children can supply a match.
                found = type.cast(fragment);
            } else if (fragment.isAdded()) {
                T child = find(fragment.getChildFragmentManager().getFragments(), type);
                // A hit among children replaces an earlier match, while a miss keeps the earlier
                // one.
                found = child != null ? child : found;
            }
        }
        return found;
    }
}
