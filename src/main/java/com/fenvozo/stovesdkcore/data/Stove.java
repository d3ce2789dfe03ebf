package com.fenvozo.stovesdkcore.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.service.HeartbeatService;

import java.util.ArrayList;

/**
 * The SDK's process-wide state. The access token and its expiry time live in StoveShare, so they
 * outlive the process; everything else is held here in memory.
 */
public class Stove {

    private static boolean initialize = false;
    private static boolean login = false;
    private static boolean guestLogin = false;
    private static boolean returnNotice = false;
    private static boolean restoreBilling = false;
    private static boolean updateCancelState = false;

    private static int loginAPIId = 1;
    private static String marketType = "";
    private static String serverTime;
    private static long expiresIn = 0;

    private static AccountInfo accountInfo;
    private static AccountInfo easyLoginAccInfo;
    private static ArrayList<CharacterInfoList> characterInfoList;
    private static UpdateInfo updateInfo;
    private static String worldId;
    private static long parentMemberNo = -1;

    // permission settings (manifest meta-data); the defaults match the meta-data fallbacks
    private static String permCheckAction = "finish";
    private static String permDenyMsg = "";
    private static boolean stovePermissionAutoCheck = true;

    // company info from the initialize response
    private static String companyImage;
    private static String companyName;
    private static String companyId;
    private static String smsAdPolicyYn;
    private static String acceptOverseasTransfer;
    private static String startType = "normal";

    public static boolean isInitialize() { return initialize; }

    public static void setInitialize(boolean value) { initialize = value; }

    public static boolean isLogin() { return login; }

    public static void setLogin(boolean value) { login = value; }

    public static void setGuestLogin(boolean value) { guestLogin = value; }

    public static boolean isReturnNotice() { return returnNotice; }

    public static void setReturnNotice(boolean value) { returnNotice = value; }

    public static boolean canRestoreBilling() { return restoreBilling; }

    public static void setRestoreBilling(boolean value) { restoreBilling = value; }

    /** True once the user has skipped an optional update. */
    public static boolean getUpdateCancelState() { return updateCancelState; }

    public static void setUpdateCancelState(boolean value) { updateCancelState = value; }

    public static int getLoginAPIId() { return loginAPIId; }

    public static void setLoginAPIID(int apiId) { loginAPIId = apiId; }

    public static String getMarketType() { return marketType; }

    public static void setMarketType(String value) { marketType = value; }

    // the heartbeat passes the server timestamp as text, initialize as a number
    public static void setServerTime(String value) { serverTime = value; }

    public static void setServerTime(long value) { serverTime = String.valueOf(value); }

    public static String getPermCheckAction() { return permCheckAction; }

    public static void setPermCheckAction(String value) { permCheckAction = value; }

    public static String getPermDenyMsg() { return permDenyMsg; }

    public static void setPermDenyMsg(String value) { permDenyMsg = value; }

    public static boolean isStovePermissionAutoCheck() { return stovePermissionAutoCheck; }

    public static void setStovePermissionAutoCheck(boolean value) { stovePermissionAutoCheck = value; }

    public static void setCompanyInfo(String image, String name, String id, String smsAdPolicy,
                                      String overseasTransfer, String start) {
        companyImage = image;
        companyName = name;
        companyId = id;
        smsAdPolicyYn = smsAdPolicy;
        acceptOverseasTransfer = overseasTransfer;
        startType = start;
    }

    /** The game was initialized with start_type "guest". */
    public static boolean isGuestStartMode() { return "guest".equalsIgnoreCase(startType); }

    public static AccountInfo getAccountInfo() { return accountInfo; }

    /** Saving a login's account marks the user logged in; setLogin(false) and logout end it. */
    public static void setAccountInfo(AccountInfo info) {
        accountInfo = info;
        login = info != null;
    }

    public static AccountInfo getEasyLoginAccInfo() { return easyLoginAccInfo; }

    public static void setEasyLoginAccInfo(AccountInfo info) { easyLoginAccInfo = info; }

    /** -1 while no account is set. */
    public static long getMemberNo() { return accountInfo == null ? -1 : accountInfo.getMember_no(); }

    public static String getMemberId() { return accountInfo == null ? null : accountInfo.getMemberId(); }

    /** -1 while no account is set; 0 is a guest. */
    public static int getAccountType() { return accountInfo == null ? -1 : accountInfo.getAccount_type(); }

    public static String getRefreshToken() { return accountInfo == null ? null : accountInfo.getRefresh_token(); }

    public static ArrayList<CharacterInfoList> getCharacterInfoList() { return characterInfoList; }

    public static void setCharacterInfoList(ArrayList<CharacterInfoList> list) { characterInfoList = list; }

    public static UpdateInfo getUpdateInfo() { return updateInfo; }

    public static void setUpdateInfo(UpdateInfo info) { updateInfo = info; }

    public static String getWorld_id() { return worldId; }

    public static void setWorld_id(String value) { worldId = value; }

    public static long getParent_member_no() { return parentMemberNo; }

    public static void setParent_member_no(long value) { parentMemberNo = value; }

    public static String getAccessToken(Context context) { return StoveShare.getAccessToken(context); }

    public static void setAccessToken(Context context, String token) { StoveShare.setAccessToken(context, token); }

    /** Token lifetime in milliseconds (the heartbeat runs at half of it). */
    public static void setExpiresIn(long value) { expiresIn = value; }

    /** The expiry time, in epoch milliseconds, of a token issued now. */
    public static long getNewExpiresTime() { return System.currentTimeMillis() + expiresIn; }

    public static void setExpire_time(Context context, long time) { StoveShare.setAccessTokenExpireTime(context, time); }

    /** A token is stored and its expiry time has not passed. */
    public static boolean isValidAccessToken(Context context) {
        return !TextUtils.isEmpty(getAccessToken(context))
                && System.currentTimeMillis() < StoveShare.getAccessTokenExpireTime(context);
    }

    /** Ends the session on this device: account, token and session values are cleared. */
    public static void logout(Context context) {
        login = false;
        guestLogin = false;
        accountInfo = null;
        characterInfoList = null;
        updateInfo = null;
        worldId = null;
        parentMemberNo = -1;
        expiresIn = 0;
        setAccessToken(context, null);
        setExpire_time(context, 0L);
    }

    /** logout, and the heartbeat service stops. */
    public static void logoutWithHeartBeat(Context context) {
        logout(context);
        context.stopService(new Intent(context, HeartbeatService.class));
    }

    /** After the server has logged the member out: no auto login with the old refresh token. */
    public static void afterLogout(Context context) {
        logoutWithHeartBeat(context);
        StoveShare.removeLoginRefreshToken(context);
    }

    /** afterLogout for an account the server has removed: an unregistered guest's token goes too. */
    public static void afterUnregister(Context context) {
        if (getAccountType() == 0) {
            StoveShare.removeGuestRefreshToken(context);
            StoveFile.removeGuestRefreshToken();
        }
        afterLogout(context);
    }

    /** The SDK is torn down: the heartbeat stops and the in-memory state is that of a new process. */
    public static void destroy(Context context) {
        context.stopService(new Intent(context, HeartbeatService.class));
        initialize = login = guestLogin = returnNotice = restoreBilling = updateCancelState = false;
        accountInfo = easyLoginAccInfo = null;
        characterInfoList = null;
        updateInfo = null;
        worldId = null;
        parentMemberNo = -1;
        expiresIn = 0;
        marketType = "";
        startType = "normal";
    }
}
