/*
 * Robolectric tests that drive the start-patrol form (StartRunningInspectActivity) and check what
 * reaches the PatrolData held by the stubserver package. Each flow moves screen by screen:
 * startNext takes the intent a screen just started, checks its target class and builds that
 * activity, and keeps the intent in the static lastStarted. returnResult then uses that intent to
 * hand the picker's result back to the caller, so each returnResult must follow the startNext for
 * the same picker. List rows are found by text: position builds each row view and contains
 * searches it depth-first for an exact TextView match. pickProject uses this to walk the project
 * tree dialog one level per name.
 */
package com.ellelor.csms.patrol;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.ui.activity.acceptance.ChangePersonListActivity;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.activity.patrol.ChangePublishActivity;
import com.ellelor.csms.ui.activity.patrol.StartRunningInspectActivity;
import com.ellelor.csms.ui.fragment.patrol.PatrolFragment;
import com.ellelor.csms.ui.fragment.patrol.WaitPatrolFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.PatrolData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starting a patrol from the patrol tab's "发起": project tree, preselected type, time and title,
 * check persons picked in ChangePersonListActivity; the form's checks in order; modifying a waiting
 * patrol and handing it to another publisher.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPatrolTest {

    @After
    public void settle() {
        // Because it is an @After method, JUnit runs it after every test in this class, including
        // tests that fail or throw.
        TestSupport.settle();
    }

    @Test
    public void startedPatrolReachesServerWithPickedCheckPerson() {
        // Starts from a fresh server state with u1001 logged in; this is the user expected first
        // in the saved check list at the end.
        PatrolSupport.logIn("u1001");
        WorkbenchActivity workbench = PatrolSupport.openWorkbench(0);
        PatrolFragment patrol = TestSupport.fragment(workbench, PatrolFragment.class);
        // tv_mod_btn is the start button on the patrol tab; tapping it is expected to launch
        // StartRunningInspectActivity, and startNext fails if anything else was started.
        patrol.getView().findViewById(R.id.tv_mod_btn).performClick();
        StartRunningInspectActivity start = startNext(workbench, StartRunningInspectActivity.class);
        final TextView type = (TextView) start.findViewById(R.id.tv_type);
        // The type is preselected from a server reply after the form opens, so the test idles
        // until the label reads the daily type instead of reading it at once.
        assertTrue(TestSupport.idleUntil(() -> "日检".equals(type.getText().toString())));

        pickProject(start, "示范广场项目", "一期");
        assertEquals("一期", ((TextView) start.findViewById(R.id.tv_project)).getText().toString());

        RecyclerView inspectors = (RecyclerView) start.findViewById(R.id.recyclerview_inspect);
        // The last child of the check-person list is the cell that opens the person picker.
        inspectors.getChildAt(inspectors.getChildCount() - 1).performClick();
        ChangePersonListActivity picker = startNext(start, ChangePersonListActivity.class);
        final ListView persons = (ListView) picker.findViewById(R.id.lv_contacts);
        // Waits until the contacts have loaded and the list holds exactly three rows.
        assertTrue(TestSupport.idleUntil(() -> persons.getAdapter() != null && persons.getAdapter().getCount() == 3));
        int lina = position(persons, "李娜");
        // getView builds a real row view for the click; the same index is passed as both position
        // and id.
        persons.performItemClick(persons.getAdapter().getView(lina, null, persons), lina, lina);
        // rl_my_download confirms the pick and finishes the picker, which returnResult then checks
        // with isFinishing.
        picker.findViewById(R.id.rl_my_download).performClick();
        returnResult(start, picker);
        // After the pick the list holds two entries; the saved patrol later lists u1001 first and
        // u1002 second.
        assertEquals(2, inspectors.getAdapter().getItemCount());

        ((EditText) start.findViewById(R.id.et_remark)).setText("重点查看临边防护");
        String title = ((EditText) start.findViewById(R.id.et_title)).getText().toString();
        // The title is filled in by the form itself and includes the name of the preselected type.
        assertTrue(title, title.contains("日检"));
        start.findViewById(R.id.button).performClick();
        // The form finishes only after the server accepts the patrol, so waiting for isFinishing
        // also waits for the reply.
        assertTrue(TestSupport.idleUntil(start::isFinishing));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());

        // Expects the patrol just published to be the first entry in records().
        PatrolData.Patrol saved = PatrolData.get().records().get(0);
        assertEquals("pp101", saved.projectId);
        assertEquals(title, saved.acceptanceTitle);
        assertEquals("重点查看临边防护", saved.remark);
        assertEquals("u1001", saved.checkUsers.get(0).id);
        assertEquals("u1002", saved.checkUsers.get(1).id);
    }

    @Test
    public void formChecksProjectTypeTimeThenTitleInOrder() throws Exception {
        PatrolSupport.logIn("u1002");
        // Counts the records before the taps so the last assertion can show that no failed check
        // sent a patrol.
        int seeded = PatrolData.get().records().size();
        StartRunningInspectActivity start = openStartForm();
        start.findViewById(R.id.button).performClick();
        // With nothing filled in yet, the project is the first field checked.
        assertEquals(start.getString(R.string.toast_please_select_project), ShadowToast.getTextOfLatestToast());
        pickProject(start, "示范广场项目", "一期");
        start.finish();

        // the next form restores the last project path; with the types out of reach no type is preselected
        String port = System.getProperty("http.proxyPort");
        try {
            // closedPort gives a port with nothing listening on it, so requests sent through the
            // proxy setting fail and the type list never arrives.
            System.setProperty("http.proxyPort", String.valueOf(closedPort()));
            start = buildStartForm();
            // Lets the failing requests finish while the bad port is still set; the finally block
            // then restores the earlier value for the steps after it.
            TestSupport.settle();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The project path picked on the previous form is shown without picking again.
        assertEquals("一期", ((TextView) start.findViewById(R.id.tv_project)).getText().toString());
        start.findViewById(R.id.button).performClick();
        assertEquals(start.getString(R.string.toast_please_select_inspect_type), ShadowToast.getTextOfLatestToast());
        start.finish();

        // no time: the row holds only what the picker set (the form never leaves it empty itself)
        start = openStartForm();
        ((TextView) start.findViewById(R.id.tv_time)).setText("");
        // Project and type are set here, so the empty time is the first check that fails.
        start.findViewById(R.id.button).performClick();
        assertEquals(start.getString(R.string.toast_please_select_time), ShadowToast.getTextOfLatestToast());
        start.finish();

        // A fresh form has project, type and time filled, so clearing only the title makes the
        // title the failing check.
        start = openStartForm();
        ((EditText) start.findViewById(R.id.et_title)).setText("");
        start.findViewById(R.id.button).performClick();
        assertEquals(start.getString(R.string.toast_please_entering_title), ShadowToast.getTextOfLatestToast());
        // Same count as before the taps: none of the four failed checks sent a patrol.
        assertEquals(seeded, PatrolData.get().records().size());
    }

    @Test
    public void modifyingWaitingPatrolHandsItToAnotherPublisher() throws Exception {
        PatrolSupport.logIn("u1001");
        // Creates the patrol directly on the server as u1001 with u1002 as check person, so the
        // waiting list has exactly one row to modify.
        String id = PatrolSupport.start("u1001", "待修改", "u1002");
        WorkbenchActivity workbench = PatrolSupport.openWorkbench(0);
        RecyclerView list = TestSupport.awaitRows(TestSupport.fragment(workbench, WaitPatrolFragment.class), R.id.recyclerview, 1);
        // menuText on a waiting row opens StartRunningInspectActivity again, this time loaded with
        // that patrol.
        TestSupport.boundRow(list, 0).findViewById(R.id.menuText).performClick();
        StartRunningInspectActivity change = startNext(workbench, StartRunningInspectActivity.class);
        final EditText title = (EditText) change.findViewById(R.id.et_title);
        // The form loads the patrol from the server, so the test waits until its title appears in
        // the field.
        assertTrue(TestSupport.idleUntil(() -> "待修改".equals(title.getText().toString())));
        TextView publisher = (TextView) change.findViewById(R.id.tv_change_publish);
        // The publisher row starts with the name of the patrol's current creator.
        assertEquals("张伟", publisher.getText().toString());

        change.findViewById(R.id.ll_change_publish).performClick();
        ChangePublishActivity picker = startNext(change, ChangePublishActivity.class);
        ListView persons = (ListView) picker.findViewById(R.id.lv_change_publish);
        int lina = position(persons, "李娜");
        // Picking a person in ChangePublishActivity sets the name in the publisher row; the saved
        // patrol later has u1002 as its creator.
        persons.performItemClick(persons.getAdapter().getView(lina, null, persons), lina, lina);
        returnResult(change, picker);
        assertEquals("李娜", publisher.getText().toString());

        // a check person added in the picker and deleted again before saving stays out
        RecyclerView inspectors = (RecyclerView) change.findViewById(R.id.recyclerview_inspect);
        inspectors.getChildAt(inspectors.getChildCount() - 1).performClick();
        ChangePersonListActivity personPicker = startNext(change, ChangePersonListActivity.class);
        final ListView all = (ListView) personPicker.findViewById(R.id.lv_contacts);
        assertTrue(TestSupport.idleUntil(() -> all.getAdapter() != null && position(all, "陈刚") >= 0));
        int chen = position(all, "陈刚");
        all.performItemClick(all.getAdapter().getView(chen, null, all), chen, chen);
        personPicker.findViewById(R.id.rl_my_download).performClick();
        returnResult(change, personPicker);
        // RecyclerView only has view holders for children that were laid out, so measuring and
        // laying out here lets findViewHolderForAdapterPosition return a holder.
        inspectors.measure(0, 0);
        inspectors.layout(0, 0, 1000, 1000);
        int count = inspectors.getAdapter().getItemCount();
        // Taps delete on the entry at count - 2, the one just before the last position; the count
        // must then drop by one.
        inspectors.findViewHolderForAdapterPosition(count - 2).itemView.findViewById(R.id.bt_del).performClick();
        assertEquals(count - 1, inspectors.getAdapter().getItemCount());

        title.setText("已改标题");
        change.findViewById(R.id.button).performClick();
        assertTrue(TestSupport.idleUntil(change::isFinishing));
        assertEquals(change.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals("u1002", PatrolSupport.patrol(id).checkCreateUserId);
        assertEquals("已改标题", PatrolSupport.patrol(id).acceptanceTitle);
        // The person added and then deleted is not a member of the saved patrol.
        assertEquals(null, PatrolSupport.patrol(id).member("u1004"));
    }

    static int closedPort() throws Exception {
        // Port 0 makes the socket bind any free local port; try-with-resources closes it before
        // the number is returned, so nothing is listening on that port afterwards.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static StartRunningInspectActivity openStartForm() {
        // Returns only after the type label is non-empty, meaning the type list has loaded and one
        // type was preselected.
        StartRunningInspectActivity start = buildStartForm();
        final TextView type = (TextView) start.findViewById(R.id.tv_type);
        assertTrue(TestSupport.idleUntil(() -> type.getText().length() > 0));
        return start;
    }

    private static StartRunningInspectActivity buildStartForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartRunningInspectActivity.class);
        // The "type" extra set to "intent_start_patrol" opens the form for a new patrol; the
        // modify flow reaches the same activity from the waiting list instead.
        intent.putExtra("type", "intent_start_patrol");
        // setup() runs create, start and resume, and visible() attaches the window so clicks and
        // layout behave as on a device.
        return Robolectric.buildActivity(StartRunningInspectActivity.class, intent).setup().visible().get();
    }

    /** Taps the project row and picks the path in the tree dialog. */
    static void pickProject(StartRunningInspectActivity start, String... path) {
        start.findViewById(R.id.ll_project).performClick();
        // The lambda can only capture effectively final variables, so a one-element array carries
        // the dialog out of the wait.
        final DialogFragment[] dialog = new DialogFragment[1];
        assertTrue(TestSupport.idleUntil(() -> {
            // The tree dialog is looked up by the fragment tag "tag" and counts as ready only once
            // it has a view.
            dialog[0] = (DialogFragment) start.getSupportFragmentManager().findFragmentByTag("tag");
            return dialog[0] != null && dialog[0].getView() != null;
        }));
        for (String name : path) {
            // The list is looked up again for each name because the same dialog shows the next
            // level after each click.
            final ListView list = (ListView) dialog[0].getView().findViewById(R.id.lv_selector);
            assertTrue(name, TestSupport.idleUntil(() -> list.getAdapter() != null && position(list, name) >= 0));
            int at = position(list, name);
            list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
            // Runs pending main-thread work so the next level's rows are in the adapter before the
            // next lookup.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** The position of the first row whose views show this text, or -1. */
    static int position(ListView list, String text) {
        // Each row is built fresh with a null convertView; an empty adapter or no exact match
        // gives -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (contains(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean contains(android.view.View view, String text) {
        // Matches whole text only, so a row whose text merely contains the search string does not
        // count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds only the intent from the most recent startNext call, shared by all tests in this
     * class.
     */
    private static Intent lastStarted;

    /** Builds the activity that from started last. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the screen's queue; if nothing was
        // started it returns null and the next line throws NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        lastStarted = next;
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().visible().get();
    }

    /** Hands the result that picker set back to the screen that started it for a result. */
    static void returnResult(Activity caller, Activity picker) {
        assertTrue(picker.isFinishing());
        // receiveResult looks up the request code of lastStarted, so the result only reaches the
        // caller when that intent is the one the caller started for a result.
        shadowOf(caller).receiveResult(lastStarted, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Runs the main looper so the caller has handled the result before the test reads its
        // views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
