/*
 * Checks whether a millisecond timestamp falls on the current calendar day, by comparing year and
 * day-of-year of a fresh Calendar against one shared Calendar set to that timestamp.
 */
package com.evvebex.game;

import java.util.Calendar;

/** 记时方法。 */
public final class DateUtil {

    private static Calendar calendar = Calendar.getInstance();

    /** 比较下给定时间是否与当前时间同一天。 */
    public static boolean isSameDay(long millis) {
        Calendar other = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return other.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                other.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
    }
}
