/*
 * Robolectric tests that create patrol and score jobs with server posts, then open the record tab
 * of the INSPECT, SCORE or ACCEPT workbench and check the rows and statuses it shows. Further
 * tests cover the intent a row click starts, the repair list's filter bar and sort order, the push
 * alert dialog, a page load that fails and is retried, and a request that fails on an expired
 * token. startPatrol posts a new patrol with u1002 as check person, repairTab switches the INSPECT
 * record screen to its second tab, and alert sends a push broadcast and closes the dialog it
 * raises.
 */
package com.ellelor.csms.records;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.activity.patrol.PatrolDetailActivity;
import com.ellelor.csms.ui.activity.repair.RepairDetailActivity;
import com.ellelor.csms.ui.fragment.record.AcceptanceRecordFragment;
import com.ellelor.csms.ui.fragment.record.PatrolRecordFragment;
import com.ellelor.csms.ui.fragment.record.PatrolRepairRecordFragment;
import com.ellelor.csms.ui.fragment.record.RepairRecordFragment;
import com.ellelor.csms.ui.fragment.record.ScoreRecordFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.jpush.android.api.JPushInterface;

import static com.ellelor.csms.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The record lists of the INSPECT, SCORE and ACCEPT workbenches (查看记录) against the stand-in: what the
 * patrol, score, repair and acceptance jobs did shows up with its current status; filters, sort,
 * detail screens, the push alert and a failed request.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordListsTest {

    @After
    public void settle() {
        // JUnit runs this after every test, including ones that fail.
        TestSupport.settle();
    }

    @Test
    public void inspectRecordsShowThePatrolJustStartedAndOpenItsResult() throws Exception {
        TestSupport.logInAfresh("u1001");
        // The patrol is created before the workbench opens, so the first load of the record list
        // already includes it.
        startPatrol("脚手架日检", "2026-12-15 09:00:00");

        WorkbenchActivity workbench = RecordsSupport.openWorkbench("INSPECT", 2);
        PatrolRecordFragment list = TestSupport.fragment(workbench, PatrolRecordFragment.class);
        // Waits until a row titled with this patrol is bound and returns that row.
        View row = RecordsSupport.awaitRow(list, R.id.recyclerview, R.id.tvPatrolTitle, "脚手架日检");
        assertEquals("示范广场项目>一期", text(row, R.id.tvPatrolProject));
        assertEquals("待检查", text(row, R.id.tvStatus));

        row.performClick();
        Intent detail = shadowOf(workbench).getNextStartedActivity();
        assertEquals(PatrolDetailActivity.class.getName(), detail.getComponent().getClassName());
        // listType, acceptanceStatusId and checkCreateUserId are the extras the record fragment
        // puts in the detail intent; the test pins their exact values.
        assertEquals(5, detail.getIntExtra("listType", 0));
        assertEquals("33", detail.getStringExtra("acceptanceStatusId"));
        assertEquals("u1001", detail.getStringExtra("checkCreateUserId"));
    }

    @Test
    public void scoreRecordsShowTheScoreTaskJustStarted() throws Exception {
        TestSupport.logInAfresh("u1001");
        // Starts a score task with one user and table pair for u1001.
        RecordsSupport.post("client/safetyAcceptanceScore/addAcceptanceScore", Collections.singletonMap("params",
                "{\"projectId\":\"pp101\",\"tableStandardId\":\"ss1\",\"acceptanceTypeId\":\"st1\","
                        + "\"checkBeginTime\":\"2026-12-14 10:00:00\",\"acceptanceTitle\":\"十二月自评\","
                        + "\"userTableList\":[{\"acceptanceUserId\":\"u1001\",\"acceptanceTableId\":\"sb11\"}]}"));

        WorkbenchActivity workbench = RecordsSupport.openWorkbench("SCORE", 2);
        ScoreRecordFragment list = TestSupport.fragment(workbench, ScoreRecordFragment.class);
        View row = RecordsSupport.awaitRow(list, R.id.recyclerview, R.id.tvPatrolTitle, "十二月自评");
        // A task that nobody has scored yet shows the pending-score status.
        assertEquals("待评分", text(row, R.id.tvStatus));
    }

    @Test
    public void repairRecordsShowTheProblemsOfTheUserAndOpenTheirDetail() {
        TestSupport.logInAfresh("u1001");
        WorkbenchActivity workbench = RecordsSupport.openWorkbench("INSPECT", 2);
        RepairRecordFragment list = repairTab(workbench);
        // The four repair problems in the fresh server state appear for u1001.
        RecyclerView rows = TestSupport.awaitRows(list, R.id.recyclerview, 4);
        View first = TestSupport.boundRow(rows, 0);
        assertEquals("脚手架连墙件不足", text(first, R.id.tv_check_content));
        assertEquals(workbench.getString(R.string.repair_repairing_status), text(first, R.id.tv_repair_status));

        first.performClick();
        Intent detail = shadowOf(workbench).getNextStartedActivity();
        assertEquals(RepairDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("rp911", detail.getStringExtra("id"));
        assertEquals("37", detail.getStringExtra("type"));
        // Besides the problem id and type, the detail is told with isRecord that it was opened
        // from the record list.
        assertTrue(detail.getBooleanExtra("isRecord", false));
    }

    @Test
    public void acceptanceRecordsShowTheBatchesWithTheirStatus() {
        TestSupport.logInAfresh("u1001");
        WorkbenchActivity workbench = RecordsSupport.openWorkbench("ACCEPT", 4);
        AcceptanceRecordFragment list = TestSupport.fragment(workbench, AcceptanceRecordFragment.class);
        // The ACCEPT record tab lists six batches in the fresh server state.
        RecyclerView rows = TestSupport.awaitRows(list, R.id.recyclerview, 6);
        // Each row's status text in list order; the last batch shows an empty status.
        String[] statuses = {"已通知", "未通知", "已暂存", "联签中", "已完成", ""};
        for (int i = 0; i < statuses.length; i++) {
            assertEquals("row " + i, statuses[i], text(TestSupport.boundRow(rows, i), R.id.tv_status));
        }
        assertEquals("临时用电验收", text(TestSupport.boundRow(rows, 0), R.id.tv_brand));
    }

    @Test
    public void filterBarNarrowsTheRepairRecords() {
        TestSupport.logInAfresh("u1001");
        WorkbenchActivity workbench = RecordsSupport.openWorkbench("INSPECT", 2);
        RepairRecordFragment list = repairTab(workbench);
        TestSupport.awaitRows(list, R.id.recyclerview, 4);
        View bar = list.getView();

        // number: the box shows on ll_search_num; search sends the text, "all" clears it
        bar.findViewById(R.id.ll_search_num).performClick();
        ((EditText) bar.findViewById(R.id.et_search_number)).setText("902-2");
        bar.findViewById(R.id.btn_search).performClick();
        assertEquals("安全网破损", text(TestSupport.boundRow(TestSupport.awaitRows(list, R.id.recyclerview, 1), 0),
                R.id.tv_check_content));
        bar.findViewById(R.id.btn_search_all).performClick();
        TestSupport.awaitRows(list, R.id.recyclerview, 4);

        // dates (整改期限): a start after the end is refused; a range keeps both days
        ((TextView) bar.findViewById(R.id.tv_start_time)).setText("2026-12-10");
        ((TextView) bar.findViewById(R.id.tv_end_time)).setText("2026-12-05");
        bar.findViewById(R.id.btn_filter).performClick();
        // A start date after the end date is refused with a toast.
        assertEquals("开始时间不能在结束时间之后", ShadowToast.getTextOfLatestToast());
        ((TextView) bar.findViewById(R.id.tv_start_time)).setText("2026-12-05");
        ((TextView) bar.findViewById(R.id.tv_end_time)).setText("2026-12-10");
        bar.findViewById(R.id.btn_filter).performClick();
        // Three of the four problems have a deadline inside the range, which includes both end
        // days.
        TestSupport.awaitRows(list, R.id.recyclerview, 3);

        // status: 41 (不通过未发整改单) within that range
        bar.findViewById(R.id.ll_select_status).performClick();
        // Index 5 in the status dialog picks the status named in the comment above; with the date
        // range still set, only one row is left.
        RecordsSupport.pickInLatestDialog(5);
        assertEquals("配电箱未上锁", text(TestSupport.boundRow(TestSupport.awaitRows(list, R.id.recyclerview, 1), 0),
                R.id.tv_check_content));
        bar.findViewById(R.id.btn_filter_all).performClick();
        // the reload that clears the dates ends before the status pick sends its own
        TestSupport.settle();
        bar.findViewById(R.id.ll_select_status).performClick();
        // Index 0 clears the status filter, and all four rows come back.
        RecordsSupport.pickInLatestDialog(0);
        TestSupport.awaitRows(list, R.id.recyclerview, 4);

        // project: a period, then 全部 on the first level; the other period, then 全部 under the project
        TestSupport.repairProblem("rp914").projectId = "pp102";
        bar.findViewById(R.id.ll_select_project).performClick();
        TestSupport.pick(workbench, "示范广场项目", "一期");
        TestSupport.awaitRows(list, R.id.recyclerview, 3);
        bar.findViewById(R.id.ll_select_project).performClick();
        // pickerTop returns the project dialog to its first level, where 全部 clears the project
        // filter and resets the label to 项目名称.
        TestSupport.pickerTop(workbench);
        TestSupport.pick(workbench, "全部");
        TestSupport.awaitRows(list, R.id.recyclerview, 4);
        assertEquals("项目名称", text(bar, R.id.tv_light_project));
        bar.findViewById(R.id.ll_select_project).performClick();
        TestSupport.pick(workbench, "示范广场项目", "二期");
        TestSupport.awaitRows(list, R.id.recyclerview, 1);
        bar.findViewById(R.id.ll_select_project).performClick();
        // 全部 picked under the project keeps the project name in the label and shows all four rows.
        TestSupport.pick(workbench, "全部");
        TestSupport.awaitRows(list, R.id.recyclerview, 4);
        assertEquals("示范广场项目", text(bar, R.id.tv_light_project));
    }

    @Test
    public void sortPickReordersBothTabs() {
        TestSupport.logInAfresh("u1001");
        WorkbenchActivity workbench = RecordsSupport.openWorkbench("INSPECT", 2);
        final RepairRecordFragment list = repairTab(workbench);
        TestSupport.awaitRows(list, R.id.recyclerview, 4);

        TestSupport.fragment(workbench, PatrolRepairRecordFragment.class).getView()
                .findViewById(R.id.list_order).performClick();
        RecordsSupport.pickInLatestDialog(1); // 时间升序
        // The list reloads after the sort pick, so the test waits until the third row shows the
        // expected problem; the fourth row is then checked directly.
        assertTrue(TestSupport.idleUntil(() -> "安全网破损".equals(text(
                TestSupport.boundRow((RecyclerView) list.getView().findViewById(R.id.recyclerview), 2), R.id.tv_check_content))));
        assertEquals("脚手架连墙件不足", text(TestSupport.boundRow(
                (RecyclerView) list.getView().findViewById(R.id.recyclerview), 3), R.id.tv_check_content));
    }

    @Test
    public void pushAlertShowsOnTheRecordScreenAlsoAfterAnEarlierOne() {
        TestSupport.logInAfresh("u1001");
        // The earlier screen is only set up, not made visible, then taken through pause, stop and
        // destroy after its alert.
        ActivityController<WorkbenchActivity> earlier = TestSupport.workbench("INSPECT", 2).setup();
        alert(earlier.get(), "巡检已签发");
        earlier.pause().stop().destroy();

        WorkbenchActivity workbench = RecordsSupport.openWorkbench("INSPECT", 2);
        TestSupport.awaitRows(repairTab(workbench), R.id.recyclerview, 4);
        // A second record screen opened after the first was destroyed still shows a new alert.
        alert(workbench, "您有新的整改单");
    }

    @Test
    public void loadMoreThatFailsCanBeRetriedForTheSamePage() throws Exception {
        TestSupport.logInAfresh("u1001");
        for (int i = 1; i <= 11; i++) {
            // Eleven new patrols, each titled with its number and starting one day after the
            // previous one.
            startPatrol("日检" + i, "2026-12-" + (10 + i) + " 09:00:00");
        }
        WorkbenchActivity workbench = RecordsSupport.openWorkbench("INSPECT", 2);
        PatrolRecordFragment list = TestSupport.fragment(workbench, PatrolRecordFragment.class);
        // Only the first page of ten rows loads at first.
        TestSupport.awaitRows(list, R.id.recyclerview, 10);
        final BGARefreshLayout refresh = (BGARefreshLayout) list.getView().findViewById(R.id.refresh_layout);

        // page 2 is refused (the session ran out): the footer closes and the first page stays
        SharedPreferencesManager.putString("token", "expired");
        // Saving an expired token and rebuilding the web API makes the next request fail as a lost
        // session.
        AppContext.getInstance().reinitWebApi();
        refresh.beginLoadingMore();
        // Advances the main looper clock by two seconds so delayed work of the load-more footer
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("the footer keeps loading", TestSupport.idleUntil(() -> !refresh.isLoadingMore()));
        // The list stays visible with its first page after the failed load.
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.recyclerview).getVisibility());

        // logged in again, loading more asks for page 2 again
        TestSupport.logIn("u1001");
        refresh.beginLoadingMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TestSupport.idleUntil(() -> !refresh.isLoadingMore()));
        // Thirteen rows after the retry shows that the failed load did not move the page number
        // on, so page 2 was requested again.
        TestSupport.awaitRows(list, R.id.recyclerview, 13); // the two seeded records and these eleven
    }

    @Test
    public void failedAcceptanceRecordRequestEndsLoadingWithTheNoDataPanel() {
        TestSupport.logInAfresh("u1001");
        // The list request is rejected because of the expired token, the same way as in the
        // load-more test.
        SharedPreferencesManager.putString("token", "expired");
        AppContext.getInstance().reinitWebApi();

        WorkbenchActivity workbench = RecordsSupport.openWorkbench("ACCEPT", 4);
        final View view = TestSupport.fragment(workbench, AcceptanceRecordFragment.class).getView();
        // Loading ends with the no-data panel instead of a list, and the toast asks the user to
        // log in again.
        assertTrue(TestSupport.idleUntil(() -> view.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** A push alert re-sent by the push receiver: the record screen shows it until OK is tapped. */
    private static void alert(WorkbenchActivity workbench, String text) {
        Intent push = new Intent("action_jpush_notification_received");
        push.putExtra(JPushInterface.EXTRA_ALERT, text);
        // The broadcast uses the action the record screen listens for, with the alert text in
        // JPushInterface.EXTRA_ALERT.
        workbench.sendBroadcast(push);
        // The dialog counts as shown only once it is showing and has its tvNotice view.
        assertTrue(text, TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvNotice) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(R.id.tvNotice)).getText().toString());
        dialog.findViewById(R.id.btnInspect).performClick();
        // Tapping btnInspect closes the dialog.
        assertFalse(dialog.isShowing());
    }

    private static void startPatrol(String title, String time) throws Exception {
        // Title and time are put into the JSON unescaped, so they must not contain quotes or
        // backslashes.
        RecordsSupport.post("client/safetyAcceptanceInfo/addAcceptance", Collections.singletonMap("params",
                "{\"projectId\":\"pp101\",\"acceptanceTypeId\":\"t1\",\"checkBeginTime\":\"" + time + "\","
                        + "\"acceptanceTitle\":\"" + title + "\",\"checkUserList\":[\"u1002\"]}"));
    }

    /** The 整改记录 tab of the INSPECT record screen, picked by tapping it. */
    private static RepairRecordFragment repairTab(WorkbenchActivity workbench) {
        PatrolRepairRecordFragment records = TestSupport.fragment(workbench, PatrolRepairRecordFragment.class);
        TabLayout tabs = (TabLayout) records.getView().findViewById(R.id.tl_title);
        // Selecting tab 1 shows the repair list; the RepairRecordFragment is looked up after the
        // switch, while the caller still waits for its rows.
        tabs.getTabAt(1).select();
        TestSupport.idleUntil(() -> true);
        return TestSupport.fragment(workbench, RepairRecordFragment.class);
    }
}
