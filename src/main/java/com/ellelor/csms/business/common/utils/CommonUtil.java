package com.ellelor.csms.business.common.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.ellelor.csms.model.entity.SelectEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 描述：公共工具类（类型标签、日期拆分、记录状态选项）
 */
public class CommonUtil {

    /** Tag colour used when a type has no readable colour. */
    private static final int DEFAULT_TAG_COLOR = Color.parseColor("#1E88E5");

    private static CommonUtil mInstance;

    private CommonUtil() {
    }

    public static synchronized CommonUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CommonUtil();
        }
        return mInstance;
    }

    /**
     * Paints a type tag: the type's name in white on a rounded background of the type's colour.
     * A shape background the layout gives is recoloured; otherwise a rounded shape is set. The
     * view's visibility is left alone.
     */
    public void setPPsType(SelectEntity type, TextView tv) {
        if (tv == null) {
            return;
        }
        if (type == null) {
            tv.setText("");
            return;
        }
        tv.setText(type.getName() == null ? "" : type.getName());
        tv.setTextColor(Color.WHITE);
        int color = parseColor(type.getBackgroundColor());
        Drawable background = tv.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            float density = tv.getResources().getDisplayMetrics().density;
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(3 * density);
            shape.setColor(color);
            tv.setBackground(shape);
            int horizontal = (int) (5 * density);
            int vertical = (int) (1 * density);
            tv.setPadding(horizontal, vertical, horizontal, vertical);
        }
    }

    /**
     * Reads "#RRGGBB", "#AARRGGBB", "RRGGBB", "#RGB" or "rgb(r,g,b)"; anything else gives the
     * default tag colour.
     */
    private int parseColor(String value) {
        if (StringUtils.isEmpty(value)) {
            return DEFAULT_TAG_COLOR;
        }
        String text = value.trim();
        try {
            if (text.toLowerCase().startsWith("rgb")) {
                String inner = text.substring(text.indexOf('(') + 1, text.indexOf(')'));
                String[] parts = inner.split(",");
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                int a = 255;
                if (parts.length > 3) {
                    a = Math.round(Float.parseFloat(parts[3].trim()) * 255);
                }
                return Color.argb(a, r, g, b);
            }
            if (!text.startsWith("#")) {
                text = "#" + text;
            }
            if (text.length() == 4) {
                // #RGB -> #RRGGBB
                text = "#" + text.charAt(1) + text.charAt(1) + text.charAt(2) + text.charAt(2)
                        + text.charAt(3) + text.charAt(3);
            }
            return Color.parseColor(text);
        } catch (RuntimeException e) {
            return DEFAULT_TAG_COLOR;
        }
    }

    /**
     * Splits a date-time text (e.g. "2019-05-06 09:30:00") by key:
     * "dayTime" "HH:mm"; "timeType4" and "date" "yyyy-MM-dd" (the date the time picker takes
     * back); "timeType3" "yyyy-MM-dd HH:mm" (the text the picker screens show and submit);
     * "timeType5" and "type1" "yyyy-MM-dd HH:mm" (list and detail labels). Another key is used as
     * a pattern. Null or empty text gives ""; text that is no date is returned as it is.
     */
    public String getDayTime(String dateTime, String key) {
        if (StringUtils.isEmpty(dateTime)) {
            return "";
        }
        Date date = DateUtils.parse(dateTime);
        if (date == null) {
            return dateTime;
        }
        String pattern;
        if (StringUtils.equals(key, "dayTime")) {
            pattern = "HH:mm";
        } else if (StringUtils.equals(key, "timeType4") || StringUtils.equals(key, "date")) {
            pattern = "yyyy-MM-dd";
        } else if (StringUtils.equals(key, "timeType3") || StringUtils.equals(key, "timeType5")
                || StringUtils.equals(key, "type1")) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (StringUtils.isEmpty(key)) {
            pattern = DateUtils.DEFAULT_PATTERN;
        } else {
            pattern = key;
        }
        try {
            return DateUtils.format(pattern, date);
        } catch (IllegalArgumentException e) {
            return DateUtils.format(DateUtils.DEFAULT_PATTERN, date);
        }
    }

    /**
     * Today as "yyyy-MM-dd" (start date of a new patrol or score).
     */
    public String initStartRunningTime() {
        return DateUtils.getInstance().getCurrentDate();
    }

    /**
     * Parts of a "yyyy-MM-dd" date for titles: "year_month_date" "2019年05月06日", "year_month"
     * "2019年05月", "month" "05", "year" "2019年". Unreadable input gives "".
     */
    public String getDateFormat(String date, String key) {
        Date value = DateUtils.parse(date);
        if (value == null) {
            return "";
        }
        if (StringUtils.equals(key, "year_month_date")) {
            return DateUtils.format("yyyy年MM月dd日", value);
        } else if (StringUtils.equals(key, "year_month")) {
            return DateUtils.format("yyyy年MM月", value);
        } else if (StringUtils.equals(key, "month")) {
            return DateUtils.format("MM", value);
        } else if (StringUtils.equals(key, "year")) {
            return DateUtils.format("yyyy年", value);
        }
        return DateUtils.format("yyyy-MM-dd", value);
    }

    /**
     * Week of the month (weeks start on Monday) of a "yyyy-MM-dd" date, 1-based; -1 when the date
     * cannot be read.
     */
    public int getWeekOfMonth(String date) {
        Date value = DateUtils.parse(date);
        if (value == null) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(1);
        calendar.setTime(value);
        return calendar.get(Calendar.WEEK_OF_MONTH);
    }

    /**
     * Quarter label of a month number ("1".."12" or "01".."12"): "第一季度" ... "第四季度"; "" when
     * the month cannot be read.
     */
    public String getQuarter(String month) {
        int value;
        try {
            value = Integer.parseInt(month.trim());
        } catch (RuntimeException e) {
            return "";
        }
        if (value < 1 || value > 12) {
            return "";
        }
        String[] names = {"第一季度", "第二季度", "第三季度", "第四季度"};
        return names[(value - 1) / 3];
    }

    /**
     * Status options of a record list's status filter, "全部" (id "", no filter) first. The ids
     * are the status ids the server filters on: record_patrol acceptanceStatusId 33-36,
     * record_score acceptanceStatusId 43-46, record_repair reformStatus 37-42, record_acceptance
     * batchStatusId 27-29. An unknown type gives only "全部".
     */
    public List<SelectEntity> getSelectSingleList(String recordType) {
        List<SelectEntity> list = new ArrayList<>();
        list.add(newSelect("", "全部"));
        if (StringUtils.equals(recordType, "record_patrol")) {
            list.add(newSelect("33", "待检查"));
            list.add(newSelect("34", "已暂存"));
            list.add(newSelect("35", "联签中"));
            list.add(newSelect("36", "已签章"));
        } else if (StringUtils.equals(recordType, "record_score")) {
            list.add(newSelect("43", "待评分"));
            list.add(newSelect("44", "已暂存"));
            list.add(newSelect("45", "联签中"));
            list.add(newSelect("46", "已签章"));
        } else if (StringUtils.equals(recordType, "record_repair")) {
            list.add(newSelect("37", "整改中"));
            list.add(newSelect("38", "已暂存"));
            list.add(newSelect("39", "复查中"));
            list.add(newSelect("40", "复查通过"));
            list.add(newSelect("41", "不通过未发整改单"));
            list.add(newSelect("42", "不通过已发整改单"));
        } else if (StringUtils.equals(recordType, "record_acceptance")) {
            list.add(newSelect("27", "待验收"));
            list.add(newSelect("28", "已暂存"));
            list.add(newSelect("29", "联签中"));
        }
        return list;
    }

    private SelectEntity newSelect(String id, String name) {
        SelectEntity entity = new SelectEntity();
        entity.setId(id);
        entity.setName(name);
        entity.setSelect(false);
        return entity;
    }
}
