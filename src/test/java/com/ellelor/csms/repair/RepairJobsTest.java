/*
 * Runs the rectification screens against the stub server, namely the workbench's four repair
 * lists, RepairDetailActivity, RepairDistributeActivity and RepairCreatActivity, and then reads
 * the server-side records through RepairApi and Store. setUp starts the server and resets Store
 * before each test. openTab logs a user in and opens a workbench at tab index 1, first taking down
 * any workbench kept in the static openWorkbench. Most flows tap a row or button, take the next
 * started Intent from the Robolectric shadow and start that activity themselves, then idle until a
 * view or a server field changes. The helpers at the end find filter bars, page the date dialog
 * and fill the distribute form directly on its entity.
 */
package com.ellelor.csms.repair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.calendarPlugin.OneDayView;
import com.ellelor.csms.business.widget.selectdialog.SelectorDialog;
import com.ellelor.csms.business.widget.slidingListViewMenu.ResultListAdapter;
import com.ellelor.csms.business.widget.timepopuwindow.DateDialogFragment;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.model.entity.offline.safetycheck.CheckTeamInfo;
import com.ellelor.csms.model.entity.repair.RepairEntity;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.activity.repair.RepairCreatActivity;
import com.ellelor.csms.ui.activity.repair.RepairDetailActivity;
import com.ellelor.csms.ui.activity.repair.RepairDistributeActivity;
import com.ellelor.csms.ui.adapter.AssignListAdapter;
import com.ellelor.csms.ui.adapter.RepairDistributeAdapter;
import com.ellelor.csms.ui.adapter.RepairListAdapter;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;
import com.ellelor.http.okhttp.helper.HttpManager;
import com.ellelor.http.okhttp.helper.ServerResponse;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import okhttp3.Dispatcher;

import stubserver.CommonData;
import stubserver.RepairApi;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.User;

import static com.ellelor.csms.TestSupport.list;
import static com.ellelor.csms.TestSupport.lists;
import static com.ellelor.csms.TestSupport.pick;
import static com.ellelor.csms.TestSupport.pickerTop;
import static com.ellelor.csms.TestSupport.repairProblem;
import static com.ellelor.csms.TestSupport.row;
import static com.ellelor.csms.TestSupport.shown;
import static com.ellelor.csms.TestSupport.start;
import static com.ellelor.csms.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rectification orders (整改) from the workbench's 整改 tab against the stand-in server, on the
 * orders of seed-repair.json (u1001 launched them and rechecks, u1002 assigns and rectifies) and on a
 * patrol signed off through the patrol routes; the offline recheck upload and team list at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairJobsTest {

    @After
    public void settle() {
        TestSupport.settle();
    }

    /**
     * Static, so that openTab can end the previous workbench when a test opens a second one; setUp
     * nulls it, so a controller left by an earlier test is never driven again.
     */
    private static ActivityController<WorkbenchActivity> openWorkbench;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Each test starts from a reset Store, which the server-side assertions read through
        // RepairApi.
        Store.reset();
        openWorkbench = null;
    }

    @Test
    public void tabShowsFourListsWithTheirCounts() {
        // u1002 assigns and rectifies, so its INSPECT tab has rows in all four lists.
        WorkbenchActivity workbench = openTab("u1002", "INSPECT");
        RecyclerView assign = list(workbench, AssignListAdapter.class, 0);
        RecyclerView reform = list(workbench, RepairListAdapter.class, 0);
        // Two lists share RepairListAdapter and are told apart by index: 0 is the reform list and
        // 1 the recheck list.
        RecyclerView recheck = list(workbench, RepairListAdapter.class, 1);
        RecyclerView result = list(workbench, ResultListAdapter.class, 0);
        assertEquals("二号楼临边防护检查", text(row(assign, 0), R.id.tv_check_name));
        assertEquals("脚手架连墙件不足", text(row(reform, 0), R.id.tv_check_content));
        // The status text is compared against the app's own string resource, not a literal, so the
        // assertion follows the resource.
        assertEquals(AppContext.mResource.getString(R.string.repair_ready_status), text(row(reform, 0), R.id.tv_repair_status));
        assertEquals("安全网破损", text(row(recheck, 0), R.id.tv_check_content));
        assertEquals(2, result.getAdapter().getItemCount());
        assertEquals(1, reform.getAdapter().getItemCount());

        // the score workbench lists only its own category
        WorkbenchActivity score = openTab("u1002", "SCORE");
        RecyclerView scoreReform = list(score, RepairListAdapter.class, 0);
        assertEquals("安全帽佩戴不规范", text(row(scoreReform, 0), R.id.tv_check_content));
    }

    @Test
    public void reformUserRectifiesWithPhotoAndSubmits() throws Exception {
        WorkbenchActivity workbench = openTab("u1002", "INSPECT");
        // openFrom taps the row, starts the detail screen from the recorded intent and waits until
        // tvCode is filled.
        RepairDetailActivity detail = openFrom(workbench, list(workbench, RepairListAdapter.class, 0), 0);
        assertEquals("整改单", text(detail, R.id.tv_title));
        assertEquals("ZG20261202902-1", text(detail, R.id.tvCode));

        // a photo from the gallery, then 提交
        TestSupport.pickPhoto(detail, (GridView) detail.findViewById(R.id.gv_upload), "reform", new byte[]{9, 8, 7});
        ((EditText) detail.findViewById(R.id.et_change_remark)).setText("已补连墙件");
        // The photo is three bytes long; the last assertion checks that the stored upload has that
        // same length.
        detail.findViewById(R.id.btnSumbit).performClick();
        // The screen finishes only after a successful reply, so waiting for isFinishing puts the
        // server checks after the submit.
        assertTrue(TestSupport.idleUntil(detail::isFinishing));
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());

        RepairApi.Problem problem = repairProblem("rp911");
        assertEquals("39", problem.reformStatus);
        assertEquals("已补连墙件", problem.reformExecuteRemark);
        assertEquals(1, problem.reformPicList.size());
        // Store.get().file resolves the stored attachPath to the uploaded bytes.
        assertEquals(3, Store.get().file(problem.reformPicList.get(0).attachPath).length);
    }

    @Test
    public void recheckerPassesAndFailsThenResends() {
        WorkbenchActivity workbench = openTab("u1001", "INSPECT");
        // u1001 is the rechecker here, so recheck list index 1 holds rp912.
        RepairDetailActivity detail = openFrom(workbench, list(workbench, RepairListAdapter.class, 1), 0);
        assertEquals("复查单", text(detail, R.id.tv_title));
        ((EditText) detail.findViewById(R.id.et_recheck_remark)).setText("网已换好");
        detail.findViewById(R.id.btnPass).performClick();
        // Pass asks for confirmation first; the request is sent only from the dialog's positive
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_views_dialog_positive).performClick();
        assertTrue(TestSupport.idleUntil(detail::isFinishing));
        assertEquals("审核通过！", ShadowToast.getTextOfLatestToast());
        RepairApi.Problem passed = repairProblem("rp912");
        assertEquals("40", passed.reformStatus);
        assertEquals("网已换好", passed.reformCheckSuggestion);
        // reformCheckUserName is taken from the logged-in rechecker, 张伟.
        assertEquals("张伟", passed.reformCheckUserName);

        // u1002 rectifies rp911 in the server, the rechecker fails it and sends the 2nd round
        repairProblem("rp911").reformStatus = "39";
        // The detail screen is started from a hand-built intent with type 39 after the status was
        // set on the server, not reached through the list.
        RepairDetailActivity failing = start(RepairDetailActivity.class, detailIntent("rp911", "39"));
        failing.findViewById(R.id.btnNo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
        // Failing takes two steps: the server status turns 41, and fr_reform appears for the
        // second round's form.
        assertTrue(TestSupport.idleUntil(() -> "41".equals(repairProblem("rp911").reformStatus)
                && failing.findViewById(R.id.fr_reform).getVisibility() == View.VISIBLE));
        // With no deadline chosen, the send stops at a toast and nothing is posted.
        failing.findViewById(R.id.btnSure).performClick();
        assertEquals("请先选择整改期限！", ShadowToast.getTextOfLatestToast());
        ((TextView) failing.findViewById(R.id.tv_reform_deadline)).setText("2027-01-10 18:00");
        // The deadline is given to the minute; the server stores it with seconds appended, as the
        // assertion on reformLastTime shows.
        failing.findViewById(R.id.btnSure).performClick();
        assertTrue(TestSupport.idleUntil(failing::isFinishing));
        assertEquals("第2次发整改单成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("42", repairProblem("rp911").reformStatus);
        // The new round is found by sharing rp911's problemCode under another id; the loop keeps
        // the last match, and if there is none round stays null and the next assertion throws.
        RepairApi.Problem round = null;
        for (RepairApi.Problem each : RepairApi.problems()) {
            round = each.problemCode.equals("ZG20261202902-1") && !each.id.equals("rp911") ? each : round;
        }
        assertEquals("37", round.reformStatus);
        assertEquals(2, round.reformTimes);
        assertEquals("2027-01-10 18:00:00", round.reformLastTime);
    }

    @Test
    public void assignerCompletesAndCommitsTheOrder() {
        WorkbenchActivity workbench = openTab("u1002", "INSPECT");
        RecyclerView assign = list(workbench, AssignListAdapter.class, 0);
        // The shadow only records the started intent, so the test checks its target class and
        // starts RepairDistributeActivity itself.
        row(assign, 0).performClick();
        Intent next = shadowOf(workbench).getNextStartedActivity();
        assertEquals(RepairDistributeActivity.class.getName(), next.getComponent().getClassName());
        RepairDistributeActivity distribute = start(RepairDistributeActivity.class, next);
        // The order's check title arriving in tv_repair_date marks the detail load as done; the
        // loading dialog has to be closed by then.
        assertTrue(TestSupport.idleUntil(() -> "二号楼临边防护检查".equals(text(distribute, R.id.tv_repair_date))));
        assertEquals("李娜", text(distribute, R.id.tv_change_man));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // nobody named yet: the commit check stops it, the loading closes
        distribute.findViewById(R.id.btn_commit).performClick();
        // With no team or reformer named, the commit check stops before any request: rp901 keeps a
        // null status and the loading dialog does not stay open.
        assertEquals("存在未填完的整改单", ShadowToast.getTextOfLatestToast());
        assertEquals(null, repairProblem("rp901").reformStatus);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // what the team and deadline pickers put on the row, then 提交
        commitFirstOrder(distribute);
        // After the commit, the problem carries the reformer and deadline, and the whole order
        // ro901 also has a new perfectStatus.
        RepairApi.Problem problem = repairProblem("rp901");
        assertEquals("37", problem.reformStatus);
        assertEquals("u1003", problem.reformUserId);
        assertEquals("u1002", problem.perfectUserId);
        assertEquals("2027-01-05 18:00:00", problem.reformLastTime);
        assertEquals("3", RepairApi.order("ro901").perfectStatus);
    }

    @Test
    public void launchedRectificationWaitsInTheOverallPersonsAssignList() {
        WorkbenchActivity workbench = openTab("u1002", "INSPECT");
        // tv_mod_btn starts RepairCreatActivity; as before, the test starts it from the recorded
        // intent.
        workbench.findViewById(R.id.tv_mod_btn).performClick();
        Intent launch = shadowOf(workbench).getNextStartedActivity();
        assertEquals(RepairCreatActivity.class.getName(), launch.getComponent().getClassName());
        RepairCreatActivity create = start(RepairCreatActivity.class, launch);
        // On an empty form the first check that fails is the project.
        create.findViewById(R.id.btn_signpass).performClick();
        assertEquals("请先选择项目！", ShadowToast.getTextOfLatestToast());

        // the project picker (fed by the user's project tree), picked down to the period
        create.findViewById(R.id.ll_project_name).performClick();
        // Waits for the user's project tree request, then calls the three-argument finish directly
        // with the project and period names and ids, in place of tapping through the tree.
        assertTrue(TestSupport.idleUntil(() -> "/safety/client/projectTree/getProjectPeriodTreeByUser"
                .equals(StubServer.lastRequest().path)));
        create.finish(Arrays.asList("示范广场项目", "一期"), Arrays.asList("p100", "pp101"), "");
        ((EditText) create.findViewById(R.id.et_check_name)).setText("塔吊专项检查");
        RecyclerView rows = (RecyclerView) create.findViewById(R.id.rv_setup_content);
        ((EditText) row(rows, 0).findViewById(R.id.check_result)).setText("塔吊限位失灵");
        // With project, title and one problem filled, the next check that fails is the overall
        // person.
        create.findViewById(R.id.btn_signpass).performClick();
        assertEquals("请选择总改方！", ShadowToast.getTextOfLatestToast());

        // overall person from the person screen, deadline from the time picker, requirement
        create.findViewById(R.id.ll_total_project_head).performClick();
        // The person screen is started for a result and receives the chosen period pp101 as
        // projectPeriodId.
        Intent persons = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals("pp101", persons.getStringExtra("projectPeriodId"));
        PersonInfoEntity person = new PersonInfoEntity();
        person.setId("u1001");
        person.setUserName("张伟");
        ArrayList<PersonInfoEntity> picked = new ArrayList<>();
        picked.add(person);
        // Hands back one PersonInfoEntity under personDatas with result code 1, as the person
        // screen would.
        shadowOf(create).receiveResult(persons, 1, new Intent().putExtra("personDatas", picked));
        ((TextView) create.findViewById(R.id.tv_total_change_deadline)).setText("2027-01-20 18:00");
        ((EditText) create.findViewById(R.id.ed_total_change_require)).setText("停用检修");
        // Every required field is now set, so the launch posts and the screen finishes with a
        // success toast.
        create.findViewById(R.id.btn_signpass).performClick();
        assertTrue(TestSupport.idleUntil(create::isFinishing));
        assertEquals("发起整改成功！", ShadowToast.getTextOfLatestToast());

        // The created order is expected first in RepairApi.orders(); the creator is u1002 and the
        // overall person u1001.
        RepairApi.Order order = RepairApi.orders().get(0);
        assertEquals("塔吊专项检查", order.acceptanceTitle);
        assertEquals("1", order.perfectStatus);
        assertEquals("u1001", order.reformUserId);
        assertEquals("u1002", order.creatorId);
        assertEquals("1", order.acceptanceCategory);
        assertEquals("2027-01-20 18:00:00", order.reformLastTime);
        assertEquals("塔吊限位失灵", order.problemList.get(0).checkContent);
        // the tab's lists reload: the creator sees the new order being assigned by the other user
        RecyclerView assign = list(workbench, AssignListAdapter.class, 0);
        // When the create screen finishes, the tab reloads: the assign list grows from 1 to 2 with
        // the new order on top, in the assigning state.
        assertTrue(TestSupport.idleUntil(() -> assign.getAdapter().getItemCount() == 2));
        assertEquals("塔吊专项检查", text(row(assign, 0), R.id.tv_check_name));
        assertEquals(AppContext.mResource.getString(R.string.repair_status_assigning), text(row(assign, 0), R.id.tv_status));
    }

    @Test
    public void othersSeeTheRecordAndAStaleRecheckFails() {
        // the rechecker opens a problem still being rectified: read only, no reform buttons
        WorkbenchActivity workbench = openTab("u1001", "INSPECT");
        RecyclerView reform = list(workbench, RepairListAdapter.class, 0);
        // For the rechecker, the reform list shows the problem as still being rectified.
        assertEquals(AppContext.mResource.getString(R.string.repair_repairing_status), text(row(reform, 0), R.id.tv_repair_status));
        RepairDetailActivity record = openFrom(workbench, reform, 0);
        assertEquals("整改单记录", text(record, R.id.tv_title));
        // The record title and the hidden fr_bottom mean the screen has no action buttons.
        assertEquals(View.GONE, record.findViewById(R.id.fr_bottom).getVisibility());

        // a recheck of a problem that someone else has already rechecked is refused
        RepairDetailActivity detail = openFrom(workbench, list(workbench, RepairListAdapter.class, 1), 0);
        // The server status changes after the screen has loaded, so Pass is still offered; the
        // server refuses it, and the screen stays open with a failure toast.
        repairProblem("rp912").reformStatus = "40";
        detail.findViewById(R.id.btnPass).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_views_dialog_positive).performClick();
        assertTrue(TestSupport.idleUntil(() -> "操作失败！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void resultMenuOpensResendAndCodeFilterNarrowsTheList() {
        WorkbenchActivity workbench = openTab("u1001", "INSPECT");
        RecyclerView result = list(workbench, ResultListAdapter.class, 0);
        View failed = row(result, 0);
        assertEquals("配电箱未上锁", text(failed, R.id.tv_check_content));
        // menuText is the row's menu item; it starts the detail screen with type 42, which shows
        // the resend form fr_reform.
        failed.findViewById(R.id.menuText).performClick();
        Intent next = shadowOf(workbench).getNextStartedActivity();
        assertEquals("42", next.getStringExtra("type"));
        RepairDetailActivity resend = start(RepairDetailActivity.class, next);
        assertTrue(TestSupport.idleUntil(() -> resend.findViewById(R.id.fr_reform).getVisibility() == View.VISIBLE));

        // 编号 filter on the selected (assign) list
        RecyclerView assign = list(workbench, AssignListAdapter.class, 0);
        // Walks up from the list to the first ancestor that holds et_search_number, which is the
        // fragment's search bar.
        View bar = (View) assign.getParent();
        while (bar.findViewById(R.id.et_search_number) == null) {
            bar = (View) bar.getParent();
        }
        View noData = bar.findViewById(R.id.rl_no_data);
        ((EditText) bar.findViewById(R.id.et_search_number)).setText("XYZ");
        // XYZ matches no code, so rl_no_data shows; 1201901 matches part of the assign order's
        // code and brings the row back.
        bar.findViewById(R.id.btn_search).performClick();
        assertTrue(TestSupport.idleUntil(() -> noData.getVisibility() == View.VISIBLE));
        ((EditText) bar.findViewById(R.id.et_search_number)).setText("1201901");
        bar.findViewById(R.id.btn_search).performClick();
        assertTrue(TestSupport.idleUntil(() -> noData.getVisibility() != View.VISIBLE));
        assertEquals("二号楼临边防护检查", text(row(assign, 0), R.id.tv_check_name));
    }

    @Test
    public void projectAndTimePickersNarrowTheLists() {
        WorkbenchActivity workbench = openTab("u1001", "INSPECT");
        // Tab 1 is the 整改 tab and tab 3 the 结果 tab, as selected below.
        TabLayout tabs = (TabLayout) workbench.findViewById(R.id.tl_title);

        // 整改 tab: 项目名称 picked down to a period through the project picker
        tabs.getTabAt(1).select();
        RecyclerView reform = list(workbench, RepairListAdapter.class, 0);
        // filterBar walks up the same way, this time to the ancestor that holds ll_select_project.
        View bar = filterBar(reform);
        bar.findViewById(R.id.ll_select_project).performClick();
        pick(workbench, "示范广场项目", "二期");
        // For u1001, 二期 has no reform rows, so the no-data view appears and the label shows the
        // picked period.
        assertTrue(TestSupport.idleUntil(() -> bar.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE));
        assertEquals("二期", text(bar, R.id.tv_light_project));
        bar.findViewById(R.id.ll_select_project).performClick();
        pick(workbench, "一期");
        assertTrue(TestSupport.idleUntil(() -> reform.getAdapter().getItemCount() == 1
                && bar.findViewById(R.id.rl_no_data).getVisibility() != View.VISIBLE));

        // 结果 tab: 时间 from the date dialog's month calendar; a start after the end is refused
        repairProblem("rp914").refromCheckTime = "2026-12-09 11:00:00";
        // rp914's recheck time is moved to 9 December, so a December range can include it.
        tabs.getTabAt(3).select();
        RecyclerView result = list(workbench, ResultListAdapter.class, 0);
        View resultBar = filterBar(result);
        resultBar.findViewById(R.id.ll_select_time).performClick();
        resultBar.findViewById(R.id.tv_start_time).performClick();
        // Start 7 and end 5 leave the start after the end: btn_filter refuses with a toast, and
        // the start text stays 2026-12-07.
        pickDay(workbench, "7");
        resultBar.findViewById(R.id.tv_end_time).performClick();
        pickDay(workbench, "5");
        assertEquals("2026-12-07", text(resultBar, R.id.tv_start_time));
        resultBar.findViewById(R.id.btn_filter).performClick();
        assertEquals("开始时间不能在结束时间之后", ShadowToast.getTextOfLatestToast());
        resultBar.findViewById(R.id.tv_end_time).performClick();
        // 7 to 31 December keeps only rp914 (灭火器过期); btn_filter_all then clears the range and both
        // rows return.
        pickDay(workbench, "31");
        resultBar.findViewById(R.id.btn_filter).performClick();
        assertTrue(TestSupport.idleUntil(() -> result.getAdapter().getItemCount() == 1));
        assertEquals("灭火器过期", text(row(result, 0), R.id.tv_check_content));
        resultBar.findViewById(R.id.btn_filter_all).performClick();
        assertTrue(TestSupport.idleUntil(() -> result.getAdapter().getItemCount() == 2));

        // 结果 tab: a period, then 全部 on the first level; the other period, then 全部 under the project
        repairProblem("rp914").projectId = "pp102";
        // rp914 is moved to pp102, so each period now holds one of the two result rows.
        resultBar.findViewById(R.id.ll_select_project).performClick();
        pick(workbench, "示范广场项目", "一期");
        assertTrue(TestSupport.idleUntil(() -> result.getAdapter().getItemCount() == 1));
        resultBar.findViewById(R.id.ll_select_project).performClick();
        // pickerTop returns the picker to its first level, where 全部 drops the project filter and
        // the label goes back to 项目名称.
        pickerTop(workbench);
        pick(workbench, "全部");
        assertTrue(TestSupport.idleUntil(() -> result.getAdapter().getItemCount() == 2));
        assertEquals("项目名称", text(resultBar, R.id.tv_light_project));
        resultBar.findViewById(R.id.ll_select_project).performClick();
        pick(workbench, "示范广场项目", "二期");
        assertTrue(TestSupport.idleUntil(() -> result.getAdapter().getItemCount() == 1));
        resultBar.findViewById(R.id.ll_select_project).performClick();
        // 全部 under the project keeps both of its periods, and the label names the project.
        pick(workbench, "全部");
        assertTrue(TestSupport.idleUntil(() -> result.getAdapter().getItemCount() == 2));
        assertEquals("示范广场项目", text(resultBar, R.id.tv_light_project));
    }

    @Test
    public void failedUploadAndLateTeamReplyLeaveUsableScreens() throws Exception {
        // 发起整改: a picked photo that is gone by the time it is sent; the upload fails, the loading closes
        logIn("u1002");
        // Started directly with userType 1 and acceptanceCategory 1, without the workbench.
        RepairCreatActivity create = start(RepairCreatActivity.class, new Intent(AppContext.getInstance(),
                RepairCreatActivity.class).putExtra("userType", "1").putExtra("acceptanceCategory", "1"));
        GridView grid = (GridView) row((RecyclerView) create.findViewById(R.id.rv_setup_content), 0).findViewById(R.id.gv_photo);
        // The grid's last cell opens the photo source dialog, where tv_gallery starts the picker
        // for a result.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        // The path sits in the temp directory under a nanoTime name and is never created, so the
        // upload reads a missing file.
        picked.add(new File(System.getProperty("java.io.tmpdir"), "gone-" + System.nanoTime() + ".jpg").getPath());
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Taken right after the result, so the dialog captured is the loading dialog that the
        // upload opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.idleUntil(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!loading.isShowing());

        // 指派: the team picker closed before its slow reply, opened again, a team member picked from
        // the first reply; the second reply comes after the pick
        RepairDistributeActivity distribute = start(RepairDistributeActivity.class, new Intent(AppContext.getInstance(),
                RepairDistributeActivity.class).putExtra("repairId", "ro901").putExtra("acceptanceCategory", "1"));
        assertTrue(TestSupport.idleUntil(() -> "二号楼临边防护检查".equals(text(distribute, R.id.tv_repair_date))));
        View team = row((RecyclerView) distribute.findViewById(R.id.rv_distribute_order), 0).findViewById(R.id.ll_change_team);
        team.performClick();
        // Pending transactions are executed so that the SelectorDialog is attached under tag "tag"
        // before it is looked up.
        distribute.getSupportFragmentManager().executePendingTransactions();
        ((SelectorDialog) distribute.getSupportFragmentManager().findFragmentByTag("tag")).getView()
                .findViewById(R.id.tv_selector_left).performClick();
        distribute.getSupportFragmentManager().executePendingTransactions();
        // Opening the picker again sends a second team request while the first may still be
        // pending.
        team.performClick();
        distribute.getSupportFragmentManager().executePendingTransactions();
        SelectorDialog again = (SelectorDialog) distribute.getSupportFragmentManager().findFragmentByTag("tag");
        // Sleeps until OkHttp's dispatcher has no running or queued calls, so both replies are in
        // before anything is picked.
        Dispatcher calls = HttpManager.getInstance().getClient().dispatcher();
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
            Thread.sleep(20);
        }
        ListView entries = (ListView) again.getView().findViewById(R.id.lv_selector);
        // Runs at most 50 main-looper tasks until the list has entries, so an empty list fails at
        // the click instead of looping forever.
        for (int task = 0; task < 50 && entries.getCount() == 0; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The first click picks entry 0; the second clicks position 0 of whatever the same list
        // then shows, and the assertions expect a reform user to be set.
        entries.performItemClick(null, 0, 0);
        entries.performItemClick(null, 0, 0);
        // idleUntil with an always-true condition lets queued main-thread work run, so any late
        // reply lands before the assertions.
        TestSupport.idleUntil(() -> true);
        RepairEntity entity = ((RepairDistributeAdapter) ((RecyclerView) distribute.findViewById(R.id.rv_distribute_order))
                .getAdapter()).getDatas().get(0);
        // The team from the first pick has to survive the later reply, with a reformer set.
        assertEquals("tm101", entity.getReformTeamId());
        assertNotNull(entity.getReformUserId());
    }

    @Test
    public void interruptedCameraPermissionRequestLeavesTheScreensOpen() {
        // the system hands back an interrupted camera request (no results) to 整改单 and 发起整改
        WorkbenchActivity workbench = openTab("u1002", "INSPECT");
        RepairDetailActivity detail = openFrom(workbench, list(workbench, RepairListAdapter.class, 0), 0);
        // The screen asks for a permission when it opens; empty permission and result arrays stand
        // for an interrupted request.
        int request = shadowOf(detail).getLastRequestedPermission().requestCode;
        detail.onRequestPermissionsResult(request, new String[0], new int[0]);
        assertTrue(!detail.isFinishing());
        RepairCreatActivity create = start(RepairCreatActivity.class, new Intent(AppContext.getInstance(),
                RepairCreatActivity.class).putExtra("userType", "1").putExtra("acceptanceCategory", "1"));
        request = shadowOf(create).getLastRequestedPermission().requestCode;
        create.onRequestPermissionsResult(request, new String[0], new int[0]);
        assertTrue(!create.isFinishing());
    }

    @Test
    public void pushShowsTheNoticeDialog() {
        WorkbenchActivity workbench = openTab("u1002", "INSPECT");
        // The broadcast uses the action the workbench listens for, and carries the notice text in
        // JPushInterface.EXTRA_ALERT.
        workbench.sendBroadcast(new Intent("action_jpush_notification_received")
                .putExtra(JPushInterface.EXTRA_ALERT, "您有新的整改单"));
        // The wait does not assert; if no dialog appears, the next line fails on null.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您有新的整改单", ((TextView) dialog.findViewById(R.id.tvNotice)).getText().toString());
    }

    @Test
    public void signedOffPatrolProblemsReachTheReformUsersList() {
        // u1001 starts a patrol with one item naming u1002 and signs it off (the patrol screens' requests)
        openTab("u1001", "INSPECT");
        // Sent through the app's HTTP helper as u1001, whom openTab logged in; the returned result
        // is the new patrol id.
        String patrolId = (String) post("safetyAcceptanceInfo/addAcceptance", "{\"projectId\":\"pp101\",\"acceptanceTypeId\":\""
                + CommonData.checkTypes().get(0).id + "\",\"checkBeginTime\":\"2026-12-16 09:00\",\"acceptanceTitle\":\"十二月日检\"}");
        // isSubmit true signs the patrol off; its one problem names u1002, team tm101 and a
        // deadline to the minute.
        post("safetyAcceptanceInfo/addAcceptanceRecord", "{\"id\":\"" + patrolId + "\",\"isSubmit\":\"true\",\"problemList\":"
                + "[{\"checkContent\":\"消防通道堵塞\",\"checkResult\":\"堆放材料\",\"reformUserId\":\"u1002\","
                + "\"reformUserName\":\"李娜\",\"reformTeamId\":\"tm101\",\"reformLastTime\":\"2027-01-02 18:00\",\"reformStandards\":\"清理\"}]}");

        WorkbenchActivity workbench = openTab("u1002", "INSPECT");
        RecyclerView reform = list(workbench, RepairListAdapter.class, 0);
        // The signed-off problem comes first and joins the seeded one, for two rows.
        assertEquals(2, reform.getAdapter().getItemCount());
        assertEquals("消防通道堵塞", text(row(reform, 0), R.id.tv_check_content));
        RepairApi.Problem problem = RepairApi.orders().get(0).problemList.get(0);
        assertEquals("37", problem.reformStatus);
        // operatUserId records u1001, who signed the patrol off.
        assertEquals("u1001", problem.operatUserId);
        assertEquals("2027-01-02 18:00:00", problem.reformLastTime);
    }

    @Test
    public void offlineAssignerPicksTeamsFromTheDownloadedData() throws Exception {
        logIn("u1002");
        // The teams for pp101 are written to the local database as a CheckTeamInfo JSON row, and
        // repair_networkstate is set off, so the distribute screen runs offline.
        CheckTeamInfo teams = new CheckTeamInfo();
        teams.setProjectPeriodId("pp101");
        teams.setTeamInfo(Store.GSON.toJson(CommonData.teams("pp101")));
        SimpleDao.Factory.create(CheckTeamInfo.class).insertOrUpdate(teams);
        SharedPreferencesManager.putString("repair_networkstate", "repair_networkstate_off");

        Intent intent = new Intent(AppContext.getInstance(), RepairDistributeActivity.class)
                .putExtra("repairId", "ro901").putExtra("acceptanceCategory", "1");
        RepairDistributeActivity distribute = start(RepairDistributeActivity.class, intent);
        assertTrue(TestSupport.idleUntil(() -> "二号楼临边防护检查".equals(text(distribute, R.id.tv_repair_date))));
        RecyclerView rows = (RecyclerView) distribute.findViewById(R.id.rv_distribute_order);
        row(rows, 0).findViewById(R.id.ll_change_team).performClick();
        // After a fixed 300 ms, the last request is still the order-detail load: the team tap sent
        // no team request.
        TestSupport.idleFor(300);
        assertEquals("/safety/client/safetyReformOrderInfo/getSafetyReformOrderInfoDetail", StubServer.lastRequest().path);
    }

    /** One request through the app's HTTP helper as the logged-in user; the result, or fails. */
    private static Object post(String path, String params) {
        // The body holds one field, params, as the app's patrol screens send it.
        Map<String, String> form = new HashMap<>();
        form.put("params", params);
        // A one-element array so the anonymous callback can write the reply back.
        final ServerResponse[] reply = new ServerResponse[1];
        // setClz(String.class) makes the result a String, which the caller casts to get the patrol
        // id.
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/" + path).setParams(form)
                .setMethodType("POST").setClz(String.class).build()
                .sendAsyncHttpRequest(new HttpCallback() {
                    @Override
                    public void onHttpFinish(ServerResponse response, Map<String, String> params, String url) {
                        reply[0] = response;
                    }
                });
        // Waits for the callback, then asserts status 0 and uses the server's message as the
        // failure text.
        assertTrue(TestSupport.idleUntil(() -> reply[0] != null));
        assertEquals(reply[0].getMessage(), 0, reply[0].getStatus());
        return reply[0].getResult();
    }

    // ------------------------------------------------------------------ helpers

    /** The filter bar of the list fragment that holds this list. */
    private static View filterBar(RecyclerView list) {
        // Climbs from the list until an ancestor holds ll_select_project, the bar of the fragment
        // that owns the list.
        View bar = (View) list.getParent();
        while (bar.findViewById(R.id.ll_select_project) == null) {
            bar = (View) bar.getParent();
        }
        return bar;
    }

    /** In the open date dialog: pages the month calendar to December 2026, taps the day, confirms. */
    private static void pickDay(WorkbenchActivity host, String day) {
        // Waits until the DateDialogFragment is shown, since the tap that opens it may not have
        // taken effect yet.
        TestSupport.idleUntil(() -> shown(host, DateDialogFragment.class) != null);
        View dialog = shown(host, DateDialogFragment.class).getView();
        TextView month = (TextView) dialog.findViewById(R.id.tv_monthly_title);
        // Pages one month per click toward December 2026, and picks the direction by comparing the
        // title strings.
        while (!month.getText().toString().equals("2026年12月")) {
            boolean later = month.getText().toString().compareTo("2026年12月") > 0;
            dialog.findViewById(later ? R.id.tv_monthly_prev : R.id.tv_monthly_next).performClick();
        }
        ArrayList<View> cells = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the day, so 7 also finds 17 and
        // 27; the loop clicks only OneDayView cells whose text is exactly the day.
        dialog.findViewsWithText(cells, day, View.FIND_VIEWS_WITH_TEXT);
        for (View cell : cells) {
            if (cell instanceof OneDayView && ((TextView) cell).getText().toString().equals(day)) {
                cell.performClick();
            }
        }
        // Confirms the date, then idles once so the bar shows it.
        dialog.findViewById(R.id.btnSureDate).performClick();
        TestSupport.idleUntil(() -> true);
    }

    /** Logged in as the user (what LoginActivity leaves), the workbench opened at its 整改 tab. */
    private static WorkbenchActivity openTab(String userId, String menuType) {
        logIn(userId);
        // the user leaves the workbench he had open before opening another
        if (openWorkbench != null) {
            // The earlier workbench is paused, stopped and destroyed before the next one opens, as
            // leaving it would do.
            openWorkbench.pause().stop().destroy();
        }
        // Tab index 1 is the 整改 tab; setup runs create, start and resume.
        openWorkbench = TestSupport.workbench(menuType, 1).setup();
        WorkbenchActivity workbench = openWorkbench.get();
        // Waits until all four repair lists have their adapters, then idles a fixed 500 ms so
        // their replies can arrive before tests read rows.
        assertTrue(TestSupport.idleUntil(() -> repairLists(workbench) == 4));
        TestSupport.idleFor(500);
        return workbench;
    }

    /** The logged-in state that LoginActivity leaves for this user. */
    private static void logIn(String userId) {
        User user = TestSupport.logIn(userId);
        // userdepartype is copied from the seeded User, in addition to what TestSupport.logIn
        // stores.
        SharedPreferencesManager.putString("userdepartype", user.userDepartmentType);
    }

    private static Intent detailIntent(String id, String type) {
        // isRecord false, with the status passed as type, opens the action form instead of the
        // record view.
        return new Intent(AppContext.getInstance(), RepairDetailActivity.class)
                .putExtra("id", id).putExtra("type", type).putExtra("isRecord", false);
    }

    /** Taps a row and opens the detail screen it starts, loaded. */
    private static RepairDetailActivity openFrom(Activity host, RecyclerView list, int position) {
        // Needs the host's recorded next intent; assertNotNull fails if the tap started nothing.
        row(list, position).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        RepairDetailActivity detail = start(RepairDetailActivity.class, next);
        // A filled tvCode marks the detail reply as loaded.
        assertTrue(TestSupport.idleUntil(() -> text(detail, R.id.tvCode).length() > 0));
        return detail;
    }

    /** How many of the tab's four lists have their adapter. */
    private static int repairLists(Activity activity) {
        // Counts only lists backed by the three repair adapters; RepairListAdapter backs two of
        // them, so a loaded tab gives 4.
        int n = 0;
        for (RecyclerView list : lists(activity)) {
            Object adapter = list.getAdapter();
            if (adapter instanceof AssignListAdapter || adapter instanceof RepairListAdapter
                    || adapter instanceof ResultListAdapter) {
                n++;
            }
        }
        return n;
    }

    /** Names team, reformer, deadline and standard on the first order of the distribute form, then 提交. */
    public static void commitFirstOrder(RepairDistributeActivity distribute) {
        RecyclerView rows = (RecyclerView) distribute.findViewById(R.id.rv_distribute_order);
        // Sets the values in place on the adapter's first entity, as the team and deadline pickers
        // would, instead of driving those dialogs.
        RepairEntity entity = ((RepairDistributeAdapter) rows.getAdapter()).getDatas().get(0);
        entity.setReformTeamId("tm101");
        entity.setReformTeamName("土建班组");
        entity.setReformUserId("u1003");
        entity.setReformUserName("赵敏");
        entity.setReformLastTime("2027-01-05 18:00");
        entity.setReformStandards("加设护栏");
        distribute.findViewById(R.id.btn_commit).performClick();
        // The screen finishes only after the commit succeeds, so callers can read the server state
        // right after this returns.
        assertTrue(TestSupport.idleUntil(distribute::isFinishing));
    }
}
