package com.ellelor.csms.records;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import stubserver.Store;
import stubserver.User;

import static org.junit.Assert.assertTrue;

/**
 * What the record and report tests share: a logged-in user (as the login leaves it), the other areas'
 * jobs done through their server routes, a workbench opened the way a home menu cell opens it, and
 * the rows a list shows.
 */
final class RecordsSupport {

    private RecordsSupport() {
    }

    /** A fresh server state and the user logged in (saved login and session headers). */
    static User logIn(String userId) {
        TestSupport.startServer();
        Store.reset();
        User user = Store.get().userById(userId);
        SharedPreferencesManager.putString("user_id", user.id);
        SharedPreferencesManager.putString("token", Store.get().newToken(user));
        SharedPreferencesManager.putString("phone", user.phone);
        SharedPreferencesManager.putString("company_code", user.tenantId);
        SharedPreferencesManager.putString("login_status", "logined");
        AppContext.getInstance().reinitWebApi();
        return user;
    }

    /** A POST to the stand-in as the app sends it (session headers of the logged-in user); returns the reply. */
    static String post(String path, Map<String, String> params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://203.0.113.10:100/safety/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("application1", SharedPreferencesManager.getString("token"));
        connection.setRequestProperty("application5", SharedPreferencesManager.getString("user_id"));
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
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
        String reply = bytes.toString("UTF-8");
        assertTrue(reply, reply.startsWith("{\"status\":0"));
        return reply;
    }

    /** The workbench of a home menu group at one tab, as MainMenuAdpter starts it. */
    static WorkbenchActivity openWorkbench(String menuType, int menuIndex) {
        return workbench(menuType, menuIndex).setup().get();
    }

    /** The workbench's controller, not yet started (to close it again with destroy()). */
    static ActivityController<WorkbenchActivity> workbench(String menuType, int menuIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkbenchActivity.class);
        intent.putExtra("menuType", menuType);
        intent.putExtra("menuIndex", menuIndex);
        return Robolectric.buildActivity(WorkbenchActivity.class, intent);
    }

    /** The first attached fragment of this class in the activity, searching child fragments too. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = find(activity.getSupportFragmentManager().getFragments(), type);
        assertTrue("no " + type.getSimpleName(), found != null);
        return found;
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                T child = find(fragment.getChildFragmentManager().getFragments(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** Waits until the list of this fragment shows count rows. */
    static RecyclerView awaitRows(Fragment fragment, int id, final int count) {
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(id);
        assertTrue("rows: " + count, TestSupport.idleUntil(
                () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count));
        return list;
    }

    /** Waits until the list of this fragment shows a row whose view id has this text; returns that row. */
    static View awaitRow(Fragment fragment, int listId, final int textId, final String text) {
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(listId);
        final View[] found = new View[1];
        assertTrue("row: " + text, TestSupport.idleUntil(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                View row = row(list, i);
                if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    /** The view of row position as the adapter binds it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Picks row position of the single-choice dialog shown last (SingleDialog). */
    static void pickInLatestDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_views_single);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
