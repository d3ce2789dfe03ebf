package com.fenvozo.stovesdkcore.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.fenvozo.stovesdk.activity.StoveActivity;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.RefreshAccessTokenLoader;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.RefreshAccessTokenResult;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import java.util.ArrayList;

/**
 * Handles SDK lifecycle hooks, login notification, launching StoveActivity screens by number and
 * access-token refresh.
 */
public class StoveCore {

    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
    /**
     * Set only by the MyCard purchase branch of displayStoveUI and cleared at the end of every
     * resume().
     */
    private static boolean isLaunchUICalled = false;
    
    private static final String TAG = "StoveCore";

    /**
     * Reports a login result to StoveNotifier with a developer toast. On success it also saves
     * tokens and builds the LoginInfo from the account.
     */
    private void notifyLogin(Context context, String requestId, int code, String msg, AccountInfo accInfo, ArrayList<CharacterInfoList> characterInfo) {
        // Read on both paths but only sent with a successful login.
        UpdateInfo updateInfo = Stove.getUpdateInfo();
        // A null account means a failed login. Only the code and message are reported, and nothing
        // is stored.
        if (accInfo == null) {
            StoveToast.showDevToast(context, "Login", code, msg);
            StoveNotifier.notifyLogin(new LoginModel(requestId, code, msg));
        } else {
            // The refresh token and login type are stored before listeners are notified.
            StoveShare.setLoginRefreshToken(context, accInfo.getRefresh_token());
            StoveShare.setLoginType(context, accInfo.getAccount_type());
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setAccountType(accInfo.getAccount_type());
            // account types remembered as recent logins; type 0 is a guest account
            switch (accInfo.getAccount_type()) {
            case 1:
            case 10:
            case 2:
            case 9:
            case 6:
                StoveLoginInfoManager.addRecentLoginInfo(context, accInfo, true);
                break;
            // Guest logins keep their refresh token in a separate slot as well. Account types not
            // listed only get the token and type stored above.
            case 0:
                StoveShare.setGuestRefreshToken(context, accInfo.getRefresh_token());
                break;
            }

            loginInfo.setMemberId(accInfo.getMemberId());
            loginInfo.setMemberNo(accInfo.getMember_no());
            loginInfo.setNickname(accInfo.getAccount_nickname());
            loginInfo.setProfileImgUrl(accInfo.getProfile_img_url());
            loginInfo.setGame_access_token(accInfo.getGame_access_token());
            loginInfo.setEmail(accInfo.getEmail());
            loginInfo.setEmail_verify_yn(accInfo.getEmail_verify_yn());
            loginInfo.setProvider_cd(accInfo.getProvider_cd());
            loginInfo.setProvider_os(accInfo.getProvider_os());
            loginInfo.setGame_first_play_yn(accInfo.getGame_first_play_yn());
            loginInfo.setTerms_info(accInfo.getTerms_info());
            loginInfo.setTerms_list(accInfo.getTerms_list());
            
            StoveToast.showDevToast(context, "Login", code, msg);
            StoveNotifier.notifyLogin(new LoginModel(requestId, code, msg, loginInfo, updateInfo, characterInfo));
        }
    }

    private void resume(Context context) {

        StoveLogger.d(TAG, "Stove Resume()");

        // metadata
        loadPermissionMetaData(context);

        // initialize
        if (Stove.isInitialize()) {

            // login
            StoveLogger.d(TAG, "LoginState : " + Stove.isLogin());
            if (Stove.isLogin()) {

                // start service
                Intent intent = new Intent(context, HeartbeatService.class);
                intent.putExtra("EXTRA:service_running", true);
                intent.putExtra("EXTRA:restore_billing", Stove.canRestoreBilling());
                // The same startService call both starts and stops the heartbeat. The
                // service_running extra tells it which; pause() sends false.
                context.startService(intent);

                // The intent above carries the value read before this call. Later resumes read it
                // after it has been set to true.
                Stove.setRestoreBilling(true);
            }

        }

        // Reset on every resume, so the flag only covers the one pause that follows a MyCard
        // purchase launch.
        isLaunchUICalled = false;
    }

    private void pause(Context context) {

        StoveLogger.d(TAG, "Stove Pause()");

        // initialize
        if (Stove.isInitialize()) {

            // login
            StoveLogger.d(TAG, "LoginState : " + Stove.isLogin());
            if (Stove.isLogin()) {

                // Skipped while the flag is set, so a pause caused by opening the MyCard purchase
                // screen keeps the heartbeat service running. Every other pause while logged in
                // stops it.
                if (!isLaunchUICalled) {

                    // stop service
                    Intent intent = new Intent(context, HeartbeatService.class);
                    intent.putExtra("EXTRA:service_running", false);
                    context.startService(intent);
                }
            }

        }

        // Sent on every pause, whether or not the SDK is initialized or logged in.
        StoveLogBridge logBridge = StoveLogBridge.getInstance(context);
        logBridge.sendPause();
    }

    private void destroy(Context context) {

        StoveLogger.d(TAG, "Stove Destroy() : " + Stove.isInitialize());

        if (Stove.isInitialize()) {
            Thread.setDefaultUncaughtExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
            mUncaughtExceptionHandler = null;
            Stove.destroy(context);
        } else {
            Stove.destroy(context);
            // When not initialized, destroy also kills the process and exits, so nothing after
            // this call runs.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private void showPermissionLanchUI(Context context, String requestId, String msg) {
        // 98 is the same screen number displayStoveUI uses for the PERMISSION action.
        showLAUNCHUI(context, 98, requestId, msg);
    }

    private static void showLAUNCHUI(Context context, int stoveUI_num, String requestId, String msg) {
        try {
            // Any failure, including a missing class or a failed start, is only printed, so the
            // caller gets no error.
            Class<?> className = Class.forName("com.fenvozo.stovesdk.activity.StoveActivity");
            Intent intent = new Intent(context, className);
            // NEW_TASK lets this start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("StoveUI_Number", stoveUI_num);

            if (requestId != null) {
                intent.putExtra("stove_requestid", requestId);
            }

            if (msg != null) {
                intent.putExtra("stove_message", msg);
            }

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void displayStoveUI(Context context, String requestId, String action, String msg) {

        StoveLogger.d(TAG, "displayStoveUI()");

        // Null request ids and messages are left out of the bundle rather than stored as null.
        Bundle bundle = new Bundle();
        if (requestId != null) {
            bundle.putString("stove_requestid", requestId);
        }

        if (msg != null) {
            bundle.putString("stove_message", msg);
        }

        displayStoveUI(context, action, bundle);
    }

    private static void displayStoveUI(Context context, String action, Bundle extras) {
        StoveLogger.e(TAG, "Action Name : " + action);

        // Through the public overload the bundle never holds isManual, so this is null there.
        final String isManual = extras.getString("isManual");
        Intent intent = new Intent(context, StoveActivity.class);

        // Purchase is launched without NEW_TASK or CLEAR_TOP. The context should therefore be an
        // Activity, because Android needs NEW_TASK to start an activity from any other context.
        if (!"com.fenvozo.action.PURCHASE".equalsIgnoreCase(action)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // A null action throws NullPointerException here. TERMS_JOIN is the only branch whose
        // startActivity failure is caught; the others let it propagate.
        if (action.equalsIgnoreCase("com.fenvozo.action.TERMS_JOIN")) {
            try {
                intent.putExtras(extras);
                intent.putExtra("StoveUI_Number", 25);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Extras are copied first, so the StoveUI_Number put below overrides any same key in
            // the bundle.
            intent.putExtras(extras);
            if (action.equalsIgnoreCase("com.fenvozo.action.SLEEP")) {
                intent.putExtra("StoveUI_Number", 99);
            } else if (action.equalsIgnoreCase("com.fenvozo.action.UNREGISTER_CANCEL")) {
                intent.putExtra("StoveUI_Number", 30);
            } else if (action.equalsIgnoreCase("com.fenvozo.action.PERMISSION")) {
                intent.putExtra("StoveUI_Number", 98);
            } else if (action.equalsIgnoreCase("com.fenvozo.action.TERMS")) {
                intent.putExtra("StoveUI_Number", 1);
            } else if (action.equalsIgnoreCase("com.fenvozo.action.TERMS_GUEST")) {
                intent.putExtra("StoveUI_Number", 22);
            } else if (action.equalsIgnoreCase("com.fenvozo.action.START")) {
                intent.putExtra("StoveUI_Number", 0);
            } else if (action.equalsIgnoreCase("com.fenvozo.action.BAN")) {
                intent.putExtra("StoveUI_Number", 5);
            } else if (action.equalsIgnoreCase("com.fenvozo.action.NOTICE")) {
                intent.putExtra("StoveUI_Number", 6);
            } else if (action.equalsIgnoreCase("com.fenvozo.action.UPDATE")) {
                intent.putExtra("StoveUI_Number", 7);
            } else if (action.equalsIgnoreCase("com.fenvozo.action.PURCHASE")) {
                if (Stove.getMarketType().equalsIgnoreCase("GOOGLE_PLAY")) {
                    intent.putExtra("StoveUI_Number", 9);

                } else if (Stove.getMarketType().equalsIgnoreCase("SKT_T_STORE")) {
                    intent.putExtra("StoveUI_Number", 11);

                } else if (Stove.getMarketType().equalsIgnoreCase("MYCARD_STORE")) {
                    // Tells the next pause() not to stop the heartbeat service. resume() clears it
                    // again.
                    isLaunchUICalled = true;
                    intent.putExtra("StoveUI_Number", 12);

                } else {
                    intent.putExtra("StoveUI_Number", 9);
                }
            } else if (action.equalsIgnoreCase("com.fenvozo.action.SETTING")) {
                intent.putExtra("StoveUI_Number", 14);
            } else if (action.equalsIgnoreCase("com.fenvozo.action.CHANGE_PASSWD")) {
                intent.putExtra("StoveUI_Number", 26);
            } else if (action.equalsIgnoreCase("com.fenvozo.action.LAUNCHUI")) {
                // With isManual null, neither a notice URL nor a notice list is passed. Any value
                // other than "true", in any case, takes the list path.
                if (isManual != null) {
                    if (isManual.equalsIgnoreCase("true")) {
                        // manualUrlCall
                        intent.putExtra("isManual", "true");
                        intent.putExtra("noticeUrl", extras.getString("noticeUrl"));
                    } else {
                        intent.putExtra("isManual", "false");
                        intent.putParcelableArrayListExtra("notice_list", extras.getParcelableArrayList("notice_list"));
                    }
                }

                intent.putExtra("StoveUI_Number", 13);
            } else if (action.equalsIgnoreCase("com.fenvozo.action.SMS_AGREE")) {
                intent.putExtra("StoveUI_Number", 20);
            } else if (action.equalsIgnoreCase("com.fenvozo.action.SMS_AGREE_GUEST")) {
                intent.putExtra("StoveUI_Number", 21);
            } else if (action.equalsIgnoreCase("com.fenvozo.action.GETFBFRIENDS")) {
                intent.putExtra("StoveUI_Number", 123);
            } else if (action.equalsIgnoreCase("com.fenvozo.action.INVITEFBFRIENDS")) {
                intent.putExtra("StoveUI_Number", 124);
            } else if ("com.fenvozo.action.PUSH".equals(action)) {
                intent.putExtra("StoveUI_Number", 301);
            } else if ("com.fenvozo.action.JOIN".equals(action)) {
                // Same screen number as TERMS_JOIN, told apart by the is_launch_ui flag.
                intent.putExtra("StoveUI_Number", 25);
                intent.putExtra("is_launch_ui", true);
            } else if ("com.fenvozo.action.LOGIN_INPUT_ACCOUNT".equalsIgnoreCase(action)) {
                intent.putExtra("StoveUI_Number", 23);
            }
            // An unmatched action still starts the activity, with no StoveUI_Number unless the
            // bundle held one.
            context.startActivity(intent);
        }
    }

    public static void refreshAccessToken(final Context context, final StoveCoreInterface.OnRefreshAccessTokenCallback callback) {
        RefreshAccessTokenLoader load = new RefreshAccessTokenLoader(context, new LoadTask.OnLoadListener<RefreshAccessTokenResult>() {
            @Override
            public void onLoadSuccess(RefreshAccessTokenResult result) {
                if (result != null) {
                    int resultCode = result.getReturn_code();
                    String resultMessage = result.getReturn_message();

                    if (resultCode == 0) {
                        // Token Set Default
                        Stove.setExpiresIn(result.getExpires_in());
                        Stove.setExpire_time(context, Stove.getNewExpiresTime());

                        // 기존 유저 정보 세팅
                        long nickNameNo = 0;
                        String nickName = "";
                        String world_id = "";
                        long parentMemberNo = -1;
                        if (Stove.getAccountInfo() != null) {
                            nickNameNo = Stove.getAccountInfo().getNicknameNo();
                            nickName = Stove.getAccountInfo().getAccount_nickname();
                            world_id = Stove.getWorld_id();
                            parentMemberNo = Stove.getParent_member_no();
                        }

                        // The old nickname number, nickname, world id and parent member number
                        // must be read before setAccountInfo replaces the account object. Without
                        // an earlier account, the defaults 0, "", "" and -1 are written onto the
                        // new one.
                        Stove.setAccessToken(context, result.getAccess_token());
                        Stove.setAccountInfo(result.getAccount_info());

                        if (Stove.getAccountInfo() != null) {
                            Stove.getAccountInfo().setNicknameNo(nickNameNo);
                            Stove.getAccountInfo().setAccount_nickname(nickName);
                            Stove.setWorld_id(world_id);
                            Stove.setParent_member_no(parentMemberNo);
                        }

                        // The callback gets the same arguments for success and error codes. Only
                        // code 0 updates the stored token and account state.
                        callback.onComplete(resultCode, resultMessage, result.getAccess_token());
                    } else {
                        callback.onComplete(resultCode, resultMessage, result.getAccess_token());
                    }
                } else {
                    // A null result only shows a toast. The callback is never invoked on this
                    // path.
                    StoveToast.showToast(context, S.getStringId(context, "common_ui_label_networkcontents"));
                }
            }

            @Override
            public void onLoadFail(int resultCode, String resultMessage) {
                // On load failure no token is passed back.
                callback.onComplete(resultCode, resultMessage, null);
            }
        });

        LoadManager.startLoad(load);
    }

    public static void refreshAccessTokenMore(final Context context, final StoveCoreInterface.OnRefreshAccessTokenMoreCallback callback) {
        RefreshAccessTokenLoader load = new RefreshAccessTokenLoader(context, new LoadTask.OnLoadListener<RefreshAccessTokenResult>() {
            @Override
            public void onLoadSuccess(RefreshAccessTokenResult result) {
                if (result != null) {
                    int resultCode = result.getReturn_code();
                    String resultMessage = result.getReturn_message();

                    if (resultCode == 0) {
                        // Token Set Default
                        Stove.setExpiresIn(result.getExpires_in());
                        Stove.setExpire_time(context, Stove.getNewExpiresTime());

                        // 기존 유저 정보 세팅
                        long nickNameNo = 0;
                        String nickName = "";
                        String world_id = "";
                        long parentMemberNo = -1;
                        if (Stove.getAccountInfo() != null) {
                            nickNameNo = Stove.getAccountInfo().getNicknameNo();
                            nickName = Stove.getAccountInfo().getAccount_nickname();
                            world_id = Stove.getWorld_id();
                            parentMemberNo = Stove.getParent_member_no();
                        }

                        // The old nickname number, nickname, world id and parent member number
                        // must be read before setAccountInfo replaces the account object. The
                        // returned refresh token goes only to the callback and is not stored here.
                        Stove.setAccessToken(context, result.getAccess_token());
                        Stove.setAccountInfo(result.getAccount_info());

                        if (Stove.getAccountInfo() != null) {
                            Stove.getAccountInfo().setNicknameNo(nickNameNo);
                            Stove.getAccountInfo().setAccount_nickname(nickName);
                            Stove.setWorld_id(world_id);
                            Stove.setParent_member_no(parentMemberNo);
                        }

                        callback.onComplete(resultCode, resultMessage, result.getAccess_token(), result.getRefresh_token());
                    } else {
                        callback.onComplete(resultCode, resultMessage, result.getAccess_token(), result.getRefresh_token());
                    }
                } else {
                    // A null result only shows a toast. The callback is never invoked on this
                    // path.
                    StoveToast.showToast(context, S.getStringId(context, "common_ui_label_networkcontents"));
                }
            }

            @Override
            public void onLoadFail(int resultCode, String resultMessage) {
                callback.onComplete(resultCode, resultMessage, null, null);
            }
        });

        LoadManager.startLoad(load);
    }
}
