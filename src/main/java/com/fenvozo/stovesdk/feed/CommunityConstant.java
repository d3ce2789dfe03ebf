/*
 * Holds the fixed values the community feed code shares: the upload timeout, API names appended to
 * base URLs, error texts, and key names used for headers, bundles and JSON fields.
 */
package com.fenvozo.stovesdk.feed;

public class CommunityConstant {
    // response timeout value
    public static final int RESPONSE_TIME_OUT = 15000;

    // APIs url
    public static final String API_GET_ONLINE_ACCESS_TOKEN = "GetOnlineAccessToken";
    public static final String API_GET_RE_ONLINE_ACCESS_TOKEN = "GetReOnlineAccessToken";
    public static final String API_CREATE_FEED_MEDIA = "CreateFeedMedia";
    public static final String API_CREATE_CHARACTER_IMAGE = "CreateCharacterImage";
    /**
     * Root path that createCharacterImage passes with the API name to the inherited getUrl when no
     * configured URL exists.
     */
    public static final String API_ROOT_GAMEINFO = "/gameinfo";

    // error message
    public static final String ERROR_INVALID_RESPONSE = "ERROR - invalid reposne";
    public static final String ERROR_EMPTY_RESPONSE = "ERROR - empty response";

    // key
    public static final String KEY_GAME_ID = "GameID";
    public static final String KEY_ADID = "ADID";
    public static final String KEY_GAME_NO = "gameno";
    public static final String KEY_ACCOUNT_TYPE = "account_type";
    /**
     * Bundle key that carries the raw launch parameter string from CommunitySDK.openActivity to
     * StoveCommunityActivity.
     */
    public static final String KEY_PARAMETERS = "parameters";
    public static final String KEY_CHARACTER_NO = "characterNo";
    public static final String KEY_RETURN_CODE = "return_code";
    public static final String KEY_RETURN_MESSAGE = "return_message";
}
