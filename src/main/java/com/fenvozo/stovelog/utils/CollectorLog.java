package com.fenvozo.stovelog.utils;

import com.fenvozo.stovesdkcore.utils.StoveLogger;

/**
 * Log output of the log module, through StoveLogger and tagged with the caller's class name.
 */
public class CollectorLog {

    public enum LogLevel {
        DEBUG_LEVEL,
        ERROR_LEVEL
    }

    public static void log(Object caller, LogLevel level, String message) {
        String tag = caller == null ? "StoveLog" : caller.getClass().getSimpleName();
        if (level == LogLevel.ERROR_LEVEL) {
            StoveLogger.e(tag, message);
        } else {
            StoveLogger.d(tag, message);
        }
    }
}
