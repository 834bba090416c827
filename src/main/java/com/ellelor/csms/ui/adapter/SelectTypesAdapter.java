/*
 * Lists SelectEntity items, each with its name, an optional type badge and a check mark that
 * follows isSelect. listType "0" or "1" styles the badge through setPPsType. listType "2" hides
 * the badge and gives each row a fixed height of 50dp. When isSelectAll is "1", position 0 is
 * treated as the select-all row and never shows a badge. All three settings are fixed at
 * construction.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.CommonUtil;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.ui.base.MyBaseAdapter;

public class SelectTypesAdapter extends MyBaseAdapter {

    private final String listType;
    private final Context context;
    private final String isSelectAll;
    private final CommonUtil common;

    public SelectTypesAdapter(Context context,String listType,String isSelectAll) {
        this.context = context;
        this.listType = listType;
        this.isSelectAll = isSelectAll;
        common = CommonUtil.getInstance();
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // No setTag is needed here because the ViewHolder constructor tags the view itself.
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.item_select_type, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (_data != null && _data.size() > 0) {
            // Every element of _data must be a SelectEntity.
            SelectEntity selectEntity = (SelectEntity) _data.get(position);
            String name = selectEntity.getName();
            holder.tvName.setText(name);
            // listType "0" and "1" are styled the same way.
            if(StringUtils.equals(listType,"0")){
                common.setPPsType(selectEntity, holder.tvType);
            }
            else if(StringUtils.equals(listType , "1")){
                common.setPPsType(selectEntity, holder.tvType);
            }
            else if(StringUtils.equals(listType,"2")){
                holder.tvType.setVisibility(View.GONE);
            }
            //是否需要全选，全选项不显示类型标签
            if(StringUtils.equals(isSelectAll,"1")){
                if(position == 0){
                    holder.tvType.setVisibility(View.GONE);
                }
                else if(!StringUtils.equals(listType,"2")){
                    holder.tvType.setVisibility(View.VISIBLE);
                }
            }
            boolean isSelect = selectEntity.isSelect();
            // Selected rows show the check mark with orange text. All other rows hide it and use
            // black text.
            if (isSelect) {
                holder.ivSelect.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(ContextCompat.getColor(context,R.color.common_orange_color));
            } else {
                holder.ivSelect.setVisibility(View.GONE);
                holder.tvName.setTextColor(ContextCompat.getColor(context,R.color.txt_black));
            }
        }
        return convertView;
    }

    public class ViewHolder {
        private final TextView tvName;
        private TextView tvType;
        private final ImageView ivSelect;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.textView);
            tvType = (TextView) view.findViewById(R.id.tv_select_type);
            ivSelect = (ImageView) view.findViewById(R.id.imageViewCheckMark);
            RelativeLayout relativeItem = (RelativeLayout) view.findViewById(R.id.rl_item);
            // For listType "2", the rl_item params are replaced with match-parent width and a
            // height of 50dp in pixels.
            if(StringUtils.equals(listType,"2")){
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(50));
                relativeItem.setLayoutParams(lp);
            }
            // Tagging here is what lets getRealView reuse this holder when the view is recycled.
            view.setTag(this);
        }
        /**
         * Rounds to the nearest pixel for positive values. For example, 50dp at density 3 gives
         * 150 + 0.5, which truncates to 150.
         */
        public int dp2px(float dp) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5f);
        }
    }
}
