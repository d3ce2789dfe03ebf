/*
 * Builds the server endpoints the SDK calls and stores them as static string fields, all filled in
 * one pass by initUrls. The method picks hosts from the launching zone in OnlineSetting, then
 * replaces the API, web and withdraw hosts with entries from the config info. It then joins each
 * host with version prefixes, fixed paths and values read at that moment, such as the market game
 * id, game id, screen orientation and device language. Entries that still hold %s are templates
 * that callers fill in later, and entries ending in a slash expect a value appended. The endpoint
 * fields stay null until initUrls runs, and they do not follow later setting changes until it runs
 * again.
 */
package com.fenvozo.stovesdkcore;

import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.presenter.AppAuthPresenter;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.Locale;

/**
 * Has only static members, so every caller reads the one shared set of endpoint values.
 */
public class StoveURL {
    /**
     * Auth prefixes have slashes on both sides, so the host before them must not end in a slash
     * and the name after them needs no leading one, e.g. host + "/auth/v2/" + "init".
     */
    public static final String STOVE_SERVER_AUTH_VERSION = "/auth/v2/";
    public static final String STOVE_SERVER_AUTH_VERSION3 = "/auth/v3/";
    /**
     * Billing prefix, with the same slash rule as the auth prefixes.
     */
    public static final String STOVE_SERVER_BILLING_VERSION = "/billing/v2/";

    /**
     * Public, mutable and null until initUrls assigns them; joining a string with one before then
     * would put the text "null" into it.
     */
    public static String STOVE_SERVER_API_AUTH_INITIALIZE;
    public static String STOVE_SERVER_API_AUTH_LOGIN;
    public static String STOVE_SERVER_API_AUTH_AUTO_LOGIN;
    public static String STOVE_SERVER_API_AUTH_JOIN;
    public static String STOVE_SERVER_API_AUTH_VALID_ACCOUNT;
    public static String STOVE_SERVER_API_AUTH_LOGOUT;
    public static String STOVE_SERVER_API_AUTH_REFRESH_ACCESSTOKEN;
    public static String STOVE_SERVER_API_AUTH_HEARTBEAT;
    public static String STOVE_SERVER_API_AUTH_VAILD_CHARACTER;
    public static String STOVE_SERVER_API_AUTH_FIND_PASSWORD;
    public static String STOVE_SERVER_API_AUTH_VERIFY_EMAIL;
    public static String STOVE_SERVER_API_AUTH_CHANGE_PASSWD;
    public static String STOVE_SERVER_API_AUTH_ACCESS_TOKEN;
    public static String STOVE_SERVER_API_AUTH_CHECK_USE_GAME;
    public static String STOVE_SERVER_API_AUTH_FRAGMENT_COMPLETE;
    public static String STOVE_SERVER_API_VALID_REGISTER;


    public static String STOVE_SERVER_API_AUTH_GAMEACCESSTOKEN;
    public static String STOVE_SERVER_API_GAME_INFO;
    public static String STOVE_SERVER_API_SDKWEB_POPUPNOTICE_AUTO;
    public static String STOVE_SERVER_API_SDKWEB_POPUPNOTICE_MANUAL;
    public static String STOVE_SERVER_API_MEMBER_LINK_ACCOUNT;
    public static String STOVE_SERVER_API_MEMBER_LINK_ACCOUNT_CHECK;
    public static String STOVE_SERVER_API_MEMBER_INFO;
    public static String STOVE_SERVER_API_PUSH_READ;
    public static String STOVE_SERVER_API_GAME_PUSH;
    public static String STOVE_SERVER_API_BILLING_ITEM;
    public static String STOVE_SERVER_API_BILLING_ORDER;
    public static String STOVE_SERVER_API_BILLING_MYCARD_ORDER;
    public static String STOVE_SERVER_API_BILLING_CONFIRM_ORDER;
    public static String STOVE_SERVER_API_BILLING_CONFIRM_ORDER_GIFT;
    public static String STOVE_SERVER_API_BILLING_CONFIRM_MYCARD_ORDER;
    public static String STOVE_SERVER_API_BILLING_CONFIRM_MYCARD_ORDER_GIFT;
    public static String STOVE_SERVER_API_BILLING_RESULT_MYCARD;
    public static String STOVE_SERVER_API_BILLING_MARKET_GAME_LIST;
    public static String STOVE_SERVER_ISSUE_ONLINE_ACCESSTOKEN_URL;
    public static String STOVE_SERVER_API_TEMPCODE;
    public static String STOVE_SERVER_API_AUTHCODE;
    public static String STOVE_SERVER_API_GAME_FRIEND_URL;
    public static String STOVE_SERVER_API_REQUEST_GAME_FRIEND_LIST;
    public static String STOVE_SERVER_API_REQUEST_QUICK_FRIEND_INVITE;
    public static String REFRESH_ONLINE_ACCESSTOKEN_URL;
    public static String STOVE_SERVER_API_REQUEST_COUPON;

    public static String STOVE_SERVER_URL_AUTH_WAKEUP;
    public static String STOVE_SERVER_API_ANALYSIS;

    public static String STOVE_SERVER_URL_SDKWEB_TERMS_OF_USE;
    public static String STOVE_SERVER_URL_SDKWEB_PRIVACYPOLICY;
    public static String STOVE_SERVER_URL_SDKWEB_PRIVACYPOLICY_DETAIL;
    public static String STOVE_SERVER_URL_SDKWEB_MANAGEMENT;
    public static String STOVE_SERVER_URL_SDKWEB_SMS_AGREE;
    public static String STOVE_SERVER_URL_SDKWEB_OFFERWALL;
    public static String STOVE_SERVER_URL_SDKWEB_EVENT;
    public static String STOVE_SERVER_URL_SDKWEB_FAQ;
    public static String STOVE_SERVER_URL_SDKWEB_INQUIRY;
    public static String STOVE_SERVER_URL_SDKWEB_EXITPOPUP;
    public static String STOVE_SERVER_URL_SDKWEB_COUPON;
    public static String STOVE_SERVER_URL_SDKWEB_GAMENEWS;
    public static String STOVE_SERVER_URL_SDKWEB_FREECHARGE;
    public static String STOVE_SERVER_URL_SDKWEB_POLICY_USABLE;
    public static String STOVE_SERVER_URL_SDKWEB_INVITE;
    public static String STOVE_SERVER_URL_SDKWEB_COMMUNITY_URL;
    public static String STOVE_SERVER_URL_SDKWEB_RESOURCE;
    public static String STOVE_SERVER_URL_MEMBER_USERDETAIL;
    public static String STOVE_SERVER_URL_MEMBER_SET_USERINFO;
    public static String STOVE_SERVER_URL_MEMBER_REGISTER;
    public static String STOVE_SERVER_URL_MEMBER_UNREGISTER;
    public static String STOVE_SERVER_URL_MEMBER_GET_PUSHSTATE;
    public static String STOVE_SERVER_URL_MEMBER_SET_PUSHSTATE;
    public static String STOVE_SERVER_URL_MEMBER_CERTIFIED_EMAIL;
    public static String STOVE_SERVER_URL_MEMBER_SEND_SMS;
    public static String STOVE_SERVER_URL_MEMBER_VERIFY_SMS;
    public static String STOVE_SERVER_URL_MEMBER_UPLOAD_PROFILE_IMAGE;
    public static String STOVE_SERVER_URL_MEMBER_CHECK_PASSWORD;
    public static String STOVE_SERVER_URL_MEMBER_SET_PASSWORD;
    public static String STOVE_SERVER_URL_MEMBER_SWITCH_PROFILE;
    public static String STOVE_SERVER_URL_MEMBER_SET_FACEBOOK_ID;
    public static String STOVE_SERVER_URL_MEMBER_UNREGISTER_CANCEL;
    public static String STOVE_SERVER_URL_MEMBER_AGREEMENT;
    public static String STOVE_SERVER_URL_MEMBER_GAMELIST;

    public static String STOVE_SERVER_URL_MEMBER_GET_TERMS;
    public static String STOVE_SERVER_URL_MEMBER_SET_TERMS;

    public static String STOVE_SERVER_URL_MEMBER_PUSHINFO;
    public static String STOVE_SERVER_URL_MEMBER_CROSS_PROMOTION;
    public static String STOVE_SERVER_URL_MEMBER_CROSS_PROMOTION_JOIN;

    public static String STOVE_SERVER_URL_ORDER_SUBSCRIBE;
    public static String STOVE_SERVER_URL_TR_MEMBER_CERTIFIED_EMAIL;

    public static String SOCIAL_LOGGER_URL;
    public static String XK5_SERVER_API_CHARACTER_INFO;
    public static String ONLINE_MEMBER_UNREGIST_URL;
    public static String MYCARD_SERVER_URL;
    public static String MYCARD_WEB_BILLING_URL;

    public static final String STOVE_API_DEFAULT_SERVER_URL = "apis.xk5.com";
    public static final String STOVE_SDKWEB_DEFAULT_SERVER_URL = "sdkweb.xk5.com";
    public static final String MYCARD_DEFAULT_SERVER_URL = ".mycard520.com.tw";

    /**
     * Resolved hosts, with scheme and with no trailing slash; the API and web endpoints are built
     * from these, so these must be set before those lines run.
     */
    public static String STOVE_API_SERVER_URL;
    public static String STOVE_SDKWEB_SERVER_URL;

    /**
     * Set when the class loads; initUrls neither reads nor changes them.
     */
    public static String STOVE_CDN_DEV_HOST = "https://dev-static.xk5.com";
    public static String STOVE_CDN_QA_HOST = "https://qa-static.xk5.com";
    public static String STOVE_CDN_SANDBOX_HOST = "https://sandbox-static.xk5.com";
    public static String STOVE_CDN_LIVE_HOST = "https://static.xk5.com";

    /**
     * Member prefixes, following the same slash rule; the member endpoints mix v2 and v3 one by
     * one.
     */
    public static final String STOVE_SERVER_MEMBER_VERSION = "/member/v2/";
    public static final String STOVE_SERVER_MEMBER_VERSION3 = "/member/v3/";


    /**
     * It reads OnlineSetting, the market type and StoveUtils directly, so those must be ready
     * before it is called. A null launching zone throws on toLowerCase. Calling it again rebuilds
     * all its assignments from the current settings.
     */
    public static void initUrls() {
        /**
         * 서버 주소 초기화
         */
        String launchingZone = OnlineSetting.getInstance().getLaunchingZone().toLowerCase();

        if (launchingZone.equalsIgnoreCase("dev")) {
            ONLINE_MEMBER_UNREGIST_URL = "https://member.xk5.com/withdraw/info";
            STOVE_API_SERVER_URL = "https://dev-" + STOVE_API_DEFAULT_SERVER_URL;
            STOVE_SDKWEB_SERVER_URL = "https://dev-" + STOVE_SDKWEB_DEFAULT_SERVER_URL;
            // The dev, qa and qa2 zones use the "test" subdomain for this host; sandbox, pilot and
            // live use "www".
            MYCARD_SERVER_URL = "https://test" + MYCARD_DEFAULT_SERVER_URL;
            // Same in every branch; set here so that it is assigned along with the other zone
            // values.
            STOVE_SERVER_URL_SDKWEB_OFFERWALL = "http://m-prm.xk5.com/";
            // The host for the friend endpoints built near the end of the method; it comes only
            // from this branch, never from the config.
            STOVE_SERVER_API_GAME_FRIEND_URL="http://api.xk5.com/graph";
        } else if (launchingZone.equalsIgnoreCase("qa")) {
            ONLINE_MEMBER_UNREGIST_URL = "https://member.xk5.com/withdraw/info";
            STOVE_API_SERVER_URL = "https://qa-" + STOVE_API_DEFAULT_SERVER_URL;
            STOVE_SDKWEB_SERVER_URL = "https://qa-" + STOVE_SDKWEB_DEFAULT_SERVER_URL;
            MYCARD_SERVER_URL = "https://test" + MYCARD_DEFAULT_SERVER_URL;
            STOVE_SERVER_URL_SDKWEB_OFFERWALL = "http://m-prm.xk5.com/";
            STOVE_SERVER_API_GAME_FRIEND_URL="https://api.xk5.com/graph";
        } else if (launchingZone.equalsIgnoreCase("qa2")) {
            ONLINE_MEMBER_UNREGIST_URL = "https://member.xk5.com/withdraw/info";
            STOVE_API_SERVER_URL = "https://qa2-" + STOVE_API_DEFAULT_SERVER_URL;
            STOVE_SDKWEB_SERVER_URL = "https://qa2-" + STOVE_SDKWEB_DEFAULT_SERVER_URL;
            MYCARD_SERVER_URL = "https://test" + MYCARD_DEFAULT_SERVER_URL;
            STOVE_SERVER_URL_SDKWEB_OFFERWALL = "http://m-prm.xk5.com/";
            STOVE_SERVER_API_GAME_FRIEND_URL="https://api.xk5.com/graph";
        } else if (launchingZone.equalsIgnoreCase("sandbox")) {
            ONLINE_MEMBER_UNREGIST_URL = "https://member.xk5.com/withdraw/info";
            STOVE_API_SERVER_URL = "https://sandbox-" + STOVE_API_DEFAULT_SERVER_URL;
            STOVE_SDKWEB_SERVER_URL = "https://sandbox-" + STOVE_SDKWEB_DEFAULT_SERVER_URL;
            MYCARD_SERVER_URL = "https://www" + MYCARD_DEFAULT_SERVER_URL;
            STOVE_SERVER_URL_SDKWEB_OFFERWALL = "http://m-prm.xk5.com/";
            STOVE_SERVER_API_GAME_FRIEND_URL="https://api.xk5.com/graph";
        } else if (launchingZone.equalsIgnoreCase("pilot")) {
            ONLINE_MEMBER_UNREGIST_URL = "https://member.xk5.com/withdraw/info";
            STOVE_API_SERVER_URL = "https://pilot-" + STOVE_API_DEFAULT_SERVER_URL;
            STOVE_SDKWEB_SERVER_URL = "https://pilot-" + STOVE_SDKWEB_DEFAULT_SERVER_URL;
            MYCARD_SERVER_URL = "https://www" + MYCARD_DEFAULT_SERVER_URL;
            STOVE_SERVER_URL_SDKWEB_OFFERWALL = "http://m-prm.xk5.com/";
            STOVE_SERVER_API_GAME_FRIEND_URL="https://api.xk5.com/graph";
        } else {
            // Used for the live zone and for any zone name not matched above.
            ONLINE_MEMBER_UNREGIST_URL = "https://member.xk5.com/withdraw/info";
            STOVE_API_SERVER_URL = "https://" + STOVE_API_DEFAULT_SERVER_URL;
            STOVE_SDKWEB_SERVER_URL = "https://" + STOVE_SDKWEB_DEFAULT_SERVER_URL;
            MYCARD_SERVER_URL = "https://www" + MYCARD_DEFAULT_SERVER_URL;
            STOVE_SERVER_URL_SDKWEB_OFFERWALL = "http://m-prm.xk5.com/";
            STOVE_SERVER_API_GAME_FRIEND_URL="https://api.xk5.com/graph";
        }

        // Overwrites the API host, web host and withdraw address chosen above with config entries,
        // whatever the zone. After these lines, only MYCARD_SERVER_URL, the offerwall URL and the
        // friend host still come from the zone branch. The casts throw if a config value is not a
        // String.
        STOVE_API_SERVER_URL = (String) OnlineSetting.getInstance().getConfigInfo().get("AUTH_SECURE_ADDRESS");
        STOVE_SDKWEB_SERVER_URL = (String) OnlineSetting.getInstance().getConfigInfo().get("SDK_WEB_SECURE_ADDRESS");
        ONLINE_MEMBER_UNREGIST_URL = (String) OnlineSetting.getInstance().getConfigInfo().get("WITHDRAW_SECURE_ADDRESS");

        /**
         * 캐릭터 연동 url을 입력한다
         */
        XK5_SERVER_API_CHARACTER_INFO = StoveURL.STOVE_API_SERVER_URL + "/member/v1.0/character/info";

        STOVE_SERVER_API_ANALYSIS = StoveURL.STOVE_API_SERVER_URL + "/logger/putLog";
        // One %s becomes the last path segment when a caller formats it.
        STOVE_SERVER_API_GAME_INFO = StoveURL.STOVE_SDKWEB_SERVER_URL + "/api/game/info/%s";

        // Auth endpoints choose v2 or v3 one at a time; editing a prefix constant moves every
        // endpoint built with it.
        STOVE_SERVER_API_AUTH_INITIALIZE = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION + "init";
        STOVE_SERVER_API_AUTH_LOGIN = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION3 + "login";
        STOVE_SERVER_API_AUTH_AUTO_LOGIN = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION3 + "autologin";
        STOVE_SERVER_API_AUTH_JOIN = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION3 + "member";

        STOVE_SERVER_API_AUTH_VALID_ACCOUNT = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION + "valid_account";
        STOVE_SERVER_API_AUTH_LOGOUT = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION + "logout";
        STOVE_SERVER_API_AUTH_REFRESH_ACCESSTOKEN = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION + "refresh_accesstoken";

        STOVE_SERVER_API_AUTH_HEARTBEAT = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION3 + "heartbeat";
        STOVE_SERVER_API_AUTH_VAILD_CHARACTER = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION + "valid_character";

        STOVE_SERVER_API_AUTH_GAMEACCESSTOKEN = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION + "game_access_token";
        STOVE_SERVER_API_AUTH_FIND_PASSWORD = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION + "member/password";
        // The %s sits in the middle of the path, so this must be formatted before use; adding text
        // to the end would leave the placeholder in place.
        STOVE_SERVER_API_AUTH_VERIFY_EMAIL = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION + "member/%s/email";

        STOVE_SERVER_URL_AUTH_WAKEUP = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION + "wakeup";
        STOVE_SERVER_API_AUTH_CHANGE_PASSWD = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION + "password";

        STOVE_SERVER_API_AUTH_ACCESS_TOKEN = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION + "web_access_token";
        STOVE_SERVER_API_AUTH_CHECK_USE_GAME = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION3 + "check_use_game";
        STOVE_SERVER_API_AUTH_FRAGMENT_COMPLETE = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION3 + "fragment_complete";

        // Account-link and member-info calls use the v3 member prefix, not the auth one.
        STOVE_SERVER_API_MEMBER_LINK_ACCOUNT = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION3 + "link_account";
        STOVE_SERVER_API_MEMBER_LINK_ACCOUNT_CHECK = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION3 + "link_account/check";

        STOVE_SERVER_API_MEMBER_INFO = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION3 + "info";
        // Built on the API host with no version constant.
        STOVE_SERVER_API_PUSH_READ = StoveURL.STOVE_API_SERVER_URL + "/knocker/push/read_cnt";

        STOVE_SERVER_API_VALID_REGISTER = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION3 + "valid_register";
        // One %s, the last path segment.
        STOVE_SERVER_API_GAME_PUSH = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION3 + "push/game_first/active/%s";

        // The market game id is fixed here at init. The two %s take the item id and then the
        // currency, in that order. With market game id 7 the result reads
        // ".../billing/v2/item/item_id/%s?market_game_id=7&currency=%s".
        STOVE_SERVER_API_BILLING_ITEM = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "item/item_id/%s?market_game_id=" + OnlineSetting.getInstance().getMarketGameId() + "&currency=%s";

        // Order creation, plus one confirm endpoint each for iap and gift orders, with a separate
        // set under mycard/.
        STOVE_SERVER_API_BILLING_ORDER = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "order";
        STOVE_SERVER_API_BILLING_MYCARD_ORDER = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "mycard/order";

        STOVE_SERVER_API_BILLING_CONFIRM_ORDER = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "order/confirm/iap";
        STOVE_SERVER_API_BILLING_CONFIRM_ORDER_GIFT = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "order/confirm/gift";
        STOVE_SERVER_API_BILLING_CONFIRM_MYCARD_ORDER = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "mycard/confirm/iap";
        STOVE_SERVER_API_BILLING_CONFIRM_MYCARD_ORDER_GIFT = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "mycard/confirm/gift";
        STOVE_SERVER_API_BILLING_RESULT_MYCARD = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "mycard/pay_result";
        // Built from the login URL rather than the host, so it must stay below the login
        // assignment. Moved above it, the first run would begin with "null" and a later run would
        // use the old login URL. The %s fills the member_no segment.
        STOVE_SERVER_ISSUE_ONLINE_ACCESSTOKEN_URL = StoveURL.STOVE_SERVER_API_AUTH_LOGIN + "/pc/member_no/%s";

        // The market type chooses the item-list query, ignoring case. GOOGLE_PLAY takes currency
        // and nation from StoveUtils at this moment, MYCARD_STORE fixes TWD and TW, and any other
        // type fixes KRW and KR. With market game id 7 on MYCARD_STORE the URL ends
        // "item/market_game_id/7/item_type/CASH_ITEM?currency=TWD&nation=TW".
        if(Stove.getMarketType().equalsIgnoreCase("GOOGLE_PLAY")) {
            STOVE_SERVER_API_BILLING_MARKET_GAME_LIST = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "item/market_game_id/"
                    + OnlineSetting.getInstance().getMarketGameId() + "/item_type/CASH_ITEM?"
                    + "currency=" + StoveUtils.getCurrency()
                    + "&nation=" + StoveUtils.getNation();
        } else if (Stove.getMarketType().equalsIgnoreCase("MYCARD_STORE")) {
            STOVE_SERVER_API_BILLING_MARKET_GAME_LIST = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "item/market_game_id/"
                    + OnlineSetting.getInstance().getMarketGameId() + "/item_type/CASH_ITEM?currency=TWD&nation=TW";
        } else {
            STOVE_SERVER_API_BILLING_MARKET_GAME_LIST = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION + "item/market_game_id/"
                    + OnlineSetting.getInstance().getMarketGameId() + "/item_type/CASH_ITEM?currency=KRW&nation=KR";
        }


        // The automatic notice list is keyed by market game id and the manual one by game id. The
        // manual URL ends in "/ui_location/", so callers add the location there.
        StoveURL.STOVE_SERVER_API_SDKWEB_POPUPNOTICE_AUTO = StoveURL.STOVE_SDKWEB_SERVER_URL + "/api/notice/popup/list/market_game_id/" + OnlineSetting.getInstance().getMarketGameId();
        StoveURL.STOVE_SERVER_API_SDKWEB_POPUPNOTICE_MANUAL = StoveURL.STOVE_SDKWEB_SERVER_URL + "/api/notice/popup/manual/game_id/" + OnlineSetting.getInstance().getGameId()
                + "/ui_location/";

        // Each term page has one %s: a game id for the first four and a company id for the SMS ad
        // policy, as their paths show.
        STOVE_SERVER_URL_SDKWEB_TERMS_OF_USE = StoveURL.STOVE_SDKWEB_SERVER_URL + "/terms/game_id/%s/termsOfService";
        STOVE_SERVER_URL_SDKWEB_PRIVACYPOLICY = StoveURL.STOVE_SDKWEB_SERVER_URL + "/terms/game_id/%s/publicDataCollectionPolicy";
        STOVE_SERVER_URL_SDKWEB_PRIVACYPOLICY_DETAIL = StoveURL.STOVE_SDKWEB_SERVER_URL + "/terms/game_id/%s/privacyPolicy";
        STOVE_SERVER_URL_SDKWEB_MANAGEMENT = StoveURL.STOVE_SDKWEB_SERVER_URL + "/terms/game_id/%s/policyManagement";
        STOVE_SERVER_URL_SDKWEB_SMS_AGREE = StoveURL.STOVE_SDKWEB_SERVER_URL + "/terms/company_id/%s/smsAdPolicy";

        // Orientation is read once here. If the screen orientation changes later, the event,
        // exit-popup and free-charge URLs keep the old value until initUrls runs again.
        StoveURL.STOVE_SERVER_URL_SDKWEB_EVENT = StoveURL.STOVE_SDKWEB_SERVER_URL + "/event/list/market_game_id/" + OnlineSetting.getInstance().getMarketGameId() + "/screen/" + StoveUtils.getOrientation();
        StoveURL.STOVE_SERVER_URL_SDKWEB_FAQ = StoveURL.STOVE_SDKWEB_SERVER_URL + "/external/help/game_id/" + OnlineSetting.getInstance().getGameId();
        StoveURL.STOVE_SERVER_URL_SDKWEB_INQUIRY = StoveURL.STOVE_SDKWEB_SERVER_URL + "/inquiry/game_id/" + OnlineSetting.getInstance().getGameId();
        StoveURL.STOVE_SERVER_URL_SDKWEB_EXITPOPUP = StoveURL.STOVE_SDKWEB_SERVER_URL + "/exitpopup/view/market_game_id/" + OnlineSetting.getInstance().getMarketGameId() + "/screen/" + StoveUtils.getOrientation();
        StoveURL.STOVE_SERVER_URL_SDKWEB_COUPON = StoveURL.STOVE_SDKWEB_SERVER_URL + "/coupon/input/game_id/" + OnlineSetting.getInstance().getGameId();
        StoveURL.STOVE_SERVER_URL_SDKWEB_GAMENEWS = StoveURL.STOVE_SDKWEB_SERVER_URL + "/notice/game_id/" + OnlineSetting.getInstance().getGameId();
        StoveURL.STOVE_SERVER_URL_SDKWEB_FREECHARGE = StoveURL.STOVE_SDKWEB_SERVER_URL + "/freecharge/view/game_id/" + OnlineSetting.getInstance().getGameId() + "/screen/" + StoveUtils.getOrientation();
        StoveURL.STOVE_SERVER_URL_SDKWEB_POLICY_USABLE = StoveURL.STOVE_SDKWEB_SERVER_URL + "/v2/terms/policy_management_usable/game_id/" + OnlineSetting.getInstance().getGameId();
        // This one carries the game id as a query parameter; the other web URLs here put it in the
        // path.
        StoveURL.STOVE_SERVER_URL_SDKWEB_INVITE = StoveURL.STOVE_SDKWEB_SERVER_URL + "/invite/page.html?gameId=" + OnlineSetting.getInstance().getGameId();
        StoveURL.STOVE_SERVER_URL_SDKWEB_RESOURCE = StoveURL.STOVE_SDKWEB_SERVER_URL + "/api/resource/game_id/" + OnlineSetting.getInstance().getGameId();

        // One %s for member_no; the market game id is already fixed in the query.
        STOVE_SERVER_URL_MEMBER_USERDETAIL = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "user_detail/member_no/%s?market_game_id=" + OnlineSetting.getInstance().getMarketGameId();
        STOVE_SERVER_URL_MEMBER_SET_USERINFO = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "user_info";

        STOVE_SERVER_URL_MEMBER_REGISTER = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "register";
        STOVE_SERVER_URL_MEMBER_UNREGISTER = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "unregister";

        // Both have one %s for member_no. The setter ends in "/active/", so callers add the active
        // value after it.
        STOVE_SERVER_URL_MEMBER_GET_PUSHSTATE = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "status/service/push/member_no/%s/market_game_id/" + OnlineSetting.getInstance().getMarketGameId();
        STOVE_SERVER_URL_MEMBER_SET_PUSHSTATE = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "setting/service/push/member_no/%s/market_game_id/" + OnlineSetting.getInstance().getMarketGameId() + "/active/";
        // No placeholder: it ends in "member_no/", so callers add the member number. The
        // profile-image upload and facebook-id URLs work the same way.
        STOVE_SERVER_URL_MEMBER_CERTIFIED_EMAIL = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "setting/certified_email/member_no/";
        // Two %s, member_no and then phone_no. The language comes from the default Locale at init,
        // e.g. a Korean default locale gives ".../language/ko".
        STOVE_SERVER_URL_MEMBER_SEND_SMS = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "send_cert_msg/member_no/%s/phone_no/%s/language/" + Locale.getDefault().getLanguage();
        // Two %s, cert_no first and then phone_no.
        STOVE_SERVER_URL_MEMBER_VERIFY_SMS = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "check_cert_no/cert_no/%s/phone_no/%s";
        STOVE_SERVER_URL_MEMBER_UPLOAD_PROFILE_IMAGE = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "profile_image/upload/member_no/";
        STOVE_SERVER_URL_MEMBER_CHECK_PASSWORD = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "check_password";
        STOVE_SERVER_URL_MEMBER_SET_PASSWORD = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "password";
        STOVE_SERVER_URL_MEMBER_SWITCH_PROFILE = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "profile_image/main";
        STOVE_SERVER_URL_MEMBER_SET_FACEBOOK_ID = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "fb_account_id/";
        STOVE_SERVER_URL_MEMBER_UNREGISTER_CANCEL = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "unregister/cancel";
        STOVE_SERVER_URL_MEMBER_AGREEMENT = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "get_member_agreement";

        // Terms get and set use the v3 member prefix; the other member URLs above use v2.
        STOVE_SERVER_URL_MEMBER_GET_TERMS = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION3 + "get_terms";
        STOVE_SERVER_URL_MEMBER_SET_TERMS = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION3 + "set_terms";

        STOVE_SERVER_URL_MEMBER_PUSHINFO = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION3 + "pushInfo";
        // Promotion, subscription and bulk-log endpoints hang off the API host with their own
        // paths instead of the auth or member prefixes.
        STOVE_SERVER_URL_MEMBER_CROSS_PROMOTION = STOVE_API_SERVER_URL + "/event/promotion/getExitInfo";
        STOVE_SERVER_URL_MEMBER_CROSS_PROMOTION_JOIN = STOVE_API_SERVER_URL + "/event/promotion/join";
        STOVE_SERVER_URL_ORDER_SUBSCRIBE = STOVE_API_SERVER_URL + STOVE_SERVER_BILLING_VERSION+"order/subscribe/info";
        SOCIAL_LOGGER_URL = STOVE_API_SERVER_URL + "/logging/sdk/bulk";
        // One %s, the last path segment.
        STOVE_SERVER_URL_MEMBER_GAMELIST = STOVE_API_SERVER_URL + STOVE_SERVER_MEMBER_VERSION + "gamelist/%s";

        // Two %s, game id first and then key.
        STOVE_SERVER_URL_SDKWEB_COMMUNITY_URL = STOVE_SDKWEB_SERVER_URL + "/resource/game_id/%s/key/%s";
        // Built on MYCARD_SERVER_URL, which only the zone branch sets, so the config override
        // leaves it unchanged. The %s is the authCode query value.
        MYCARD_WEB_BILLING_URL = MYCARD_SERVER_URL + "/MyCardPay?authCode=%s";

        STOVE_SERVER_API_TEMPCODE = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION3 + "tempcode";
        STOVE_SERVER_API_AUTHCODE = StoveURL.STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION3 + "valid_authcode";
        // The coupon path carries its own version segment instead of a prefix constant.
        STOVE_SERVER_API_REQUEST_COUPON = STOVE_API_SERVER_URL + "/coupon/v2/sdk/use";
        // Both use the friend host from the zone branch. The list takes three path %s and the
        // invite takes one.
        STOVE_SERVER_API_REQUEST_GAME_FRIEND_LIST=STOVE_SERVER_API_GAME_FRIEND_URL + "/v1.0/%s/friend/%s/%s";
        STOVE_SERVER_API_REQUEST_QUICK_FRIEND_INVITE=STOVE_SERVER_API_GAME_FRIEND_URL + "/v1.0/%s/friend/add";


        /**
         * TR store용 URL
         */
        STOVE_SERVER_URL_TR_MEMBER_CERTIFIED_EMAIL = STOVE_API_SERVER_URL + STOVE_SERVER_AUTH_VERSION3 + "certified_email/member_no/";

        // 피드 브릿지 URL 초기화
        FeedBridge.getInstance().initURL();

        // 앱 패키지명 초기화
        AppAuthPresenter.setAppPackage(launchingZone);
    }
}
