/*
 * Tests the offline screen's expandable period tree under Robolectric for one logged-in user. Each
 * test first calls open(), which stores the activity and its ListView in fields; the tick and
 * element helpers act on those fields by list position. Row state is read back from the adapter's
 * Element items, whose positions shift as projects expand and collapse. The download tests drain
 * the service starts that the activity queued and feed them to a single DownloadService by hand,
 * because Robolectric only records startService calls and does not run them.
 */
package com.ellelor.csms.offline;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.downloaoffline.services.DownloadService;
import com.ellelor.csms.business.widget.treeview.Element;
import com.ellelor.csms.model.entity.offline.safetycheck.CheckContent;
import com.ellelor.csms.model.entity.offline.safetycheck.SafetyCheckLocalInfo;
import com.ellelor.csms.ui.activity.offline.OfflineUpDownActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.PatrolData;

import static com.ellelor.csms.TestSupport.text;
import static com.ellelor.csms.offline.OfflineDownloadTest.openOffline;
import static com.ellelor.csms.offline.OfflineDownloadTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline screen's period tree for a user with two projects: projects start
 * collapsed and open on a tap; ticking a project ticks its periods; one-key download and upload act
 * on the ticked periods.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePeriodsTest {

    /**
     * Set by open() and null until then, so every helper here assumes a test has already called
     * open().
     */
    private OfflineUpDownActivity offline;
    private ListView list;

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void openTree() throws Exception {
        // Runs before each test, so every assertion about two project rows depends on user u2001.
        OfflineDownloadTest.logIn("u2001");
    }

    private void open() {
        offline = openOffline();
        list = (ListView) offline.findViewById(R.id.listView);
    }

    @Test
    public void projectsExpandCollapseAndTickTheirPeriods() {
        open();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.llAllLayout).getVisibility());
        // Only the two project rows are counted because both projects start collapsed.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("滨江花园项目", text(row(list, 0), R.id.tvName));
        assertEquals("滨江花园二号地块", text(row(list, 1), R.id.tvName));
        // project rows have nothing to update
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.rl_offline_update).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.rl_offline_update).getVisibility());

        // A row tap on the second project inserts its two periods right after it, at positions 2
        // and 3. A second tap removes them and the count returns to 2. The first project stays
        // closed throughout.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("一期", text(row(list, 2), R.id.tvName));
        assertEquals("二期", text(row(list, 3), R.id.tvName));
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals(2, list.getAdapter().getCount());

        // nothing ticked yet
        offline.findViewById(R.id.tvAllDown).performClick();
        // With nothing selected, one-key download only shows a toast and starts no service. The
        // upload button below is refused the same way with its own toast.
        assertEquals("请先选中需要下载的项目！", ShadowToast.getTextOfLatestToast());
        offline.findViewById(R.id.tvAllUpload).performClick();
        assertEquals("请先选中需要上传的项目！", ShadowToast.getTextOfLatestToast());

        // ticking a collapsed project opens it and ticks its periods; unticking one unticks the project
        tick(1);
        // The tick also expands the collapsed project, so the count goes from 2 to 4, just as a
        // row tap does.
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(element(1).isSelected() && element(2).isSelected() && element(3).isSelected());
        assertFalse(element(0).isSelected());
        // Unticking one period also unticks its project, while the sibling period keeps its tick.
        // Ticking it again re-ticks the project because both periods are selected once more.
        tick(3);
        assertFalse(element(3).isSelected());
        assertFalse(element(1).isSelected());
        assertTrue(element(2).isSelected());
        tick(3);
        assertTrue(element(1).isSelected());
    }

    @Test
    public void oneKeyDownloadFetchesEveryTickedPeriod() throws Exception {
        open();
        tick(1);
        offline.findViewById(R.id.tvAllDown).performClick();
        List<Intent> starts = startedServices();
        // Two intents come from three ticked rows, because a start is queued for each ticked
        // period and none for the project row.
        assertEquals(2, starts.size());
        TextView tips = (TextView) offline.findViewById(R.id.tvTips);
        // The first intent builds and creates the service, and startCommand delivers it with
        // startId 1. The second intent goes to the same instance with startId 2, so both downloads
        // share one service as they would on a device.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, starts.get(0)).create();
        service.startCommand(0, 1);
        assertTrue(TestSupport.idleUntil(() -> row(list, 2).findViewById(R.id.rl_offline_upload).getVisibility() == View.VISIBLE
                && element(2).getDownloaded() == 1));
        // the first of two done: still downloading
        assertEquals("下载中", tips.getText().toString());
        service.get().onStartCommand(starts.get(1), 0, 2);
        assertTrue(TestSupport.idleUntil(() -> "下载完成".equals(tips.getText().toString())));
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.rl_offline_upload).getVisibility());
        // Each downloaded period id ends with exactly one CheckContent row in the local database.
        for (String period : new String[]{"pp211", "pp212"}) {
            assertEquals(1, SimpleDao.Factory.create(CheckContent.class).getDao().queryForEq("projectPeriodId", period).size());
        }
    }

    @Test
    public void oneKeyUploadSendsTheTickedPeriodsWork() throws Exception {
        // The patrol is created before the download, so the download brings its check into
        // SafetyCheckLocalInfo, where the test edits it below.
        String patrolId = OfflineDownloadTest.startPatrol("pp201", "滨江日检");
        open();
        offline.findViewById(R.id.ivAllSelected).performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(element(0).isSelected() && element(1).isSelected() && element(2).isSelected());
        offline.findViewById(R.id.tvAllDown).performClick();
        List<Intent> starts = startedServices();
        // Select-all produced three queued starts, which are replayed in order into one service
        // with startIds 1 to 3.
        assertEquals(3, starts.size());
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, starts.get(0)).create();
        for (int i = 0; i < starts.size(); i++) {
            service.get().onStartCommand(starts.get(i), 0, i + 1);
        }
        TextView tips = (TextView) offline.findViewById(R.id.tvTips);
        assertTrue(TestSupport.idleUntil(() -> "下载完成".equals(tips.getText().toString())));

        // the patrol as an offline save leaves it (PatrolDetailImpl: both copies, isUpdate "1")
        SafetyCheckLocalInfo local = localCheck(patrolId).get(0);
        // The same JSON goes into both columns and isUpdate is set to "1", which makes the row
        // count as offline work that one-key upload sends.
        String saved = "{\"id\":\"" + patrolId + "\",\"projectId\":\"pp201\",\"remark\":\"一键上传\",\"isSubmit\":\"false\"}";
        local.setCheckSubmitInfo(saved);
        local.setCheckInfo(saved);
        local.setIsUpdate("1");
        SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao().update(local);

        offline.findViewById(R.id.tvAllUpload).performClick();
        assertTrue(TestSupport.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("已上传", text(row(list, 1), R.id.tv_upload_click));
        assertEquals(0, localCheck(patrolId).size());
        // The server's remark equals the one written into the local JSON, which shows that the
        // stored submit info is what was uploaded. The local row is deleted afterwards.
        assertEquals("一键上传", PatrolData.get().find(patrolId).remark);
    }

    private void tick(int position) {
        // rl_iv is the row's tick control. Clicking it changes selection and expansion, as the
        // first test shows.
        row(list, position).findViewById(R.id.rl_iv).performClick();
    }

    private Element element(int position) {
        return (Element) list.getAdapter().getItem(position);
    }

    private List<Intent> startedServices() {
        List<Intent> starts = new ArrayList<>();
        // Each getNextStartedService call removes one recorded intent, so draining the queue
        // returns only starts made since the previous drain.
        for (Intent next = shadowOf(offline).getNextStartedService(); next != null; next = shadowOf(offline).getNextStartedService()) {
            starts.add(next);
        }
        return starts;
    }

    private static List<SafetyCheckLocalInfo> localCheck(String checkId) throws Exception {
        return SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao().queryForEq("checkId", checkId);
    }
}
