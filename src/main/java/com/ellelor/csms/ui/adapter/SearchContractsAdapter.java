/*
 * Shows contact search results using the ContactsSortAdapter row layout and ContactHolder, without
 * letter headings. setResults keeps the first result for each person, matched through
 * ContactsSortAdapter.indexOf (same id, or the same object). mSelectedList is the live selection
 * handed out by getSelectedList. toggleChecked and both update methods change it in place and
 * refresh. Each row's tick and name highlight are worked out at bind time.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellelor.csms.R;
import com.ellelor.csms.business.widget.contractlist.CNPinyinIndex;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Results of the contact search: each person once (a frequent contact is listed twice in the
 * source, the first hit is kept), the matched characters of the name coloured, and a tick when the
 * selection holds the person. {@link #updateListView(ArrayList, List)} sets new results and a copy
 * of the current selection; {@link #toggleChecked(int)} ticks or unticks a row;
 * {@link #getSelectedList()} is the live selection; {@link #updateListView2(List)} replaces the
 * selection only.
 */
public class SearchContractsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Both lists are final and changed in place, so a reference obtained from getSelectedList
     * stays current across updates.
     */
    private final List<CNPinyinIndex<PersonInfoEntity>> mDatas = new ArrayList<>();
    private final ArrayList<PersonInfoEntity> mSelectedList = new ArrayList<>();

    public SearchContractsAdapter(Context context, List<CNPinyinIndex<PersonInfoEntity>> datas) {
        mContext = context;
        setResults(datas);
    }

    private void setResults(List<CNPinyinIndex<PersonInfoEntity>> results) {
        mDatas.clear();
        if (results == null) {
            return;
        }
        // For example, a frequent contact listed both under "*" and under its letter has the same
        // id in both places, so only the first index, with its start and end, is kept.
        List<PersonInfoEntity> seen = new ArrayList<>();
        for (CNPinyinIndex<PersonInfoEntity> index : results) {
            // Null entries and entries without a person are skipped, so getView never gets a null
            // person.
            if (index == null || index.getData() == null) {
                continue;
            }
            if (ContactsSortAdapter.indexOf(seen, index.getData()) >= 0) {
                continue;
            }
            seen.add(index.getData());
            mDatas.add(index);
        }
    }

    public void updateListView(ArrayList<CNPinyinIndex<PersonInfoEntity>> results, List<PersonInfoEntity> selectedList) {
        setResults(results);
        copySelection(selectedList);
        notifyDataSetChanged();
    }

    public void updateListView2(List<PersonInfoEntity> selectedList) {
        copySelection(selectedList);
        notifyDataSetChanged();
    }

    private void copySelection(List<PersonInfoEntity> selectedList) {
        // The copy is taken before clearing, so passing getSelectedList() back in keeps the
        // selection instead of emptying it while iterating.
        List<PersonInfoEntity> copy = selectedList == null ? new ArrayList<PersonInfoEntity>()
                : new ArrayList<>(selectedList);
        mSelectedList.clear();
        for (PersonInfoEntity person : copy) {
            // Nulls and persons whose id is already present are dropped, so each person appears in
            // the selection at most once.
            if (person != null && ContactsSortAdapter.indexOf(mSelectedList, person) < 0) {
                mSelectedList.add(person);
            }
        }
    }

    public List<PersonInfoEntity> getSelectedList() {
        return mSelectedList;
    }

    public void toggleChecked(int position) {
        if (position < 0 || position >= mDatas.size()) {
            return;
        }
        PersonInfoEntity person = mDatas.get(position).getData();
        // Matched by id, so a person ticked elsewhere as a different object with the same id is
        // unticked here.
        int index = ContactsSortAdapter.indexOf(mSelectedList, person);
        if (index >= 0) {
            mSelectedList.remove(index);
        } else {
            mSelectedList.add(person);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactsSortAdapter.ContactHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contacts_sort, parent, false);
            holder = new ContactsSortAdapter.ContactHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactsSortAdapter.ContactHolder) convertView.getTag();
        }
        CNPinyinIndex<PersonInfoEntity> index = mDatas.get(position);
        PersonInfoEntity person = index.getData();
        holder.tvCatalog.setVisibility(View.GONE);
        // Head pictures are always loaded here, unlike ContactsSortAdapter's offline mode.
        holder.bind(mContext, person, ContactsSortAdapter.indexOf(mSelectedList, person) >= 0, true);
        String name = person.getUserName() == null ? "" : person.getUserName();
        // The highlight is applied only when the range is non-empty and inside the name. For "李小明"
        // with start 1 and end 3, "小明" is coloured. Otherwise the plain name set by bind stays,
        // which also clears any span left on a recycled row.
        if (index.end > index.start && index.end <= name.length()) {
            SpannableString span = new SpannableString(name);
            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.contacts_match_text)),
                    index.start, index.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvName.setText(span);
        }
        return convertView;
    }
}
