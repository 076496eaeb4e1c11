package com.gartenex.moeapp.gartenex.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns a server createdate into the short text shown next to lists, comments and messages.
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * createdate is epoch milliseconds as decimal text, for example "1765958400000"; the server
     * must send it in this form. Under a minute old (or in the future) gives "刚刚", under an hour
     * "N分钟前", under a day "N小时前", under a week "N天前", and anything older "yyyy-MM-dd" in
     * the device's time zone.
     */
    public static String getNewTime(String createdate) {
        long time = Long.parseLong(createdate.trim());
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        } else if (diff < DAY) {
            return (diff / HOUR) + "小时前";
        } else if (diff < 7 * DAY) {
            return (diff / DAY) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
