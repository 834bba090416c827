/*
 * Binds a list of CheckUser entries to rows of a RecyclerView. Each row shows the person's avatar
 * picture, or a coloured badge with the last two characters of the name when there is no picture.
 * Each row also shows either a pending layout or a done layout, chosen by whether a sign result
 * exists. setDatas replaces the list and refreshes every row.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.entity.patroldetail.CheckUser;

import java.util.List;

/**
 * 签到其他人员adapter
 */
public class OtherPersonStautsAdapter extends RecyclerView.Adapter<OtherPersonStautsAdapter.MyViewHolder> {

    /**
     * getItemCount reads this list's size directly, so it must be set before the adapter is
     * attached.
     */
    private List<CheckUser> mDatas;
    private Context mContext;

    public OtherPersonStautsAdapter(Context context, List<CheckUser> datas) {
        mContext = context;
        this.mDatas = datas;
    }

    public List<CheckUser> getDatas(){
        return mDatas;
    }

    public void setDatas(List<CheckUser> mDatas){
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_commit_stauts, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,@SuppressLint("RecyclerView") final int position) {
        final CheckUser selectedSignInfo = mDatas.get(position);
        // A non-empty image URL is loaded by ImageLoader and the name badge is hidden.
        if (!StringUtils.isEmpty(mDatas.get(position).getImg())){
            holder.ivimage.setVisibility(View.VISIBLE);
            holder.nameHead.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(mDatas.get(position).getImg(), holder.ivimage);
            holder.person_name.setText(mDatas.get(position).getUserName());
        }else {
            holder.ivimage.setVisibility(View.GONE);
            holder.nameHead.setVisibility(View.VISIBLE);
            String name = mDatas.get(position).getUserName();
            // Keeps the last two characters, e.g. a three-character name ABC becomes BC; names of
            // two characters or fewer are shown whole.
            if (name.length() > 2){
                name = name.substring(name.length() - 2, name.length());
            }
            holder.nameHead.setText(name);
            holder.person_name.setText(mDatas.get(position).getUserName());
            // mutate gives this badge its own drawable, so setting its colour does not recolour
            // other badges that share the same background.
            GradientDrawable myGrad = (GradientDrawable)holder.nameHead.getBackground().mutate();
            if (!StringUtils.isEmpty(mDatas.get(position).getImgColur())){
                // The stored colour must be a string Color.parseColor accepts, such as a hash
                // followed by hex digits.
                myGrad.setColor(Color.parseColor(mDatas.get(position).getImgColur()));
            }else {
                // Users without a stored colour get this fixed default badge colour.
                myGrad.setColor(Color.parseColor("#FD9426"));
            }

        }
        // An empty sign result means the person has not signed yet, so the pending layout is shown
        // instead of the done layout.
        if (StringUtils.isEmpty(selectedSignInfo.getSignResult())){
            holder.ll_on_commit.setVisibility(View.VISIBLE);
            holder.ll_commit.setVisibility(View.GONE);
        }else {
            holder.ll_on_commit.setVisibility(View.GONE);
            holder.ll_commit.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivimage;
        TextView nameHead;
        TextView person_name,sign_stauts;
        LinearLayout ll_on_commit,ll_commit;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivimage = (ImageView)itemView.findViewById(R.id.iv_person_header);
            nameHead = (TextView) itemView.findViewById(R.id.tv_person_header);
            person_name = (TextView)itemView.findViewById(R.id.tv_person_name);
            sign_stauts = (TextView)itemView.findViewById(R.id.tv_sign_stauts);
            ll_on_commit = (LinearLayout)itemView.findViewById(R.id.ll_on_commit);
            ll_commit = (LinearLayout)itemView.findViewById(R.id.ll_commit);

        }
    }

}
