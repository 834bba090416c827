/*
 * Drives the fourth home tab and the screens it opens under Robolectric. A user is first logged in
 * through MainSupport.loggedIn, and the server side is read back through the stubserver classes
 * User, MainApi and Store. Robolectric only records the activities a screen starts, so after each
 * click MainSupport.next or nextIntent takes the recorded intent, checks its target and starts
 * that screen itself. Replies arrive asynchronously, so results are awaited with
 * TestSupport.idleUntil polling a condition. The private helpers fill the password and login forms
 * and feed a picked file back as an activity result.
 */
package com.ellelor.csms.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.config.AppConfig;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.patrol.PatrolSupport;
import com.ellelor.csms.ui.activity.login.LoginActivity;
import com.ellelor.csms.ui.activity.main.MainActivity;
import com.ellelor.csms.ui.activity.myinfo.AboutActivity;
import com.ellelor.csms.ui.activity.myinfo.FeedBackActivity;
import com.ellelor.csms.ui.activity.myinfo.MyInfoActivity;
import com.ellelor.csms.ui.activity.myinfo.SetupActivity;
import com.ellelor.csms.ui.activity.login.LauncherActivity;
import com.ellelor.csms.ui.activity.patrol.PatrolDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.MainApi;
import stubserver.PatrolData;
import stubserver.Store;
import stubserver.User;

import static com.ellelor.csms.TestSupport.start;
import static com.ellelor.csms.TestSupport.text;
import static com.ellelor.csms.main.MainSupport.loggedIn;
import static com.ellelor.csms.main.MainSupport.next;
import static com.ellelor.csms.main.MainSupport.nextIntent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "My" tab and its screens: details, settings (signature, password, log
 * out), feedback, about and the update check, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    /**
     * Runs after every test, passed or failed; what it resets is up to TestSupport.settle.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void myPageShowsTheUserAndOpensTheDetails() {
        // u1001 is the account whose name and phone the assertions below expect.
        loggedIn("u1001");
        MainActivity main = myTab();
        assertEquals("张伟", text(main, R.id.tv_person_name));
        // The click only records an intent; next() asserts it targets MyInfoActivity and starts
        // it.
        main.findViewById(R.id.iv_head_portrait).performClick();
        MyInfoActivity info = next(main, MyInfoActivity.class);
        assertEquals("张伟", text(info, R.id.tv_realname));
        assertEquals("13800000001", text(info, R.id.tv_phone));
    }

    @Test
    public void passwordChangeNeedsTheOldOneAndTheNextUserIsAskedForHisOwnSignature() throws Exception {
        // u1002's stored password starts as "654321", as the check after the refused change shows.
        User user = loggedIn("u1002");
        MainActivity main = myTab();
        main.findViewById(R.id.tv_settings).performClick();
        SetupActivity setup = next(main, SetupActivity.class);
        uploadSign(setup, new byte[]{1, 2, 3});
        // The upload answers asynchronously, and sign_IMG is only set once it has, so the test
        // polls for it.
        assertTrue(TestSupport.idleUntil(() -> SharedPreferencesManager.getString("sign_IMG") != null));
        // A wrong old password must produce the failure toast and leave the server's password as
        // it was.
        changePassword(setup, "wrong", "abc123");
        assertToast(R.string.setup_password_failed);
        assertEquals("654321", user.password);
        changePassword(setup, "654321", "abc123");
        assertToast(R.string.setup_password_success);
        assertEquals("abc123", user.password);

        // log out: confirm, then the login screen; the next start goes to login too
        setup.findViewById(R.id.btn_logout).performClick();
        // Logout goes through a confirmation dialog; only its positive button carries it on to the
        // login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_views_dialog_positive).performClick();
        LoginActivity login = next(setup, LoginActivity.class);
        assertTrue(!"logined".equals(SharedPreferencesManager.getString("login_status")));
        // A new LauncherActivity must also route to login, which shows the logout lasts beyond the
        // setup screen.
        Activity launcher = start(LauncherActivity.class, new Intent(AppContext.getInstance(), LauncherActivity.class));
        nextIntent(launcher, LoginActivity.class);

        // u1002's password is now "abc123", so the old one is refused and the retry message
        // appears.
        submit(login, "13800000002", "654321");
        String wrong = AppContext.mResource.getString(R.string.error_pwd_please_input_again);
        // submit() cleared tv_login_error first, so only the reply to this attempt can match.
        assertTrue(TestSupport.idleUntil(() -> wrong.equals(text(login, R.id.tv_login_error))));

        // 张伟, without a signature, logs in on the same phone and is asked for his own to co-sign
        submit(login, "13800000001", "123456");
        nextIntent(login, MainActivity.class);
        // The patrol is set up for u1002 and u1001, and both submit it, so the detail screen below
        // offers btn_signpass.
        String id = PatrolSupport.start("u1002", "待签", "u1001");
        PatrolSupport.submit("u1001", id, "true");
        PatrolSupport.submit("u1002", id, "true");
        // The detail screen is started through its own static starter; "35", "u1002" and 3 are
        // passed as they stand.
        PatrolDetailActivity.startPatrolDetailACtivity(login, id, PatrolData.get().find(id).acceptanceFrom, "35", "u1002", 3);
        PatrolDetailActivity detail = next(login, PatrolDetailActivity.class);
        assertTrue(TestSupport.idleUntil(() -> "待签".equals(text(detail, R.id.tv_check_title))));
        detail.findViewById(R.id.btn_signpass).performClick();
        TextView ask = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_views_dialog_message);
        // The signature uploaded earlier belongs to u1002, so u1001 is asked to upload his own
        // first.
        assertTrue(ask.getText().toString().startsWith("您还未上传签名照"));
    }

    @Test
    public void signaturePhotoIsUploadedAndComesWithTheLogin() throws Exception {
        User user = loggedIn("u1001");
        // The setup screen is started directly here, without the home tab.
        SetupActivity setup = start(SetupActivity.class, new Intent(AppContext.getInstance(), SetupActivity.class));
        uploadSign(setup, new byte[]{9, 8, 7, 6});
        assertTrue(TestSupport.idleUntil(() -> SharedPreferencesManager.getString("sign_IMG") != null));
        String sign = SharedPreferencesManager.getString("sign_IMG");
        // The preference, the server's user record, the stored bytes and the login reply must all
        // name the same uploaded file.
        assertEquals(sign, user.userSignPic);
        assertArrayEquals(new byte[]{9, 8, 7, 6}, Store.get().file(sign));
        // loginInfo builds what a later login returns, so the signature now comes with each new
        // login of this user.
        assertEquals(sign, user.loginInfo("t").get("userSignPic"));
    }

    @Test
    public void feedbackIsSentUnlessEmpty() {
        loggedIn("u1001");
        MainActivity main = myTab();
        main.findViewById(R.id.tv_feedback).performClick();
        FeedBackActivity feedback = next(main, FeedBackActivity.class);
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        // An empty submission only shows a toast and sends nothing.
        assertToast(R.string.feedback_empty);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("巡检列表希望能按项目筛选");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        // A valid submission finishes the screen once the server has answered.
        assertTrue(TestSupport.idleUntil(feedback::isFinishing));
        assertEquals("巡检列表希望能按项目筛选", MainApi.feedbackReceived().get(0).get("content"));
        assertEquals("u1001", MainApi.feedbackReceived().get(0).get("userId"));
    }

    @Test
    public void aboutShowsTheVersionAndANewerVersionIsOfferedAndDownloaded() throws Exception {
        loggedIn("u1001");
        MainActivity main = myTab();
        main.findViewById(R.id.tv_about).performClick();
        AboutActivity about = next(main, AboutActivity.class);
        assertTrue(text(about, R.id.tv_about_version).contains("1.0"));

        // the installed version is the newest: nothing offered
        main.findViewById(R.id.tv_update).performClick();
        // The absence of a dialog can't be polled, so the test waits a fixed second before
        // checking.
        TestSupport.idleFor(1000);
        assertNull(ShadowDialog.getLatestDialog());

        // Publishes version 1.1 with its apk at main/app.apk, so the next check finds a newer
        // version than the installed one.
        MainApi.publishVersion("安全管理", "com.ellelor.csms", 2, "1.1", "修复已知问题", "main/app.apk");
        main.findViewById(R.id.tv_update).performClick();
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现1.1新版本啦", ((TextView) dialog.findViewById(R.id.tv_views_dialog_title)).getText().toString());
        dialog.findViewById(R.id.btn_views_dialog_positive).performClick();
        // The install intent is started from the application context, so it is read from the
        // application's shadow, not the screen's.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(Uri.parse(install.getDataString()).getPath());
        assertEquals(AppConfig.APK_NAME, apk.getName());
        // The downloaded file must hold the same bytes as the file the server serves for
        // main/app.apk.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/static/main/app.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    /**
     * Selects the tab at index 3, then waits, since that tab's views appear only after the
     * selection is handled.
     */
    private static MainActivity myTab() {
        MainActivity main = start(MainActivity.class, new Intent(AppContext.getInstance(), MainActivity.class));
        ((TabLayout) main.findViewById(R.id.tl_home_tabs)).getTabAt(3).select();
        assertTrue(TestSupport.idleUntil(() -> main.findViewById(R.id.tv_person_name) != null));
        return main;
    }

    private static void changePassword(SetupActivity setup, String oldPassword, String newPassword) {
        // Clearing old toasts keeps assertToast from matching a toast left by an earlier step.
        ShadowToast.reset();
        ((EditText) setup.findViewById(R.id.et_old_password)).setText(oldPassword);
        ((EditText) setup.findViewById(R.id.et_new_password)).setText(newPassword);
        ((EditText) setup.findViewById(R.id.et_confirm_password)).setText(newPassword);
        // The confirmation field always repeats the new password, so only the old-password check
        // can fail.
        setup.findViewById(R.id.btn_mod_password).performClick();
    }

    /** 上传签名照: the photo picked for it holds these bytes. */
    private static void uploadSign(SetupActivity setup, byte[] bytes) throws Exception {
        // The click starts a picker; its result is then delivered by hand.
        setup.findViewById(R.id.btn_sign_upload).performClick();
        Intent picker = shadowOf(setup).getNextStartedActivity();
        File photo = File.createTempFile("sign", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The result carries one path under "select_result", the temporary file holding the given
        // bytes.
        shadowOf(setup).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    /**
     * Always logs in with company code "JS001"; the error text is emptied first so a wait on it
     * sees only the new reply.
     */
    private static void submit(LoginActivity login, String phone, String password) {
        ((TextView) login.findViewById(R.id.tv_login_error)).setText("");
        ((EditText) login.findViewById(R.id.et_company_code)).setText("JS001");
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static void assertToast(int textId) {
        String expected = AppContext.mResource.getString(textId);
        // The expected text doubles as the failure message, and the check polls because toasts
        // follow asynchronous replies.
        assertTrue(expected, TestSupport.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
    }
}
