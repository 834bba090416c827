package com.ellelor.csms.accept;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ellelor.csms.R;
import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.widget.selectdialog.SelectInfo;
import com.ellelor.csms.business.widget.selectdialog.SelectorDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the ACCEPT tests share: the selector dialog picked the way the user does, the workbench's lists
 * by adapter, and their rows laid out on a screen tall enough for every row.
 */
final class AcceptSupport {

    private AcceptSupport() {
    }

    /** Opens a selector the way the user does and taps the entries of the path, one level each. */
    static void pick(FragmentManager fm, View trigger, String... path) {
        SelectorDialog dialog = open(fm, trigger);
        ListView first = (ListView) dialog.getView().findViewById(R.id.lv_selector);
        assertTrue(TestSupport.idleUntil(() -> first.getVisibility() == View.VISIBLE));
        if (!names(first).contains(path[0])) {
            // it opened at the last pick: back to the first level by its tab
            ((ViewGroup) dialog.getView().findViewById(R.id.ll_selector_tabs)).getChildAt(0).performClick();
        }
        for (String name : path) {
            ListView list = (ListView) dialog.getView().findViewById(R.id.lv_selector);
            assertTrue(name, TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE
                    && names(list).contains(name)));
            int at = names(list).indexOf(name);
            list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(dialog.isDismissed());
    }

    /** Taps the trigger and waits for its selector dialog (tag "tag") to show. */
    static SelectorDialog open(FragmentManager fm, View trigger) {
        trigger.performClick();
        SelectorDialog[] dialog = new SelectorDialog[1];
        assertTrue(TestSupport.idleUntil(() -> {
            dialog[0] = (SelectorDialog) fm.findFragmentByTag("tag");
            return dialog[0] != null && dialog[0].getView() != null && !dialog[0].isDismissed();
        }));
        return dialog[0];
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((SelectInfo) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** The lists of the activity whose adapter is of this class, in view order. */
    static List<RecyclerView> lists(Activity activity, Class<?> adapter) {
        List<RecyclerView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), adapter, found);
        return found;
    }

    private static void collect(View view, Class<?> adapter, List<RecyclerView> found) {
        if (view instanceof RecyclerView && adapter.isInstance(((RecyclerView) view).getAdapter())) {
            found.add((RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), adapter, found);
            }
        }
    }

    /** The row at position of the list laid out 4000 high, so that long lists bind every row. */
    static View row(RecyclerView list, int position) {
        return TestSupport.row(list, position, 4000);
    }
}
