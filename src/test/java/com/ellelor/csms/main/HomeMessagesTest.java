/*
 * Robolectric tests for the home dashboard and the message screens, run as user u1001 against the
 * HTTP server reached through the http.proxyPort system property. Each test logs in and starts a
 * screen. It waits for its lists to fill with TestSupport.idleUntil, then taps rows and follows
 * the next started activity or intent. Read state is checked on the server through
 * MainSupport.unread, and the home badges are compared with a direct getHomePageData request made
 * with the app's own headers. Network loss is simulated by pointing http.proxyPort at a
 * just-closed port, and the old value is put back in a finally block.
 */
package com.ellelor.csms.main;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.ui.activity.PictureZoomActivity;
import com.ellelor.csms.ui.activity.main.MainActivity;
import com.ellelor.csms.ui.activity.message.CheckCopyActivity;
import com.ellelor.csms.ui.activity.message.CopyMessageActivity;
import com.ellelor.csms.ui.activity.message.NoticeDetailActivity;
import com.ellelor.csms.ui.activity.message.ScoreCopyActivity;
import com.ellelor.csms.ui.activity.message.UrgentNoticeActivity;
import com.ellelor.csms.ui.activity.message.WarningDetailActivity;
import com.ellelor.csms.ui.activity.patrol.PatrolDetailActivity;
import com.ellelor.csms.ui.activity.score.ScoreTableActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import stubserver.StubServer;

import static com.ellelor.csms.TestSupport.count;
import static com.ellelor.csms.TestSupport.row;
import static com.ellelor.csms.TestSupport.start;
import static com.ellelor.csms.TestSupport.text;
import static com.ellelor.csms.main.MainSupport.loggedIn;
import static com.ellelor.csms.main.MainSupport.next;
import static com.ellelor.csms.main.MainSupport.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home dashboard, urgent notices, message summary, notices and copy messages,
 * from the main screen as a logged-in user reaches it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMessagesTest {

    @After
    public void settle() {
        // Called after every test so each one leaves TestSupport's shared state settled for the
        // next.
        TestSupport.settle();
    }

    @Test
    public void homeShowsServerCountsAndAcknowledgedNoticeLeaves() throws Exception {
        loggedIn("u1001");
        // Built through a controller rather than start, so the same instance can be paused and
        // resumed at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView urgent = (RecyclerView) main.findViewById(R.id.re_worklist);
        assertTrue(TestSupport.idleUntil(() -> count(urgent) == 2));
        assertEquals("通知：2", text(main, R.id.notice_count));
        // The message badge is polled on its own because it may appear after the urgent list has
        // filled.
        assertTrue(TestSupport.idleUntil(() -> "7".equals(messageBadge(main))));
        // The grid badges are compared with the counts the server gives now rather than fixed
        // numbers.
        JsonObject counts = homePageData();
        assertBadge(main, R.id.gv_checkmenu, 0, counts.get("total_aqjc_xj").getAsInt());
        assertBadge(main, R.id.gv_acceptmenu, 1, counts.get("total_aqys_ys").getAsInt());
        assertBadge(main, R.id.gv_scoremenu, 0, counts.get("total_aqjc_pf").getAsInt());

        // 我知道了 on the newest notice: read on the server, gone from the list; the badge follows
        assertEquals("高度限位失灵，停止使用", text(row(urgent, 0), R.id.tv_check_result));
        row(urgent, 0).findViewById(R.id.ll_ikonw).performClick();
        assertTrue(TestSupport.idleUntil(() -> count(urgent) == 1));
        assertEquals("通知：1", text(main, R.id.notice_count));
        assertEquals("连墙件缺失，需立即整改", text(row(urgent, 0), R.id.tv_check_result));
        // The pause and resume cycle is what lets the badge be read again; it should drop from 7
        // to 6 because one notice was acknowledged.
        controller.pause().resume();
        assertTrue(TestSupport.idleUntil(() -> "6".equals(messageBadge(main))));
    }

    @Test
    public void homeWithoutNetworkSaysSo() throws Exception {
        loggedIn("u1001");
        String port = System.getProperty("http.proxyPort");
        // Port 0 gets a free port, and the socket is closed when the try ends, so the proxy now
        // points at a port nobody listens on and connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            start(MainActivity.class, new Intent(AppContext.getInstance(), MainActivity.class));
            // The expected toast comes from the app's string resource, so a change of wording does
            // not break the test.
            String expected = AppContext.mResource.getString(R.string.please_check_network);
            assertTrue(TestSupport.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            // Put back in finally so later tests still reach the server even when the assertion
            // fails.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void messageSummaryOpensEmergencyNoticeWhichIsAcknowledged() {
        loggedIn("u1001");
        MainActivity main = start(MainActivity.class, new Intent(AppContext.getInstance(), MainActivity.class));
        ((TabLayout) main.findViewById(R.id.tl_home_tabs)).getTabAt(1).select();
        assertTrue(TestSupport.idleUntil(() -> main.findViewById(R.id.recyclerview) != null));
        RecyclerView summary = (RecyclerView) main.findViewById(R.id.recyclerview);
        assertTrue(TestSupport.idleUntil(() -> count(summary) == 5));
        // Expected number per summary row in the server's order; row 0 is the urgent category and
        // shows its newest result.
        String[] sizes = {"2", "1", "2", "1", "1"};
        for (int i = 0; i < 5; i++) {
            assertEquals("row " + i, sizes[i], text(row(summary, i), R.id.tv_number));
        }
        assertEquals("检查结果：高度限位失灵，停止使用", text(row(summary, 0), R.id.tv_message_content));

        row(summary, 0).performClick();
        // next returns the started activity itself, while nextIntent returns only the intent,
        // which is then started by hand.
        UrgentNoticeActivity notices = next(main, UrgentNoticeActivity.class);
        RecyclerView list = (RecyclerView) notices.findViewById(R.id.recyclerview);
        assertTrue(TestSupport.idleUntil(() -> count(list) == 3));
        // The third urgent notice already has its red dot hidden before anything is tapped.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.red_point).getVisibility());
        row(list, 0).performClick();
        Intent open = nextIntent(notices, NoticeDetailActivity.class);
        assertEquals("n102", open.getStringExtra("id"));
        NoticeDetailActivity detail = start(NoticeDetailActivity.class, open);
        assertTrue(TestSupport.idleUntil(() -> "高度限位失灵，停止使用".equals(text(detail, R.id.check_result))));
        View button = detail.findViewById(R.id.bt_ikonw);
        // The acknowledge button must start enabled and turn disabled after the click; the read
        // state is then checked on the server, not in the view.
        assertTrue(button.isEnabled());
        button.performClick();
        assertTrue(TestSupport.idleUntil(() -> !button.isEnabled()));
        assertFalse(MainSupport.unread("u1001", "n102"));
    }

    @Test
    public void publicNoticeIsReadOnOpeningAndShowsPicturesWarningIsAcknowledged() {
        loggedIn("u1001");
        // The same activity serves both lists below, chosen by noticeType: 3 here and 4 for the
        // warnings.
        Intent intent = new Intent(AppContext.getInstance(), UrgentNoticeActivity.class).putExtra("noticeType", 3);
        UrgentNoticeActivity notices = start(UrgentNoticeActivity.class, intent);
        RecyclerView list = (RecyclerView) notices.findViewById(R.id.recyclerview);
        assertTrue(TestSupport.idleUntil(() -> count(list) == 2));
        assertEquals("五月安全生产月活动通知", text(row(list, 0), R.id.tv_notice_title));
        row(list, 0).performClick();
        NoticeDetailActivity detail = next(notices, NoticeDetailActivity.class);
        assertTrue(TestSupport.idleUntil(() -> "五月安全生产月活动通知".equals(text(detail, R.id.public_title))));
        // The public notice counts as read just from opening the detail, with no button press.
        assertTrue(TestSupport.idleUntil(() -> !MainSupport.unread("u1001", "n301")));
        GridView pictures = (GridView) detail.findViewById(R.id.gv_photo);
        assertEquals(2, pictures.getAdapter().getCount());
        // Tapping picture 1 of the 2 must open PictureZoomActivity.
        pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
        nextIntent(detail, PictureZoomActivity.class);

        intent = new Intent(AppContext.getInstance(), UrgentNoticeActivity.class).putExtra("noticeType", 4);
        UrgentNoticeActivity warnings = start(UrgentNoticeActivity.class, intent);
        RecyclerView warningList = (RecyclerView) warnings.findViewById(R.id.recyclerview);
        assertTrue(TestSupport.idleUntil(() -> count(warningList) == 1));
        row(warningList, 0).performClick();
        WarningDetailActivity warning = next(warnings, WarningDetailActivity.class);
        assertTrue(TestSupport.idleUntil(() -> "赵敏".equals(text(warning, R.id.total_project_head))));
        warning.findViewById(R.id.bt_ikonw).performClick();
        // As with the urgent notice, the button disables after the click and n401 must then be
        // read on the server.
        assertTrue(TestSupport.idleUntil(() -> !warning.findViewById(R.id.bt_ikonw).isEnabled()));
        assertFalse(MainSupport.unread("u1001", "n401"));
    }

    @Test
    public void copyMessagesOpenTheirDetailScreens() {
        loggedIn("u1001");
        // acceptanceCategory 2 lists score copies and 1 check copies; in each list row 0 opens a
        // copy detail screen, while row 1 yields an intent checked for its id and listType.
        CopyMessageActivity scores = start(CopyMessageActivity.class,
                new Intent(AppContext.getInstance(), CopyMessageActivity.class).putExtra("acceptanceCategory", "2"));
        RecyclerView list = (RecyclerView) scores.findViewById(R.id.recyclerview);
        assertTrue(TestSupport.idleUntil(() -> count(list) == 2));
        assertEquals("月度自评通知", text(row(list, 0), R.id.tvPatrolType));
        assertEquals("月度自评结果", text(row(list, 1), R.id.tvPatrolType));
        row(list, 0).performClick();
        ScoreCopyActivity scoreCopy = next(scores, ScoreCopyActivity.class);
        assertTrue(TestSupport.idleUntil(() -> "2024年5月月度自评".equals(text(scoreCopy, R.id.check_content))));
        // Opening the score copy detail alone marks n601 read.
        assertFalse(MainSupport.unread("u1001", "n601"));
        row(list, 1).performClick();
        Intent table = nextIntent(scores, ScoreTableActivity.class);
        assertEquals("sc903", table.getStringExtra("id"));
        // The score table gets listType 4 and the patrol detail below gets 5, so each caller
        // passes its own list type.
        assertEquals(4, table.getIntExtra("listType", 0));

        CopyMessageActivity checks = start(CopyMessageActivity.class,
                new Intent(AppContext.getInstance(), CopyMessageActivity.class).putExtra("acceptanceCategory", "1"));
        RecyclerView checkList = (RecyclerView) checks.findViewById(R.id.recyclerview);
        assertTrue(TestSupport.idleUntil(() -> count(checkList) == 2));
        row(checkList, 0).performClick();
        CheckCopyActivity checkCopy = next(checks, CheckCopyActivity.class);
        assertTrue(TestSupport.idleUntil(() -> "3号楼日常巡检".equals(text(checkCopy, R.id.check_content))));
        row(checkList, 1).performClick();
        Intent patrol = nextIntent(checks, PatrolDetailActivity.class);
        assertEquals("pa102", patrol.getStringExtra("checkId"));
        assertEquals(5, patrol.getIntExtra("listType", 0));
    }

    /** A pull-to-refresh that fails on the way ends, so the list can be pulled again once the network is back. */
    @Test
    public void failedRefreshOfNoticesAndCopyMessagesEndsAndCanBePulledAgain() throws Exception {
        loggedIn("u1001");
        CopyMessageActivity copies = start(CopyMessageActivity.class,
                new Intent(AppContext.getInstance(), CopyMessageActivity.class).putExtra("acceptanceCategory", "2"));
        UrgentNoticeActivity notices = start(UrgentNoticeActivity.class,
                new Intent(AppContext.getInstance(), UrgentNoticeActivity.class).putExtra("noticeType", 3));
        RecyclerView copyList = (RecyclerView) copies.findViewById(R.id.recyclerview);
        RecyclerView noticeList = (RecyclerView) notices.findViewById(R.id.recyclerview);
        // Both lists are filled before the network is cut, so the failing pulls start from loaded
        // lists.
        assertTrue(TestSupport.idleUntil(() -> count(copyList) == 2 && count(noticeList) == 2));
        BGARefreshLayout[] layouts = {(BGARefreshLayout) copies.findViewById(R.id.refresh_layout),
                (BGARefreshLayout) notices.findViewById(R.id.refresh_layout)};
        // Same closed-port setup as homeWithoutNetworkSaysSo; each pull under it must still leave
        // the refreshing state.
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            for (BGARefreshLayout layout : layouts) {
                pull(layout);
            }
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // With the network back, the next pull asks the server again.
        pull(layouts[0]);
        // The path of the last recorded request shows each pull reached the server: the copy page
        // first, then the public notice page.
        assertEquals("/safety/client/safetyNotifyInfo/getSafetyCopyNotifyPage", StubServer.lastRequest().path);
        pull(layouts[1]);
        assertEquals("/safety/client/safetyNotifyInfo/getSafetyPublicNotifyPage", StubServer.lastRequest().path);
        // Both lists still hold their two rows after the failed and the successful pulls.
        assertEquals(2, count(copyList));
        assertEquals(2, count(noticeList));
    }

    private static void pull(BGARefreshLayout layout) {
        // beginRefreshing starts a refresh as a user pull would, and 2 seconds of looper time let
        // delayed work run; the final wait fails if the refresh never ends.
        layout.beginRefreshing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TestSupport.idleUntil(() -> !layout.isRefreshing()));
    }

    private static String messageBadge(MainActivity main) {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_home_tabs);
        View badge = tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_home_tab_badge);
        // An empty string while the badge is hidden lets callers wait for an exact number without
        // reading stale text.
        return badge.getVisibility() == View.VISIBLE ? text(tabs.getTabAt(1).getCustomView(), R.id.tv_home_tab_badge) : "";
    }

    private static void assertBadge(MainActivity main, int gridId, int position, int expected) {
        GridView grid = (GridView) main.findViewById(gridId);
        // Built from the adapter like tap, so the badge reflects getView's binding without a
        // layout pass.
        View cell = grid.getAdapter().getView(position, null, grid);
        View badge = cell.findViewById(R.id.tv_num);
        // A positive count must show, capped at 99: 120 is expected as 99 and 5 as 5; zero or
        // below must leave the badge gone or invisible.
        if (expected > 0) {
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(String.valueOf(Math.min(expected, 99)), text(cell, R.id.tv_num));
        } else {
            assertTrue(badge.getVisibility() != View.VISIBLE);
        }
    }

    /** getHomePageData as the server answers it now for the logged-in user (same headers as the app's last call). */
    private static JsonObject homePageData() throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://203.0.113.10:100/safety/client/commom/getHomePageData").openConnection();
        // A POST with no body that copies application1 and application5 from StubServer's last
        // recorded request, so the server answers as for the app's current session.
        connection.setRequestMethod("POST");
        for (String name : new String[]{"application1", "application5"}) {
            connection.setRequestProperty(name, StubServer.lastRequest().header(name));
        }
        try (InputStream in = connection.getInputStream()) {
            String body = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // Only the result object of the JSON reply is returned; the caller reads the badge
            // totals from it.
            return new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("result");
        }
    }
}
