package com.fenvozo.stovesdkcore.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Saved logins. The recent-login list (for easy login; most recent last) is kept as JSON through
 * StoveShare. The login-info file (StoveFile) keeps the e-mails of id/password logins.
 * The boolean passed by every caller is always true; its meaning is not known, so it is unused.
 */
public class StoveLoginInfoManager {
    private static final String TAG = "StoveLoginInfoManager";
    private static final String KEY_RECENT_LOGIN_INFO = "key_recent_login_info";
    private static final String LOGIN_INFO_FILE = "login.dat";

    public static ArrayList<AccountInfo> getRecentLoginInfo(Context context, boolean flag) {
        String json = StoveShare.getMessage(context, KEY_RECENT_LOGIN_INFO);
        ArrayList<AccountInfo> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = StoveGson.gson.fromJson(json, new TypeToken<ArrayList<AccountInfo>>() {}.getType());
            } catch (Exception e) {
                StoveLogger.e(TAG, "getRecentLoginInfo", e);
            }
        }
        return list == null ? new ArrayList<AccountInfo>() : list;
    }

    /** Moves the account to the end of the list (replacing an older entry of the same account). */
    public static void addRecentLoginInfo(Context context, AccountInfo accountInfo, boolean flag) {
        if (accountInfo == null) {
            return;
        }
        ArrayList<AccountInfo> list = getRecentLoginInfo(context, flag);
        remove(list, accountInfo);
        list.add(accountInfo);
        StoveShare.putMessage(context, KEY_RECENT_LOGIN_INFO, StoveGson.gson.toJson(list));
    }

    public static void removeRecentLoginInfo(Context context, AccountInfo accountInfo, boolean flag) {
        if (accountInfo == null) {
            return;
        }
        ArrayList<AccountInfo> list = getRecentLoginInfo(context, flag);
        if (remove(list, accountInfo)) {
            StoveShare.putMessage(context, KEY_RECENT_LOGIN_INFO, StoveGson.gson.toJson(list));
        }
    }

    private static boolean remove(ArrayList<AccountInfo> list, AccountInfo info) {
        boolean removed = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            AccountInfo a = list.get(i);
            if (a.getAccount_type() == info.getAccount_type() && a.getMember_no() == info.getMember_no()
                    && TextUtils.equals(a.getMemberId(), info.getMemberId())) {
                list.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    /** Adds the login's e-mail (member id, else user_info "email") to the file, most recent last. */
    public static void addFileLoginInfo(Context context, AccountInfo accountInfo, Bundle userInfo) {
        String email = accountInfo.getMemberId();
        if (TextUtils.isEmpty(email) && userInfo != null) {
            email = userInfo.getString("email");
        }
        if (TextUtils.isEmpty(email)) {
            return;
        }
        JSONArray old = getFileLoginInfoArray();
        JSONArray emails = new JSONArray();
        for (int i = 0; i < old.length(); i++) {
            if (!email.equalsIgnoreCase(old.optString(i))) {
                emails.put(old.optString(i));
            }
        }
        emails.put(email);
        StoveFile.write(LOGIN_INFO_FILE, emails.toString());
    }

    /** The saved e-mails; empty when the file is missing or unreadable. */
    public static JSONArray getFileLoginInfoArray() {
        String text = StoveFile.read(LOGIN_INFO_FILE);
        if (!TextUtils.isEmpty(text)) {
            try {
                return new JSONArray(text);
            } catch (Exception e) {
                StoveLogger.e(TAG, "getFileLoginInfoArray", e);
            }
        }
        return new JSONArray();
    }
}
