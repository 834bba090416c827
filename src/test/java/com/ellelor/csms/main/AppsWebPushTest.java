/*
 * Robolectric tests that drive MainActivity and WorkbenchActivity as user u1001 and check what the
 * screens show, launch and load. Each test logs in with MainSupport.loggedIn and starts a screen.
 * It then polls with TestSupport.idleUntil until asynchronous loading has landed, before asserting
 * on views, started intents or the latest dialog. Menu cells are built from their grid's adapter
 * and clicked. Web pages are checked by replaying the WebView's last URL and headers over
 * HttpURLConnection, and push notices are simulated by broadcasting JPush intents to the
 * application.
 */
package com.ellelor.csms.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.ui.activity.main.MainActivity;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.activity.offline.OfflineUpDownActivity;
import com.ellelor.csms.ui.activity.wisdom.SpjkWebViewActivty;
import com.ellelor.csms.ui.activity.wisdom.YcjcWebViewActivty;
import com.ellelor.csms.ui.fragment.workbench.inspection.MyselfInspectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import cn.jpush.android.api.JPushInterface;

import static com.ellelor.csms.TestSupport.count;
import static com.ellelor.csms.TestSupport.row;
import static com.ellelor.csms.TestSupport.start;
import static com.ellelor.csms.TestSupport.text;
import static com.ellelor.csms.main.MainSupport.loggedIn;
import static com.ellelor.csms.main.MainSupport.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Application centre, the other home menu cells with the smart-site pages, and push notices
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsWebPushTest {

    /**
     * Runs after every test, passed or failed, so each test hands the next one the state
     * TestSupport.settle leaves.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void applicationCentreListsModulesTheirVersionsAndADetail() {
        loggedIn("u1001");
        MainActivity main = start(MainActivity.class, new Intent(AppContext.getInstance(), MainActivity.class));
        ((TabLayout) main.findViewById(R.id.tl_home_tabs)).getTabAt(2).select();
        // Home tab 2 holds the module tabs, which may not exist right after select, so the lookup
        // waits for the view first.
        assertTrue(TestSupport.idleUntil(() -> main.findViewById(R.id.tl_app_module) != null));
        TabLayout modules = (TabLayout) main.findViewById(R.id.tl_app_module);
        assertTrue(TestSupport.idleUntil(() -> modules.getTabCount() == 2));
        RecyclerView versions = (RecyclerView) main.findViewById(R.id.recyclerview);
        // The same RecyclerView reference is polled after the tab switch, so the test expects the
        // list to be refilled in place: one row for the first module, two for the second.
        assertTrue(TestSupport.idleUntil(() -> count(versions) == 1));
        modules.getTabAt(1).select();
        assertTrue(TestSupport.idleUntil(() -> count(versions) == 2));
        assertEquals("2.1", text(row(versions, 0), R.id.tv_app_version));
        row(versions, 0).performClick();
        // the detail dialog, not a loading dialog shown on the way
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_views_dialog_title) != null));
        // The wait above has already matched a dialog with the title view, so the latest dialog
        // read here is the detail.
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("质量巡检", ((TextView) detail.findViewById(R.id.tv_views_dialog_title)).getText().toString());
    }

    @Test
    public void homeCellsOpenOfflineSelfInspectionAndTheSmartSitePages() throws Exception {
        loggedIn("u1001");
        MainActivity main = start(MainActivity.class, new Intent(AppContext.getInstance(), MainActivity.class));
        // Cell 3 of the check menu and cell 3 of the score menu both open OfflineUpDownActivity
        // and differ only by offLineType, 1 and 2; the default 0 makes a missing extra fail.
        assertEquals(1, nextIntent(tap(main, R.id.gv_checkmenu, 3), OfflineUpDownActivity.class).getIntExtra("offLineType", 0));
        // Only the activity the intent targets matters here; no extras are read.
        nextIntent(tap(main, R.id.gv_acceptmenu, 3), MyselfInspectActivity.class);
        assertEquals(2, nextIntent(tap(main, R.id.gv_scoremenu, 3), OfflineUpDownActivity.class).getIntExtra("offLineType", 0));

        // Cell 0 of the wisdom menu is expected to carry menuType wisdom and cell 1 menuIndex 1;
        // each intent is then started so assertPage can inspect its WebView.
        Intent ycjc = nextIntent(tap(main, R.id.gv_wisdommenu, 0), YcjcWebViewActivty.class);
        assertEquals("wisdom", ycjc.getStringExtra("menuType"));
        assertPage(start(YcjcWebViewActivty.class, ycjc), YcjcWebViewActivty.PAGE_URL, "示范广场项目 1号监测点");
        Intent spjk = nextIntent(tap(main, R.id.gv_wisdommenu, 1), SpjkWebViewActivty.class);
        assertEquals(1, spjk.getIntExtra("menuIndex", 0));
        assertPage(start(SpjkWebViewActivty.class, spjk), SpjkWebViewActivty.PAGE_URL, "示范广场项目 塔吊");
    }

    @Test
    public void pushNoticeShowsInTheOpenWorkbenchTabAndOpensMain() {
        loggedIn("u1001");
        WorkbenchActivity workbench = TestSupport.workbench("INSPECT", 0).setup().get();
        // Gives the started workbench 500 ms of looper time before the broadcast is sent.
        TestSupport.idleFor(500);
        // A received notice with EXTRA_ALERT should show a dialog on the open workbench; waiting
        // for tvNotice keeps any other dialog from satisfying the check.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_ALERT, "您有一条新的巡检任务"));
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvNotice) != null));
        assertEquals("您有一条新的巡检任务",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvNotice)).getText().toString());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        // peek only waits for a start without taking it; getNextStartedActivity then takes that
        // intent, which must carry FLAG_ACTIVITY_NEW_TASK as it is started from the application
        // context.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Builds the cell at position from the adapter with no convertView and clicks its rl_menu
     * child, so the click works only if getView sets the listener; main is returned so the call
     * can sit inside nextIntent.
     */
    private static MainActivity tap(MainActivity main, int gridId, int position) {
        GridView grid = (GridView) main.findViewById(gridId);
        View cell = grid.getAdapter().getView(position, null, grid);
        cell.findViewById(R.id.rl_menu).performClick();
        return main;
    }

    /** The WebView was given the page with the session headers; the stand-in serves it through the proxy setting. */
    private static void assertPage(android.app.Activity page, String url, String content) throws Exception {
        WebView web = (WebView) page.findViewById(R.id.wv_wisdom);
        // The loaded URL must match the page's PAGE_URL exactly.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        // The headers given to the WebView are replayed on the same URL; a 200 reply containing
        // the expected text shows the server accepted that session.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body; an empty body would make it throw NoSuchElementException.
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(html, html.contains(content));
        }
    }
}
