/*
 * Shows a grid of copy recipients as avatars with names, plus a trailing add cell when isShowAdd
 * is set. It also tracks how the recipient list has changed from its starting state. setInitDatas
 * records a baseline in oldDatas, and later edits to datas (from delete buttons or setDatas) are
 * compared against it by id in getAddList and getDelList. Avatars come from the user's server
 * image through ImageLoader, or else from the last two characters of the user name on a colored
 * circle.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.entity.patroldetail.CopyUser;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class GridViewPushPersonAdpter extends BaseAdapter {

    private List<CopyUser> datas;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Baseline recipients, filled only by setInitDatas and never cleared, so a second call adds
     * its users on top of the first.
     */
    private List<CopyUser> oldDatas = new ArrayList<>();
    /**
     * Rebuilt on each getAddList call.
     */
    private List<String> addList = new ArrayList<>();
    /**
     * Rebuilt on each getDelList call.
     */
    private List<String> delList = new ArrayList<>();
    private int maxImages = 100;
    private boolean isShowAdd = true;

    public GridViewPushPersonAdpter(List<CopyUser> datas, Context context) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public GridViewPushPersonAdpter(List<CopyUser> datas, Context context, boolean isShowAdd) {
        this.isShowAdd = isShowAdd;
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public boolean isShowAdd() {
        return isShowAdd;
    }

    /**
     * 刚开始本地进入detail列表
     */
    public void setInitDatas(List<CopyUser> datas){
        // Copies the elements into oldDatas so that later removals from datas, which is the same
        // list object, do not change the baseline.
        for (CopyUser info : datas) {
            oldDatas.add(info);
        }
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    public void setDatas(List<CopyUser> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    public List<CopyUser> getDatas() {
        return datas;
    }

    public List<String> getUserList() {
        List<String> ids = new ArrayList<>();
        for (CopyUser info : datas) {
            ids.add(info.getId());
        }
        return ids;

    }

    /**
     * 新增的抄送人
     */
    public List<String> getAddList() {
        // Collects ids present in datas but absent from oldDatas, e.g. old a,b and new b,c give c.
        addList = new ArrayList<>();
        //新抄送人
        List<String> newids = new ArrayList<>();
        for (CopyUser info : datas) {
            newids.add(info.getId());
        }

        //旧抄送人
        List<String> oldids = new ArrayList<>();
        for (CopyUser info : oldDatas) {
            oldids.add(info.getId());
        }

        for (String id : newids) {
            if (!oldids.contains(id)) {
                addList.add(id);
            }
        }
        return addList;
    }

    /**
     * 删除的抄送人
     */
    public List<String> getDelList() {
        delList = new ArrayList<>();
        // Without a baseline, nothing counts as removed and the list comes back empty.
        if (null != oldDatas && oldDatas.size() != 0) {
            List<CopyUser> newPersons = new ArrayList<>();
            newPersons.addAll(datas);
            List<CopyUser> oldPersons = new ArrayList<>();
            oldPersons.addAll(oldDatas);
            //记录新列表相同用户在旧列表位置
            List<Integer> intj = new ArrayList<>();
            for (int i = 0; i < newPersons.size(); i++) {
                String selectedId = newPersons.get(i).getId();
                for (int j = 0; j < oldPersons.size(); j++) {
                    String personId = oldPersons.get(j).getId();
                    if (StringUtils.equals(selectedId, personId)) {
                        intj.add(j);
                    }
                }
            }

            // The TreeSet drops duplicate indices and sorts them in ascending order. Removing from
            // the highest index down keeps the lower indices valid: old a,b,c with new c,a give
            // indices 2,0, sorted 0,2, and removing 2 then 0 leaves b, so delList is b.
            List<Integer> newListj = new ArrayList<>(new TreeSet<Integer>(intj));
            for (int j = newListj.size() - 1; j >= 0; j--) {
                // intValue makes this remove by index rather than by Integer object.
                oldPersons.remove(newListj.get(j).intValue());
            }
            for (int i = 0; i < oldPersons.size(); i++) {
                delList.add(oldPersons.get(i).getId());
            }
        }
        return delList;
    }


    public int getMaxImages() {
        return maxImages;
    }

    public void setMaxImages(int maxImages) {
        this.maxImages = maxImages;
    }

    @Override
    public int getCount() {
        // Same cap rule as the picture grids: with isShowAdd and the default 100, 4 users give 5
        // cells, and 99 users give 99 cells with no add cell.
        int num;
        if (!isShowAdd) {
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


    public void notifyDataSetChanged(List<CopyUser> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_headimg_grida, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (datas != null && position < datas.size()) {
            viewHolder.add_icon.setVisibility(View.GONE);
            // A server image, when set, is shown instead of the text avatar.
            if (!StringUtils.isEmpty(datas.get(position).getImg())) {
                viewHolder.ivimage.setVisibility(View.VISIBLE);
                viewHolder.nameHead.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("http://203.0.113.10:100/static/" + datas.get(position).getImg(), viewHolder.ivimage);
            } else {
                viewHolder.ivimage.setVisibility(View.GONE);
                viewHolder.nameHead.setVisibility(View.VISIBLE);
                String name = datas.get(position).getUserName();
                // A four-character name such as "ABCD" shows "CD"; names of two characters or
                // fewer are shown whole.
                if (name.length() > 2) {
                    name = name.substring(name.length() - 2, name.length());
                }
                viewHolder.nameHead.setText(name);
                // 设置头像背景颜色
                GradientDrawable myGrad = (GradientDrawable) viewHolder.nameHead.getBackground().mutate();
                if (!StringUtils.isEmpty(datas.get(position).getImgColur())) {
                    // The stored color must be in a form Color.parseColor accepts, such as
                    // #RRGGBB; when it is empty, a fixed default color is used.
                    myGrad.setColor(Color.parseColor(datas.get(position).getImgColur()));
                } else {
                    myGrad.setColor(Color.parseColor("#FD9426"));
                }
            }
            viewHolder.person_name.setText(datas.get(position).getUserName());

            // Deleting removes the user from datas directly, so later calls to getAddList and
            // getDelList see the change; the button is hidden again just below when isShowAdd is
            // off.
            viewHolder.btdel.setVisibility(View.VISIBLE);
            viewHolder.btdel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datas.remove(position);
                    notifyDataSetChanged();
                }
            });
            if (!isShowAdd) {
                viewHolder.btdel.setVisibility(View.GONE);
            }
        } else if (isShowAdd) {
            // In the add cell, only the add icon and its label are shown, and the picture, text
            // avatar and delete button are hidden for recycled views.
            viewHolder.add_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ys_icon_add_personnel));
            viewHolder.ivimage.setVisibility(View.GONE);
            viewHolder.btdel.setVisibility(View.GONE);
            viewHolder.nameHead.setVisibility(View.GONE);
            viewHolder.add_icon.setVisibility(View.VISIBLE);
            viewHolder.person_name.setText("添加");

        } else {
            viewHolder.btdel.setVisibility(View.GONE);
            viewHolder.nameHead.setVisibility(View.GONE);
            viewHolder.add_icon.setVisibility(View.GONE);
            viewHolder.person_name.setText("");
        }
        return convertView;

    }

    /**
     * Caches the avatar image, text avatar, name, delete button and add icon found in
     * item_headimg_grida.
     */
    public class ViewHolder {
        public final View root;
        public final ImageView ivimage;
        public final Button btdel;
        public final TextView nameHead;
        public final TextView person_name;
        public final ImageView add_icon;

        public ViewHolder(View root) {
            ivimage = (ImageView) root.findViewById(R.id.iv_person_header);
            btdel = (Button) root.findViewById(R.id.bt_del);
            nameHead = (TextView) root.findViewById(R.id.tv_person_header);
            person_name = (TextView) root.findViewById(R.id.person_name);
            add_icon = (ImageView) root.findViewById(R.id.add_icon);
            this.root = root;
        }

    }
}
