/*
 * Binds a list of ProjectStageEntity records into sliding rows inflated from sliding_item, each
 * with a content area and a menu button revealed by swiping. onBindViewHolder first resets the
 * row's icons, then picks the status label, its colors and the menu label from the batch status id
 * and person counts, and then fills the text fields. The adapter also keeps one reference to the
 * open SlidingMenu, set from outside through holdOpenMenu, so a menu tap can close it first. Taps
 * go to a single OnClickListener: content taps carry the position, and menu taps also carry a flag
 * read back from the menu label.
 */
package com.ellelor.csms.business.widget.slidingListView;

import android.annotation.SuppressLint;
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
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.entity.acceptance.ProjectStageEntity;

import java.util.List;

public class AcceptanceAdapter extends RecyclerView.Adapter<AcceptanceAdapter.MyViewHolder> {
    private OnClickListener mOnClickListener;
    /**
     * The list is kept by reference and must not be null, because getItemCount and
     * onBindViewHolder read it directly.
     */
    private List<ProjectStageEntity> mDatas;
    private Context mContext;
    /**
     * Stored for callers and returned to them; nothing in this adapter reads it itself.
     */
    private SlidingMenu mScrollingMenu;
    /**
     * The single menu recorded as open; closeOpenMenu closes it and drops the reference, so later
     * calls do nothing until holdOpenMenu sets a new one.
     */
    private SlidingMenu mOpenMenu;
    /**
     * When false, each bound row hides its menu panel and only content taps reach the listener.
     */
    private boolean isSilding = true;

    public AcceptanceAdapter(Context context, List<ProjectStageEntity> datas, boolean isSilding) {
        mContext = context;
        mDatas = datas;
        this.isSilding = isSilding;
    }

    /**
     * 获取进入的Menu
     */
    SlidingMenu getScrollingMenu() {
        return mScrollingMenu;
    }

    /**
     * 设置当前的Menu
     */
    public void setScrollingMenu(SlidingMenu menu) {
        this.mScrollingMenu = menu;
    }

    /**
     * 持有唯一打开的menu
     */
    public void holdOpenMenu(SlidingMenu slidingMenu) {
        this.mOpenMenu = slidingMenu;
    }

    /**
     * 关闭当前展开的Menu
     */
    public void closeOpenMenu() {
        // A held menu is closed and forgotten only while it is still open; a held menu that is
        // already closed stays referenced.
        if (mOpenMenu != null && mOpenMenu.isOpen()) {
            mOpenMenu.closeMenu();
            mOpenMenu = null;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sliding_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ProjectStageEntity projectStageEntity = mDatas.get(position);

        // Holders are recycled, so both icons are hidden and the status text is shown before the
        // status branches below switch them back on; otherwise a row could keep icons from an
        // earlier item.
        holder.nopassImg.setVisibility(View.GONE);
        holder.myImg.setVisibility(View.GONE);
        holder.tvStatus.setVisibility(View.VISIBLE);

        // For status id "27", the person count picks the label, its colors and the menu button
        // text and color: a count of 0 gives 未通知 with the 通知联签人员 button on the red background.
        if ("27".equals(projectStageEntity.getBatchStatusId())) {
            if (projectStageEntity.getCountPersons() > 0) {
                //已通知
                holder.tvStatus.setText("已通知");
                holder.tvStatus.setBackgroundResource(R.drawable.shape_stauts_orange_bg);
                holder.tvStatus.setTextColor(Color.parseColor("#FD9426"));
                holder.menuText.setText("修改联签人员");
                holder.menu.setBackgroundColor(mContext.getResources().getColor(R.color.item_slide_gray));
            } else {
                //未通知
                holder.tvStatus.setText("未通知");
                holder.tvStatus.setBackgroundResource(R.drawable.shape_stauts_blue_bg);
                holder.tvStatus.setTextColor(Color.parseColor("#1E8AE8"));
                holder.menuText.setText("通知联签人员");
                holder.menu.setBackgroundColor(mContext.getResources().getColor(R.color.item_slide_red));
            }
            //联签不过
            if (projectStageEntity.getBatchAcceptanceNo() > 1) {
                // This runs after the branch above and overrides its text and colors, but it keeps
                // the menu label that branch chose. With countPersons 2 and batchAcceptanceNo 2,
                // the row shows 联签不过 in blue while the button still reads 修改联签人员.
                holder.nopassImg.setVisibility(View.VISIBLE);
                holder.nopassImg.setImageResource(R.drawable.ys_icon_no_pass);
                holder.tvStatus.setText("联签不过");
                holder.tvStatus.setBackgroundResource(R.drawable.shape_stauts_blue_bg);
                holder.tvStatus.setTextColor(Color.parseColor("#1E8AE8"));
            }
        }

        // Status id "28" hides the status text, and an offline upload state ("离线") shows the
        // temporary no-pass icon.
        if ("28".equals(projectStageEntity.getBatchStatusId())) {
            holder.tvStatus.setVisibility(View.GONE);
            String tempUploadId = projectStageEntity.getNoUploadStatus();
            if (tempUploadId != null && StringUtils.equals(tempUploadId, "离线")) {
                holder.nopassImg.setVisibility(View.VISIBLE);
                holder.nopassImg.setImageResource(R.drawable.ys_icon_temporary_no_pass);
            }

            String createTeamUserId = projectStageEntity.getIsCreateBySelf();
            if (createTeamUserId != null && StringUtils.equals("1", createTeamUserId)) {
                holder.myImg.setVisibility(View.VISIBLE);
            }
        }

        // For status id "29" the text is cleared first. An offline upload state shows its icon and
        // hides the text; otherwise a positive person count gives 联签中 and zero gives 已完成.
        if ("29".equals(projectStageEntity.getBatchStatusId())) {
            holder.tvStatus.setText("");
            String noUploadStatus = projectStageEntity.getNoUploadStatus();
            if (noUploadStatus != null && StringUtils.equals(noUploadStatus, "离线")) {
                holder.nopassImg.setVisibility(View.VISIBLE);
                holder.nopassImg.setImageResource(R.drawable.ys_icon_has_no_pass_inspection);
                holder.tvStatus.setVisibility(View.GONE);
            }else {
                holder.tvStatus.setVisibility(View.VISIBLE);
                //联签中
                if (projectStageEntity.getCountPersons() > 0) {
                    holder.tvStatus.setText("联签中");
                    holder.tvStatus.setBackgroundResource(R.drawable.shape_stauts_blue_bg);
                    holder.tvStatus.setTextColor(Color.parseColor("#1E8AE8"));
                } else {
                    //已完成
                    holder.tvStatus.setText("已完成");
                    holder.tvStatus.setBackgroundResource(R.drawable.shape_stauts_orange_bg);
                    holder.tvStatus.setTextColor(Color.parseColor("#FD9426"));
                }
            }

        }

        if ("30".equals(projectStageEntity.getBatchStatusId())) {
            holder.tvStatus.setText("已完成");
            holder.tvStatus.setBackgroundResource(R.drawable.shape_stauts_orange_bg);
            holder.tvStatus.setTextColor(Color.parseColor("#FD9426"));
        }

        // This applies to every status, so the own-record icon appears whenever isCreateBySelf is
        // "1", including status "28", which already checked it.
        String createTeamUserId = projectStageEntity.getIsCreateBySelf();
        if (createTeamUserId != null && StringUtils.equals("1", createTeamUserId)) {
            holder.myImg.setVisibility(View.VISIBLE);
        }

        holder.regionNameTree.setText(projectStageEntity.getRegionNameTree());
        holder.tvHousrNum.setText(projectStageEntity.getRegionName());
        // A batch number of 0 clears the text. A batch number of 3 gives 第3次.
        if (projectStageEntity.getBatchNo() != 0) {
            holder.tvTimes.setText("第" + projectStageEntity.getBatchNo() + "次");
        } else {
            holder.tvTimes.setText("");
        }

        holder.tvBrand.setText(projectStageEntity.getProcedureName());

        // An empty check time shows the 待定 placeholder instead of being passed to the date
        // formatter with the yyyy-MM-dd HH:mm pattern.
        if (StringUtils.isEmpty(projectStageEntity.getSafetyCheckTime())) {
            holder.tv_checktime.setText("验收时间：待定");
        } else {
            holder.tv_checktime.setText("验收时间：" + DateUtils.getFormatDate("yyyy-MM-dd HH:mm", projectStageEntity.getSafetyCheckTime()));
        }

        // The listener is set on each bind because it captures this holder and this bind's
        // position; the position it reports is the bound one, not a live adapter position.
        if (isSilding) {
            holder.menuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any open row menu is closed before the callback runs, so at most one menu
                    // stays open.
                    closeOpenMenu();
                    boolean top;
                    // top is true only when the menu label reads 通知联签人员.
                    if (holder.menuText.getText().toString().equals("通知联签人员")) {
                        top = true;
                    } else {
                        top = false;
                    }
                    if (mOnClickListener != null) {
                        mOnClickListener.onMenuClick(position, top);
                    }
                }
            });
        } else {
            // With sliding off, the menu panel is hidden so the row shows content only, and no
            // menu listener is attached.
            holder.slidingMenu.setHorizontalScrollBarEnabled(false);
            holder.menu.setVisibility(View.GONE);
        }

        // Content taps come through SlidingMenu's own callback rather than a View listener on the
        // content, and are forwarded with the bound position.
        holder.slidingMenu.setCustomOnClickListener(new SlidingMenu.CustomOnClickListener() {
            @Override
            public void onClick() {
                if (mOnClickListener != null) {
                    mOnClickListener.onContentClick(position);
                }
            }
        });

    }

    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // This throws if the list passed to the constructor was null.
        return mDatas.size();
    }

    /**
     * Every row view is looked up once, when the row is inflated, so binding only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        SlidingMenu slidingMenu;
        LinearLayout content;
        TextView regionNameTree, menuText, tvHousrNum, tvStatus, tvBrand, tvTimes, tv_checktime;
        LinearLayout menu;
        ImageView nopassImg, myImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            slidingMenu = (SlidingMenu) itemView.findViewById(R.id.slidingMenu);
            content = (LinearLayout) itemView.findViewById(R.id.content);
            regionNameTree = (TextView) itemView.findViewById(R.id.tv_company_project);
            menuText = (TextView) itemView.findViewById(R.id.menuText);

            tvHousrNum = (TextView) itemView.findViewById(R.id.tv_house_num);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvBrand = (TextView) itemView.findViewById(R.id.tv_brand);
            tvTimes = (TextView) itemView.findViewById(R.id.tv_check_time);

            menu = (LinearLayout) itemView.findViewById(R.id.menu);

            nopassImg = (ImageView) itemView.findViewById(R.id.img_nopass);
            myImg = (ImageView) itemView.findViewById(R.id.img_myself);
            tv_checktime = (TextView) itemView.findViewById(R.id.tv_checktime);
        }

    }

    /**
     * This is the callback contract for row taps; onMenuClick's top flag is true only for the
     * 通知联签人员 button.
     */
    public interface OnClickListener {
        void onContentClick(int position);

        void onMenuClick(int position, boolean top);

    }

}
