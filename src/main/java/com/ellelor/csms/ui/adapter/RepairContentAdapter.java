/*
 * Renders an editable list of rectification items in a RecyclerView, where at most one item is
 * drawn expanded, tracked by selectPosition. Text typed into a holder's editors flows back into
 * the matching RepairEntity through text watchers, which find their item through position tags set
 * during bind. Problem photos are shown through a nested grid adapter, and photo, team, deadline
 * and delete taps are passed to the host through the OnClickListener callback. The host can set
 * the scrolling flag to stop thumbnail loads while the list moves.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.common.view.MyGridView;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.patroldetail.AttachPic;
import com.ellelor.csms.model.entity.repair.RepairEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：整改列表adapter
 */
public class RepairContentAdapter extends RecyclerView.Adapter<RepairContentAdapter.MyViewHolder> {

    private Context mContext;
    private List<RepairEntity> mdatas;
    private String mGroupType;
    /**
     * Index of the single expanded item, or -1 when all items are collapsed. Bind compares each
     * position against it to choose the open or closed panel.
     */
    private int selectPosition = -1;
    /**
     * Set by the host through setScrolling. While it is true, bind skips loading the first problem
     * photo and leaves the thumbnail as it was.
     */
    protected boolean isScrolling = false;//滑动时列表不看图片
    private int checkUserType;

    public void setScrolling(boolean scrolling) {
        isScrolling = scrolling;
    }

    private OnClickListener mOnClickListener;


    /**
     * Replaces the list and redraws every row. The adapter keeps the given list object itself, so
     * edits from the text watchers are written into it.
     */
    public void setDatas(List<RepairEntity> datas) {
        this.mdatas = datas;
        notifyDataSetChanged();
    }

    public List<RepairEntity> getDatas() {
        return mdatas;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Only updates the index; rows are not redrawn until the caller notifies the adapter.
     */
    public void setSelectPosition(int i) {
        this.selectPosition = i;
    }

    public void setCheckUserType(int checkUserType) {
        this.checkUserType = checkUserType;
    }

    /**
     * Callbacks to the host. In onAddPhotoClick, type is 0 for the trailing add cell and 1 for an
     * existing photo. The two positions identify the list item and the grid cell.
     */
    public interface OnClickListener {
        void onAddPhotoClick(int modulePosition, int gridPosition, int type);
        void onSelectChangeTeamClick();
        void onSelectChangeDeadlineClick(int position);
        void onDelItemConentClick(int position);
    }

    public RepairContentAdapter(Context context, List<RepairEntity> datas, int checkUserType) {
        mContext = context;
        this.checkUserType = checkUserType;
        mdatas = datas;
        // The department type is read once. A value of "1" later shows the team, deadline,
        // requirement and project rows for every item.
        mGroupType = SharedPreferencesManager.getString("userdepartype");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_repair_content, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        String sign = "";
        final RepairEntity content = mdatas.get(position);
        TLog.log("mdatas.get(position) ===:" + position);
        // Builds a two-digit ordinal. Position 0 gives "01", position 8 gives "09" and position 9
        // gives "10".
        if (position < 9) {
            sign = "0" + (position + 1);
        } else {
            sign = (position + 1) + "";
        }
        // The bound position is stored in the view tags before any setText below. The holder's
        // text watchers read the tag to find the entity to update, so setting text first would
        // write this item's text into the previously bound entity.
        holder.check_result.setTag(position);
        holder.et_change_require.setTag(position);
        holder.open_onlive_content.setTag(position);
        boolean addPicFlag = true;
        if (mGroupType.equals("1")) {
            holder.ll_change_team.setVisibility(View.VISIBLE);
            holder.ll_change_deadline.setVisibility(View.VISIBLE);
            holder.ll_change_require.setVisibility(View.VISIBLE);
            holder.ll_project_content.setVisibility(View.VISIBLE);
        } else {
            holder.ll_change_team.setVisibility(View.GONE);
            holder.ll_change_deadline.setVisibility(View.GONE);
            holder.ll_change_require.setVisibility(View.GONE);
            holder.ll_project_content.setVisibility(View.GONE);
        }
        // With no check result, the editor is cleared and shows a hint, and the header shows a
        // placeholder. Otherwise the same text fills the header, the collapsed summary and the
        // editor.
        if (StringUtils.isEmpty(content.getCheckResult())) {
            holder.content_index.setText("整改内容未填");
            holder.check_result.setHint("编辑整改内容");
            holder.tv_check_content.setText("");
            holder.check_result.setText(null);
        } else {
            holder.content_index.setText(content.getCheckResult());
            holder.tv_check_content.setText(content.getCheckResult());
            holder.check_result.setText(content.getCheckResult());

            holder.check_result.setHint("");
        }
        // The team, deadline and requirement fields are always assigned, using empty text when a
        // value is missing. This stops a recycled holder from showing another item's values.
        if (!StringUtils.isEmpty(content.getReformUserName())) {
            holder.tv_change_team.setText(content.getReformUserName());
        } else {
            holder.tv_change_team.setText("");
        }
        if (!StringUtils.isEmpty(content.getReformLastTime())) {
            holder.tv_change_deadline.setText(content.getReformLastTime());
        } else {
            holder.tv_change_deadline.setText("");
        }
        if (!StringUtils.isEmpty(content.getReformStandards())) {
            holder.et_change_require.setText(content.getReformStandards());
        } else {
            holder.et_change_require.setText("");
        }
        List<String> picPaths = new ArrayList<>();
        List<AttachPic> picDatas = new ArrayList<>();
        // With no problem photos, the thumbnail shows the default picture. Otherwise the attach
        // paths are collected for the grid, and the first one, prefixed with the server's
        // static-file base URL, is loaded into the thumbnail unless the list is scrolling.
        if (content.getProblemPicList() == null || content.getProblemPicList().isEmpty()) {
            Glide.with(mContext).load(R.drawable.check_icon_picture_default)
                    .priority(Priority.HIGH)
                    .into(holder.img_check);
        } else {
            picDatas = content.getProblemPicList();
            List<String> strPath = new ArrayList<>();
            for (AttachPic path : picDatas) {
                strPath.add(path.getAttachPath());
            }
            if (!isScrolling) {
                Glide.with(mContext)
                        .load("http://203.0.113.10:100/static/" + picDatas.get(0).getAttachPath())
                        .priority(Priority.HIGH)
                        .into(holder.img_check);
            }

            picPaths = strPath;

        }

        // A new grid adapter is built on each bind from the collected paths and the entity's own
        // picture list. addPicFlag is always true here, so the grid's last cell acts as the
        // add-photo cell.
        final GridViewAddImgesAdpter gridViewAddImgesAdpter = new GridViewAddImgesAdpter(picPaths, mdatas.get(position).getProblemPicList(), null, addPicFlag, mContext);
        holder.gv_photo.setAdapter(gridViewAddImgesAdpter);
        final boolean finalAddPicFlag = addPicFlag;
        // A tap on a grid cell first marks this item as selected. It then reports the last cell as
        // an add request (type 0) and any other cell as a view request (type 1). For example, with
        // a grid count of 3, child 2 is an add and child 0 or 1 is a view.
        holder.gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int childposition, long id) {
                selectPosition = position;
                if (finalAddPicFlag && childposition == gridViewAddImgesAdpter.getCount() - 1) {
                    //添加回调
                    if (mOnClickListener != null) {
                        mOnClickListener.onAddPhotoClick(position, childposition, 0);
                    }
                } else {
                    //查看大图
                    if (mOnClickListener != null) {
                        mOnClickListener.onAddPhotoClick(position, childposition, 1);
                    }
                }
            }
        });
        holder.del_onlive_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    selectPosition = position;
                    mOnClickListener.onDelItemConentClick(position);
                }
            }
        });
        holder.ll_change_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    // Team selection is reported without a position, unlike the deadline callback
                    // below.
                    mOnClickListener.onSelectChangeTeamClick();
                }
            }
        });

        holder.ll_change_deadline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onSelectChangeDeadlineClick(position);
                }
            }
        });

        // Only the item at selectPosition is drawn expanded and all others are drawn collapsed, so
        // at most one stays open after any redraw.
        if (selectPosition != position) {

            holder.content_open.setVisibility(View.GONE);
            holder.content_closed.setVisibility(View.VISIBLE);
            holder.icon_onlive_content.setImageResource(R.drawable.ys_list_icon_narrowed);
        } else {

            holder.content_open.setVisibility(View.VISIBLE);
            holder.content_closed.setVisibility(View.GONE);
            holder.icon_onlive_content.setImageResource(R.drawable.ys_list_icon_undold);
        }

        holder.del_onlive_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdatas.remove(mdatas.get(position));
                notifyDataSetChanged();
            }
        });

        // Toggles the panel directly on this holder for immediate feedback, then keeps
        // selectPosition in step with it.
        holder.open_onlive_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.content_open.getVisibility() == View.GONE) {
                    holder.content_open.setVisibility(View.VISIBLE);
                    holder.content_closed.setVisibility(View.GONE);
                    holder.icon_onlive_content.setImageResource(R.drawable.ys_list_icon_undold);
                    // On expand, the new index comes from the view tag, which equals this bind's
                    // position. The previously open item and this one are both redrawn so the old
                    // item collapses.
                    int perSelectPosition = selectPosition;
                    selectPosition = (int) holder.open_onlive_content.getTag();
                    if (perSelectPosition != selectPosition) {
                        notifyItemChanged(perSelectPosition);
                        notifyItemChanged(selectPosition);
                    }
                } else {
                    holder.content_open.setVisibility(View.GONE);
                    holder.content_closed.setVisibility(View.VISIBLE);
                    holder.icon_onlive_content.setImageResource(R.drawable.ys_list_icon_narrowed);
                    // On collapse nothing is selected and the thumbnail is reloaded from the grid
                    // adapter's first path. A path that already carries the base URL is used as
                    // is, a bare path gets the base URL prepended, and with no paths the default
                    // picture is shown.
                    selectPosition = -1;
                    if (gridViewAddImgesAdpter.getDatas() != null && !gridViewAddImgesAdpter.getDatas().isEmpty()) {


                        if (gridViewAddImgesAdpter.getDatas().get(0).startsWith("http://203.0.113.10:100/static/")) {
                            Glide.with(mContext)
                                    .load(gridViewAddImgesAdpter.getDatas().get(0))
                                    .priority(Priority.HIGH)
                                    .into(holder.img_check);
                        } else {
                            Glide.with(mContext)
                                    .load("http://203.0.113.10:100/static/" + gridViewAddImgesAdpter.getDatas().get(0))
                                    .priority(Priority.HIGH)
                                    .into(holder.img_check);

                        }
                    } else {
                        //显示默认添加图片
                        Glide.with(mContext)
                                .load(R.drawable.check_icon_picture_default)
                                .priority(Priority.HIGH)
                                .into(holder.img_check);
                    }
                }
                // Refreshes the collapsed summary from the entity, picking up text typed into the
                // editor while the item was expanded.
                holder.tv_check_content.setText(content.getCheckResult());
            }
        });

        // This is the last listener set on the delete row in this bind, so it handles that row's
        // clicks. It marks the item selected and hands the removal to the host callback.
        holder.del_onlive_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    selectPosition = position;
                    mOnClickListener.onDelItemConentClick(position);
                }
            }
        });
    }

    /**
     * Views are found once per holder, and both text watchers are attached here only once. The
     * watchers therefore stay with the holder across rebinds and depend on the position tags set
     * during bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout del_onlive_content;//删除问题
        LinearLayout open_onlive_content;//整改内容行
        ImageView icon_onlive_content;//展开/收起图标
        LinearLayout content_open;//展开细项内容
        LinearLayout content_closed;//收起时面板
        TextView content_index;//序号
        TextView tv_check_content;//收起时内容
        ImageView img_check;
        EditText check_result;//问题描述
        MyGridView gv_photo;//图片
        LinearLayout ll_project_content;//工程名称
        LinearLayout ll_check_resul;//检查问题
        EditText et_change_require;//整改要求
        LinearLayout ll_change_require;
        TextView tv_change_team;//整改班组
        LinearLayout ll_change_team;
        TextView tv_change_deadline;//整改期限
        LinearLayout ll_change_deadline;
        ImageView icon_change_team;
        ImageView icon_change_deadline;
        LinearLayout ll_content_title;

        public MyViewHolder(View itemView) {
            super(itemView);
            del_onlive_content = (LinearLayout) itemView.findViewById(R.id.del_onlive_content);
            open_onlive_content = (LinearLayout) itemView.findViewById(R.id.open_onlive_content);
            content_open = (LinearLayout) itemView.findViewById(R.id.content_open);
            check_result = (EditText) itemView.findViewById(R.id.check_result);
            ll_content_title = (LinearLayout) itemView.findViewById(R.id.ll_content_title);
            ll_project_content = (LinearLayout) itemView.findViewById(R.id.ll_project_content);
            ll_change_team = (LinearLayout) itemView.findViewById(R.id.ll_change_team);
            ll_change_deadline = (LinearLayout) itemView.findViewById(R.id.ll_change_deadline);
            ll_check_resul = (LinearLayout) itemView.findViewById(R.id.ll_check_resul);
            tv_change_deadline = (TextView) itemView.findViewById(R.id.tv_change_deadline);
            et_change_require = (EditText) itemView.findViewById(R.id.et_change_require);
            tv_change_team = (TextView) itemView.findViewById(R.id.tv_change_team);
            content_closed = (LinearLayout) itemView.findViewById(R.id.content_closed);
            img_check = (ImageView) itemView.findViewById(R.id.img_check);
            tv_check_content = (TextView) itemView.findViewById(R.id.tv_check_content);
            content_index = (TextView) itemView.findViewById(R.id.content_index);
            gv_photo = (MyGridView) itemView.findViewById(R.id.gv_photo);
            ll_change_require = (LinearLayout) itemView.findViewById(R.id.ll_change_require);
            icon_onlive_content = (ImageView) itemView.findViewById(R.id.icon_onlive_content);
            icon_change_team = (ImageView) itemView.findViewById(R.id.icon_change_team);
            icon_change_deadline = (ImageView) itemView.findViewById(R.id.icon_change_deadline);
            check_result.addTextChangedListener(new checkResultSwitcher(this));
            et_change_require.addTextChangedListener(new changeRequireSwitcher(this));

        }
    }

    /**
     * Copies edits of the problem description into the entity at the tagged position and into the
     * header label.
     */
    class checkResultSwitcher implements TextWatcher {

        private String strValue;

        private MyViewHolder mHolder;

        public checkResultSwitcher(MyViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Takes a snapshot of the text before the change, so onTextChanged can ignore calls
            // that leave it unchanged, such as setText with identical text during bind.
            strValue = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!strValue.equals(s.toString())) {
                int position = (int) mHolder.check_result.getTag();
                // Only non-empty text is stored. Clearing the field switches the header to the
                // placeholder but keeps the entity's previous value.
                if (!StringUtils.isEmpty(s.toString())) {
                    mdatas.get(position).setCheckResult(s.toString());
                    mHolder.content_index.setText(s.toString());
                } else {
                    mHolder.content_index.setText("整改内容未填");
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Copies edits of the requirement field into the entity at the tagged position, including
     * empty text.
     */
    class changeRequireSwitcher implements TextWatcher {

        private String strValue;

        private MyViewHolder mHolder;

        public changeRequireSwitcher(MyViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            strValue = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Skips writes when the text is unchanged, using the snapshot taken in
            // beforeTextChanged.
            if (!strValue.equals(s.toString())) {

                int position = (int) mHolder.et_change_require.getTag();

                mdatas.get(position).setReformStandards(s.toString());

            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        // The list has to be non-null once the adapter is attached, since its size is read
        // directly.
        return mdatas.size();
    }

}
