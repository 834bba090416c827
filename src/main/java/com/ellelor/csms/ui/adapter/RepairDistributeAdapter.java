/*
 * Shows each RepairEntity as a collapsible card and writes the user's edits back into the same
 * list. onBindViewHolder tags the result and requirement editors and the header with the row
 * position. The TextWatchers made once per holder read that tag to find which entity to update, so
 * text typed into a recycled view reaches the row it now shows. At most one card is open at a
 * time, tracked by selectPosition, which header taps, photo taps and the caller through
 * getSelectPosition all share. Photo, team and deadline taps go to the OnClickListener; each call
 * checks it for null, so with no listener set those taps do nothing.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.MyGridView;
import com.ellelor.csms.model.entity.patroldetail.AttachPic;
import com.ellelor.csms.model.entity.repair.RepairEntity;

import java.util.ArrayList;
import java.util.List;

public class RepairDistributeAdapter extends RecyclerView.Adapter<RepairDistributeAdapter.MyViewHolder> {

    private Context mContext;
    private List<RepairEntity> mdatas; //列表数据
    private int checkUserType; // 为 2 时显示整改班组、限期和要求
    private OnClickListener mOnClickListener;

    /**
     * -1 means no card is open. It changes on header taps, photo taps and setSelectPosition. Only
     * the row whose position equals it shows content_open when bound.
     */
    private int selectPosition = -1;
    /**
     * When true, the team and deadline rows and the requirement editor are enabled and show their
     * pick icons. When false they are disabled, and empty fields show the "未填写" hint instead.
     */
    private boolean isDistributeMan;

    public RepairDistributeAdapter(Context mContext, List<RepairEntity> datas, int checkUserType) {
        this.mContext = mContext;
        this.checkUserType = checkUserType;
        this.mdatas = datas;
    }

    public boolean isDistributeMan() {
        return isDistributeMan;
    }

    /**
     * Only rows bound after this call see the new value, since nothing is redrawn here.
     */
    public void setDistributeMan(boolean distributeMan) {
        isDistributeMan = distributeMan;
    }

    /**
     * Replaces the list reference and rebinds every row. The watchers write into whichever list
     * mdatas holds when the user types.
     */
    public void setDatas(List<RepairEntity> datas) {
        mdatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Returns the list the watchers edit in place, so a caller reading it sees typed check results
     * and reform requirements.
     */
    public List<RepairEntity> getDatas() {
        return mdatas;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Does not redraw anything; visible cards keep their open or closed state until they are
     * rebound.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    /**
     * Like setSelectPosition, this only affects rows bound afterwards.
     */
    public void setCheckUserType(int checkUserType) {
        this.checkUserType = checkUserType;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_repair_distribute, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final RepairEntity content = mdatas.get(position);
        // The tags must be set before the setText calls below. Those calls fire the holder's
        // watchers, which write to the entity at the tagged position, so a stale tag would copy
        // this row's text into the row the recycled holder showed before.
        holder.check_result.setTag(position);
        holder.et_change_require.setTag(position);
        holder.content_closed.setTag(position);
        String index = "";
        // Zero-pads positions under 9 to two digits: position 0 gives "01、", 8 gives "09、" and 9
        // gives "10、".
        if (position < 9) {
            index = "0" + (position + 1) + "、";
        } else {
            index = (position + 1) + "、";
        }
        holder.tv_change_startman.setText(content.getCheckUserName());
        if (isDistributeMan()) {
            holder.ll_change_team.setEnabled(true);
            holder.ll_change_deadline.setEnabled(true);
            holder.et_change_require.setEnabled(true);
            holder.icon_change_team.setVisibility(View.VISIBLE);
            holder.icon_change_deadline.setVisibility(View.VISIBLE);
            holder.tv_change_deadline.setHint("");
            holder.tv_change_team.setHint("");
            holder.et_change_require.setHint("编辑");
        } else {
            holder.ll_change_team.setEnabled(false);
            holder.ll_change_deadline.setEnabled(false);
            holder.et_change_require.setEnabled(false);
            holder.icon_change_team.setVisibility(View.GONE);
            holder.icon_change_deadline.setVisibility(View.GONE);
            holder.tv_change_deadline.setHint("未填写");
            holder.tv_change_team.setHint("未填写");
            holder.et_change_require.setHint("未填写");
        }

        // The check result is shown read-only, but its watcher still runs when binding sets the
        // text.
        holder.check_result.setEnabled(false);
        holder.content_index.setText(index + content.getCheckContent());
        // Both the content and result sections depend on the check result alone. The text is
        // cleared when the result is empty so a recycled holder does not keep the previous row's
        // text.
        if (!StringUtils.isEmpty(content.getCheckResult())) {
            holder.check_result.setText(content.getCheckResult());
            holder.ll_check_content.setVisibility(View.VISIBLE);
            holder.ll_check_resul.setVisibility(View.VISIBLE);
        } else {
            holder.check_result.setText("");
            holder.ll_check_content.setVisibility(View.GONE);
            holder.ll_check_resul.setVisibility(View.GONE);
        }


        if (checkUserType == 2) {
            holder.ll_change_team.setVisibility(View.VISIBLE);
            holder.ll_change_deadline.setVisibility(View.VISIBLE);
            holder.ll_change_require.setVisibility(View.VISIBLE);
            // An existing value clears the hint. An empty value clears the text and leaves the
            // hint chosen above by isDistributeMan.
            if (!StringUtils.isEmpty(content.getReformUserName())) {
                holder.tv_change_team.setText(content.getReformUserName());
                holder.tv_change_team.setHint("");
            } else {
                holder.tv_change_team.setText("");
            }
            if (!StringUtils.isEmpty(content.getReformLastTime())) {
                // The stored deadline string is reformatted for display with the "yyyy-MM-dd
                // HH:mm" pattern.
                holder.tv_change_deadline.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm", content.getReformLastTime()));
                holder.tv_change_deadline.setHint("");
            } else {
                holder.tv_change_deadline.setText("");
            }

            if (!StringUtils.isEmpty(content.getReformStandards())) {
                holder.et_change_require.setText(content.getReformStandards());
                holder.et_change_require.setHint("");
            } else {
                holder.et_change_require.setText("");
            }
        } else {
            holder.ll_change_team.setVisibility(View.GONE);
            holder.ll_change_deadline.setVisibility(View.GONE);
            holder.ll_change_require.setVisibility(View.GONE);
        }

        // With no problem pictures, the grid still gets a one-element list holding null rather
        // than an empty list.
        List<String> data = new ArrayList<>();
        List<String> picPaths = new ArrayList<>();
        // Constant true, so the add-or-preview choice below depends only on which cell was tapped.
        final boolean addPicFlag = true;
        List<AttachPic> picDatas = new ArrayList<>();
        if (content.getProblemPicList() != null && !content.getProblemPicList().isEmpty()) {
            picDatas = content.getProblemPicList();
            List<String> strPath = new ArrayList<>();
            for (AttachPic pho : picDatas) {
                strPath.add(pho.getAttachPath());
            }
            data = strPath;
        } else {
            picPaths.add(null);
            data = picPaths;
        }
        final GridViewAddImgesAdpter gridViewAddImgesAdpter = new GridViewAddImgesAdpter(data, mdatas.get(position).getProblemPicList(), null, false, mContext);
        holder.gv_photo.setAdapter(gridViewAddImgesAdpter);
        // Any photo tap also makes this row the selected one, without redrawing. The last cell
        // reports flag 0 and the others flag 1: with 3 cells, cell 2 gives 0, cells 0 and 1 give
        // 1.
        holder.gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int childposition, long id) {
                selectPosition = position;
                //添加照片
                if (addPicFlag && (childposition == gridViewAddImgesAdpter.getCount() - 1)) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onAddPhotoClick(position, childposition, 0);
                    }
                } else {
                    //图片预览
                    if (mOnClickListener != null) {
                        mOnClickListener.onAddPhotoClick(position, childposition, 1);
                    }
                }
            }
        });

        //选择整改班组
        holder.ll_change_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onSelectChangeTeamClick();
                }
            }
        });

        //选择整改限期
        holder.ll_change_deadline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onSelectChangeDeadlineClick(position);
                }
            }
        });


        /**
         * 判断是否已填完
         */
        if (content.isInputFilsh()) {
            holder.tvTag.setText("已填完");
            holder.tvTag.setTextColor(Color.parseColor("#999999"));
            holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_input_gery_bg));
        } else {
            holder.tvTag.setText("未填完");
            holder.tvTag.setTextColor(Color.parseColor("#FA3E3B"));
            holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_input_red_bg));
        }

        // A closed card shows the filled/unfilled tag, while an open card hides it and shows the
        // unfold icon.
        if (selectPosition == position) {
            holder.content_open.setVisibility(View.VISIBLE);
            holder.tvTag.setVisibility(View.GONE);
            holder.icon_onlive_content.setImageResource(R.drawable.ys_list_icon_undold);
        } else {
            holder.content_open.setVisibility(View.GONE);
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.icon_onlive_content.setImageResource(R.drawable.ys_list_icon_narrowed);
        }

        // Decides from this holder's own visibility, not from selectPosition, whether the tap
        // opens or closes the card.
        holder.content_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.content_open.getVisibility() == View.GONE) {
                    holder.content_open.setVisibility(View.VISIBLE);
                    holder.icon_onlive_content.setImageResource(R.drawable.ys_list_icon_undold);

                    // For example, with row 2 open and row 5 tapped, the previous value is 2 and
                    // the new one is 5. Rows 2 and 5 are rebound, and row 2 then closes because
                    // selectPosition no longer equals 2.
                    int perSelectPosition = selectPosition;
                    selectPosition = (int) holder.content_closed.getTag();
                    if (perSelectPosition != selectPosition) {
                        notifyItemChanged(perSelectPosition);
                        notifyItemChanged(selectPosition);
                    }


                    holder.tvTag.setVisibility(View.GONE);
                } else {
                    holder.content_open.setVisibility(View.GONE);
                    holder.icon_onlive_content.setImageResource(R.drawable.ys_list_icon_narrowed);
                    // Closing only resets the selection. No other row needs a redraw, since none
                    // can be open.
                    selectPosition = -1;

                    holder.tvTag.setVisibility(View.VISIBLE);
                    // Uses the entity captured when this row was bound to rebuild the tag the open
                    // state had hidden.
                    if (content.isInputFilsh()) {
                        holder.tvTag.setText("已填完");
                        holder.tvTag.setTextColor(Color.parseColor("#999999"));
                        holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_input_gery_bg));
                    } else {
                        holder.tvTag.setText("未填完");
                        holder.tvTag.setTextColor(Color.parseColor("#FA3E3B"));
                        holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_input_red_bg));
                    }
                }
            }
        });
    }

    /**
     * Passing null is allowed; every callback is checked before use.
     */
    public void setOnClickListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public int getItemCount() {
        // mdatas must not be null here, unlike the null check in RepairListAdapter.
        return mdatas.size();
    }

    /**
     * ViewHolder
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        MyGridView gv_photo;
        TextView content_index;
        EditText et_change_require;
        EditText check_result;
        LinearLayout ll_change_team, ll_change_deadline, ll_change_require, ll_click, ll_content_title, ll_check_content,
                content_open, open_onlive_content, content_closed, ll_check_resul;
        ImageView icon_onlive_content, icon_change_team, icon_change_deadline;
        TextView tv_change_team, tv_change_deadline, tv_change_startman, tvTag;

        /**
         * Each holder gets exactly one watcher per editor, added here. Because watchers stay with
         * the holder across recycling, they depend on the position tags set at bind time.
         */
        public MyViewHolder(View view) {
            super(view);
            open_onlive_content = view.findViewById(R.id.open_onlive_content);
            content_open = view.findViewById(R.id.content_open);
            check_result = view.findViewById(R.id.check_result);
            ll_content_title = view.findViewById(R.id.ll_content_title);
            ll_change_team = view.findViewById(R.id.ll_change_team);
            ll_change_deadline = view.findViewById(R.id.ll_change_deadline);
            ll_check_resul = view.findViewById(R.id.ll_check_resul);
            tv_change_deadline = view.findViewById(R.id.tv_change_deadline);
            et_change_require = view.findViewById(R.id.et_change_require);
            tv_change_team = view.findViewById(R.id.tv_change_team);
            tv_change_startman = view.findViewById(R.id.tv_startman);
            content_closed = view.findViewById(R.id.content_closed);
            content_index = view.findViewById(R.id.content_index);
            gv_photo = view.findViewById(R.id.gv_photo);
            ll_change_require = view.findViewById(R.id.ll_change_require);
            icon_onlive_content = view.findViewById(R.id.icon_onlive_content);
            icon_change_team = view.findViewById(R.id.icon_change_team);
            icon_change_deadline = view.findViewById(R.id.icon_change_deadline);
            ll_click = view.findViewById(R.id.ll_click);
            tvTag = view.findViewById(R.id.tvTag);
            ll_check_content = view.findViewById(R.id.ll_check_content);
            check_result.addTextChangedListener(new checkResultSwitcher(this));
            et_change_require.addTextChangedListener(new changeRequireSwitcher(this));
        }
    }

    /**
     * Copies the check_result text into the tagged entity's checkResult.
     */
    class checkResultSwitcher implements TextWatcher {

        private MyViewHolder mHolder;
        private String strValue;

        public checkResultSwitcher(MyViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshots the text before the edit so onTextChanged can skip calls where nothing
            // changed.
            strValue = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Equal text means no real change, so the entity is left alone. Otherwise the position
            // comes from the tag, not from a field, so the entity updated is the one most recently
            // bound to this holder.
            if (strValue.equals(s.toString())) {
            } else {
                int pos = (int) mHolder.check_result.getTag();
                mdatas.get(pos).setCheckResult(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Same as checkResultSwitcher, but writes et_change_require into reformStandards.
     */
    class changeRequireSwitcher implements TextWatcher {

        private MyViewHolder mHolder;
        private String strValue;

        public changeRequireSwitcher(MyViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            strValue = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (strValue.equals(s.toString())) {
            } else {
                // The tag is set in onBindViewHolder before setText, so this write goes to the row
                // being bound.
                int pos = (int) mHolder.et_change_require.getTag();
                mdatas.get(pos).setReformStandards(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * flag is 0 for the grid's last cell and 1 for the others. The deadline callback gets the row
     * position it was bound with.
     */
    public interface OnClickListener {
        void onAddPhotoClick(int position, int childposition, int flag);

        void onSelectChangeTeamClick();

        void onSelectChangeDeadlineClick(int position);
    }

}
