/*
 * Wraps SimpleDateFormat to parse and compare time strings, turning parse errors and null input
 * into 0 or false, and passes formatting to TimeUtil.
 */
package com.zentetro.cloud.util;

import com.zentetro.common.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化、解析与比较。所有时间都按本机时区计算。
 */
public class TimerHelper {

    /**
     * 把毫秒时间按 pattern 格式化，例如 getFromatDate("yyyy-MM-dd", t) → "2024-05-01"
     */
    public static String getFromatDate(String pattern, long time) {
        // Forwards to TimeUtil with the arguments swapped: time first, then pattern.
        return TimeUtil.getTimeByFormat(time, pattern);
    }

    /**
     * 解析 "yyyy-MM-dd HH:mm"(后面多出的秒会被忽略)，无法解析时返回 0
     */
    public static long getStringToDate(String time) {
        return parse(TimeUtil.DATE_FORMAT_YMD_HM, time);
    }

    /**
     * 解析 "yyyy-MM-dd"，得到当天 0 点的毫秒时间，无法解析时返回 0
     */
    public static long getStringToDatesed(String time) {
        return parse(TimeUtil.DATE_FORMAT_YMD_, time);
    }

    /**
     * 结束时间不早于开始时间时返回 true(两者相等也算)。时间格式为 "yyyy-MM-dd HH:mm"，
     * 任一时间无法解析时返回 false。
     */
    public static boolean DataMoreData2(String endTime, String startTime) {
        return notBefore(TimeUtil.DATE_FORMAT_YMD_HM, endTime, startTime);
    }

    /**
     * 同 DataMoreData2，时间格式为 "yyyy/MM/dd HH:mm"
     */
    public static boolean DataMoreData3(String endTime, String startTime) {
        return notBefore(TimeUtil.DATE_FORMAT_YMD_HM_2, endTime, startTime);
    }

    private static boolean notBefore(String pattern, String endTime, String startTime) {
        try {
            // A new SimpleDateFormat per call, since instances are not thread-safe. It is lenient,
            // so an out-of-range day such as the 30th of February rolls into March instead of
            // failing.
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Date end = format.parse(endTime);
            Date start = format.parse(startTime);
            return !end.before(start);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static long parse(String pattern, String time) {
        try {
            // parse reads from the start of the text and ignores whatever follows a full match.
            // Null input throws NullPointerException, which is caught below.
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
