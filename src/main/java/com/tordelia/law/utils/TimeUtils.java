/*
 * Formats server timestamps. Each method parses the input with the server pattern or a date-only
 * pattern, then gives an absolute time, a relative age, or the whole years elapsed. Each call
 * creates its own SimpleDateFormat, so no formatter is shared between threads. Text that doesn't
 * fit the pattern throws ParseException to the caller.
 */
package com.tordelia.law.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间（yyyy-MM-dd HH:mm:ss）的显示
 */
public class TimeUtils {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static Date parse(String time) throws ParseException {
        // SimpleDateFormat uses the default time zone, so server times are read as device-local
        // time.
        return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(time);
    }

    /**
     * 显示日期和时间，如 2016-05-03 14:20
     */
    public static String getTime(String sendTime) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(parse(sendTime));
    }

    /**
     * 相对时间：x秒前、x分钟前、x小时前、x天前，30天以上显示日期
     */
    public static String getSecond(String sendTime) throws ParseException {
        Date date = parse(sendTime);
        // Math.max turns a timestamp in the future into 0 seconds ago. For example, 3,700 seconds
        // is past 3,600, so it shows 1 hour ago, and 90,000 seconds shows 1 day ago; each unit is
        // truncated down.
        long second = Math.max(0, (System.currentTimeMillis() - date.getTime()) / 1000);
        if (second < 60) {
            return second + "秒前";
        } else if (second < 60 * 60) {
            return second / 60 + "分钟前";
        } else if (second < 24 * 60 * 60) {
            return second / (60 * 60) + "小时前";
        } else if (second < 30 * 24 * 60 * 60) {
            return second / (24 * 60 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * 从执业日期到今天的整年数，如 5年；只读日期部分，带不带时间都可以
     */
    public static String getWorkAge(String date) throws ParseException {
        Calendar start = Calendar.getInstance();
        // DateFormat.parse(String) stops once the pattern is matched and doesn't need to consume
        // the whole string, so any trailing text is ignored.
        start.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - start.get(Calendar.YEAR);
        // Suppose the start is month 5, day 10, and today is month 5, day 9, three years later.
        // The year difference 3 drops to 2 because the anniversary hasn't come yet. A start date
        // in the future gives a negative count.
        if (now.get(Calendar.MONTH) < start.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == start.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < start.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        return years + "年";
    }
}
