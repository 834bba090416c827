/*
 * Shows the people chosen to sign; each row has an avatar, the person's name, a sign status and,
 * once signed, the signature image. The avatar is a remote image when the item has an image path.
 * Without one it is a round badge holding the last two characters of the name on a coloured
 * background. Images load asynchronously through the Universal Image Loader singleton, and each
 * bind cancels or replaces earlier loads so a recycled row does not show another person's
 * pictures.
 */
package com.ellelor.csms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.entity.acceptance.SelectedSignInfo;

import java.util.List;

public class AcceptanceSignInfoAdapter extends RecyclerView.Adapter<AcceptanceSignInfoAdapter.MyViewHolder> {
    private Context mContext;
    private List<SelectedSignInfo> mDatas;
    public AcceptanceSignInfoAdapter(Context context, List<SelectedSignInfo> datas){
        this.mContext=context;
        this.mDatas=datas;
    }

    public List<SelectedSignInfo> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the list without notifying the adapter, so the caller must trigger a refresh for
     * the rows to change.
     */
    public void setDatas(List<SelectedSignInfo> datas) {
        this.mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_signinfo,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        SelectedSignInfo selectedSignInfo=mDatas.get(position);

        if(!StringUtils.isEmpty(mDatas.get(position).getImg())){
            holder.ivimage.setVisibility(View.VISIBLE);
            holder.nameHead.setVisibility(View.GONE);
            String img =mDatas.get(position).getImg();
            // Only paths on the fixed static image server are loaded; any other non-empty path
            // cancels a pending load and leaves the avatar blank.
            if(img.contains("http://203.0.113.10:100/static/")){
                ImageLoader.getInstance().displayImage(img,holder.ivimage);
            }else{
                ImageLoader.getInstance().cancelDisplayTask(holder.ivimage);
                holder.ivimage.setImageDrawable(null);
            }
            holder.person_name.setText(mDatas.get(position).getUserName());
        }else{
            holder.ivimage.setVisibility(View.GONE);
            holder.nameHead.setVisibility(View.VISIBLE);
            String name =mDatas.get(position).getUserName();
            // Names longer than two characters keep their last two, so a five-character name
            // "abcde" becomes "de" through substring(3, 5); shorter names are shown whole, and
            // getUserName must not be null here.
            if(name.length()>2){
                name=name.substring((name.length()-2),(name.length()));
            }
            holder.nameHead.setText(name);
            holder.person_name.setText(mDatas.get(position).getUserName());
            // mutate keeps the colour change on this badge only, not on other rows sharing the
            // same background resource.
            GradientDrawable myGrad = (GradientDrawable) holder.nameHead.getBackground().mutate();
            if(!StringUtils.isEmpty(mDatas.get(position).getImgColur())){
                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException on text it cannot parse.
                myGrad.setColor(Color.parseColor(mDatas.get(position).getImgColur()));
            }else{
                myGrad.setColor(Color.parseColor("#FD9426"));
            }
        }
        // The signature view is cleared before the status check because only a "1" result loads a
        // new picture; without this a recycled row would keep the previous person's signature.
        ImageLoader.getInstance().cancelDisplayTask(holder.sign_photo);
        holder.sign_photo.setImageDrawable(null);
        // An empty result and any value other than "1" both show the same grey pending text.
        if(StringUtils.isEmpty(selectedSignInfo.getSignResult())){
            holder.sign_stauts.setText("待签字");
            holder.sign_stauts.setTextColor(Color.parseColor("#999999"));
        }else if("1".equals(selectedSignInfo.getSignResult())){
            holder.sign_stauts.setText("通过");
            holder.sign_stauts.setTextColor(Color.parseColor("#24B311"));
            // The path from getUserSignPic is appended to the static server prefix to form the
            // full image URL.
            ImageLoader.getInstance().displayImage("http://203.0.113.10:100/static/"+mDatas.get(position).getUserSignPic(),holder.sign_photo);
        }else{
            holder.sign_stauts.setText("待签字");
            holder.sign_stauts.setTextColor(Color.parseColor("#999999"));
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    class MyViewHolder extends  RecyclerView.ViewHolder{
        ImageView ivimage;
        TextView nameHead;
        TextView person_name;
        TextView sign_stauts;
        ImageView sign_photo;
        public MyViewHolder(View itemView) {
            super(itemView);
            ivimage=(ImageView)itemView.findViewById(R.id.iv_person_header);
            nameHead=(TextView)itemView.findViewById(R.id.tv_person_header);
            person_name=(TextView)itemView.findViewById(R.id.tv_person_name);
            sign_stauts=(TextView)itemView.findViewById(R.id.tv_sign_stauts);
            sign_photo=(ImageView)itemView.findViewById(R.id.sign_photo);
        }
    }

}
