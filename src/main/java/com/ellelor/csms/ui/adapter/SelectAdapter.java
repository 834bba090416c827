/*
 * A MyBaseAdapter list that shows the String items held in _data. The item equal to selectedName
 * gets a visible check icon and a highlight colour, and every other row goes back to the text
 * view's original colours. Each ViewHolder is stored in its row's view tag so that recycled rows
 * skip findViewById.
 */
package com.ellelor.csms.ui.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.ui.base.MyBaseAdapter;

public class SelectAdapter extends MyBaseAdapter {
    /**
     * Set only by the constructor and private to this class, so showing a different selection
     * needs a new adapter.
     */
    private String selectedName = "";


    public SelectAdapter() {
    }

    public SelectAdapter(String selectedName) {
        this.selectedName = selectedName;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view with no tag has no ViewHolder attached yet, so it is replaced by a freshly
        // inflated row.
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.item_list_select, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (_data != null && _data.size() > 0) {
            // Every element of _data must be a String, or this cast fails.
            String teamName = (String) _data.get(position);
            if (StringUtils.equals(selectedName, teamName)) {
                holder.ivSelected.setVisibility(View.VISIBLE);
                holder.tvSelectedName.setTextColor(AppContext.mResource.getColor(R.color.workbench_swipemenu_item1_color_sel));
            } else {
                holder.ivSelected.setVisibility(View.GONE);
                // Restores the colours captured when the holder was created, so a recycled row
                // that was once highlighted goes back to its normal colour.
                holder.tvSelectedName.setTextColor(holder.defaultTextColors);
            }
            holder.tvSelectedName.setText(teamName);
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView ivSelected;
        TextView tvSelectedName;
        ColorStateList defaultTextColors;

        public ViewHolder(View view) {
            ivSelected = (ImageView) view.findViewById(R.id.iv_selected);
            tvSelectedName = (TextView) view.findViewById(R.id.tv_selected_name);
            // Captured before any bind changes the colour, so it holds the layout's original text
            // colours.
            defaultTextColors = tvSelectedName.getTextColors();
        }
    }
}
