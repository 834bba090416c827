package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;

import java.util.List;

/**
 * Grid of the persons to notify (检查人), six to a row.
 * The caller's list is shown as it is (the caller removes and adds entries and then refreshes);
 * an entry with an empty userName at the end of the list is the "添加" cell. A tap on the add cell
 * calls {@link OnClickListenerI#addNoticeItemPerson(int)}, on a person's delete mark
 * {@link OnClickListenerI#setDeleteClick(int)}, on a person {@link OnClickListenerI#setItemClick}.
 * When keepUndeletable is true (score sheets, where the scorer and the persons already bound on the server stay), a person whose isDelete() is false gets no delete mark; otherwise every person can be removed.
 */
public class NoticePersonListAdapter extends PersonListAddCellAdapter {
    private boolean mKeepUndeletable;
    private OnClickListenerI mOnClickListener;

    public NoticePersonListAdapter(Context context, List<PersonInfoEntity> datas, boolean keepUndeletable) {
        super(context, datas);
        this.mKeepUndeletable = keepUndeletable;
    }

    public void setOnItemClickListener(OnClickListenerI listener) {
        mOnClickListener = listener;
    }

    @Override
    protected boolean hasAddCell() {
        return true;
    }

    @Override
    protected boolean showsDelete(PersonInfoEntity person) {
        return !mKeepUndeletable || person.isDelete();
    }

    @Override
    protected void onAddClick(int position) {
        if (mOnClickListener != null) {
            mOnClickListener.addNoticeItemPerson(position);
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

        void addNoticeItemPerson(int position);
    }
}
