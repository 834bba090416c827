package com.ellelor.csms.business.widget.selectdialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.csms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog that picks from a tree, one level at a time. The first level comes from
 * {@link #setInitSelecList}; each deeper level is asked from the callback with
 * {@link ICallback#getNextSelectList(int, int, String)} when an entry is tapped. An entry whose next
 * level is null or empty is a leaf.
 * <p>
 * Mode "snl" (single): tapping a leaf hands the picked path (one name and one id per level) to
 * {@link ICallback#finish(List, List, String)} and closes. The tabs above the list show the path;
 * tapping a tab goes back to that level. A path set with setSingleSelectName/Id is walked again when
 * the first level arrives, so the dialog opens where the last pick was.
 * <p>
 * Mode "multi": tapping a leaf ticks or unticks it (at most selectCount leaves, from any
 * branches); "确定" hands every ticked path and the flat list of ticked leaves to
 * {@link ICallback#finish(List, List, List, List, String)}; the left button (setLeftText, e.g.
 * "全部") calls {@link ICallback#clearData()} and closes.
 * <p>
 * setAllName (filters whose finish reads it): each level that has entries opens with one more of
 * that name and an empty id, which the caller's tree has nothing below.
 */
public class SelectorDialog extends DialogFragment {

    private static final String TYPE_SINGLE = "snl";
    private static final String TYPE_MULTI = "multi";
    private static final String STATE_NO_INTERNET = "failure_internet";

    private String mTitle = "";
    private String mLeftText;
    /** Name of the empty-id entry put first on each level; null (the default) puts none. */
    private String mAllName;
    private ICallback mCallBack;
    private String mType = TYPE_SINGLE;
    private int mSelectCount = 1;

    /** Path picked last time (single mode), one entry per level. */
    private List<String> mSingleSelectName;
    private List<String> mSingleSelectId;
    /** Leaves ticked last time (multi mode), flat. */
    private List<String> mMultiSelectName;
    private List<String> mMultiSelectId;
    /** Paths of the leaves ticked last time (multi mode). */
    private List<List<String>> mSelectName;
    private List<List<String>> mSelectId;

    /** First level; null until setInitSelecList is called with data. */
    private ArrayList<SelectInfo> mInitList;
    /** True once setInitSelecList was called, with or without data. */
    private boolean mInitCalled;
    private String mInitState = "";

    /** Entries of each level opened so far; index = level. */
    private final List<ArrayList<SelectInfo>> mLevels = new ArrayList<>();
    /** Index picked at each level (size = number of levels with a pick). */
    private final List<Integer> mPicked = new ArrayList<>();
    /** Level whose entries the list shows. */
    private int mCurrentLevel;

    /** Multi mode: ticked paths, names and ids per path. */
    private final List<List<String>> mCheckedNames = new ArrayList<>();
    private final List<List<String>> mCheckedIds = new ArrayList<>();

    /** Not showing: true before the first show and after every dismiss. */
    private boolean mNotShowing = true;

    private TextView mTvTitle;
    private TextView mTvLeft;
    private TextView mTvSure;
    private LinearLayout mLlTabs;
    private HorizontalScrollView mTabScroll;
    private ListView mListView;
    private TextView mTvState;
    private ProgressBar mProgressBar;
    private LevelAdapter mAdapter;

    public SelectorDialog() {
    }

    public void setTitle(String title) {
        mTitle = title;
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public void setLeftText(String leftText) {
        mLeftText = leftText;
        if (mTvLeft != null) {
            refreshButtons();
        }
    }

    public void setAllName(String allName) {
        mAllName = allName;
    }

    public void setCallBack(ICallback callBack) {
        mCallBack = callBack;
    }

    public void setmType(String type) {
        mType = type == null ? TYPE_SINGLE : type;
    }

    public void setSelectCount(int selectCount) {
        mSelectCount = selectCount;
    }

    public void setSingleSelectName(List<String> names) {
        mSingleSelectName = names == null ? null : new ArrayList<>(names);
    }

    public void setSingleSelectId(List<String> ids) {
        mSingleSelectId = ids == null ? null : new ArrayList<>(ids);
    }

    public void setmMultiSelectName(List<String> names) {
        mMultiSelectName = names == null ? null : new ArrayList<>(names);
    }

    public void setmMultiSelectId(List<String> ids) {
        mMultiSelectId = ids == null ? null : new ArrayList<>(ids);
    }

    public void setmSelectName(List<List<String>> names) {
        mSelectName = names;
    }

    public void setmSelectId(List<List<String>> ids) {
        mSelectId = ids;
    }

    /**
     * Sets the first level. Null shows "no data", or a network message when state is
     * "failure_internet". May be called before or after show(); a later call restarts at level 0.
     */
    public void setInitSelecList(ArrayList<SelectInfo> list, String state) {
        mInitCalled = true;
        mInitList = list;
        mInitState = state == null ? "" : state;
        mLevels.clear();
        mPicked.clear();
        mCurrentLevel = 0;
        if (list != null) {
            mLevels.add(withAll(list));
            if (isSingle()) {
                restoreSinglePath();
            }
        }
        if (mListView != null) {
            refreshViews();
        }
    }

    /** True while the dialog is not on screen (also before the first show). */
    public boolean isDismissed() {
        return mNotShowing;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        mNotShowing = false;
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mNotShowing = true;
        super.onDismiss(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View root = inflater.inflate(R.layout.dialog_selector, container, false);
        mTvTitle = (TextView) root.findViewById(R.id.tv_selector_title);
        mTvLeft = (TextView) root.findViewById(R.id.tv_selector_left);
        mTvSure = (TextView) root.findViewById(R.id.tv_selector_sure);
        mLlTabs = (LinearLayout) root.findViewById(R.id.ll_selector_tabs);
        mTabScroll = (HorizontalScrollView) root.findViewById(R.id.hsv_selector_tabs);
        mListView = (ListView) root.findViewById(R.id.lv_selector);
        mTvState = (TextView) root.findViewById(R.id.tv_selector_state);
        mProgressBar = (ProgressBar) root.findViewById(R.id.pb_selector_loading);
        mTvTitle.setText(mTitle);
        mAdapter = new LevelAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClick(position);
            }
        });
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSingle()) {
                    dismiss();
                } else {
                    if (mCallBack != null) {
                        mCallBack.clearData();
                    }
                    dismiss();
                }
            }
        });
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishMulti();
            }
        });
        if (!isSingle()) {
            restoreMultiChecks();
        }
        refreshButtons();
        refreshViews();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mCallBack == null) {
            // Recreated by the system without its caller: nothing could receive a pick.
            dismissAllowingStateLoss();
            return;
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = dm.heightPixels * 3 / 5;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.color.selector_bg);
        }
    }

    private boolean isSingle() {
        return !TYPE_MULTI.equals(mType);
    }

    private void refreshButtons() {
        if (isSingle()) {
            mTvLeft.setText(R.string.selector_cancel);
            mTvSure.setVisibility(View.GONE);
        } else {
            mTvLeft.setText(mLeftText == null || mLeftText.length() == 0
                    ? getString(R.string.selector_cancel) : mLeftText);
            mTvSure.setVisibility(View.VISIBLE);
        }
    }

    /** Walks the last single pick again, so the dialog opens at its deepest level. */
    private void restoreSinglePath() {
        if (mSingleSelectName == null || mSingleSelectName.isEmpty() || mCallBack == null) {
            return;
        }
        for (int level = 0; level < mSingleSelectName.size() && level < mLevels.size(); level++) {
            String wantedName = mSingleSelectName.get(level);
            String wantedId = mSingleSelectId != null && level < mSingleSelectId.size()
                    ? mSingleSelectId.get(level) : null;
            int found = findEntry(mLevels.get(level), wantedName, wantedId);
            if (found < 0) {
                break;
            }
            mPicked.add(found);
            mCurrentLevel = level;
            int offset = mAllName == null ? 0 : 1;
            ArrayList<SelectInfo> next = found < offset ? null
                    : mCallBack.getNextSelectList(level, found - offset, wantedName);
            if (next == null || next.isEmpty()) {
                break;
            }
            mLevels.add(withAll(next));
            mCurrentLevel = level + 1;
        }
    }

    /** The level with the setAllName entry first, when set and the level is not empty. */
    private ArrayList<SelectInfo> withAll(ArrayList<SelectInfo> level) {
        if (mAllName == null || level.isEmpty()) {
            return level;
        }
        SelectInfo all = new SelectInfo();
        all.setId("");
        all.setName(mAllName);
        ArrayList<SelectInfo> withAll = new ArrayList<>(level);
        withAll.add(0, all);
        return withAll;
    }

    private static int findEntry(List<SelectInfo> entries, String name, String id) {
        int byName = -1;
        for (int i = 0; i < entries.size(); i++) {
            SelectInfo info = entries.get(i);
            if (info == null) {
                continue;
            }
            boolean sameName = name != null && name.equals(info.getName());
            if (sameName && id != null && id.equals(info.getId())) {
                return i;
            }
            if (sameName && byName < 0) {
                byName = i;
            }
        }
        return byName;
    }

    private void restoreMultiChecks() {
        mCheckedIds.clear();
        mCheckedNames.clear();
        if (mSelectName != null && mSelectId != null && !mSelectId.isEmpty()) {
            for (int i = 0; i < mSelectId.size() && i < mSelectName.size(); i++) {
                mCheckedNames.add(new ArrayList<>(mSelectName.get(i)));
                mCheckedIds.add(new ArrayList<>(mSelectId.get(i)));
            }
        } else if (mMultiSelectName != null && mMultiSelectId != null) {
            for (int i = 0; i < mMultiSelectId.size() && i < mMultiSelectName.size(); i++) {
                List<String> names = new ArrayList<>();
                names.add(mMultiSelectName.get(i));
                List<String> ids = new ArrayList<>();
                ids.add(mMultiSelectId.get(i));
                mCheckedNames.add(names);
                mCheckedIds.add(ids);
            }
        }
    }

    private void onEntryClick(int position) {
        if (mCurrentLevel >= mLevels.size()) {
            return;
        }
        SelectInfo info = mLevels.get(mCurrentLevel).get(position);
        // Drop the picks below this level: a new branch starts here.
        while (mPicked.size() > mCurrentLevel) {
            mPicked.remove(mPicked.size() - 1);
        }
        while (mLevels.size() > mCurrentLevel + 1) {
            mLevels.remove(mLevels.size() - 1);
        }
        mPicked.add(position);
        int offset = mAllName == null ? 0 : 1;
        ArrayList<SelectInfo> next = mCallBack == null || position < offset ? null
                : mCallBack.getNextSelectList(mCurrentLevel, position - offset, info.getName());
        if (next != null && !next.isEmpty()) {
            mLevels.add(withAll(next));
            mCurrentLevel++;
            refreshViews();
            return;
        }
        if (isSingle()) {
            List<String> names = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            collectPath(names, ids);
            dismiss();
            if (mCallBack != null) {
                mCallBack.finish(names, ids, mType);
            }
        } else {
            toggleChecked(info);
            // A leaf does not open a level; the pick stays only as the tick.
            mPicked.remove(mPicked.size() - 1);
            refreshViews();
        }
    }

    private void collectPath(List<String> names, List<String> ids) {
        for (int level = 0; level < mPicked.size(); level++) {
            SelectInfo picked = mLevels.get(level).get(mPicked.get(level));
            names.add(picked.getName() == null ? "" : picked.getName());
            ids.add(picked.getId() == null ? "" : picked.getId());
        }
    }

    /** Path from the first level down to (not including) the shown level, plus the given entry. */
    private void pathTo(SelectInfo info, List<String> names, List<String> ids) {
        for (int level = 0; level < mCurrentLevel && level < mPicked.size(); level++) {
            SelectInfo picked = mLevels.get(level).get(mPicked.get(level));
            names.add(picked.getName() == null ? "" : picked.getName());
            ids.add(picked.getId() == null ? "" : picked.getId());
        }
        names.add(info.getName() == null ? "" : info.getName());
        ids.add(info.getId() == null ? "" : info.getId());
    }

    /** Index in mCheckedIds of the ticked path ending in this entry of the shown level, or -1. */
    private int checkedIndex(SelectInfo info) {
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        pathTo(info, names, ids);
        for (int i = 0; i < mCheckedIds.size(); i++) {
            List<String> cIds = mCheckedIds.get(i);
            List<String> cNames = mCheckedNames.get(i);
            if (cIds.isEmpty()) {
                continue;
            }
            boolean sameLeaf = eq(cIds.get(cIds.size() - 1), ids.get(ids.size() - 1))
                    && eq(cNames.get(cNames.size() - 1), names.get(names.size() - 1));
            if (!sameLeaf) {
                continue;
            }
            // A one-level path (from a flat earlier pick) matches by its leaf; longer ones need
            // the same branch.
            if (cIds.size() == 1 || cIds.equals(ids)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private void toggleChecked(SelectInfo info) {
        int index = checkedIndex(info);
        if (index >= 0) {
            mCheckedIds.remove(index);
            mCheckedNames.remove(index);
            return;
        }
        if (mSelectCount > 0 && mCheckedIds.size() >= mSelectCount) {
            Toast.makeText(getActivity(), getString(R.string.selector_max_count, mSelectCount), Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        pathTo(info, names, ids);
        mCheckedNames.add(names);
        mCheckedIds.add(ids);
    }

    private void finishMulti() {
        List<List<String>> pathNames = new ArrayList<>();
        List<List<String>> pathIds = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < mCheckedIds.size(); i++) {
            List<String> cNames = mCheckedNames.get(i);
            List<String> cIds = mCheckedIds.get(i);
            pathNames.add(new ArrayList<>(cNames));
            pathIds.add(new ArrayList<>(cIds));
            names.add(cNames.get(cNames.size() - 1));
            ids.add(cIds.get(cIds.size() - 1));
        }
        dismiss();
        if (mCallBack != null) {
            mCallBack.finish(pathNames, pathIds, names, ids, mType);
        }
    }

    private void refreshViews() {
        if (mListView == null) {
            return;
        }
        refreshTabs();
        if (!mInitCalled) {
            mProgressBar.setVisibility(View.VISIBLE);
            mTvState.setVisibility(View.VISIBLE);
            mTvState.setText(R.string.selector_loading);
            mListView.setVisibility(View.GONE);
        } else if (mLevels.isEmpty() || mLevels.get(0).isEmpty()) {
            mProgressBar.setVisibility(View.GONE);
            mTvState.setVisibility(View.VISIBLE);
            mTvState.setText(STATE_NO_INTERNET.equals(mInitState)
                    ? R.string.selector_no_internet : R.string.selector_no_data);
            mListView.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mTvState.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
        if (mCurrentLevel < mPicked.size()) {
            mListView.setSelection(mPicked.get(mCurrentLevel));
        }
    }

    /** One tab per opened level: the picked name, or "请选择" on the level still open. */
    private void refreshTabs() {
        mLlTabs.removeAllViews();
        if (mLevels.isEmpty()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mLlTabs.getContext());
        for (int level = 0; level < mLevels.size(); level++) {
            TextView tab = (TextView) inflater.inflate(R.layout.item_selector_tab, mLlTabs, false);
            String text;
            if (level < mPicked.size() && mPicked.get(level) < mLevels.get(level).size()) {
                text = mLevels.get(level).get(mPicked.get(level)).getName();
            } else {
                text = getString(R.string.selector_please_select);
            }
            tab.setText(text);
            tab.setSelected(level == mCurrentLevel);
            final int target = level;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentLevel = target;
                    refreshViews();
                }
            });
            mLlTabs.addView(tab);
        }
        mTabScroll.post(new Runnable() {
            @Override
            public void run() {
                mTabScroll.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    private class LevelAdapter extends BaseAdapter {

        private List<SelectInfo> current() {
            if (mCurrentLevel < mLevels.size()) {
                return mLevels.get(mCurrentLevel);
            }
            return new ArrayList<>();
        }

        @Override
        public int getCount() {
            return current().size();
        }

        @Override
        public Object getItem(int position) {
            return current().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selector_entry, parent, false);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_selector_entry_name);
            TextView tvMark = (TextView) convertView.findViewById(R.id.tv_selector_entry_mark);
            SelectInfo info = current().get(position);
            tvName.setText(info.getName());
            boolean marked;
            if (isSingle()) {
                marked = mCurrentLevel < mPicked.size() && mPicked.get(mCurrentLevel) == position;
            } else {
                marked = checkedIndex(info) >= 0;
            }
            tvName.setTextColor(marked ? getResources().getColor(R.color.selector_marked_text) : Color.parseColor("#333333"));
            tvMark.setVisibility(marked ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }

    /**
     * What the caller implements: the deeper levels and the result.
     */
    public interface ICallback {
        /** Single mode: names and ids of the picked path, first level first. */
        void finish(List selectedNames, List selectedIds, String mode);

        /**
         * Multi mode: the path (names / ids lists) of every ticked leaf, then the ticked leaves'
         * own names and ids.
         */
        void finish(List selectorNames, List selectorIds, List selectedNames, List selectedIds, String mode);

        /** Entries below the entry named currentSelectName of level currentPosition. */
        ArrayList<SelectInfo> getNextSelectList(int currentPosition, String currentSelectName);

        /**
         * Same, with the index of the tapped entry in the caller's list (the setAllName entry not
         * counted; it is a leaf); this is what the dialog calls.
         */
        ArrayList<SelectInfo> getNextSelectList(int currentPosition, int selectedPosition, String currentSelectName);

        /** Multi mode: the left button ("全部") drops every filter. */
        void clearData();
    }
}
