package com.fenvozo.stovesdkcore.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.fenvozo.stovemsdk.StoveMsdkAPI;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.loader.InitializeLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.LogoutLoader;
import com.fenvozo.stovesdkcore.loader.UnregisterLoader;
import com.fenvozo.stovesdkcore.models.InitializeModel;
import com.fenvozo.stovesdkcore.models.InitializeResult;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.LogoutModel;
import com.fenvozo.stovesdkcore.models.LogoutResult;
import com.fenvozo.stovesdkcore.models.UnregisterModel;
import com.fenvozo.stovesdkcore.models.UnregisterResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.models.online.OnlineSettingInterface;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUncaughtExceptionHandler;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public flow here answers the game through StoveNotifier with the caller's requestId, on
 * failure as well as success. The guard checks run in a fixed order, and the first match decides
 * which code is returned.
 */
public class StoveCore {

    private LoginPresenter mPresenter;
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

    /**
     * Initialization has two asynchronous stages: the online setting loads first, then
     * InitializeLoader. Stove.setInitialize(true) runs only when both stages return 0. Every other
     * outcome leaves the SDK uninitialized, so initialize can be called again.
     */
    private void initialize(Context context, String requestId, JSONObject param) {
        // This check comes before the network check, so a repeated call gets 39007 even while
        // offline.
        if(Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Initialize", 39007, "Already Initialize.");
            StoveNotifier.notifyInitialize(new InitializeModel(requestId, 39007, "Already Initialize."));
        } else if (StoveUtils.isAvailableNetwork(context) == false) {
            StoveToast.showDevToast(context, "Initialize", 39001, "Check network connection.");
            StoveNotifier.notifyInitialize(new InitializeModel(requestId, 39001, "Please check network connection."));
        } else {
            // The presenter is created before the online setting loads. It therefore exists even
            // when initialization later fails, and a retry replaces it.
            mPresenter = new LoginPresenter(context);
            OnlineSetting.getInstance().loadSetting(context,
                new OnlineSettingInterface.OnOnlineSettingCallback() {
                    @Override
                    public void onComplete(int returnCode, String returnMessage) {
                        // The URLs, the logging flag and the notice list are all set up before
                        // InitializeLoader is created and started below.
                        if (returnCode == 0) {
                            // OnlineSetting Laod 성공
                            // 1. 유저 서버 url을 생성한다.
                            StoveURL.initUrls();

                            // 2. 로깅 on off
                            StoveConfig.STOVE_FLAG_SHOW_LOG = OnlineSetting.getInstance().isLogging();

                            // 3. NoticeList (팝업/푸시 알림)
                            StoveShare.initPopupNoticeListInfo(context);

                            // 4. 게임 초기화 및 유저 서버의 시간 정보를 얻는다.
                            InitializeLoader initializeLoader = new InitializeLoader(context, new LoadTask.OnLoadListener<InitializeResult>() {

                                /**
                                 * 작업 완료 후 결과값 리턴
                                 *
                                 * @param result 결과값
                                 */
                                @Override
                                public void onLoadSuccess(InitializeResult result) {
                                    // A null result is reported as 40000.
                                    if(result != null) {
                                        // 게임 초기화 응답 수신
                                        // 저장된 크래시 정보를 삭제한다.
                                        if(StoveShare.getUncaughtInfo(context) != null) {
                                            StoveShare.removeUncaughtInfo(context);
                                        }
                                        int returnCode = result.getReturn_code();
                                        String returnMessage = result.getReturn_message();
                                        // On a nonzero code none of the state below is set, but
                                        // the game is still notified with the server's code,
                                        // message, config map and game id.
                                        if (returnCode == 0) {
                                            // SDK 초기화 성공
                                            Stove.setInitialize(true);

                                            // uncatchExceptionHandler 지정(디폴트 핸들러를 setting 해준다.)
                                            mUncaughtExceptionHandler = new StoveUncaughtExceptionHandler(context);
                                            // This replaces the process-wide default handler, and
                                            // only after a successful initialization. The field
                                            // keeps a reference to the installed handler.
                                            Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);

                                            String inAppBillingKey = result.getIn_app_billing_key();
                                            Stove.setMarketType(result.getMarket_type());
                                            // The flag changes only when the key is present. The
                                            // value "1" turns it on and any other value turns it
                                            // off. If the key is absent, the previous value is
                                            // kept.
                                            if(OnlineSetting.getInstance().getConfigInfo().containsKey("NOTICE_RETURN_MODE_ENABLE")) {
                                                Stove.setReturnNotice("1".equals(OnlineSetting.getInstance().getConfigInfo().get("NOTICE_RETURN_MODE_ENABLE")));
                                            }

                                            // optString gives "" for a missing key, so a missing
                                            // or empty start_type becomes "normal".
                                            String startType = param.optString("start_type");
                                            if(TextUtils.isEmpty(startType)) {
                                                startType = "normal";
                                            }
                                            // The device locale is read when the response arrives.
                                            // Only the language "ko" passes the server's SMS ad
                                            // policy value. Every other language stores "N".
                                            String language = Locale.getDefault().getLanguage();
                                            if(language.equals("ko")) {
                                                //국내 계열
                                                Stove.setCompanyInfo(result.getCompany_image(),
                                                        result.getCompany_name(),
                                                        result.getCompany_id(),
                                                        result.getSms_ad_policy_yn(),
                                                        result.getAccept_overseas_transfer(),
                                                        startType);
                                            } else {
                                                //해외 계열
                                                Stove.setCompanyInfo(result.getCompany_image(),
                                                        result.getCompany_name(),
                                                        result.getCompany_id(),
                                                        "N",
                                                        result.getAccept_overseas_transfer(),
                                                        startType);
                                            }

                                            Stove.setServerTime(result.getServer_timestamp());
                                            // 로그 txId 초기화
                                            StoveLogger.removeTranID();
                                            // billingKey 설정
                                            if(!StoveUtils.isNull(inAppBillingKey)) {
                                                StoveShare.setInAppBillingKey(context, inAppBillingKey.trim());
                                            }
                                            // 푸시 노출 타입을 저장한다.
                                            StoveShare.setPushExposureType(context, OnlineSetting.getInstance().getPushExposueType());

                                        }
                                        // toast 처리
                                        StoveToast.showDevToast(context, "Initialize", returnCode, returnMessage);
                                        // 게임에 알림
                                        StoveNotifier.notifyInitialize(new InitializeModel(requestId, returnCode, returnMessage, StoveGson.hashMapToJSON(OnlineSetting.getInstance().getConfigInfo()), OnlineSetting.getInstance().getGameId()));
                                    } else {
                                        // 작업 실패시 게임에 알림
                                        StoveToast.showDevToast(context, "Initialize", 40000, "Network Error.");
                                        StoveNotifier.notifyInitialize(new InitializeModel(requestId, 40000, "Server Error."));
                                    }
                                }

                                /**
                                 * 작업 중 오류 발생 시 호출
                                 * TODO : 작업 중되기 전부터 문재가 있어 실패된다면 재 작업을 해보지 못한다.
                                 *
                                 * @param errorCode   오류 코드
                                 * @param errorMsg 오류 메시지
                                 */
                                @Override
                                public void onLoadFail(int errorCode, String errorMsg) {
                                    StoveLogger.d("StoveCore", "OnlineSeeting loadSetting - onLoadFail : " + errorCode + "/ " + errorMsg);
                                    // 작업 실패시 게임에 알림
                                    StoveToast.showDevToast(context, "Initialize", errorCode, errorMsg);
                                    StoveNotifier.notifyInitialize(new InitializeModel(requestId, errorCode, errorMsg));
                                }
                            });
                            // The loader starts inside the online-setting callback, so a failed
                            // setting load never reaches the initialize request.
                            LoadManager.startLoad(initializeLoader);

                        } else {
                            // OnlineSetting Load 실패
                            // 게임 실행 실패
                            // 게임쪽으로 알림...
                            StoveToast.showDevToast(context, "Initialize", returnCode, returnMessage);
                            // An online-setting failure passes its own code and message through
                            // unchanged.
                            StoveNotifier.notifyInitialize(new InitializeModel(requestId, returnCode, returnMessage));
                        }
                    }
                });
        }
    }

    /**
     * Guards run in this order: network, initialized, guest start mode, already logged in, null
     * param. Guest start mode replies -1 without a toast. After the guards, account_type picks the
     * path: 11 is token login, 0 is guest, 1/2/6/8/9/10/13 open the popup UI, 12 opens the join
     * UI, and anything else, including a missing type, falls through to stored auto-login.
     */
    private void autoLogin(Context context, String requestId, JSONObject param) {
        int errorCode = 0;
        String errorMsg = "";

        if (StoveUtils.isAvailableNetwork(context) == false) {
            errorCode = 39001;
            errorMsg = "Please check network connection.";
            StoveToast.showDevToast(context, "autoLogin", errorCode, "Check network connection.");
            StoveNotifier.notifyLogin(new LoginModel(requestId, errorCode, errorMsg));
            return;
        } else if (!Stove.isInitialize()) {
            // SDK에 initialize가 안되었음
            errorCode = 39005;
            errorMsg = "No Initialized";
            StoveToast.showDevToast(context, "Login", errorCode, errorMsg);
            StoveNotifier.notifyLogin(new LoginModel(requestId, errorCode, errorMsg));
            return;
        } else if (Stove.isGuestStartMode()) {
            // SDK에 guestStartMode 활성화되어있는 경우
            errorCode = -1;
            errorMsg = "Fail";
            StoveNotifier.notifyLogin(new LoginModel(requestId, errorCode, errorMsg));
            return;
        } else if (Stove.getMemberNo() > 0) {
            // SDK에 이미 로그인이 된 경우
            errorCode = 39008;
            errorMsg = "Already Logged in";
            StoveToast.showDevToast(context, "Login", errorCode, errorMsg);
            StoveNotifier.notifyLogin(new LoginModel(requestId, errorCode, errorMsg));
            return;
        } else if (param == null) {
            // login()에 파라미터 null 오류
            errorCode = 39002;
            errorMsg = "Invalid Param";
            StoveToast.showDevToast(context, "Login", errorCode, errorMsg);
            StoveNotifier.notifyLogin(new LoginModel(requestId, errorCode, errorMsg));
            return;
        }

        // These resets run before account_type is checked. A later Invalid Param reply still
        // leaves the guest flag false and the update and character info cleared.
        StoveUtils.requestGdsInfo(context);

        Stove.setGuestLogin(false);
        Stove.setUpdateInfo(null);
        Stove.setCharacterInfoList(null);

        // A missing account_type stays -1 and reaches auto-login. If the key is present but not
        // numeric, org.json optInt returns 0, which selects the guest path.
        int accountType = -1;
        if (param.has("account_type")) {
            accountType = param.optInt("account_type");
        }

        // 토큰 로그인
        if (accountType == 11) {
            // refreshToken 을 바로 사용
            String refreshToken = param.optString("refresh_token");
            // An empty or missing refresh_token replies 39002 without a toast.
            if (TextUtils.isEmpty(refreshToken)) {
                errorCode = 39002;
                errorMsg = "Invalid Param";
                StoveNotifier.notifyLogin(new LoginModel(requestId, errorCode, errorMsg));
            } else {
                // Token login clears the auto-login flag. The fall-through auto-login path sets it
                // to true instead.
                StoveShare.setAutoLogin(context, false);
                if (mPresenter != null) {
                    mPresenter.setContext(context);
                    mPresenter.requestRefreshTokenLogin(requestId, refreshToken, false);
                }
            }
            return;
        }

        // 게스트
        if (accountType == 0) {
            requestGuestCheckFragment(context, requestId, false);
            return;
        }

        // 팝업형 로그인 UI
        if (accountType == 1 || accountType == 9
                || accountType == 2 || accountType == 6
                || accountType == 10 || accountType == 8
                || accountType == 13) {
            try {
                // This maps account_type to ui_num: 1→18, 2→19, 6→21, 8→24, 9→20, 13→25, and 10→22
                // after validation. The caller's JSONObject is modified in place, and the whole
                // object is passed to the UI as a string.
                switch (accountType) {
                    case 1:
                        param.put("ui_num", 18);
                        break;
                    case 2:
                        param.put("ui_num", 19);
                        break;
                    case 6:
                        param.put("ui_num", 21);
                        break;
                    case 8:
                        param.put("ui_num", 24);
                        break;
                    case 9:
                        param.put("ui_num", 20);
                        break;
                    case 13:
                        param.put("ui_num", 25);
                        break;
                    case 10:
                        String email = param.optString("email");
                        String password = param.optString("password");
                        // Email login needs both an email and a password, or the reply is 39002.
                        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                            StoveNotifier.notifyLogin(new LoginModel(requestId, 39002, "Invalid Param"));
                            return;
                        } else if (password.length() < 6 || password.length() > 64) {
                            StoveNotifier.notifyLogin(new LoginModel(requestId, 39016, context.getString(R.string.login_ui_input_password)));
                            return;
                        }
                        param.put("ui_num", 22);
                        break;
                }
                displayStoveUI(context, requestId, "com.fenvozo.action.LAUNCHUI", param.toString());
            } catch (Exception e) {
                StoveLogger.e("StoveCore", "Login API Parameter Error...", e);
                errorCode = -1;
                errorMsg = "Fail";
                StoveToast.showDevToast(context, "Login", errorCode, errorMsg);
                StoveNotifier.notifyLogin(new LoginModel(requestId, errorCode, errorMsg));
            }
            return;
        }

        // 스토브
        if(accountType == 12) {
            try {
                // Join type 1 is used for account_type 12. The guest terms-agreement path opens
                // the same action with join type 0.
                param.put("stove_join_type", 1);
                displayStoveUI(context, requestId, "com.fenvozo.action.JOIN", param.toString());
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                StoveLogger.e("StoveCore", "Login API Parameter Error...", e);
                errorCode = -1;
                errorMsg = "Fail";
                StoveToast.showDevToast(context, "Login", errorCode, errorMsg);
                StoveNotifier.notifyLogin(new LoginModel(requestId, errorCode, errorMsg));
            }
            return;
        }

        // This is the default path: login from stored credentials with the auto-login flag set.
        StoveShare.setAutoLogin(context, true);
        if (mPresenter != null) {
            mPresenter.setContext(context);
            mPresenter.requestAutologin(requestId, false);
        }
    }


    /**
     * Unlike autoLogin, this path does not check the network or guest start mode. It marks the
     * guest login before the presenter request and asks with isGuestStart true.
     */
    private void guestLogin(Context context, String requestId) {
        int errorCode = 0;
        String errorMsg = "";

        if(!Stove.isInitialize()){
            // SDK에 initialize가 안되었음
            errorCode = 39005;
            errorMsg = "No Initialized";
            StoveToast.showDevToast(context, "Login", errorCode, errorMsg);
            StoveNotifier.notifyLogin(new LoginModel(requestId, errorCode, errorMsg));
        } else if (Stove.getMemberNo() > 0) {
            // SDK에 이미 로그인이 된 경우
            errorCode = 39008;
            errorMsg = "Already Logged in";
            StoveToast.showDevToast(context, "Login", errorCode, errorMsg);
            StoveNotifier.notifyLogin(new LoginModel(requestId, errorCode, errorMsg));
        } else {
            StoveUtils.requestGdsInfo(context);

            Stove.setGuestLogin(true);
            requestGuestCheckFragment(context, requestId, true);
        }
    }

    /**
     * Each call replaces the presenter's guest listener. When terms must be agreed, the JOIN UI
     * opens with join type 0, and the login reply then comes from that UI flow.
     */
    private void requestGuestCheckFragment(Context context, String requestId, boolean isGuestStart) {
        mPresenter.setContext(context);
        mPresenter.setGuestLoginListener(new LoginPresenter.GuestLoginListener() {
            @Override
            public void onNeedAgreeTerms() {
                try {
                    JSONObject joinParam = new JSONObject();
                    joinParam.put("stove_join_type", 0);
                    displayStoveUI(context, requestId, "com.fenvozo.action.JOIN", joinParam.toString());
                } catch(JSONException e) {
                    e.printStackTrace();
                    StoveLogger.e("StoveCore", "Login API Parameter Error...", e);
                    int errorCode = -1;
                    String errorMsg = "Fail";
                    StoveToast.showDevToast(context, "Login", errorCode, errorMsg);
                    StoveNotifier.notifyLogin(new LoginModel(requestId, errorCode, errorMsg));
                }
            }
        });
        mPresenter.requestGuestCheckFragment(requestId, isGuestStart);
    }

    /**
     * An invalid access token is refreshed first. Any refresh failure, whatever its code, is
     * reported to the game as 40000.
     */
    private void stoveLogout(final Context context, final String requestId) {
        int errorCode = 0;
        String errorMsg = "";
        if (!Stove.isInitialize()) {
            // SDK에 initialize가 안되었음
            errorCode = 39005;
            errorMsg = "No Initialized";
            StoveToast.showDevToast(context, "Logout", errorCode, errorMsg);
            StoveNotifier.notifyLogout(new LogoutModel(requestId, errorCode, errorMsg));
        } else if (Stove.getMemberNo() < 0) {
            // SDK에 로그인이 안된 경우
            errorCode = 39006;
            errorMsg = "No Logged in";
            StoveToast.showDevToast(context, "Logout", errorCode, errorMsg);
            StoveNotifier.notifyLogout(new LogoutModel(requestId, errorCode, errorMsg));
        } else {
            // 액세스 토큰이 유효하지 않으면 갱신 후 로그아웃한다.
           if(Stove.isValidAccessToken(context)) {
               logout(context, requestId);
           } else {
               refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                   @Override
                   public void onComplete(int errorCode, String errorMsg, String accessToken) {
                       // Success needs both code 0 and a non-null token. A 0 code without a token
                       // is still treated as a failure.
                       if (errorCode == 0 && !StoveUtils.isNull(accessToken)) {
                           logout(context, requestId);
                       } else {
                           errorCode = 40000;
                           errorMsg = "Session Error. Check Platform Server.";
                           StoveToast.showDevToast(context, "Logout", errorCode, errorMsg);
                           StoveNotifier.notifyLogout(new LogoutModel(requestId, errorCode, errorMsg));
                       }
                   }
               });
           }
        }
    }

    private void stoveUnregister(final Context context, final String requestId) {
        int errorCode = 0;
        String errorMsg = "";
        if (!Stove.isInitialize()) {
            // SDK에 initialize가 안되었음
            errorCode = 39005;
            errorMsg = "No Initialized";
            StoveToast.showDevToast(context, "Unreigster", errorCode, errorMsg);
            StoveNotifier.notifyUnregister(new UnregisterModel(requestId, errorCode, errorMsg));
        } else if (Stove.getMemberNo() < 0) {
            // SDK에 로그인이 안된 경우
            errorCode = 39006;
            errorMsg = "No Login.";
            StoveToast.showDevToast(context, "Unreigster", errorCode, errorMsg);
            StoveNotifier.notifyUnregister(new UnregisterModel(requestId, errorCode, errorMsg));
        } else {
            if (Stove.isValidAccessToken(context)) {
                unregister(context, requestId);
            } else {
                refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                    @Override
                    public void onComplete(int errorCode, String errorMsg, String accessToken) {
                        if (errorCode == 0 && !StoveUtils.isNull(accessToken)) {
                            unregister(context, requestId);
                        } else {
                            errorCode = 40000;
                            errorMsg = "Session Error. Check Platform Server.";
                            StoveToast.showDevToast(context, "Unreigster", errorCode, errorMsg);
                            StoveNotifier.notifyUnregister(new UnregisterModel(requestId, errorCode, errorMsg));
                        }
                    }
                });
            }
        }
    }

    private void logout(final Context context, final String requestId) {
        // This runs at the start of every attempt, including a retry after a token refresh.
        setInitReceivedOnlineAccessTokenTime(context);

        LogoutLoader logoutLoader = new LogoutLoader(context, new LoadTask.OnLoadListener<LogoutResult>() {
            /**
             * 작업 완료 후 결과값 리턴
             *
             * @param result 결과값
             */
            @Override
            public void onLoadSuccess(LogoutResult result) {
                if(result != null) {
                    if (Stove.getAccountInfo() != null) {
                        int returnCode = result.getReturn_code();
                        String returnMessage = result.getReturn_message();
                        if(returnCode == 0) {
                            // Account types 8 and 12 are also logged out of StoveMsdkAPI. This
                            // happens before afterLogout clears the local state and before the
                            // game is notified.
                            if(Stove.getAccountType() == 8 ||
                                    Stove.getAccountType() == 12) {
                                StoveMsdkAPI stoveMsdkAPI = new StoveMsdkAPI(context);
                                stoveMsdkAPI.logout();
                            }
                            Stove.afterLogout(context);
                            StoveNotifier.notifyLogout(new LogoutModel(requestId, returnCode, returnMessage));
                        } else {
                            // 토큰 오류인 경우 토큰 갱신 후 재시도
                            if(returnCode == 11236 || returnCode == 90001) {
                                refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                    @Override
                                    public void onComplete(int errorCode, String errorMsg, String accessToken) {
                                        if (errorCode == 0 && !StoveUtils.isNull(accessToken)) {
                                            logout(context, requestId);
                                        } else {

                                            errorCode = 40000;
                                            errorMsg = "Session Error. Check Platform Server.";
                                            StoveToast.showDevToast(context, "Logout", errorCode, errorMsg);
                                            StoveNotifier.notifyLogout(new LogoutModel(requestId, errorCode, errorMsg));
                                        }
                                    }
                                });
                            } else {
                                // toast 처리
                                StoveToast.showDevToast(context, "Logout", returnCode, returnMessage);
                                // 게임에 알림
                                StoveNotifier.notifyLogout(new LogoutModel(requestId, returnCode, returnMessage));
                            }
                        }
                    }
                } else {
                    // A null result is reported as a session error, the same as a failed refresh.
                    int errorCode = 40000;
                    // 작업 실패시 게임에 알림
                    String errorMsg = "Session Error. Check Platform Server.";
                    StoveToast.showDevToast(context, "Logout", errorCode, errorMsg);
                    StoveNotifier.notifyLogout(new LogoutModel(requestId, errorCode, errorMsg));
                }
            }

            /**
             * 작업 중 오류 발생 시 호출
             * TODO : 작업 중되기 전부터 문재가 있어 실패된다면 재 작업을 해보지 못한다.
             *
             * @param errorCode   오류 코드
             * @param errorMsg 오류 메시지
             */
            @Override
            public void onLoadFail(int errorCode, String errorMsg) {
                // toast 처리
                StoveToast.showDevToast(context, "Logout", errorCode, errorMsg);
                // 게임에 알림
                StoveNotifier.notifyLogout(new LogoutModel(requestId, errorCode, errorMsg));
            }
        });
        LoadManager.startLoad(logoutLoader);
    }

    private void setInitReceivedOnlineAccessTokenTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("COMMNUNITY_TOKEN_SHARED_PREFERENCE", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so later reads in this process see the 0 before the write finishes.
        pref.edit().putLong("RECEIVED_ONLINE_ACCESS_TOKEN_TIME", 0L).apply();
    }

    /**
     * 회원 탈퇴 처리
     */
    private void unregister(final Context context, final String requestId) {
        // Unregister follows the same sequence as logout: on success it logs out of StoveMsdkAPI
        // for types 8 and 12 and then calls afterLogout. The same token-error codes trigger a
        // refresh and a full retry.
        UnregisterLoader unregisterLoader = new UnregisterLoader(context, 0, new LoadTask.OnLoadListener<UnregisterResult>() {
            @Override
            public void onLoadSuccess(UnregisterResult result) {
                if(result != null) {
                    int returnCode = result.getReturn_code();
                    String returnMessage = result.getReturn_message();
                    if(returnCode == 0) {
                        if(Stove.getAccountType() == 8 ||
                                Stove.getAccountType() == 12) {
                            StoveMsdkAPI stoveMsdkAPI = new StoveMsdkAPI(context);
                            stoveMsdkAPI.logout();
                        }
                        Stove.afterLogout(context);
                        StoveNotifier.notifyUnregister(new UnregisterModel(requestId, returnCode, returnMessage));
                    } else {
                        // A successful refresh calls unregister again from the start. A failed
                        // refresh is reported as 40000.
                        if(returnCode == 11236 || returnCode == 90001) {
                            refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                @Override
                                public void onComplete(int errorCode, String errorMsg, String accessToken) {
                                    if (errorCode == 0 && !StoveUtils.isNull(accessToken)) {
                                        unregister(context, requestId);
                                    } else {
                                        errorCode = 40000;
                                        errorMsg = "Session Error. Check Platform Server.";
                                        StoveToast.showDevToast(context, "Unregister", errorCode, errorMsg);
                                        StoveNotifier.notifyUnregister(new UnregisterModel(requestId, errorCode, errorMsg));
                                    }
                                }
                            });
                        } else {
                            StoveToast.showDevToast(context, "Unregister", returnCode, returnMessage);
                            StoveNotifier.notifyUnregister(new UnregisterModel(requestId, returnCode, returnMessage));
                        }
                    }
                } else {
                    int errorCode = 40000;
                    String errorMsg = "Session Error. Check Platform Server.";
                    StoveToast.showDevToast(context, "Unregister", errorCode, errorMsg);
                    StoveNotifier.notifyUnregister(new UnregisterModel(requestId, errorCode, errorMsg));
                }
            }

            @Override
            public void onLoadFail(int errorCode, String errorMsg) {
                StoveToast.showDevToast(context, "Unregister", errorCode, errorMsg);
                StoveNotifier.notifyUnregister(new UnregisterModel(requestId, errorCode, errorMsg));
            }
        });
        LoadManager.startLoad(unregisterLoader);
    }
}
