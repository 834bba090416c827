/*
 * Binds patrol entries to swipeable rows. Each row shows a type label, project path, title, start
 * date, remark and status markers. mType selects the mode: 2 marks the user's own records and
 * update state, 3 is plain, and 4 shows the status text. Each bind recomputes the shared isSilding
 * flag, which decides whether the row's delete menu is shown. Taps on the row content and on the
 * menu go to the registered OnClickListener along with the position. The adapter remembers one
 * open menu, so it can close it before a delete is handled.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.CommonUtil;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.model.entity.patrol.PatrolItemEntity;

import java.util.List;

/**
 * 巡检适配器
 */
public class PatrolAdapter extends RecyclerView.Adapter<PatrolAdapter.MyViewHolder> {
    private List<PatrolItemEntity> mDatas;
    private Context mContext;
    private DateUtils mDateInstance = DateUtils.getInstance();

    /**
     * Held for outside code, which sets it and reads it through the package-visible getter; the
     * adapter itself does not use it.
     */
    private SlidingTwoMenu mScrollingMenu;
    private SlidingTwoMenu mOpenMenu;
    private OnClickListener mOnClickListener;
    private int mType;
    /**
     * Adapter-wide rather than per row: modes 2, 3 and 4 overwrite it on every bind, and any other
     * mode keeps the value left by the previous bind, starting at true.
     */
    private boolean isSilding = true;
    private String mUserId;

    public PatrolAdapter(Context context, List<PatrolItemEntity> datas, int type) {
        this.mDatas = datas;
        mType = type;
        mContext = context;
        // Read once at construction and compared with each entry's creator id.
        mUserId = SharedPreferencesManager.getString("user_id");

    }

    SlidingTwoMenu getScrollingMenu() {
        return mScrollingMenu;
    }

    public void setScrollingMenu(SlidingTwoMenu scrollingMenu) {
        mScrollingMenu = scrollingMenu;
    }

    public void holdOpenMenu(SlidingTwoMenu slidingMenu) {
        mOpenMenu = slidingMenu;
    }

    /**
     * Closes the menu only if it is still open, then forgets it, so a second call does nothing.
     */
    public void closeOpenMenu() {
        if (mOpenMenu != null && mOpenMenu.isOpen()) {
            mOpenMenu.closeMenu();
            mOpenMenu = null;
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.patrol_list_item, parent, false));
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final PatrolItemEntity entity = mDatas.get(position);
        // Reset first because holders are recycled; only mode 2 shows this marker again, for the
        // user's own records.
        holder.ivByMyself.setVisibility(View.GONE);
        // The type label is styled from a SelectEntity built from the entry's type id, name and
        // colour.
        SelectEntity tempObj = new SelectEntity();
        tempObj.setId(entity.getTypeId());
        tempObj.setName(entity.getAcceptanceTypeName());
        tempObj.setBackgroundColor(entity.getAcceptanceTypeColor());
        CommonUtil.getInstance().setPPsType(tempObj, holder.tvType);
        //项目名称
        if (entity.getProjectNameTree().length() > 0){
            holder.tvProject.setText(entity.getProjectNameTree());
            holder.tvProject.setVisibility(View.VISIBLE);
        }else {
            holder.tvProject.setVisibility(View.GONE);
        }

        holder.tvTitle.setText(entity.getAcceptanceTitle());

        holder.tvDate.setText(mDateInstance.getFormatDate(entity.getCheckBeginTime()));

        if (entity.getAcceptanceStatusId().equals("33")){
        } else if (entity.getAcceptanceStatusId().equals("34")){
        } else if (entity.getAcceptanceStatusId().equals("35")){
        } else if (entity.getAcceptanceStatusId().equals("36")){
        }
        // Read on every bind, so a change to the stored network state shows up on the next
        // refresh.
        String networkstate = SharedPreferencesManager.getString("check_networkstate");
        if (mType == 2){

            // In mode 2 swiping is enabled only for records the current user created, and only
            // when the network state is not offline.
            if (!StringUtils.isEmpty(entity.getCheckCreateUserId()) && entity.getCheckCreateUserId().equals(mUserId)){
                if (StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)){
                    isSilding = false;
                }else {
                    isSilding = true;
                }
            }else {
                isSilding = false;
            }
            if (!StringUtils.isEmpty(entity.getCheckCreateUserId()) && entity.getCheckCreateUserId().equals(mUserId)){
                holder.ivByMyself.setVisibility(View.VISIBLE);
            }
            // With isUpdate "1" the marker shows: status "35" gives the sign icon, isSubmit "true"
            // gives the submit icon, and an empty or "false" isSubmit gives the temporary no-pass
            // icon; any other isSubmit value leaves the image the recycled view already had.
            if (entity.getIsUpdate() !=null && entity.getIsUpdate().equals("1")){
                holder.ivNoPass.setVisibility(View.VISIBLE);
                if (entity.getAcceptanceStatusId().equals("35")){
                    holder.ivNoPass.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xj_icon_so_sign));
                }else if (!StringUtils.isEmpty(entity.getIsSubmit()) && !entity.getIsSubmit().equals("false")){
                    if (!StringUtils.isEmpty(entity.getIsSubmit()) && entity.getIsSubmit().equals("true")){
                        holder.ivNoPass.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xj_icon_submit));
                    }
                }else {
                    holder.ivNoPass.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ys_icon_temporary_no_pass));
                }
            }else {
                holder.ivNoPass.setVisibility(View.GONE);
            }
        }else if (mType == 3){
            isSilding = false;

        }else if (mType == 4){
            isSilding = false;
            // Mode 4 labels status "35" as in joint signing and "36" as signed, each with its own
            // background and text colour, and hides the label for every other status.
            if (entity.getAcceptanceStatusId().equals("35")){
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setText("联签中");
                holder.tvStatus.setBackgroundResource(R.drawable.shape_stauts_blue_bg);
                holder.tvStatus.setTextColor(Color.parseColor("#1E8AE8"));


            }else if(entity.getAcceptanceStatusId().equals("36")){
                holder.tvStatus.setText("已签章");
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setBackgroundResource(R.drawable.shape_stauts_orange_bg);
                holder.tvStatus.setTextColor(Color.parseColor("#FD9426"));
            }else {
                holder.tvStatus.setVisibility(View.GONE);
            }
        }

        if (isSilding){
            holder.menu.setVisibility(View.VISIBLE);
            holder.menuTextDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The remembered open menu is closed before the delete is reported.
                    closeOpenMenu();
                    boolean del = false;
                    // del is true only when the menu button reads "删除", which lets the listener
                    // tell a delete apart from the button's other text.
                    if (holder.menuTextDel.getText().toString().equals("删除")){
                        del = true;
                    }
                    if (mOnClickListener != null){
                        mOnClickListener.onMenuDelClick(position, del);
                    }
                }
            });
        }else {
            // Without swiping the menu is hidden, so only the content area can be tapped.
            holder.slidingMenu.setHorizontalScrollBarEnabled(false);
            holder.menu.setVisibility(View.GONE);

        }


        //点击条目内容
        holder.slidingMenu.setCustomOnClickListener(new SlidingTwoMenu.CustomOnClickListener() {
            @Override
            public void onClick() {
                // A tap on the content reports the row's position to the listener, if one is set.
                if (mOnClickListener != null) {
                    mOnClickListener.onContentClick(position);
                }
            }
        });


        //备注信息
        if (!StringUtils.isEmpty(entity.getRemark())) {
            // The remark gets a "备注:" label prefix and is hidden when empty.
            holder.tvRemark.setText("备注:" + entity.getRemark());
            holder.tvRemark.setVisibility(View.VISIBLE);
        } else {
            holder.tvRemark.setVisibility(View.GONE);
        }


    }

    public static int dp2px(Context ctx, float dp) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 10 dp at density 1.5
        // gives 15.5, which becomes 15.
        return (int) (dp * scale + 0.5f);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView menuTextMod,menuTextDel,tvType,tvTitle,tvDate,tvRemark,tvProject,tvStatus;
        LinearLayout menu;
        SlidingTwoMenu slidingMenu;
        LinearLayout content;
        ImageView ivNoPass,ivByMyself;

        public MyViewHolder(View itemView) {
            super(itemView);
            slidingMenu = (SlidingTwoMenu) itemView
                    .findViewById(R.id.slidingMenu);
            menuTextDel = (TextView) itemView.findViewById(R.id.menuText1);
            content = (LinearLayout) itemView.findViewById(R.id.content);
            menu = (LinearLayout) itemView.findViewById(R.id.menu);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvType = (TextView) itemView.findViewById(R.id.tvPatrolType);

            tvProject = (TextView) itemView.findViewById(R.id.tvPatrolProject);
            tvTitle = (TextView) itemView.findViewById(R.id.tvPatrolTitle);
            tvDate = (TextView) itemView.findViewById(R.id.tvPatrolDate);
            tvRemark = (TextView) itemView.findViewById(R.id.tvPatrolRemark);
            ivNoPass = (ImageView) itemView.findViewById(R.id.ivNoPass);
            ivByMyself = (ImageView) itemView.findViewById(R.id.ivByMyself);
        }
    }

    public void setOnClickListener(OnClickListener onClickListener){
        mOnClickListener = onClickListener;
    }

    /**
     * Callbacks for row taps; onMenuDelClick also says whether the menu button read as a delete.
     */
    public interface OnClickListener{
        void onContentClick(int position);

        void onMenuDelClick(int position,boolean del);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == mDatas ? 0 : mDatas.size();
    }
}
