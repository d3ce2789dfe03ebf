/*
 * Holds the feed endpoint constants for four environments and, in a static initializer, picks the
 * QA set to build the working API, web, domain and search URLs.
 */
package com.fenvozo.stovesdk.feed.network;

public class App {
    public static final String QOS_API_VERSION = "/v1/";
    public static final String QOS_WEB_ROOT = "/feeds/";
    public static final String QOS_API_LIVE = "https://apis.sample.example/feed";
    public static final String QOS_API_SANDBOX = "https://sandbox-apis.sample.example/feed";
    public static final String QOS_API_QA = "https://qa-apis.sample.example/feed";
    public static final String QOS_API_DEV = "https://dev-apis.sample.example/feed";
    public static final String QOS_WEB_LIVE = "http://qos.sample.example";
    public static final String QOS_WEB_SANDBOX = "http://sandbox-qos.sample.example";
    public static final String QOS_WEB_QA = "http://qa-qos.sample.example";
    public static final String QOS_WEB_DEV = "http://dev-qos.sample.example";


    /**
     * Mutable and filled by the static block below, so reads see the QA values unless some code
     * reassigns them.
     */
    public static String QOS_API;
    public static String QOS_WEB_URL;
    public static String QOS_WEB_DOMAIN;
    public static String QOS_SEARCH_URL;
    /**
     * Not assigned by the static block, so it starts as null.
     */
    public static String PLAY_STOVE_API;


    public static String PLAY_STOVE_API_DEV = "https://dev-apis.sample.example";
    public static String PLAY_STOVE_API_QA = "https://qa-apis.sample.example";
    public static String PLAY_STOVE_API_SANDBOX = "https://sandbox-apis.sample.example";
    public static String PLAY_STOVE_API_LIVE = "https://apis.sample.example";


    public static final String KEY_URL = "url";
    static {
        QOS_API = QOS_API_QA + QOS_API_VERSION;
        QOS_WEB_URL = QOS_WEB_QA + QOS_WEB_ROOT;
        QOS_WEB_DOMAIN = QOS_WEB_QA;
        // Ends with an open query parameter, so callers append the search term directly.
        QOS_SEARCH_URL = QOS_WEB_URL + "tags?query=";
    }

}
