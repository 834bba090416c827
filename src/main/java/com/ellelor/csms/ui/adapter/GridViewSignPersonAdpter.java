/*
 * Shows the people chosen to sign as a grid of avatars followed by an add cell, and works out
 * which signers were added or removed against a baseline list. setInitDatas sets both the current
 * list and the baseline, and delete taps then remove entries from the current list in place.
 * getAddList() and getDelList() recompute the differences by id into fields, and the overloads
 * taking a String return those fields as last computed.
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
import com.ellelor.csms.model.entity.acceptance.SelectedSignInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class GridViewSignPersonAdpter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<SelectedSignInfo> datas;
    private List<String> addList = new ArrayList<>();
    private List<String> delList = new ArrayList<>();
    private List<SelectedSignInfo> oldDatas = new ArrayList<>();
    private int maxImages = 100;

    /**
     * When isOfflineDetail equals "line", every entry of datas is appended to the baseline without
     * clearing it first, so repeated calls add up. Otherwise the baseline becomes a copy of
     * oldById, or empty when oldById is null.
     */
    public void setInitDatas(List<SelectedSignInfo> datas,List<SelectedSignInfo> oldById,String isOfflineDetail) {
        if(StringUtils.equals(isOfflineDetail,"line")){
            for(SelectedSignInfo info:datas){
                oldDatas.add(info);
            }
        }else {
            oldDatas.clear();
            if (oldById != null)
                oldDatas.addAll(oldById);
        }
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setDatas(List<SelectedSignInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<SelectedSignInfo> getDatas() {
        return datas;
    }

    /**
     * Returns the list from the last getAddList() call without recomputing it; the argument is not
     * read.
     */
    public List<String> getAddList(String change) {
        return addList;
    }

    /**
     * Returns the list from the last getDelList() call without recomputing it; the argument is not
     * read.
     */
    public List<String> getDelList(String change) {
        return delList;
    }

    /**
     * Returns ids in datas that are absent from the baseline, computed afresh into the addList
     * field.
     */
    public List<String> getAddList() {
        addList.clear();
        List<String> newids = new ArrayList<>();
        List<String> oldids = new ArrayList<>();
        for(SelectedSignInfo info:datas){
            newids.add(info.getId());
        }
        for(SelectedSignInfo info:oldDatas){
            oldids.add(info.getId());
        }
        // Uses List.contains, so an id listed twice in datas and absent from the baseline is added
        // twice. Example: baseline ids A, B and current ids B, C give [C].
        for (String id:newids){
            if (!oldids.contains(id)){
                addList.add(id);
            }
        }
        return addList;
    }

    /**
     * Returns the rids of baseline signers no longer in datas, computed afresh into the delList
     * field; empty with no baseline.
     */
    public List<String> getDelList() {
        delList.clear();
        if (oldDatas == null || oldDatas.size() == 0)
            return delList;

        List<SelectedSignInfo> infos = new ArrayList<>();
        infos.addAll(datas);
        List<SelectedSignInfo> oldinfos = new ArrayList<>();
        oldinfos.addAll(oldDatas);
        // Holds the baseline indices whose id matches a current signer; an index is recorded once
        // for each current entry that matches it.
        List<Integer> intj = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            String infoid = infos.get(i).getId();
            for (int j = 0; j < oldinfos.size(); j++) {
                String id = oldinfos.get(j).getId();
                if (StringUtils.equals(infoid, id)) {
                    intj.add(j);
                }
            }
        }
        // The TreeSet drops repeated indices and sorts them ascending, and removing from the
        // largest down keeps each remaining index valid. Example: baseline A, B, C and current B
        // record index 1, leaving A and C, whose rids are returned.
        List<Integer> newListj = new ArrayList<>(new TreeSet<>(intj));
        for (int j = newListj.size() - 1; j >= 0; j--) {
            // intValue() selects remove(int index); passing the Integer would pick remove(Object)
            // and search for an equal element instead.
            oldinfos.remove(newListj.get(j).intValue());
        }

        for (int i = 0; i < oldinfos.size(); i++) {
            delList.add(oldinfos.get(i).getRid());
        }
        return delList;
    }

    public int getMaxImages() {
        return maxImages;
    }

    public void setMaxImages(int maxImages) {
        this.maxImages = maxImages;
    }

    public GridViewSignPersonAdpter(List<SelectedSignInfo> datas, Context context) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Adds one trailing add cell after the signers, or shows only that cell when datas is null.
     * Once signers plus the add cell reach maxImages, the add cell is dropped: with maxImages 100,
     * 98 signers give 99 cells and 99 signers also give 99.
     */
    @Override
    public int getCount() {
        int count = (datas == null ? 1 : datas.size() + 1);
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

    public void notifyDataSetChanged(List<SelectedSignInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_headimg_grida, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Positions past the signers belong to the add cell. Each branch sets the visibility of
        // every part, since a recycled view may come from the other kind of cell.
        if (datas != null && position < datas.size()) {
            viewHolder.add_icon.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(datas.get(position).getImg())) {
                viewHolder.ivimage.setVisibility(View.VISIBLE);
                viewHolder.nameHead.setVisibility(View.GONE);
                String img = datas.get(position).getImg();
                // Only image addresses containing a fixed server static path are loaded. For any
                // other image the pending load is cancelled and the drawable cleared, so a
                // recycled view does not keep another person's picture.
                if (img.contains("http://203.0.113.10:100/static/")) {
                    ImageLoader.getInstance().displayImage(img, viewHolder.ivimage);
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(viewHolder.ivimage);
                    viewHolder.ivimage.setImageDrawable(null);
                }
            } else {
                viewHolder.ivimage.setVisibility(View.GONE);
                viewHolder.nameHead.setVisibility(View.VISIBLE);
                String name = datas.get(position).getUserName();
                // Without a picture the last two characters of the name are shown, e.g. a
                // four-character name shows its third and fourth characters.
                if (name.length() > 2) {
                    name = name.substring(name.length() - 2, name.length());
                }
                viewHolder.nameHead.setText(name);
                // mutate() gives this view its own copy of the background, so recolouring it does
                // not change other cells sharing the drawable. The colour is the signer's colour
                // string, or a fixed default when that is empty.
                GradientDrawable myGrad = (GradientDrawable) viewHolder.nameHead.getBackground().mutate();
                if(!StringUtils.isEmpty(datas.get(position).getImgColur())) {
                    myGrad.setColor(Color.parseColor(datas.get(position).getImgColur()));
                }else{
                    myGrad.setColor(Color.parseColor("#FD9426"));
                }
            }

            viewHolder.person_name.setText(datas.get(position).getUserName());
            viewHolder.btdel.setVisibility(View.VISIBLE);
            // Removes the signer at the bound position from the shared list and refreshes, which
            // also changes what the diff methods report next.
            viewHolder.btdel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datas.remove(position);
                    notifyDataSetChanged();
                }
            });
        } else {
            viewHolder.add_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ys_icon_add_personnel));
            viewHolder.ivimage.setVisibility(View.GONE);
            viewHolder.btdel.setVisibility(View.GONE);
            viewHolder.nameHead.setVisibility(View.GONE);
            viewHolder.add_icon.setVisibility(View.VISIBLE);
            viewHolder.person_name.setText("添加");
        }
        return convertView;
    }

    public class ViewHolder {
        public final View root;
        public final ImageView ivimage;
        public final Button btdel;
        public final TextView nameHead;
        public final TextView person_name;
        public final ImageView add_icon;

        public ViewHolder(View view) {
            ivimage = (ImageView) view.findViewById(R.id.iv_person_header);
            btdel = (Button) view.findViewById(R.id.bt_del);
            nameHead = (TextView) view.findViewById(R.id.tv_person_header);
            person_name = (TextView) view.findViewById(R.id.person_name);
            add_icon = (ImageView) view.findViewById(R.id.add_icon);
            root = view;
        }
    }
}
