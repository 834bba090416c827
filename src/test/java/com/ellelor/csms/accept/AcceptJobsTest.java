/*
 * Drives the acceptance workbench end to end under Robolectric against the stub server in the
 * stubserver package. Each test logs a user in, opens the workbench at a menu tab and waits for
 * its RecyclerViews to appear. It then taps rows, buttons and selector dialogs as a user would,
 * and checks both the screen text and the batch records that AcceptApi reads back. setUp starts
 * the server and resets its Store before every test, and settle runs after each one. Picker and
 * detail activities are never launched by Robolectric itself, so the tests take each recorded
 * intent, start that activity by hand and hand its result back to the caller.
 */
package com.ellelor.csms.accept;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.selectdialog.SelectorDialog;
import com.ellelor.csms.business.widget.slidingListView.AcceptanceAdapter;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.ui.activity.acceptance.AcceptanceInfoActivity;
import com.ellelor.csms.ui.activity.acceptance.ChangePersonListActivity;
import com.ellelor.csms.ui.activity.acceptance.ConstructionTeamSelectActivity;
import com.ellelor.csms.ui.activity.acceptance.ContractingSelectActivity;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.adapter.ContactsSortAdapter;
import com.ellelor.csms.ui.adapter.InspectRecordAdpater;
import com.ellelor.csms.ui.adapter.InspectionRecordAdapter;
import com.ellelor.csms.ui.adapter.UnitesignAdapter;
import com.ellelor.csms.ui.fragment.workbench.acceptance.AcceptanceFragment;
import com.ellelor.csms.ui.fragment.workbench.acceptance.SecurityFragment;
import com.ellelor.csms.ui.fragment.workbench.inspection.IWantFragment;
import com.ellelor.csms.ui.fragment.workbench.inspection.InspectionFragment;
import com.ellelor.csms.ui.fragment.workbench.inspection.MyselfInspectActivity;
import com.ellelor.csms.ui.fragment.workbench.inspection.MyselfInspectFragment;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.AcceptApi;
import stubserver.Store;
import stubserver.User;

import static com.ellelor.csms.TestSupport.text;
import static com.ellelor.csms.accept.AcceptSupport.lists;
import static com.ellelor.csms.accept.AcceptSupport.names;
import static com.ellelor.csms.accept.AcceptSupport.open;
import static com.ellelor.csms.accept.AcceptSupport.pick;
import static com.ellelor.csms.accept.AcceptSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ACCEPT workbench against the stand-in server, on the acceptances of seed-accept.json:
 * u1001 is their safety officer, u1002 reported them and is a joint signer.
 */
@RunWith(RobolectricTestRunner.class)
public class AcceptJobsTest {

    @After
    public void settle() {
        // Runs after every test, including failed ones, because JUnit calls @After methods
        // regardless of the test outcome.
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Tests change batches: they move statuses, add signers, create new batches and delete
        // one. Resetting the Store after the server starts gives every test the seeded acceptances
        // again.
        Store.reset();
    }

    @Test
    public void officerListsByStateThenCompletesASignedAcceptance() {
        // Menu tab 1 holds three AcceptanceAdapter lists in view order: index 0 is pending, 1 is
        // saved, and 2 holds those in joint signing or finished. The counts below are read without
        // waiting because openTab has already idled for the loads.
        WorkbenchActivity workbench = openTab("u1001", 1, AcceptanceAdapter.class, 3);
        RecyclerView pending = list(workbench, AcceptanceAdapter.class, 0);
        RecyclerView done = list(workbench, AcceptanceAdapter.class, 2);
        assertEquals(2, pending.getAdapter().getItemCount());
        // Row 0 of the pending list has been notified, while row 1 has not and has no time set
        // yet, so its time reads as to be fixed.
        assertEquals("101室", text(row(pending, 0), R.id.tv_house_num));
        assertEquals("已通知", text(row(pending, 0), R.id.tv_status));
        assertEquals("未通知", text(row(pending, 1), R.id.tv_status));
        assertEquals("验收时间：待定", text(row(pending, 1), R.id.tv_checktime));
        assertEquals(1, list(workbench, AcceptanceAdapter.class, 1).getAdapter().getItemCount());
        assertEquals("联签中", text(row(done, 0), R.id.tv_status));
        assertEquals("已完成", text(row(done, 1), R.id.tv_status));

        // ab5: every signer passed, so 完成 moves it to 30
        AcceptanceInfoActivity info = openFrom(workbench, row(done, 1).findViewById(R.id.slidingMenu));
        // The enabled check is asserted on its own because View.performClick fires the listener
        // even on a disabled view, so the click alone would not prove the button is usable.
        assertTrue(info.findViewById(R.id.bt_finish).isEnabled());
        info.findViewById(R.id.bt_finish).performClick();
        // The screen finishes only after the server answers, so the batch status is read only once
        // isFinishing turns true.
        assertTrue(TestSupport.idleUntil(info::isFinishing));
        assertEquals("30", AcceptApi.batch("ab5").batchStatusId);
    }

    @Test
    public void officerNotifiesJointSignersOfAPendingAcceptance() {
        WorkbenchActivity workbench = openTab("u1001", 1, AcceptanceAdapter.class, 3);
        RecyclerView pending = list(workbench, AcceptanceAdapter.class, 0);
        // Row 1 is ab1, the not-yet-notified one. Its menu action starts the person picker with
        // the extra type "no_person" rather than starting the detail screen.
        row(pending, 1).findViewById(R.id.menuText).performClick();
        Intent next = shadowOf(workbench).getNextStartedActivity();
        assertEquals("no_person", next.getStringExtra("type"));
        // The intent recorded by the workbench is started by hand, because Robolectric records
        // started activities without running them.
        ChangePersonListActivity picker = TestSupport.start(ChangePersonListActivity.class, next);
        ListView persons = (ListView) picker.findViewById(R.id.lv_contacts);
        // three persons of the period besides the officer, the two that signed before listed first again
        assertTrue(TestSupport.idleUntil(() -> persons.getAdapter() != null && persons.getAdapter().getCount() == 5));
        ((TextView) picker.findViewById(R.id.tv_calendar_time)).setText("2026-12-24 09:30");
        ((EditText) picker.findViewById(R.id.et_remark)).setText("带好卷尺");
        // Tapping position 0 selects only the first listed person, which is why the saved batch
        // ends up with exactly one signer.
        persons.performItemClick(null, 0, 0);
        // rl_my_download confirms the picker. The picker finishes only after the notice request
        // returns.
        picker.findViewById(R.id.rl_my_download).performClick();
        assertTrue(TestSupport.idleUntil(picker::isFinishing));

        AcceptApi.Batch notified = AcceptApi.batch("ab1");
        assertEquals(1, notified.signers.size());
        // The minute-level time typed into the picker comes back from the server with ":00"
        // seconds appended.
        assertEquals("2026-12-24 09:30:00", notified.safetyCheckTime);
        assertEquals("带好卷尺", notified.remark);
        // The pending list in the still-open workbench reloads on its own, so the test waits for
        // the row's status to change instead of reopening the tab.
        assertTrue(TestSupport.idleUntil(() -> "已通知".equals(text(row(pending, 1), R.id.tv_status))));
    }

    @Test
    public void officerSavesFormWithTeamAndPhotoThenSubmitsForSigning() throws Exception {
        WorkbenchActivity workbench = openTab("u1001", 1, AcceptanceAdapter.class, 3);
        AcceptanceInfoActivity info = openFrom(workbench,
                row(list(workbench, AcceptanceAdapter.class, 0), 1).findViewById(R.id.slidingMenu));
        // Row 1 of the pending list is ab1 again, loaded with its check name.
        assertEquals("模板支撑体系验收", text(info, R.id.tv_check_name));

        // 施工班组 from its picker
        info.findViewById(R.id.ll_construction_team).performClick();
        // getNextStartedActivityForResult returns the intent together with its request code.
        // receiveResult later matches the result to this same intent.
        Intent pickTeam = shadowOf(info).getNextStartedActivityForResult().intent;
        ConstructionTeamSelectActivity teams = TestSupport.start(ConstructionTeamSelectActivity.class, pickTeam);
        ListView teamList = (ListView) teams.findViewById(R.id.lv_content);
        assertTrue(TestSupport.idleUntil(() -> teamList.getAdapter() != null && teamList.getAdapter().getCount() == 2));
        // Position 1 of the two teams is the one shown as 机电班组. The save below sends its id,
        // tm102.
        teamList.performItemClick(null, 1, 0);
        // The team picker's result code and intent are fed back into the detail screen, as the
        // system would do on return.
        shadowOf(info).receiveResult(pickTeam, shadowOf(teams).getResultCode(), shadowOf(teams).getResultIntent());
        assertEquals("机电班组", text(info, R.id.tv_construction_team));

        // a photo from the gallery, then 保存
        TestSupport.pickPhoto(info, (GridView) info.findViewById(R.id.gv_photo), "accept", new byte[]{4, 5, 6});
        // Saving uploads the picked photo and writes the form, and the screen closes once the
        // server has answered.
        info.findViewById(R.id.bt_save).performClick();
        assertTrue(TestSupport.idleUntil(info::isFinishing));
        AcceptApi.Batch saved = AcceptApi.batch("ab1");
        // Status "28" places ab1 among the saved acceptances, which is why the saved list grows to
        // two rows below.
        assertEquals("28", saved.batchStatusId);
        assertEquals("tm102", saved.constructionTeamId);
        assertEquals(1, saved.attachments.size());
        // The stored attachment holds exactly the three bytes that pickPhoto supplied, so the
        // upload carried the picked file unchanged.
        assertEquals(3, Store.get().file(saved.attachments.get(0)).length);

        // ab3 (saved before, complete) goes to joint signing: 29, its signer asked afresh
        RecyclerView saving = list(workbench, AcceptanceAdapter.class, 1);
        // Before reading row 1, the test waits for the saved list to show ab1 next to ab3.
        assertTrue(TestSupport.idleUntil(() -> saving.getAdapter().getItemCount() == 2));
        AcceptanceInfoActivity next = openFrom(workbench, row(saving, 1).findViewById(R.id.slidingMenu));
        // bt_sign submits ab3 for joint signing.
        next.findViewById(R.id.bt_sign).performClick();
        assertTrue(TestSupport.idleUntil(next::isFinishing));
        AcceptApi.Batch submitted = AcceptApi.batch("ab3");
        assertEquals("29", submitted.batchStatusId);
        // Submitting for signing leaves one person to sign.
        assertEquals(1, submitted.countPersons());
        // ab3 keeps its one earlier attachment, because nothing new was picked on this screen.
        assertEquals(Arrays.asList("main/notice-2.png"), submitted.attachments);
    }

    @Test
    public void signerPassesAndADeclineSendsTheAcceptanceBack() {
        // A stored signature path for u1002 is written under sign_IMG before the signing screen
        // opens, so the screen finds it from the start.
        SharedPreferencesManager.putString("sign_IMG", "sign/u1002.png");
        AcceptanceInfoActivity info = openToSign();
        info.findViewById(R.id.bt_signpass).performClick();
        // Both pass and decline ask for confirmation in a dialog. Its positive button sends the
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_views_dialog_positive).performClick();
        assertTrue(TestSupport.idleUntil(info::isFinishing));
        assertEquals("1", AcceptApi.batch("ab4").signer("u1002").signResult);
        // After u1002 passes, no signer of ab4 is still counted as pending.
        assertEquals(0, AcceptApi.batch("ab4").countPersons());

        // The Store is reset so that the decline starts from the seeded ab4, not from the ab4 that
        // was just passed.
        Store.reset();
        AcceptanceInfoActivity again = openToSign();
        again.findViewById(R.id.bt_nosign).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_views_dialog_positive).performClick();
        assertTrue(TestSupport.idleUntil(again::isFinishing));
        AcceptApi.Batch declined = AcceptApi.batch("ab4");
        // Status "27" sends ab4 back to the officer. The acceptance number goes from the first
        // round to 2, and u1002's result is recorded as "0".
        assertEquals("27", declined.batchStatusId);
        assertEquals(2, declined.batchAcceptanceNo);
        assertEquals("0", declined.signer("u1002").signResult);

        // the officer sees it back among the pending ones, marked 联签不过
        WorkbenchActivity officer = openTab("u1001", 1, AcceptanceAdapter.class, 3);
        RecyclerView pending = list(officer, AcceptanceAdapter.class, 0);
        // The pending list now holds three rows instead of the two seen in the first test, with
        // ab4 last.
        assertEquals(3, pending.getAdapter().getItemCount());
        assertEquals("联签不过", text(row(pending, 2), R.id.tv_status));
    }

    @Test
    public void reporterPicksProjectPartContentAndOfficerThenReports() {
        // Menu tab 0 is the 报验 tab, with one InspectRecordAdpater list once loaded.
        WorkbenchActivity workbench = openTab("u1002", 0, InspectRecordAdpater.class, 1);
        // The form is a child fragment of the 报验 tab, found by its tag.
        IWantFragment want = (IWantFragment) inspection(workbench).getChildFragmentManager()
                .findFragmentByTag("inspection_i_want");
        View page = want.getView();
        // Before a project is picked, both the location picker and the report button refuse with a
        // toast instead of opening anything.
        page.findViewById(R.id.rl_select_location).performClick();
        assertEquals("请先选择项目", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.btnInspect).performClick();
        assertEquals("您还没有选择项目!", ShadowToast.getTextOfLatestToast());

        pick(want.getFragmentManager(), page.findViewById(R.id.rl_select_project), "示范广场项目", "一期");
        // the server's 本栋 entry: region type 2, the building's id
        pick(want.getFragmentManager(), page.findViewById(R.id.rl_select_location), "1号楼", "本栋");
        pick(want.getFragmentManager(), page.findViewById(R.id.rl_select_process), "模板工程", "模板支撑体系验收");
        // the officer list leaves the reporter (also an officer) out
        pick(want.getFragmentManager(), page.findViewById(R.id.rl_select_inspector), "张伟");
        // The form joins the part path with " > ", while the confirm dialog joins it with ">".
        assertEquals("1号楼 > 本栋", text(page, R.id.tv_select_check_location));
        page.findViewById(R.id.btnInspect).performClick();
        // The confirm dialog is recognised by its tvInspectPart view, so an earlier dialog without
        // that view does not satisfy the wait.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvInspectPart) != null));
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("1号楼>本栋", ((TextView) confirm.findViewById(R.id.tvInspectPart)).getText().toString());
        assertEquals("张伟", ((TextView) confirm.findViewById(R.id.tvInspectPerson)).getText().toString());
        confirm.findViewById(R.id.btnInspect).performClick();
        // The success toast comes from a string resource, so it is compared through
        // AppContext.mResource.
        assertTrue(TestSupport.idleUntil(() -> AppContext.mResource.getString(R.string.going_check_success)
                .equals(ShadowToast.getTextOfLatestToast())));
        // The new report is the last entry of batches().
        AcceptApi.Batch report = AcceptApi.batches().get(AcceptApi.batches().size() - 1);
        // Picking 本栋 under 1号楼 gives region type "2" with the building's id as region id.
        assertEquals("2", report.regionType);
        assertEquals("b101", report.regionId);
        assertEquals("u1001", report.acceptancePersonId);
        assertEquals("u1002", report.createTeamUserId);
    }

    @Test
    public void selfNoticeFromTheHomeMenuNamesOnlyThePickedPersons() {
        // selfNotice leaves the notice screen with project, part, content and time already picked,
        // so only the remark and a person remain.
        MyselfInspectActivity notice = selfNotice("u1002");
        ((EditText) notice.findViewById(R.id.et_remark)).setText("带好图纸");
        RecyclerView grid = (RecyclerView) notice.findViewById(R.id.recyclerview_inspect);
        // namePerson returns the picked person through the activity, because the caller here is an
        // Activity.
        namePerson(notice, grid, "张伟");
        notice.findViewById(R.id.btnInspect).performClick();
        assertTrue(TestSupport.idleUntil(notice::isFinishing));
        // A successful notice closes the screen and shows its own toast text.
        assertEquals("自发通知成功！", ShadowToast.getTextOfLatestToast());
        AcceptApi.Batch mine = AcceptApi.batches().get(AcceptApi.batches().size() - 1);
        assertEquals("1", mine.isCreateBySelf);
        assertEquals("1", mine.regionType);
        assertEquals("pp101", mine.regionId);
        // The picked time comes back with seconds appended.
        assertEquals("2026-12-30 09:00:00", mine.safetyCheckTime);
        // the persons of the grid, the add cell not among them (a null person is refused)
        assertEquals(grid.getAdapter().getItemCount() - 1, mine.signers.size());
        // The officer u1001 is among the signers after being picked in the grid.
        assertNotNull(mine.signer("u1001"));

        // u1001 finds it among the acceptances to attend
        WorkbenchActivity named = openTab("u1001", 0, InspectRecordAdpater.class, 1);
        // Page 1 of u1001's 报验 tab lists the acceptances to attend. The new notice shows its part,
        // 本期.
        RecyclerView waitJoin = showPage(named, 1, InspectRecordAdpater.class, 1);
        assertEquals("本期", text(row(waitJoin, 0), R.id.tvWaitPart));
    }

    @Test
    public void selfNoticeTabOffersContentForThePartsRegionTypeThenNotifies() {
        // Menu tab 3 holds no InspectRecordAdpater list, so openTab waits for zero of them.
        WorkbenchActivity workbench = openTab("u1002", 3, InspectRecordAdpater.class, 0);
        MyselfInspectFragment tab = null;
        // If several MyselfInspectFragment instances are attached, the last one found is kept. If
        // none is found, tab stays null and the next line throws.
        for (Fragment fragment : workbench.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyselfInspectFragment) {
                tab = (MyselfInspectFragment) fragment;
            }
        }
        View page = tab.getView();
        FragmentManager fm = tab.getFragmentManager();
        pick(fm, page.findViewById(R.id.rl_select_project), "示范广场项目", "一期");
        pick(fm, page.findViewById(R.id.rl_select_location), "1号楼", "1层", "本层");
        // A 本层 part of 1号楼 offers 模板工程 as content. options leaves the dialog open, so it is
        // dismissed on the next line.
        assertTrue(options(fm, page.findViewById(R.id.rl_select_process)).contains("模板工程"));
        ((SelectorDialog) fm.findFragmentByTag("tag")).dismiss();
        // a 本期 part: 模板工程 is not offered for region type 1
        pick(fm, page.findViewById(R.id.rl_select_location), "本期", "本期");
        // For the 本期 part, whose region type is 1, the content list is reloaded and no longer
        // includes 模板工程.
        List<String> forPeriod = options(fm, page.findViewById(R.id.rl_select_process));
        assertTrue(forPeriod.contains("脚手架工程"));
        assertTrue(!forPeriod.contains("模板工程"));
        ((SelectorDialog) fm.findFragmentByTag("tag")).dismiss();
        // The content pick yields procedure "pc3", checked after the report.
        pick(fm, page.findViewById(R.id.rl_select_process), "临时用电", "临时用电验收");

        page.findViewById(R.id.btnInspect).performClick();
        // The time is validated before the person, so the first tap reports the missing time and
        // the second tap the missing person.
        assertEquals("请选择检查时间！", ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.tv_time)).setText("2026-12-31 14:00");
        page.findViewById(R.id.btnInspect).performClick();
        assertEquals("请选择检查人员！", ShadowToast.getTextOfLatestToast());
        // Here the caller is the fragment, so namePerson delivers the result through the
        // fragment's own onActivityResult.
        namePerson(tab, (RecyclerView) page.findViewById(R.id.recyclerview_inspect), "赵敏");
        page.findViewById(R.id.btnInspect).performClick();
        assertTrue(TestSupport.idleUntil(() -> "自发通知成功！".equals(ShadowToast.getTextOfLatestToast())));
        AcceptApi.Batch mine = AcceptApi.batches().get(AcceptApi.batches().size() - 1);
        assertEquals("1", mine.regionType);
        assertEquals("pc3", mine.procedureId);
        assertEquals(1, mine.signers.size());
        // The one signer sent is u1003, the person picked in the grid.
        assertEquals("u1003", mine.signers.get(0).userId);
    }

    @Test
    public void officerPicksTheGeneralContractorAndSavesIt() {
        WorkbenchActivity workbench = openTab("u1001", 1, AcceptanceAdapter.class, 3);
        // The form is ab1, the second pending row.
        AcceptanceInfoActivity info = openFrom(workbench,
                row(list(workbench, AcceptanceAdapter.class, 0), 1).findViewById(R.id.slidingMenu));
        // The 总包 row starts ContractingSelectActivity for a result.
        info.findViewById(R.id.ll_general_contract).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        ContractingSelectActivity companies = TestSupport.start(ContractingSelectActivity.class, pick);
        ListView list = (ListView) companies.findViewById(R.id.lv_content);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Position 0 of the two companies is 示范建设集团总承包部, with id co101.
        list.performItemClick(null, 0, 0);
        shadowOf(info).receiveResult(pick, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        assertEquals("示范建设集团总承包部", text(info, R.id.tv_general_contracting));
        info.findViewById(R.id.bt_save).performClick();
        assertTrue(TestSupport.idleUntil(info::isFinishing));
        // The picked company is saved into ab1's supervisorCompanyId field.
        assertEquals("co101", AcceptApi.batch("ab1").supervisorCompanyId);
    }

    @Test
    public void reporterSeesRecordsAndDeletesOneOverTheDoubleSlashPath() {
        WorkbenchActivity workbench = openTab("u1002", 0, InspectRecordAdpater.class, 1);
        // Page 1 is shown and waited for first, then page 2 with its six InspectionRecordAdapter
        // rows.
        showPage(workbench, 1, InspectRecordAdpater.class, 2);
        RecyclerView records = showPage(workbench, 2, InspectionRecordAdapter.class, 6);
        // Row 0 is the first inspection round of ab2.
        assertEquals("第1次", text(row(records, 0), R.id.tvInspectNo));

        // the first row is ab2 (27): 删除 and confirm
        row(records, 0).findViewById(R.id.menuText1).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // The records list reloads from the server, and a count of five shows one record is gone.
        assertTrue(TestSupport.idleUntil(() -> records.getAdapter().getItemCount() == 5));
        // only that route deletes, and the reload shows the presenter matched the URL as written
        assertNull(AcceptApi.batch("ab2"));
    }

    @Test
    public void pickedProjectPeriodScopesTheListsAndShowsItsWeather() {
        // The workbench is built here without openTab, so no projectPeriodId is stored for u1001
        // and the title bar asks for a project.
        TestSupport.logIn("u1001");
        WorkbenchActivity workbench = TestSupport.workbench("ACCEPT", 1).setup().get();
        assertTrue(TestSupport.idleUntil(() -> lists(workbench, AcceptanceAdapter.class).size() == 3));
        View bar = TestSupport.fragment(workbench, SecurityFragment.class).getView();
        assertEquals("请选择项目", text(bar, R.id.tv_title_project));
        // 报验 has a part picked for 一期
        IWantFragment want = TestSupport.fragment(workbench, IWantFragment.class);
        View form = want.getView();
        // A part is picked in the 报验 form under 一期 before the title bar changes period, to check
        // what a period change keeps.
        pick(want.getFragmentManager(), form.findViewById(R.id.rl_select_project), "示范广场项目", "一期");
        pick(want.getFragmentManager(), form.findViewById(R.id.rl_select_location), "1号楼", "本栋");

        pick(workbench.getSupportFragmentManager(), bar.findViewById(R.id.tv_title_project), "示范广场项目", "一期");
        assertEquals("示范广场项目 一期", text(bar, R.id.tv_title_project));
        // The picked period is stored under the user id followed by "projectPeriodId", the same
        // key that openTab writes.
        assertEquals("pp101", SharedPreferencesManager.getString("u1001projectPeriodId"));
        // The weather line appears only after a separate load, so the test waits for it instead of
        // reading it at once.
        assertTrue(TestSupport.idleUntil(() -> "多云 18~25℃ 东南风3级".equals(text(bar, R.id.tv_title_weather))));
        assertTrue(TestSupport.idleUntil(() -> lists(workbench, AcceptanceAdapter.class).size() == 3
                && list(workbench, AcceptanceAdapter.class, 0).getAdapter().getItemCount() == 2));
        // Choosing the same period 一期 in the title bar keeps the part already picked in the form.
        assertEquals("1号楼 > 本栋", text(form, R.id.tv_select_check_location));

        // 二期: none of the officer's acceptances, no weather known; 报验 starts over under 二期
        pick(workbench.getSupportFragmentManager(), bar.findViewById(R.id.tv_title_project), "示范广场项目", "二期");
        // Switching to 二期 stores pp102, clears the weather and leaves the officer's pending list
        // empty, with its no-data view shown.
        assertEquals("pp102", SharedPreferencesManager.getString("u1001projectPeriodId"));
        assertTrue(TestSupport.idleUntil(() -> text(bar, R.id.tv_title_weather).isEmpty()));
        assertTrue(TestSupport.idleUntil(() -> lists(workbench, AcceptanceAdapter.class).size() == 3));
        View pending = TestSupport.fragment(workbench, AcceptanceFragment.class, 1).getView();
        assertTrue(TestSupport.idleUntil(() -> pending.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE));
        // The 报验 form follows the new period: its part is cleared and its project label reads 二期.
        assertEquals("", text(form, R.id.tv_select_check_location));
        assertEquals("示范广场项目 二期", text(form, R.id.tv_select_check_project));
    }

    // ---- the 报验 forms after a changed pick ----

    @Test
    public void selfNoticeAsksAgainForThePartAndContentThatALaterPickCleared() {
        // The notice screen starts fully filled for u1001 except the person. After one person is
        // named, any refusal can only come from the part or content checks.
        MyselfInspectActivity notice = selfNotice("u1001");
        FragmentManager fm = notice.getSupportFragmentManager();
        namePerson(notice, (RecyclerView) notice.findViewById(R.id.recyclerview_inspect), "李娜");
        // made records how many batches exist, so the end of the test can prove no request was
        // sent.
        int made = AcceptApi.batches().size();
        // a part of another region type clears the content: nothing is sent until it is picked again
        pick(fm, notice.findViewById(R.id.rl_select_location), "1号楼", "1层", "本层");
        notice.findViewById(R.id.btnInspect).performClick();
        assertEquals("请选择内容！", ShadowToast.getTextOfLatestToast());
        // another period clears the part too
        pick(fm, notice.findViewById(R.id.rl_select_project), "示范广场项目", "二期");
        notice.findViewById(R.id.btnInspect).performClick();
        assertEquals("请选择部位！", ShadowToast.getTextOfLatestToast());
        // After a short idle the batch count is unchanged, so neither refused tap reached the
        // server.
        TestSupport.idleFor(300);
        assertEquals(made, AcceptApi.batches().size());
    }

    @Test
    public void reporterReportsOnlyThePlatformPickedInTheReopenedDialog() {
        WorkbenchActivity workbench = openTab("u1002", 0, InspectRecordAdpater.class, 1);
        IWantFragment want = (IWantFragment) inspection(workbench).getChildFragmentManager()
                .findFragmentByTag("inspection_i_want");
        View page = want.getView();
        FragmentManager fm = want.getFragmentManager();
        pick(fm, page.findViewById(R.id.rl_select_project), "示范广场项目", "一期");
        // A 本层 part with the 卸料平台验收 content makes the report button open a dialog of two platform
        // cells.
        pick(fm, page.findViewById(R.id.rl_select_location), "1号楼", "1层", "本层");
        pick(fm, page.findViewById(R.id.rl_select_process), "起重吊装", "卸料平台验收");
        pick(fm, page.findViewById(R.id.rl_select_inspector), "张伟");
        // 1号卸料平台 tapped, then the dialog closed; reopened, 2号 alone is tapped and reported
        android.app.Dialog first = tapPlatform(page, 0);
        // ivCancle closes the first dialog after platform 0 was tapped. Reopening must not carry
        // that tap over.
        first.findViewById(R.id.ivCancle).performClick();
        int made = AcceptApi.batches().size();
        tapPlatform(page, 1).findViewById(R.id.btnInspect).performClick();
        assertTrue(TestSupport.idleUntil(() -> AppContext.mResource.getString(R.string.going_check_success)
                .equals(ShadowToast.getTextOfLatestToast())));
        // Exactly one batch is added. Its region id is pf2, the cell tapped in the reopened
        // dialog.
        assertEquals(made + 1, AcceptApi.batches().size());
        assertEquals("pf2", AcceptApi.batches().get(made).regionId);
    }

    /**
     * The home menu's 自发通知 opened as userId, with 一期, the part 本期 > 本期 (region type 1, the
     * period itself), a scaffold content and a time picked.
     */
    private static MyselfInspectActivity selfNotice(String userId) {
        // openTab is used only for its login and its stored period for pp101. The workbench is
        // then finished and the notice screen is built on its own.
        openTab(userId, 0, InspectRecordAdpater.class, 1).finish();
        MyselfInspectActivity notice = Robolectric.buildActivity(MyselfInspectActivity.class).setup().get();
        FragmentManager fm = notice.getSupportFragmentManager();
        pick(fm, notice.findViewById(R.id.rl_select_project), "示范广场项目", "一期");
        // The part 本期 > 本期 gives region type "1", with the period pp101 as region id.
        pick(fm, notice.findViewById(R.id.rl_select_location), "本期", "本期");
        pick(fm, notice.findViewById(R.id.rl_select_process), "脚手架工程", "落地式脚手架验收");
        ((TextView) notice.findViewById(R.id.tv_time)).setText("2026-12-30 09:00");
        return notice;
    }

    /** Opens the 报验 platform dialog from the form's button and taps one platform cell of its grid. */
    private static android.app.Dialog tapPlatform(View page, int position) {
        // Each call taps the report button again, so every call opens a fresh dialog.
        page.findViewById(R.id.btnInspect).performClick();
        // The wait needs a showing dialog whose grid holds both platforms before any cell is
        // tapped.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.gvPlatform) != null
                && ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gvPlatform)).getCount() == 2));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gvPlatform);
        // The grid is measured 1000 pixels wide and laid out by hand. The dialog's grid has no
        // layout pass of its own in the test, and without one getChildAt would return no cell
        // views.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1000, grid.getMeasuredHeight());
        // The child view is passed with the position, so the grid's item click listener receives
        // the actual cell.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return dialog;
    }

    // ---- helpers ----

    /** The first level a selector offers, once loaded; the dialog stays open. */
    private static List<String> options(FragmentManager fm, View trigger) {
        // The selector is opened and left open, and its first level is read once the list is
        // visible.
        SelectorDialog dialog = open(fm, trigger);
        ListView list = (ListView) dialog.getView().findViewById(R.id.lv_selector);
        assertTrue(TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE));
        return names(list);
    }

    /** Taps the add cell of the notice grid, picks one person in the picker and hands its result back. */
    private static void namePerson(Object caller, RecyclerView grid, String person) {
        // The last cell of the notice grid is the add cell, which starts the person picker for a
        // result.
        row(grid, grid.getAdapter().getItemCount() - 1).performClick();
        // The result goes to whichever started the picker. For a fragment, the started intent is
        // recorded on its host activity.
        Activity host = caller instanceof Fragment ? ((Fragment) caller).getActivity() : (Activity) caller;
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ChangePersonListActivity picker = TestSupport.start(ChangePersonListActivity.class, started.intent);
        ListView persons = (ListView) picker.findViewById(R.id.lv_contacts);
        // The picker loads its contacts asynchronously, so the test waits until the named person
        // has a position.
        assertTrue(TestSupport.idleUntil(() -> persons.getAdapter() != null && position(persons, person) >= 0));
        // The tap is skipped when the person is already in the selected list, so a person who
        // comes preselected is not tapped a second time.
        boolean already = false;
        for (PersonInfoEntity selected : ((ContactsSortAdapter) persons.getAdapter()).getSelectedList()) {
            already |= person.equals(selected.getUserName());
        }
        if (!already) {
            persons.performItemClick(null, position(persons, person), 0);
        }
        // picked counts every selected person, including any who were preselected, because the
        // grid shows all of them.
        int picked = ((ContactsSortAdapter) persons.getAdapter()).getSelectedList().size();
        picker.findViewById(R.id.rl_my_download).performClick();
        // The support library puts the fragment's index in the upper 16 bits of the request code.
        // Masking with 0xffff gives back the fragment's own code before its onActivityResult is
        // called directly.
        if (caller instanceof Fragment) {
            ((Fragment) caller).onActivityResult(started.requestCode & 0xffff,
                    shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        } else {
            shadowOf(host).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
        // the picked persons and the add cell
        assertEquals(picked + 1, grid.getAdapter().getItemCount());
    }

    /**
     * Returns the index of the first PersonInfoEntity whose user name matches, or -1 when there is
     * none. Items of other types are passed over.
     */
    private static int position(ListView list, String userName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PersonInfoEntity && userName.equals(((PersonInfoEntity) item).getUserName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first attached InspectionFragment in the activity's fragment list. Failing that,
     * it ends the test with an AssertionError.
     */
    private static InspectionFragment inspection(WorkbenchActivity workbench) {
        for (Fragment fragment : workbench.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InspectionFragment) {
                return (InspectionFragment) fragment;
            }
        }
        throw new AssertionError("no 报验 tab");
    }

    /** Selects a page of the 报验 tab and waits for its list to hold count rows. */
    private static RecyclerView showPage(WorkbenchActivity workbench, int page, Class<?> adapter, int count) {
        // Pages are switched through the 报验 tab's TabLayout, the way the user would do it.
        TabLayout tabs = (TabLayout) inspection(workbench).getView().findViewById(R.id.tl_title);
        tabs.getTabAt(page).select();
        // The list read is the first RecyclerView of that adapter class in view order, and the
        // test waits until it holds count rows.
        RecyclerView list = list(workbench, adapter, 0);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == count));
        return list;
    }

    /** u1002's 联签 tab, 待联签 list: ab4 opened for signing. */
    private static AcceptanceInfoActivity openToSign() {
        // Menu tab 2 is u1002's 联签 tab. Its one UnitesignAdapter list holds only ab4, the
        // acceptance waiting for that user's signature.
        WorkbenchActivity workbench = openTab("u1002", 2, UnitesignAdapter.class, 1);
        RecyclerView toSign = list(workbench, UnitesignAdapter.class, 0);
        assertEquals(1, toSign.getAdapter().getItemCount());
        // The whole row is tapped, not a menu item inside it, to open the detail screen.
        AcceptanceInfoActivity info = openFrom(workbench, row(toSign, 0));
        // The sign buttons' frame must be visible, which means the screen opened in signing mode.
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_sign_fl).getVisibility());
        return info;
    }

    /** Logs the user in (as LoginTest leaves it) and opens the ACCEPT workbench at a tab, its lists loaded. */
    private static WorkbenchActivity openTab(String userId, int menuIndex, Class<?> adapter, int lists) {
        // Each call logs in afresh, so a test can switch users between its steps.
        User user = TestSupport.logIn(userId);
        // The period is stored before the workbench is built, so its lists load already scoped to
        // pp101.
        SharedPreferencesManager.putString(user.id + "projectPeriodId", "pp101");
        WorkbenchActivity workbench = TestSupport.workbench("ACCEPT", menuIndex).setup().get();
        // The wait ends when the expected number of lists exists.
        assertTrue(TestSupport.idleUntil(() -> lists(workbench, adapter).size() == lists));
        // The extra idle lets the list requests return, because tests read item counts straight
        // after openTab without waiting.
        TestSupport.idleFor(700);
        return workbench;
    }

    /** Taps a row and opens the acceptance screen it starts, loaded. */
    private static AcceptanceInfoActivity openFrom(Activity host, View tapped) {
        // The tap must start an activity. getNextStartedActivity then returns that intent, and the
        // assert fails if nothing started.
        tapped.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        AcceptanceInfoActivity info = TestSupport.start(AcceptanceInfoActivity.class, next);
        // A non-empty check name shows that the acceptance details have arrived from the server.
        assertTrue(TestSupport.idleUntil(() -> text(info, R.id.tv_check_name).length() > 0));
        return info;
    }

    private static RecyclerView list(Activity activity, Class<?> adapter, int n) {
        // n indexes the lists of that adapter class in view order. Asking for more lists than
        // exist throws IndexOutOfBoundsException.
        return lists(activity, adapter).get(n);
    }
}
