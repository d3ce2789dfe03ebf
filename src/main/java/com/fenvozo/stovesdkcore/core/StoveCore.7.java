package com.fenvozo.stovesdkcore.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.fragment.PopupNoticeAppFragment;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.FeedBridge;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveFile;
import com.fenvozo.stovesdkcore.data.StoveOnlineAccessTokenSharedPreferences;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.AutoLoginResult;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.JoinResult;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs SDK operations such as community, resources, Facebook, auto login and locale. Each outcome
 * is reported through StoveNotifier under the caller's request id, often with a developer toast.
 */
public class StoveCore {

    private LoginPresenter mPresenter;

    private void openCommunity(final Context context, final String requestId, final JSONObject params) {
        try {
            // optString returns "" for a missing key, so a missing key counts as empty. A load URL
            // wins over both the type key and the configured home URL.
            if(!params.optString("community_load_url").isEmpty()){
                params.put("commnunity_url", params.optString("community_load_url"));
                startCommunity(context, params);
                return;
            } else if (params.optString("community_type_key") == null || params.optString("community_type_key").isEmpty()) {
                // The config value is cast to String, so it must be stored as one.
                if(OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_HOME_URL") == null || ((String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_HOME_URL")).isEmpty()) {

                    String failMsg = "Need LAUNCHUI_KEY_COMMUNITY_TYPE_KEY or COMMUNITY_HOME_URL !";
                    StoveToast.showDevToast(context, "LaunchUI", -1, failMsg);
                    StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, -1, failMsg, 200));
                    return;
                }else{
                    params.put("commnunity_url", OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_HOME_URL"));
                    startCommunity(context, params);
                    return;
                }
            }

            // With a type key, the URL is fetched from the server for this game id and key.
            String menu = params.optString("community_type_key");
            String url = String.format(StoveURL.STOVE_SERVER_URL_SDKWEB_COMMUNITY_URL, OnlineSetting.getInstance().getGameId(), menu);
            JsonObjectRequest jsonObjectRequest = StoveUtils.newStoveRequest(context, Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            int return_code = response.optInt("return_code");
                            String failMsg = response.optString("return_message");
                            if (return_code == 0) {
                                try {
                                    // requestId is put into params only on this path; the other
                                    // paths open the community without it.
                                    params.put("requestId", requestId);
                                    params.put("commnunity_url", response.optString("value"));
                                    startCommunity(context, params);
                                } catch (Exception e) {
                                    StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Param", 200));
                                }
                            }else{
                                // When the server lookup fails, the code falls back to
                                // COMMUNITY_HOME_URL, the same as when no type key is given.
                                if(OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_HOME_URL") == null || ((String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_HOME_URL")).isEmpty()) {
                                    return_code = -1;
                                    // The code is always reported as -1 here. The server's message
                                    // is kept when it is not empty.
                                    failMsg = TextUtils.isEmpty(failMsg) ? "Need LAUNCHUI_KEY_COMMUNITY_TYPE_KEY or COMMUNITY_HOME_URL !" : failMsg;
                                    StoveToast.showDevToast(context, "LaunchUI", return_code, failMsg);
                                    StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, return_code, failMsg, 200));
                                }else{
                                    try{
                                        params.put("commnunity_url", OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_HOME_URL"));
                                        startCommunity(context, params);
                                    }catch(JSONException e){
                                        e.printStackTrace();
                                        StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Param", 200));
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            StoveLogger.e("StoveCore", "Response Error", error);
                            StoveToast.showDevToast(context, "LaunchUI", 39001, "Network Error");
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39001, "Network Error", 200));
                        }
                    });
            RequestManager.getInstance(context).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Param", 200));
        }
    }

    private void openCommunityMedia(final Context context, final String requestId, final JSONObject params) {
        try {
            if(OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_WRITE_URL") == null || ((String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_WRITE_URL")).isEmpty()){
                String failMsg = "Need COMMUNITY_WRITE_URL  !";
                StoveToast.showDevToast(context, "LaunchUI", -1, failMsg);
                // This path reports 204 as the last value, where the other community paths pass
                // 200.
                StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, -1, failMsg, 204));
                return;
            }else{
                params.put("commnunity_url", OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_WRITE_URL"));
                startCommunity(context, params);
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Param", 200));
        }
    }

    private void startCommunity(final Context context, final JSONObject params) {
        try {
            boolean isSubProcess = false;
            // The key is optional, and when absent the community opens as a window. A value
            // getBoolean cannot read throws, and the catch below only logs it, so nothing opens
            // and no callback is sent.
            if (params.has("community_sub_process")) {
                isSubProcess = params.getBoolean("community_sub_process");
            }

            if (isSubProcess) {
                // Close and back events are ignored, so no result reaches the caller when the
                // community view closes.
                FeedBridge.getInstance().openCommunityActivity(context, params.toString(), new FeedViewCloseListener() {
                    @Override
                    public void onClose(View view) {
                    }

                    @Override
                    public void onBack(View view) {
                    }
                });
            } else {
                FeedBridge.getInstance().openCommunityWindow(context, params.toString(), new FeedViewCloseListener() {
                    @Override
                    public void onClose(View view) {
                    }

                    @Override
                    public void onBack(View view) {
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * NoticeInfo 얻기
     */
    private NoticeInfo parseNoticeInfo(BaseResult baseResult) {
        NoticeInfo noticeInfo = null;
        if (baseResult != null) {
            if (baseResult instanceof JoinResult) {
                noticeInfo = ((JoinResult) baseResult).getNotice_info();
            } else if (baseResult instanceof AutoLoginResult) {
                noticeInfo = ((AutoLoginResult) baseResult).getNotice_info();
            }

        }
        return noticeInfo;
    }

    private void getResource(final Context context, final String requestId, JSONObject params) {
        // Unlike auto login, this check lets member number 0 through; only negative numbers are
        // rejected.
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "getResource", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(26, requestId, 39005, "No Initialized"));
        } else if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "getResource", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(26, requestId, 39006, "No Logged in"));
        } else {
            // A missing key and an empty key are both rejected as an invalid parameter.
            String key = params.optString("key");
            if (TextUtils.isEmpty(key)) {
                StoveToast.showDevToast(context, "getResource", 39002, "Invalid Param");
                StoveNotifier.notifyBaseModel(new BaseResult(26, requestId, 39002, "Invalid Param"));
            } else {
                mPresenter.setContext(context);
                mPresenter.requestGetResource(requestId, key);
            }
        }
    }

    private void getFacebookFriends(final Context context, final String requestId, final JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "getFacebookFriends", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(23, requestId, 39005, "No Initialized"));
        } else if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "getFacebookFriends", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(23, requestId, 39006, "No Logged in"));
        } else {
            // With a valid token, the UI opens at once. Otherwise it opens only after a refresh
            // returns code 0 and a non-null token; any other refresh result is reported as 40000.
            if (Stove.isValidAccessToken(context)) {
                displayStoveUI(context, requestId, "com.fenvozo.action.GETFBFRIENDS", params.toString());
            } else {
                refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                    @Override
                    public void onComplete(int returnCode, String returnMessage, String accessToken) {
                        if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                            displayStoveUI(context, requestId, "com.fenvozo.action.GETFBFRIENDS", params.toString());
                        }else{
                            StoveToast.showDevToast(context, "getFacebookFriends", 40000, "Session Error. Check Platform Server.");
                            StoveNotifier.notifyBaseModel(new BaseResult(23, requestId, 40000, "Session Error. Check Platform Server."));
                        }
                    }
                });
            }

        }
    }

    private void showFBInviteUI(final Context context, final String requestId, final JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "showFBInviteUI", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(24, requestId, 39005, "No Initialized"));
        } else if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "showFBInviteUI", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(24, requestId, 39006, "No Logged in"));
        } else {
            displayStoveUI(context, requestId, "com.fenvozo.action.INVITEFBFRIENDS", params.toString());
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void getFacebookLoginState(final Context context, final String requestId) {
    }

    /**
     * Closes the fragment shown in stove_content.
     */
    public void popBackStack(Context context) {
        // Only Activity contexts are handled, and nothing happens when the back stack is empty or
        // stove_content holds no fragment.
        if (context instanceof Activity) {
            FragmentManager fm = ((Activity) context).getFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                Fragment frag = fm.findFragmentById(R.id.stove_content);
                if (frag != null) {
                    // A notice popup is closed through its own close(true) rather than being
                    // removed here.
                    if (frag instanceof PopupNoticeAppFragment) {
                        ((PopupNoticeAppFragment) frag).close(true);
                    } else {
                        // The removal is committed and then the back stack is popped, and both run
                        // asynchronously.
                        fm.beginTransaction().remove(frag).commit();
                        fm.popBackStack();
                    }

                }

            }
        }
    }

    private void autoLoginWithCheck(final Context context, final String requestId) {
        // The checks run in this order, and the first failure is the only one reported. The guest
        // start mode case sends -1 with no toast.
        if (!StoveUtils.isAvailableNetwork(context)) {
            StoveToast.showDevToast(context, "autoLogin", 39001, "Check network connection.");
            StoveNotifier.notifyLogin(new LoginModel(requestId, 39001, "Please check network connection."));
        } else if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "autoLoginCheck", 39005, "No Initialized");
            StoveNotifier.notifyLogin(new LoginModel(requestId, 39005, "No Initialized"));
        } else if (Stove.isGuestStartMode()) {
            StoveNotifier.notifyLogin(new LoginModel(requestId, -1, "Fail"));
        } else if (Stove.getMemberNo() > 0) {
            StoveToast.showDevToast(context, "autoLoginCheck", 39008, "Already Logged in");
            StoveNotifier.notifyLogin(new LoginModel(requestId, 39008, "Already Logged in"));
        } else if (TextUtils.isEmpty(StoveShare.getLoginRefreshToken(context))) {
            StoveToast.showDevToast(context, "autoLoginCheck", 39015, "no auto login");
            StoveNotifier.notifyBaseModel(new BaseResult(29, requestId, 39015, "no auto login"));
        } else {
            // These states are reset before the request is sent, so a failed request still leaves
            // the account list cleared and auto login on.
            StoveUtils.requestGdsInfo(context);
            Stove.setGuestLogin(false);
            StoveShare.setAutoLogin(context, true);
            Stove.setCharacterInfoList(null);
            // If mPresenter is null, no request is sent and the caller gets no callback.
            if (mPresenter != null) {
                mPresenter.setContext(context);
                mPresenter.requestAutologin(context, false, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // The progress bar is removed on both success and error
                                        // before the result is handled.
                                        StoveProgress.destroyProgressBar();
                                        // The response is always parsed as AutoLoginResult, so the
                                        // JoinResult branches below are not reached from this
                                        // caller.
                                        AutoLoginResult joinResult = StoveGson.gson.fromJson(response.toString(), AutoLoginResult.class);
                                        processLoginWithCheck(context, requestId, joinResult);
                                    }
                                },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                StoveProgress.destroyProgressBar();
                                StoveLogger.e("StoveCore", "Valid Register Error...", error);
                                notifyLogin(context, requestId, 39001, "Network Error", null, null);
                            }
                        });
            }
        }
    }

    private void processLoginWithCheck(final Context context, final String requestId, BaseResult baseResult) {
        // A null result is reported as a session error through notifyLogin.
        if (baseResult == null) {
            notifyLogin(context, requestId, 40000, "Session Error. Check Platform Server.", null, null);
            return;
        }
        int returnCode = baseResult.getReturn_code();
        String returnMessage = baseResult.getReturn_message();
        // The code and message are passed on only in the success branch, so notifyLogin receives 0
        // and the server's message.
        int errorCode = returnCode;
        String errorMsg = returnMessage;
        if (returnCode == 0) {
            AccountInfo accountInfo = null;
            NoticeInfo noticeInfo = null;
            UpdateInfo updateInfo = null;
            String accessToken = null;
            // If the result is neither JoinResult nor AutoLoginResult, all of these stay null and
            // expiresIn stays 0. With no notice or update, that ends in the "no auto login" branch
            // below.
            Integer expiresIn = 0;
            ArrayList<CharacterInfoList> characterInfoList = null;
            if (baseResult instanceof JoinResult) {
                JoinResult joinResult = (JoinResult) baseResult;
                accountInfo = joinResult.getAccount_info();
                noticeInfo = joinResult.getNotice_info();
                updateInfo = joinResult.getUpdate_info();
                accessToken = joinResult.getAccess_token();
                expiresIn = joinResult.getExpires_in();
            } else if (baseResult instanceof AutoLoginResult) {
                AutoLoginResult autoLoginResult = (AutoLoginResult) baseResult;
                accountInfo = autoLoginResult.getAccount_info();
                noticeInfo = autoLoginResult.getNotice_info();
                updateInfo = autoLoginResult.getUpdate_info();
                accessToken = autoLoginResult.getAccess_token();
                expiresIn = Integer.valueOf(autoLoginResult.getExpires_in());
                characterInfoList = autoLoginResult.getCharacter_info_list();
                // 부모 정보 설정.
                Stove.setParent_member_no(autoLoginResult.getParent_no());
            }
            if (noticeInfo != null) {
                StoveLogger.d("StoveCore", "NoticeMessage!!");
                if (noticeInfo.getNotice_code() == 1) {
                    displayStoveUI(context, requestId, "com.fenvozo.action.NOTICE", StoveGson.gson.toJson(noticeInfo));
                } else {
                    displayStoveUI(context, requestId, "com.fenvozo.action.BAN", StoveGson.gson.toJson(noticeInfo));
                }
            } else {
                if (updateInfo != null) {
                    StoveLogger.d("StoveCore", "UpdateMessage!!");
                    // Because && binds tighter than ||, this reads as "code 2, or code 1 while the
                    // update is not cancelled". So code 2 always shows the update screen and code
                    // 1 stops showing it once cancelled. The return means login is not reported
                    // while the update screen is up.
                    if (updateInfo.getUpdate_code() == 2 || (updateInfo.getUpdate_code() == 1) && !Stove.getUpdateCancelState()) {
                        displayStoveUI(context, requestId, "com.fenvozo.action.UPDATE", StoveGson.gson.toJson(updateInfo));
                        return;
                    }
                }
                if (accountInfo == null) {
                    // accountInfo가 null인 경우
                    StoveToast.showDevToast(context, "autoLoginCheck", 39015, "no auto login");
                    StoveNotifier.notifyBaseModel(new BaseResult(29, requestId, 39015, "no auto login"));
                } else {

                    //전에 가지고 있던 토큰 삭제
                    StoveOnlineAccessTokenSharedPreferences.removeAllToken(context);

                    Stove.setAccountInfo(accountInfo);
                    Stove.setAccessToken(context, accessToken);
                    Stove.setExpiresIn(expiresIn);
                    Stove.setExpire_time(context, Stove.getNewExpiresTime());
                    Stove.setCharacterInfoList(characterInfoList);

                    if (StoveConfig.STOVE_FLAG_HEARTBEAT_TEST == false) {
                        // The heartbeat interval is half the token lifetime, using integer
                        // division: expiresIn 3600 gives 1800, and 3601 also gives 1800. It is
                        // left unchanged when the heartbeat test flag is on.
                        HeartbeatService.HEART_BEAT_TIME = expiresIn / 2;
                    }

                    // 게스트일경우
                    boolean isGuest = (accountInfo.getAccount_type() == 0) ? true : false;
                    if (isGuest) {
                        String existGuestRefreshToken = StoveFile.getGuestRefreshToken();
                        // The guest completion request is sent only when three things hold: the
                        // guest flag is not yet set, a stored guest refresh token exists, and it
                        // matches the current refresh token ignoring case. In every other case the
                        // flag is just set to true.
                        if (!StoveShare.isGuestFragmentOk(context) && !TextUtils.isEmpty(existGuestRefreshToken) && existGuestRefreshToken.equalsIgnoreCase(Stove.getRefreshToken())) {
                            mPresenter.setContext(context);
                            mPresenter.requestGuestFragmentComplete();
                        } else {
                            StoveShare.setGuestFragmentOk(context, true);
                        }
                    }

                    // 비밀번호 변경 로직
                    if ("N".equals(accountInfo.getPwd_policy_yn())) {

                        displayStoveUI(context, requestId, "com.fenvozo.action.CHANGE_PASSWD", null);
                    } else {

                        notifyLogin(context, requestId, errorCode, errorMsg, accountInfo, characterInfoList);
                    }
                }
            }
        } else if (returnCode == 11239) {// 휴먼계정
            // Account info and token are stored only if present, so earlier values survive an
            // empty response.
            AccountInfo accountInfo = null;
            String accessToken = null;
            if (baseResult instanceof JoinResult) {
                JoinResult joinResult = (JoinResult) baseResult;
                accountInfo = joinResult.getAccount_info();
                accessToken = joinResult.getAccess_token();
            } else if (baseResult instanceof AutoLoginResult) {
                AutoLoginResult autoLoginResult = (AutoLoginResult) baseResult;
                accountInfo = autoLoginResult.getAccount_info();
                accessToken = autoLoginResult.getAccess_token();
            }

            if (accountInfo != null) {
                Stove.setAccountInfo(accountInfo);
            }
            if (!TextUtils.isEmpty(accessToken)) {
                Stove.setAccessToken(context, accessToken);
            }
            displayStoveUI(context, requestId, "com.fenvozo.action.SLEEP", "");
        } else if (baseResult instanceof AutoLoginResult && returnCode == 10172) {
            AutoLoginResult autoLoginResult = (AutoLoginResult) baseResult;
            Stove.setAccessToken(context, autoLoginResult.getAccess_token());
            JSONObject params = new JSONObject();
            try {
                // JSONObject.put with a null value leaves the key out. A failed put is ignored, so
                // the screen may receive "{}".
                params.put("withdraw_dt", autoLoginResult.getWithdrawal_dt());
            } catch (Exception e) {
            }
            displayStoveUI(context, requestId, "com.fenvozo.action.UNREGISTER_CANCEL", params.toString());
        } else if (returnCode == 10122) {
            // For a result of any other type, info is null and Gson writes it as the text "null".
            NoticeInfo info = parseNoticeInfo(baseResult);
            displayStoveUI(context, requestId, "com.fenvozo.action.BAN", StoveGson.gson.toJson(info));
        } else if (returnCode == 11235
                || returnCode == 10181) {
            StoveToast.showDevToast(context, "autoLoginCheck", 39015, "no auto login");
            StoveNotifier.notifyBaseModel(new BaseResult(29, requestId, 39015, "no auto login"));
        } else if (returnCode == 15000) {
            // Code 15000 is the only one passed through with the server's own code and message.
            StoveToast.showDevToast(context, "autoLoginCheck", returnCode, returnMessage);
            StoveNotifier.notifyBaseModel(new BaseResult(29, requestId, returnCode, returnMessage));
        } else {
            // Any other code is reported as 39015, with the server's code and message included in
            // the text.
            StoveToast.showDevToast(context, "autoLoginCheck", 39015, "no auto login");
            StoveNotifier.notifyBaseModel(new BaseResult(29, requestId, 39015, "server error returnCode : " + returnCode + " returnMessage : " + returnMessage));
        }

    }

    /**
     * 언어 정보 내려주기
     */
    private void getLocaleInfo(String requestId) {

        // Locale always joins language and nation. GDS_language includes the nation only for
        // Chinese, matched ignoring case. Example: "en" and "US" give "en-US" and "en", while "zh"
        // and "TW" give "zh-TW" for both.
        String locale = StoveUtils.getLanguage() + "-" + StoveUtils.getNation();
        String gds_lang = "";
        if ("zh".equalsIgnoreCase(StoveUtils.getLanguage())) {
            gds_lang = StoveUtils.getLanguage() + "-" + StoveUtils.getNation();
        } else {
            gds_lang = StoveUtils.getLanguage();
        }
        JSONObject jsO = new JSONObject();
        try {
            jsO.put("return_code", 0);
            jsO.put("return_message", "Success");
            jsO.put("request_id", requestId);
            jsO.put("api_id", 103);
            jsO.put("Locale", locale);
            jsO.put("GDS_language", gds_lang);
            jsO.put("GDS_nation", StoveUtils.getNation());
        } catch (JSONException e) {
            // If building the JSON fails, a Fail result with api id 103 goes to the same callback
            // instead.
            BaseResult baseResult = new BaseResult(103, requestId, -1, "Fail");
            StoveNotifier.notifyLocaleInfo(StoveGson.gson.toJson(baseResult));
            return;
        }
        StoveNotifier.notifyLocaleInfo(jsO.toString());
    }

}
