/*
 * Works out how many milliseconds remain until the next Friday 18:00 push window.
 * getFridayGapMills reads the current day and time. It returns zero when it is Friday between
 * 18:00 and 22:00 and todayPushed finds no push for today; otherwise caculateFridayGapMills
 * supplies the distance.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Calendar;

public class NotificationUtil {


    public static void startFridayAlarm(Context context){
    }


    public static void showFridayPush(Context context, String showContent){
    }


    private static long getFridayGapMills(){
        Calendar cal = Calendar.getInstance();
        int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
        int hour_of_day = cal.get(Calendar.HOUR_OF_DAY);
        int minute_of_hour = cal.get(Calendar.MINUTE);
        int second_of_minute = cal.get(Calendar.SECOND);

        long gapMills;
        if(day_of_week == Calendar.FRIDAY) {
            if(hour_of_day >= 18 && hour_of_day < 22) {
                if(!todayPushed()) {
                    //周五18点到22点之间，并且今天没有推送
                    gapMills = 0;
                } else {
                    //周五18点到22点之间，但今天已经推送，所以下次在一周后
                    gapMills = caculateFridayGapMills(day_of_week, hour_of_day, minute_of_hour, second_of_minute);
                }
            } else {
                //周五不在18点到22点之间，计算到下一次18点的时间
                gapMills = caculateFridayGapMills(day_of_week, hour_of_day, minute_of_hour, second_of_minute);
            }
        } else {
            //如果不是周5
            gapMills = caculateFridayGapMills(day_of_week,hour_of_day,minute_of_hour, second_of_minute);
        }

        return gapMills;
    }

    /**
     * True only when the cached last Friday push date equals today's date string; a null or empty
     * cached value counts as not pushed.
     */
    private static boolean todayPushed(){
        boolean todayPushed = false;
        String lastPushDate = CacheUtils.getInstance().getFridayPushDate();
        if(!TextUtils.isEmpty(lastPushDate)){
            String today = DateUtils.getTodayDate();

            if(lastPushDate.equals(today)){
                todayPushed = true;
            }
        }

        return todayPushed;
    }

    /**
     * Counts whole hours up to Friday 18:00, then subtracts the minutes and seconds already
     * passed; Wednesday 10:30:15 gives (6-4)*24+8=56 hours, less 30m15s, so 55h29m45s.
     */
    private static long caculateFridayGapMills(int day_of_week,int hour_of_day,int minute_of_hour, int second_of_minute){
        int gabHours = 0;
        //周五18点前，距离今天18点的小时数
        if(day_of_week == Calendar.FRIDAY && hour_of_day < 18){
            gabHours = (18 - hour_of_day);
        }

        if(gabHours == 0){
            if(day_of_week < Calendar.FRIDAY){
                if(hour_of_day > 18) {
                    // Past 18:00 one day fewer is counted, plus the hours through midnight to
                    // 18:00: Wednesday 20:00 gives 1*24+22=46 hours.
                    gabHours = ((Calendar.FRIDAY - day_of_week - 1) * 24) + (24 - hour_of_day + 18);
                } else {
                    gabHours = ((Calendar.FRIDAY - day_of_week) * 24) + (18 - hour_of_day);
                }
            } else {
                // Friday from 18:00 on and Saturday roll into next week by adding 7; Friday 20:00
                // gives 6*24+22=166 hours.
                if(hour_of_day > 18) {
                    gabHours = ((Calendar.FRIDAY - day_of_week - 1 + 7) * 24) + (24 - hour_of_day + 18);
                } else {
                    gabHours = ((Calendar.FRIDAY - day_of_week + 7) * 24) + (18 - hour_of_day);
                }
            }
        }

        // The largest gap is 168 hours, or 604,800,000 ms, so the int product fits before it
        // becomes a long.
        long gabMills = gabHours * 3600 * 1000;
        gabMills = gabMills - minute_of_hour * 60 * 1000;
        gabMills = gabMills - second_of_minute * 1000;

        if(gabMills <= 0){
            gabMills = 0;
        }

        return gabMills;
    }


}
