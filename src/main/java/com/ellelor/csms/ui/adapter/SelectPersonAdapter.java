/*
 * Shows candidate persons in a grid, reusing PersonAdapter's holder and head binding. Each row is
 * styled from its own isSelected flag. A tap only reports the position. The caller changes the
 * flags, on the list from getDatas or on a new one, and hands it back through setDatas, which
 * redraws every row.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellelor.csms.R;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of candidate persons of which the caller marks one (isSelected()); the marked person gets a
 * tick and a coloured name. A tap is reported to {@link OnClickLisenerI}; the caller changes the
 * marks and hands the list back with {@link #setDatas(List)}.
 */
public class SelectPersonAdapter extends RecyclerView.Adapter<PersonAdapter.PersonHolder> {
    private Context mContext;
    private List<PersonInfoEntity> mDatas;
    private OnClickLisenerI mOnClickListener;

    public SelectPersonAdapter(Context context, List<PersonInfoEntity> datas) {
        mContext = context;
        // A null list is replaced by an empty one, so getItemCount and onBindViewHolder never meet
        // null.
        mDatas = datas == null ? new ArrayList<PersonInfoEntity>() : datas;
    }

    public List<PersonInfoEntity> getDatas() {
        return mDatas;
    }

    public void setDatas(List<PersonInfoEntity> datas) {
        // Same null rule as the constructor. getDatas then returns this very list object.
        mDatas = datas == null ? new ArrayList<PersonInfoEntity>() : datas;
        // A full redraw is used because the caller may have changed the marks on any number of
        // rows.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnClickLisenerI listener) {
        mOnClickListener = listener;
    }

    @Override
    public PersonAdapter.PersonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PersonAdapter.PersonHolder(LayoutInflater.from(mContext).inflate(R.layout.item_headimg_grida, parent, false));
    }

    @Override
    public void onBindViewHolder(final PersonAdapter.PersonHolder holder, int position) {
        PersonInfoEntity person = mDatas.get(position);
        // The shared holder layout has add and delete controls. They are hidden on every bind
        // because this grid never uses them.
        holder.addIcon.setVisibility(View.GONE);
        holder.btDel.setVisibility(View.GONE);
        PersonAdapter.bindHead(mContext, person, holder.ivHead, holder.tvHead, true);
        holder.tvName.setText(person.getUserName());
        boolean selected = person.isSelected();
        // Both the tick and the name colour are set in each branch. A recycled holder therefore
        // never keeps the previous row's selected look.
        holder.ivSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.tvName.setTextColor(mContext.getResources().getColor(selected ? R.color.person_selected_text : R.color.person_name_text));
        // The selected state on the item view lets state-based drawables in the layout follow the
        // mark.
        holder.itemView.setSelected(selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    // The position comes from the holder when the tap happens, so it stays correct
                    // after the list changes.
                    mOnClickListener.setOnClickListener(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface OnClickLisenerI {
        void setOnClickListener(View view, int position);
    }
}
