/*
 * Turns millisecond timestamps into relative labels in Chinese or fixed date patterns, parses date
 * strings, and formats second counts as clock text. Every call builds its own SimpleDateFormat or
 * Calendar, so results follow the device's default time zone and locale.
 */
package com.evvivo.ds.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Picks a bucket from the elapsed seconds, with each count floored. A timestamp of 0, anything
     * under 60 seconds or a future time keeps the default label. After that come minutes, hours,
     * then days up to 30 days, and anything older gets the full date. For example, 7,500 seconds
     * ago gives 7500/3600 = 2 hours.
     */
    public static String getShowDate(long time_stamp) {
        long currentTime_sec = new Date().getTime();// 现在的时间，精确到毫秒
        long last_sec = (currentTime_sec - time_stamp) / 1000;
        String show_date_str = "刚刚更新";
        if (time_stamp != 0 && last_sec >= 60) {
            if (last_sec >= 60 && last_sec < 60 * 60) {
                long last_minutes = last_sec / 60;
                show_date_str = last_minutes + "分钟前";
            } else if (last_sec >= 60*60 && last_sec < 60*60*24) {
                long last_hours = last_sec / (60*60);
                show_date_str = last_hours + "小时前";
            } else if (last_sec >= 60*60*24 && last_sec < 60*60*24*30) {
                long last_days = last_sec / (60*60*24);
                show_date_str = last_days + "天前";
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateStr = format.format(time_stamp);
                show_date_str = dateStr;
            }
        }
        return show_date_str;
    }

    /**
     * If the string fails to parse, or parses to epoch 0, it is returned unchanged and not
     * replaced by a label.
     */
    public static String getShowDate(String date_str) {
        String show_date_str = date_str;
        try {
            long show_date_long = stringToDate(date_str,"yyyy-MM-dd HH:mm:ss").getTime();
            if (show_date_long == 0) {
                return show_date_str;
            }
            show_date_str = getShowDate(show_date_long);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return show_date_str;
    }

    public static Date stringToDate(String dateStr,
                                    String formatStr) throws ParseException {
        DateFormat sdf = new SimpleDateFormat(formatStr);

        return sdf.parse(dateStr);

    }


    public static String getShowDateNoRecently(long time_stamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = format.format(time_stamp);

        return dateStr;
    }

    /**
     * dataChenge(获取系统日期转化为yyyy-MM-dd HH:mm:ss:S格式)

     */
    public static String getDateString(){

        Date date = new Date();
        // A single S prints milliseconds unpadded, so 5 ms after noon gives "12:00:00:5", not
        // "12:00:00:005".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:S");
        String dateStr = sdf.format(date.getTime());
        return dateStr;
    }
    /**
     * 按yyyy/MM/dd HH:mm格式化时间
     * @param time_stamp  毫秒
     * @param type        日期类型(未使用)
     * @return
     */
    public static String getShowDateNoRecently(long time_stamp,int type) {
        SimpleDateFormat format =new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String dateStr = format.format(time_stamp);
        return dateStr;
    }


    /**
     * 根据时间格式化
     * @param time_stamp 毫秒
     * @param formatStr 日期格式
     * @return
     */
    public static String getShowDateNoRecently(long time_stamp,String formatStr) {
        SimpleDateFormat format =new SimpleDateFormat(formatStr);
        String dateStr = format.format(time_stamp);

        return dateStr;
    }


    /**
     * 显示的时间(日)
     *
     * @param time_stamp
     * @return
     */
    public static String showYd(long time_stamp) {
        //时间
        Date dt = new Date(time_stamp);
        Calendar ca = Calendar.getInstance();
        ca.setTime(dt);
       // Calendar.MONTH counts from 0, hence the +1. For example, March 5 becomes "3月5日".
       String dateStr = (ca.get(Calendar.MONTH) + 1) + "月"
                + ca.get(Calendar.DATE) + "日";
        return dateStr;
    }

    /**
     * 秒转化为正常的显示的时间样式
     * @param second
     * @return
     */
    public static String secToTime(int second){
        // Zero or negative input returns only two fields, unlike the three-field result below.
        if(second<=0){
            return "00:00";
        }
        // Example: 3725 s gives 62 minutes, then 1 hour, then 62%60=2, then 3725-3600-120=5, so
        // "01:02:05".
        int minutes = second/60;
        int hours = minutes/60;
        // Durations of 100 hours or more are capped. For example, 360,000 seconds is 100 hours and
        // gives "99:59:59".
        if (hours>99)
            return "99:59:59";
        minutes = minutes%60;
        second = second-hours*3600-minutes*60;
        return unitFormat(hours)+":"+unitFormat(minutes)+":"+unitFormat(second);
    }

    /**
     * Pads 0 to 9 to two digits, so 7 becomes "07". Values of 10 or more and negatives are
     * returned as plain numbers, so 123 stays "123".
     */
    public static String unitFormat(int i){
        String retStr = null;
        if (i>=0 && i<10){
            retStr ="0"+Integer.toString(i);
        }else{
            retStr=""+i;
        }
        return retStr;
    }

}
