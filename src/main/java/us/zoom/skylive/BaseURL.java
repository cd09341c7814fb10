/*
 * Holds three URLs in static fields that are shared across the process and reached through static
 * setters and getters. Each getter returns null until its setter has run, and each later set
 * replaces the earlier value.
 */
package us.zoom.skylive;

import android.app.Application;

public class BaseURL extends Application {

    private static String base_url;
    private static String session_url;
    private static String sched_url;

    public static void setURL(String url) {
        base_url = url;
    }

    public static void setSessionURL(String url) {
        session_url = url;
    }

    public static void setScheduleURL(String url) {
        sched_url = url;
    }

    public static String getURL(){
        return base_url;
    }

    public static String getSessionURL() {
        return session_url;
    }

    public static String getScheduleURL() {
        return sched_url;
    }
}
