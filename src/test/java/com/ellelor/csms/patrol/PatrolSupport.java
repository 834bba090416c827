package com.ellelor.csms.patrol;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.PatrolData;
import stubserver.Store;
import stubserver.User;

import static org.junit.Assert.assertTrue;

/**
 * What the patrol tests share: a logged-in user (as the login leaves it), other users' steps done
 * through the stand-in's routes, the INSPECT workbench opened the way a home menu cell opens it, and
 * the rows a list shows.
 */
final class PatrolSupport {

    private PatrolSupport() {
    }

    /** A fresh server state and the user logged in (saved login and session headers). */
    static User logIn(String userId) {
        TestSupport.startServer();
        Store.reset();
        User user = Store.get().userById(userId);
        SharedPreferencesManager.putString("user_id", user.id);
        SharedPreferencesManager.putString("realname", user.realName);
        SharedPreferencesManager.putString("token", Store.get().newToken(user));
        SharedPreferencesManager.putString("phone", user.phone);
        SharedPreferencesManager.putString("company_code", user.tenantId);
        SharedPreferencesManager.putString("login_status", "logined");
        AppContext.getInstance().reinitWebApi();
        return user;
    }

    /** A POST to the stand-in as user sends it; returns the reply envelope. */
    static JsonObject post(String userId, String path, String... namesAndValues) throws Exception {
        User user = Store.get().userById(userId);
        HttpURLConnection connection = (HttpURLConnection) new URL("http://203.0.113.10:100/safety/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("application1", Store.get().newToken(user));
        connection.setRequestProperty("application5", user.id);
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
        return new JsonParser().parse(bytes.toString("UTF-8")).getAsJsonObject();
    }

    /** creator starts a daily patrol of period pp101 with these check users; returns its id. */
    static String start(String creator, String title, String... checkUsers) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (String id : checkUsers) {
            ids.append(ids.length() == 0 ? "" : ",").append('"').append(id).append('"');
        }
        JsonObject reply = post(creator, "client/safetyAcceptanceInfo/addAcceptance", "params",
                "{\"projectId\":\"pp101\",\"acceptanceTypeId\":\"t1\",\"checkBeginTime\":\"2024-05-06 10:00\","
                        + "\"acceptanceTitle\":\"" + title + "\",\"remark\":\"注意脚手架\",\"checkUserList\":[" + ids
                        + "],\"copyUserList\":[\"u1003\"],\"acceptanceCategory\":\"1\"}");
        assertTrue(reply.toString(), reply.get("status").getAsInt() == 0);
        return reply.get("result").getAsString();
    }

    /** user adds one check item to a patrol; returns the reply. */
    static JsonObject addItem(String userId, String patrolId, String content) throws Exception {
        return post(userId, "client/safetyAcceptanceInfo/addAcceptanceProblem", "params",
                "{\"id\":\"" + patrolId + "\",\"safetyProblemInfo\":{\"checkUserId\":\"" + userId
                        + "\",\"checkContent\":\"" + content + "\",\"checkResult\":\"不合格\",\"reformTeamId\":\"tm101\","
                        + "\"reformTeamName\":\"土建班组\",\"reformUserId\":\"u1002\",\"reformUserName\":\"李娜\","
                        + "\"reformLastTime\":\"2030-01-01 10:00\",\"reformStandards\":\"立即整改\"}}");
    }

    /** user saves ("false") or commits ("true") a patrol. */
    static JsonObject submit(String userId, String patrolId, String isSubmit) throws Exception {
        return post(userId, "client/safetyAcceptanceInfo/addAcceptanceRecord", "params",
                "{\"id\":\"" + patrolId + "\",\"isSubmit\":\"" + isSubmit + "\",\"problemList\":[]}");
    }

    static PatrolData.Patrol patrol(String id) {
        return PatrolData.get().find(id);
    }

    /**
     * Lets the replies to requests still on their way (lists reloading on a broadcast) arrive before
     * the test ends, so none reaches the next test's main looper.
     */
    static void settle() {
        TestSupport.settle();
    }

    /** The workbench of the INSPECT group at one tab, as MainMenuAdpter starts it. */
    static WorkbenchActivity openWorkbench(int menuIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkbenchActivity.class);
        intent.putExtra("menuType", "INSPECT");
        intent.putExtra("menuIndex", menuIndex);
        return Robolectric.buildActivity(WorkbenchActivity.class, intent).setup().visible().get();
    }

    /** The first attached fragment of this class with a view, searching child fragments too. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = find(activity.getSupportFragmentManager().getFragments(), type, 0);
        assertTrue("no " + type.getSimpleName(), found != null);
        return found;
    }

    /** The fragment of this class that is shown for list type (argument "type"). */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, int listType) {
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

    /** Waits until the list of this fragment shows count rows. */
    static RecyclerView awaitRows(Fragment fragment, int id, final int count) {
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(id);
        assertTrue("rows: " + count + " have " + (list.getAdapter() == null ? -1 : list.getAdapter().getItemCount()),
                TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count));
        return list;
    }

    /** The view of row position as the adapter binds it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
