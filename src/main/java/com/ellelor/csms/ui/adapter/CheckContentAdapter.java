/*
 * Binds a list of LiveProblem records to RecyclerView rows. Each row shows a check item's content,
 * result, reform details, push recipients and up to three photos. onBindViewHolder fills the row
 * from its record, then chooses enabledView or disableView from the current user id in
 * SharedPreferences, acceptanceStatusId, isDisEditFlag, isNeedLoad, the stored network state and
 * the sign results in checkUserList. Two checkboxes switch a row between a picked table item and
 * typed content, and their listeners write that choice straight back into mdatas. Delete and open
 * clicks go to the host's OnClickListener with the row position; flags set without a notify only
 * apply on the next bind.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.common.view.MyGridView;
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.patroldetail.AttachPic;
import com.ellelor.csms.model.entity.patroldetail.CheckUser;
import com.ellelor.csms.model.entity.patroldetail.CopyUser;
import com.ellelor.csms.model.entity.patroldetail.LiveProblem;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the caller's list by reference, so edits made by the row listeners are visible through
 * getDatas, plus the mode flags read on every bind.
 */
public class CheckContentAdapter extends RecyclerView.Adapter<CheckContentAdapter.MyViewHolder>{

    private Context mContext;
    /**
     * Rows index straight into this list, and getItemCount reads its size, so it must be non-null
     * before the RecyclerView asks for items.
     */
    private List<LiveProblem> mdatas;
    /**
     * Set only through setDatas and null until then, which onBindViewHolder treats as no signer,
     * leaving isCommit false for every row.
     */
    private List<CheckUser> checkUserList;
    private OnClickListener mOnClickListener;
    /**
     * -1 stands for no selection; this class only stores the value for callers.
     */
    private int selectPosition = -1;
    /**
     * Compared with equals on every bind, so it must not be null; the constructor value replaces
     * this empty default.
     */
    private String acceptanceStatusId= "";
    /**
     * When true, every row that has an id, or that is bound while the stored network state is off,
     * is drawn read-only.
     */
    private boolean isDisEditFlag = false;
    /**
     * The value 1 shows the reform team, deadline and requirement block; any other value hides it.
     */
    private int checkUserType;
    /**
     * Read only for rows in status 33 or 34 that have copy users: true locks the row and clears
     * its copy user array, false leaves it editable.
     */
    private boolean isNeedLoad = true;
    /**
     * Suffix styled with style0 after the content text; each bind resets it to empty, and the
     * click listeners read this shared field when they rebuild the header.
     */
    private String namexml = "";
    /**
     * 滑动中
     */
    protected boolean isScrolling = false;

    /**
     * No checkUserList is given here, so isCommit stays false for every row until setDatas
     * supplies one.
     */
    public CheckContentAdapter(Context context,List<LiveProblem> mdata,int checkUserType,String acceptanceStatusId){
        this.mContext=context;
        this.checkUserType= checkUserType;
        this.acceptanceStatusId = acceptanceStatusId;
        mdatas=mdata;
    }

    /**
     * Only stores the flag; no row is redrawn when it changes.
     */
    public void setScrolling(boolean scrolling) {
        isScrolling = scrolling;

    }

    /**
     * Replaces both lists and redraws every row, because isCommit and the editability rules read
     * checkUserList.
     */
    public void setDatas(List<LiveProblem> mdata,List<CheckUser> checkUsers){
        this.mdatas=mdata;
        this.checkUserList = checkUsers;
        notifyDataSetChanged();
    }

    public List<LiveProblem> getDatas(){
        return mdatas;
    }
    public int getSelectPosition(){
        return selectPosition;
    }
    public void setSelectPosition(int position){
        this.selectPosition = position;
    }

    /**
     * Redraws all rows because this flag decides whether each row gets enabledView or disableView.
     */
    public void setDisEditFlag(boolean disEditFlag){
        this.isDisEditFlag = disEditFlag;
        notifyDataSetChanged();
    }
    /**
     * Does not notify, so only rows bound after this call see the new value; callers that need it
     * at once must trigger a redraw themselves.
     */
    public void setNeedLoad(boolean isNeedLoad){
        this.isNeedLoad = isNeedLoad;
    }

    /**
     * Like setNeedLoad this does not notify, so visible rows keep the old reform block until they
     * are rebound.
     */
    public void setCheckUserType(int checkUserType){
        this.checkUserType = checkUserType;
    }
    public int getCheckUserType(){
        return checkUserType;
    }

    public boolean isDisEditFlag(){
        return isDisEditFlag;
    }

    public List<CheckUser> getCheckUserList(){
        return checkUserList;
    }

    @Override
    public CheckContentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, so viewType is ignored.
        return new CheckContentAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_check_content,parent,false));
    }

    /**
     * 置灰
     */
    public void disableView(MyViewHolder myViewHolder) {
        // Read-only mode hides the editing icons, the delete button, the push switch and the send
        // area, and shows send_flag in their place. ll_push_msg is left as it was, so callers set
        // its visibility after calling this.
        myViewHolder.ll_choice_contnet.setEnabled(false);
        myViewHolder.lay_edit_content.setVisibility(View.GONE);
        myViewHolder.select_content_icon.setVisibility(View.GONE);
        myViewHolder.del_onlive_content.setVisibility(View.GONE);
        myViewHolder.check_result.setEnabled(false);
        myViewHolder.send_flag.setVisibility(View.VISIBLE);
        myViewHolder.switch_push.setVisibility(View.GONE);
        myViewHolder.et_change_require.setEnabled(false);
        myViewHolder.ll_change_team.setEnabled(false);
        myViewHolder.ll_change_deadline.setEnabled(false);
        myViewHolder.icon_change_team.setVisibility(View.GONE);
        myViewHolder.icon_change_deadline.setVisibility(View.GONE);
        myViewHolder.fl_sendmsg.setVisibility(View.GONE);
        myViewHolder.lay_choice_checkbox.setVisibility(View.GONE);
        myViewHolder.tv_select_text.setVisibility(View.GONE);
        myViewHolder.check_result.setHint("未填写");
    }

    /**
     * 启用
     */
    public void enabledView(MyViewHolder myViewHolder) {
        // The reverse of disableView. It also shows ll_push_msg but leaves tv_select_text alone;
        // onBindViewHolder sets that earlier, from whether a table item is chosen.
        myViewHolder.ll_choice_contnet.setEnabled(true);
        myViewHolder.lay_edit_content.setVisibility(View.VISIBLE);
        myViewHolder.select_content_icon.setVisibility(View.VISIBLE);
        myViewHolder.del_onlive_content.setVisibility(View.VISIBLE);
        myViewHolder.check_result.setEnabled(true);
        myViewHolder.ll_push_msg.setVisibility(View.VISIBLE);
        myViewHolder.send_flag.setVisibility(View.GONE);
        myViewHolder.switch_push.setVisibility(View.VISIBLE);
        myViewHolder.et_change_require.setEnabled(true);
        myViewHolder.ll_change_team.setEnabled(true);
        myViewHolder.ll_change_deadline.setEnabled(true);
        myViewHolder.icon_change_team.setVisibility(View.VISIBLE);
        myViewHolder.icon_change_deadline.setVisibility(View.VISIBLE);
        myViewHolder.fl_sendmsg.setVisibility(View.VISIBLE);
        myViewHolder.lay_choice_checkbox.setVisibility(View.VISIBLE);
        myViewHolder.check_result.setHint("编辑检查结果");
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Recycled holders keep the previous row's view state, so every field and visibility below
        // is written on each bind, including the empty cases.
        LiveProblem content = mdatas.get(position);
        TLog.log("mdatas.get(position) ===:" + position);
        String index = "";
       // Pads the 1-based row number to two digits: position 0 gives "01", position 8 gives "09"
       // and position 9 gives "10". The result is stored back on the record.
       if (position < 9) {
           index = "0" + (position + 1) + "";
       } else {
           index = "" + (position + 1);
       }
        mdatas.get(position).setIndex(index);
        holder.choice_checkbox.setChecked(true);
        // The tags carry the row index, so code that reads these views later can map them back to
        // mdatas.
        holder.check_result.setTag(position);
        holder.et_change_require.setTag(position);
        holder.edit_check_content.setTag(position);
        holder.open_onlive_content.setTag(position);
        holder.tv_check_user.setText(content.getCheckUserName());
        String mUserId = SharedPreferencesManager.getString("user_id");

        // isCommit becomes true when a CheckUser whose id matches this record's checker has
        // signResult "0"; the loop stops at the first match. It lets the order creator edit rows
        // that belong to another checker.
        boolean isCommit = false;   //默认创建人未勾选记录
        if(checkUserList!=null && checkUserList.size() >0){
            for(CheckUser user:checkUserList){
                if(user.getId().equals(content.getCheckUserId())){
                    if(user.getSignResult()!=null && user.getSignResult().equals("0")){ //创建人勾选了隐患记录
                        isCommit = true;
                        break;
                    }
                }
            }
        }

        // sendFlag is handed to GridViewPushPersonAdpter below. Each branch of the editability
        // check sets it to match its view call: true with enabledView, false with disableView.
        boolean sendFlag = true;
        // 显示检查用户titel
        if(SharedPreferencesManager.getString("user_id").equals(content.getCheckUserId())){
            // Rows checked by the current user get content_title_color on both the title and the
            // collapsed header. Other rows are reset to white, which recycled holders need.
            holder.ll_content_title.setBackgroundColor(mContext.getResources().getColor(R.color.content_title_color));
            holder.content_closed.setBackgroundColor(mContext.getResources().getColor(R.color.content_title_color));
        }else{
            holder.ll_content_title.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.content_closed.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        //若checkUserType==1则显示整改要求和复查人信息
        if(checkUserType==1){
            // Empty values are written as "" instead of being skipped, so a recycled holder never
            // keeps the previous record's reform text.
            if(!StringUtils.isEmpty(content.getReformUserName())){
                holder.tv_change_team.setText(content.getReformUserName());
            }else{
                holder.tv_change_team.setText("");
            }

            if(!StringUtils.isEmpty(content.getReformLastTime())){
                holder.tv_change_deadline.setText(content.getReformLastTime());
            }else{
                holder.tv_change_deadline.setText("");
            }

            if(!StringUtils.isEmpty(content.getReformStandards())){
                holder.et_change_require.setText(content.getReformStandards());
            }else{
                holder.et_change_require.setText("");
            }
            holder.ll_project_checkinfo.setVisibility(View.VISIBLE);
        }else{
            holder.ll_project_checkinfo.setVisibility(View.GONE);
        }

        // namexml is cleared on each bind, so the styled header is the content text followed by
        // two spaces.
        namexml ="";
        String contentxml ="";

        // A table item id means the content was picked from a list. The full text goes to
        // tv_choice_contnet, and only the part after the last "||" is used for the header.
        if(!StringUtils.isEmpty(content.getAcceptanceTableItemId())){
            holder.tv_select_text.setVisibility(View.GONE);
            holder.choice_checkbox.setChecked(true);
            holder.edit_content_checkbox.setChecked(false);
            String title ="";
            if (!StringUtils.isEmpty(content.getCheckContent())){
                title = content.getCheckContent();
            }

            // For "A||B||C", lastIndexOf returns 4 and the header becomes "C". When "||" is absent
            // (-1) or sits at index 0, the whole text is kept.
            int spitindex = title.lastIndexOf("||");
            holder.tv_choice_contnet.setText(title);
            holder.edit_check_content.setText("");

            if(spitindex >0){
                title = content.getCheckContent().substring(spitindex+2,content.getCheckContent().length());
            }
            contentxml = title;

        }else{
            // Without a table item id, a row with content is in typed mode. A row without content
            // stays in pick mode, with the pick checkbox on and a placeholder header.
            holder.tv_select_text.setVisibility(View.VISIBLE);
            if(StringUtils.isEmpty(content.getCheckContent())){
                holder.choice_checkbox.setChecked(true);
                holder.edit_check_content.setEnabled(false);
                holder.edit_content_checkbox.setChecked(false);
                holder.tv_choice_contnet.setText("");
                holder.edit_check_content.setText("");
                contentxml = "检查内容未填";
            }else{
                holder.choice_checkbox.setChecked(false);
                holder.edit_check_content.setEnabled(true);
                holder.edit_content_checkbox.setChecked(true);
                holder.tv_choice_contnet.setText("");
                holder.edit_check_content.setText(content.getCheckContent());
                contentxml = content.getCheckContent();
            }
        }

        // With contentxml "abc" the text is "abc  ": style1 covers 0 to 3, and style0 covers 5 to
        // 5 plus namexml's length. While namexml is empty, that second span has zero length.
        SpannableString styledText = new SpannableString(contentxml + "  " + namexml);
        styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style1), 0, contentxml.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(mContext,R.style.style0), (contentxml.length()+2),(contentxml.length() + namexml.length()+2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.content_index.setText(styledText, TextView.BufferType.SPANNABLE);
        if(!StringUtils.isEmpty(content.getCheckResult())){
            holder.check_result.setText(content.getCheckResult());
            holder.tv_check_content.setText(content.getCheckResult());
        }else {
            holder.check_result.setText("");
            holder.tv_check_content.setText("");
        }
        //网络状态
        String networkstate = SharedPreferencesManager.getString("check_networkstate");

        //没有Id，则说明不是老数据
        if ((StringUtils.isEmpty(content.getId()) && !StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF))) {
            // A record with no id, bound while the stored network state is not NETWORKSTATE_OFF,
            // is editable whatever its status or user.
            enabledView(holder);
            sendFlag = true;
        }else{
            //一些状态下，是不允许编辑的
            if(isDisEditFlag || acceptanceStatusId.equals("35") || acceptanceStatusId.equals("36") || (mUserId.equals(content.getOrderCreateUserId()) && !mUserId.equals(content.getCheckUserId())&&!isCommit) || (!mUserId.equals(content.getOrderCreateUserId())&&!mUserId.equals(content.getCheckUserId()))){
                // Read-only branch. It is taken when editing is globally off, for status 35 or 36,
                // for the order creator on another checker's row without a "0" sign, or for a user
                // who is neither creator nor checker. setPush(true) is written to the record, and
                // the push section shows only if copy users exist.
                disableView(holder);
                holder.choice_checkbox.setChecked(true);
                holder.switch_push.setChecked(true);
                holder.tv_choice_contnet.setText(content.getCheckContent());
                content.setPush(true);
                if(!content.getCopyUserList().isEmpty()){
                    holder.ll_push_msg.setVisibility(View.VISIBLE);
                    holder.ll_person_list.setVisibility(View.VISIBLE);
                }else{
                    holder.ll_push_msg.setVisibility(View.GONE);
                }
                sendFlag = false;
            }else if(acceptanceStatusId.equals("33") || acceptanceStatusId.equals("34")){
                //状态中可以编辑的，需进一步处理
                if(!content.getCopyUserList().isEmpty()) {
                    // With copy users present, isNeedLoad decides the mode: true locks the row,
                    // marks it pushed and clears its copy user array on the record; false leaves
                    // the row editable.
                    if (isNeedLoad) {
                        disableView(holder);//禁用
                        holder.tv_choice_contnet.setText(content.getCheckContent());
                        content.setPush(true);
                        sendFlag = false;
                        mdatas.get(position).setCopyUserArray(null);
                    } else {
                        enabledView(holder);//启用编辑
                        sendFlag = true;
                    }
                    holder.ll_person_list.setVisibility(View.VISIBLE);
                }else{   //没有推送成员的隐患记录
                    // Without copy users, only the checker, or the creator when isCommit is true,
                    // may edit. Anyone else gets the locked view with the push section hidden.
                    if(mUserId.equals(content.getCheckUserId()) || (mUserId.equals(content.getOrderCreateUserId()) && isCommit)){    //如果该用户是检查人,则可编辑
                        enabledView(holder);    //启用编辑
                        holder.del_onlive_content.setVisibility(View.VISIBLE);
                        holder.ll_push_msg.setVisibility(View.VISIBLE);
                        sendFlag = true;
                    }else{  //不是检查人不可编辑
                        disableView(holder);
                        holder.tv_choice_contnet.setText(content.getCheckContent());
                        holder.ll_push_msg.setVisibility(View.GONE);
                        mdatas.get(position).setCopyUserArray(null);
                        sendFlag = false;
                        holder.del_onlive_content.setVisibility(View.GONE);
                    }
                }
            }else{
                // Any other status, including the empty default, leaves the row editable.
                enabledView(holder);
                sendFlag = true;
            }
        }

        //处理推送人员
        List<CopyUser> pushPersondatas = new ArrayList<CopyUser>();

        // This runs after the editability branches, so the push switch and person list set here
        // override theirs. For example, a locked row with an empty copy user list ends with the
        // switch off.
        pushPersondatas = content.getCopyUserList();
        if(pushPersondatas!=null && pushPersondatas.size() >0){
            holder.switch_push.setChecked(true);
            holder.ll_person_list.setVisibility(View.VISIBLE);
        }else{
            holder.switch_push.setChecked(false);
            holder.ll_person_list.setVisibility(View.GONE);
        }

        // A new grid adapter is built on each bind, and sendFlag tells it whether this row is
        // editable.
        GridViewPushPersonAdpter pushPersonsAdpter = new GridViewPushPersonAdpter(pushPersondatas,mContext,sendFlag);
        holder.gv_pushlist.setAdapter(pushPersonsAdpter);
        // Checking switches to typed mode: the record's table item id and content are cleared,
        // then any typed text is stored as content. Unchecking only disables the field and shows
        // the placeholder header; the record keeps what it had.
        holder.edit_content_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.edit_content_checkbox.isChecked()){
                    holder.choice_checkbox.setChecked(false);
                    holder.edit_check_content.setEnabled(true);
                    mdatas.get(position).setAcceptanceTableItemId(null);
                    mdatas.get(position).setCheckContent("");
                    holder.tv_choice_contnet.setText("");
                    holder.tv_select_text.setVisibility(View.VISIBLE);
                    String contentxml = "检查内容未填";
                    if(!StringUtils.isEmpty(holder.edit_check_content.getText().toString())){
                        contentxml = holder.edit_check_content.getText().toString();
                        mdatas.get(position).setCheckContent(contentxml);
                    }
                    SpannableString styledText = new SpannableString(contentxml + "  " + namexml);
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style1), 0, contentxml.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new TextAppearanceSpan(mContext,R.style.style0), (contentxml.length()+2),(contentxml.length() + namexml.length()+2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content_index.setText(styledText, TextView.BufferType.SPANNABLE);
                }else{
                    holder.ll_choice_contnet.setClickable(false);
                    holder.edit_check_content.setEnabled(false);
                    String contentxml = "检查内容未填";
                    SpannableString styledText = new SpannableString(contentxml + "  " + namexml);
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style1), 0, contentxml.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new TextAppearanceSpan(mContext,R.style.style0), (contentxml.length()+2),(contentxml.length() + namexml.length()+2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content_index.setText(styledText, TextView.BufferType.SPANNABLE);
                }
            }
        });
        // Unchecking only shows the placeholder header. Checking returns to pick mode: typed text
        // is cleared, and any picked text shown is saved to the record, with the header built from
        // the part after the last "||", as in the bind above.
        holder.choice_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!holder.choice_checkbox.isChecked()){
                    holder.choice_checkbox.setChecked(false);
                    holder.ll_choice_contnet.setClickable(false);
                    String contentxml = "检查内容未填";
                    SpannableString styledText = new SpannableString(contentxml + "  " + namexml);
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style1), 0, contentxml.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new TextAppearanceSpan(mContext,R.style.style0), (contentxml.length()+2),(contentxml.length() + namexml.length()+2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content_index.setText(styledText, TextView.BufferType.SPANNABLE);
                }else{
                    holder.edit_content_checkbox.setChecked(false);
                    holder.edit_check_content.setEnabled(false);
                    holder.ll_choice_contnet.setClickable(true);
                    holder.edit_check_content.setText("");
                    holder.tv_select_text.setVisibility(View.VISIBLE);
                    String contentxml = "检查内容未填";
                    if(!StringUtils.isEmpty(holder.tv_choice_contnet.getText().toString())){
                        contentxml = holder.tv_choice_contnet.getText().toString();
                        mdatas.get(position).setCheckContent(holder.tv_choice_contnet.getText().toString());
                        int spitindex = contentxml.lastIndexOf("||");
                        String title = holder.tv_choice_contnet.getText().toString();
                        if(spitindex >0){
                            title = title.substring(spitindex+2,title.length());
                        }
                        contentxml = title;
                    }
                    SpannableString styledText = new SpannableString(contentxml + "  " + namexml);
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style1), 0, contentxml.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new TextAppearanceSpan(mContext,R.style.style0), (contentxml.length()+2),(contentxml.length() + namexml.length()+2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content_index.setText(styledText, TextView.BufferType.SPANNABLE);
                }
            }
        });

        // The check image is hidden on every bind.
        holder.img_check.setVisibility(View.GONE);

        // picPaths gets one path per attachment. A record with no attachments gets a single null
        // entry instead, so the photo grid still receives one item.
        List<String> picPaths = new ArrayList<String>();
        List<AttachPic> strPath = new ArrayList<AttachPic>();
        if(content.getAttachList()!=null && !content.getAttachList().isEmpty()){
            List<AttachPic> picDatas = content.getAttachList();
            List<String> strPaths = new ArrayList<>();
            for(AttachPic pic:picDatas){
                strPaths.add(pic.getAttachPath());
            }
            picPaths = strPaths;
        }else{
            picPaths.add(null);
        }

        //只显示前三张照片
        if(picPaths!=null && picPaths.size()>3){
            picPaths = picPaths.subList(0,3);
        }

        GridViewAddImgesAdpter gridViewAddImgesAdpter = new GridViewAddImgesAdpter(picPaths,false,mContext);
        holder.gv_photo.setAdapter(gridViewAddImgesAdpter);
        // The photo grid's own click, press and enabled states are turned off, but its item click
        // listener is still attached below.
        holder.gv_photo.setClickable(false);
        holder.gv_photo.setPressed(false);
        holder.gv_photo.setEnabled(false);

        // position is captured at bind time, so these callbacks report the index from the last
        // bind. After items move, rows have to be rebound for that index to match mdatas.
        holder.del_onlive_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickListener !=null){
                    mOnClickListener.onDelItemConentClick(position);
                }
            }
        });
        holder.content_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickListener !=null){
                    mOnClickListener.onClickContent(position);
                }
            }
        });
        holder.gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int childposition, long l) {
                // A tap on any photo opens the whole row through onClickContent with the row
                // position; childposition is not used.
                mOnClickListener.onClickContent(position);
            }
        });
    }

    /**
     * Until a listener is set, delete and header clicks do nothing.
     */
    public void setOnClickListener(OnClickListener onClickListener){
        this.mOnClickListener = onClickListener;
    }
    @Override
    public int getItemCount() {
        // Requires mdatas to be non-null.
        return mdatas.size();
    }

    /**
     * Host callbacks; both receive the adapter position captured when the row was bound.
     */
    public interface OnClickListener{
        void onDelItemConentClick(int position);
        void onClickContent(int position);
    }

    /**
     * Looks up every child of item_check_content once per inflated row, so each bind reuses these
     * references instead of searching the view tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        LinearLayout del_onlive_content;
        LinearLayout open_onlive_content;
        LinearLayout content_open;
        LinearLayout ll_choice_contnet;
        TextView tv_choice_contnet;
        CheckBox edit_content_checkbox;
        EditText check_result;
        ToggleButton switch_push;
        EditText edit_check_content;
        LinearLayout ll_content_title;
        LinearLayout ll_change_team;
        LinearLayout ll_change_deadline;
        LinearLayout ll_person_list;
        LinearLayout fl_sendmsg;
        LinearLayout ll_check_resul;
        CheckBox choice_checkbox;
        TextView tv_change_deadline;
        EditText et_change_require;
        TextView tv_select_text;
        TextView tv_change_team;
        TextView tv_check_user;
        LinearLayout content_closed;
        ImageView img_check;
        TextView tv_check_content;
        TextView content_index;
        MyGridView gv_pushlist;
        MyGridView gv_photo;
        TextView send_flag;
        LinearLayout ll_push_msg;
        LinearLayout lay_edit_content;
        ImageView select_content_icon;
        LinearLayout ll_change_require;
        LinearLayout ll_project_checkinfo;
        ImageView icon_onlive_content;
        ImageView icon_change_team;
        ImageView icon_change_deadline;
        LinearLayout lay_choice_checkbox;
        LinearLayout lay_editcontent_checkbox;
        public MyViewHolder(View itemView) {
            super(itemView);
            // Each cast assumes the layout's view with that id has the matching widget type; a
            // different type would throw ClassCastException when the holder is created.
            del_onlive_content = (LinearLayout) itemView.findViewById(R.id.del_onlive_content);
            open_onlive_content = (LinearLayout) itemView.findViewById(R.id.open_onlive_content);
            content_open = (LinearLayout) itemView.findViewById(R.id.content_open);
            ll_choice_contnet = (LinearLayout) itemView.findViewById(R.id.ll_choice_contnet);
            tv_choice_contnet = (TextView) itemView.findViewById(R.id.tv_choice_contnet);
            edit_content_checkbox = (CheckBox) itemView.findViewById(R.id.edit_content_checkbox);
            check_result = (EditText) itemView.findViewById(R.id.check_result);
            switch_push = (ToggleButton) itemView.findViewById(R.id.switch_push);
            edit_check_content = (EditText) itemView.findViewById(R.id.edit_check_content);
            ll_content_title = (LinearLayout) itemView.findViewById(R.id.ll_content_title);
            ll_change_team = (LinearLayout) itemView.findViewById(R.id.ll_change_team);
            ll_change_deadline = (LinearLayout) itemView.findViewById(R.id.ll_change_deadline);
            ll_person_list = (LinearLayout) itemView.findViewById(R.id.ll_person_list);
            fl_sendmsg = (LinearLayout) itemView.findViewById(R.id.fl_sendmsg);
            ll_check_resul = (LinearLayout) itemView.findViewById(R.id.ll_check_resul);
            choice_checkbox = (CheckBox) itemView.findViewById(R.id.choice_checkbox);
            tv_change_deadline = (TextView) itemView.findViewById(R.id.tv_change_deadline);
            et_change_require = (EditText) itemView.findViewById(R.id.et_change_require);
            tv_select_text = (TextView) itemView.findViewById(R.id.tv_select_text);
            tv_change_team = (TextView) itemView.findViewById(R.id.tv_change_team);
            tv_check_user = (TextView) itemView.findViewById(R.id.tv_check_user);
            content_closed = (LinearLayout) itemView.findViewById(R.id.content_closed);
            img_check = (ImageView) itemView.findViewById(R.id.img_check);
            tv_check_content = (TextView) itemView.findViewById(R.id.tv_check_content);
            content_index = (TextView) itemView.findViewById(R.id.content_index);
            gv_pushlist = (MyGridView) itemView.findViewById(R.id.gv_pushlist);
            gv_photo = (MyGridView) itemView.findViewById(R.id.gv_photo);
            send_flag = (TextView) itemView.findViewById(R.id.send_flag);
            ll_push_msg = (LinearLayout) itemView.findViewById(R.id.ll_push_msg);
            lay_edit_content = (LinearLayout) itemView.findViewById(R.id.lay_edit_content);
            select_content_icon = (ImageView) itemView.findViewById(R.id.select_content_icon);
            ll_change_require = (LinearLayout) itemView.findViewById(R.id.ll_change_require);
            ll_project_checkinfo = (LinearLayout) itemView.findViewById(R.id.ll_project_checkinfo);
            icon_onlive_content = (ImageView) itemView.findViewById(R.id.icon_onlive_content);
            icon_change_team = (ImageView) itemView.findViewById(R.id.icon_change_team);
            icon_change_deadline = (ImageView) itemView.findViewById(R.id.icon_change_deadline);
            lay_choice_checkbox = (LinearLayout) itemView.findViewById(R.id.lay_choice_checkbox);
            lay_editcontent_checkbox = (LinearLayout) itemView.findViewById(R.id.lay_editcontent_checkbox);
        }
    }
}
