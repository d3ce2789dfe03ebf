/*
 * Defines the integer operation codes, launch-UI selector numbers and string parameter keys that
 * the rest of the SDK shares, with no methods or state. Every member is a public static final
 * compile-time constant, so javac copies its value into each class that reads it, and changing one
 * means recompiling those callers. Operation codes fall into loose numeric bands: 0–36 for core
 * calls, 100–108 for tokens and account extras, 200s for social graph, 301–303 for messages,
 * 1001–1201 for info, terms and browser, and 888x and 999x for subscription and lifecycle. Values
 * are not unique across groups, so a number only identifies a constant when compared within its
 * own group.
 */
package com.fenvozo.stovesdkcore;

public class StoveAPI {

    /**
     * Core operation codes run from 0 to 36, but no constant here takes 14 or 30, so code must not
     * treat them as a dense index range.
     */
    public static final int STOVE_API_INITIALIZE = 0;
    public static final int STOVE_API_LOGIN = 1;
    public static final int STOVE_API_LOGOUT = 2;
    public static final int STOVE_API_UNREGISTER = 3;
    public static final int STOVE_API_LAUNCHUI = 4;
    public static final int STOVE_API_PURCHASE = 5;
    public static final int STOVE_API_CONFIGINFO = 6;
    public static final int STOVE_API_SET_CHARACTER = 7;
    public static final int STOVE_API_GET_PUSHINFO = 8;
    public static final int STOVE_API_SET_PUSHINFO = 9;
    public static final int STOVE_API_GET_GAMEACCESSTOKEN = 10;
    public static final int STOVE_API_PERMISSION_CHECK = 11;
    public static final int STOVE_API_HAS_GRANTED_PERMISSION = 12;
    public static final int STOVE_API_PERMISSION_CHECK_WITH_NAME = 13;
    /**
     * The value steps from 13 straight to 15; 14 is not assigned to any constant in this class.
     */
    public static final int STOVE_API_GET_ITEMLIST = 15;
    public static final int STOVE_API_GUEST_LOGIN = 16;
    public static final int STOVE_API_CLOSE = 17;
    public static final int STOVE_API_CHANGE_USER = 18;
    public static final int STOVE_API_RECEIVE_PUSH = 19;
    public static final int STOVE_API_SNS_SHARE = 20;
    public static final int STOVE_API_SET_MEMBER_PUSHINFO = 21;
    public static final int STOVE_API_GET_MEMBER_PUSHINFO = 22;
    public static final int STOVE_API_FACEBOOK_FRIEND_LIST = 23;
    public static final int STOVE_API_FACEBOOK_INVITE = 24;
    public static final int STOVE_API_FACEBOOK_LOGIN_STATE = 25;
    public static final int STOVE_API_GET_RESOURCE = 26;
    public static final int STOVE_API_CALL_SCHEME = 27;
    public static final int STOVE_API_CALL_WEB_PURCHASE = 28;
    public static final int STOVE_API_AUTOLOGIN_WITH_CHECK = 29;
    /**
     * 29 is followed by 31, leaving 30 without an operation constant.
     */
    public static final int STOVE_API_LOGIN_HISTORY = 31;
    public static final int STOVE_API_UPDATE_INFO = 32;
    public static final int STOVE_API_CHANGE_PASSWORD = 33;
    public static final int STOVE_API_FIND_PASSWORD = 34;
    public static final int STOVE_API_RECEIVED_DATA_FROM_WEB = 35;
    public static final int STOVE_API_LINK_ACCOUNT = 36;




    /**
     * Declared ahead of 102, so file order is not numeric order; check every band for a number
     * before adding a new code.
     */
    public static final int STOVE_API_COUPON_REQUEST = 107;
    public static final int STOVE_API_GDS_INFO = 102;

    /**
     * The three lifecycle codes 9991–9993 sit far above every other operation code, and 9993 is
     * declared before 9991 and 9992.
     */
    public static final int STOVE_API_DESTROY = 9993;
    public static final int STOVE_API_PAUSE = 9991;
    public static final int STOVE_API_RESUME = 9992;

    /**
     * 100, 101 and 104 interleave with 102, 103 and 105–108, which are declared in other parts of
     * this class.
     */
    public static final int STOVE_API_ISSUE_ONLINE_ACCESS_TOKEN = 100;
    public static final int STOVE_API_REFRESH_ONLINE_ACCESS_TOKEN = 101;
    public static final int STOVE_API_GET_MOBILE_ACCESS_TOKEN = 104;

    /**
     * Subscription codes 8881 and 8882 form their own band, separate from the 999x lifecycle
     * codes.
     */
    public static final int STOVE_API_CANCEL_SUBSCRIBE = 8881;
    public static final int STOVE_API_GET_SUBSCRIBE = 8882;


    /**
     * String values for the "start_type" request key; compare them with equals, because == tests
     * identity, not content.
     */
    public static final String START_TYPE_GUEST = "guest";
    public static final String START_TYPE_NORMAL = "normal";


    /**
     * Launch-UI selector numbers use 1–9, 11–13, 16–25, 30 and 200–206; 10, 14 and 15 are not
     * assigned to any selector here.
     */
    public static final int LAUNCHUI_VALUE_COUPON = 6;

    public static final int LAUNCHUI_VALUE_INQUIRY = 5;
    /**
     * 200 is also STOVE_API_SOCIAL_GRAPH_GAME_FRIENDS_ADD, so one switch with case labels from
     * both groups would not compile because the labels repeat.
     */
    public static final int LAUNCHUI_VALUE_STOVE_COMMUNITY = 200;
    public static final int LAUNCHUI_VALUE_EXITPOPUP = 7;
    public static final int LAUNCHUI_VALUE_POPUPTNOTICE_AUTO = 8;
    public static final int LAUNCHUI_VALUE_POPUPTNOTICE_MANUAL = 9;

    /**
     * 200 and 201 equal LAUNCHUI_VALUE_STOVE_COMMUNITY and LAUNCHUI_VALUE_STOVE_FEED, so a plain
     * int cannot tell these two groups apart.
     */
    public static final int STOVE_API_SOCIAL_GRAPH_GAME_FRIENDS_ADD = 200;
    public static final int STOVE_API_SOCIAL_GRAPH_GAME_FRIEND_LIST = 201;
    /**
     * 1002 is declared before 1001; both lie above the 200s social band and below the 1101 terms
     * codes.
     */
    public static final int STOVE_API_FRIEND_INFO  = 1002;
    public static final int STOVE_API_MY_INFO = 1001;

    public static final int STOVE_API_SEND_CERTIFICATION_MAIL = 105;
    public static final int STOVE_API_CERTIFIED_MAIL = 106;
    public static final int STOVE_API_SEARCH_MEMBER_INFO = 108;

    public static final int LAUNCHUI_VALUE_REGISTER = 11;
    public static final int LAUNCHUI_VALUE_FREECHARGE = 12;
    public static final int LAUNCHUI_VALUE_INVITE = 13;
    public static final int LAUNCHUI_VALUE_PERM = 16;
    public static final int LAUNCHUI_VALUE_STOVE_LOGIN = 17;
    public static final int LAUNCHUI_VALUE_EMAIL_LOGIN = 18;
    public static final int LAUNCHUI_VALUE_STOVE_FEED = 201;
    public static final int LAUNCHUI_VALUE_STOVE_INSTANCE_FEED = 203;
    public static final int LAUNCHUI_VALUE_STOVE_COMMUNITY_MEDIA = 204;

    public static final int LAUNCHUI_VALUE_STOVE_SCREENSHOT = 202;
    public static final int LAUNCHUI_VALUE_CREATE_CHARACTER_IMAGE = 205;
    public static final int LAUNCHUI_VALUE_GUEST_BOOK = 206;

    /**
     * Keys for the launch-UI parameter set, which is separate from the LAUNCHUI_VALUE numbers that
     * such a key may carry.
     */
    public static final String LAUNCHUI_KEY_TYPE = "launch_type";
    public static final String LAUNCHUI_KEY_COMMUNITY_TYPE_KEY = "community_type_key";
    public static final String LAUNCHUI_KEY_POPUPNOTICE_PARAM = "popupnotice_param";
    public static final String LAUNCHUI_KEY_UI_NUMBER = "ui_num";


    public static final int LAUNCHUI_VALUE_FACEBOOK_LOGIN = 19;
    public static final int LAUNCHUI_VALUE_EMAIL_LOGIN_NOT_UI = 22;

    public static final int LAUNCHUI_VALUE_GOOGLE_LOGIN = 20;
    public static final int LAUNCHUI_VALUE_NAVER_LOGIN = 21;
    public static final int LAUNCHUI_VALUE_WECHAT_LOGIN = 25;
    public static final int LAUNCHUI_VALUE_QQ_LOGIN = 24;

    public static final int LAUNCHUI_VALUE_OFFERWALL = 23;
    public static final int LAUNCHUI_VALUE_FAQ = 2;
    public static final int LAUNCHUI_VALUE_GAMENEWS = 3;
    public static final int LAUNCHUI_VALUE_SETTING = 4;
    public static final int LAUNCHUI_VALUE_EVENT = 1;
    public static final int LAUNCHUI_VALUE_STOVE_LINK = 30;


    /**
     * Terms get and set use 1101 and 1102, next to the 1201 browser code.
     */
    public static final int STOVE_API_GET_TERMS = 1101;
    public static final int STOVE_API_SET_TERMS = 1102;

    /**
     * The message codes 301–303 are declared in the order 302, 301, 303.
     */
    public static final int STOVE_API_SAVE_MESSAGE = 302;
    public static final int STOVE_API_GET_WEB_MESSAGE = 301;
    public static final int STOVE_API_LOAD_MESSAGE = 303;

    public static final int STOVE_API_LOCALE_INFO = 103;

    public static final int STOVE_API_OPEN_MSDK_BROWSER = 1201;
    // InitializeApi
    public static final String STOVE_APPEND_PERMISSIONS = "append_permissions";
    /**
     * Option keys listed under the InitializeApi heading; each string value, not the constant
     * name, is what a lookup matches.
     */
    public static final String STOVE_DENIED_DIALOG_DISABLE = "disable_dialog";
    public static final String STOVE_PERMISSION_REQUEST_ID = "stove_permission_request_id";
    public static final String STOVE_ANDROID_PERMISSION = "permission";
    public static final String HIDE_TOOL_BAR = "hide_tool_bar";
    public static final String HIDE_OTHER_GAME = "hide_other_game";
    public static final String ENABLE_CREDENTIALS = "enable_auth_credentials";

    // LaunchUIApi
    /**
     * 웹뷰를 AppCompatActivity Window 형태로 띄울 경우 사용
     **/
    public static final String LAUNCHUI_TYPE_ACTIVITY = "launch_activity_type";
    /**
     * 웹뷰를 Overlay Window 형태로 띄울 경우 사용
     **/
    public static final String LAUNCHUI_TYPE_OVERLAY = "launch_overlay_type";

    // PurchaseApi
    public static final String SYNC_IAB = "syncIAB";

    // FacebookInviteApi
    public static final String FB_FRIENDS_LIMIT = "limit";
    /**
     * The value "nextpath" differs from the constant name, so rename the constant freely but keep
     * this string unchanged.
     */
    public static final String FB_FRIENDS_AFTER = "nextpath";
    public static final String FB_FRIENDS_INFO_FIELDS = "fields";

    public static final String FB_FRIENDS_INVITE_MESSAGE = "message";
    public static final String FB_FRIENDS_IMAGE_LINK = "facebook_previewimage_key";
    public static final String FB_FRIENDS_APP_LINK = "facebook_applink_key";

    /**
     * STOVE REST API Request Keys
     **/

    // Initialize Request Key
    public static final String INITIALIZE_KEY_START_TYPE = "start_type";

    // GuestLogin Request Key
    public static final String LOGIN_KEY_AGE = "age";

    // SetCharacter Request Key
    public static final String SETCHARACTER_KEY_CHANNEL_ID = "channel_id";
    public static final String SETCHARACTER_KEY_WORLD_ID = "world_id";
    /**
     * The string is "chracter_name" as written; changing its spelling changes the key that every
     * caller sends.
     */
    public static final String SETCHARACTER_KEY_CHARACTER_NAME = "chracter_name";
    public static final String SETCHARACTER_KEY_CHARACTER_NO = "character_no";

    // Purchase Request Key
    public static final String PURCHASE_KEY_ITEMID = "item_id";
    /**
     * Purchase keys share one naming scheme, with "s_" and "r_" prefixes separating the sending
     * side from the receiving side.
     */
    public static final String PURCHASE_KEY_PAYLOAD = "payload";

    /**
     * "nickname_no" is also the value of COMMUNITY_NICKNAME_NO and REQUEST_NICKNAME_NO, so the
     * three constants are interchangeable as keys.
     */
    public static final String PURCHASE_KEY_NICKNAMENO = "nickname_no";
    public static final String PURCHASE_KEY_SEND_NICKNAMENO = "s_nickname_no";

    public static final String PURCHASE_KEY_RECEIVE_MEMBERNO = "r_member_no";
    public static final String PURCHASE_KEY_RECEIVE_NICKNAMENO = "r_nickname_no";

    // Push Request Key
    public static final String PUSH_KEY_IS_ACTIVE = "is_active";

    // ShareSNS Request Key
    public static final String SHARE_SNS_TYPE = "sns_type";
    /**
     * SNS share keys carry a "content_" prefix for the title, description and URL, but not for the
     * image fields.
     */
    public static final String SHARE_SNS_TITLE = "content_title";
    public static final String SHARE_SNS_DESC = "content_description";
    public static final String SHARE_SNS_SHARE_TYPE = "share_type";

    public static final String SHARE_SNS_URL = "content_url";

    public static final String SHARE_SNS_IMAGE_URL = "image_url";

    /**
     * A local image path, as opposed to SHARE_SNS_IMAGE_URL just above, which holds a URL.
     */
    public static final String SHARE_SNS_IMAGE_PATH = "image_path";


    public static final String REFRESHTOKEN = "refresh_token";

    // Feed Request Key
    @Deprecated
    public static final String FEED_IMAGE = "image";

    /**
     * Marked deprecated, so any reference makes javac emit a deprecation warning.
     */
    @Deprecated
    public static final String FEED_GROUP_KEY = "tag_group_key";

    @Deprecated
    public static final String FEED_IS_FULLSCREEN = "is_fullscreen";

    // Push Info Key
    public static final String PUSHINFO_TYPE = "type";
    /**
     * Paired with PUSHINFO_TYPE; its "type" value is the same string as COMMUNITY_MEDIA_TYPE.
     */
    public static final String PUSHINFO_VALUE = "value";

    /**
     *  STOVE Community Keys
     **/
    public static final String COMMUNITY_URL = "commnunity_url";
    /**
     * The value is "commnunity_url" exactly as written, so any match on this key depends on that
     * spelling.
     */
    public static final String COMMUNITY_BOARD_KEY = "board_key";
    public static final String COMMUNITY_EXTENSION = "extension";
    public static final String COMMUNITY_NICKNAME_NO = "nickname_no";
    public static final String COMMUNITY_MEMBER_NO = "member_no";
    public static final String COMMUNITY_MEDIA = "media";
    public static final String COMMUNITY_MEDIA_PATH = "path";
    /**
     * Shares the string "type" with PUSHINFO_TYPE, so the two keys clash if they are placed in one
     * map.
     */
    public static final String COMMUNITY_MEDIA_TYPE = "type";
    public static final String COMMUNITY_MEDIA_META_CONTENT = "meta_content";
    /**
     * Media type values are upper case, and String.equals is case-sensitive, so "image" would not
     * match.
     */
    public static final String COMMUNITY_MEDIA_TYPE_IMAGE = "IMAGE";
    public static final String COMMUNITY_MEDIA_TYPE_MOVIE = "MOVIE";
    public static final String COMMUNITY_MEDIA_TYPE_MUSIC = "MUSIC";
    public static final String COMMUNITY_IS_MINE = "is_mine";

    public static final String COMMUNITY_SUB_PROCESS = "community_sub_process";
    public static final String COMMUNITY_LOAD_URL = "community_load_url";


    /**
     * STOVE 닫기 버튼 위치 키 값 구성
     *
     * LEFT - 왼쪽
     * RIGHT - 오른쪽
     */
    public static final String COMMUNITY_CLOSE_BUTTON_LEFT = "LEFT";
    /**
     * Close-button position values are upper-case strings, LEFT and RIGHT.
     */
    public static final String COMMUNITY_CLOSE_BUTTON_RIGHT = "RIGHT";

    /**
     * STOVE 커뮤니티 글쓰기, 읽기 기능 구분하는 값
     */
    public static final String COMMUNITY_WRITE = "write";
    /**
     * Write and read mode values are lower case, unlike the upper-case media and close-button
     * values.
     */
    public static final String COMMUNITY_READ = "read";

    /**
     * Paging keys: "size" and "page" are used in the same request as the target character and
     * member keys below.
     */
    public static final String STOVE_GAME_SIZE = "size";
    public static final String STOVE_GAME_PAGE = "page";
    public static final String STOVE_GAME_CHARACTER_NO = "to_character_no";
    public static final String STOVE_GAME_MEMBER_NO = "to_member_no";

    public static final String STOVE_GAME_VALUES = "values";
    public static final String STOVE_GAME_SEARCHTYPE = "search_type";

    public static final String STOVE_GAME_FRIENDS_INFO = "friends_info";
    public static final String STOVE_GAME_FRIEND_WORLDID = "game_world";
    /**
     * "characterno" has no underscore, unlike "character_no" at SETCHARACTER_KEY_CHARACTER_NO, so
     * the two keys never match.
     */
    public static final String REQUEST_SERVER_ID = "server_id";
    public static final String REQUEST_CHARACTER_NO = "characterno";
    public static final String REQUEST_NICKNAME_NO = "nickname_no";





    /* 쿠폰 API 요청 매개변수 */
    public static final String REQUEST_COUPON_ID = "coupon_id";

    /**
     * Shares the "Sg-Param-" prefix and hyphenated form with ACCESS_TOKEN, unlike the snake_case
     * keys around it.
     */
    public static final String SESSION_USER_CHARACTER_SEQ = "Sg-Param-Player-Id";
    public static final String EMAIL_LIST = "email_list";

    /**
     * The search-type values FACEBOOK_ID and CHARACTER_NAME are upper case.
     */
    public static final String STOVE_SERACH_MEMBER_INFO_FACEBOOK_ID = "FACEBOOK_ID";
    public static final String STOVE_SERACH_MEMBER_INFO_CHARACTER_NAME = "CHARACTER_NAME";
    public static final String STOVE_OPEN_URL = "open_url";


    /**
     * Password change uses CURRENT_PASSWORD and NEW_PASSWORD, while PASSWORD and EMAIL are plain
     * single-field keys.
     */
    public static final String CURRENT_PASSWORD = "current_password";
    public static final String NEW_PASSWORD = "new_password";
    public static final String PASSWORD = "password";
    public static final String EMAIL = "email";

    public static final String LINK_ACCOUNT_TYPE ="link_account_type" ;

    public static final String INVOKE_FRIEND_ADD_TYPE = "friend_add_type";
    public static final String ACCOUNT_TYPE = "account_type";
    public static final String ACCESS_TOKEN = "Sg-Param-Access-Token";

    /**
     * Three keys that do not share a common prefix with the other request keys in this class.
     */
    public static final String API_CALL_YN = "api_call_yn";
    public static final String STOVE_TERMS_PLAG = "terms_flag";
    public static final String CHARACTER_INFO_LIST = "character_info_list";

}
