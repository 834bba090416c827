/*
 * Binds a list of AcceptanceItemInfo entries to checkable rows. Each row shows a numbered grading
 * standard plus either one result field, or a result-and-conclusion pair when hasConclusion is
 * "1". The row checkbox writes isSelected back into the list and recolors the row, and the result
 * fields open a SelectPopupWindow only while the row is checked. Each text field carries its row
 * position as a tag, and the TextSwitcher watchers use that tag to copy text changes back into the
 * list, so getDatas returns the edited entries. isSelectedOpen(false) turns every row into a
 * read-only, color-coded view.
 */
package com.ellelor.csms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.widget.popupwindow.SelectPopupWindow;
import com.ellelor.csms.model.entity.acceptance.AcceptanceItemInfo;

import java.util.ArrayList;
import java.util.List;

public class AcceptanceSingleAdapter extends RecyclerView.Adapter<AcceptanceSingleAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * The list that bind code and the watchers update in place; the constructor and setDatas
     * replace the reference.
     */
    private List<AcceptanceItemInfo> mDatas=new ArrayList<AcceptanceItemInfo>();
    /**
     * Holds only the most recently opened popup; each click creates a new one.
     */
    private SelectPopupWindow selectPopupWindow;
    /**
     * True means rows are editable; false gives the read-only layout applied in onBindViewHolder.
     */
    private boolean isSelectedOpen = true;

    public AcceptanceSingleAdapter(Context context,List<AcceptanceItemInfo> datas)
    {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setDatas(List<AcceptanceItemInfo> datas) {
        this.mDatas = datas;
    }

    public List<AcceptanceItemInfo> getDatas() {
        return mDatas;
    }

    /**
     * Changes the mode for all rows and rebinds them through notifyDataSetChanged, since the
     * layout tweaks happen only at bind time.
     */
    public void isSelectedOpen(boolean isSelectedOpen){
        this.isSelectedOpen =isSelectedOpen ;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.item_acceptancesingle, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final AcceptanceItemInfo acceptanceItemInfo = mDatas.get(position);
        // Tags are set before any setText below because setText fires the TextSwitcher watchers,
        // which read these tags to find the item to write to; set afterwards, the text would be
        // written into the item this holder showed before.
        holder.checkedResult.setTag(position);
        holder.checkedResultB.setTag(position);
        holder.checkedConclusion.setTag(position);

        // detach the recycled holder's listener so it does not write into the previous item
        holder.checkBoxItem.setOnCheckedChangeListener(null);
        // Normalizes the flag: 1 stays 1 and any other value, for example 2, is stored back as 0.
        if(acceptanceItemInfo.getIsSelected() == 1){
            holder.checkBoxItem.setChecked(true);
            mDatas.get(position).setIsSelected(1);
        }else{
            holder.checkBoxItem.setChecked(false);
            mDatas.get(position).setIsSelected(0);
        }

        //设置列表头的 名称
        holder.standard.setText(position+1 + "、" + acceptanceItemInfo.getGradingStandard());
        // Unselected rows are grey and selected rows black; only the fields visible for this row
        // type are recolored, both B fields when hasConclusion is "1", otherwise the single result
        // field.
        if(mDatas.get(position).getIsSelected() == 0) {
            holder.standard.setTextColor(mContext.getResources().getColor(R.color.darkgrey));
            if("1".equals(acceptanceItemInfo.getHasConclusion())){
                holder.checkedResultB.setTextColor(mContext.getResources().getColor(R.color.darkgrey));
                holder.checkedConclusion.setTextColor(mContext.getResources().getColor(R.color.darkgrey));
            }else{
                holder.checkedResult.setTextColor(mContext.getResources().getColor(R.color.darkgrey));
            }
        }else{
            holder.standard.setTextColor(mContext.getResources().getColor(R.color.txt_black));
            if ("1".equals(acceptanceItemInfo.getHasConclusion())) {
                holder.checkedResultB.setTextColor(mContext.getResources().getColor(R.color.txt_black));
                holder.checkedConclusion.setTextColor(mContext.getResources().getColor(R.color.txt_black));
            } else {
                holder.checkedResult.setTextColor(mContext.getResources().getColor(R.color.txt_black));
            }
        }

        // Attached only after setChecked above, so restoring the stored state does not fire it; a
        // user toggle then updates isSelected and repeats the same coloring rules as the bind
        // path.
        holder.checkBoxItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (holder.checkBoxItem.isChecked()) {
                    mDatas.get(position).setIsSelected(1);
                    holder.standard.setTextColor(mContext.getResources().getColor(R.color.txt_black));

                    if("1".equals(acceptanceItemInfo.getHasConclusion())){
                        holder.checkedResultB.setTextColor(mContext.getResources().getColor(R.color.txt_black));
                        holder.checkedConclusion.setTextColor(mContext.getResources().getColor(R.color.txt_black));
                    }else{
                        holder.checkedResult.setTextColor(mContext.getResources().getColor(R.color.txt_black));
                    }
                } else {
                    mDatas.get(position).setIsSelected(0);
                    holder.standard.setTextColor(mContext.getResources().getColor(R.color.darkgrey));

                    if("1".equals(acceptanceItemInfo.getHasConclusion())){
                        holder.checkedResultB.setTextColor(mContext.getResources().getColor(R.color.darkgrey));
                        holder.checkedConclusion.setTextColor(mContext.getResources().getColor(R.color.darkgrey));
                    }else{
                        holder.checkedResult.setTextColor(mContext.getResources().getColor(R.color.darkgrey));
                    }
                }
            }
        });

        // Two-field layout: the single select row and its views are hidden and the
        // result/conclusion pair plus the divider are shown.
        if("1".equals(acceptanceItemInfo.getHasConclusion())){
            holder.select_ll.setVisibility(View.GONE);
            holder.checkresult_ll.setVisibility(View.VISIBLE);
            holder.spit_line.setVisibility(View.VISIBLE);

            // Empty or missing values are shown as "" so a recycled holder does not keep the
            // previous item's text.
            if(!StringUtils.isEmpty(acceptanceItemInfo.getCheckedResult())){
                holder.checkedResultB.setText(acceptanceItemInfo.getCheckedResult());
            }else{
                holder.checkedResultB.setText("");
            }
            if(!StringUtils.isEmpty(acceptanceItemInfo.getCheckedConclusion())){
                holder.checkedConclusion.setText(acceptanceItemInfo.getCheckedConclusion());
            }else{
                holder.checkedConclusion.setText("");
            }
            // Both fields refuse to open the popup while the row checkbox is unchecked and show a
            // toast instead.
            holder.checkresultb_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!holder.checkBoxItem.isChecked()){
                        AppContext.showToast("请先选中该验收项");
                    }else{
                        // The popup receives the tapped layout and the TextView tied to it; text
                        // changes on that TextView reach the list through TextSwitcherB.
                        selectPopupWindow = new SelectPopupWindow(mContext, holder.checkresultb_ll,holder.checkedResultB);
                    }

                }
            });
            holder.conclusion_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!holder.checkBoxItem.isChecked()){
                        AppContext.showToast("请先选中该验收项");
                    }else{
                        selectPopupWindow = new SelectPopupWindow(mContext, holder.conclusion_ll,holder.checkedConclusion);
                    }
                }
            });

            // Read-only mode: removes the tappable backgrounds and trailing drawables, disables
            // clicks, hides the checkbox and lets long values wrap.
            if(!isSelectedOpen) {
                holder.checkresultb_ll.setBackground(null);
                holder.conclusion_ll.setBackground(null);

                holder.checkresultb_ll.setEnabled(false);
                holder.conclusion_ll.setEnabled(false);

                holder.checkedResultB.setCompoundDrawables(null,null,null,null);
                holder.checkedConclusion.setCompoundDrawables(null,null,null,null);
                holder.checkBoxItem.setVisibility(View.GONE);
                holder.checkedResultB.setSingleLine(false);
                holder.checkedConclusion.setSingleLine(false);

                // The stored values are read before setResultColor, because setResultColor may set
                // placeholder text and the watchers would then store that placeholder in the item.
                String result = acceptanceItemInfo.getCheckedResult();
                String conclusion = acceptanceItemInfo.getCheckedConclusion();
                setResultColor(holder.checkedResultB, result);
                setResultColor(holder.checkedConclusion, conclusion);
                // Writes the captured values back, undoing any watcher write from setResultColor;
                // for an empty result, the placeholder is shown but the item still holds the empty
                // value.
                acceptanceItemInfo.setCheckedResult(result);
                acceptanceItemInfo.setCheckedConclusion(conclusion);
            }

        }else{
            // Single-field layout: the result/conclusion pair and the divider are hidden.
            holder.select_ll.setVisibility(View.VISIBLE);
            holder.checkresult_ll.setVisibility(View.GONE);
            holder.spit_line.setVisibility(View.GONE);
            if(!StringUtils.isEmpty(acceptanceItemInfo.getCheckedResult())){
                holder.checkedResult.setText(acceptanceItemInfo.getCheckedResult());
            }else{
                holder.checkedResult.setText("");
            }
                holder.select_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!holder.checkBoxItem.isChecked()){
                            AppContext.showToast("请先选中该验收项");
                        }else{
                            selectPopupWindow = new SelectPopupWindow(mContext, holder.select_ll,holder.checkedResult);
                        }
                    }
                });

            // Same read-only treatment as the two-field case, applied to the single result field,
            // with the same capture-and-restore of the stored result.
            if(!isSelectedOpen) {
                holder.select_ll.setBackground(null);
                holder.select_ll.setEnabled(false);
                holder.checkedResult.setCompoundDrawables(null,null,null,null);
                holder.checkedResult.setSingleLine(false);
                holder.checkBoxItem.setVisibility(View.GONE);
                String result = acceptanceItemInfo.getCheckedResult();
                setResultColor(holder.checkedResult, result);
                acceptanceItemInfo.setCheckedResult(result);
            }

        }


    }

    private void checkBoxNoSelected() {

    }

    /**
     * Colors a result: an empty value shows a fixed placeholder in grey with a 100 px left margin;
     * a value equal to the fixed matching text is green; any other non-empty value is red.
     */
    public void setResultColor(TextView textView, String result){
        if (StringUtils.isEmpty(result)) {
            textView.setText("未选");
            // The new LinearLayout params replace the view's existing ones, so they assume the
            // TextView sits inside a LinearLayout.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(100,0,0,0);
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(Color.parseColor("#999999"));
        } else if ("符合要求".equals(result)) {
            textView.setTextColor(mContext.getResources().getColor(R.color.item_green_text));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.item_slide_red));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    /**
     * Looks up all row views once; the watchers are attached here rather than in onBindViewHolder,
     * so each holder has exactly one watcher per field however often it is rebound.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        CheckBox checkBoxItem;
        TextView standard;
        LinearLayout select_ll;
        TextView checkedResult;
        View spit_line;
        LinearLayout checkresult_ll;
        TextView checkedConclusion;
        TextView checkedResultB;
        LinearLayout checkresultb_ll;
        LinearLayout conclusion_ll;
        public MyViewHolder(final View itemView) {
            super(itemView);
            checkBoxItem = (CheckBox) itemView.findViewById(R.id.item_checkbox);
            standard = (TextView) itemView.findViewById(R.id.standard_tv);
            select_ll = (LinearLayout) itemView.findViewById(R.id.select_ll);
            checkedResult = (TextView) itemView.findViewById(R.id.select_tv);
            spit_line = itemView.findViewById(R.id.spit_line);
            checkresult_ll = (LinearLayout) itemView.findViewById(R.id.checkresult_ll);
            checkedConclusion = (TextView) itemView.findViewById(R.id.checked_conclusion);
            checkedResultB = (TextView) itemView.findViewById(R.id.check_result_b);
            checkresultb_ll = (LinearLayout) itemView.findViewById(R.id.checkresultb_ll);
            conclusion_ll = (LinearLayout) itemView.findViewById(R.id.conclusion_ll);

            checkedResult.addTextChangedListener(new TextSwitcherA(MyViewHolder.this));
            checkedResultB.addTextChangedListener(new TextSwitcherB(MyViewHolder.this));
            checkedConclusion.addTextChangedListener(new TextSwitcherC(MyViewHolder.this));
        }

    }

    /**
     * Mirrors checkedResult (single-field layout) into the item's checkedResult.
     */
    class TextSwitcherA implements TextWatcher {
        private MyViewHolder mHolder;
        private String strValue;

        public TextSwitcherA(MyViewHolder mHolder) {
            this.mHolder = mHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the text from before the change so onTextChanged can skip calls that leave the
            // text the same.
            strValue = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Writes only on a real change, so setText with the current value does not touch the
            // item; the target item comes from the position tag set during bind.
            if (!strValue.equals(s.toString())) {
                int position = ((int) mHolder.checkedResult.getTag());
                mDatas.get(position).setCheckedResult(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Mirrors checkedResultB (two-field layout) into the same checkedResult property that
     * TextSwitcherA writes, so both layouts share one stored result.
     */
    class TextSwitcherB implements TextWatcher {
        private MyViewHolder mHolder;
        private String strValue;

        public TextSwitcherB(MyViewHolder mHolder) {
            this.mHolder = mHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            strValue = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!strValue.equals(s.toString())) {
                int position = ((int) mHolder.checkedResultB.getTag());
                mDatas.get(position).setCheckedResult(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Mirrors checkedConclusion into the item's checkedConclusion, using the same
     * compare-then-write-by-tag rule as the other watchers.
     */
    class TextSwitcherC implements TextWatcher {
        private MyViewHolder mHolder;
        private String strValue;

        public TextSwitcherC(MyViewHolder mHolder) {
            this.mHolder = mHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            strValue = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!strValue.equals(s.toString())) {
                int position = ((int) mHolder.checkedConclusion.getTag());
                mDatas.get(position).setCheckedConclusion(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
