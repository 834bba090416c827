package com.ellelor.csms.business.common.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：日期工具类
 * <p>
 * Server and UI dates are text such as "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or
 * "yyyy-MM-dd"; {@link #parse(String)} reads any of them (and epoch milliseconds).
 */
public class DateUtils {

    /** Patterns tried in order when a date text is read; longer ones first. */
    private static final String[] PARSE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm",
            "yyyy/MM/dd",
            "yyyyMMddHHmmss",
            "yyyyMMdd"
    };

    /** Pattern of list and detail dates. */
    static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    private static DateUtils mInstance;

    private DateUtils() {
    }

    public static synchronized DateUtils getInstance() {
        if (mInstance == null) {
            mInstance = new DateUtils();
        }
        return mInstance;
    }

    /**
     * Reads a date text in any of the known patterns; the whole text must match. Returns null for
     * null, empty or unreadable text.
     */
    static Date parse(String date) {
        if (date == null) {
            return null;
        }
        String text = date.trim();
        if (text.length() == 0) {
            return null;
        }
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date result = format.parse(text, position);
            if (result != null && position.getIndex() == text.length()) {
                return result;
            }
        }
        // Epoch milliseconds (a JSON number that arrived as text).
        if (text.matches("\\d{10,13}")) {
            long value = Long.parseLong(text);
            if (text.length() == 10) {
                value *= 1000L;
            }
            return new Date(value);
        }
        return null;
    }

    /**
     * Reads a date text with the given pattern first, then with the known patterns.
     */
    private static Date parse(String pattern, String date) {
        if (date == null) {
            return null;
        }
        if (pattern != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                ParsePosition position = new ParsePosition(0);
                Date result = format.parse(date.trim(), position);
                if (result != null && position.getIndex() == date.trim().length()) {
                    return result;
                }
            } catch (IllegalArgumentException e) {
                // not a usable pattern: fall through to the known patterns
            }
        }
        return parse(date);
    }

    /**
     * Formats a date with a pattern.
     */
    static String format(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Reformats a date text with the given pattern, e.g. ("yyyy-MM-dd HH:mm", "2019-05-06 09:30:00")
     * gives "2019-05-06 09:30". Null or empty text gives ""; text that is no date is returned as it
     * is.
     */
    public static String getFormatDate(String pattern, String date) {
        if (StringUtils.isEmpty(date)) {
            return "";
        }
        Date value = parse(date);
        if (value == null) {
            return date;
        }
        return format(pattern, value);
    }

    /**
     * Reformats a list date as "yyyy-MM-dd HH:mm".
     */
    public static String getFormatDate(String date) {
        return getFormatDate(DEFAULT_PATTERN, date);
    }

    /**
     * Compares two date texts read with format. Returns 1 when a is later than b, 2 when both are
     * the same, 3 when b is later than a, and 0 when either cannot be read.
     */
    public static int compareTime(String format, String a, String b) {
        Date first = parse(format, a);
        Date second = parse(format, b);
        return compare(first, second);
    }

    /**
     * Like {@link #compareTime(String, String, String)} for texts in any known pattern: 3 means b
     * is later than a.
     */
    public static int compareDateRetInt(String a, String b) {
        return compare(parse(a), parse(b));
    }

    private static int compare(Date first, Date second) {
        if (first == null || second == null) {
            return 0;
        }
        // Compared to the minute: both sides come from minute-precision pickers or labels.
        long left = first.getTime() / 60000L;
        long right = second.getTime() / 60000L;
        if (left > right) {
            return 1;
        } else if (left == right) {
            return 2;
        }
        return 3;
    }

    /**
     * Time label of a message list row: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" in
     * this year, else "yyyy-MM-dd". Null or empty gives ""; unreadable text is returned as it is.
     */
    public String messageShowDate(String date) {
        if (StringUtils.isEmpty(date)) {
            return "";
        }
        Date value = parse(date);
        if (value == null) {
            return date;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(value);
        Calendar now = Calendar.getInstance();
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return format("HH:mm", value);
            } else if (days == 1) {
                return "昨天 " + format("HH:mm", value);
            }
            return format("MM-dd HH:mm", value);
        }
        return format("yyyy-MM-dd", value);
    }

    /**
     * Month number as two digits: 5 gives "05".
     */
    public String getRegularMonth(int month) {
        return month < 10 ? "0" + month : String.valueOf(month);
    }

    /**
     * Day number as two digits: 7 gives "07".
     */
    public String getRegularDay(int day) {
        return day < 10 ? "0" + day : String.valueOf(day);
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public String getCurrentDate() {
        return format("yyyy-MM-dd", new Date());
    }

    /**
     * Now as "HH:mm".
     */
    public String getCurrentTime() {
        return format("HH:mm", new Date());
    }
}
