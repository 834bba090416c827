/*
 * Binds a list of ScoreItemEntity records into score_slide_item rows, each wrapped in a
 * SlidingMenu that can reveal edit and delete buttons. How a row looks depends on mType, handled
 * for values 1 to 4, and on whether the record's check creator id equals the user id read from
 * SharedPreferences once in the constructor. Taps on edit or delete buttons and on the row body go
 * to the OnClickListener together with the row position. The adapter also keeps one menu reference
 * that holdOpenMenu sets; each menu action closes that menu before calling out, so only a menu
 * handed to holdOpenMenu is closed this way.
 */
package com.ellelor.csms.ui.adapter.score;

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
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.model.entity.score.ScoreItemEntity;

import java.util.List;

public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.MyViewHolder> {

    private Context mContext;
    private List<ScoreItemEntity> mDatas;
    private OnClickListener mOnClickListener;
    private OnClickListener mDelClickListener;

    /**
     * Both menu references come from outside the adapter. mScrollingMenu is only stored and
     * returned, while mOpenMenu is the one closeOpenMenu acts on.
     */
    private SlidingMenu mScrollingMenu;

    SlidingMenu getScrollingMenu() {
        return mScrollingMenu;
    }

    public void setScrollingMenu(SlidingMenu scrollingMenu) {
        this.mScrollingMenu = scrollingMenu;
    }

    private SlidingMenu mOpenMenu;

    public void holdOpenMenu(SlidingMenu slidingMenu) {
        mOpenMenu = slidingMenu;
    }


    private DateUtils mDateInstance = DateUtils.getInstance();

    /**
     * This flag is adapter-wide, not per row. The constructor sets it, and the type 2, 3 and 4
     * branches of onBindViewHolder overwrite it. The creator check near the end of binding reads
     * whatever was assigned last. Because mType never changes after construction, type 1 always
     * keeps the constructor value, and type 4 always forces false.
     */
    private boolean isSilding = true;

    /**
     * Closes the held menu only when one is held and it is still open, then drops the reference. A
     * held menu that is already closed stays referenced until the next holdOpenMenu call.
     */
    public void closeOpenMenu() {
        if (mOpenMenu != null
                && mOpenMenu.isOpen()) {
            mOpenMenu.closeMenu();
            mOpenMenu = null;
        }
    }

    private String mUserId;

    private int mType;

    /**
     * mUserId is read once here, so every row is compared against the id stored at construction
     * time. If the stored user id changes later, rows only reflect it through a new adapter.
     */
    public ScoreAdapter(Context context, List<ScoreItemEntity> datas, int type, boolean isSilding) {
        this.mContext = context;
        this.mDatas = datas;
        this.isSilding = isSilding;
        mUserId = SharedPreferencesManager.getString("user_id");
        this.mType = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.score_slide_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final ScoreItemEntity entity = mDatas.get(position);
        // The creator badge is hidden first so a recycled row never keeps it from its previous
        // item. Only the type 1, 2 and 3 branches below show it again, and only for rows whose
        // creator matches.
        holder.ivByMyself.setVisibility(View.GONE);
        // An empty remark clears and hides the field. Otherwise the remark is substituted into the
        // sign_remark string resource.
        if (StringUtils.isEmpty(entity.getRemark())) {
            holder.tvRemark.setText("");
            holder.tvRemark.setVisibility(View.GONE);
        } else {
            holder.tvRemark.setText(mContext.getResources().getString(R.string.sign_remark, entity.getRemark()));
            holder.tvRemark.setVisibility(View.VISIBLE);
        }
        // The acceptance type's id, name and color are packed into one SelectEntity so that
        // CommonUtil.setPPsType can style tvType from a single object.
        SelectEntity sentity=new SelectEntity();
        sentity.setId(entity.getAcceptanceTypeId());
        sentity.setName(entity.getAcceptanceTypeName());
        sentity.setBackgroundColor(entity.getAcceptanceTypeColor());
        CommonUtil.getInstance().setPPsType(sentity,holder.tvType);
        // length() is called directly on the project name, so getProjectNameTree must not return
        // null. An empty name hides the project line.
        if (entity.getProjectNameTree().length() > 0) {
            holder.tvProject.setText(entity.getProjectNameTree());
            holder.tvProject.setVisibility(View.VISIBLE);
        } else {
            holder.tvProject.setText("");
            holder.tvProject.setVisibility(View.GONE);
        }


        holder.tvTitle.setText(entity.getAcceptanceTitle());
        holder.tvDate.setText(mDateInstance.getFormatDate(entity.getCheckBeginTime()));
        // Type 1: a total-tables count that is present and non-zero hides ivNoPass, while an empty
        // count or "0" shows the no-table icon. A count that is not a plain integer makes parseInt
        // throw NumberFormatException.
        if (mType == 1) {
            if (!StringUtils.isEmpty(entity.getCheckCreateUserId()) && (entity.getCheckCreateUserId()).equals(mUserId)) {
                holder.ivByMyself.setVisibility(View.VISIBLE);
            } else {
                holder.ivByMyself.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(entity.getTotalTables()) && (Integer.parseInt(entity.getTotalTables()) != 0)) {
                holder.ivNoPass.setVisibility(View.GONE);
            } else {
                holder.ivNoPass.setVisibility(View.VISIBLE);
                holder.ivNoPass.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pf_no_table_icon));
            }
        } else if (mType == 2) {
            // Type 2: creator rows enable sliding and show only delmenu, while other rows disable
            // sliding and hide all three menus. ivNoPass is then settled by the isUpdate check
            // that follows.
            if (!StringUtils.isEmpty(entity.getCheckCreateUserId()) && (entity.getCheckCreateUserId()).equals(mUserId)) {
                holder.ivByMyself.setVisibility(View.VISIBLE);
                isSilding = true;
                holder.delmenu.setVisibility(View.VISIBLE);
                holder.menu.setVisibility(View.GONE);
                holder.modmenu.setVisibility(View.GONE);
            } else {
                holder.ivNoPass.setVisibility(View.GONE);
                isSilding = false;
                holder.delmenu.setVisibility(View.GONE);
                holder.menu.setVisibility(View.GONE);
                holder.modmenu.setVisibility(View.GONE);
            }
            // When isUpdate is "1", status "45" shows its own icon, isSubmit "1" shows the submit
            // icon, any other non-empty isSubmit except "0" hides ivNoPass, and an empty or "0"
            // isSubmit shows the temporary icon. For example, isUpdate "1", status "12" and
            // isSubmit "2" leave ivNoPass hidden. getAcceptanceStatusId must be non-null on this
            // path.
            if (entity.getIsUpdate() != null && entity.getIsUpdate().equals("1")) {
                holder.ivNoPass.setVisibility(View.VISIBLE);
                if (entity.getAcceptanceStatusId().equals("45")) {
                    holder.ivNoPass.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xj_icon_so_sign));
                } else if (!StringUtils.isEmpty(entity.getIsSubmit()) && !entity.getIsSubmit().equals("0")) {
                    if (!StringUtils.isEmpty(entity.getIsSubmit()) && entity.getIsSubmit().equals("1")) {
                        holder.ivNoPass.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xj_icon_submit));
                    } else {
                        holder.ivNoPass.setVisibility(View.GONE);
                    }

                } else {
                    holder.ivNoPass.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ys_icon_temporary_no_pass));
                }
            } else {
                holder.ivNoPass.setVisibility(View.GONE);
            }


        } else if (mType == 3) {

            // Type 3: creator rows enable sliding and show modmenu, and other rows hide both
            // menus. This branch leaves ivNoPass untouched.
            if (!StringUtils.isEmpty(entity.getCheckCreateUserId()) && (entity.getCheckCreateUserId()).equals(mUserId)) {
                holder.ivByMyself.setVisibility(View.VISIBLE);
                isSilding = true;
                holder.menu.setVisibility(View.GONE);
                holder.modmenu.setVisibility(View.VISIBLE);
            } else {
                isSilding = false;
                holder.ivByMyself.setVisibility(View.GONE);
                holder.menu.setVisibility(View.GONE);
                holder.modmenu.setVisibility(View.GONE);
            }
        } else if (mType == 4) {
            // Type 4 never slides and never shows the creator badge. Even a creator row therefore
            // falls into the branch below that hides menu and modmenu.
            holder.ivByMyself.setVisibility(View.GONE);
            isSilding = false;
            // Only statuses "45" and "46" set the tag. Other statuses hide tvStatus.
            if (entity.getAcceptanceStatusId().equals("45")) {
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setText("联签中");
                holder.tvStatus.setBackgroundResource(R.drawable.shape_stauts_blue_bg);
                holder.tvStatus.setTextColor(Color.parseColor("#1E8AE8"));
            } else if (entity.getAcceptanceStatusId().equals("46")) {
                holder.tvStatus.setText("已签章");
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setBackgroundResource(R.drawable.shape_stauts_orange_bg);
                holder.tvStatus.setTextColor(Color.parseColor("#FD9426"));
            } else {
                holder.tvStatus.setVisibility(View.GONE);
            }
        }
        //只用滑动点击事件
        if (!StringUtils.isEmpty(entity.getCheckCreateUserId()) && (entity.getCheckCreateUserId()).equals(mUserId)) {
            // Menu button handlers are attached only when the creator matches and isSilding holds.
            // Otherwise horizontal scroll bars are turned off and menu and modmenu are hidden,
            // while delmenu keeps whatever the type branch set.
            if (isSilding) {
                holder.menuTextMod.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each menu action first closes the held open menu, then reports top as
                        // true only when the button's label is exactly "修改". menuTextMod and
                        // modfiy_menu behave identically, and both call onMenuModClick.
                        closeOpenMenu();
                        boolean top;
                        if (holder.menuTextMod.getText().toString().equals("修改")) {
                            top = true;
                        } else {
                            top = false;
                        }
                        if (mOnClickListener != null) {
                            mOnClickListener.onMenuModClick(position, top);
                        }
                    }
                });
                holder.modfiy_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeOpenMenu();
                        boolean top;
                        if (holder.modfiy_menu.getText().toString().equals("修改")) {
                            top = true;
                        } else {
                            top = false;
                        }
                        if (mOnClickListener != null) {
                            mOnClickListener.onMenuModClick(position, top);
                        }
                    }
                });

                // The delete buttons mirror the edit ones: they compare their label with "删除" and
                // call onMenuDelClick.
                holder.menuTextDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeOpenMenu();
                        boolean top;
                        if (holder.menuTextDel.getText().toString().equals("删除")) {
                            top = true;
                        } else {
                            top = false;
                        }
                        if (mOnClickListener != null) {
                            mOnClickListener.onMenuDelClick(position, top);
                        }
                    }
                });
                holder.del_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeOpenMenu();
                        boolean top;
                        if (holder.del_menu.getText().toString().equals("删除")) {
                            top = true;
                        } else {
                            top = false;
                        }
                        if (mOnClickListener != null) {
                            mOnClickListener.onMenuDelClick(position, top);
                        }
                    }
                });
            } else {
                holder.slidingMenu.setHorizontalScrollBarEnabled(false);
                holder.menu.setVisibility(View.GONE);
                holder.modmenu.setVisibility(View.GONE);
            }
        } else {
            holder.slidingMenu.setHorizontalScrollBarEnabled(false);
            holder.menu.setVisibility(View.GONE);
            holder.modmenu.setVisibility(View.GONE);
        }

        // The body tap handler is set on every row regardless of type or creator. It forwards to
        // onContentClick only if a listener exists at tap time.
        holder.slidingMenu.setCustomOnClickListener(new SlidingMenu.CustomOnClickListener() {
            @Override
            public void onClick() {
                if (mOnClickListener != null) {
                    mOnClickListener.onContentClick(position);
                }
            }
        });
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before the int cast. For
     * example, 11dp at density 1.5 is 16.5, plus 0.5 gives 17.0, which casts to 17.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setOnDelClickListener(OnClickListener onClickListener) {
        this.mDelClickListener = onClickListener;
    }

    /**
     * position is the adapter position captured when the row was bound. top carries the result of
     * the label comparison made in the menu click handlers.
     */
    public interface OnClickListener {
        void onContentClick(int position);

        void onMenuDelClick(int position, boolean top);

        void onMenuModClick(int position, boolean top);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Each view is looked up once per inflated row. menuTextDel and menuTextMod are bound to the
     * ids menuText1 and menuText respectively, so their field names and ids do not match
     * one-to-one.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvType;
        TextView tvProject;
        TextView tvTitle;
        TextView tvDate;
        TextView tvRemark;
        ImageView ivByMyself;
        SlidingMenu slidingMenu;
        LinearLayout content;
        LinearLayout menu;
        LinearLayout modmenu;
        LinearLayout delmenu;
        TextView menuTextDel;
        TextView menuTextMod;
        ImageView ivNoPass;
        TextView tvStatus;
        TextView modfiy_menu;
        TextView del_menu;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tvPatrolType);
            tvProject = itemView.findViewById(R.id.tvPatrolProject);
            tvTitle = itemView.findViewById(R.id.tvPatrolTitle);
            tvDate = itemView.findViewById(R.id.tvPatrolDate);
            tvRemark = itemView.findViewById(R.id.tvPatrolRemark);
            ivByMyself = itemView.findViewById(R.id.ivByMyself);
            slidingMenu = itemView.findViewById(R.id.slidingMenu);
            content = itemView.findViewById(R.id.content);
            menu = itemView.findViewById(R.id.menu);
            modmenu = itemView.findViewById(R.id.modmenu);
            delmenu = itemView.findViewById(R.id.delmenu);
            menuTextDel = itemView.findViewById(R.id.menuText1);
            menuTextMod = itemView.findViewById(R.id.menuText);
            ivNoPass = itemView.findViewById(R.id.ivNoPass);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            ivNoPass = itemView.findViewById(R.id.ivNoPass);
            modfiy_menu = itemView.findViewById(R.id.modfiy_menu);
            del_menu = itemView.findViewById(R.id.del_menu);
        }
    }
}
