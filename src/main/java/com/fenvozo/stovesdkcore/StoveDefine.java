/*
 * Groups the constant values that the rest of the SDK shares: integer codes for login modules,
 * account kinds, link targets, update and term types, and string names for intent extras, intent
 * actions, permission-check steps and market identifiers. The class holds no state and has no
 * methods. Every field except SDCARD_PATH is a compile-time constant, so Java copies its value
 * into each class that reads it, and a changed value only reaches those classes after they are
 * recompiled.
 */
package com.fenvozo.stovesdkcore;

import android.os.Environment;

public class StoveDefine {
    //common
    public static final String WITH_CHARACTER_INFO = "WITH_CHARACTER_INFO";

    //module type
    public static final int STOVE_LOGIN_MODULE_TYPE_GUEST = 0;
    /**
     * The module codes are not consecutive: 3 to 5 and 7 are unused. Code that needs a table keyed
     * by module type must use a map or a switch rather than an array index.
     */
    public static final int STOVE_LOGIN_MODULE_TYPE_STOVE = 1;
    public static final int STOVE_LOGIN_MODULE_TYPE_FACEBOOK = 2;
    public static final int STOVE_LOGIN_MODULE_TYPE_NAVER = 6;
    public static final int STOVE_LOGIN_MODULE_TYPE_QQ = 8;
    public static final int STOVE_LOGIN_MODULE_TYPE_GOOGLE = 9;
    public static final int STOVE_LOGIN_MODULE_TYPE_EMAIL = 10;
    public static final int STOVE_LOGIN_MODULE_TYPE_REFRESH_TOKEN = 11;
    public static final int STOVE_LOGIN_MODULE_TYPE_JOIN = 12;
    public static final int STOVE_LOGIN_MODULE_TYPE_WECHAT = 13;

    //account type
    public static final int STOVE_ACCOUNT_TYPE_GUEST = 0;
    /**
     * From GUEST through REFRESH_TOKEN, each account code has the same number as the module code
     * with the same suffix. For those kinds, an account type and a module type can be compared as
     * plain ints.
     */
    public static final int STOVE_ACCOUNT_TYPE_STOVE = 1;
    public static final int STOVE_ACCOUNT_TYPE_FACEBOOK = 2;
    public static final int STOVE_ACCOUNT_TYPE_NAVER = 6;
    public static final int STOVE_ACCOUNT_TYPE_QQ = 8;
    public static final int STOVE_ACCOUNT_TYPE_GOOGLE = 9;
    public static final int STOVE_ACCOUNT_TYPE_EMAIL = 10;
    /**
     * SIMPLE has the same value, 10, as EMAIL. An equality test for either one also matches the
     * other, and a switch cannot list both as case labels because Java rejects duplicate labels.
     */
    public static final int STOVE_ACCOUNT_TYPE_SIMPLE = 10;
    public static final int STOVE_ACCOUNT_TYPE_REFRESH_TOKEN = 11;
    public static final int STOVE_ACCOUNT_TYPE_JOIN = 12;
    public static final int STOVE_ACCOUNT_TYPE_WECHAT = 12;

    //external storage path
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsoluteFile() + "";

    //intent extra
    public static final String EXTRA_NAME_RESTORE_BILLING = "EXTRA:restore_billing";
    public static final String EXTRA_NAME_BILLING_GIFT_R_NO = "EXTRA:billing_gift_rNo";
    public static final String EXTRA_NAME_BILLING_ITEMID = "EXTRA:billing_itemid";
    public static final String EXTRA_NAME_BILLING_PURCHASE_FORM = "EXTRA:billing_purchase_form";
    public static final String EXTRA_NAME_BILLING_NICKNAMENO = "EXTRA:billing_nicknameno";
    public static final String EXTRA_NAME_BILLING_PLUGIN_MODE = "EXTRA:billing_pluginmode";
    public static final String EXTRA_NAME_SERVICE_RUNNING = "EXTRA:service_running";
    public static final String EXTRA_NAME_SERVICE_HEART_BEAT = "EXTRA:service_heart_beat";
    public static final String EXTRA_NAME_SERVICE_ORDER_CONFIRM = "EXTRA:service_order_confirm";

    // stove request id
    public static final String STOVE_ACTION_KEY_MESSAGE = "stove_message";
    public static final String STOVE_ACTION_KEY_REQUESTID = "stove_requestid";

    // stove display action
    public static final String STOVE_ACTION_DISPLAY_LAUNCHUI = "com.fenvozo.action.LAUNCHUI";
    public static final String STOVE_ACTION_DISPLAY_BAN = "com.fenvozo.action.BAN";
    public static final String STOVE_ACTION_DISPLAY_UNREGISTER_CANCEL = "com.fenvozo.action.UNREGISTER_CANCEL";
    public static final String STOVE_ACTION_DISPLAY_START = "com.fenvozo.action.START";
    public static final String STOVE_ACTION_DISPLAY_NOTICE = "com.fenvozo.action.NOTICE";
    public static final String STOVE_ACTION_DISPLAY_UPDATE = "com.fenvozo.action.UPDATE";
    public static final String STOVE_ACTION_DISPLAY_LOGIN = "com.fenvozo.action.LOGIN";
    public static final String STOVE_ACTION_DISPLAY_LOGIN_INPUT_ACCOUNT = "com.fenvozo.action.LOGIN_INPUT_ACCOUNT";
    public static final String STOVE_ACTION_DISPLAY_JOIN = "com.fenvozo.action.JOIN";
    public static final String STOVE_ACTION_DISPLAY_CH_PWD = "com.fenvozo.action.CHANGE_PASSWD";
    public static final String STOVE_ACTION_DISPLAY_SLEEP = "com.fenvozo.action.SLEEP";
    public static final String STOVE_ACTION_DISPLAY_SETTING = "com.fenvozo.action.SETTING";
    public static final String STOVE_ATION_DISPLAY_PUSH = "com.fenvozo.action.PUSH";
    public static final String STOVE_ACTION_DISPLAY_SMS_AGREE = "com.fenvozo.action.SMS_AGREE";
    public static final String STOVE_ACTION_DISPLAY_SMS_AGREE_GUEST = "com.fenvozo.action.SMS_AGREE_GUEST";
    public static final String STOVE_ACTION_DISPLAY_PURCHASE = "com.fenvozo.action.PURCHASE";
    public static final String STOVE_ACTION_DISPLAY_TERMS = "com.fenvozo.action.TERMS";
    public static final String STOVE_ACTION_DISPLAY_TERMS_JOIN = "com.fenvozo.action.TERMS_JOIN";
    public static final String STOVE_ACTION_DISPLAY_TERMS_GUEST = "com.fenvozo.action.TERMS_GUEST";
    public static final String STOVE_ACTION_DISPLAY_PERM = "com.fenvozo.action.PERMISSION";

    // stove system listener
    public static final String STOVE_ACTION_CHANGED_CONFIGURATION = "android.intent.action.CONFIGURATION_CHANGED";

    // stove permission manual check action
    public static final String STOVE_PERM_ACTION_RECHECK = "recheck";
    public static final String STOVE_PERM_ACTION_FINISH = "finish";

    // stove permission manual check type
    public static final String STOVE_PERM_CHECK_TYPE_AUTO = "auto";
    public static final String STOVE_PERM_CHECK_TYPE_MANUAL = "manual";

    // store type
    public static final String STOVE_MARKET_TYPE_GOOGLE = "GOOGLE_PLAY";
    public static final String STOVE_MARKET_TYPE_TSTORE = "SKT_T_STORE";
    public static final String STOVE_MARKET_TYPE_MYCARD = "MYCARD_STORE";

    // update type
    public static final int STOVE_UPDATE_TYPE_OPTIONAL = 1;
    public static final int STOVE_UPDATE_TYPE_REQUIRED = 2;

    // intent extra
    public static final String STOVE_EXTRA_TRANSTER = "stove_transfer";
    public static final String STOVE_EXTRA_USER_INFO = "stove_user_info";
    public static final String STOVE_EXTRA_REQID = "stove_request_id";
    public static final String STOVE_EXTRA_FB_ACC_INFO = "stove_fb_account_info";
    public static final String STOVE_EXTRA_JOIN_TYPE = "stove_join_type";
    public static final String STOVE_EXTRA_EMAIL_VERIFY = "stove_email_verify";
    public static final String STOVE_EXTRA_TERM_TYPE = "stove_term_type";
    public static final String STOVE_EXTRA_PASSWD = "stove_password";
    public static final String STOVE_EXTRA_MEMBERID = "stove_member_id";
    public static final String STOVE_EXTRA_IS_MODULE_MENU = "stove_is_module_menu";
    public static final String STOVE_EXTRA_MODULE_UI_TRANSTER = "stove_module_ui_transfer";

    //social graph type
    public static final int STOVE_SOCIAL_GRAPH_TYPE_AUTO = 0;
    //term user type
    public static final int STOVE_TERM_NEW_USER = 1;
    public static final int STOVE_TERM_EXIST_USER = 2;

    //link account type
    public static final int STOVE_LINK_ACCOUNT_FACEBOOK = 0;
    public static final int STOVE_LINK_ACCOUNT_GOOGLE = 1;
    public static final int STOVE_LINK_ACCOUNT_STOVE = 2;
    public static final int STOVE_LINK_ACCOUNT_EMAIL = 3;

    // other
    public static final String STOVE_ACTION_FACEBOOK_FRIEND_LIST = "com.fenvozo.action.GETFBFRIENDS";
    public static final String STOVE_ACTION_FACEBOOK_INVITE = "com.fenvozo.action.INVITEFBFRIENDS";

    /**
     * Plain string tags for an open id key and two platform names.
     */
    public static final String OPEN_ID = "OPEN_ID";
    public static final String PLATFORM_WECHAT = "WECHAT";
    public static final String PLATFORM_QQ = "QQ";
}
