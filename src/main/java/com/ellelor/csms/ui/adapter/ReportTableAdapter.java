/*
 * Lays out each report row as a new horizontal LinearLayout with one TextView per cell, all given
 * equal weight. Columns therefore line up only when rows have the same number of cells. Row 0 is
 * the heading and is drawn bold. setRows swaps in a new list and refreshes.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a report table as a list: each row is a list of cell texts, shown side by side in equal
 * columns, the first row (the heading) in bold.
 */
public class ReportTableAdapter extends BaseAdapter {
    private Context mContext;
    private List<List<String>> mRows;

    public ReportTableAdapter(Context context, List<List<String>> rows) {
        mContext = context;
        mRows = rows == null ? new ArrayList<List<String>>() : rows;
    }

    public void setRows(List<List<String>> rows) {
        mRows = rows == null ? new ArrayList<List<String>>() : rows;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; a new row view is built on every call.
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Converts 8dp to pixels. At density 2 this gives 16 px top and bottom and 8 px left and
        // right.
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        for (String cell : mRows.get(position)) {
            TextView tv = new TextView(mContext);
            tv.setText(cell);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad / 2, pad, pad / 2, pad);
            if (position == 0) {
                tv.getPaint().setFakeBoldText(true);
            }
            // Zero width with weight 1 shares the row's width evenly, so in a 4-cell row each cell
            // gets a quarter.
            row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
