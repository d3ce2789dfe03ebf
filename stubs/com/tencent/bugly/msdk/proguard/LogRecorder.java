/*
 * Stand-in for Bugly's log recorder (com.tencent.bugly.msdk.proguard.LogRecorder), which keeps
 * the recent log lines that a crash report would carry. No report is sent here; the lines are
 * kept in memory, oldest dropped beyond the cache size (in lines; 0 or less keeps none), and
 * can be read back with getRecords.
 */
package com.tencent.bugly.msdk.proguard;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LogRecorder {
    private static final LinkedList<String> records = new LinkedList<String>();
    private static int cacheSize = 100;

    public static synchronized void record(String level, String tag, String content) {
        records.add(System.currentTimeMillis() + " " + level + "/" + tag + ": " + content);
        trim();
    }

    public static void record(String level, String tag, Throwable throwable) {
        record(level, tag, Log.getStackTraceString(throwable));
    }

    public static synchronized void setCacheSize(int size) {
        cacheSize = size;
        trim();
    }

    public static synchronized List<String> getRecords() {
        return new ArrayList<String>(records);
    }

    private static void trim() {
        while (!records.isEmpty() && records.size() > cacheSize) {
            records.removeFirst();
        }
    }
}
