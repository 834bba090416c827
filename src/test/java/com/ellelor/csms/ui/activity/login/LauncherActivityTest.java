/*
 * Checks which screen LauncherActivity opens, depending on whether a login status is stored in
 * SharedPreferencesManager. Each test goes through launchAndWait, which starts the launcher and
 * then waits for the activity it starts next.
 */
package com.ellelor.csms.ui.activity.login;

import com.ellelor.csms.TestSupport;
import android.content.Intent;
import android.os.Looper;

import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.ui.activity.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @After
    public void settle() {
        TestSupport.settle();
    }

    /**
     * Polls up to 150 rounds of 20 ms, about three seconds, so a screen that the launcher starts
     * later rather than during setup is still caught.
     */
    private Intent launchAndWait() throws InterruptedException {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent next = null;
        for (int i = 0; i < 150 && next == null; i++) {
            Thread.sleep(20);
            // Idling the main looper runs work posted to it; without this, only activities started
            // synchronously during setup would show up.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadow.getNextStartedActivity();
        }
        assertNotNull("the launcher opened no screen", next);
        // The launcher must also close itself after handing off.
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void notLoggedInOpensLogin() throws InterruptedException {
        assertEquals(LoginActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }

    @Test
    public void loggedInOpensMain() throws InterruptedException {
        // This is stored before launch because the launcher decides during setup.
        SharedPreferencesManager.putString("login_status", "logined");
        assertEquals(MainActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }
}
