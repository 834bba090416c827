package com.ellelor.csms;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.csms.business.common.utils.MessageBus;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.selectdialog.SelectInfo;
import com.ellelor.csms.business.widget.selectdialog.SelectorDialog;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.http.okhttp.helper.HttpManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

import stubserver.RepairApi;
import stubserver.ScoreApi;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.User;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test needs: the stand-in server (started once per JVM, proxy setting pointed at it),
 * a wait for replies that arrive on OkHttp's own threads and are then posted to the main looper, and
 * the steps the areas' tests share: the logged-in state, started screens, list rows and their texts.
 */
public final class TestSupport {

    private static final long WAIT_MILLIS = 5000;

    private TestSupport() {
    }

    /** Starts the stand-in server if needed and points the proxy setting at it; returns its port. */
    public static int startServer() {
        return StubServer.start();
    }

    /**
     * Lets the requests still under way finish and their replies run, so that none of them reaches the
     * next test: called after each test that talks to the server. The next test also gets a bus of its
     * own (MessageBus), since the screens of this one are never destroyed and stay registered.
     */
    public static void settle() {
        final Dispatcher dispatcher = HttpManager.getInstance().getClient().dispatcher();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Field bus = MessageBus.class.getDeclaredField("mBus");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds or five seconds pass; returns the last check. */
    public static boolean idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for this long (replies and delayed posts that are due meanwhile run). */
    public static void idleFor(long millis) {
        long until = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > until);
    }

    /**
     * What a login through LoginActivity leaves for this user of the current server state: the saved
     * account and the session headers.
     */
    public static User logIn(String userId) {
        User user = Store.get().userById(userId);
        SharedPreferencesManager.putString("user_id", user.id);
        SharedPreferencesManager.putString("token", Store.get().newToken(user));
        SharedPreferencesManager.putString("phone", user.phone);
        SharedPreferencesManager.putString("company_code", user.tenantId);
        SharedPreferencesManager.putString("login_status", "logined");
        AppContext.getInstance().reinitWebApi();
        return user;
    }

    /** The server started, a fresh server state and the user logged in (saved login and session headers). */
    public static User logInAfresh(String userId) {
        startServer();
        Store.reset();
        return logIn(userId);
    }

    /** A POST to the stand-in with these session headers and form fields (name, value, ...); returns the reply. */
    public static String post(String token, String userId, String path, String... namesAndValues) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://203.0.113.10:100/safety/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("application1", token);
        connection.setRequestProperty("application5", userId);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toString("UTF-8");
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The workbench's controller at one tab of a home menu group, as MainMenuAdpter starts it, not yet created. */
    public static ActivityController<WorkbenchActivity> workbench(String menuType, int menuIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkbenchActivity.class);
        intent.putExtra("menuType", menuType);
        intent.putExtra("menuIndex", menuIndex);
        return Robolectric.buildActivity(WorkbenchActivity.class, intent);
    }

    /** The first attached fragment of this class with a view, searching child fragments too. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = find(activity.getSupportFragmentManager().getFragments(), type, 0);
        assertTrue("no " + type.getSimpleName(), found != null);
        return found;
    }

    /** The fragment of this class that is shown for list type (argument "type"). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, int listType) {
        T found = find(activity.getSupportFragmentManager().getFragments(), type, listType);
        assertTrue("no " + type.getSimpleName() + " " + listType, found != null);
        return found;
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type, int listType) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment) && fragment.getView() != null && (listType == 0
                    || (fragment.getArguments() != null && fragment.getArguments().getInt("type") == listType))) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                T child = find(fragment.getChildFragmentManager().getFragments(), type, listType);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** The n-th list (id recyclerview) of the activity whose adapter is of this class. */
    public static RecyclerView list(Activity activity, Class<?> adapter, int n) {
        for (RecyclerView list : lists(activity)) {
            if (adapter.isInstance(list.getAdapter()) && n-- == 0) {
                return list;
            }
        }
        throw new AssertionError("no list of " + adapter.getSimpleName());
    }

    /** The lists of id recyclerview the activity shows, in view order, with or without an adapter. */
    public static List<RecyclerView> lists(Activity activity) {
        List<RecyclerView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView && view.getId() == R.id.recyclerview) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The rows the list's adapter holds; -1 without an adapter. */
    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Waits until the list of this fragment shows count rows. */
    public static RecyclerView awaitRows(Fragment fragment, int id, final int count) {
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(id);
        assertTrue("rows: " + count + " have " + count(list),
                idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count));
        return list;
    }

    /** The row at position of the list laid out on a 1080 x 1920 screen. */
    public static View row(RecyclerView list, int position) {
        return row(list, position, 1920);
    }

    /** The row at position of the list laid out 1080 wide and this high. */
    public static View row(RecyclerView list, int position, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The view of row position as the adapter binds it (no layout). */
    @SuppressWarnings("unchecked")
    public static View boundRow(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown dialog fragment of this class. */
    public static <T extends DialogFragment> T shown(FragmentActivity host, Class<T> type) {
        for (Fragment each : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(each) && each.getView() != null && ((DialogFragment) each).getDialog().isShowing()) {
                return type.cast(each);
            }
        }
        return null;
    }

    /** Taps the named entry of each level of the open project picker, as the user does. */
    public static void pick(FragmentActivity host, String... names) {
        for (String name : names) {
            final int[] at = {-1};
            assertTrue(name, idleUntil(() -> {
                SelectorDialog dialog = shown(host, SelectorDialog.class);
                ListView entries = dialog == null ? null : (ListView) dialog.getView().findViewById(R.id.lv_selector);
                for (int i = 0; entries != null && entries.getVisibility() == View.VISIBLE && i < entries.getCount(); i++) {
                    at[0] = name.equals(((SelectInfo) entries.getItemAtPosition(i)).getName()) ? i : at[0];
                }
                return at[0] >= 0;
            }));
            ListView entries = (ListView) shown(host, SelectorDialog.class).getView().findViewById(R.id.lv_selector);
            entries.performItemClick(null, at[0], at[0]);
            idleUntil(() -> true);
        }
    }

    /** Taps the first tab of the open project picker, which opened at the last pick: back to the first level. */
    public static void pickerTop(FragmentActivity host) {
        assertTrue(idleUntil(() -> shown(host, SelectorDialog.class) != null));
        ((ViewGroup) shown(host, SelectorDialog.class).getView().findViewById(R.id.ll_selector_tabs)).getChildAt(0).performClick();
    }

    /** The stand-in's rectification problem with this id. */
    public static RepairApi.Problem repairProblem(String id) {
        for (RepairApi.Problem problem : RepairApi.problems()) {
            if (problem.id.equals(id)) {
                return problem;
            }
        }
        throw new AssertionError(id);
    }

    /** The stand-in's score task with this id. */
    public static ScoreApi.Task scoreTask(String id) {
        for (ScoreApi.Task task : ScoreApi.tasks()) {
            if (task.id.equals(id)) {
                return task;
            }
        }
        throw new AssertionError(id);
    }

    /**
     * Taps the add cell of a photo grid, chooses 图库 in the dialog it opens and hands the picker's
     * result back to the host: one new temporary photo holding these bytes.
     */
    public static void pickPhoto(Activity host, GridView grid, String prefix, byte[] bytes) throws Exception {
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent gallery = shadowOf(host).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile(prefix, ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
    }
}
