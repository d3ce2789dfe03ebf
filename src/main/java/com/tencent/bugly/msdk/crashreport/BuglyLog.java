package com.tencent.bugly.msdk.crashreport;

import android.util.Log;

import com.tencent.bugly.msdk.SdkSettings;
import com.tencent.bugly.msdk.proguard.LogRecorder;

/**
 * 日志类 
 * <p>
 * 日志级别: VERBOSE < DEBUG < INFO < WARN < ERROR
 * <p>
 * 调试开关开启时,日志同时打印到控制台;无论开关如何,日志都会被记录.
 */
public class BuglyLog {

    /**
     * 打印并记录verbose等级日志. 
     *
     * @param tag     类型
     * @param content 内容
     */
    public static void v(String tag, String content) {
        // Null arguments are replaced before use, so neither the console nor the recorder receives
        // null. A null content becomes the literal text "null", while a null tag becomes empty.
        if (tag == null) tag = "";
        if (content == null) content = "null";
        if (SdkSettings.debugMode) {
            Log.v(tag, content);
        }
        // Recording happens whatever debugMode is set to. The flag only decides whether the entry
        // also goes to the console.
        LogRecorder.record("V", tag, content);
    }

    /**
     * 打印并记录debug等级日志.
     *
     * @param tag     类型
     * @param content 内容
     */
    public static void d(String tag, String content) {
        if (tag == null) tag = "";
        if (content == null) content = "null";
        if (SdkSettings.debugMode) {
            Log.d(tag, content);
        }
        LogRecorder.record("D", tag, content);
    }

    /**
     * 打印并记录info等级日志.
     *
     * @param tag     类型
     * @param content 内容
     */
    public static void i(String tag, String content) {
        if (tag == null) tag = "";
        if (content == null) content = "null";
        if (SdkSettings.debugMode) {
            Log.i(tag, content);
        }
        LogRecorder.record("I", tag, content);
    }

    /**
     * 打印并记录warning等级日志.
     *
     * @param tag     类型
     * @param content 内容
     */
    public static void w(String tag, String content) {
        if (tag == null) tag = "";
        if (content == null) content = "null";
        if (SdkSettings.debugMode) {
            Log.w(tag, content);
        }
        LogRecorder.record("W", tag, content);
    }

    /**
     * 打印并记录error等级日志.
     *
     * @param tag     类型
     * @param content 内容
     */
    public static void e(String tag, String content) {
        if (tag == null) tag = "";
        if (content == null) content = "null";
        if (SdkSettings.debugMode) {
            Log.e(tag, content);
        }
        LogRecorder.record("E", tag, content);
    }

    /**
     * 打印error等级日志并记录异常.
     *
     * @param tag       类型
     * @param content   内容
     * @param throwable 异常
     */
    public static void e(String tag, String content, Throwable throwable) {
        if (tag == null) tag = "";
        if (content == null) content = "null";
        if (SdkSettings.debugMode) {
            Log.e(tag, content, throwable);

        }
        // This overload records the throwable instead of the text, so content reaches only the
        // console and only in debug mode.
        LogRecorder.record("E", tag, throwable);

    }

    /**
     * The size is passed on unchecked, so any limits on it are left to LogRecorder.
     */
    public static void setCache(int size) {
        LogRecorder.setCacheSize(size);
    }


}
