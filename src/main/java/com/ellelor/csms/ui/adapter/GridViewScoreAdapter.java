/*
 * Shows a grid of picture attachments and can let the user delete them. Glide loads each picture
 * from a web URL or from a local file path. The adapter keeps the caller's list by reference, so a
 * delete made from a cell changes that list in place and then refreshes the grid. isNeedAdd
 * decides whether delete buttons show, and whether a cell may remove its own picture when no
 * OnClickListener is set. getAttachDatas reads the current paths back out for the caller.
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

public class GridViewScoreAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private boolean isNeedAdd;
    /**
     * The constructor, setDatas and notifyDataSetChanged(List) each assign the given list rather
     * than copying it, so the caller sees every removal.
     */
    private List<AttachPic> datas = new ArrayList<>();
    /**
     * Read only by getCount, where it cannot change the result, since every branch there returns
     * the list size.
     */
    private int maxImages = 100;
    private OnClickListener mOnClickListener;

    /**
     * Lets the host handle deletes itself: when set, a delete tap passes the cell position here
     * and the adapter leaves the list alone.
     */
    public interface OnClickListener {
        void delSingleImg(int position);
    }

    public void setDatas(List<AttachPic> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setIsNeedAdd(boolean isNeedAdd) {
        this.isNeedAdd = isNeedAdd;
    }

    public boolean getIsNeedAdd() {
        return isNeedAdd;
    }

    public List<AttachPic> getDatas() {
        return datas;
    }

    /**
     * Collects each attachment's path in grid order into a new list, so changes to the result do
     * not touch the adapter's data.
     */
    public List<String> getAttachDatas() {
        List<String> attachs = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            attachs.add(datas.get(i).getAttachPath());
        }
        return attachs;
    }

    public int getMaxImages() {
        return maxImages;
    }

    public void setMaxImages(int maxImages) {
        this.maxImages = maxImages;
    }

    public GridViewScoreAdapter(List<AttachPic> datas, boolean isNeedAdd, Context context) {
        this.datas = datas;
        this.context = context;
        this.isNeedAdd = isNeedAdd;
        inflater = LayoutInflater.from(context);
    }

    /**
     * One cell per picture with no extra add cell: every branch returns the list size, e.g. 3
     * pictures with maxImages 100 gives 3, and 120 pictures gives 120.
     */
    @Override
    public int getCount() {
        if (!isNeedAdd) {
            return datas.size();
        }
        int count = (datas == null ? 0 : datas.size());
        if (count >= maxImages) {
            return datas.size();
        }
        return count;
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
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Recycled views bring their holder in the tag, so the id lookups run once per inflated
        // view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_score_grida, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (datas.get(position).getAttachPath().startsWith("http://")) {
            Glide.with(context)
                    .load(datas.get(position).getAttachPath())
                    .priority(Priority.HIGH).into(viewHolder.ivimage);
        } else {
            File file = new File(datas.get(position).getAttachPath());
            Glide.with(context)
                    .load(file)
                    .priority(Priority.HIGH).into(viewHolder.ivimage);
        }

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

        // Set on every bind, even while the button is hidden. As the view's only click listener,
        // it reports the bound position to mOnClickListener, or removes the picture itself when
        // none is set and delete is enabled.
        viewHolder.btdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.delSingleImg(position);
                } else if (isNeedAdd) {
                    datas.remove(position);
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public final View root;
        public final ImageView ivimage;
        public final Button btdel;

        public ViewHolder(View view) {
            ivimage = (ImageView) view.findViewById(R.id.iv_image);
            btdel = (Button) view.findViewById(R.id.bt_del);
            root = view;
        }
    }

}
