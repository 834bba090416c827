/*
 * Drives the score workbench end to end with Robolectric against ScoreApi and the Store seed,
 * covering the four task tabs, starting and editing a task, deleting a saved one, scoring a table,
 * joint signing and the list error views. Each test logs a user in, opens the workbench with
 * openTab and finds a tab's list by reading the private mType of its ScoreAdapter. It then follows
 * taps into the screens those rows start, taking each started Intent from the shadow of the
 * activity that started it. Assertions check both what the screens show and the task records
 * ScoreApi holds afterwards.
 */
package com.ellelor.csms.score;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.activity.score.ScoreTableActivity;
import com.ellelor.csms.ui.activity.score.SmisTableActivity;
import com.ellelor.csms.ui.activity.score.StartScoreActivity;
import com.ellelor.csms.ui.adapter.score.ScoreAdapter;
import com.ellelor.csms.ui.adapter.score.SlidingMenu;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ScoreApi;
import stubserver.Store;
import stubserver.User;

import static com.ellelor.csms.TestSupport.scoreTask;
import static com.ellelor.csms.TestSupport.start;
import static com.ellelor.csms.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The score workbench (评分) from the workbench's 评分 tab against the stand-in server, on
 * the tasks of seed-score.json: u1001 creates them, u1002 scores table sb11 and signs.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreJobsTest {

    @After
    public void settle() {
        // Hands the shared cleanup to TestSupport after every test, whatever its outcome.
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Resetting the Store puts every task back to the seed, so tasks created, edited or
        // deleted by one test never leak into the next.
        Store.reset();
    }

    @Test
    public void fourTabsListTheUsersTasksByState() {
        // Logged in as u1002, tabs 1 to 3 are checked on the title of their first row, tab 1 also
        // on its project path, and tab 4 on its status text.
        WorkbenchActivity workbench = openTab("u1002");
        assertEquals("2024年5月月度自评", text(row(list(workbench, 1), 0), R.id.tvPatrolTitle));
        assertEquals("示范广场项目>一期", text(row(list(workbench, 1), 0), R.id.tvPatrolProject));
        assertEquals("2024年3月月度自评", text(row(list(workbench, 2), 0), R.id.tvPatrolTitle));
        assertEquals("2024年第二季度季度评估", text(row(list(workbench, 3), 0), R.id.tvPatrolTitle));
        RecyclerView signed = list(workbench, 4);
        assertEquals("已签章", text(row(signed, 0), R.id.tvStatus));
        // u1002 holds exactly one task in each tab, so any extra or missing row fails this loop.
        for (int tab = 1; tab <= 4; tab++) {
            assertEquals(1, list(workbench, tab).getAdapter().getItemCount());
        }
    }

    @Test
    public void startedTaskAppearsInItsScorersList() {
        // The cache keys begin with the user id, so the login must come first; the project
        // remembered under them is what the start screen shows.
        login("u1001");
        AppContext.getACache().put("u1001inspect_project_names2", new ArrayList<>(Arrays.asList("示范广场项目", "二期")));
        AppContext.getACache().put("u1001inspect_project_ids2", new ArrayList<>(Arrays.asList("p100", "pp102")));
        WorkbenchActivity workbench = openTab("u1001");
        // tv_mod_btn launches StartScoreActivity; the Intent is taken from the workbench's shadow
        // and started by TestSupport.start.
        workbench.findViewById(R.id.tv_mod_btn).performClick();
        StartScoreActivity start = start(StartScoreActivity.class, shadowOf(workbench).getNextStartedActivity());
        settle(start);
        // Of the remembered names list, only its last entry appears in the project field.
        assertEquals("二期", text(start, R.id.tv_project));

        start.findViewById(R.id.ll_basics).performClick();
        // Picking the standard loads its tables, and the wait ends once the view with id 1001
        // exists.
        pick("建筑施工安全检查标准");
        assertTrue(TestSupport.idleUntil(() -> start.findViewById(1001) != null));
        // 参与人: u1003 from the person picker; he scores the second table
        row((RecyclerView) start.findViewById(R.id.recyclerview_inspect), 1).performClick();
        // The picker's answer comes back with request code 1 and a personDatas list holding the
        // one picked person.
        Intent picker = shadowOf(start).getNextStartedActivity();
        PersonInfoEntity zhao = new PersonInfoEntity();
        zhao.setId("u1003");
        zhao.setUserName("赵敏");
        shadowOf(start).receiveResult(picker, 1, new Intent().putExtra("personDatas",
                (Serializable) new ArrayList<>(Arrays.asList(zhao))));
        View table = start.findViewById(1001);
        // Ticking this table and tapping row 1 of its own list binds u1003 to it, as the check of
        // sb12 below confirms.
        table.findViewById(R.id.cb_select_content).performClick();
        row((RecyclerView) table.findViewById(R.id.recyclerview), 1).performClick();
        ((EditText) start.findViewById(R.id.et_title)).setText("二期评分");
        start.findViewById(R.id.button).performClick();
        // Publishing finishes the screen; idleUntil runs the looper until that happens or fails.
        assertTrue(TestSupport.idleUntil(start::isFinishing));
        assertEquals(AppContext.mResource.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());

        // The newly published task is expected at index 0 of ScoreApi's task list.
        ScoreApi.Task task = ScoreApi.tasks().get(0);
        assertEquals("二期评分", task.title);
        // The creator u1001 comes first in participants, followed by the picked u1003.
        assertEquals(Arrays.asList("u1001", "u1003"), task.participants);
        assertEquals("u1003", task.bindings.get("sb12"));
        // Only the ticked table gets a scorer, so the map holds one entry.
        assertEquals(1, task.bindings.size());
        // u1002 takes no part in this task and gets 0 from listOf, while the bound u1003 gets 1.
        assertEquals(0, ScoreApi.listOf(task, "u1002"));
        assertEquals(1, ScoreApi.listOf(task, "u1003"));
    }

    @Test
    public void startChecksTheFormInOrder() {
        // The checks run in a fixed order: project, score basis, at least one ticked table, then a
        // scorer for each ticked table; each failure toasts its own message and publishes nothing.
        login("u1001");
        // no project remembered from an earlier start: the app clears a list with ""
        AppContext.getACache().put("u1001inspect_project_names2", "");
        AppContext.getACache().put("u1001inspect_project_ids2", "");
        WorkbenchActivity workbench = openTab("u1001");
        workbench.findViewById(R.id.tv_mod_btn).performClick();
        StartScoreActivity start = start(StartScoreActivity.class, shadowOf(workbench).getNextStartedActivity());
        // The title filling in shows that the screen has loaded, so the submit that follows tests
        // the project check and not a half-built form.
        assertTrue(TestSupport.idleUntil(() -> text(start, R.id.et_title).length() > 0));
        submit(start);
        assertEquals(AppContext.mResource.getString(R.string.toast_please_select_project), ShadowToast.getTextOfLatestToast());
        // With no project chosen, even the notice row refuses to open the picker and toasts
        // instead.
        row((RecyclerView) start.findViewById(R.id.recyclerview_inspect), 1).performClick();
        assertEquals("请先选择项目！", ShadowToast.getTextOfLatestToast());

        AppContext.getACache().put("u1001inspect_project_names2", new ArrayList<>(Arrays.asList("示范广场项目", "一期")));
        AppContext.getACache().put("u1001inspect_project_ids2", new ArrayList<>(Arrays.asList("p100", "pp101")));
        // A second screen is started directly with type intent_start_patrol once the cache holds a
        // project, so the project check passes and the next one fires.
        StartScoreActivity again = start(StartScoreActivity.class, new Intent(workbench, StartScoreActivity.class)
                .putExtra("type", "intent_start_patrol"));
        settle(again);
        submit(again);
        assertEquals(AppContext.mResource.getString(R.string.toast_please_select_score_basic_type), ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.ll_basics).performClick();
        pick("建筑施工安全检查标准");
        assertTrue(TestSupport.idleUntil(() -> again.findViewById(1001) != null));
        submit(again);
        assertEquals("请至少选择一个评分表进行发起！", ShadowToast.getTextOfLatestToast());
        // Ticking the table with id 1000 but binding no scorer leaves only the last check to fail.
        again.findViewById(1000).findViewById(R.id.cb_select_content).performClick();
        submit(again);
        assertEquals("有评分表里未绑定评分人！", ShadowToast.getTextOfLatestToast());
        // Five tasks are seeded, so the count staying at 5 shows that none of the failed attempts
        // published a task.
        assertEquals(5, ScoreApi.tasks().size());
    }

    @Test
    public void creatorModifiesTaskFromFirstTab() {
        WorkbenchActivity workbench = openTab("u1001");
        // menuText on a row of tab 1 opens that task in the start screen for editing rather than
        // the score sheet.
        row(list(workbench, 1), 0).findViewById(R.id.menuText).performClick();
        StartScoreActivity edit = start(StartScoreActivity.class, shadowOf(workbench).getNextStartedActivity());
        // The title filling in shows that task sc901 has arrived; the fields asserted next come
        // from it.
        assertTrue(TestSupport.idleUntil(() -> text(edit, R.id.et_title).length() > 0));
        assertEquals("一期", text(edit, R.id.tv_project));
        assertEquals("建筑施工安全检查标准", text(edit, R.id.tv_basics));
        assertEquals("张伟", text(edit, R.id.tv_change_publish));
        // The table with id 1000 comes back already ticked.
        assertTrue(((CheckBox) edit.findViewById(1000).findViewById(R.id.cb_select_content)).isChecked());

        ((EditText) edit.findViewById(R.id.et_title)).setText("2024年5月月度自评（改）");
        edit.findViewById(R.id.button).performClick();
        assertTrue(TestSupport.idleUntil(edit::isFinishing));
        // An edit reports modify_success instead of publish_success.
        assertEquals(AppContext.mResource.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        ScoreApi.Task task = scoreTask("sc901");
        assertEquals("2024年5月月度自评（改）", task.title);
        // Only the title was changed, so participants, start copies and both bindings must come
        // back as they were.
        assertEquals(Arrays.asList("u1001", "u1002"), task.participants);
        assertEquals(Arrays.asList("u1003"), task.startCopies);
        assertEquals(2, task.bindings.size());
    }

    @Test
    public void creatorTakesBackPersonsHeJustAddedBeforeSaving() {
        StartScoreActivity edit = editFirstTask();
        // 参与人: the picker adds u1004 to the bound u1002; 抄送人: it adds u1004 to the bound u1003
        RecyclerView notice = (RecyclerView) edit.findViewById(R.id.recyclerview_inspect);
        // Row 2 of the notice list opens the picker; its answer holds the already bound u1002 plus
        // the new u1004.
        row(notice, 2).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), 1, new Intent().putExtra("personDatas",
                (Serializable) new ArrayList<>(Arrays.asList(person("u1002", "李娜"), person("u1004", "陈刚")))));
        RecyclerView copy = (RecyclerView) edit.findViewById(R.id.recyclerview_copy);
        // Row 1 of the copy list opens its own picker, answered the same way with u1003 and u1004.
        row(copy, 1).performClick();
        Intent copyPicker = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(copyPicker, 1, new Intent().putExtra("personDatas",
                (Serializable) new ArrayList<>(Arrays.asList(person("u1003", "赵敏"), person("u1004", "陈刚")))));
        // ... and the user takes u1004 off both lists again
        row(notice, 2).findViewById(R.id.bt_del).performClick();
        row(copy, 1).findViewById(R.id.bt_del).performClick();
        row((RecyclerView) edit.findViewById(1000).findViewById(R.id.recyclerview), 1).performClick();
        row((RecyclerView) edit.findViewById(1001).findViewById(R.id.recyclerview), 0).performClick();
        // submit waits out the double-tap guard before tapping, so this tap really publishes.
        submit(edit);
        assertTrue(TestSupport.idleUntil(edit::isFinishing));
        ScoreApi.Task task = scoreTask("sc901");
        // After both removals the saved lists equal the seed's, exactly as if u1004 had never been
        // picked.
        assertEquals(Arrays.asList("u1001", "u1002"), task.participants);
        assertEquals(Arrays.asList("u1003"), task.startCopies);
    }

    @Test
    public void creatorChangesOnlyTheTimeOfATask() {
        StartScoreActivity edit = editFirstTask();
        // ll_time opens a calendar popup window, and its tvSelectedTime opens a dialog of wheels.
        edit.findViewById(R.id.ll_time).performClick();
        View calendar = shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView();
        calendar.findViewById(R.id.tvSelectedTime).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.hour)).setCurrentItem(14);
        ((WheelView) wheels.findViewById(R.id.min)).setCurrentItem(30);
        // back to the calendar by the date header: it shows the time just turned
        wheels.findViewById(R.id.tvSelectedDate).performClick();
        // Wheel items 14 and 30 show as 14:30, so the items stand for hour and minute counted from
        // zero.
        assertEquals("14:30", text(calendar, R.id.tvSelectedTime));
        // Confirming writes the date and time into tv_time; the date part is the task's own and is
        // left untouched.
        calendar.findViewById(R.id.btnSureDate).performClick();
        assertEquals("2024-05-06 14:30", text(edit, R.id.tv_time));
        submit(edit);
        assertTrue(TestSupport.idleUntil(edit::isFinishing));
        // The server receives the same string that tv_time shows.
        assertEquals("2024-05-06 14:30", scoreTask("sc901").checkBeginTime);
    }

    @Test
    public void creatorDeletesTempSavedTask() {
        WorkbenchActivity workbench = openTab("u1001");
        // Tab 2 of u1001 holds the temporarily saved tasks.
        RecyclerView saved = list(workbench, 2);
        assertEquals("临边防护专项评分", text(row(saved, 0), R.id.tvPatrolTitle));
        // The delete button can only be tapped once the row has been slid open to reveal it.
        slideOpen(row(saved, 0), R.id.delmenu).findViewById(R.id.del_menu).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否删除该条记录", ((TextView) confirm.findViewById(R.id.tv_info)).getText().toString());
        confirm.findViewById(R.id.confirm_inspect).performClick();
        assertTrue(TestSupport.idleUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast())));
        // The list shrinks to one row once the deletion is reported.
        assertTrue(TestSupport.idleUntil(() -> saved.getAdapter().getItemCount() == 1));
        // Five seeded tasks less the deleted one leave 4.
        assertEquals(4, ScoreApi.tasks().size());
    }

    @Test
    public void scorerScoresHisTableAndSubmits() {
        WorkbenchActivity workbench = openTab("u1002");
        ScoreTableActivity sheet = openSheet(workbench, list(workbench, 1), 0);
        RecyclerView tables = (RecyclerView) sheet.findViewById(R.id.recyclerview_score);
        assertEquals(1, tables.getAdapter().getItemCount());
        assertEquals("未评完", text(row(tables, 0), R.id.tv_table_comment));
        // button_right refuses to submit while any table is unfinished.
        sheet.findViewById(R.id.button_right).performClick();
        assertEquals("还有评分表未评完！", ShadowToast.getTextOfLatestToast());

        row(tables, 0).findViewById(R.id.iv_jumping).performClick();
        // The Intent is kept so the scoring screen's result can be fed back to this sheet later.
        Intent scoring = shadowOf(sheet).getNextStartedActivity();
        SmisTableActivity smis = start(SmisTableActivity.class, scoring);
        // Each qualified key asks for confirmation in a dialog, accepted with its positive button.
        smis.findViewById(R.id.btn_key_qualified_one).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_views_dialog_positive).performClick();
        smis.findViewById(R.id.btn_key_qualified_two).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_views_dialog_positive).performClick();
        // the second item: "每处扣1分，最多扣5分" offers 0..5; deduct 3
        RecyclerView items = (RecyclerView) smis.findViewById(R.id.ll_item_one).findViewById(100).findViewById(R.id.recyclerview);
        // select_ll opens a grid of choices; 6 choices cover 0 to 5, and position 3 is clicked
        // with id 3.
        row(items, 1).findViewById(R.id.select_ll).performClick();
        GridView choices = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_views_score);
        assertEquals(6, choices.getAdapter().getCount());
        choices.performItemClick(null, 3, 3);
        assertEquals("得分27", text(smis.findViewById(R.id.ll_item_one), R.id.tv_table_get_score));
        // rl_my_download submits the table to the server, and the scoring screen finishes
        // afterwards.
        smis.findViewById(R.id.rl_my_download).performClick();
        assertTrue(TestSupport.idleUntil(smis::isFinishing));
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        ScoreApi.Task task = scoreTask("sc901");
        // The chosen deduction is stored as result 3 on item si1112 of table sb11.
        assertEquals(Integer.valueOf(3), task.scores.get("sb11").items.get("si1112").result);
        // listOf now gives 2 for u1002, whereas the task was read from tab 1 at the start.
        assertEquals(2, ScoreApi.listOf(task, "u1002"));

        // Delivering result code 2 with the scoring screen's result intent is what turns the row
        // to 已评完 and 分值：97.
        shadowOf(sheet).receiveResult(scoring, 2, shadowOf(smis).getResultIntent());
        assertEquals("已评完", text(row(tables, 0), R.id.tv_table_comment));
        assertEquals("分值：97", text(row(tables, 0), R.id.tv_item_score));
        // With every table done, button_right submits the sheet and finishes it, and u1002's
        // userStatus becomes "1".
        sheet.findViewById(R.id.button_right).performClick();
        assertTrue(TestSupport.idleUntil(sheet::isFinishing));
        assertEquals("1", task.userStatus.get("u1002"));
    }

    /**
     * The scorer opens the album for an item's photo; the screen is recreated meanwhile and still
     * shows his table when the album answers.
     */
    @Test
    public void albumAnswerAfterTheScreenWasRecreatedKeepsTheTable() throws Exception {
        WorkbenchActivity workbench = openTab("u1002");
        ScoreTableActivity sheet = openSheet(workbench, list(workbench, 1), 0);
        row((RecyclerView) sheet.findViewById(R.id.recyclerview_score), 0).findViewById(R.id.iv_jumping).performClick();
        // The screen is built through an ActivityController instead of start because recreate
        // needs the controller.
        ActivityController<SmisTableActivity> scoring =
                Robolectric.buildActivity(SmisTableActivity.class, shadowOf(sheet).getNextStartedActivity()).setup();
        String firstItem = text(row(items(scoring.get()), 0), R.id.standard_tv);
        row(items(scoring.get()), 0).findViewById(R.id.bt_add_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        // tv_gallery starts the album for a result; that request Intent is the one answered after
        // the recreate.
        Intent album = shadowOf(scoring.get()).getNextStartedActivityForResult().intent;

        // recreate destroys the activity and builds a new one, so scoring.get() afterwards returns
        // the new instance.
        scoring.recreate();
        SmisTableActivity smis = scoring.get();
        // createTempFile gives the album answer the path of a file that really exists.
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(File.createTempFile("album", ".jpg").getPath()));
        shadowOf(smis).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertFalse(smis.isFinishing());
        // The new instance must still show the same first item that was read before the recreate.
        assertEquals(firstItem, text(row(items(smis), 0), R.id.standard_tv));
    }

    @Test
    public void creatorStartsJointSigning() {
        WorkbenchActivity workbench = openTab("u1001");
        // Row 1 of u1001's tab 2 is a task whose sheet offers 发起联签 on button_right.
        ScoreTableActivity sheet = openSheet(workbench, list(workbench, 2), 1);
        assertEquals("发起联签", ((TextView) sheet.findViewById(R.id.button_right)).getText().toString());
        sheet.findViewById(R.id.button_right).performClick();
        assertTrue(TestSupport.idleUntil(sheet::isFinishing));
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        ScoreApi.Task task = scoreTask("sc905");
        // After the joint signing starts, the task has statusId 45 and scoreResult 99, and listOf
        // gives 3 for both users.
        assertEquals("45", task.statusId);
        assertEquals("99", task.scoreResult);
        assertEquals(3, ScoreApi.listOf(task, "u1002"));
        assertEquals(3, ScoreApi.listOf(task, "u1001"));
    }

    @Test
    public void creatorResubmitsInJointSigningKeepingCopyPersons() {
        WorkbenchActivity workbench = openTab("u1001");
        // The slid-open modify button opens the sheet for resubmission, which a plain tap on the
        // row does not do.
        slideOpen(row(list(workbench, 3), 0), R.id.modmenu).findViewById(R.id.modfiy_menu).performClick();
        ScoreTableActivity sheet = start(ScoreTableActivity.class, shadowOf(workbench).getNextStartedActivity());
        // The sheet counts as loaded once its total shows 98.
        assertTrue(TestSupport.idleUntil(() -> text(sheet, R.id.tv_score_get).equals("98")));
        assertEquals("提交", ((TextView) sheet.findViewById(R.id.button)).getText().toString());
        sheet.findViewById(R.id.button).performClick();
        assertTrue(TestSupport.idleUntil(sheet::isFinishing));
        ScoreApi.Task task = scoreTask("sc902");
        // Resubmitting keeps u1003 in recordCopies.
        assertEquals(Arrays.asList("u1003"), task.recordCopies);
        assertEquals("45", task.statusId);
    }

    @Test
    public void participantsSignTheSheetInTurn() {
        // Both sign pictures are set before openTab because login copies the user's userSignPic
        // into the sign_IMG preference; set afterwards, the preference would keep the old value.
        Store.get().userById("u1002").userSignPic = "portrait/u1001.png";
        Store.get().userById("u1001").userSignPic = "portrait/u1001.png";
        WorkbenchActivity workbench = openTab("u1002");
        ScoreTableActivity sheet = openSheet(workbench, list(workbench, 3), 0);
        assertEquals("签字通过", ((TextView) sheet.findViewById(R.id.button)).getText().toString());
        sheet.findViewById(R.id.button).performClick();
        assertTrue(TestSupport.idleUntil(sheet::isFinishing));
        assertEquals("签字成功！", ShadowToast.getTextOfLatestToast());
        ScoreApi.Task task = scoreTask("sc902");
        // u1002's signature leaves statusId at 45; only u1001's signature afterwards moves it to
        // 46.
        assertEquals(4, ScoreApi.listOf(task, "u1002"));
        assertEquals("45", task.statusId);

        // openTab logs in again as u1001, overwriting u1002's preferences.
        WorkbenchActivity creator = openTab("u1001");
        ScoreTableActivity last = openSheet(creator, list(creator, 3), 0);
        last.findViewById(R.id.button).performClick();
        assertTrue(TestSupport.idleUntil(last::isFinishing));
        assertEquals("46", task.statusId);
    }

    @Test
    public void signingWithoutSignaturePictureAsksForOne() {
        WorkbenchActivity workbench = openTab("u1002");
        ScoreTableActivity sheet = openSheet(workbench, list(workbench, 3), 0);
        // With no sign picture set in the seed, the tap asks for one instead of signing.
        sheet.findViewById(R.id.button).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.tv_views_dialog_message)).getText().toString().startsWith("您还未上传签名照"));
        assertFalse(sheet.isFinishing());
        // Nothing is signed, so the task's signed collection stays empty.
        assertTrue(scoreTask("sc902").signed.isEmpty());
    }

    @Test
    public void signedSheetShowsResultTablesAndSigners() {
        WorkbenchActivity workbench = openTab("u1002");
        ScoreTableActivity sheet = openSheet(workbench, list(workbench, 4), 0);
        assertEquals("优良", text(sheet, R.id.tv_score_level));
        assertEquals("96", text(sheet, R.id.tv_score_get));
        RecyclerView tables = (RecyclerView) sheet.findViewById(R.id.recyclerview_score);
        assertEquals("分值：96", text(row(tables, 0), R.id.tv_item_score));
        // The signed sheet lists two signers.
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.re_signlist)).getAdapter().getItemCount());
        row(tables, 0).findViewById(R.id.iv_jumping).performClick();
        // getBooleanExtra defaults to true here, so the assertion passes only if the Intent
        // carries isEdit set to false.
        assertFalse(shadowOf(sheet).getNextStartedActivity().getBooleanExtra("isEdit", true));
    }

    @Test
    public void listErrorsShowTheirViews() {
        // The property is saved first and put back in finally so later tests keep their usual
        // port.
        String port = System.getProperty("http.proxyPort");
        try {
            // Port 1 makes the list requests fail, which must bring up the retry view
            // tv_again_loading.
            System.setProperty("http.proxyPort", "1");
            WorkbenchActivity workbench = openTab("u1002");
            View waiting = page(list(workbench, 1));
            assertTrue(TestSupport.idleUntil(() -> waiting.findViewById(R.id.tv_again_loading).getVisibility() == View.VISIBLE));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // u2001, with the usual port, has an empty tab 4 and must see the no-data view with its
        // message.
        WorkbenchActivity other = openTab("u2001");
        View page = page(list(other, 4));
        assertTrue(TestSupport.idleUntil(() -> page.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE));
        assertEquals(AppContext.mResource.getString(R.string.patrol_signned_no_data), text(page, R.id.tv_no_data));
    }

    // ---------------------------------------------------------------- helpers

    private static void login(String userId) {
        // TestSupport.logIn sets up the session; the two preferences written here give the app the
        // user's real name and sign picture path.
        User user = TestSupport.logIn(userId);
        SharedPreferencesManager.putString("username", user.realName);
        SharedPreferencesManager.putString("sign_IMG", user.userSignPic);
    }

    /** The 评分 workbench as the home menu opens it (menu cell 0), logged in as this user. */
    private static WorkbenchActivity openTab(String userId) {
        login(userId);
        WorkbenchActivity workbench = TestSupport.workbench("SCORE", 0).setup().get();
        // Three lists are the count waited for before any tab is used.
        assertTrue(TestSupport.idleUntil(() -> lists(workbench).size() >= 3));
        return workbench;
    }

    /** u1001's first task of the list in edit (sc901), once both its tables are shown. */
    private static StartScoreActivity editFirstTask() {
        WorkbenchActivity workbench = openTab("u1001");
        row(list(workbench, 1), 0).findViewById(R.id.menuText).performClick();
        StartScoreActivity edit = start(StartScoreActivity.class, shadowOf(workbench).getNextStartedActivity());
        // The edit screen counts as ready once the view with id 1001 exists.
        assertTrue(TestSupport.idleUntil(() -> edit.findViewById(1001) != null));
        return edit;
    }

    /** Waits until the start screen has its score types (title made) and table types. */
    private static void settle(StartScoreActivity start) {
        assertTrue(TestSupport.idleUntil(() -> text(start, R.id.et_title).length() > 0));
        // The title appears first; the further 500 ms of idle time covers the table types that
        // load after it.
        TestSupport.idleFor(500);
    }

    /** Taps 发布 once its 2.5 s guard against double taps has passed. */
    private static void submit(StartScoreActivity start) {
        // 2600 ms of idle time clears the 2500 ms guard with 100 ms to spare.
        TestSupport.idleFor(2600);
        start.findViewById(R.id.button).performClick();
    }

    /** A person as the person picker hands it back. */
    private static PersonInfoEntity person(String id, String name) {
        PersonInfoEntity person = new PersonInfoEntity();
        person.setId(id);
        person.setUserName(name);
        return person;
    }

    /** Taps a row and opens the sheet it starts, loaded. */
    private static ScoreTableActivity openSheet(Activity host, RecyclerView list, int position) {
        row(list, position).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        // A tap that starts nothing fails here instead of further on.
        assertNotNull(next);
        ScoreTableActivity sheet = start(ScoreTableActivity.class, next);
        RecyclerView tables = (RecyclerView) sheet.findViewById(R.id.recyclerview_score);
        // The sheet is returned only once its table list holds at least one row.
        assertTrue(TestSupport.idleUntil(() -> tables.getAdapter().getItemCount() > 0));
        return sheet;
    }

    /** The item list of the table's first section on the scoring screen. */
    private static RecyclerView items(SmisTableActivity smis) {
        // The view with id 100 inside ll_item_one holds the section's item RecyclerView.
        return (RecyclerView) smis.findViewById(R.id.ll_item_one).findViewById(100).findViewById(R.id.recyclerview);
    }

    /** Picks the row with this name in the open single-choice dialog. */
    private static void pick(String name) {
        ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_views_single);
        // The choices may arrive after the dialog opens, so the loop waits for a non-empty
        // adapter.
        assertTrue(TestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0));
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            rows.measure(0, 0);
            // Each row is built afresh from the adapter, with no recycled view and the ListView as
            // parent, and matched on its name text.
            View view = rows.getAdapter().getView(i, null, rows);
            if (name.equals(text(view, R.id.tv_views_single_name))) {
                // The click goes to the built view at position i with id i.
                rows.performItemClick(view, i, i);
                return;
            }
        }
        // If no name matches, the test fails and names the missing choice.
        throw new AssertionError("no choice " + name);
    }

    /** Taps tab 1..4 and answers its list (the pager keeps only the tabs near the current one). */
    private static RecyclerView list(Activity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tl_title)).getTabAt(tab - 1).select();
        // The one-element array lets the lambda hand the matched list out, since a lambda cannot
        // assign a local variable.
        RecyclerView[] found = new RecyclerView[1];
        assertTrue("no list " + tab, TestSupport.idleUntil(() -> {
            for (RecyclerView list : lists(activity)) {
                // mType is read by reflection; a list matches when it equals the tab number 1 to
                // 4, while TabLayout counts its tabs from 0.
                Field type = ScoreAdapter.class.getDeclaredField("mType");
                type.setAccessible(true);
                if (type.getInt(list.getAdapter()) == tab) {
                    found[0] = list;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    /** The list's fragment view (no-data and retry views). */
    private static View page(RecyclerView list) {
        View view = list;
        // Climbs the parents until one has rl_no_data in its subtree.
        while (view.findViewById(R.id.rl_no_data) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static List<RecyclerView> lists(Activity activity) {
        List<RecyclerView> found = new ArrayList<>();
        // The search starts at the window's decor view, so every fragment on screen is covered.
        collect(activity.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<RecyclerView> found) {
        // Only RecyclerViews with a ScoreAdapter count, and a matched one is not searched further
        // for nested lists.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof ScoreAdapter) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Drags the row to the left as a finger does and lets go; it opens as wide as the one button it shows. */
    private static View slideOpen(View row, int button) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger goes down at x 1000, moves to 600 and then 200 and lifts at 200, all at y 50
        // and 50 ms apart: a drag of 800 pixels to the left.
        float[] xs = {1000, 600, 200, 200};
        for (int i = 0; i < actions.length; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], xs[i], 50, 0));
        }
        // 500 ms of idle time let the menu finish settling open.
        TestSupport.idleFor(500);
        assertTrue(((SlidingMenu) row).isOpen());
        View shown = row.findViewById(button);
        // A scrollX equal to the button's width shows that the row opened exactly as wide as that
        // button.
        assertEquals(shown.getWidth(), row.getScrollX());
        return shown;
    }

    /** The row at position, laid out, once the list holds it. */
    private static View row(RecyclerView list, int position) {
        // Waits until the adapter holds more than position rows; TestSupport.row then supplies the
        // laid-out row.
        assertTrue("no row " + position, TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > position));
        return TestSupport.row(list, position);
    }
}
