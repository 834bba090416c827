/*
 * Tests the INSPECT workbench's patrol tab and its four lists. PatrolSupport seeds patrols on the
 * server as different users, openWorkbench(0) shows the tab, and WaitPatrolFragment and
 * PatrolListFragment lists are polled with TestSupport.awaitRows before bound rows are read. The
 * tests cover which patrols land in each tab, refused and allowed deletion, paging with
 * BGARefreshLayout, the push-notice broadcast, and the no-network panel. For that panel,
 * http.proxyPort points at a closed port and is restored in finally.
 */
package com.ellelor.csms.patrol;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.fragment.patrol.PatrolFragment;
import com.ellelor.csms.ui.fragment.patrol.PatrolListFragment;
import com.ellelor.csms.ui.fragment.patrol.WaitPatrolFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The INSPECT workbench's patrol tab and its four lists: what another user started and
 * what the check users did shows in each user's list; paging, the push notice and an
 * unreachable server.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolListsTest {

    @After
    public void settle() {
        // Runs after every test, pass or fail, so TestSupport.settle always comes before the next
        // test.
        TestSupport.settle();
    }

    @Test
    public void workbenchShowsPatrolTabWithWaitingPatrolOfCheckUser() throws Exception {
        PatrolSupport.logIn("u1001");
        // Only the first patrol names u1001 as check user; the second names u1004, so u1001's
        // waiting list must hold exactly one row.
        PatrolSupport.start("u1002", "一号楼日检", "u1001");
        PatrolSupport.start("u1002", "不含我的日检", "u1004");

        WorkbenchActivity workbench = PatrolSupport.openWorkbench(0);
        PatrolFragment patrol = TestSupport.fragment(workbench, PatrolFragment.class);
        assertEquals("巡检", ((TextView) patrol.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, patrol.getView().findViewById(R.id.tv_mod_btn).getVisibility());
        // The patrol tab's title bar holds four tabs, one for each list.
        assertEquals(4, ((TabLayout) patrol.getView().findViewById(R.id.tl_title)).getTabCount());

        WaitPatrolFragment waiting = TestSupport.fragment(workbench, WaitPatrolFragment.class);
        RecyclerView list = TestSupport.awaitRows(waiting, R.id.recyclerview, 1);
        View row = TestSupport.boundRow(list, 0);
        assertEquals("一号楼日检", ((TextView) row.findViewById(R.id.tvPatrolTitle)).getText().toString());
        // Project path and remark come from the patrol as the server returns it, formatted by the
        // row.
        assertEquals("示范广场项目>一期", ((TextView) row.findViewById(R.id.tvPatrolProject)).getText().toString());
        assertEquals("备注:注意脚手架", ((TextView) row.findViewById(R.id.tvPatrolRemark)).getText().toString());
    }

    @Test
    public void savedWaitSignAndSignedListsFollowEachUsersProgress() throws Exception {
        PatrolSupport.logIn("u1001");
        // Three patrols end at different steps: saved with isSubmit "false", submitted by both
        // users, and submitted by both and then signed.
        String saved = PatrolSupport.start("u1001", "已保存", "u1002");
        PatrolSupport.submit("u1001", saved, "false");
        String toSign = PatrolSupport.start("u1001", "待签", "u1002");
        PatrolSupport.submit("u1002", toSign, "true");
        PatrolSupport.submit("u1001", toSign, "true");
        String signed = PatrolSupport.start("u1001", "已签", "u1002");
        PatrolSupport.submit("u1002", signed, "true");
        PatrolSupport.submit("u1001", signed, "true");
        PatrolSupport.post("u1001", "client/safetyContactSign/doSign", "id", signed);

        WorkbenchActivity workbench = PatrolSupport.openWorkbench(0);
        PatrolFragment patrol = TestSupport.fragment(workbench, PatrolFragment.class);
        // None of the three waits on u1001 any more, so the waiting list settles at zero rows.
        TestSupport.awaitRows(TestSupport.fragment(workbench, WaitPatrolFragment.class), R.id.recyclerview, 0);
        TabLayout tabs = (TabLayout) patrol.getView().findViewById(R.id.tl_title);
        String[] titles = {"已保存", "待签", "已签"};
        for (int tab = 1; tab <= 3; tab++) {
            tabs.getTabAt(tab).select();
            // The list fragment for the selected tab is picked by the index TestSupport.fragment
            // takes, which is tab + 1 here.
            PatrolListFragment listFragment = TestSupport.fragment(workbench, PatrolListFragment.class, tab + 1);
            RecyclerView list = TestSupport.awaitRows(listFragment, R.id.recyclerview, 1);
            View row = TestSupport.boundRow(list, 0);
            assertEquals(titles[tab - 1], ((TextView) row.findViewById(R.id.tvPatrolTitle)).getText().toString());
        }
        // The signed patrol appears under the signed tab while its status still reads "35".
        assertEquals("35", PatrolSupport.patrol(signed).acceptanceStatusId);
    }

    @Test
    public void deletingOwnWaitingPatrolIsRefusedOnceOthersEnteredItems() throws Exception {
        PatrolSupport.logIn("u1001");
        String alone = PatrolSupport.start("u1001", "只有我", "u1002");
        String shared = PatrolSupport.start("u1001", "他人已填写", "u1002");
        // u1002 adds an item to shared only, and the list shows newest first, so row 0 is shared
        // and row 1 is alone.
        PatrolSupport.addItem("u1002", shared, "配电箱未上锁");

        WorkbenchActivity workbench = PatrolSupport.openWorkbench(0);
        WaitPatrolFragment waiting = TestSupport.fragment(workbench, WaitPatrolFragment.class);
        RecyclerView list = TestSupport.awaitRows(waiting, R.id.recyclerview, 2);
        // Deleting row 0 asks for confirmation; the server refuses because another participant has
        // entered items.
        TestSupport.boundRow(list, 0).findViewById(R.id.menuText1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_inspect).performClick();
        com.ellelor.csms.TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("其他参与人员已填写巡检信息，无法删除巡检信息！", ShadowToast.getTextOfLatestToast());

        // Deleting row 1, which nobody else touched, succeeds: the list drops to one row and the
        // server no longer finds alone.
        TestSupport.boundRow(list, 1).findViewById(R.id.menuText1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_inspect).performClick();
        TestSupport.awaitRows(waiting, R.id.recyclerview, 1);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, PatrolSupport.patrol(alone));
        assertEquals(shared, PatrolSupport.patrol(shared).id);
    }

    @Test
    public void pullToRefreshAndLoadMorePageTheWaitingList() throws Exception {
        PatrolSupport.logIn("u1001");
        // Eleven patrols exceed one page, so the first load shows ten.
        for (int i = 1; i <= 11; i++) {
            PatrolSupport.start("u1002", "日检" + i, "u1001");
        }
        WorkbenchActivity workbench = PatrolSupport.openWorkbench(0);
        WaitPatrolFragment waiting = TestSupport.fragment(workbench, WaitPatrolFragment.class);
        TestSupport.awaitRows(waiting, R.id.recyclerview, 10);
        BGARefreshLayout refresh = (BGARefreshLayout) waiting.getView().findViewById(R.id.refresh_layout);
        refresh.beginLoadingMore();
        // Advances the main looper clock two seconds so the refresh layout's delayed load-more
        // work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView list = TestSupport.awaitRows(waiting, R.id.recyclerview, 11);
        // The eleventh row is the oldest patrol, which confirms that the list is ordered newest
        // first.
        assertEquals("日检1", ((TextView) TestSupport.boundRow(list, 10).findViewById(R.id.tvPatrolTitle)).getText().toString());

        PatrolSupport.start("u1002", "新发起", "u1001");
        // Pull to refresh reloads from the first page, back to ten rows with the newest patrol on
        // top.
        refresh.beginRefreshing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list = TestSupport.awaitRows(waiting, R.id.recyclerview, 10);
        assertEquals("新发起", ((TextView) TestSupport.boundRow(list, 0).findViewById(R.id.tvPatrolTitle)).getText().toString());
    }

    @Test
    public void pushNoticeShowsItsTextAndReloadsTheList() throws Exception {
        PatrolSupport.logIn("u1001");
        WorkbenchActivity workbench = PatrolSupport.openWorkbench(0);
        WaitPatrolFragment waiting = TestSupport.fragment(workbench, WaitPatrolFragment.class);
        TestSupport.awaitRows(waiting, R.id.recyclerview, 0);
        // The patrol is started after the list loaded empty, so it can only appear through the
        // reload that the notice triggers.
        PatrolSupport.start("u1002", "推送的日检", "u1001");

        // as MyReceiver relays a received notification
        Intent notice = new Intent("action_jpush_notification_received");
        notice.putExtra(JPushInterface.EXTRA_ALERT, "您有新的巡检任务");
        workbench.sendBroadcast(notice);
        TestSupport.awaitRows(waiting, R.id.recyclerview, 1);
        // Besides reloading, the notice shows its alert text in a dialog.
        assertEquals("您有新的巡检任务", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvNotice)).getText().toString());
    }

    @Test
    public void unreachableServerShowsNoInternetPanelAndRetryLoads() throws Exception {
        PatrolSupport.logIn("u1001");
        PatrolSupport.start("u1002", "断网后可见", "u1001");
        WorkbenchActivity workbench;
        // Saves the proxy port so the finally block restores it even if opening the workbench
        // throws.
        String port = System.getProperty("http.proxyPort");
        try {
            System.setProperty("http.proxyPort", String.valueOf(StartPatrolTest.closedPort()));
            workbench = PatrolSupport.openWorkbench(0);
            TestSupport.settle();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        WaitPatrolFragment waiting = TestSupport.fragment(workbench, WaitPatrolFragment.class);
        View panel = waiting.getView().findViewById(R.id.rl_no_data);
        // The failed load shows the no-data panel with the please_check_network text.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(workbench.getString(R.string.please_check_network),
                ((TextView) panel.findViewById(R.id.tv_no_data)).getText().toString());
        // The retry runs after the port is restored, so it loads the seeded row and hides the
        // panel.
        panel.findViewById(R.id.tv_again_loading).performClick();
        TestSupport.awaitRows(waiting, R.id.recyclerview, 1);
        assertEquals(View.GONE, panel.getVisibility());
    }
}
