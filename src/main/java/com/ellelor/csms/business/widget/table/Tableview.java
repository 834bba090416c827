/*
 * Builds one horizontal table row from an AcceptReportData: a project-name cell, then stacked
 * per-user columns with total cells between them. Each per-user column stacks one 32dp cell for
 * every UserReport. The project and total cells are sized to span that whole stack so the row
 * lines up. Every cell is made by inflating R.layout.item_table_1 and filling its content
 * TextView, and all sizes go through dip2px. Only the two-argument constructor builds content; the
 * other constructors leave the layout empty.
 */
package com.ellelor.csms.business.widget.table;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.model.entity.report.AcceptReportData;
import com.ellelor.csms.model.entity.report.UserReport;

public class Tableview extends LinearLayout {
    public Tableview(Context context) {
        super(context);
    }

    /**
     * Adds six children left to right: project name, user names, XjtsTimes per user, the
     * ZxjtsTimes total, XjcsTimes per user, then the ZxjcsTimes total. acceptReportData must not
     * be null, since it is dereferenced at once.
     */
    public Tableview(Context context, AcceptReportData acceptReportData) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);

        // size is the number of stacked rows used to size the spanning cells. It stays 1 for a
        // null or empty list, so those cells keep one row's height even though the user columns
        // then hold no cells.
        int size = 1;
        if(acceptReportData.getUserReports() != null && acceptReportData.getUserReports().size() > 0){
            size = acceptReportData.getUserReports().size();
        }

        LayoutInflater mInflater = LayoutInflater.from(context);

        //名称列
        View projectView = mInflater.inflate(R.layout.item_table_1, null);
        LinearLayout table_projectView = (LinearLayout) projectView.findViewById(R.id.table_1);
        // The inflated item has no parent, so this 160dp width is set in code on the table_1
        // container inside it; the other columns use 111dp.
        LinearLayout.LayoutParams projectllParams = new LinearLayout.LayoutParams(dip2px(context, 160), LinearLayout.LayoutParams.WRAP_CONTENT);
        table_projectView.setLayoutParams(projectllParams);
        TextView projectName = (TextView) projectView.findViewById(R.id.content);
        // Spanning height is size*32 dp plus size-1 dp: 3 users give 96+2 = 98dp, and 1 user gives
        // 32dp.
        projectName.setHeight(dip2px(context, size * 32 + (size - 1)));
        projectName.setText(acceptReportData.getProjectName());
        addView(projectView);

        //检查人列
        LinearLayout userNamell = new LinearLayout(context);
        userNamell.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams usergmentlllParams = new LinearLayout.LayoutParams(dip2px(context, 111), LinearLayout.LayoutParams.WRAP_CONTENT);
        userNamell.setLayoutParams(usergmentlllParams);
        // The same null check guards every per-user column; an empty list adds the column with no
        // cells in it.
        if (acceptReportData.getUserReports() != null) {
            for (UserReport userReport : acceptReportData.getUserReports()) {
                View nameView = mInflater.inflate(R.layout.item_table_1, null);
                TextView userName = (TextView) nameView.findViewById(R.id.content);
                // Each per-user cell is fixed at 32dp, the unit that the spanning cells multiply
                // by size.
                userName.setHeight(dip2px(context, 32));
                userName.setText(userReport.getUserName());
                userNamell.addView(nameView);
            }
        }
        addView(userNamell);

        //旬检天数
        LinearLayout recordNumll = new LinearLayout(context);
        recordNumll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams recordNumlllParams = new LinearLayout.LayoutParams(dip2px(context, 111), LinearLayout.LayoutParams.WRAP_CONTENT);
        recordNumll.setLayoutParams(recordNumlllParams);
        if (acceptReportData.getUserReports() != null) {
            for (UserReport userReport : acceptReportData.getUserReports()) {
                View recordView = mInflater.inflate(R.layout.item_table_1, null);
                TextView recorNum = (TextView) recordView.findViewById(R.id.content);
                recorNum.setHeight(dip2px(context, 32));
                recorNum.setText(userReport.getXjtsTimes());
                recordNumll.addView(recordView);
            }
        }
        addView(recordNumll);

        //总旬检天数
        View recordTotalView = mInflater.inflate(R.layout.item_table_1, null);
        LinearLayout table_totalView = (LinearLayout) recordTotalView.findViewById(R.id.table_1);
        LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(dip2px(context, 111), LinearLayout.LayoutParams.WRAP_CONTENT);
        table_totalView.setLayoutParams(totalParams);
        TextView totalName = (TextView) table_totalView.findViewById(R.id.content);
        totalName.setHeight(dip2px(context, size * 32 + (size - 1)));
        totalName.setText(acceptReportData.getZxjtsTimes());
        addView(recordTotalView);

        //复检次数
        LinearLayout joinNumll = new LinearLayout(context);
        joinNumll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams joinNumlllParams = new LinearLayout.LayoutParams(dip2px(context, 111), LinearLayout.LayoutParams.WRAP_CONTENT);
        joinNumll.setLayoutParams(joinNumlllParams);
        if (acceptReportData.getUserReports() != null) {
            for (UserReport userReport : acceptReportData.getUserReports()) {
                View joinNum = mInflater.inflate(R.layout.item_table_1, null);
                TextView joinName = (TextView) joinNum.findViewById(R.id.content);
                joinName.setHeight(dip2px(context, 32));
                joinName.setText(userReport.getXjcsTimes());
                joinNumll.addView(joinNum);
            }
        }
        addView(joinNumll);

        //总复检次数
        View joinTotalView = mInflater.inflate(R.layout.item_table_1, null);
        LinearLayout table_joinView = (LinearLayout) joinTotalView.findViewById(R.id.table_1);
        LinearLayout.LayoutParams projectllParams1 = new LinearLayout.LayoutParams(dip2px(context, 111), LinearLayout.LayoutParams.WRAP_CONTENT);
        table_joinView.setLayoutParams(projectllParams1);
        TextView jointotalName = (TextView) joinTotalView.findViewById(R.id.content);
        jointotalName.setHeight(dip2px(context, size * 32 + (size - 1)));
        jointotalName.setText(acceptReportData.getZxjcsTimes());
        addView(joinTotalView);
    }

    public Tableview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Converts dp to pixels with the display density, rounding to the nearest pixel by adding 0.5
     * before the int cast. For example, 32dp at density 1.33 gives 42.56+0.5 = 43.06, so 43px.
     * This rounding holds for the non-negative values this class passes.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
