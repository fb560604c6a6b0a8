/*
 * Turns millisecond timestamps and Date values into display strings in the device's default time
 * zone and locale. Each call builds its own SimpleDateFormat, so no formatter is shared between
 * calls or threads. transportTime and getDateTime both pick relative labels for today, 昨天 and 前天
 * by comparing calendar fields with the current time, but they compare in different ways: one uses
 * the day of the year, the other uses the month and day of the month.
 */
package com.elritra.ailove.utils;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * The result has minute precision and no seconds, for example 2 minutes past epoch in UTC
     * gives "1970-01-01 00:02".
     */
    public static String format(long timeMillis) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(timeMillis);
        return fmt.format(date);
    }

    /**
     * An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException,
     * and the exception is not caught here.
     */
    public static String format(String formatPattern, long timeMillis) {
        SimpleDateFormat fmt = new SimpleDateFormat(formatPattern);
        Date date = new Date(timeMillis);
        return fmt.format(date);
    }

    /**
     * Only the yyyyMMdd strings are compared, so the result is true for any time on today's
     * calendar date in the default zone, whether past or future.
     */
    public static boolean isNow(Date date){
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String nowDay = formatter.format(now);
        String day = formatter.format(date);
        return day.equals(nowDay);
    }

    /**
     * 如为当日，格式化为HH:mm
     * 如为昨天或前天，格式化为"昨天 HH:mm"或"前天 HH:mm"
     * 其余格式化成为yyyy-MM-dd HH:mm
     * */
    public static String transportTime(long timestamp){
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(timestamp);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        // Within the same year the DAY_OF_YEAR values are subtracted. A difference of 0 gives HH:mm,
        // and 1 or 2 adds 昨天 or 前天. Any other difference, including a negative one, and any other
        // year give the full date. For example, now on day 45 and the timestamp on day 44 at 09:30
        // gives "昨天 09:30".
        int days = now.get(Calendar.YEAR) == c1.get(Calendar.YEAR)
                ? now.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR) : -1;
        if(days==0){
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            return TimeUtils.millis2String(timestamp, format);
        }if(days==1){
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            return "昨天 "+TimeUtils.millis2String(timestamp, format);
        }if(days==2){
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            return "前天 "+TimeUtils.millis2String(timestamp, format);
        }else{
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return TimeUtils.millis2String(timestamp, format);
        }
    }

    /**
     * Yesterday is found by comparing day of month within the same year and month only, so a date
     * on March 31 viewed on April 1 takes the month branch and shows "3月31日" with the time. A
     * later date on the same day still gets the today label.
     */
    public static String getDateTime(Date date) {
        SimpleDateFormat format;
        String returnStr = "";

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        Date today = new Date();
        calendar = Calendar.getInstance();
        calendar.setTime(today);

        int thisYear = calendar.get(Calendar.YEAR);
        int thisMonth = calendar.get(Calendar.MONTH);
        int thisDay = calendar.get(Calendar.DAY_OF_MONTH);
        int thisHour = calendar.get(Calendar.HOUR);

        if(year == thisYear){
            if(month == thisMonth){
                if(day == thisDay){
                    // hour comes from HOUR_OF_DAY, so 12:00 and later is afternoon. The pattern
                    // then prints a 12-hour hh, for example 15:05 gives "下午 03:05" and 00:30 gives
                    // "上午 12:30".
                    if(hour >= 12){
                        format = new SimpleDateFormat("下午 hh:mm");
                        returnStr = format.format(date);
                    }
                    else{
                        format = new SimpleDateFormat("上午 hh:mm");
                        returnStr = format.format(date);
                    }
                }
                else if((day+1) == thisDay){
                    // Chinese characters are not pattern letters, so SimpleDateFormat copies them
                    // as they are and only formats HH and mm.
                    format = new SimpleDateFormat("昨天 HH:mm");
                    returnStr = format.format(date);
                }
                else if((day+2) == thisDay){
                    format = new SimpleDateFormat("前天 HH:mm");
                    returnStr = format.format(date);
                }
                else{
                    format = new SimpleDateFormat(("M月d日 HH:mm"));
                    returnStr = format.format(date);
                }
            }
            else{
                format = new SimpleDateFormat(("M月d日 HH:mm"));
                returnStr = format.format(date);
            }
        }
        else{
            format = new SimpleDateFormat(("M月d日 HH:mm"));
            returnStr = format.format(date);
        }
        return returnStr;
    }

}
