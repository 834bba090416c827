/*
 * Opens the ACCEPT workbench at menu index 5 as u1001 and reads ReportFormsFragment's table by
 * flattening every TextView under ll_report_table into one list of strings. Each expected list is
 * compared whole, inside idleUntil, because the table is refilled after each asynchronous reply.
 * The tests change the unit, start date and project pick through the fragment's own controls and
 * dialogs and check the two total cards. The last test puts an expired token in place so the
 * report request fails, then waits until no dialog is left showing.
 */
package com.ellelor.csms.records;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.selectdialog.SelectorDialog;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.fragment.reportforms.ReportFormsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ellelor.csms.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The statistics report (统计报表) of the ACCEPT workbench against the stand-in: counts computed from
 * the acceptances the server holds, for the picked unit and dates; a failed request.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void acceptReportCountsTheBatchesForUnitAndDates() {
        TestSupport.logInAfresh("u1001");
        // Menu index 5 opens the report tab; logInAfresh has to run first so the fragment's
        // request carries u1001's session.
        WorkbenchActivity workbench = RecordsSupport.openWorkbench("ACCEPT", 5);
        final View report = TestSupport.fragment(workbench, ReportFormsFragment.class).getView();
        assertEquals("查看验收数据", ((TextView) report.findViewById(R.id.tv_title)).getText().toString());
        // per period: name; users; each user's 验收次数; the total; each user's 报验次数; the total
        List<String> all = Arrays.asList("示范广场项目>一期", "张伟", "4", "4", "0", "6", "示范广场项目>二期", "0", "0");
        // The table fills after an asynchronous reply, so the test idles until the flattened texts
        // match, order included.
        assertTrue(TestSupport.idleUntil(() -> all.equals(texts(report.findViewById(R.id.ll_report_table)))));
        // the cards: the sums of the two total columns
        assertEquals("4", text(report, R.id.ts_total));
        assertEquals("6", text(report, R.id.cs_total));

        report.findViewById(R.id.ll_select_unit).performClick();
        RecordsSupport.pickInLatestDialog(1); // 显示安全项目部: 李娜 (the reporter) shows too
        // With the unit shown, each column lists both users before the total: 验收 4, 0 and 4, then
        // 报验 0, 6 and 6.
        List<String> withUnit = Arrays.asList("示范广场项目>一期", "张伟", "李娜", "4", "0", "4", "0", "6", "6",
                "示范广场项目>二期", "0", "0");
        assertTrue(TestSupport.idleUntil(() -> withUnit.equals(texts(report.findViewById(R.id.ll_report_table)))));

        ((TextView) report.findViewById(R.id.tv_start_time)).setText("2026-12-06");
        // The start date is written straight into the TextView rather than picked in the date
        // dialog; btn_filter then reloads with that date, and the counts fall to 1 and 3.
        report.findViewById(R.id.btn_filter).performClick();
        List<String> fromDay = Arrays.asList("示范广场项目>一期", "张伟", "李娜", "1", "0", "1", "0", "3", "3",
                "示范广场项目>二期", "0", "0");
        assertTrue(TestSupport.idleUntil(() -> fromDay.equals(texts(report.findViewById(R.id.ll_report_table)))));
        assertEquals("1", text(report, R.id.ts_total));
        assertEquals("3", text(report, R.id.cs_total));
    }

    @Test
    public void projectPickFiltersOnEveryTickedPeriodAndShowsOnTheLabel() {
        TestSupport.logInAfresh("u1001");
        WorkbenchActivity workbench = RecordsSupport.openWorkbench("ACCEPT", 5);
        final View report = TestSupport.fragment(workbench, ReportFormsFragment.class).getView();
        // Nine texts means the unfiltered table has loaded; waiting for it first makes sure the
        // later comparison sees the reload caused by the pick.
        assertTrue(TestSupport.idleUntil(() -> texts(report.findViewById(R.id.ll_report_table)).size() == 9));

        report.findViewById(R.id.ll_select_project).performClick();
        // Both periods are ticked before the selector's sure button is pressed; the label then
        // shows 二期, the last one ticked.
        TestSupport.pick(workbench, "示范广场项目", "一期");
        TestSupport.pick(workbench, "二期");
        TestSupport.shown(workbench, SelectorDialog.class).getView().findViewById(R.id.tv_selector_sure).performClick();
        List<String> both = Arrays.asList("示范广场项目>一期", "张伟", "4", "4", "0", "6", "示范广场项目>二期", "0", "0");
        assertTrue(TestSupport.idleUntil(() -> both.equals(texts(report.findViewById(R.id.ll_report_table)))));
        assertEquals("二期", text(report, R.id.tv_light_project));
    }

    @Test
    public void failedReportRequestEndsTheLoading() {
        TestSupport.logInAfresh("u1001");
        // The token is replaced after login and reinitWebApi is called, so the report request goes
        // out with the expired token.
        SharedPreferencesManager.putString("token", "expired");
        AppContext.getInstance().reinitWebApi();
        RecordsSupport.openWorkbench("INSPECT", 4);
        // Passes only once every dialog ever shown has closed, loading overlay included.
        assertTrue("the loading overlay stays", TestSupport.idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        }));
    }

    /** The texts of every TextView under a view, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Depth-first walk: a TextView is a leaf, and subclasses such as EditText or Button count
        // as TextViews too.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
