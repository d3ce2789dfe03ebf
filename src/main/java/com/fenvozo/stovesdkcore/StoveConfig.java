/*
 * Holds SDK settings: mutable static client credentials and log flags, plus final timeouts,
 * version strings and limits.
 */
package com.fenvozo.stovesdkcore;

public class StoveConfig {

    /**
     * Not final, so these can be assigned at runtime, whereas the final fields below are inlined
     * into callers when compiled.
     */
    public static String STOVE_CLIENT_ID = "YOUR_CLIENT_ID";
    public static String STOVE_CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    public static boolean STOVE_FLAG_SHOW_LOG = false;
    public static boolean STOVE_FLAG_HELP_LOG = false;
    public static boolean STOVE_FLAG_HEARTBEAT_TEST = false;
    /**
     * 10 * 1000 evaluates to 10000.
     */
    public static final int STOVE_CONNECTION_TIMEOUT = 10 * 1000;
    public static final int STOVE_SOCKET_TIMEOUT = 10 * 1000;
    public static final int STOVE_REQUEST_TIMEOUT = 5 * 1000;

    public static final String STOVE_FACEBOOK_VERSION = "4.18.0";
    public static final String STOVE_GOOGLE_SERVICE_VERSION = "10.2.1";
    public static final String STOVE_GCM_SENDERID = "YOUR_GCM_SENDER_ID";
    public static final String STOVE_SDK_VERSION = "1.0.0.9";
    /**
     * 3 * 60 * 1000 = 180000 ms, which fits in an int before it widens to long.
     */
    public static final long RESTORE_PURCHASE_TIME = 3 * 60 * 1000; // 3 min
    public static final int STOVE_MAX_QUERY_BILLING_HISTORY_RETRY_COUNT = 5;
    public static final int STOVE_RECENT_ACCOUNT_MAX = 3;
}
