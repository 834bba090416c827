/*
 * Shows the chosen persons as head badges of equal fixed width. The caller passes in the list and
 * the screen width. Each badge is drawn through PersonAdapter.bindHead, and a tap is passed to the
 * listener along with the row's adapter position. The list is kept by reference, not copied, so
 * the caller edits it and then calls a notify method.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;

import java.util.List;

/**
 * Horizontal row of the persons picked so far, shown as head badges beside the search box (each
 * an eighth of the screen wide). A tap on a badge is reported to {@link OnClickLisenerI} so the
 * caller can drop that person.
 */
public class SearchHeaderAdapter extends RecyclerView.Adapter<SearchHeaderAdapter.HeaderHolder> {
    private Context mContext;
    private List<PersonInfoEntity> mDatas;
    private int mItemWidth;
    private OnClickLisenerI mOnClickListener;

    public SearchHeaderAdapter(Context context, List<PersonInfoEntity> datas, int screenWidth) {
        mContext = context;
        mDatas = datas;
        // Integer division sets the badge width, so a 1080-pixel screen gives 135 pixels. A screen
        // narrower than 8 pixels gives 0, and then the layout's own width is kept.
        mItemWidth = screenWidth / 8;
    }

    public void setOnItemClickListener(OnClickLisenerI listener) {
        mOnClickListener = listener;
    }

    @Override
    public HeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_header, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a positive width replaces the width from item_search_header. The guard also avoids
        // forcing a zero width.
        if (mItemWidth > 0) {
            lp.width = mItemWidth;
            view.setLayoutParams(lp);
        }
        return new HeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(final HeaderHolder holder, int position) {
        PersonAdapter.bindHead(mContext, mDatas.get(position), holder.ivHead, holder.tvHead, true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    // The position is read when the tap happens, not when the row is bound, so it
                    // stays right after rows move. While a row is being removed it can be
                    // RecyclerView.NO_POSITION (-1), and the listener gets that value as it is.
                    mOnClickListener.setOnClickListener(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound from it.
        return mDatas == null ? 0 : mDatas.size();
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvHead;

        HeaderHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_person_header);
            tvHead = (TextView) itemView.findViewById(R.id.tv_person_header);
        }
    }

    public interface OnClickLisenerI {
        void setOnClickListener(View view, int position);
    }
}
