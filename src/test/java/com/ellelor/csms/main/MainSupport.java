package com.ellelor.csms.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;

import org.robolectric.Robolectric;

import stubserver.MainApi;
import stubserver.Store;
import stubserver.User;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the area "main" tests: a logged-in state, started screens, list rows. */
final class MainSupport {

    private MainSupport() {
    }

    /** What a login through LoginActivity leaves: the saved account and the session headers. */
    static User loggedIn(String userId) {
        TestSupport.startServer();
        Store.reset();
        User user = Store.get().userById(userId);
        SharedPreferencesManager.putString("user_id", user.id);
        SharedPreferencesManager.putString("token", Store.get().newToken(user));
        SharedPreferencesManager.putString("phone", user.phone);
        SharedPreferencesManager.putString("company_code", user.tenantId);
        SharedPreferencesManager.putString("realname", user.realName);
        SharedPreferencesManager.putString("portrait_img", user.img);
        SharedPreferencesManager.putString("login_status", "logined");
        AppContext.getInstance().reinitWebApi();
        return user;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the host started last, started the same way. */
    static <T extends Activity> T next(Activity host, Class<T> type) {
        Intent intent = nextIntent(host, type);
        return start(type, intent);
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

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
