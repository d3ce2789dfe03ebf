/*
 * Groups result codes and message strings into nested classes by area: initialization, purchase,
 * server, launch UI, and other cases. Initialize, Purchase, LaunchUI and Etc extend Common, so
 * each inherits the shared codes; for example, Purchase.SUCCESS is Common.SUCCESS, which is 0.
 * Server does not extend Common and holds only its own codes. The nested classes are inner
 * (non-static) classes, but Java still allows their static final compile-time constants, and
 * callers read them through the class name without creating an instance.
 */
package com.fenvozo.stovesdkcore;

public class StoveCode {

    public class Initialize extends Common {
        /**
         * 39999 and 39998 sit at the top of the 39xxx range that Common uses for client-side
         * errors.
         */
        public static final int ONLINE_SETTING_ERROR  = 39999;
        public static final int MISSING_CONFIGURATION = 39998;
        /**
         * 39010 is in the same 390xx range as Common's client codes, so it must not repeat any
         * number there.
         */
        public static final int FACEBOOK_APP_ID_NOT_EXIST = 39010;
        public static final String MSG_MISSING_CONFIGURATION = "Please check configurations.";
    }

    public class Purchase extends Common {
        public static final int START_BILLING_ERROR = 20000;
        /**
         * Purchase codes run in sequence from 31101 to 31114, while START_BILLING_ERROR is 20000
         * and INVALID_PURCHASE_FAIL is 31002, both outside that run.
         */
        public static final int REMOTE_EXCEPTION = 31101;
        public static final int BAD_RESPONSE = 31102;
        public static final int SIGN_FAIL = 31103;
        public static final int SEND_INTENT_FAIL = 31104;
        public static final int USER_CANCEL = 31105;
        public static final int UNKNOWN_RESPONSE = 31106;
        public static final int MISSING_TOKEN = 31107;
        public static final int UNKNOWN_ERROR = 31108;
        public static final int INVALID_INAPPBILLING_KEY = 31109;
        public static final int INVALID_ORDER_ID = 31110;

        public static final int NOT_EXIST_MARKET_ITEM_ID = 31111;
        public static final int INVALID_MARKET_ITEM_PRICE = 31112;
        public static final int PAYLOAD_VERIFICATION_FAIL = 31113;
        public static final int EXIST_SUBSCRIBE_ITEM_ID = 31114;
        public static final int INVALID_PURCHASE_FAIL = 31002;

    }

    /**
     * Server does not inherit Common, so Server.SUCCESS and Server.FAIL do not exist; compare
     * server results against Common directly.
     */
    public class Server {
        // ERROR Code  (WEB FLOW 를 위한 에러코드 )
        public static final int AUTH_REQUEST_ACCESSTOKEN_IS_NOT_EXIST = 90000;
        public static final int AUTH_SSL_ERROR = 90002;
        public static final int AUTH_EAGNETTYPE_IS_NOT_VALID = 90003;
        /**
         * 90001 is declared after 90002 and 90003; the 9000x codes make up the web-flow group.
         */
        public static final int AUTH_ACCESSTOKEN_INVALID  = 90001;

        /****************************************************************************************
         * auth ErrorCode
         * 대역 10000번대
         ****************************************************************************************/
        public static final int AUTH_FGT_UNREGIST_MEMBER = 15000;


        /* ID 오류 */
        public static final int AUTH_MEMBERID_DOES_NOT_EXIST                = 10102;
        /**
         * Member ID errors fall between 10102 and 10181, with 10140 on the next declaration.
         */
        public static final int AUTH_ALREADY_EXISTS_ACCOUNT_TYPE            = 10121;
        public static final int AUTH_THIS_MEMBER_IS_A_BAN_MEMBER            = 10122;
        public static final int AUTH_ALREADY_EXIST_MEMBERID                 = 10124;
        public static final int AUTH_ERR_GUEST_REFRESH_TOKEN_EXCEPTION      = 10181;
        public static final int AUTH_EMAIL_ALREADY_CERTIFIED = 10140;// 계정 관련 오류

        /* 패스워드, ID 길이 오류 */
        public static final int AUTH_PASSWORD_IS_SHORT              = 10107;
        public static final int AUTH_PASSWORD_IS_LONG                   = 10108;
        public static final int AUTH_MEMBERID_IS_SHORT              = 10109;
        public static final int AUTH_MEMBERID_IS_LONG                   = 10110;

        // 삭제된 계정
        public static final int AUTH_UNREGIST_MEMBER = 10172;


        /**
         * The token and argument errors are in the 11xxx range, outside the 10xxx band named in
         * the header comment above.
         */
        public static final int AUTH_REFRESHTOKEN_IS_WRONG = 11235;
        public static final int AUTH_ACCESSTOKEN_IS_WRONG = 11236;
        public static final int AUTH_ARGUMENT_IS_WRONG = 11001;
        public static final int AUTH_OAUTH_AUTHORIZATION_IS_WRONG = 11238;
        public static final int AUTH_SLEEP_ACCOUNT_ERROR = 11239;

        public static final int EXIST_GAME_PLAY_INFO = 13004;


        /**
         * 20025 is in the same 20xxx range as Purchase.START_BILLING_ERROR, which is 20000.
         */
        public static final int BILLING_NO_MATCH_ORDERINFO = 20025;

    }

    public class LaunchUI extends Common {
        /**
         * 39002 equals the inherited Common.INVALID_PARAM, so LaunchUI.LAUNCH_UI_INVALID_PARAMS ==
         * LaunchUI.INVALID_PARAM is true.
         */
        public static final int LAUNCH_UI_INVALID_PARAMS     = 39002;// 클라이언트

        public static final int LAUNCH_UI_INVALID_TARGET     = 37003;// 런처ui 형식 오류
        public static final int LAUNCH_UI_QUIT_GAME          = 32004;
        public static final int LAUNCH_UI_PARSING_ERROR  = 32002;

    }


    public class Etc extends Common {
        public static final int INVALIDATE_EMAIL =39017;
        public static final int INVALIDATE_PASSWORD =39016;

        /**
         * A six-digit code, far outside every other band, that pairs with the message string on
         * the next line.
         */
        public static final int MESSENGER_WAS_ALREADY_TASK = 860006;
        public static final String MESSENGER_WAS_ALREADY_TASK_STR = "Was already task";
        public static final int NEED_FACEBOOK_APP = 38002;
        public static final String MSG_NEED_FACEBOOK_APP = "Not installed Facebook App";

    }

    public class Common {
        // general
        public static final int FAIL = -1;
        public static final int SUCCESS = 0;

        // 전처리
        public static final int CHECK_PLATFORM_SERVER = 40000;// 서비스 이상시 발생하는 오류코드
        public static final int CHECK_NOTICE = 39004;// 공지중이여서 점검중일 때

        //클라이언트
        public static final int NETWORK_ERROR = 39001;
        public static final int INVALID_PARAM = 39002;

        public static final int TASK_CANCELED = 39003;// 작업 취소

        /**
         * 39005–39009 are the state checks for whether the SDK is initialized and whether a user
         * is logged in or restricted.
         */
        public static final int NO_INITIALIZED  = 39005;
        public static final int NO_LOGIN  = 39006;
        public static final int ALREADY_INITIALIZED = 39007;
        public static final int ALREADY_LOGIN = 39008;
        public static final int RESTRICTED_USER  = 39009;
        public static final int NO_AUTOLOGIN  = 39015;
        public static final int UNSUPPORTED_ACCOUNT_TYPE = 39025;

        public static final int MISMATCH_ACCOUNT_TYPE = 39026;
        public static final int FACEBOOK_LOGIN_FAIL = 39110;
        public static final int SOME_SUCCESS = 39027;


        /**
         * Each message pairs by name with an int code of the same suffix, for example MSG_NO_LOGIN
         * with NO_LOGIN (39006).
         */
        public static final String MSG_NO_INITIALIZED  = "No Initialized";
        public static final String MSG_NETWORK_ERROR = "Network Error";
        public static final String MSG_NO_LOGIN = "No Logged in";
        public static final String MSG_SOME_SUCCESS = "Some Success";
        public static final String MSG_SUCCESS = "Success";

        public static final String MSG_FAIL = "Fail";
        public static final String MSG_INVALID_PARAM = "Invalid Param";
        public static final String MSG_TASK_CANCELED = "Task canceled";
        public static final String MSG_ALREADY_INITIALIZED = "Already Initialized";
        public static final String MSG_ALREADY_LOGIN = "Already Logged in";

        public static final String MSG_RESTRICTED_USER  = "Restricted User";
        public static final String MSG_CHECK_NOTICE = "Check Notice";
        public static final String MSG_CHECK_PLATFORM_SERVER = "Session Error. Check Platform Server.";
        public static final String MSG_USER_CANCELED = "User canceled";
        public static final String MSG_NO_AUTOLOGIN  = "no auto login";
        public static final String MSG_UNSUPPORTED_ACCOUNT_TYPE  =  "Unsupported Account type";
        public static final String MSG_MISMATCH_ACCOUNT_TYPE  =  "Mismatch Account type";
        /**
         * This class has no int code matching MSG_NO_SET_CHARCTER or MSG_NOT_FOUND_COUPON_URL, so
         * these strings stand alone.
         */
        public static final String MSG_NO_SET_CHARCTER  = "No SetCharcter";
        public static final String MSG_FACEBOOK_LOGIN_FAIL = "Facebook Login fail";
        public static final String MSG_NOT_FOUND_COUPON_URL = "Not Found COUPON Url";


    }
}
