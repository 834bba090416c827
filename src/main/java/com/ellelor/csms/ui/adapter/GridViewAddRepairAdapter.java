/*
 * Shows a grid of AttachPic attachments, loading each attachment path with Glide either as an http
 * URL or as a local file. When isNeedAdd is set, a trailing add cell is appended. getCount and
 * getView read datas, and getAttachDatas turns it back into a list of paths. A tap on a picture's
 * delete button is reported through the nested OnClickListener callback with the row's position,
 * leaving the removal to the caller.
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
import com.ellelor.csms.model.entity.patroldetail.AttachPic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridViewAddRepairAdapter extends BaseAdapter {
    /**
     * Replaced by the caller's list in the constructor and in the setters, so the caller and this
     * adapter share one list.
     */
    private List<AttachPic> datas = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private boolean isNeedAdd;

    /**
     * Receives delete taps; while it is null, a delete tap does nothing.
     */
    private OnClickListener mOnClickListener;
    private int maxImages = 100;

    public GridViewAddRepairAdapter(List<AttachPic> datas, boolean isNeedAdd, Context context) {
        this.datas = datas;
        this.context = context;
        this.isNeedAdd = isNeedAdd;
        inflater = LayoutInflater.from(context);
    }

    public void setDatas(List<AttachPic> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    /**
     * Does not redraw by itself; call notifyDataSetChanged afterwards so the add cell and delete
     * buttons follow the new flag.
     */
    public void setIsNeedAdd(boolean isNeedAdd) {
        this.isNeedAdd = isNeedAdd;
    }

    public boolean getIsNeedAdd() {
        return this.isNeedAdd;
    }

    public List<AttachPic> getDatas() {
        return datas;
    }

    /**
     * Paths in the same order as datas, built fresh on each call.
     */
    public List<String> getAttachDatas() {
        List<String> attachDatas = new ArrayList<>();
        for (int i = 0; i < datas.size(); i ++) {
            attachDatas.add(datas.get(i).getAttachPath());
        }
        return attachDatas;
    }

    public int getMaxImages() {
        return maxImages;
    }

    public void setMaxImages(int maxImages) {
        this.maxImages = maxImages;
    }

    @Override
    public int getCount() {
        // With the default cap of 100, 5 attachments give 6 cells; with a cap of 3, 2 attachments
        // give 3, which reaches the cap, so only the 2 pictures are shown.
        int num;
        if (!isNeedAdd) {
            num = datas.size();
        } else {
            if (datas == null) {
                num = 0 + 1;
            } else {
                num = datas.size() + 1;
            }
            if (num >= maxImages) {
                num = datas.size();
            }
        }
        return num;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    public void notifyDataSetChanged(List<AttachPic> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (datas != null && position < datas.size()) {
            if (datas.get(position).getAttachPath().startsWith("http://")) {
                Glide.with(context).load(datas.get(position).getAttachPath())
                        .priority(Priority.HIGH)
                        .into(viewHolder.ivimage);
            } else {
                File f = new File(datas.get(position).getAttachPath());
                Glide.with(context)
                        .load(f)
                        .priority(Priority.HIGH)
                        .into(viewHolder.ivimage);
            }

            // The delete button is visible only while adding is allowed.
            if (isNeedAdd) {
                viewHolder.btdel.setVisibility(View.VISIBLE);
                viewHolder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                viewHolder.btdel.setVisibility(View.GONE);
            }
        } else if (isNeedAdd) {
            // In the add cell, the add drawable fills the cell and the image is made visible again
            // in case a recycled view was hidden by the branch below.
            Glide.with(context).load(R.drawable.image_add).priority(Priority.HIGH).centerCrop().into(viewHolder.ivimage);
            viewHolder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.btdel.setVisibility(View.GONE);
            viewHolder.ivimage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivimage.setVisibility(View.GONE);
            viewHolder.btdel.setVisibility(View.GONE);
        }
        // This listener replaces the one set above for every bound row, so a delete tap only
        // passes the position to mOnClickListener and does not change datas here.
        viewHolder.btdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickListener) {
                    mOnClickListener.delSingleImg(position);
                }
            }
        });

        return convertView;

    }

    public class ViewHolder {
        public final View root;
        public final ImageView ivimage;
        public final Button btdel;

        public ViewHolder(View root) {
            ivimage = (ImageView) root.findViewById(R.id.iv_image);
            btdel = (Button) root.findViewById(R.id.bt_del);
            this.root = root;
        }

    }

    /**
     * Callback for delete taps, where position is the row index as bound, which matches datas at
     * the time the row was drawn.
     */
    public interface OnClickListener {
        void delSingleImg(int position);
    }

}
