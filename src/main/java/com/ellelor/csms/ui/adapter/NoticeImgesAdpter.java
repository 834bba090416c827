/*
 * Shows a grid of picture thumbnails from a list of path strings. When isNeedAdd is set, it also
 * shows a trailing "add" tile and a delete button on each picture. getCount leaves room for the
 * add tile unless that would reach maxImages. getView then draws either a stored picture or the
 * add tile for each position. A delete goes through a confirmation dialog, removes the entry from
 * datas and from any matching attachPics and arrayDatas entries, then refreshes the grid. All
 * three lists are held by reference, so the removals also show up in the caller's lists.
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
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.model.entity.patroldetail.AttachPic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格视图的适配器
 */
public class NoticeImgesAdpter extends BaseAdapter {

    /**
     * Each entry is a full server URL, a local file path or a server-relative name; the
     * constructors and setters replace this list rather than copy into it.
     */
    private List<String> datas = new ArrayList<>();
    private Context context;
    private boolean isNeedAdd;
    private LayoutInflater inflater;
    /**
     * Upper bound on tiles; once the pictures plus the add tile would reach it, the add tile is
     * dropped.
     */
    private int maxImages = 100;
    /**
     * Earlier attachments matched to datas index by index for deletion; null when the
     * three-argument constructor is used.
     */
    private List<AttachPic> attachPics;
    /**
     * Strings from which the file name of a deleted attachment is removed.
     */
    private List<String> arrayDatas;

    public NoticeImgesAdpter(List<String> mdatas, List<AttachPic> attachPics, List<String> arrayDatas, boolean isNeedAdd, Context context) {
        super();
        datas = mdatas;
        this.context = context;
        this.isNeedAdd = isNeedAdd;
        inflater = LayoutInflater.from(context);
        this.attachPics = attachPics;
        this.arrayDatas = arrayDatas;
    }

    /**
     * With this constructor attachPics and arrayDatas stay null, so a delete only shrinks datas.
     */
    public NoticeImgesAdpter(List<String> mdatas, boolean isNeedAdd, Context context) {
        super();
        datas = mdatas;
        this.context = context;
        this.isNeedAdd = isNeedAdd;
        inflater = LayoutInflater.from(context);
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<String> getDatas() {
        return this.datas;
    }

    public int getMaxImages() {
        return maxImages;
    }

    public void setMaxImages(int maxImages) {
        this.maxImages = maxImages;
    }

    @Override
    public int getCount() {
        // Example: maxImages 9 with 3 pictures gives mcount 4, so 4 tiles including the add tile;
        // with 8 pictures mcount is 9, so only 8 tiles and no add tile.
        int mcount = 0;
        if (!isNeedAdd) {
            return datas.size();
        } else {
            // A null list in add mode gives just the add tile.
            if (datas == null) {
                mcount = 1;
            } else {
                mcount = datas.size() + 1;
            }
            if (mcount >= maxImages) {
                return datas.size();
            } else {
                return mcount;
            }

        }
    }

    @Override
    public Object getItem(int position) {
        // Items are not looked up through the adapter; callers read getDatas instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Same effect as setDatas, kept as an overload of the framework refresh.
     */
    public void notifyDataSetChanged(List<String> imgs) {
        this.datas = imgs;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows reuse the holder stored in the tag, so every branch below must reset each
        // view it changed.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_noticeimg_grida, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any position at or past the end of datas is the add slot.
        if (datas != null && position < datas.size()) {
            // Strings that already carry the server's static prefix load as given, with a default
            // picture on error.
            if (datas.get(position) != null && datas.get(position).startsWith("http://203.0.113.10:100/static/")) {
                Glide.with(context)
                        .load(datas.get(position))
                        .priority(Priority.HIGH)
                        .error(R.drawable.ys_icon_picture_default)
                        .into(holder.ivimage);
            } else if (datas.get(position) != null && datas.get(position).length() > 0) {
                // Other non-empty strings are tried as a local file first; for example "a/b.jpg"
                // with no such file on disk is loaded as the server prefix plus "a/b.jpg".
                File file = new File(datas.get(position));
                if (file.exists()) {
                    Glide.with(context).load(file).priority(Priority.HIGH).into(holder.ivimage);
                } else {
                    Glide.with(context)
                            .load("http://203.0.113.10:100/static/" + datas.get(position))
                            .error(R.drawable.ys_icon_picture_default)
                            .priority(Priority.HIGH)
                            .into(holder.ivimage);
                }
            }
            if (isNeedAdd) {
                holder.btdel.setVisibility(View.VISIBLE);
                // A fresh listener is set on each bind, replacing the one from the row's previous
                // position.
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NoMsgDialog dialog = new NoMsgDialog(context, "确定删除该图片？", "", AppContext.mResource.getString(R.string.makesure), AppContext.mResource.getString(R.string.cancel), new OnMyPositiveListener() {
                            @Override
                            public void onClick() {
                                // datas shrinks first; attachPics is then removed at the same
                                // index, so both lists must stay aligned.
                                datas.remove(position);
                                //之前添加的图片，需删除
                                if (attachPics != null && attachPics.size() > 0) {
                                    String temp = "";
                                    if (arrayDatas != null && arrayDatas.size() > 0) {
                                        // Takes the file name after the last '/', e.g. "x/y/p.jpg"
                                        // gives "p.jpg", and removes the first arrayDatas entry
                                        // containing it; the break ends the loop right after the
                                        // removal so the iterator is not advanced over a changed
                                        // list.
                                        temp = attachPics.get(position).getAttachPath().substring(attachPics.get(position).getAttachPath().lastIndexOf("/") + 1);
                                        for (String str : arrayDatas) {
                                            if (str.contains(temp)) {
                                                arrayDatas.remove(str);
                                                break;
                                            }
                                        }
                                    }
                                    attachPics.remove(position);
                                }
                                // The refresh lets getCount and the positions recompute after the
                                // removal.
                                notifyDataSetChanged();
                            }
                        }, new OnMyNegativeListener() {
                            @Override
                            public void onClick() {
                                super.onClick();
                            }
                        });
                        dialog.show();
                    }
                });
            } else {
                holder.btdel.setVisibility(View.GONE);
            }

        } else {
            if (isNeedAdd) {
                // The add tile is drawn with the add icon stretched to fill the cell, and the
                // delete button is hidden.
                Glide.with(context).load(R.drawable.image_add).priority(Priority.HIGH).centerCrop().into(holder.ivimage);
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
                holder.ivimage.setVisibility(View.VISIBLE);
            } else {
                // Without add mode the extra slot is blanked, in case a recycled row still shows a
                // picture.
                holder.ivimage.setVisibility(View.GONE);
                holder.btdel.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public class ViewHolder {
        public final ImageView ivimage;
        public final Button btdel;
        public final View root;

        public ViewHolder(View root) {
            this.ivimage = (ImageView) root.findViewById(R.id.iv_image);
            this.btdel = (Button) root.findViewById(R.id.bt_del);
            this.root = root;
        }

    }

}
