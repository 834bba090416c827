package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellelor.csms.R;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;

import java.util.List;

/**
 * Grid of persons, six to a row, shared by CopyPersonListAdapter and NoticePersonListAdapter.
 * The caller's list is shown as it is (the caller removes and adds entries and then refreshes);
 * when {@link #hasAddCell()} an entry with an empty userName at the end of the list is the "添加"
 * cell. Taps go to {@link #onAddClick(int)} (add cell), {@link #onDeleteClick(int)} (a person's
 * delete mark, shown where {@link #showsDelete(PersonInfoEntity)}) and
 * {@link #onItemClick(View, int)} (a person); each subclass hands them to its own listener.
 */
public abstract class PersonListAddCellAdapter extends RecyclerView.Adapter<PersonAdapter.PersonHolder> {
    private Context mContext;
    private List<PersonInfoEntity> mDatas;

    protected PersonListAddCellAdapter(Context context, List<PersonInfoEntity> datas) {
        mContext = context;
        mDatas = datas;
    }

    /** Whether an unnamed last entry is shown as the add cell. */
    protected abstract boolean hasAddCell();

    /** Whether the person gets a delete mark. */
    protected abstract boolean showsDelete(PersonInfoEntity person);

    protected abstract void onAddClick(int position);

    protected abstract void onDeleteClick(int position);

    protected abstract void onItemClick(View view, int position);

    private boolean isAddCell(int position) {
        if (!hasAddCell() || position != mDatas.size() - 1) {
            return false;
        }
        String name = mDatas.get(position).getUserName();
        return name == null || name.length() == 0;
    }

    @Override
    public PersonAdapter.PersonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PersonAdapter.PersonHolder(LayoutInflater.from(mContext).inflate(R.layout.item_headimg_grida, parent, false));
    }

    @Override
    public void onBindViewHolder(final PersonAdapter.PersonHolder holder, int position) {
        holder.ivSelected.setVisibility(View.GONE);
        if (isAddCell(position)) {
            holder.ivHead.setVisibility(View.GONE);
            holder.tvHead.setVisibility(View.GONE);
            holder.btDel.setVisibility(View.GONE);
            holder.addIcon.setVisibility(View.VISIBLE);
            holder.addIcon.setImageResource(R.drawable.ys_icon_add_personnel);
            holder.tvName.setText(R.string.person_add);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddClick(holder.getAdapterPosition());
                }
            });
            return;
        }
        PersonInfoEntity person = mDatas.get(position);
        holder.addIcon.setVisibility(View.GONE);
        PersonAdapter.bindHead(mContext, person, holder.ivHead, holder.tvHead, true);
        holder.tvName.setText(person.getUserName());
        holder.btDel.setVisibility(showsDelete(person) ? View.VISIBLE : View.GONE);
        holder.btDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
