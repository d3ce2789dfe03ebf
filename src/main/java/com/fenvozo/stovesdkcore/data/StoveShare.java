/*
 * Keeps the SDK's login, token, purchase-restore, popup-notice, web-message and server URL
 * settings in one private SharedPreferences file named by PREFERENCES_NAME, with permission flags
 * in a second file. Every method is static; nearly all go through getInstance, which caches the
 * preferences object the first time a Context is passed. Most setters write with apply(), and most
 * getters return a fixed default when the key is absent. Purchase-restore records are stored as a
 * JSON object whose "restore" array holds Gson-serialized OrderRestoreInfoEntity items, under a
 * key suffixed with Stove.getMemberNo(), so each member number has its own list. Popup notices use
 * a slash-delimited string table that initPopupNoticeListInfo prunes, checkPopupNoticeList reads
 * and setPopupNoticeTime prepends to.
 */
package com.fenvozo.stovesdkcore.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.fenvozo.stovesdkcore.models.OrderRestoreInfoEntity;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoveShare {
    /**
     * Log tag passed to StoveLogger by the purchase-restore methods.
     */
    private static final String TAG = "StoveShare";

    // 상점 구매 정보를 담고 있는 SharedPreference 의 Key
    private static final String KEY_ORDER_CONFIRM = "key_order_confirm";
    private static final String KEY_INAPPBILLINGKEY = "key_inappbillingkey";
    private static final String KEY_UNCAUGHT_EXCEPTION = "key_uncaught_exception";
    private static final String KEY_GCM_REGISTRATION_ID = "key_gcm_registration_id";
    private static final String KEY_REFERRER_INFO = "key_referrer_info";
    private static final String KEY_POPUP_NOTICELIST_INFO = "key_popup_noticelist_info";
    private static final String KEY_POPUP_NOTICELIST_USER_INFO = "key_popup_noticelist_user_info";
    private static final String KEY_ADVERTISING_ID = "key_advertising_id";
    private static final String KEY_PUSH_EXPOSURE_TYPE = "key_push_exposure_type";
    /**
     * 크로스 프로모션 정보를 담고 있는 SharedPreference 의 Key
     */
    private static final String KEY_CROSS_PROMOTION = "key_cross_promotion";
    /**
     * Access Token 발급 요청 URL
     */
    private static final String KEY_ONLINE_ACCESS_TOKEN_URL = "key_oat_url";
    /**
     * Access Token 재발급 요청 URL
     */
    private static final String KEY_REONLINE_ACCESS_TOKEN_URL = "key_refresh_ot_url";
    /**
     * 회원 번호를 담고 있는 SharedPreference 의 Key
     */
    private static final String KEY_MEMBER_NO = "key_member_no";
    /**
     * 마켓에 등록된 게임 ID 를 담고 있는 SharedPreference 의 Key
     */
    private static final String KEY_MARKET_GAME_ID = "key_market_game_id";
    /**
     * 로그인할 존을 담고 있는 SharedPreference 의 Key
     */
    private static final String KEY_LAUNCHING_ZONE = "key_launching_zone";
    /**
     * 로그인할 개발 환경 서버를 담고 있는 SharedPreference 의 Key
     */
    private static final String KEY_ENVIRONMENT = "key_environment";
    /**
     * 계정 타입 정보를 담고 있는 SharedPreference 의 Key
     */
    private static final String KEY_ACCOUNT_INFO = "key_account_info";
    /**
     * 요청한 이벤트 태그를 담고 있는 SharedPreference 의 Key
     */
    private static final String KEY_EVENT_TAG = "key_event_tag";
    /**
     * 로그 컬렉터 호스트를 담고 있는 SharedPreference 의 Key
     */
    private static final String KEY_LOG_COLLECTOR_HOST = "key_log_collector_host";
    /**
     * 로그인 refreshToken 값을 담고있는 SharedPreference 의 Key
     */
    private static final String KEY_LOGIN_REFRESH_TOKEN = "key_login_refresh_token";
    /**
     * 게스트 refreshToken 값을 담고있는 SharedPreference 의 Key
     */
    private static final String KEY_GUEST_REFRESH_TOKEN = "key_geust_refresh_token";

    private static final String KEY_LOGIN_TYPE = "key_login_type";
    private static final String KEY_GDS_INFO = "key_gds_info";
    private static final String KEY_GDS_NATION = "key_gds_nation";
    private static final String KEY_AUTO_LOGIN_YN = "key_auto_login_yn";
    private static final String KEY_AUTOLOGIN_SMS = "key_autologin_sms";
    private static final String KEY_GUEST_FRAGMENT_OK = "key_guest_fragment_ok";

    /**
     * Read back by getAccessToken with a null default, unlike the URL keys further down, which
     * default to an empty string.
     */
    private static final String KEY_ACCESS_TOKEN = "key_access_token";
    private static final String KEY_ACCESS_TOKEN_EXPIRE_TIME = "key_access_token_expire_time";
    private static final String KEY_CHARACTER_NO = "key_character_no";
    private static final String KEY_ACCOUNT_TYPE = "key_account_type";
    private static final String KEY_HOME_URL = "key_home_url";
    private static final String KEY_WRITE_URL = "key_write_url";
    private static final String KEY_NOTIFICATION_MAIN_URL = "key_notification_main_url";
    private static final String KEY_PROCESS_NAME = "key_process_name";
    // 웹 메세지를 저장하기 위한 Key
    private static final String KEY_WEB_MESSAGES = "key_web_messages";
    /**
     * 허용된 호스트 목록을 담고 있는 SharedPreference 의 Key
     */
    private static final String KEY_COMMUNITY_ALLOWED_HOSTS = "key_community_allowed_hosts";

    private static final String KEY_GAME_ID = "key_game_id";
    private static final String KEY_WORLD_ID = "key_world_id";
    private static final String KEY_MAIN_URL = "key_main_url";

    // SharedPreference 이름
    private static final String PREFERENCES_NAME = "StoveSDK";
    /**
     * Permission flags live in their own preferences file, so they are stored apart from every key
     * kept in PREFERENCES_NAME.
     */
    private static final String PERMISSION_PREF_NAME = "StoveSDK_Permission";

    /**
     * Shared cache for every method that calls getInstance; it stays null until the first call and
     * is never reset afterwards.
     */
    private static SharedPreferences preferences = null;

    /**
     * Only the Context from the first call is used to open the file; later calls return the cached
     * object and ignore their argument. The null check is not synchronized, but the method returns
     * the same file's preferences whichever thread creates it.
     */
    public static SharedPreferences getInstance(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * This flag is also cleared by removeGuestRefreshToken, so it does not outlive the guest
     * token.
     */
    public static void setGuestFragmentOk(Context context, boolean value) {
        SharedPreferences sharedPreferences = getInstance(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(KEY_GUEST_FRAGMENT_OK, value);
        editor.apply();
    }

    public static boolean isGuestFragmentOk(Context context) {
        return getInstance(context).getBoolean(KEY_GUEST_FRAGMENT_OK, false);
    }

    /**
     * A null value is skipped, so the previously stored GDS info stays in place. Otherwise the
     * JSON text from toString() is stored, and getGdsInfo returns it as a string or "" if nothing
     * was saved.
     */
    public static void setGdsInfo(Context context, JSONObject value) {
        if (value != null) {
            getInstance(context).edit().putString(KEY_GDS_INFO, value.toString()).apply();
        }
    }

    public static String getGdsInfo(Context context) {
        return getInstance(context).getString(KEY_GDS_INFO, "");
    }

    /**
     * Null or empty values are ignored, so an earlier nation code cannot be erased through this
     * setter.
     */
    public static void setGdsNation(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            getInstance(context).edit().putString(KEY_GDS_NATION, value).apply();
        }
    }

    /**
     * When nothing non-empty is stored, the device locale's country code is returned instead, for
     * example "KR" on a Korean-region device. That fallback is not written back, so a later locale
     * change still affects the result.
     */
    public static String getGdsNation(Context context) {
        String getValue = getInstance(context).getString(KEY_GDS_NATION, "");
        if (TextUtils.isEmpty(getValue)) {
            getValue = Locale.getDefault().getCountry();
        }
        return getValue;
    }

    public static void setAutoLogin(Context context, boolean value) {
        getInstance(context).edit().putBoolean(KEY_AUTO_LOGIN_YN, value).apply();
    }

    public static void setPushExposureType(Context context, String exposureType) {
        getInstance(context).edit().putString(KEY_PUSH_EXPOSURE_TYPE, exposureType).apply();
    }

    public static String getPushExposureType(Context context) {
        // Falls back to "INDIVIDUAL" when the key is missing. Passing null to the setter removes
        // the key, because SharedPreferences treats putString with null as remove.
        return getInstance(context).getString(KEY_PUSH_EXPOSURE_TYPE, "INDIVIDUAL");
    }

    public static void setAdvertisingId(Context context, String adidString) {
        getInstance(context).edit().putString(KEY_ADVERTISING_ID, adidString).apply();
    }

    public static String getAdvertisingId(Context context) {
        return getInstance(context).getString(KEY_ADVERTISING_ID, "");
    }

    public static void setAccessToken(Context context, String accessToken) {
        getInstance(context).edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public static String getAccessToken(Context context) {
        // Returns null, not "", when no token has been saved.
        return getInstance(context).getString(KEY_ACCESS_TOKEN, null);
    }

    public static void setAccessTokenExpireTime(Context context, long time) {
        getInstance(context).edit().putLong(KEY_ACCESS_TOKEN_EXPIRE_TIME, time).apply();
    }

    public static long getAccessTokenExpireTime(Context context) {
        // Returns 0 when no expiry has been saved. Callers comparing it against a current time
        // will therefore see it as already expired.
        return getInstance(context).getLong(KEY_ACCESS_TOKEN_EXPIRE_TIME, 0L);
    }

    public static void setSmsAutoLoginFlag(Context context, boolean value) {
        getInstance(context).edit().putBoolean(KEY_AUTOLOGIN_SMS, value).apply();
    }

    public static boolean getSmsAutoLoginFlag(Context context) {
        return getInstance(context).getBoolean(KEY_AUTOLOGIN_SMS, false);
    }


    public static void setLoginRefreshToken(Context context, String token) {
        getInstance(context).edit().putString(KEY_LOGIN_REFRESH_TOKEN, token).apply();
    }

    public static void setGuestRefreshToken(Context context, String token) {
        getInstance(context).edit().putString(KEY_GUEST_REFRESH_TOKEN, token).apply();
    }

    /**
     * Clears the guest refresh token together with the guest-fragment flag. It writes with
     * commit(), which blocks until the file is written, while the other setters use apply().
     */
    public static void removeGuestRefreshToken(Context context) {
        SharedPreferences sharedPreferences = getInstance(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove(KEY_GUEST_REFRESH_TOKEN);
        editor.remove(KEY_GUEST_FRAGMENT_OK);
        editor.commit();
    }

    public static boolean isGuestExist(Context context) {
        // A stored empty string counts as "no guest", the same as a missing key.
        String token= getInstance(context).getString(KEY_GUEST_REFRESH_TOKEN, "");
        return !TextUtils.isEmpty(token);
    }

    public static String getGuestRefreshToken(Context context) {
        return getInstance(context).getString(KEY_GUEST_REFRESH_TOKEN, "");
    }

    public static void setLoginType(Context context, int loginType) {
        getInstance(context).edit().putInt(KEY_LOGIN_TYPE, loginType).apply();
    }

    public static int getLoginType(Context context) {
        // Returns 1 when no login type has been stored.
        return getInstance(context).getInt(KEY_LOGIN_TYPE, 1);
    }

    public static String getLoginRefreshToken(Context context) {
        // The default here is null, whereas getGuestRefreshToken defaults to "", so callers must
        // check the two tokens differently.
        return getInstance(context).getString(KEY_LOGIN_REFRESH_TOKEN, null);
    }

    /**
     * Only ever writes true, and there is no method here that writes false or removes the key. A
     * null or empty key is ignored, so isPermissionChecked(context, key) returns false for any key
     * that was never marked.
     */
    public static void setPermissionChecked(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            context.getSharedPreferences(PERMISSION_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
        }
    }

    public static boolean isPermissionChecked(Context context, String key) {
        return context.getSharedPreferences(PERMISSION_PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    // 결제 복원
    public static void addPurchaseRestoreInfo(Context context, OrderRestoreInfoEntity dataItem) {
        StoveLogger.i(TAG, "addPurchaseRestoreInfo()");

        // The key is built from the current member number; for example, member 12345 reads and
        // writes "key_order_confirm12345". A different member number sees a separate list.
        String orderRestoreKey = KEY_ORDER_CONFIRM + Stove.getMemberNo();
        // This stamps the caller's own entity object with the current wall-clock milliseconds
        // before it is serialized, overwriting any timestamp it already had.
        dataItem.setPurchaseTimestamp(System.currentTimeMillis());

        try {
            // Returns null when nothing is stored or the stored text fails to parse. In either
            // case a fresh object is started, so unparsable old entries are replaced on the next
            // write.
            JSONObject orderRestoreJson = getOrderRestoreJson(context);
            if (orderRestoreJson == null)
                orderRestoreJson = new JSONObject();

            // optJSONArray returns the array held inside orderRestoreJson. Appending to it
            // therefore changes the object directly, which is why only the new-array branch needs
            // to put "restore" back.
            JSONArray orderList = orderRestoreJson.optJSONArray("restore");
            // Gson produces the entity's JSON text, which is parsed into an org.json object so it
            // can sit in the org.json array alongside earlier entries.
            JSONObject addRestoreInfo = new JSONObject(StoveGson.gson.toJson(dataItem));

            if (orderList != null) {
                orderList.put(addRestoreInfo);
            } else {
                orderList = new JSONArray();
                orderList.put(addRestoreInfo);

                orderRestoreJson.put("restore", orderList);
            }
            StoveLogger.i(TAG, "addPurchaseRestoreInfo : " + orderRestoreJson.toString());
            // The whole restore object is rewritten on each add, so the stored list grows by one
            // entry per call and is never deduplicated here.
            getInstance(context).edit().putString(orderRestoreKey, orderRestoreJson.toString()).apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when the member's key is absent, when StoveUtils.isNull rejects the stored
     * string, or when the string fails to parse. Callers must handle null rather than expect an
     * empty object.
     */
    public static JSONObject getOrderRestoreJson(Context context) {
        StoveLogger.i(TAG, "getOrderRestoreJson()");

        final String orderRestoreKey = KEY_ORDER_CONFIRM + Stove.getMemberNo();
        JSONObject orderRestoreJson = null;

        String orderRestore = getInstance(context).getString(orderRestoreKey, null);
        if (!StoveUtils.isNull(orderRestore)) {
            try {
                orderRestoreJson = new JSONObject(orderRestore);
                StoveLogger.i(TAG, "getOrderRestoreJson : " + orderRestoreJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return orderRestoreJson;
    }

    /**
     * Returns null in every "nothing" case: no stored object, no "restore" array, or an empty
     * array. Callers never receive an empty list from this method.
     */
    public static ArrayList<OrderRestoreInfoEntity> getPurchaseRestoreInfoList(Context context) {
        StoveLogger.i(TAG, "getPurchaseRestoreInfoList()");
        JSONObject orderRestoreList = getOrderRestoreJson(context);

        if (orderRestoreList == null) {
            StoveLogger.i(TAG, "getPurchaseRestoreInfoList() - orderRestoreList is null");
            return null;
        }

        JSONArray restoreList = orderRestoreList.optJSONArray("restore");
        if (restoreList == null) {
            StoveLogger.i(TAG, "getPurchaseRestoreInfoList() - restoreList is null");
            return null;
        }

        int restoreCount = restoreList.length();
        if (restoreCount == 0) {
            StoveLogger.i(TAG, "getPurchaseRestoreInfoList() - restoreCount is zero");
            return null;
        }

        ArrayList<OrderRestoreInfoEntity> restoreInfoList = new ArrayList<>();
        try {
            // Conversion is all-or-nothing. If any single element fails to parse, either exception
            // handler below returns null and discards the entries already converted.
            for (int i = 0; i < restoreCount; i++) {
                restoreInfoList.add(StoveGson.gson.fromJson(restoreList.getJSONObject(i).toString(), OrderRestoreInfoEntity.class));
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return restoreInfoList;
    }

    /**
     * Synchronized on the class, so two removals cannot interleave. The adding and reading methods
     * are not synchronized. orderId must be non-null because equals is called on it. The literal
     * "all" clears the member's entire list, and putString with null removes the key.
     */
    public static synchronized void removePurchaseRestoreInfo(Context context, String orderId) {
        StoveLogger.i(TAG, "removePurchaseRestoreInfo()");

        String orderRestoreKey = KEY_ORDER_CONFIRM + Stove.getMemberNo();
        if (orderId.equals("all")) {
            getInstance(context).edit().putString(orderRestoreKey, null).apply();
        } else {
            ArrayList<OrderRestoreInfoEntity> orderRestoreInfoEntities = getPurchaseRestoreInfoList(context);
            JSONObject orderReStoreListObject = new JSONObject();
            JSONArray orderReStoreArray = new JSONArray();

            // Nothing stored, or stored data unreadable, means there is nothing to filter, so the
            // method returns without writing.
            if (orderRestoreInfoEntities == null || orderRestoreInfoEntities.size() == 0)
                return;

            for (OrderRestoreInfoEntity restoreItem : orderRestoreInfoEntities) {
                // Every entry whose order ID matches is dropped, not just the first one. For
                // example, removing "A" from A, B, A leaves only B.
                if (!restoreItem.getOrderId().equals(orderId)) {
                    try {
                        JSONObject addJsonObject = new JSONObject(StoveGson.gson.toJson(restoreItem));
                        orderReStoreArray.put(addJsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // When no entries remain, the key is removed rather than left holding an empty array,
            // so getOrderRestoreJson then returns null.
            if (orderReStoreArray.length() == 0) {
                getInstance(context).edit().putString(orderRestoreKey, null).apply();
            } else {
                try {
                    orderReStoreListObject.put("restore", orderReStoreArray);
                    getInstance(context).edit().putString(orderRestoreKey, orderReStoreListObject.toString()).apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the rebuilt list cannot be wrapped, the member's list is removed entirely
                    // rather than left half-written.
                    getInstance(context).edit().putString(orderRestoreKey, null).apply();
                }
            }
        }
    }

    public static void removeLoginRefreshToken(Context context) {
        getInstance(context).edit().remove(KEY_LOGIN_REFRESH_TOKEN).apply();
    }

    public static void removeUncaughtInfo(Context context) {
        getInstance(context).edit().remove(KEY_UNCAUGHT_EXCEPTION).apply();
    }

    /**
     * GCM ID 를 SharedPreference 에 저장한다.
     *
     * @param context Application Context
     * @param regID   GCM ID
     */
    public static void setGCMRegID(Context context, String regID) {
        getInstance(context).edit().putString(KEY_GCM_REGISTRATION_ID, regID).apply();
    }

    /**
     * GCM ID 를 SharedPreference 에서 불러온다.
     *
     * @param context Application Context
     */
    public static String getGCMRegID(Context context) {
        return getInstance(context).getString(KEY_GCM_REGISTRATION_ID, null);
    }

    public static void setReferrerInfo(Context context, String reffer) {
        getInstance(context).edit().putString(KEY_REFERRER_INFO, reffer).apply();
    }

    public static String getReferrerInfo(Context context) {
        return getInstance(context).getString(KEY_REFERRER_INFO, null);
    }

    public static void setUncaughtInfo(Context context, String msg) {
        getInstance(context).edit().putString(KEY_UNCAUGHT_EXCEPTION, msg).apply();
    }

    public static String getUncaughtInfo(Context context) {
        return getInstance(context).getString(KEY_UNCAUGHT_EXCEPTION, null);
    }

    public static void setInAppBillingKey(Context context, String key) {
        getInstance(context).edit().putString(KEY_INAPPBILLINGKEY, key).apply();

    }

    public static String getInAppBillingKey(Context context) {
        return getInstance(context).getString(KEY_INAPPBILLINGKEY, null);

    }

    /**
     * Returns false only when the table holds an entry whose left part equals seqNum followed by
     * the member number and whose date part equals today's getCurrentDate string. For example,
     * seqNum "7" and member 100 give "7100", which matches the entry "7100_" plus today. Any other
     * case, including an empty table, returns true.
     */
    public static boolean checkPopupNoticeList(Context context, String seqNum) {
        boolean flag = true;
        String userInfo = seqNum + String.valueOf(Stove.getMemberNo());

        String tableSharedValue = getPopupNoticeListTable(context);
        if (tableSharedValue != null) {
            // Entries are separated by "/". An empty stored string splits into a single empty
            // element, which the check below skips. Every entry must contain "_", or reading index
            // 1 throws.
            String[] tableSharedValueArray = tableSharedValue.split("/");

            if (tableSharedValueArray.length > 0 && !tableSharedValueArray[0].equals("")) {
                for (String e : tableSharedValueArray) {
                    String tableUserInfo = e.split("_")[0];
                    String tableOneDayValue = e.split("_")[1];

                    if (tableUserInfo.equals(userInfo)) {
                        // Only today's date blocks the popup. An entry for the same user on an
                        // earlier day is ignored, so the popup shows again the next day.
                        if (getCurrentDate().equals(tableOneDayValue)) // SharedPreference 에 동일한 사용자 정보와 날짜가 Table 내부에 있는 경우
                            return false;
                    }
                }
            }

        }


        return flag;
    }

    // 날짜 비교용 문자열 (월은 Calendar 의 0부터 시작하는 값 그대로 사용)
    @SuppressLint("DefaultLocale")
    private static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        return String.format("%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }

    public static String getPopupNoticeListTable(Context context) {
        // Opens the file by name instead of going through getInstance, but it is the same
        // PREFERENCES_NAME file, so the popup table is shared with the other keys.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_POPUP_NOTICELIST_INFO, null); //  seqNum + memberNo + _ + 날짜 / ...
    }

    //  SharedPreference Table을 오늘 날짜에 해당하는 List로 초기화
    public static void initPopupNoticeListInfo(Context context) {
        String delimiter = "/";
        String tableSharedData = getPopupNoticeListTable(context);

        if (tableSharedData != null) {
            // An empty table has nothing to prune. When no entries were dated today, a previous
            // run stored "", and this check stops here.
            if (tableSharedData.equals(""))
                return;

            String[] tableDataArray = tableSharedData.split(delimiter);
            String tempDataArray = "";

            if (tableDataArray.length > 0)
            {
                for (String aTableDataArray : tableDataArray) {
                    // Takes the date part after "_"; an entry without "_" would throw here, as in
                    // checkPopupNoticeList.
                    String tempValue = aTableDataArray.split("_")[1];

                    if (getCurrentDate().equals(tempValue)) // 오늘 날짜와 일치한 경우 TempData에 임시 저장
                    {
                        tempDataArray += aTableDataArray + delimiter;
                    }
                }
                // tempData Array 를 저장한다.
                Context ctx = context;
                SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(KEY_POPUP_NOTICELIST_INFO, tempDataArray);
                editor.apply();
            }
        }
    }

    /**
     * Prepends a new "seqNum+memberNo_today" entry. For example, an existing table "5100_X" with
     * seqNum "6" and member 100 becomes "6100_<today>/5100_X". Repeated calls add duplicate
     * entries, and only initPopupNoticeListInfo shrinks the table.
     */
    public static void setPopupNoticeTime(Context c, String seqNum) {
        final String delimiter = "/";
        String today = getCurrentDate();
        String tableValue = getPopupNoticeListTable(c);
        String newTable;

        if (tableValue == null) {
            // With no existing table, the entry is stored alone with no trailing "/". An existing
            // "" table yields "entry/", which splits back to the single entry.
            newTable = seqNum + Stove.getMemberNo() + "_" + today;
        } else
            newTable = seqNum + Stove.getMemberNo() + "_" + today + delimiter + tableValue;


        Context ctx = c;
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_POPUP_NOTICELIST_INFO, newTable);
        editor.apply();
    }

    /**
     * 크로스 프로모션 응답 데이터 정보를 SharedPreference 에 저장한다.
     *
     * @param context Context
     * @param result  크로스 프로모션 응답 데이터 정보
     */
    public static void setCrossPromotionResult(Context context, String result) {
        getInstance(context).edit().putString(KEY_CROSS_PROMOTION, result).apply();
    }

    /**
     * 크로스 프로모션 응답 데이터 정보를 SharedPreference 에서 불러온다.
     *
     * @param context Context
     * @return 크로스 프로모션 응답 데이터 정보
     */
    public static String getCrossPromotionResult(Context context) {
        return getInstance(context).getString(KEY_CROSS_PROMOTION, null);
    }


    /**
     * 게임 ID 값을 SharedPreference 에 저장한다.
     *
     * @param context  Context
     * @param gameID 게임 ID 값
     */
    public static void setGameID(Context context, String gameID) {
        getInstance(context).edit().putString(KEY_GAME_ID, gameID).apply();
    }

    /**
     * 게임 ID 값을 SharedPreference 에서 불러온다.
     *
     * @param context Context
     * @return 게임 ID 값
     */
    public static String getGameID(Context context) {
        return getInstance(context).getString(KEY_GAME_ID, null);
    }

    /**
     * 유저가 로그인한 계정의 대표 캐릭터 No 값을 SharedPreference 에 저장한다.
     *
     * @param context     Context
     * @param characterNo characterNo
     */
    public static void setCharacterNo(Context context, long characterNo) {
        getInstance(context).edit().putLong(KEY_CHARACTER_NO, characterNo).apply();
    }

    /**
     * 유저가 로그인한 계정의 대표 캐릭터 No 값을 SharedPreference 에서 불러온다.
     *
     * @param context Context
     * @return 유저가 로그인한 계정의 대표 캐릭터 No 값
     */
    public static Long getCharacterNo(Context context) {
        // Returns -1 when no character number has been stored, boxed into a Long.
        return getInstance(context).getLong(KEY_CHARACTER_NO, -1L);
    }

    /**
     * 게임이 사용할 계정정보를 저장한다.
     *
     * @param context Context
     * @param type    type 값
     */
    public static void setAccountType(Context context, int type) {
        getInstance(context).edit().putInt(KEY_ACCOUNT_TYPE, type).apply();
    }

    /**
     * 계정정보를 가져온다.
     *
     * @param context Context
     * @return 계정에 대한 type
     */
    public static Integer getAccountType(Context context) {
        // Returns -1 when no account type has been stored, boxed into an Integer.
        return getInstance(context).getInt(KEY_ACCOUNT_TYPE, -1);
    }

    /**
     * 홈 URL 을 저장한다.
     *
     * @param value homeUrl
     */

    public static void setHomeURL(Context context, String value) {
        getInstance(context).edit().putString(KEY_HOME_URL, value).apply();
    }

    public static String getHomeURL(Context context) {
        return getInstance(context).getString(KEY_HOME_URL, null);
    }

    public static void setWriteURL(Context context, String value) {
        getInstance(context).edit().putString(KEY_WRITE_URL, value).apply();
    }

    public static String getWriteURL(Context context) {
        return getInstance(context).getString(KEY_WRITE_URL, null);
    }

    public static void setNotificationMainURL(Context context, String value) {
        getInstance(context).edit().putString(KEY_NOTIFICATION_MAIN_URL, value).apply();
    }

    public static String getNotificationMainURL(Context context) {
        return getInstance(context).getString(KEY_NOTIFICATION_MAIN_URL, null);
    }

    /**
     * 프로세스 네임을 저장하는 메소드
     *
     * @param context
     * @param valie
     */
    public static void setProcessName(Context context, String valie) {
        getInstance(context).edit().putString(KEY_PROCESS_NAME, valie).apply();
    }

    public static String getProcessName(Context context) {
        return getInstance(context).getString(KEY_PROCESS_NAME, null);
    }

    /**
     * 웹 메세지를 기존 메세지 목록(JSON 배열)에 추가하여 저장하는 메소드
     *
     * @param context
     * @param value
     */
    public static void storeWebMessage(Context context, String value) {
        JSONObject valueObject = null;

        try {
            // A null context or an empty value is ignored before any parsing takes place.
            if (context == null || TextUtils.isEmpty(value)) {
                return;
            }

            // The value must be JSON object text. Otherwise the JSONException handler runs and the
            // message is dropped without changing what is stored.
            valueObject = new JSONObject(value);
            String oldValue = getWebMessage(context);
            JSONArray messageArray;
            // Both a missing key (null) and the "" left by clearWebMessage start a new array.
            // Stored text that is not a JSON array makes the parse throw, and the new message is
            // then lost.
            if (TextUtils.isEmpty(oldValue)) {
                messageArray = new JSONArray();
            } else {
                messageArray = new JSONArray(oldValue);
            }
            messageArray.put(valueObject);

            // Messages accumulate in arrival order in one JSON array string until clearWebMessage
            // empties it.
            getInstance(context).edit().putString(KEY_WEB_MESSAGES, messageArray.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getWebMessage(Context context) {
        return getInstance(context).getString(KEY_WEB_MESSAGES, null);
    }

    public static void clearWebMessage(Context context) {
        // Clears by storing "" instead of removing the key, so getWebMessage returns "" rather
        // than null afterwards.
        if (context != null) {
            getInstance(context).edit().putString(KEY_WEB_MESSAGES, "").apply();
        }
    }

    /**
     * key 에 저장된 메세지를 불러온다.
     *
     * @param context
     * @param key
     */
    public static String getMessage(Context context, String key) {
        // Reads any key in the shared StoveSDK file and defaults to "". A key that happens to
        // equal one of the constants above reads that setting directly.
        return getInstance(context).getString(key, "");
    }

    public static void putMessage(Context context, String key, String value) {
        // Writes any caller-chosen key into the same file, so a key equal to one of the constants
        // above overwrites that setting.
        getInstance(context).edit().putString(key, value).apply();
    }

    /**
     * 허용된 호스트 목록을 저장
     *
     * @param context
     * @param value
     */
    public static void setAllowedHost(Context context, String value) {
        // A null context is silently ignored by this group of setters, while the matching getters
        // have no such check and pass the context straight to getInstance.
        if (context != null) {
            getInstance(context).edit().putString(KEY_COMMUNITY_ALLOWED_HOSTS, value).apply();
        }
    }

    public static String getAllowedHost(Context context) {
        // Returns "" when no hosts have been stored; the stored value is returned as-is without
        // being split.
        return getInstance(context).getString(KEY_COMMUNITY_ALLOWED_HOSTS, "");
    }

    public static void setOnlineAccessTokenURL(Context context, String value) {
        if (context != null) {
            getInstance(context).edit().putString(KEY_ONLINE_ACCESS_TOKEN_URL, value).apply();
        }
    }

    public static String getOnlineAccessTokenURL(Context context) {
        // Like the other URL getters below, this returns "" instead of null when unset.
        return getInstance(context).getString(KEY_ONLINE_ACCESS_TOKEN_URL, "");
    }

    /**
     * Access Token 재발급 요청 URL 을 저장
     */
    public static void setReonlineAccessTokenURL(Context context, String value) {
        if (context != null) {
            getInstance(context).edit().putString(KEY_REONLINE_ACCESS_TOKEN_URL, value).apply();
        }
    }

    public static String getReonlineAccessTokenURL(Context context) {
        return getInstance(context).getString(KEY_REONLINE_ACCESS_TOKEN_URL, "");
    }

    /**
     * 메인 URL 을 저장
     */
    public static void setMainURL(Context context, String value) {
        if (context != null) {
            getInstance(context).edit().putString(KEY_MAIN_URL, value).apply();
        }
    }

    public static String getMainURL(Context context) {
        return getInstance(context).getString(KEY_MAIN_URL, "");
    }

    /**
     * 회원 번호 저장
     */
    public static void setMemberNo(Context context, long value) {
        if (context != null) {
            getInstance(context).edit().putLong(KEY_MEMBER_NO, value).apply();
        }
    }

    public static long getMemberNo(Context context) {
        // Returns -1 when nothing is stored. This stored value is separate from
        // Stove.getMemberNo(), which is what the purchase-restore and popup-notice keys use.
        return getInstance(context).getLong(KEY_MEMBER_NO, -1);
    }

    /**
     * 마켓에 등록된 게임 ID를 저장
     */
    public static void setMarketGameID(Context context, String value) {
        if (context != null) {
            getInstance(context).edit().putString(KEY_MARKET_GAME_ID, value).apply();
        }
    }

    public static String getMarketGameID(Context context) {
        return getInstance(context).getString(KEY_MARKET_GAME_ID, "");
    }

    /**
     * 로그인할 존을 저장
     */
    public static void setLaunchingZone(Context context, String value) {
        if (context != null) {
            getInstance(context).edit().putString(KEY_LAUNCHING_ZONE, value).apply();
        }
    }

    public static String getLaunchingZone(Context context) {
        return getInstance(context).getString(KEY_LAUNCHING_ZONE, "");
    }

    /**
     * 로그인할 개발 환경 서버를 저장
     */
    public static void setEnvironment(Context context, String value) {
        if (context != null) {
            getInstance(context).edit().putString(KEY_ENVIRONMENT, value).apply();
        }
    }

    public static String getEnvironment(Context context) {
        return getInstance(context).getString(KEY_ENVIRONMENT, "");
    }

    /**
     * 계정 타입 정보를 저장
     */
    public static void setAccountInfo(Context context, String value) {
        if (context != null) {
            getInstance(context).edit().putString(KEY_ACCOUNT_INFO, value).apply();
        }
    }

    public static String getAccountInfo(Context context) {
        return getInstance(context).getString(KEY_ACCOUNT_INFO, "");
    }

    /**
     * 요청한 이벤트 태그를 저장
     */
    public static void setEventTag(Context context, String value) {
        if (context != null) {
            getInstance(context).edit().putString(KEY_EVENT_TAG, value).apply();
        }
    }

    public static String getEventTag(Context context) {
        return getInstance(context).getString(KEY_EVENT_TAG, "");
    }

    /**
     * 로그 수집 서버 호스트를 저장
     */
    public static void setLogCollectorHost(Context context, String value) {
        if (context != null) {
            getInstance(context).edit().putString(KEY_LOG_COLLECTOR_HOST, value).apply();
        }
    }

    public static String getLogCollectorHost(Context context) {
        return getInstance(context).getString(KEY_LOG_COLLECTOR_HOST, "");
    }

    /**
     * 월드 ID 를 저장한다.
     *
     * @param context Context
     * @param worldID 월드 ID
     */
    public static void setWorldID(Context context, String worldID) {
        if (context != null) {
            getInstance(context).edit().putString(KEY_WORLD_ID, worldID).apply();
        }
    }

    /**
     * 월드 ID 를 가져온다.
     *
     * @param context Context
     * @return 월드 ID
     */
    public static String getWorldID(Context context) {
        // Returns "" when no world ID has been stored, unlike getGameID, which returns null.
        return getInstance(context).getString(KEY_WORLD_ID, "");
    }
}
