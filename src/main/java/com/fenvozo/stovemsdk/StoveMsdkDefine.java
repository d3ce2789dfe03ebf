/*
 * String constants shared by the MSDK module. They name the manifest meta-data entries read at
 * initialization and the JSON keys of the login result.
 */
package com.fenvozo.stovemsdk;

public class StoveMsdkDefine {
    /**
     * These names are looked up in the application's manifest meta-data by
     * StoveMsdkHelper.initialize.
     */
    public static final String MSDK_KEY = "com.fenvozo.login.MsdkKey";
    public static final String WX_APP_ID = "com.fenvozo.login.WxAppId";
    public static final String QQ_APP_ID = "com.fenvozo.login.QQAppId";
    public static final String QQ_APP_KEY = "com.fenvozo.login.QQAppKey";
    public static final String OFFER_ID = "com.fenvozo.login.OfferId";

    public static final String LOGIN_INFO          = "msdk_login_info";

    /** return value 를 담을 변수 명 */
    public static final String RETURN_CODE = "return_code";
    public static final String RETURN_MESSAGE   = "return_message";

    /** return key */
    public static final String FLAG = "flag";
    public static final String DESC = "desc";
    public static final String PLATFORM = "platform";
    public static final String OPEN_ID = "open_id";
    public static final String ACCESSTOKEN = "accessToken";
}
