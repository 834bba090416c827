package com.ellelor.csms.main;

import android.app.Activity;
import android.content.Intent;

import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.storage.SharedPreferencesManager;

import stubserver.MainApi;
import stubserver.User;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the area "main" tests: a logged-in state, the screen started next, a notice's read state. */
final class MainSupport {

    private MainSupport() {
    }

    /** What a login through LoginActivity leaves: the saved account and the session headers. */
    static User loggedIn(String userId) {
        User user = TestSupport.logInAfresh(userId);
        SharedPreferencesManager.putString("realname", user.realName);
        SharedPreferencesManager.putString("portrait_img", user.img);
        return user;
    }

    /** The screen the host started last, started the same way. */
    static <T extends Activity> T next(Activity host, Class<T> type) {
        Intent intent = nextIntent(host, type);
        return TestSupport.start(type, intent);
    }

    static Intent nextIntent(Activity host, Class<?> type) {
        assertTrue("nothing started", TestSupport.idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertTrue(intent.toString(), intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** Whether the user's notice is still unread on the server. */
    static boolean unread(String userId, String noticeId) {
        return !MainApi.isRead(noticeId, userId);
    }
}
