/*
 * Exercises the offline-period screen end to end. Each test logs in afresh, may start patrols
 * through synchronous HTTP calls, and opens OfflineUpDownActivity the way the home menu does.
 * After a row's download or update control is tapped, the test builds DownloadService from the
 * intent the screen recorded and runs it, because Robolectric does not run started services by
 * itself. Results are read from the OrmLite tables through SimpleDao, from ThreadDaoImpl's
 * download records, from row views rebuilt through the adapter, and from PatrolData and
 * StubServer. logIn, download and row are static so that OfflineAcceptTest can reuse them.
 */
package com.ellelor.csms.offline;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.downloaoffline.services.DownloadService;
import com.ellelor.csms.business.storage.downloaddb.ThreadDaoImpl;
import com.ellelor.csms.model.entity.offline.safetycheck.CheckContent;
import com.ellelor.csms.model.entity.offline.safetycheck.CheckTeamInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.ProjectRegion;
import com.ellelor.csms.model.entity.offline.safetycheck.SafetyCheckLocalInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.SignUser;
import com.ellelor.csms.ui.activity.main.MainActivity;
import com.ellelor.csms.ui.activity.offline.OfflineUpDownActivity;
import com.ellelor.http.okhttp.helper.HttpInvoker;
import com.ellelor.http.okhttp.helper.ServerResponse;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import stubserver.PatrolData;
import stubserver.Store;
import stubserver.StubServer;

import static com.ellelor.csms.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline screen: opened from the home INSPECT menu's cell 3, it lists the user's
 * periods; downloading one runs DownloadService (InitThread, DownloadThread) against the stand-in's
 * framed reply and fills the OrmLite tables of that period.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

    /**
     * Runs after each test, whatever its outcome.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }

    /**
     * Runs before each test, so every test starts with u1001 logged in and a new event bus.
     */
    @Before
    public void loggedIn() throws Exception {
        logIn("u1001");
    }

    /** A fresh app and server state, the user logged in as LoginTest leaves it. */
    static void logIn(String userId) throws Exception {
        // The bus is cleared before the login, so anything the login or later screens register
        // goes to the new instance.
        freshEventBus();
        TestSupport.logInAfresh(userId);
    }

    /**
     * EventBus.getDefault() lives across the tests of a JVM and keeps delivering MAIN events through
     * the first test's main-thread handler; a fresh one per test is what a fresh app start has.
     */
    static void freshEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        // defaultInstance is EventBus's private static field; once it is null, the next
        // getDefault() builds a new bus.
        instance.set(null, null);
    }

    @Test
    public void downloadPeriodFromHomeMenuFillsLocalTables() throws Exception {
        // A patrol in pp101 gives the download a check row to store.
        String patrolId = startPatrol("pp101", "一期日检");
        OfflineUpDownActivity offline = openOffline();
        ListView list = (ListView) offline.findViewById(R.id.listView);
        // The periods come in server order: 一期 first, 二期 second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("一期", text(row(list, 0), R.id.tvName));
        assertEquals("二期", text(row(list, 1), R.id.tvName));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.rl_offline_download).getVisibility());
        assertEquals("下载", text(row(list, 0), R.id.tv_download_click));
        // Before a download a row offers only 下载; 更新 stays hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.rl_offline_update).getVisibility());

        download(offline, list, 0);
        // Confirms the service fetched the check-offline endpoint.
        assertEquals("/safety/client/downloadCheckOfflineData", StubServer.lastRequest().path);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.rl_offline_upload).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.rl_offline_download).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.rl_offline_update).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.rl_offline_download).getVisibility());
        // The other period's row is unchanged by the download.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.rl_offline_update).getVisibility());

        List<SafetyCheckLocalInfo> checks = SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao()
                .queryForEq("projectPeriodId", "pp101");
        assertEquals(1, checks.size());
        assertTrue(checks.get(0).getCheckInfo().contains("\"id\":\"" + patrolId + "\""));
        // isUpdate "0" marks a row not yet changed offline; "33" is compared as it stands.
        assertEquals("0", checks.get(0).getIsUpdate());
        assertEquals("33", checks.get(0).getCheckStatusId());
        assertTrue(checks.get(0).getCheckInfo().contains("一期日检"));
        assertPeriodTables("pp101");

        // opened again, the screen remembers the download
        ListView again = (ListView) openOffline().findViewById(R.id.listView);
        assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.rl_offline_upload).getVisibility());
    }

    @Test
    public void periodWithoutPatrolsStillGetsItsReferenceTables() throws Exception {
        OfflineUpDownActivity offline = openOffline();
        ListView list = (ListView) offline.findViewById(R.id.listView);
        download(offline, list, 1);
        // pp102 has no patrols, so no check rows are stored, yet each reference table still gets
        // its row.
        assertEquals(0, SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao().queryForAll().size());
        assertPeriodTables("pp102");
    }

    @Test
    public void uploadSendsOfflinePatrolAndDeletesItsLocalRow() throws Exception {
        String patrolId = startPatrol("pp101", "一期日检");
        OfflineUpDownActivity offline = openOffline();
        final ListView list = (ListView) offline.findViewById(R.id.listView);
        download(offline, list, 0);
        // nothing changed offline yet
        row(list, 0).findViewById(R.id.rl_offline_upload).performClick();
        // With isUpdate still "0" there is nothing to send, and the upload only toasts.
        assertEquals("没有需要上传的操作数据", ShadowToast.getTextOfLatestToast());

        // the row as the offline patrol save leaves it (PatrolDetailImpl: both copies, isUpdate "1")
        SafetyCheckLocalInfo local = SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao()
                .queryForEq("checkId", patrolId).get(0);
        // Both JSON copies and isUpdate "1" are written, as the offline patrol save leaves them,
        // so upload treats the row as changed.
        String saved = "{\"id\":\"" + patrolId + "\",\"projectId\":\"pp101\",\"remark\":\"离线备注\",\"isSubmit\":\"false\"}";
        local.setCheckSubmitInfo(saved);
        local.setCheckInfo(saved);
        local.setIsUpdate("1");
        SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao().update(local);
        // pending work blocks a new download of the period
        row(list, 0).findViewById(R.id.rl_offline_update).performClick();
        // Pending changes block 更新 until they are uploaded.
        assertEquals("存在未上传的操作数据，请先上传", ShadowToast.getTextOfLatestToast());

        row(list, 0).findViewById(R.id.rl_offline_upload).performClick();
        assertTrue(TestSupport.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("已上传", text(row(list, 0), R.id.tv_upload_click));
        // A successful upload deletes the local row for that patrol.
        assertEquals(0, SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao().queryForEq("checkId", patrolId).size());
        PatrolData.Patrol patrol = PatrolData.get().find(patrolId);
        assertEquals("离线备注", patrol.remark);
        // The uploaded remark reaches the server, and u1001's status for the patrol becomes "34".
        assertEquals("34", patrol.statusFor("u1001"));
    }

    /**
     * 更新 with nothing pending downloads the period again: the local rows follow the server (a patrol
     * committed online in the meantime, one started since), each patrol still in one row.
     */
    @Test
    public void updateRefetchesThePeriod() throws Exception {
        String first = startPatrol("pp101", "一期日检");
        OfflineUpDownActivity offline = openOffline();
        ListView list = (ListView) offline.findViewById(R.id.listView);
        download(offline, list, 0);
        // The local row id is kept so that a refetch can be shown to update the row in place.
        int localId = localChecks().get(0).getId();

        String params = "{\"id\":\"" + first + "\",\"projectId\":\"pp101\",\"isSubmit\":\"false\"}";
        ServerResponse response = HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/addAcceptanceRecord")
                .setParams(Collections.singletonMap("params", params)).setClz(String.class).build().sendSyncHttpRequest();
        // Status 0 means the call succeeded; otherwise the server's message is the failure text.
        assertEquals(response.getMessage(), 0, response.getStatus());
        // This patrol is started after the first download, so only the refetch can bring it in.
        String second = startPatrol("pp101", "一期复检");

        row(list, 0).findViewById(R.id.rl_offline_update).performClick();
        final TextView tips = (TextView) offline.findViewById(R.id.tvTips);
        // The tip reads "下载中" as soon as the click is handled, before the service runs.
        assertEquals("下载中", tips.getText().toString());
        Robolectric.buildService(DownloadService.class, shadowOf(offline).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(TestSupport.idleUntil(() -> "下载完成".equals(tips.getText().toString())));
        List<SafetyCheckLocalInfo> checks = localChecks();
        assertEquals(2, checks.size());
        // Rows are ordered by id, so index 0 is the older one; it keeps its id and takes the
        // server's current status for u1001.
        assertEquals(localId, checks.get(0).getId());
        assertTrue(checks.get(0).getCheckInfo().contains("\"acceptanceStatusId\":\""
                + PatrolData.get().find(first).statusFor("u1001") + "\""));
        assertTrue(checks.get(1).getCheckInfo().contains("\"id\":\"" + second + "\""));
        // The newly started patrol arrives as a second row with status "33".
        assertEquals("33", checks.get(1).getCheckStatusId());
    }

    /**
     * Back while a download runs: the screen sends its back broadcast and goes; the download still
     * completes and is remembered, so the screen opened again shows the period downloaded.
     */
    @Test
    public void leavingWhileDownloadingKeepsTheDownload() throws Exception {
        ActivityController<OfflineUpDownActivity> controller = offlineController();
        OfflineUpDownActivity offline = controller.get();
        ListView list = (ListView) offline.findViewById(R.id.listView);
        row(list, 0).findViewById(R.id.rl_offline_download).performClick();
        // The service is started but not waited on before Back is tapped.
        Robolectric.buildService(DownloadService.class, shadowOf(offline).getNextStartedService()).create().startCommand(0, 1);
        offline.findViewById(R.id.rl_back).performClick();
        assertTrue(offline.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must be the screen's "back_send_broadcast".
        assertEquals("back_send_broadcast", sent.get(sent.size() - 1).getAction());
        // Pauses, stops and destroys the screen while the service runs, as leaving it would.
        controller.pause().stop().destroy();

        final ThreadDaoImpl downloads = new ThreadDaoImpl(RuntimeEnvironment.getApplication());
        assertTrue(TestSupport.idleUntil(() -> downloads.getPeriods(
                "http://203.0.113.1:100/safety/client/downloadCheckOfflineData", "13800000001").size() == 1));
        assertPeriodTables("pp101");
        ListView again = (ListView) openOffline().findViewById(R.id.listView);
        assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.rl_offline_upload).getVisibility());
    }

    /**
     * The server restarted after the list came, so the phone's login has lapsed and the download is
     * refused (HTTP 403): the screen says so and drops its tip, the service ends, the row offers 下载.
     */
    @Test
    public void refusedDownloadEndsWithAMessage() throws Exception {
        OfflineUpDownActivity offline = openOffline();
        ListView list = (ListView) offline.findViewById(R.id.listView);
        // Resetting the store after the list came drops the server's login, so the download
        // request is refused.
        Store.reset();
        row(list, 0).findViewById(R.id.rl_offline_download).performClick();
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                shadowOf(offline).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(TestSupport.idleUntil(() -> "网络不稳定！".equals(ShadowToast.getTextOfLatestToast())));
        // The failure hides the tips area.
        assertEquals(View.GONE, offline.findViewById(R.id.ll_tips).getVisibility());
        // The service stops itself after the refusal.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The row again offers 下载.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.rl_offline_download).getVisibility());
    }

    private static List<SafetyCheckLocalInfo> localChecks() throws Exception {
        // Ordered by id ascending, so the row stored first comes first.
        return SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao().queryBuilder()
                .orderBy("id", true).where().eq("projectPeriodId", "pp101").query();
    }

    private static void assertPeriodTables(String periodId) throws Exception {
        List<CheckContent> contents = SimpleDao.Factory.create(CheckContent.class).getDao()
                .queryForEq("projectPeriodId", periodId);
        // Each period gets exactly one content row, and its tree is a JSON array.
        assertEquals(1, contents.size());
        assertTrue(contents.get(0).getCheckContentTree().startsWith("["));
        assertEquals(1, SimpleDao.Factory.create(CheckTeamInfo.class).getDao().queryForEq("projectPeriodId", periodId).size());
        assertEquals(1, SimpleDao.Factory.create(SignUser.class).getDao().queryForEq("projectPeriodId", periodId).size());
        // Team, signer and region tables each hold exactly one row for the period.
        assertEquals(1, SimpleDao.Factory.create(ProjectRegion.class).getDao().queryForEq("projectPeriodId", periodId).size());
    }

    /** A patrol started online (client/safetyAcceptanceInfo/addAcceptance); returns its id. */
    static String startPatrol(String periodId, String title) {
        // The JSON is passed as the single "params" form value.
        String params = "{\"projectId\":\"" + periodId + "\",\"acceptanceTypeId\":\"t1\","
                + "\"checkBeginTime\":\"2026-12-01 09:00:00\",\"acceptanceTitle\":\"" + title + "\",\"remark\":\"注意临边\"}";
        ServerResponse response = HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/addAcceptance")
                .setParams(Collections.singletonMap("params", params)).setClz(String.class).build().sendSyncHttpRequest();
        assertEquals(response.getMessage(), 0, response.getStatus());
        // On status 0 the result is the new patrol's id as a string.
        return (String) response.getResult();
    }

    /** The home INSPECT group's cell 3, as MainMenuAdpter starts the screen; waits for its list. */
    static OfflineUpDownActivity openOffline() {
        // Drops the controller and keeps only the activity.
        return offlineController().get();
    }

    static ActivityController<OfflineUpDownActivity> offlineController() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.gv_checkmenu);
        // Cell 3's view is built straight from the adapter rather than waiting for the grid to lay
        // out.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.rl_menu).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OfflineUpDownActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume before the list is awaited.
        ActivityController<OfflineUpDownActivity> controller = Robolectric.buildActivity(OfflineUpDownActivity.class, next).setup();
        final ListView list = (ListView) controller.get().findViewById(R.id.listView);
        // The period list loads asynchronously, so the test waits until the adapter has at least
        // one row.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        return controller;
    }

    /**
     * Taps 下载 on a row, runs the service the screen started and waits for "下载完成" (event 2, sent
     * once the download is remembered; the row already shows 上传 at the last progress event, 0.6 s
     * earlier), then checks the row shows 上传.
     */
    static void download(OfflineUpDownActivity offline, final ListView list, final int position) {
        row(list, position).findViewById(R.id.rl_offline_download).performClick();
        Intent start = shadowOf(offline).getNextStartedService();
        // A null here means the tap started no service.
        assertNotNull(start);
        final TextView tips = (TextView) offline.findViewById(R.id.tvTips);
        // startCommand runs with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        assertTrue(TestSupport.idleUntil(() -> "下载完成".equals(tips.getText().toString())));
        // Checks that the row now offers 上传 instead of 下载.
        assertEquals(View.VISIBLE, row(list, position).findViewById(R.id.rl_offline_upload).getVisibility());
    }

    static View row(ListView list, int position) {
        // Builds a new view with no convertView, so it shows the adapter's data at the moment of
        // the call.
        return list.getAdapter().getView(position, null, list);
    }
}
