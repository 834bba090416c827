/*
 * Robolectric tests of the main screen as seen by a logged-in user, whose state the @Before method
 * stores before each test. The first test checks the home tab bar against
 * MainFragmentManager.TAB_TITLES and the fragment shown first. The second clicks three home menu
 * cells and follows each started intent into WorkbenchActivity. For each cell it checks the
 * menuType extra, the full row of workbench tab names, which tab is selected and the fragment
 * class shown.
 */
package com.ellelor.csms.ui.activity.main;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.ui.fragment.MainFragmentManager;
import com.ellelor.csms.ui.fragment.main.HomePageFragment;
import com.ellelor.csms.ui.fragment.repair.RepairFragment;
import com.ellelor.csms.ui.fragment.reportforms.ReportFormsFragment;
import com.ellelor.csms.ui.fragment.workbench.unitesign.UnitesignFragment;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void loggedIn() {
        // Runs before every test, so each MainActivity starts with the server started and a user
        // id and "logined" status already in shared preferences.
        TestSupport.startServer();
        SharedPreferencesManager.putString("user_id", "u1001");
        SharedPreferencesManager.putString("login_status", "logined");
    }

    @Test
    public void mainShowsFourTabsHomeFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_home_tabs);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            // Tabs use custom views, so each title is read from tv_home_tab_title rather than from
            // the tab's own text. Titles are compared with the resource strings in TAB_TITLES
            // order.
            TextView title = (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_home_tab_title);
            assertEquals(RuntimeEnvironment.getApplication().getString(MainFragmentManager.TAB_TITLES[i]), title.getText().toString());
        }
        assertEquals(0, tabs.getSelectedTabPosition());
        // The first fragment the activity's fragment manager holds must be the home page.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomePageFragment);
    }

    /** Each tab is named as the home cell that opens its page, in the same order; 离线操作 has its own screen. */
    @Test
    public void homeMenuCellOpensWorkbenchAtItsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row holds the grid id, the adapter position of the cell, the expected menuType
        // extra, the workbench tab names joined by spaces, and the fragment class expected. For
        // example, position 1 of gv_checkmenu must give "INSPECT" and four tabs.
        Object[][] cells = {{R.id.gv_checkmenu, 1, "INSPECT", "巡检 整改 查看记录 统计报表", RepairFragment.class},
                {R.id.gv_acceptmenu, 2, "ACCEPT", "报验 验收 联签 自发通知 查看记录 统计报表", UnitesignFragment.class},
                {R.id.gv_scoremenu, 4, "SCORE", "评分 整改 查看记录 统计报表", ReportFormsFragment.class}};
        for (Object[] cell : cells) {
            GridView grid = (GridView) main.findViewById((Integer) cell[0]);
            int position = (Integer) cell[1];
            // The cell view comes straight from the adapter, so the click does not depend on the
            // grid having laid out its children.
            View item = grid.getAdapter().getView(position, null, grid);
            item.findViewById(R.id.rl_menu).performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // intent its own click started.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(WorkbenchActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(cell[2], next.getStringExtra("menuType"));
            // The workbench is started with the captured intent, so it receives the same menuType
            // extra.
            WorkbenchActivity workbench = TestSupport.start(WorkbenchActivity.class, next);
            TabLayout tabs = (TabLayout) workbench.findViewById(R.id.tl_workbench);
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // Names are joined with single spaces and no leading space so they can equal
                // cell[3] exactly.
                names.append(i == 0 ? "" : " ").append(tabs.getTabAt(i).getText());
            }
            assertEquals(cell[3], names.toString());
            // The selected tab must be the one named like the clicked cell's menu_name.
            assertEquals(TestSupport.text(item, R.id.menu_name), tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
            TestSupport.fragment(workbench, (Class<? extends Fragment>) cell[4]);
        }
    }
}
