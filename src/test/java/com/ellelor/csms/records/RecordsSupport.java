package com.ellelor.csms.records;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/**
 * What the record and report tests share: the other areas' jobs done through their server routes, a
 * workbench opened the way a home menu cell opens it, a row awaited in a list and a pick in a dialog.
 */
final class RecordsSupport {

    private RecordsSupport() {
    }

    /** A POST to the stand-in as the app sends it (session headers of the logged-in user); returns the reply. */
    static String post(String path, Map<String, String> params) throws Exception {
        List<String> namesAndValues = new ArrayList<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            namesAndValues.add(param.getKey());
            namesAndValues.add(param.getValue());
        }
        String reply = TestSupport.post(SharedPreferencesManager.getString("token"),
                SharedPreferencesManager.getString("user_id"), path, namesAndValues.toArray(new String[0]));
        assertTrue(reply, reply.startsWith("{\"status\":0"));
        return reply;
    }

    /** The workbench of a home menu group at one tab, as MainMenuAdpter starts it. */
    static WorkbenchActivity openWorkbench(String menuType, int menuIndex) {
        return TestSupport.workbench(menuType, menuIndex).setup().get();
    }

    /** Waits until the list of this fragment shows a row whose view id has this text; returns that row. */
    static View awaitRow(Fragment fragment, int listId, final int textId, final String text) {
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(listId);
        final View[] found = new View[1];
        assertTrue("row: " + text, TestSupport.idleUntil(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                View row = TestSupport.boundRow(list, i);
                if (text.equals(TestSupport.text(row, textId))) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    /** Picks row position of the single-choice dialog shown last (SingleDialog). */
    static void pickInLatestDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_views_single);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
