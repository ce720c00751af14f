/*
 * Formats call timestamps and durations for display. formatDate and formatTime render epoch
 * milliseconds through shared static patterns in the default time zone, isToday compares month-day
 * strings, and formatDuration builds an hours-minutes-seconds string.
 */
package com.zennoria.yzjapplication.tools;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateFormatUtils {
    public static List<String> recentDates = new ArrayList<String>();
    public static List<String> recentTimes = new ArrayList<String>();
    static SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
    static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    @SuppressLint("SimpleDateFormat")

    public static String formatDate(long l) {
        Date date = new Date(l);
        return dateFormat.format(date);
    }
    public static String formatTime(long l) {
        Date date = new Date(l);
        return timeFormat.format(date);
    }
    /**
     * Formats both the given time and the current time with the same month-day pattern, so it
     * returns true exactly when those two strings match.
     */
    public static boolean isToday(long l) {
        Date date = new Date(l);
        if ((dateFormat.format(date)).equals(dateFormat.format(new Date()))){
            return true;
        }
        return false;
    }
    /**
     * Splits seconds into hours, minutes and seconds, pads each part below 10 to two digits, and
     * drops leading zero units. For example 3725 gives 01时02分05秒, 125 gives 02分05秒, 7 gives 07秒
     * and 0 gives 未接通. Hours do not wrap, so 90000 gives 25时00分00秒.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDuration(long seconds) {
       long ss = 0;
       ss = seconds % 60 ;
        long minutes = seconds / 60;
       long mm = minutes % 60;
        long hh = minutes / 60;
        String shh="",smm="",sss="";
        if ((hh+"").equals("0") )
        {
         shh="00";
        }else{
            if((hh>0) && (hh<10) )
             shh="0"+hh;
            else
             shh=""+hh;
        }
        if (((mm+"").equals("0") ))
        {
            smm="00";
        }else{
            if((mm>0) && (mm<10) )
                smm="0"+mm;
            else
                smm=""+mm;
        }
        if (((ss+"").equals("0") ))
        {
            sss="00";
        }else{
            if((ss>0) && (ss<10) )
                sss="0"+ss;
            else
                sss=""+ss;
        }
        if (!shh.equals("00")){
            return shh+"时"+smm+"分"+sss+"秒";
        } else{
            if (!smm.equals("00")){
            return smm+"分"+sss+"秒";
         }else{
                if (!sss.equals("00")) {
                    return sss + "秒";
                } else {
                    return "未接通";
                }
            }
        }
    }

}
