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
 * Grid of the persons a record is copied to (抄送人), six to a row.
 * The caller's list is shown as it is (the caller removes and adds entries and then refreshes);
 * an entry with an empty userName at the end of the list is the "添加" cell. A tap on the add cell
 * calls {@link OnClickListenerI#addCopyPersonClick(int)}, on a person's delete mark
 * {@link OnClickListenerI#setDeleteClick(int)}, on a person {@link OnClickListenerI#setItemClick}.
 * When editable is false the grid is read-only: no add cell and no delete marks.
 */
public class CopyPersonListAdapter extends RecyclerView.Adapter<PersonAdapter.PersonHolder> {
    private Context mContext;
    private List<PersonInfoEntity> mDatas;
    private boolean mEditable;
    private OnClickListenerI mOnClickListener;

    public CopyPersonListAdapter(Context context, List<PersonInfoEntity> datas, boolean editable) {
        mContext = context;
        mDatas = datas;
        this.mEditable = editable;
    }

    public void setOnItemClickListener(OnClickListenerI listener) {
        mOnClickListener = listener;
    }

    private boolean isAddCell(int position) {
        if (!(mEditable) || position != mDatas.size() - 1) {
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
                    if (mOnClickListener != null) {
                        mOnClickListener.addCopyPersonClick(holder.getAdapterPosition());
                    }
                }
            });
            return;
        }
        PersonInfoEntity person = mDatas.get(position);
        holder.addIcon.setVisibility(View.GONE);
        PersonAdapter.bindHead(mContext, person, holder.ivHead, holder.tvHead, true);
        holder.tvName.setText(person.getUserName());
        holder.btDel.setVisibility((mEditable) ? View.VISIBLE : View.GONE);
        holder.btDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.setDeleteClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.setItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public interface OnClickListenerI {
        void setItemClick(View view, int position);

        void setDeleteClick(int position);

        void addCopyPersonClick(int position);
    }
}
