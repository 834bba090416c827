/*
 * Binds a list of inspection records into swipe-to-reveal rows. Each row gets its region,
 * procedure, batch count and month/day from the record. The batch status id then picks an orange
 * or a blue status tag, and only the blue case shows the delete menu. Row taps and delete taps go
 * out through the single OnClickListener set with setOnClickListener. holdOpenMenu and
 * closeOpenMenu track one revealed menu so it can be shut before a delete is reported.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.common.view.MyTextView;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.Inspector.InspectBean;

import java.util.List;

public class InspectionRecordAdapter extends RecyclerView.Adapter<InspectionRecordAdapter.MyViewHolder> {
    private List<InspectBean> mDatas;
    /**
     * The one row whose menu is currently revealed, as recorded by holdOpenMenu. closeOpenMenu
     * clears it once it has shut that menu.
     */
    private SlidingInspectMenu mOpenMenu;
    private Context mContext;
    private InspectionRecordAdapter.OnClickListener mOnClickListener;
    private DateUtils mDateInstance=DateUtils.getInstance();
    private String mUserId;
    /**
     * Reassigned from the record's status on every onBindViewHolder, so it holds only the most
     * recent bind's value and decides that row's menu visibility.
     */
    private boolean isSilding=true;

    /**
     * The status argument is not stored. The user id is read from shared preferences once, at
     * construction.
     */
    public InspectionRecordAdapter(Context context, List<InspectBean> datas, String status) {
        this.mDatas=datas;
        this.mContext = context;
        this.mUserId = SharedPreferencesManager.getString("user_id");
    }

    /**
     * Returns whatever setScrollingMenu last stored, or null if nothing was set; the
     * package-private access limits callers to this package.
     */
    SlidingInspectMenu getScrollingMenu() {
        return mScrollingMenu;
    }

    private SlidingInspectMenu mScrollingMenu;
    public void setScrollingMenu(SlidingInspectMenu mScrollingMenu) {
        this.mScrollingMenu = mScrollingMenu;
    }

    public void holdOpenMenu(SlidingInspectMenu menu) {
        mOpenMenu = menu;
    }

    /**
     * Does nothing when no menu is held or the held one is already shut, and in that second case
     * the reference is kept rather than cleared.
     */
    public void closeOpenMenu() {
        if (mOpenMenu != null && mOpenMenu.isOpen()) {
            mOpenMenu.closeMenu();
            mOpenMenu = null;
        }
    }

    @Override
    public InspectionRecordAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_inspect_record, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(inflate);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        InspectBean tempEntity = mDatas.get(position);
        if (tempEntity.getRegionNameTree()!=null){
            holder.tvInspectProject.setText(tempEntity.getRegionNameTree());
            holder.tvInspectProject.setVisibility(View.VISIBLE);
        }else {
            holder.tvInspectProject.setVisibility(View.GONE);
        }

        holder.tvInspectPart.setText(tempEntity.getRegionName());
        holder.tvInspectName.setText(tempEntity.getProcedureName());
        // Wraps the batch number in a count label, so batch 3 shows as 第3次.
        holder.tvInspectNo.setText("第" + tempEntity.getBatchNo()+"次");
        // Takes characters 5–6 and 8–9 of the creation time, so a value shaped yyyy-MM-dd… shows
        // as MM/dd. The string must hold at least ten characters or substring throws.
        holder.tvInspectDate.setText( tempEntity.getCreateTime().substring(5,7)+"/"+ tempEntity.getCreateTime().substring(8,10));
        // The status id is compared to the string "29", and a null id throws here. Only that value
        // gets the orange tag and no delete menu; every other value gets the blue tag and the
        // menu.
        if (tempEntity.getBatchStatusId().equals("29")){
            isSilding=false;
            holder.tvInspectTag.setBackgroundResource(R.drawable.shape_stauts_orange_bg);
            holder.tvInspectTag.setText("已验收");
            holder.tvInspectTag.setTextColor(Color.parseColor("#FD9426"));
        }else {
            isSilding=true;
            holder.tvInspectTag.setBackgroundResource(R.drawable.shape_stauts_blue_bg);
            holder.tvInspectTag.setText("未验收");
            holder.tvInspectTag.setTextColor(Color.parseColor("#1E8AE8"));;
        }
        if (isSilding){
            holder.menu.setVisibility(View.VISIBLE);
            // 删除
            holder.menuTextDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shuts any revealed menu first, so the row closes before the listener acts on
                    // the delete.
                    closeOpenMenu();
                    boolean state;
                    // The flag passed on is true only while the button still reads 删除; any other
                    // label sends false.
                    if (holder.menuTextDel.getText().toString().equals("删除")) {
                        state = true;
                    } else {
                        state = false;
                    }
                    if (mOnClickListener != null) {
                        mOnClickListener.onMenuDelClick(position, state);
                    }
                }
            });
        }else {
            // Rows with the orange tag keep the sliding container but hide its menu, so swiping
            // reveals nothing to tap.
            holder.slidingMenu.setHorizontalScrollBarEnabled(false);
            holder.menu.setVisibility(View.GONE);
        }
        // Set on every bind and replacing the row's previous listener, so a tap reports the
        // position from this bind.
        holder.slidingMenu.setCustomOnClickListener(new SlidingInspectMenu.CustomOnClickListener() {
            @Override
            public void onClick() {
                if (mOnClickListener != null) {
                    mOnClickListener.onContentClick(position);
                }
            }
        });
    }
    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel: at density 1.5, 5dp gives 7.5 + 0.5 = 8 pixels.
     */
    public static int dp2px(Context context, final float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDatas==null ? 0 : mDatas.size();
    }


    /**
     * Looks up every child view once per inflated row. The wait, time and mark views are found but
     * never written by onBindViewHolder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView menuTextDel;
        TextView menuTextMod;
        LinearLayout menu;
        LinearLayout content;
        SlidingInspectMenu slidingMenu;
        TextView tvWaitProject;
        TextView tvWaitPart;
        TextView tvWaitDate;
        TextView tvWaitTime;
        TextView tvWaitName;
        MyTextView tvMark;
        RelativeLayout rlContent;
        TextView tvInspectTime;
        TextView tvInspectProject;
        TextView tvInspectPart;
        TextView tvInspectDate;
        TextView tvInspectNo;
        TextView tvInspectName;
        TextView tvInspectTag;

        public MyViewHolder(View itemView) {
            super(itemView);
            slidingMenu = (SlidingInspectMenu) itemView.findViewById(R.id.slidingMenu);
            menuTextDel= (TextView) itemView.findViewById(R.id.menuText1);
            content= (LinearLayout) itemView.findViewById(R.id.content);
            menu= (LinearLayout) itemView.findViewById(R.id.menu);
            tvInspectPart=(TextView) itemView.findViewById(R.id.tvInspectPart);
            tvInspectNo= (TextView) itemView.findViewById(R.id.tvInspectNo);
            tvInspectName= (TextView) itemView.findViewById(R.id.tvInspectName);
            tvInspectDate=(TextView) itemView.findViewById(R.id.tvInspectDate);
            // tvInspectProject and tvWaitProject both come from the tvProject id, so they refer to
            // the same view.
            tvInspectProject=(TextView) itemView.findViewById(R.id.tvProject);
            tvInspectTag=(TextView) itemView.findViewById(R.id.tvTag);
            rlContent=(RelativeLayout) itemView.findViewById(R.id.rl_content);
            tvInspectTime=(TextView) itemView.findViewById(R.id.tv_check_time);
            tvWaitTime=(TextView) itemView.findViewById(R.id.tvWaitTime);
            tvWaitDate=(TextView) itemView.findViewById(R.id.tvWaitDate);
            tvWaitPart=(TextView) itemView.findViewById(R.id.tvWaitPart);
            tvWaitName=(TextView) itemView.findViewById(R.id.tvWaitName);
            tvWaitProject = (TextView) itemView.findViewById(R.id.tvProject);
            tvMark=(MyTextView) itemView.findViewById(R.id.tvMark);
        }
    }

    /**
     * Callbacks for a row tap and for the delete button. Positions are the ones captured when the
     * row was bound.
     */
    public interface OnClickListener {
        void onContentClick(int position);

        void onMenuDelClick(int position, boolean isDel);

    }
}
