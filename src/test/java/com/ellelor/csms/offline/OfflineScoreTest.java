/*
 * Scores a sheet offline, then checks the successful upload and three refused paths. Each test
 * opens the offline screen with openScoreOffline, downloads period 0, switches the SCORE workbench
 * offline with its wifi icon, and opens the first waiting task's sheet through openFirstSheet. It
 * scores through SmisTableActivity with qualifyBothSections, then submits or temp-saves. Result
 * intents between the separately started screens are forwarded by hand with receiveResult. The
 * refusal tests call Store.reset after local work is written, so the server calls that follow are
 * refused. The two photo tests share reopenOnline, which leaves a temp-saved sheet reopened
 * online. Local rows are read with localScore and server state with scoreTask.
 */
package com.ellelor.csms.offline;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.offline.safetyscore.SafetyScoreLocalInfo;
import com.ellelor.csms.ui.activity.main.MainActivity;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.activity.offline.OfflineUpDownActivity;
import com.ellelor.csms.ui.activity.score.ScoreTableActivity;
import com.ellelor.csms.ui.activity.score.SmisTableActivity;
import com.ellelor.csms.ui.fragment.score.ScoreFragment;
import com.ellelor.csms.ui.fragment.score.ScoreListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ScoreApi;
import stubserver.Store;
import stubserver.StubServer;

import static com.ellelor.csms.TestSupport.boundRow;
import static com.ellelor.csms.TestSupport.scoreTask;
import static com.ellelor.csms.offline.OfflineWorkTest.fragment;
import static com.ellelor.csms.offline.OfflineWorkTest.workbench;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scoring offline: a period downloaded from the home SCORE menu's cell 3, the SCORE
 * workbench switched offline, a sheet scored and submitted from the local row; back online its
 * upload lands on the server and the local row is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineScoreTest {

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void sheetScoredOfflineIsUploadedBackOnline() throws Exception {
        OfflineDownloadTest.logIn("u1002");
        OfflineUpDownActivity offline = openScoreOffline();
        OfflineDownloadTest.download(offline, (ListView) offline.findViewById(R.id.listView), 0);
        // A freshly downloaded score row has isUpdate "0", meaning it has no offline changes.
        assertEquals("0", localScore("sc901").get(0).getIsUpdate());

        WorkbenchActivity workbench = workbench("SCORE");
        View wifi = fragment(workbench, ScoreFragment.class).getView().findViewById(R.id.ivWifi);
        wifi.performClick();
        // The tap stores SysCode.NETWORKSTATE_OFF under score_networkstate. The task list read
        // next reflects that offline state.
        assertEquals(SysCode.NETWORKSTATE_OFF, SharedPreferencesManager.getString("score_networkstate"));
        final RecyclerView tasks = (RecyclerView) waitingList(workbench).getView().findViewById(R.id.recyclerview);
        assertTrue(TestSupport.idleUntil(() -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() > 0));
        ScoreTableActivity sheet = openFirstSheet(workbench, tasks);
        // iv_jumping on the first table row opens the scoring screen. Its intent is kept so the
        // screen's result can be handed back to the sheet.
        boundRow((RecyclerView) sheet.findViewById(R.id.recyclerview_score), 0).findViewById(R.id.iv_jumping).performClick();
        Intent scoring = shadowOf(sheet).getNextStartedActivity();
        SmisTableActivity smis = TestSupport.start(SmisTableActivity.class, scoring);
        qualifyBothSections(smis);
        smis.findViewById(R.id.rl_my_download).performClick();
        assertTrue(TestSupport.idleUntil(smis::isFinishing));
        // The two activities were started separately, so the scoring screen's result intent is
        // passed to the sheet explicitly, with result code 2.
        shadowOf(sheet).receiveResult(scoring, 2, shadowOf(smis).getResultIntent());
        // Submitting offline only writes locally. The row gets isUpdate "1" and status "44", and
        // the server has no status for u1002 yet.
        sheet.findViewById(R.id.button_right).performClick();
        assertTrue(TestSupport.idleUntil(sheet::isFinishing));
        SafetyScoreLocalInfo scored = localScore("sc901").get(0);
        assertEquals("1", scored.getIsUpdate());
        assertEquals("44", scored.getScoreStatusId());
        assertNull(scoreTask("sc901").userStatus.get("u1002"));

        wifi.performClick();
        offline = openScoreOffline();
        ListView periods = (ListView) offline.findViewById(R.id.listView);
        // Uploading period row 0 sends the scored sheet. The local row is then deleted and the
        // server's task shows u1002's status "1" and the qualified item result.
        OfflineDownloadTest.row(periods, 0).findViewById(R.id.rl_offline_upload).performClick();
        assertTrue(TestSupport.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, localScore("sc901").size());
        ScoreApi.Task task = scoreTask("sc901");
        assertEquals("1", task.userStatus.get("u1002"));
        assertEquals(Integer.valueOf(0), task.scores.get("sb11").items.get("si1112").result);
    }

    /**
     * The server restarted after the sheet was scored offline, so the phone's login has lapsed and
     * the upload is refused: the screen says so and the offline score stays on the phone.
     */
    @Test
    public void refusedUploadKeepsTheOfflineScore() throws Exception {
        OfflineDownloadTest.logIn("u1002");
        OfflineUpDownActivity offline = openScoreOffline();
        ListView periods = (ListView) offline.findViewById(R.id.listView);
        OfflineDownloadTest.download(offline, periods, 0);
        // the row as the offline submit leaves it (ScoreTableActivity: the request, isUpdate "1")
        SafetyScoreLocalInfo local = localScore("sc901").get(0);
        local.setScoreSubmitInfo("{\"id\":\"sc901\",\"acceptanceStatus\":\"1\",\"userTableList\":[]}");
        local.setIsUpdate("1");
        local.setScoreStatusId("44");
        SimpleDao.Factory.create(SafetyScoreLocalInfo.class).getDao().update(local);

        // The reset comes after the local row is written, so only the upload is refused. The row
        // keeps isUpdate "1" and can still be uploaded later.
        Store.reset();
        OfflineDownloadTest.row(periods, 0).findViewById(R.id.rl_offline_upload).performClick();
        assertTrue(TestSupport.idleUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, localScore("sc901").size());
        assertEquals("1", localScore("sc901").get(0).getIsUpdate());
    }

    /**
     * A sheet temp-saved offline with an album photo is submitted back online after the server
     * restarted: the photo upload is refused, the screen says 上传失败！, nothing is submitted and the
     * offline score stays on the phone with its photo.
     */
    @Test
    public void refusedPhotoUploadStopsTheSheetSubmit() throws Exception {
        File photo = File.createTempFile("offline-score", ".jpg");
        ScoreTableActivity sheet = reopenOnline(photo);
        Store.reset();
        // Records the toast count so that the wait below needs a new toast, not an older one still
        // reported as the latest.
        int shown = ShadowToast.shownToastCount();
        sheet.findViewById(R.id.button_right).performClick();
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > shown));
        assertEquals("上传失败！", ShadowToast.getTextOfLatestToast());
        // The last request is the image upload, which shows that the sheet submit was never sent
        // after the refusal.
        assertEquals("/safety/client/img/upload", StubServer.lastRequest().path);
        // The local score info still contains the photo's path, so the photo stays tied to the
        // offline score.
        assertTrue(localScore("sc901").get(0).getScoreInfo().contains(photo.getPath()));
    }

    /**
     * The same sheet's table, opened from it back online and finished after the server restarted:
     * the photo upload is refused, the table screen says 上传失败！ and stays, nothing is submitted.
     */
    @Test
    public void refusedPhotoUploadStopsTheTableSubmit() throws Exception {
        File photo = File.createTempFile("offline-score", ".jpg");
        ScoreTableActivity sheet = reopenOnline(photo);
        RecyclerView tables = (RecyclerView) sheet.findViewById(R.id.recyclerview_score);
        boundRow(tables, 0).findViewById(R.id.iv_jumping).performClick();
        SmisTableActivity smis = TestSupport.start(SmisTableActivity.class, shadowOf(sheet).getNextStartedActivity());
        Store.reset();
        int shown = ShadowToast.shownToastCount();
        smis.findViewById(R.id.rl_my_download).performClick();
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > shown));
        assertEquals("上传失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("/safety/client/img/upload", StubServer.lastRequest().path);
        // The scoring screen stays open after the refused photo upload instead of finishing and
        // returning a result.
        assertFalse(smis.isFinishing());
    }

    /**
     * Scores sc901 offline (a 3-point deduction with this photo from the album), temp-saves it, goes
     * back online and opens it from the 暂存 tab; returns the sheet once its table is shown.
     */
    private static ScoreTableActivity reopenOnline(File photo) throws Exception {
        OfflineDownloadTest.logIn("u1002");
        OfflineUpDownActivity offline = openScoreOffline();
        OfflineDownloadTest.download(offline, (ListView) offline.findViewById(R.id.listView), 0);
        WorkbenchActivity workbench = workbench("SCORE");
        View wifi = fragment(workbench, ScoreFragment.class).getView().findViewById(R.id.ivWifi);
        wifi.performClick();
        final RecyclerView tasks = (RecyclerView) waitingList(workbench).getView().findViewById(R.id.recyclerview);
        assertTrue(TestSupport.idleUntil(() -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() > 0));
        ScoreTableActivity sheet = openFirstSheet(workbench, tasks);
        boundRow((RecyclerView) sheet.findViewById(R.id.recyclerview_score), 0).findViewById(R.id.iv_jumping).performClick();
        Intent scoring = shadowOf(sheet).getNextStartedActivity();
        SmisTableActivity smis = TestSupport.start(SmisTableActivity.class, scoring);
        qualifyBothSections(smis);
        RecyclerView items = (RecyclerView) smis.findViewById(R.id.ll_item_one).findViewById(100).findViewById(R.id.recyclerview);
        // select_ll on item row 1 opens a dialog, and grid position 3 in it sets the deduction
        // before the photo is attached.
        TestSupport.row(items, 1).findViewById(R.id.select_ll).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_views_score)).performItemClick(null, 3, 3);
        TestSupport.row(items, 1).findViewById(R.id.bt_add_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        // The album picker is started for a result. The test returns the photo path under
        // select_result with RESULT_OK, as the picker would.
        Intent gallery = shadowOf(smis).getNextStartedActivityForResult().intent;
        shadowOf(smis).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        smis.findViewById(R.id.rl_my_download).performClick();
        assertTrue(TestSupport.idleUntil(smis::isFinishing));
        shadowOf(sheet).receiveResult(scoring, 2, shadowOf(smis).getResultIntent());
        // button_left temp-saves instead of submitting. It still marks the local row isUpdate "1".
        sheet.findViewById(R.id.button_left).performClick();
        assertTrue(TestSupport.idleUntil(sheet::isFinishing));
        assertEquals("1", localScore("sc901").get(0).getIsUpdate());

        wifi.performClick();
        // A one-element array lets the polling lambda hand out the list it found. The fragment is
        // looked up again on every poll until its list has rows.
        RecyclerView[] saved = new RecyclerView[1];
        assertTrue(TestSupport.idleUntil(() -> {
            saved[0] = (RecyclerView) TestSupport.fragment(workbench, ScoreListFragment.class, 2).getView().findViewById(R.id.recyclerview);
            return TestSupport.count(saved[0]) > 0;
        }));
        ScoreTableActivity online = openFirstSheet(workbench, saved[0]);
        // A sheet opened from the saved tab carries isUpdate "1". The photo tests rely on this
        // when they submit.
        assertEquals("1", online.getIntent().getStringExtra("isUpdate"));
        return online;
    }

    /** Taps the first row of this task list, sc901; returns its sheet once the table is shown. */
    private static ScoreTableActivity openFirstSheet(WorkbenchActivity workbench, RecyclerView tasks) {
        boundRow(tasks, 0).performClick();
        Intent next = shadowOf(workbench).getNextStartedActivity();
        // The first row must be sc901, since every test here checks that task's local and server
        // records.
        assertEquals("sc901", next.getStringExtra("id"));
        ScoreTableActivity sheet = TestSupport.start(ScoreTableActivity.class, next);
        final RecyclerView tables = (RecyclerView) sheet.findViewById(R.id.recyclerview_score);
        assertTrue(TestSupport.idleUntil(() -> tables.getAdapter().getItemCount() > 0));
        return sheet;
    }

    /** Marks both sections of the scoring screen qualified with their 一键合格 buttons. */
    private static void qualifyBothSections(SmisTableActivity smis) {
        smis.findViewById(R.id.btn_key_qualified_one).performClick();
        // Each 一键合格 button opens a confirmation dialog. Its positive button must be clicked before
        // the next section's button is used.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_views_dialog_positive).performClick();
        smis.findViewById(R.id.btn_key_qualified_two).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_views_dialog_positive).performClick();
    }

    /** The home SCORE group's cell 3, as MainMenuAdpter starts the screen; waits for its list. */
    static OfflineUpDownActivity openScoreOffline() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.gv_scoremenu);
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.rl_menu).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The default of -1 makes a missing extra fail the check, since the screen is expected to
        // receive type 2.
        assertEquals(2, next.getIntExtra("offLineType", -1));
        final OfflineUpDownActivity offline = TestSupport.start(OfflineUpDownActivity.class, next);
        final ListView list = (ListView) offline.findViewById(R.id.listView);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        return offline;
    }

    /** The 待评分 tab (ScoreListFragment of type 1) of the SCORE workbench. */
    private static ScoreListFragment waitingList(FragmentActivity activity) {
        for (Fragment tab : fragment(activity, ScoreFragment.class).getChildFragmentManager().getFragments()) {
            // Only a ScoreListFragment with a view and a type argument of 1 matches. If no tab
            // matches, the loop ends and an AssertionError is thrown.
            if (tab instanceof ScoreListFragment && tab.getView() != null && tab.getArguments().getInt("type") == 1) {
                return (ScoreListFragment) tab;
            }
        }
        throw new AssertionError("no 待评分 tab");
    }

    private static List<SafetyScoreLocalInfo> localScore(String scoreId) throws Exception {
        // Rows whose scoreId matches. The tests use the count to see whether the offline score was
        // kept or deleted.
        return SimpleDao.Factory.create(SafetyScoreLocalInfo.class).getDao().queryForEq("scoreId", scoreId);
    }
}
