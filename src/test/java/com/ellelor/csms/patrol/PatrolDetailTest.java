/*
 * Tests PatrolDetailActivity against the server's patrol data in PatrolData. Each test logs in and
 * starts a patrol through PatrolSupport, opens the detail with openDetail's intent extras, and
 * drives buttons, editor activities and confirmation dialogs. It then checks both the screen and
 * the server state. openDetail keeps the ActivityController in the static detailController, so a
 * test can pause and resume the same detail to make it reload after an editor returns. switchUser
 * lets a second seeded user act on the same server state. Tests without network point
 * http.proxyPort at a closed port and restore it in a finally block.
 */
package com.ellelor.csms.patrol;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.ui.activity.main.MainActivity;
import com.ellelor.csms.ui.activity.message.CopyMessageActivity;
import com.ellelor.csms.ui.activity.patrol.CheckContentAddActivity;
import com.ellelor.csms.ui.activity.patrol.PatrolDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import stubserver.PatrolData;
import stubserver.Store;
import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A patrol's detail with a check item added in CheckContentAddActivity with a photo, and
 * the way to the end: participant's commit, creator's sign-off, co-sign; an item edited
 * and deleted; the detail with the server out of reach.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolDetailTest {

    @After
    public void settle() {
        // Runs after every test, pass or fail, so TestSupport.settle always comes before the next
        // test.
        TestSupport.settle();
    }

    @Test
    public void itemWithPhotoAddedInEditorShowsInDetailAndPhotoIsServed() throws Exception {
        PatrolSupport.logIn("u1002");
        String id = PatrolSupport.start("u1002", "二号楼日检", "u1001");
        // Opens as listType 1 with status "33" and u1002 as creator, the same values a list row
        // passes.
        PatrolDetailActivity detail = openDetail(id, "33", "u1002", 1);
        final TextView title = (TextView) detail.findViewById(R.id.tv_check_title);
        assertTrue(TestSupport.idleUntil(() -> "二号楼日检".equals(title.getText().toString())));
        // The starter's name shown here is the real name the server holds for u1002.
        assertEquals("李娜", ((TextView) detail.findViewById(R.id.tv_startman)).getText().toString());

        // Adding a check item opens CheckContentAddActivity, taken from the detail's next started
        // activity.
        detail.findViewById(R.id.ll_addcheck_content).performClick();
        CheckContentAddActivity editor = StartPatrolTest.startNext(detail, CheckContentAddActivity.class);
        editor.findViewById(R.id.edit_content_checkbox).performClick();
        ((CheckBox) editor.findViewById(R.id.edit_content_checkbox)).setChecked(true);
        ((EditText) editor.findViewById(R.id.edit_check_content)).setText("临边防护缺失");
        ((EditText) editor.findViewById(R.id.check_result)).setText("三层东侧无护栏");
        GridView photos = (GridView) editor.findViewById(R.id.gv_photo);
        // The add-photo cell is the grid's last cell; with no photos yet the count is 1, so the
        // index is 0.
        int add = photos.getAdapter().getCount() - 1;
        photos.performItemClick(photos.getAdapter().getView(add, null, photos), add, add);
        // The gallery choice in the photo dialog starts the image picker, whose intent is captured
        // next.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        // A temporary five-byte file serves as the picked photo; its length is compared with the
        // served bytes later.
        File picture = File.createTempFile("site", ".jpg");
        byte[] bytes = {9, 8, 7, 6, 5};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getAbsolutePath());
        // Delivers the picker's result to the editor as if the user had chosen this one path under
        // ImageSelectorUtils.SELECT_RESULT.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImageSelectorUtils.SELECT_RESULT, paths));

        editor.findViewById(R.id.fl_sendmsg).performClick();
        // Sending asks for confirmation; the positive button submits the item with its photo.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_views_dialog_positive).performClick();
        assertTrue(TestSupport.idleUntil(editor::isFinishing));
        // The editor finishes with result code 25 for the detail to receive.
        assertEquals(25, shadowOf(editor).getResultCode());

        PatrolData.Problem item = PatrolSupport.patrol(id).problems.get(0);
        assertEquals("临边防护缺失", item.checkContent);
        assertEquals("u1002", item.checkUserId);
        // The stored attachPath must resolve to a file the server serves back with HTTP 200.
        HttpURLConnection served = (HttpURLConnection) new URL("http://203.0.113.10:100/static/" + item.attachList.get(0).attachPath).openConnection();
        assertEquals(200, served.getResponseCode());
        try (InputStream in = served.getInputStream()) {
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            byte[] buffer = new byte[64];
            // Reads until read returns -1 at the end of the stream, collecting the bytes in order.
            for (int n; (n = in.read(buffer)) > 0; ) {
                read.write(buffer, 0, n);
            }
            // All five bytes written come back, so the upload stored the whole file.
            assertEquals(bytes.length, read.size());
        }

        // Hands the editor's result to the detail, then pause and resume on the same controller
        // make the detail reload its items.
        StartPatrolTest.returnResult(detail, editor);
        detailController.pause().resume();
        RecyclerView items = (RecyclerView) detail.findViewById(R.id.rv_check_content);
        assertTrue(TestSupport.idleUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 1));
    }

    @Test
    public void commitSignOffAndCoSignMoveThePatrolTo36() throws Exception {
        PatrolSupport.logIn("u1002");
        String id = PatrolSupport.start("u1001", "三号楼日检", "u1002");
        // u1002, the check user, adds one item before the detail is opened, so awaitItems can wait
        // for exactly one row.
        PatrolSupport.addItem("u1002", id, "安全帽未佩戴");

        PatrolDetailActivity detail = openDetail(id, "33", "u1001", 1);
        awaitItems(detail, 1);
        // u1002's commit records signResult "0" for that member and moves the patrol to "34" for
        // u1002.
        detail.findViewById(R.id.btn_commit).performClick();
        assertTrue(TestSupport.idleUntil(detail::isFinishing));
        assertEquals("0", PatrolSupport.patrol(id).member("u1002").signResult);
        assertEquals("34", PatrolSupport.patrol(id).statusFor("u1002"));

        switchUser("u1001");
        detail = openDetail(id, "33", "u1001", 1);
        awaitItems(detail, 1);
        // Back as the creator u1001, the sign button is enabled, and signing moves
        // acceptanceStatusId to "35".
        assertTrue(detail.findViewById(R.id.btn_sign).isEnabled());
        detail.findViewById(R.id.btn_sign).performClick();
        assertTrue(TestSupport.idleUntil(detail::isFinishing));
        assertEquals("35", PatrolSupport.patrol(id).acceptanceStatusId);

        // A saved signature path is put in preferences before the detail is opened with status
        // "35" and listType 3.
        SharedPreferencesManager.putString("sign_IMG", "sign/u1001.png");
        detail = openDetail(id, "35", "u1001", 3);
        awaitItems(detail, 1);
        // u1001's co-sign sets signResult "1" but leaves the patrol at "35"; only u1002's doSign
        // then moves it to "36".
        detail.findViewById(R.id.btn_signpass).performClick();
        assertTrue(TestSupport.idleUntil(detail::isFinishing));
        assertEquals("1", PatrolSupport.patrol(id).member("u1001").signResult);
        assertEquals("35", PatrolSupport.patrol(id).acceptanceStatusId);
        PatrolSupport.post("u1002", "client/safetyContactSign/doSign", "id", id);
        assertEquals("36", PatrolSupport.patrol(id).acceptanceStatusId);
    }

    @Test
    public void signedPatrolReachesTheCopyListOfItsCopyPerson() throws Exception {
        PatrolSupport.logIn("u1001");
        String id = PatrolSupport.start("u1001", "六号楼日检");
        // Submits the record directly with isSubmit true, u1002 as copy person and no problems,
        // then doSign brings the patrol to "36".
        PatrolSupport.post("u1001", "client/safetyAcceptanceInfo/addAcceptanceRecord", "params",
                "{\"id\":\"" + id + "\",\"isSubmit\":\"true\",\"copyUserArray\":[\"u1002\"],\"problemList\":[]}");
        PatrolSupport.post("u1001", "client/safetyContactSign/doSign", "id", id);
        assertEquals("36", PatrolSupport.patrol(id).acceptanceStatusId);

        // 李娜's message page: one unread 巡检抄送, the patrol's result, which opens the patrol
        switchUser("u1002");
        // As u1002, MainActivity's tab 1 shows a summary list of five rows; row 1 carries the
        // unread count "1".
        MainActivity main = TestSupport.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((TabLayout) main.findViewById(R.id.tl_home_tabs)).getTabAt(1).select();
        assertTrue(TestSupport.idleUntil(() -> main.findViewById(R.id.recyclerview) != null));
        RecyclerView summary = (RecyclerView) main.findViewById(R.id.recyclerview);
        assertTrue(TestSupport.idleUntil(() -> TestSupport.count(summary) == 5));
        assertEquals("1", TestSupport.text(TestSupport.row(summary, 1), R.id.tv_number));
        TestSupport.row(summary, 1).performClick();
        // Row 1 opens CopyMessageActivity, whose list holds the one copied patrol under its title.
        CopyMessageActivity copies = StartPatrolTest.startNext(main, CopyMessageActivity.class);
        RecyclerView list = (RecyclerView) copies.findViewById(R.id.recyclerview);
        assertTrue(TestSupport.idleUntil(() -> TestSupport.count(list) == 1));
        assertEquals("六号楼日检", TestSupport.text(TestSupport.row(list, 0), R.id.accept_type));
        TestSupport.row(list, 0).performClick();
        // The row click starts the detail, which is waited for before the camera permission is
        // granted and the activity is built.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(copies).peekNextStartedActivity() != null));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        PatrolDetailActivity detail = StartPatrolTest.startNext(copies, PatrolDetailActivity.class);
        assertTrue(TestSupport.idleUntil(() -> "六号楼日检".equals(TestSupport.text(detail, R.id.tv_check_title))));
    }

    @Test
    public void checkItemEditedThenDeletedFromTheDetail() throws Exception {
        PatrolSupport.logIn("u1002");
        // u1002 creates the patrol and adds the item, so the detail opened as creator u1002 shows
        // one editable row.
        String id = PatrolSupport.start("u1002", "四号楼日检", "u1001");
        PatrolSupport.addItem("u1002", id, "配电箱未上锁");
        PatrolDetailActivity detail = openDetail(id, "33", "u1002", 1);
        awaitItems(detail, 1);
        RecyclerView items = (RecyclerView) detail.findViewById(R.id.rv_check_content);
        // content_closed on the first row opens the editor prefilled with the item's stored result
        // "不合格".
        items.getChildAt(0).findViewById(R.id.content_closed).performClick();
        CheckContentAddActivity editor = StartPatrolTest.startNext(detail, CheckContentAddActivity.class);
        EditText result = (EditText) editor.findViewById(R.id.check_result);
        assertEquals("不合格", result.getText().toString());
        result.setText("已上锁无警示牌");
        editor.findViewById(R.id.fl_sendmsg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_views_dialog_positive).performClick();
        assertTrue(TestSupport.idleUntil(editor::isFinishing));
        // Editing replaces the existing item instead of adding one, so the server still holds
        // exactly one problem.
        assertEquals(1, PatrolSupport.patrol(id).problems.size());
        assertEquals("已上锁无警示牌", PatrolSupport.patrol(id).problems.get(0).checkResult);

        StartPatrolTest.returnResult(detail, editor);
        detailController.pause().resume();
        awaitItems(detail, 1);
        // The items view reference stays valid across the reload, and its first row's delete
        // button asks for confirmation first.
        items.getChildAt(0).findViewById(R.id.del_onlive_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_views_dialog_positive).performClick();
        awaitItems(detail, 0);
        // Confirming the delete removes the item on the server as well as from the list.
        assertEquals(0, PatrolSupport.patrol(id).problems.size());
    }

    @Test
    public void unreachableServerEndsTheDetailLoadWithNetworkToast() throws Exception {
        PatrolSupport.logIn("u1002");
        String id = PatrolSupport.start("u1002", "五号楼日检", "u1001");
        // Saves the proxy port so the finally block can restore it even if opening the detail
        // throws.
        String port = System.getProperty("http.proxyPort");
        PatrolDetailActivity detail;
        try {
            // Pointing the proxy at a closed port makes every request of the detail load fail to
            // connect.
            System.setProperty("http.proxyPort", String.valueOf(StartPatrolTest.closedPort()));
            detail = openDetail(id, "33", "u1002", 1);
            TestSupport.settle();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The failed load closes its loading dialog and shows the please_check_network toast.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(detail.getString(R.string.please_check_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coSignWithServerOutOfReachEndsTheLoadingAndCanBeRetried() throws Exception {
        PatrolSupport.logIn("u1001");
        String id = PatrolSupport.start("u1001", "七号楼日检");
        PatrolSupport.submit("u1001", id, "true");
        SharedPreferencesManager.putString("sign_IMG", "sign/u1001.png");
        // With a saved signature path, the detail opens as co-signer (status "35", listType 3) on
        // a patrol with no items.
        PatrolDetailActivity detail = openDetail(id, "35", "u1001", 3);
        awaitItems(detail, 0);
        String port = System.getProperty("http.proxyPort");
        try {
            System.setProperty("http.proxyPort", String.valueOf(StartPatrolTest.closedPort()));
            detail.findViewById(R.id.btn_signpass).performClick();
            TestSupport.settle();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The failed co-sign closes its loading dialog and leaves the patrol at "35", so the same
        // button can be pressed again.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals("35", PatrolSupport.patrol(id).acceptanceStatusId);

        // With the port restored, the retried co-sign reaches the server and moves the patrol to
        // "36".
        detail.findViewById(R.id.btn_signpass).performClick();
        assertTrue(TestSupport.idleUntil(detail::isFinishing));
        assertEquals("36", PatrolSupport.patrol(id).acceptanceStatusId);
    }

    /** The detail as the list rows start it (PatrolDetailActivity.startPatrolDetailACtivity). */
    static PatrolDetailActivity openDetail(String id, String status, String creator, int listType) {
        // the user allowed the camera, which the detail asks for on every resume
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The extras mirror what a list row passes; acceptanceFrom is copied from the server's
        // copy of the patrol.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolDetailActivity.class);
        intent.putExtra("checkId", id);
        intent.putExtra("acceptanceFrom", PatrolSupport.patrol(id).acceptanceFrom);
        intent.putExtra("acceptanceStatusId", status);
        intent.putExtra("checkCreateUserId", creator);
        intent.putExtra("listType", listType);
        detailController = Robolectric.buildActivity(PatrolDetailActivity.class, intent).setup().visible();
        return detailController.get();
    }

    /**
     * Each openDetail overwrites this field, so pause and resume always act on the most recently
     * opened detail.
     */
    private static org.robolectric.android.controller.ActivityController<PatrolDetailActivity> detailController;

    static void awaitItems(PatrolDetailActivity detail, int count) {
        RecyclerView items = (RecyclerView) detail.findViewById(R.id.rv_check_content);
        // The adapter is null until the first load sets it, so the null check keeps the poll from
        // failing before then.
        assertTrue(TestSupport.idleUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == count));
    }

    /** Another seeded user logged in without dropping the server's state. */
    static void switchUser(String userId) {
        // Overwrites only the login preferences, with a freshly issued token for that user, and
        // leaves the server's patrols untouched.
        User user = Store.get().userById(userId);
        SharedPreferencesManager.putString("user_id", user.id);
        SharedPreferencesManager.putString("realname", user.realName);
        SharedPreferencesManager.putString("token", Store.get().newToken(user));
        SharedPreferencesManager.putString("phone", user.phone);
        // Rebuilds the web API after the preferences change, so the next requests run as the new
        // user.
        com.ellelor.csms.business.context.AppContext.getInstance().reinitWebApi();
    }
}
