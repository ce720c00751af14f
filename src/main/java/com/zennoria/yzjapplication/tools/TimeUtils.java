/*
 * Converts epoch values to "yyyy-MM-dd HH:mm:ss" text in the default locale and reports the gap
 * between two dates as hour:minute:second text; elapsedSince parses a string in that same pattern
 * and hands it to timeDifference.
 */
package com.zennoria.yzjapplication.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String formatTimestamp(long timestamp) {
        // Ten-digit values are taken as seconds and scaled to milliseconds; any other length is
        // used as milliseconds.
        if (String.valueOf(timestamp).length() == 10) {
            timestamp = timestamp * 1000L;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(timestamp);
    }

    /*
     *
     * 计算参数二时间与参数一时间的差
     */
    public static String timeDifference(Date startTime, Date endTime) {
        if (startTime == null || endTime == null) {
            return null;
        } else {
            long TimeInterval;
            TimeInterval = endTime.getTime() - startTime.getTime();
            // Negative gaps clamp to zero. Parts are not zero-padded, so 3,725,000 ms gives
            // "1:2:5".
            if (TimeInterval < 0L) {
                TimeInterval = 0;
            }
            long hour = TimeInterval / 60 / 60 / 1000;
            if (hour <= 0) {
                hour = 0;
            }
            long min = ((TimeInterval - hour * 60 * 60 * 1000) / 1000) / 60;
            if (min <= 0) {
                min = 0;
            }
            long second = ((TimeInterval - hour * 60 * 60 * 1000) - 60 * min * 1000) / 1000;
            if (second <= 0) {
                second = 0;
            }
            return hour + ":" + min + ":" + second;
        }
    }

    /**
     * 计算从现在到给定时间的时长，格式为 时:分:秒
     *
     * @param time
     * @return
     */
    public static String elapsedSince(String time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFormat.parse(time);
            Date nowDate = Calendar.getInstance().getTime();
            // Now is passed as the start and the parsed time as the end, so a time in the past
            // yields "0:0:0"; an unparsable string returns null.
            return timeDifference(nowDate, date);
        } catch (Exception e) {
            return null;
        }
    }
}
