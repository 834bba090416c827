/*
 * Shows persons as a read-only RecyclerView grid built on the item_headimg_grida layout.
 * PersonListAddCellAdapter uses the same layout and PersonHolder for its editable grids.
 * onBindViewHolder hides the add icon, delete mark and selection tick, then draws the head picture
 * through the static bindHead. bindHead is also called by ContactsSortAdapter's row holder and by
 * PersonListAddCellAdapter, so a change to it affects every person list.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ellelor.csms.R;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only grid of persons (head picture or name badge, then the name), e.g. the check and copy
 * persons of a notice. {@link #setmDatas(List)} replaces the persons and refreshes.
 */
public class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.PersonHolder> {
    /**
     * Package-private so other adapters can share it. It is the base for image paths that do not
     * start with "http".
     */
    static final String STATIC_URL = "http://203.0.113.10:100/static/";
    /**
     * Badge colour used when the person's imgColur is empty or cannot be parsed.
     */
    private static final String DEFAULT_HEAD_COLOR = "#FD9426";

    private Context mContext;
    private List<PersonInfoEntity> mDatas;

    public PersonAdapter(Context context, List<PersonInfoEntity> datas) {
        mContext = context;
        // The caller's list is kept rather than copied, so later changes to it show after a
        // refresh.
        mDatas = datas == null ? new ArrayList<PersonInfoEntity>() : datas;
    }

    public void setmDatas(List<PersonInfoEntity> datas) {
        mDatas = datas == null ? new ArrayList<PersonInfoEntity>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public PersonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PersonHolder(LayoutInflater.from(mContext).inflate(R.layout.item_headimg_grida, parent, false));
    }

    @Override
    public void onBindViewHolder(PersonHolder holder, int position) {
        PersonInfoEntity person = mDatas.get(position);
        // These controls belong to the shared layout and are used only by the editable grids, so
        // this grid always hides them.
        holder.addIcon.setVisibility(View.GONE);
        holder.btDel.setVisibility(View.GONE);
        holder.ivSelected.setVisibility(View.GONE);
        bindHead(mContext, person, holder.ivHead, holder.tvHead, true);
        holder.tvName.setText(person.getUserName());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Shows the person's picture from the static server when it has one (and loadImage is true),
     * else the last two characters of the name on a circle of the person's colour.
     */
    static void bindHead(Context context, PersonInfoEntity person, ImageView ivHead, TextView tvHead, boolean loadImage) {
        String img = person.getImg();
        // With loadImage false the name badge is shown even when the person has a picture. This is
        // how the offline contact list avoids network loads.
        if (loadImage && img != null && img.length() > 0) {
            ivHead.setVisibility(View.VISIBLE);
            tvHead.setVisibility(View.GONE);
            String url = img.startsWith("http") ? img : STATIC_URL + img;
            Glide.with(context).load(url).error(R.drawable.ys_icon_picture_default).into(ivHead);
        } else {
            ivHead.setVisibility(View.GONE);
            tvHead.setVisibility(View.VISIBLE);
            String name = person.getUserName() == null ? "" : person.getUserName();
            // Keeps the last two characters, so "张三丰" shows "三丰". Names of two characters or fewer
            // are shown whole, and a null name gives an empty badge.
            if (name.length() > 2) {
                name = name.substring(name.length() - 2);
            }
            tvHead.setText(name);
            int color;
            try {
                String c = person.getImgColur();
                // Color.parseColor throws IllegalArgumentException for colour strings it does not
                // recognise. The catch then falls back to the default colour instead of failing
                // the bind.
                color = Color.parseColor(c == null || c.length() == 0 ? DEFAULT_HEAD_COLOR : c);
            } catch (IllegalArgumentException e) {
                color = Color.parseColor(DEFAULT_HEAD_COLOR);
            }
            // A new drawable is made on each bind so badges never share one colour between rows.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            tvHead.setBackground(circle);
        }
    }

    static class PersonHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvHead;
        TextView tvName;
        ImageView addIcon;
        View btDel;
        ImageView ivSelected;

        PersonHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_person_header);
            tvHead = (TextView) itemView.findViewById(R.id.tv_person_header);
            tvName = (TextView) itemView.findViewById(R.id.person_name);
            addIcon = (ImageView) itemView.findViewById(R.id.add_icon);
            btDel = itemView.findViewById(R.id.bt_del);
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_person_selected);
        }
    }
}
