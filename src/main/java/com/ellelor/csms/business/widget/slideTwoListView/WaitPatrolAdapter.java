/*
 * Binds PatrolItemEntity records into swipeable SlidingTwoMenu rows in a RecyclerView. Each row
 * shows the type badge, project path, title, start date and remark. The modify and delete swipe
 * menu appears only when isSilding is true and the entry's creator id matches the "user_id" saved
 * in shared preferences. The adapter remembers the currently open menu so a tap on a menu action
 * closes it first. Menu taps and content taps are passed, with the bound position, to one
 * OnClickListener.
 */
package com.ellelor.csms.business.widget.slideTwoListView;

import android.content.Context;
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
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.model.entity.patrol.PatrolItemEntity;

import java.util.List;

public class WaitPatrolAdapter extends RecyclerView.Adapter<WaitPatrolAdapter.MyViewHolder>{

    /**
     * When false, even the user's own entries show no swipe menu.
     */
    private boolean isSilding = true;
    private Context mContext;
    private List<PatrolItemEntity> mDatas;
    private DateUtils mDateInstance = DateUtils.getInstance();
    /**
     * Set through holdOpenMenu; closeOpenMenu closes it and clears the reference.
     */
    private SlidingTwoMenu mOpenMenu;
    /**
     * A slot for the menu that is currently scrolling, reachable through a package-private getter
     * and a public setter.
     */
    private SlidingTwoMenu mScrollingMenu;
    private String mUserId;


    public WaitPatrolAdapter(Context context, List<PatrolItemEntity> datas,boolean isSilding) {
        mContext = context;
        mDatas = datas;
        this.isSilding = isSilding;
        // Read once at construction, so a later change to the stored id does not affect this
        // adapter.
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

    public void closeOpenMenu() {
        // Does nothing if no menu is held or the held one is already closed; in that case the
        // reference is kept.
        if (mOpenMenu != null && mOpenMenu.isOpen()) {
            mOpenMenu.closeMenu();
            mOpenMenu = null;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.patrol_slide_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final PatrolItemEntity entity = mDatas.get(position);
        // Resets the owner icon and remark on every bind because holders are recycled and an
        // earlier row may have shown them.
        holder.ivByMyself.setVisibility(View.GONE);
        holder.tvRemark.setText("");
        holder.tvRemark.setVisibility(View.GONE);

        SelectEntity selectEntity = new SelectEntity();
        selectEntity.setId(entity.getTypeId());
        selectEntity.setName(entity.getAcceptanceTypeName());
        selectEntity.setBackgroundColor(entity.getAcceptanceTypeColor());
        CommonUtil.getInstance().setPPsType(selectEntity, holder.tvType);
        // An empty project path hides the line instead of leaving a blank gap.
        if (entity.getProjectNameTree().length() > 0) {
            holder.tvProject.setText(entity.getProjectNameTree());
            holder.tvProject.setVisibility(View.VISIBLE);
        } else {
            holder.tvProject.setText("");
            holder.tvProject.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(entity.getAcceptanceTitle());
        holder.tvDate.setText(mDateInstance.getFormatDate(entity.getCheckBeginTime()));
        if (entity.getRemark().length() > 0) {
            holder.tvRemark.setText("备注:" + entity.getRemark());
            holder.tvRemark.setVisibility(View.VISIBLE);
        }
        // 仅本人创建的条目可侧滑修改、删除
        if(!StringUtils.isEmpty(entity.getCheckCreateUserId()) && entity.getCheckCreateUserId().equals(mUserId)){
            holder.ivByMyself.setVisibility(View.VISIBLE);
                if(isSilding){
                    holder.menu.setVisibility(View.VISIBLE);
                    holder.menuTextMod.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeOpenMenu();
                            boolean top;
                            // The flag is true only when the button's label is exactly "修改", and
                            // it is passed on as isEdit.
                            if(holder.menuTextMod.getText().toString().equals("修改")){
                                top = true;
                            }else{
                                top = false;
                            }
                            if(mOnClickListener != null){
                                mOnClickListener.onMenuModClick(position,top);
                            }
                        }
                    });
                    holder.menuTextDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeOpenMenu();
                            boolean top;
                            // Likewise, isDel is true only while the label reads "删除".
                            if(holder.menuTextDel.getText().toString().equals("删除")){
                                top = true;
                            }else{
                                top = false;
                            }
                            if(mOnClickListener != null){
                                mOnClickListener.onMenuDelClick(position,top);
                            }
                        }
                    });

                }else{
                    // Both branches that do not allow swiping hide the menu and the horizontal
                    // scrollbar.
                    holder.slidingMenu.setHorizontalScrollBarEnabled(false);
                    holder.menu.setVisibility(View.GONE);
                }
        } else{
            holder.slidingMenu.setHorizontalScrollBarEnabled(false);
            holder.menu.setVisibility(View.GONE);
        }
        // Set for every row, owned or not, so a tap on the content always reaches onContentClick.
        holder.slidingMenu.setCustomOnClickListener(new SlidingTwoMenu.CustomOnClickListener() {
            @Override
            public void onClick() {
                if(mOnClickListener != null){
                    mOnClickListener.onContentClick(position);
                }
            }
        });

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 3 dp at density
     * 1.5 gives 4.5 + 0.5 = 5 px, not 4.
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Null means all menu and content taps are ignored.
     */
    private OnClickListener mOnClickListener;
    private OnClickListener mDelClickListener;

    public void setOnClickListener(OnClickListener onClickListener){
        mOnClickListener = onClickListener;
    }

    public void setOnDelClickListener(OnClickListener onClickListener){
        mDelClickListener = onClickListener;
    }

    /**
     * The boolean arguments come from the label checks in onBindViewHolder.
     */
    public interface OnClickListener{
        void onMenuModClick(int position,boolean isEdit);
        void onMenuDelClick(int position,boolean isDel);
        void onContentClick(int position);
    }

    /**
     * Looks up the row's views once; the delete and modify labels map to the menuText1 and
     * menuText ids.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        SlidingTwoMenu slidingMenu;
        LinearLayout content;
        LinearLayout menu;
        TextView menuTextDel;
        TextView menuTextMod;
        TextView tvType;
        TextView tvProject;
        TextView tvTitle;
        TextView tvDate;
        TextView tvRemark;
        ImageView ivByMyself;
        ImageView ivNoPass;

        public MyViewHolder(View itemView) {
            super(itemView);
            slidingMenu = (SlidingTwoMenu)itemView.findViewById(R.id.slidingMenu);
            content = (LinearLayout)itemView.findViewById(R.id.content);
            menu = (LinearLayout)itemView.findViewById(R.id.menu);
            menuTextDel = (TextView)itemView.findViewById(R.id.menuText1);
            menuTextMod = (TextView)itemView.findViewById(R.id.menuText);
            tvType = (TextView) itemView.findViewById(R.id.tvPatrolType);
            tvProject = (TextView) itemView.findViewById(R.id.tvPatrolProject);
            tvTitle = (TextView) itemView.findViewById(R.id.tvPatrolTitle);
            tvDate = (TextView) itemView.findViewById(R.id.tvPatrolDate);
            tvRemark = (TextView) itemView.findViewById(R.id.tvPatrolRemark);
            ivByMyself = (ImageView)itemView.findViewById(R.id.ivByMyself);
        }
    }

}
