/*
 * Shows an acceptance's attachment photos in a grid and lets the user remove them. getView picks
 * an image source for each path: a blank path shows the default picture, an http or https address
 * loads as it is, a path that exists as a local file loads from disk, and any other path is
 * appended to STATIC_URL. With isShowAdd, getCount reserves one position after the last photo for
 * the add cell. Each photo's delete mark then goes through confirmDelete, which removes the photo
 * from the same list that getDatas returns and refreshes the grid.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.view.dialog.NoMsgDialog;
import com.ellelor.csms.business.common.view.dialog.OnMyNegativeListener;
import com.ellelor.csms.business.common.view.dialog.OnMyPositiveListener;
import com.ellelor.csms.model.entity.acceptance.AcceptanceAttach;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid of an acceptance's attachments. Each cell shows the attachment's attachPath: a server
 * address, a local file, or else a path under the static server. With showAddCell a last "add"
 * cell follows the photos (the caller handles its tap) and every photo has a delete mark that asks
 * "确定删除该图片？" before removing it; without it the grid is read-only.
 */
public class GridViewAddAttachAdpter extends BaseAdapter {
    /**
     * Base for attachment paths that are neither a web address nor an existing local file, so
     * "a/b.jpg" is loaded from STATIC_URL + "a/b.jpg".
     */
    private static final String STATIC_URL = "http://203.0.113.10:100/static/";

    /**
     * This is the caller's list itself, not a copy, so deletions made in confirmDelete are visible
     * through getDatas and to whoever passed the list in.
     */
    private List<AcceptanceAttach> datas;
    private boolean isShowAdd;
    private Context context;
    private LayoutInflater inflater;

    public GridViewAddAttachAdpter(List<AcceptanceAttach> datas, boolean isShowAdd, Context context) {
        // A null list is replaced by an empty one, so getCount, getView and getAttachDatas can use
        // datas without a null check.
        this.datas = datas == null ? new ArrayList<AcceptanceAttach>() : datas;
        this.isShowAdd = isShowAdd;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<AcceptanceAttach> getDatas() {
        return datas;
    }

    public void setDatas(List<AcceptanceAttach> datas) {
        this.datas = datas == null ? new ArrayList<AcceptanceAttach>() : datas;
        notifyDataSetChanged();
    }

    /** The attachments' paths, in grid order. */
    public List<String> getAttachDatas() {
        List<String> paths = new ArrayList<>();
        for (AcceptanceAttach attach : datas) {
            paths.add(attach.getAttachPath());
        }
        return paths;
    }

    @Override
    public int getCount() {
        // With the add cell, 3 photos give 4 positions, and position 3 is the add cell.
        return isShowAdd ? datas.size() + 1 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell's position has no attachment behind it, so this returns null there and
        // callers must allow for that.
        return position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.ivImage.setVisibility(View.VISIBLE);
        if (position < datas.size()) {
            // The scale type is set on every bind because a recycled view may last have shown the
            // add cell, which uses FIT_XY.
            holder.ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = datas.get(position).getAttachPath();
            if (path == null || path.length() == 0) {
                holder.ivImage.setImageResource(R.drawable.ys_icon_picture_default);
            } else if (path.startsWith("http://") || path.startsWith("https://")) {
                Glide.with(context).load(path).priority(Priority.HIGH)
                        .error(R.drawable.ys_icon_picture_default).into(holder.ivImage);
            } else if (new File(path).exists()) {
                Glide.with(context).load(new File(path)).priority(Priority.HIGH)
                        .error(R.drawable.ys_icon_picture_default).into(holder.ivImage);
            } else {
                Glide.with(context).load(STATIC_URL + path).priority(Priority.HIGH)
                        .error(R.drawable.ys_icon_picture_default).into(holder.ivImage);
            }
            if (isShowAdd) {
                holder.btDel.setVisibility(View.VISIBLE);
                // The listener is replaced on every bind, so a recycled cell deletes the position
                // it shows now and not the one it showed before.
                holder.btDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(position);
                    }
                });
            } else {
                holder.btDel.setVisibility(View.GONE);
            }
        } else {
            // Position datas.size() is the add cell. Only the picture is set here; the tap is
            // handled by the caller's grid listener.
            holder.ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.ivImage.setImageResource(R.drawable.image_add);
            holder.btDel.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Shows a confirmation dialog. Only the positive button changes the list; cancel leaves it as
     * it is.
     */
    private void confirmDelete(final int position) {
        new NoMsgDialog(context, context.getString(R.string.attach_delete_confirm), "",
                context.getString(R.string.makesure), context.getString(R.string.cancel),
                new OnMyPositiveListener() {
                    @Override
                    public void onClick() {
                        // The position was captured when the cell was bound. If the list has since
                        // shrunk below it, confirming removes nothing instead of throwing.
                        if (position < datas.size()) {
                            datas.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                },
                new OnMyNegativeListener() {
                    @Override
                    public void onClick() {
                        super.onClick();
                    }
                }).show();
    }

    /**
     * Kept in the cell's tag, so the views are looked up once per inflated cell.
     */
    static class ViewHolder {
        final ImageView ivImage;
        final Button btDel;

        ViewHolder(View root) {
            ivImage = (ImageView) root.findViewById(R.id.iv_image);
            btDel = (Button) root.findViewById(R.id.bt_del);
        }
    }
}
