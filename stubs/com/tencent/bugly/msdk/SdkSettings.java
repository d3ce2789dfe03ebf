/*
 * Stand-in for Bugly's settings (com.tencent.bugly.msdk.SdkSettings). Only the debug switch is
 * read: BuglyLog also prints to the console while it is on.
 */
package com.tencent.bugly.msdk;

public class SdkSettings {
    public static boolean debugMode = false;
}
