/*
 * Shows a grid of picture paths, with each cell loading its image through Glide from the server or
 * from local storage. When isNeedAdd is set, the grid appends one trailing add cell and shows a
 * delete button on each picture. The String list datas drives getCount and getView. attachPics and
 * arrayDatas are given only through the five-argument constructor, and a delete keeps them in step
 * with datas by index. Callers swap the list with setDatas or notifyDataSetChanged(List) and read
 * the edited list back with getDatas.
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
import java.util.Iterator;
import java.util.List;

public class GridViewAddImgesAdpter extends BaseAdapter {
    /**
     * Picture paths by position; the constructors replace this initial list with the caller's own
     * reference, so deletions made here change the caller's list as well.
     */
    private List<String> datas = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private boolean isNeedAdd;
    /**
     * Attachment entries expected to line up one to one with datas by position, since a confirmed
     * delete removes the same index from both lists.
     */
    private List<AttachPic> attachPics;
    /**
     * Path strings kept beside the attachments; a delete drops the first entry that contains the
     * removed attachment's file name.
     */
    private List<String> arrayDatas;

    public GridViewAddImgesAdpter(List<String> datas, boolean isNeedAdd, Context context) {
        this.datas = datas;
        this.context = context;
        this.isNeedAdd = isNeedAdd;
        inflater = LayoutInflater.from(context);
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    public List<String> getDatas() {
        return datas;
    }

    /**
     * Upper bound on cells including the add cell; getCount drops the add cell once datas.size() +
     * 1 reaches it.
     */
    private int maxImages = 100;

    public int getMaxImages() {
        return maxImages;
    }

    public void setMaxImages(int maxImages) {
        this.maxImages = maxImages;
    }

    @Override
    public int getCount() {
        // With isNeedAdd and the default cap of 100, 3 paths give 4 cells (3 pictures plus add),
        // while 99 paths give 100, which reaches the cap, so the count falls back to 99 and no add
        // cell is shown.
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
        // No item object is exposed, so callers read pictures through getDatas instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public GridViewAddImgesAdpter(List<String> datas, List<AttachPic> attachPics, List<String> arrayDatas, boolean isNeedAdd, Context context) {
        this.datas = datas;
        this.context = context;
        this.isNeedAdd = isNeedAdd;
        inflater = LayoutInflater.from(context);
        this.attachPics = attachPics;
        this.arrayDatas = arrayDatas;
    }


    /**
     * Same effect as setDatas: swaps the backing list and redraws the grid.
     */
    public void notifyDataSetChanged(List<String> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflate once per cell and keep the holder in the view tag, so recycled views skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Positions below datas.size() are pictures; the one position past the end, present only
        // when getCount added it, is the add cell.
        if (datas != null && position < datas.size()) {
            // Full URLs under the server's static prefix are loaded as they are, falling back to
            // the default picture on error.
            if (datas.get(position) != null && datas.get(position).startsWith("http://203.0.113.10:100/static/")) {
                Glide.with(context).load(datas.get(position))
                        .priority(Priority.HIGH)
                        .error(R.drawable.ys_icon_picture_default)
                        .into(viewHolder.ivimage);
            } else if ((datas.get(position) != null && datas.get(position).length() > 0)) {
                // Any other nonempty value is first tried as a local file path, such as a photo
                // picked on the device.
                File f = new File(datas.get(position));
                if (f.exists()) {
                    Glide.with(context)
                            .load(f)
                            .priority(Priority.HIGH)
                            .into(viewHolder.ivimage);
                } else {
                    // A value that is not an existing file is taken as a name relative to the
                    // server's static folder, so the prefix is prepended before loading.
                    Glide.with(context).load("http://203.0.113.10:100/static/" + datas.get(position))
                            .error(R.drawable.ys_icon_picture_default)
                            .priority(Priority.HIGH)
                            .into(viewHolder.ivimage);//显示图片或者显示默认图片
                }
            }

            if (isNeedAdd) {
                viewHolder.btdel.setVisibility(View.VISIBLE);
                viewHolder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NoMsgDialog noMsgDialog = new NoMsgDialog(context, "确定删除该图片？", "", AppContext.mResource.getString(R.string.makesure), AppContext.mResource.getString(R.string.cancel),
                                new OnMyPositiveListener() {
                                    @Override
                                    public void onClick() {
                                        // On confirm, the picture is removed from datas at the
                                        // position captured when this row was bound, and the grid
                                        // is redrawn at the end.
                                        datas.remove(position);
                                        if (null != attachPics && attachPics.size() > 0) {
                                            if (null != arrayDatas && arrayDatas.size() > 0) {
                                                //删除旧的文件路径
                                                String fileName = attachPics.get(position).getAttachPath().substring(attachPics.get(position).getAttachPath().lastIndexOf("/") + 1);
                                                Iterator<String> iterator = arrayDatas.iterator();
                                                while (iterator.hasNext()) {
                                                    String index = iterator.next();
                                                    if (index.contains(fileName)) {
                                                        iterator.remove();
                                                        break;
                                                    }
                                                }
                                            }
                                            // The attachment is removed only after its file name
                                            // was read, because the lookup above uses this same
                                            // index.
                                            attachPics.remove(position);
                                        }
                                        notifyDataSetChanged();
                                    }
                                },
                                new OnMyNegativeListener() {
                                    @Override
                                    public void onClick() {
                                        super.onClick();
                                    }
                                });
                        noMsgDialog.show();
                    }
                });
            } else {
                viewHolder.btdel.setVisibility(View.GONE);
            }
        } else if (isNeedAdd) {

            // In the add cell, the add drawable fills the cell and the delete button is hidden.
            // The image is made visible again because a recycled view may have been hidden by the
            // branch below.
            Glide.with(context).load(R.drawable.image_add).priority(Priority.HIGH).centerCrop().into(viewHolder.ivimage);
            viewHolder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.btdel.setVisibility(View.GONE);
            viewHolder.ivimage.setVisibility(View.VISIBLE);
        } else {
            // Hide both views so that a recycled cell outside the data range shows nothing.
            viewHolder.ivimage.setVisibility(View.GONE);
            viewHolder.btdel.setVisibility(View.GONE);
        }

        return convertView;

    }

    /**
     * Caches the image and delete button found in item_published_grida for reuse across recycled
     * cells.
     */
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

}
