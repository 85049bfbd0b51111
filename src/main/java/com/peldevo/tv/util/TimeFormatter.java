/*
 * Turns a timestamp in seconds into a short Chinese label relative to now: just now, minutes ago,
 * today, yesterday, or month and day with the time.
 */
package com.peldevo.tv.util;

import java.sql.Date;
import java.text.SimpleDateFormat;

public final class TimeFormatter {

    public static String formatRelativeTime(long time) {
        Date now = new Date(System.currentTimeMillis());
        Date d = new Date(1000 * time);
        // Yesterday means now minus 24 hours. The day, month and year fields are compared in the
        // default time zone.
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
        
        // Both times are cut to whole minutes since the epoch. A zero or negative gap, which
        // includes future times, gives the just-now label, and a gap of 45 gives "45分钟前".
        int deltaMinutes = (int) (now.getTime() / 1000 / 60) - (int) (d.getTime() / 1000 / 60);
        if (deltaMinutes <= 0) {
            return "刚刚";
        } else if (deltaMinutes < 60) {
            return deltaMinutes + "分钟前";
        } else {
            SimpleDateFormat sdf;
            int d1 = now.getDate();
            int d2 = d.getDate();
            int d3 = yesterday.getDate();
            int n1 = now.getMonth();
            int n2 = d.getMonth();
            int n3 = yesterday.getMonth();
            int y1 = now.getYear();
            int y2 = d.getYear();
            int y3 = yesterday.getYear();
            if (d1 == d2 && n1 == n2 && y1 == y2) {
                sdf = new SimpleDateFormat("今天HH:mm");
            } else if (d3 == d2 && n3 == n2 && y3 == y2) {
                sdf = new SimpleDateFormat("昨天HH:mm");
            } else {
                sdf = new SimpleDateFormat("MM月dd日HH:mm");
            }
            
            return sdf.format(d);
        }
    }
    
}
