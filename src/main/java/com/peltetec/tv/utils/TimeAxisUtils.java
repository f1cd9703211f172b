/*
 * Splits a time span into one TimeAxis per local calendar day, so items can be grouped by date.
 */
package com.peltetec.tv.utils;

import com.peltetec.tv.bean.TimeAxis;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimeAxisUtils {

    /**
     * One axis per calendar day (device time zone) from the newer time's day back to the older
     * time's day, newest first. Each axis runs from midnight - 1 to the next midnight, so the
     * callers' strict comparisons still take the whole day. Labels are "今天", "昨天" or
     * "yyyy-MM-dd". The two times may come in either order.
     */
    public static List<TimeAxis> getTimeAxis(long startTime, long endTime) {
        long newest = Math.max(startTime, endTime);
        long oldest = Math.min(startTime, endTime);

        // Today and yesterday are fixed once, at the start of the call, from the device clock.
        Calendar today = startOfDay(System.currentTimeMillis());
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar last = startOfDay(oldest);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        List<TimeAxis> timeAxes = new ArrayList<>();
        Calendar day = startOfDay(newest);
        // Walks back one day at a time and stops after the oldest time's day; when both times fall
        // on the same day, there is one axis.
        while (!day.before(last)) {
            Calendar next = (Calendar) day.clone();
            // Adding a calendar day instead of a fixed count of milliseconds keeps the end on the
            // next midnight, even on days of a different length.
            next.add(Calendar.DAY_OF_MONTH, 1);
            String name;
            if (day.getTimeInMillis() == today.getTimeInMillis()) {
                name = "今天";
            } else if (day.getTimeInMillis() == yesterday.getTimeInMillis()) {
                name = "昨天";
            } else {
                name = format.format(day.getTime());
            }
            // Example: if now is the 10th and the span runs from the 8th to the 10th, the axes are
            // 今天, 昨天 and the 8th's yyyy-MM-dd date. Each axis starts one millisecond before its
            // own midnight.
            timeAxes.add(new TimeAxis(name, day.getTimeInMillis() - 1, next.getTimeInMillis()));
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return timeAxes;
    }

    private static Calendar startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
