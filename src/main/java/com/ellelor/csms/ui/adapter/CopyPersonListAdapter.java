package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.view.View;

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
public class CopyPersonListAdapter extends PersonListAddCellAdapter {
    private boolean mEditable;
    private OnClickListenerI mOnClickListener;

    public CopyPersonListAdapter(Context context, List<PersonInfoEntity> datas, boolean editable) {
        super(context, datas);
        this.mEditable = editable;
    }

    public void setOnItemClickListener(OnClickListenerI listener) {
        mOnClickListener = listener;
    }

    @Override
    protected boolean hasAddCell() {
        return mEditable;
    }

    @Override
    protected boolean showsDelete(PersonInfoEntity person) {
        return mEditable;
    }

    @Override
    protected void onAddClick(int position) {
        if (mOnClickListener != null) {
            mOnClickListener.addCopyPersonClick(position);
        }
    }

    @Override
    protected void onDeleteClick(int position) {
        if (mOnClickListener != null) {
            mOnClickListener.setDeleteClick(position);
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
        if (mOnClickListener != null) {
            mOnClickListener.setItemClick(view, position);
        }
    }

    public interface OnClickListenerI {
        void setItemClick(View view, int position);

        void setDeleteClick(int position);

        void addCopyPersonClick(int position);
    }
}
