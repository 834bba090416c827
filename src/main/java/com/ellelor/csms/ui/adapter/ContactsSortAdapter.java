package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact list of the person pickers, sorted by the callers into letter groups (sortLetters
 * "A".."Z", "#"), after a leading group of frequent contacts (sortLetters "*", "常用联系人"). Each
 * group starts with its letter as a heading. A person is ticked when the selection holds a person
 * with the same id, so a frequent contact listed twice shows the same tick in both places.
 * <p>
 * {@link #getSelectedList()} is the live selection, in the order picked (callers may clear it);
 * {@link #toggleChecked(int)} ticks or unticks the person at a row; {@link #updateListView(List)}
 * replaces the selection with a copy of the given persons. With isOfflineDetail "offline" no head
 * pictures are fetched: the name badges are shown instead.
 */
public class ContactsSortAdapter extends BaseAdapter {
    private static final String OFTEN_LETTER = "*";

    private Context mContext;
    private List<PersonInfoEntity> mList;
    private final ArrayList<PersonInfoEntity> mSelectedList = new ArrayList<>();
    private boolean mLoadImage;

    public ContactsSortAdapter(Context context, List<PersonInfoEntity> list, List<PersonInfoEntity> selectedList, String isOfflineDetail) {
        mContext = context;
        mList = list == null ? new ArrayList<PersonInfoEntity>() : list;
        mLoadImage = !"offline".equals(isOfflineDetail);
        if (selectedList != null) {
            for (PersonInfoEntity person : selectedList) {
                if (person == null || indexOf(mSelectedList, person) >= 0) {
                    continue;
                }
                // Prefer the listed object, so the result carries the list's data.
                int listed = indexOf(mList, person);
                mSelectedList.add(listed >= 0 ? mList.get(listed) : person);
            }
        }
    }

    /** Index of the person with the same id (the same object when ids are missing), or -1. */
    static int indexOf(List<PersonInfoEntity> list, PersonInfoEntity person) {
        for (int i = 0; i < list.size(); i++) {
            PersonInfoEntity p = list.get(i);
            if (p == person) {
                return i;
            }
            if (p != null && p.getId() != null && p.getId().equals(person.getId())) {
                return i;
            }
        }
        return -1;
    }

    public List<PersonInfoEntity> getSelectedList() {
        return mSelectedList;
    }

    public void toggleChecked(int position) {
        if (position < 0 || position >= mList.size()) {
            return;
        }
        PersonInfoEntity person = mList.get(position);
        int index = indexOf(mSelectedList, person);
        if (index >= 0) {
            mSelectedList.remove(index);
        } else {
            mSelectedList.add(person);
        }
        notifyDataSetChanged();
    }

    public void updateListView(List<PersonInfoEntity> selectedList) {
        List<PersonInfoEntity> copy = selectedList == null ? new ArrayList<PersonInfoEntity>()
                : new ArrayList<>(selectedList);
        mSelectedList.clear();
        for (PersonInfoEntity person : copy) {
            if (person != null && indexOf(mSelectedList, person) < 0) {
                mSelectedList.add(person);
            }
        }
        notifyDataSetChanged();
    }

    /** First row of the letter group (section = the letter's char), or -1 when there is none. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < mList.size(); i++) {
            String letters = mList.get(i).getSortLetters();
            if (letters != null && letters.length() > 0 && !OFTEN_LETTER.equals(letters)
                    && Character.toUpperCase(letters.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    private String groupOf(int position) {
        String letters = mList.get(position).getSortLetters();
        return letters == null ? "#" : letters;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contacts_sort, parent, false);
            holder = new ContactHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactHolder) convertView.getTag();
        }
        PersonInfoEntity person = mList.get(position);
        String group = groupOf(position);
        if (position == 0 || !group.equals(groupOf(position - 1))) {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(OFTEN_LETTER.equals(group) ? mContext.getString(R.string.contacts_often) : group);
        } else {
            holder.tvCatalog.setVisibility(View.GONE);
        }
        holder.bind(mContext, person, indexOf(mSelectedList, person) >= 0, mLoadImage);
        return convertView;
    }

    /** Views of one contact row; shared with {@link SearchContractsAdapter}. */
    static class ContactHolder {
        TextView tvCatalog;
        ImageView ivHead;
        TextView tvHead;
        TextView tvName;
        TextView tvCompany;
        ImageView ivCheck;

        ContactHolder(View view) {
            tvCatalog = (TextView) view.findViewById(R.id.tv_contacts_catalog);
            ivHead = (ImageView) view.findViewById(R.id.iv_person_header);
            tvHead = (TextView) view.findViewById(R.id.tv_person_header);
            tvName = (TextView) view.findViewById(R.id.tv_contacts_name);
            tvCompany = (TextView) view.findViewById(R.id.tv_contacts_company);
            ivCheck = (ImageView) view.findViewById(R.id.iv_contacts_check);
        }

        void bind(Context context, PersonInfoEntity person, boolean checked, boolean loadImage) {
            PersonAdapter.bindHead(context, person, ivHead, tvHead, loadImage);
            tvName.setText(person.getUserName());
            String company = person.getCompanyName();
            tvCompany.setText(company);
            tvCompany.setVisibility(company == null || company.length() == 0 ? View.GONE : View.VISIBLE);
            ivCheck.setSelected(checked);
            ivCheck.setImageResource(checked ? R.drawable.contacts_checked : R.drawable.contacts_unchecked);
        }
    }
}
