/*
 * Robolectric tests of the acceptance workbench, run against the server that TestSupport starts,
 * whose Store is reset before each test. Each test logs a user in, opens a workbench tab, drives
 * pickers and the save button by clicking views, then checks shown text, toasts and what the
 * server recorded. Helpers open a tab and wait for its lists, find fragments nested anywhere under
 * the workbench, open a pending form from the first acceptance list, and bring the signer picker
 * to an exact selection. Failed requests come from pointing the http.proxyPort system property at
 * a port with no listener, with the old value restored in a finally block.
 */
package com.ellelor.csms.accept;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.slidingListView.AcceptanceAdapter;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.ui.activity.acceptance.AcceptanceInfoActivity;
import com.ellelor.csms.ui.activity.acceptance.ChangePersonListActivity;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.adapter.ContactsSortAdapter;
import com.ellelor.csms.ui.adapter.InspectRecordAdpater;
import com.ellelor.csms.ui.fragment.workbench.inspection.IWantFragment;
import com.ellelor.csms.ui.fragment.workbench.inspection.MyselfInspectFragment;
import com.ellelor.http.okhttp.helper.HttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;
import stubserver.AcceptApi;
import stubserver.Store;
import stubserver.User;

import static com.ellelor.csms.TestSupport.text;
import static com.ellelor.csms.accept.AcceptSupport.lists;
import static com.ellelor.csms.accept.AcceptSupport.names;
import static com.ellelor.csms.accept.AcceptSupport.pick;
import static com.ellelor.csms.accept.AcceptSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the ACCEPT forms on the jobs they belong to, against the stand-in:
 * the 报验 tab keeps its own picks beside 自发通知, and a save retried after a failed one sends what the
 * screen holds and reports a failed photo upload.
 */
@RunWith(RobolectricTestRunner.class)
public class AcceptRulesTest {

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        // Starting the server and resetting its Store before every test lets each test assume the
        // same data, such as ab1 being pending with no signers.
        TestSupport.startServer();
        Store.reset();
    }

    @Test
    public void reportTabRestoresItsOwnPartAndContentAfterASelfNoticePick() {
        // For u1002, tab 0 must show exactly one InspectRecordAdpater list; the three picks made
        // here are the values checked after reopening.
        WorkbenchActivity report = openTab("u1002", 0, InspectRecordAdpater.class, 1);
        IWantFragment want = fragment(report, IWantFragment.class);
        pick(want.getFragmentManager(), want.getView().findViewById(R.id.rl_select_project), "示范广场项目", "一期");
        pick(want.getFragmentManager(), want.getView().findViewById(R.id.rl_select_location), "1号楼", "本栋");
        pick(want.getFragmentManager(), want.getView().findViewById(R.id.rl_select_process), "模板工程", "模板支撑体系验收");
        report.finish();

        // The same user opens tab 3, which shows no such list, and picks a different location and
        // process, so tab 3 and tab 0 sharing one stored pick would make the last assertions fail.
        WorkbenchActivity notice = openTab("u1002", 3, InspectRecordAdpater.class, 0);
        MyselfInspectFragment self = fragment(notice, MyselfInspectFragment.class);
        pick(self.getFragmentManager(), self.getView().findViewById(R.id.rl_select_project), "示范广场项目", "一期");
        pick(self.getFragmentManager(), self.getView().findViewById(R.id.rl_select_location), "本期", "本期");
        pick(self.getFragmentManager(), self.getView().findViewById(R.id.rl_select_process), "脚手架工程", "落地式脚手架验收");
        notice.finish();

        // A new workbench at tab 0 must still show its own location and process, not those picked
        // on tab 3.
        View page = fragment(openTab("u1002", 0, InspectRecordAdpater.class, 1), IWantFragment.class).getView();
        assertEquals("1号楼 > 本栋", text(page, R.id.tv_select_check_location));
        assertEquals("模板支撑体系验收", text(page, R.id.tv_select_check_process));
    }

    @Test
    public void reportTabReopenedWithOnlyItsProjectRestoredTakesAPart() {
        WorkbenchActivity first = openTab("u1002", 0, InspectRecordAdpater.class, 1);
        IWantFragment want = fragment(first, IWantFragment.class);
        pick(want.getFragmentManager(), want.getView().findViewById(R.id.rl_select_project), "示范广场项目", "一期");
        first.finish();

        // Only the project was picked before, so the reopened tab shows the project, and the
        // location picker must still work and show its result.
        IWantFragment again = fragment(openTab("u1002", 0, InspectRecordAdpater.class, 1), IWantFragment.class);
        assertEquals("示范广场项目 > 一期", text(again.getView(), R.id.tv_select_check_project));
        pick(again.getFragmentManager(), again.getView().findViewById(R.id.rl_select_location), "1号楼", "本栋");
        assertEquals("1号楼 > 本栋", text(again.getView(), R.id.tv_select_check_location));
    }

    @Test
    public void saveRetriedAfterANetworkFailureSendsOnlyTheSignersOfTheGrid() throws Exception {
        AcceptanceInfoActivity info = openPendingForm();
        signers(info, "赵敏");
        // The current proxy port is kept so the finally block can put it back whether or not the
        // assertion passes.
        String port = System.getProperty("http.proxyPort");
        try {
            System.setProperty("http.proxyPort", String.valueOf(closedPort()));
            info.findViewById(R.id.bt_save).performClick();
            // The test requires a save under a dead port to end with the 提交失败 toast rather than
            // finishing the activity, leaving the form open for the retry.
            assertTrue(TestSupport.idleUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // the user changes the signer and saves again
        signers(info, "陈刚");
        info.findViewById(R.id.bt_save).performClick();
        // The retry counts as done when the activity is finishing; the server batch must then hold
        // one signer, u1004 for 陈刚, and not 赵敏 from the failed attempt.
        assertTrue(TestSupport.idleUntil(info::isFinishing));
        AcceptApi.Batch saved = AcceptApi.batch("ab1");
        assertEquals(1, saved.signers.size());
        assertEquals("u1004", saved.signers.get(0).userId);
    }

    @Test
    public void failedPhotoUploadOnARetryIsReportedAfterAnEarlierUploadSucceeded() throws Exception {
        AcceptanceInfoActivity info = openPendingForm();
        addPhoto(info);
        String port = System.getProperty("http.proxyPort");
        try {
            // the photo reaches the server, then the network drops before the form is sent
            info.findViewById(R.id.bt_save).performClick();
            // Polls every 20 ms, for at most 5000 ms, until the shared OkHttp dispatcher has no
            // running or queued calls, so the photo upload is over before the port is broken.
            Dispatcher calls = HttpManager.getInstance().getClient().dispatcher();
            long end = System.currentTimeMillis() + 5000;
            while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            System.setProperty("http.proxyPort", String.valueOf(closedPort()));
            assertTrue(TestSupport.idleUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast())));

            // the retry uploads the photo again, which fails now
            info.findViewById(R.id.bt_save).performClick();
            assertTrue(TestSupport.idleUntil(() -> "操作失败，图片上传未成功".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // After both failed saves the batch status on the server must still read "27".
        assertEquals("27", AcceptApi.batch("ab1").batchStatusId);
    }

    // ---- helpers ----

    /** u1001 (the safety officer) opens ab1, pending and without signers, from the 验收 tab. */
    private static AcceptanceInfoActivity openPendingForm() {
        // u1001 at tab 1 must get three AcceptanceAdapter lists; the first is used, and clicking
        // the sliding menu of its row 1 must start an activity.
        WorkbenchActivity workbench = openTab("u1001", 1, AcceptanceAdapter.class, 3);
        RecyclerView pending = lists(workbench, AcceptanceAdapter.class).get(0);
        row(pending, 1).findViewById(R.id.slidingMenu).performClick();
        Intent next = shadowOf(workbench).getNextStartedActivity();
        assertNotNull(next);
        AcceptanceInfoActivity info = TestSupport.start(AcceptanceInfoActivity.class, next);
        // A non-empty check name marks the form's data as loaded, so callers can act on a filled
        // form.
        assertTrue(TestSupport.idleUntil(() -> ((TextView) info.findViewById(R.id.tv_check_name)).length() > 0));
        return info;
    }

    /** Opens the signer picker from the grid's add cell, leaves exactly these persons picked and hands the result back. */
    private static void signers(AcceptanceInfoActivity info, String... names) {
        GridView grid = (GridView) info.findViewById(R.id.gv_headimg);
        // The grid's last cell is the add cell, so its position is count minus one.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        ChangePersonListActivity picker = TestSupport.start(ChangePersonListActivity.class, started.intent);
        ListView persons = (ListView) picker.findViewById(R.id.lv_contacts);
        assertTrue(TestSupport.idleUntil(() -> persons.getAdapter() != null && persons.getAdapter().getCount() > 0));
        ContactsSortAdapter adapter = (ContactsSortAdapter) persons.getAdapter();
        List<String> wanted = Arrays.asList(names);
        // Only these three names are toggled: a name whose picked state differs from the wanted
        // list is clicked once. Example: with 赵敏 picked and 陈刚 wanted, 赵敏 is clicked off and 陈刚
        // clicked on. A wanted name outside the three is never picked, so the size check below
        // fails.
        for (String name : new String[]{"李娜", "赵敏", "陈刚"}) {
            boolean picked = false;
            for (PersonInfoEntity person : adapter.getSelectedList()) {
                picked |= name.equals(person.getUserName());
            }
            if (picked != wanted.contains(name)) {
                persons.performItemClick(null, position(persons, name), 0);
            }
        }
        assertEquals(names.length, adapter.getSelectedList().size());
        // Clicking this view ends the picker, and its result code and intent are passed to the
        // form as if Android returned them.
        picker.findViewById(R.id.rl_my_download).performClick();
        shadowOf(info).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The grid shows one cell per signer plus the add cell, so picking only 陈刚 gives 2.
        assertEquals(names.length + 1, grid.getAdapter().getCount());
    }

    private static void addPhoto(AcceptanceInfoActivity info) throws Exception {
        // Adds one photo of three bytes to the photo grid through TestSupport.
        TestSupport.pickPhoto(info, (GridView) info.findViewById(R.id.gv_photo), "accept", new byte[]{7, 8, 9});
    }

    private static int position(ListView list, String userName) {
        // Returns the first position whose item is a PersonInfoEntity with this user name; items
        // of other types are skipped, and no match throws AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PersonInfoEntity && userName.equals(((PersonInfoEntity) item).getUserName())) {
                return i;
            }
        }
        throw new AssertionError("no " + userName);
    }

    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Breadth-first search: the list is copied so it can grow, and each fragment visited
        // appends its child fragments, so fragments nested at any depth are reached in order. The
        // activity must be a WorkbenchActivity or the cast fails.
        List<Fragment> all = new ArrayList<>(((WorkbenchActivity) activity).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Logs the user in (as LoginTest leaves it) and opens the ACCEPT workbench at a tab, its lists loaded. */
    private static WorkbenchActivity openTab(String userId, int menuIndex, Class<?> adapter, int lists) {
        User user = TestSupport.logIn(userId);
        // The period is stored under the user id followed by projectPeriodId, for example
        // u1002projectPeriodId, before the workbench is built.
        SharedPreferencesManager.putString(user.id + "projectPeriodId", "pp101");
        WorkbenchActivity workbench = TestSupport.workbench("ACCEPT", menuIndex).setup().get();
        // Waits until the number of RecyclerViews using the given adapter type equals lists; the
        // test fails if idleUntil gives up first.
        assertTrue(TestSupport.idleUntil(() -> lists(workbench, adapter).size() == lists));
        TestSupport.settle();
        return workbench;
    }

    private static int closedPort() throws Exception {
        // Binding port 0 takes a free port, and try-with-resources closes the socket, so the
        // returned port has no listener afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
