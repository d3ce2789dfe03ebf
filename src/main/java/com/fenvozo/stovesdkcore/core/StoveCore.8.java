package com.fenvozo.stovesdkcore.core;

import android.content.Context;
import android.text.TextUtils;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveOnlineAccessTokenSharedPreferences;
import com.fenvozo.stovesdkcore.loader.CertifiedEmailLoader;
import com.fenvozo.stovesdkcore.loader.CheckPasswordLoader;
import com.fenvozo.stovesdkcore.loader.FindPasswordLoader;
import com.fenvozo.stovesdkcore.loader.IssueOnlineAccessTokenLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.MemberInfoLoader;
import com.fenvozo.stovesdkcore.loader.RequestCouponLoader;
import com.fenvozo.stovesdkcore.loader.RequestFriendInviteLoader;
import com.fenvozo.stovesdkcore.loader.SetUserInfoLoader;
import com.fenvozo.stovesdkcore.loader.VerifyEmailLoader;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CertifiedEmailResult;
import com.fenvozo.stovesdkcore.models.GameFriendInviteEntity;
import com.fenvozo.stovesdkcore.models.MemberInfoResult;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResponse;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method checks its preconditions in a fixed order: initialization (39005), then login
 * (39006), then where required a set nickname (also reported as 39006), then parameters (39002).
 * Each reply carries the method's own type number and the caller's request id. Early refusals go
 * out through notifyBaseModel, while results after a load go out as JSON through notifyResult. Any
 * load failure is reported as 39001 "Network Error", whatever code the loader gave.
 */
public class StoveCore {

    /**
     * This method needs no initialization or login. The saved login e-mails are returned under
     * email_list with code 0, and if building the JSON fails, a -1 "Fail" reply goes out through
     * the same login-history channel.
     */
    private void getStoveLoginHistory(final String requestId) {

        JSONObject jsO = new JSONObject();
        try {
            jsO.put("return_code", 0);
            jsO.put("return_message", "Success");
            jsO.put("request_id", requestId);
            jsO.put("api_id", 31);
            jsO.put("email_list", StoveLoginInfoManager.getFileLoginInfoArray());
        } catch (JSONException e) {
            BaseResult data = new BaseResult(
                    31,
                    requestId,
                    -1, "Fail");
            StoveNotifier.notifyLoginHistory(StoveGson.gson.toJson(data));
            return;
        }
        StoveNotifier.notifyLoginHistory(jsO.toString());
    }

    /**
     * On success the access token is sent under access_token, with code 0 and type 104.
     */
    private void getMobileAccessToken(final Context context, final String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "getMobileAccessToken", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    104,
                    requestId,
                    39005,
                    "No Initialized"));
            return;
        }
        else if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "getMobileAccessToken", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    104,
                    requestId,
                    39006,
                    "No Logged in"));
            return;
        }

        JSONObject jsO = new JSONObject();
        try {
            jsO.put("return_code", 0);
            jsO.put("return_message", "Success");
            jsO.put("request_id", requestId);
            jsO.put("api_id", 104);
            jsO.put("access_token", Stove.getAccessToken(context));
        } catch (JSONException e) {
            BaseResult data = new BaseResult(
                    104,
                    requestId,
                    -1, "Fail");
            StoveNotifier.notifyResult(StoveGson.gson.toJson(data));
            return;
        }
        StoveNotifier.notifyResult(jsO.toString());
    }

    private void changePassword(final Context context, final String requestId, final JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "changePassword", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    33,
                    requestId,
                    39005,
                    "No Initialized"));
            return;
        }
        else if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "changePassword", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    33,
                    requestId,
                    39006,
                    "No Logged in"));
            return;
        }
        else if (params == null || TextUtils.isEmpty(params.optString("current_password")) || TextUtils.isEmpty(params.optString("new_password"))) {
            StoveNotifier.notifyBaseModel(new BaseResult(
                    33,
                    requestId,
                    39002,
                    "Invalid Param"));
            return;
        }
        else if (!StoveUtils.isValidPassword(params.optString("new_password"))) {
            StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                    33,
                    requestId,
                    39016,
                    context.getString(R.string.passwordreset_ui_label_desc))));
            return;
        }

        // The current password is verified first. The new one is only sent once that check returns
        // 0, and a non-zero code from the check is returned to the caller as is.
        LoadManager.startLoad(new CheckPasswordLoader(
                context,
                params.optString("current_password"),
                new LoadTask.OnLoadListener<BaseResult>() {
                    @Override
                    public void onLoadSuccess(BaseResult model) {
                        // A null result here only shows a developer toast. No reply is sent for
                        // request type 33 on this path, and the same holds for the null case in
                        // the nested callback.
                        if (model == null) {
                            StoveToast.showDevToast(context, "changePassword", 39001, "Network Error");
                        } else {
                            if (model.getReturn_code() == 0) {
                                // 2 selects the password field of the account info
                                LoadManager.startLoad(new SetUserInfoLoader(
                                        context,
                                        2,
                                        params.optString("new_password"),
                                        new LoadTask.OnLoadListener<BaseResult>() {
                                            @Override
                                            public void onLoadSuccess(BaseResult model) {
                                                if (model == null) {
                                                    StoveToast.showDevToast(context, "changePassword", 39001, "Network Error");
                                                } else {
                                                    StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                                            33,
                                                            requestId,
                                                            model.getReturn_code(),
                                                            model.getReturn_message())));
                                                }
                                            }

                                            @Override
                                            public void onLoadFail(int e, String message) {
                                                // The loader's code and message are only logged. The
                                                // caller receives the fixed 39001 reply.
                                                StoveLogger.e("StoveCore", "modifyPassword : " + e + " " + message);
                                                StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                                        33,
                                                        requestId,
                                                        39001,
                                                        "Network Error")));
                                            }
                                        }));
                            } else {
                                StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                        33,
                                        requestId,
                                        model.getReturn_code(),
                                        model.getReturn_message())));
                            }
                        }
                    }

                    @Override
                    public void onLoadFail(int e, String message) {
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                33,
                                requestId,
                                39001,
                                "Network Error")));
                    }
                }));
    }

    private void findPassword(final Context context, final String requestId, JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "findPassword", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    34,
                    requestId,
                    39005,
                    "No Initialized"));
            return;
        }

        if (params == null || TextUtils.isEmpty(params.optString("email"))) {
            StoveNotifier.notifyBaseModel(new BaseResult(
                    34,
                    requestId,
                    39002,
                    "Invalid Param"));
            return;
        }

        // The address is checked for format after the emptiness check. A malformed address is
        // answered with 39017 and a localized prompt, without a request.
        if (!StoveUtils.checkEmail(params.optString("email"))) {
            StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                    34,
                    requestId,
                    39017,
                    context.getString(R.string.login_ui_input_email))));
            return;
        }
        LoadManager.startLoad(new FindPasswordLoader(
                context,
                params.optString("email"),
                new LoadTask.OnLoadListener<BaseResult>() {
                    @Override
                    public void onLoadSuccess(BaseResult model) {
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                34,
                                requestId,
                                model.getReturn_code(),
                                model.getReturn_message())));
                    }

                    @Override
                    public void onLoadFail(int e, String message) {
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                34,
                                requestId,
                                39001,
                                "Network Error")));
                    }
                }));
    }

    private void sendEmailCertification(final Context context, final String requestId, final JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "sendEmailCertification", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    105,
                    requestId,
                    39005,
                    "No Initialized"));
            return;
        }
        else if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "sendEmailCertification", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    105,
                    requestId,
                    39006,
                    "No Logged in"));
            return;
        }
        else if (!StoveUtils.checkEmail(params.optString("email"))) {
            StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                    105,
                    requestId,
                    39017,
                    context.getString(R.string.login_ui_input_email))));
            return;
        }

        LoadManager.startLoad(new VerifyEmailLoader(
                context,
                params.optString("email"),
                new LoadTask.OnLoadListener<BaseResult>() {
                    @Override
                    public void onLoadSuccess(BaseResult model) {
                        // A null model is reported both as a developer toast and as a 39001 reply.
                        if (model != null) {
                            StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                    105,
                                    requestId,
                                    model.getReturn_code(),
                                    model.getReturn_message())));
                        } else {
                            StoveToast.showDevToast(context, "VerifyEmail", 39001, "Network Error");
                            StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                    105,
                                    requestId,
                                    39001,
                                    "Network Error")));
                        }
                    }

                    @Override
                    public void onLoadFail(int returnCode, String resultMessage) {
                        // The toast shows the loader's own code and message, but the caller always
                        // receives 39001.
                        StoveToast.showDevToast(context, "VerifyEmail", returnCode, resultMessage);
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                105,
                                requestId,
                                39001,
                                "Network Error")));
                    }
                }));
    }

    private void getEmailCertificationInfo(final Context context, final String requestId, final JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "emailCertification", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    106,
                    requestId,
                    39005,
                    "No Initialized"));
            return;
        }
        else if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "emailCertification", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    106,
                    requestId,
                    39006,
                    "No Logged in"));
            return;
        }

        // The params are passed to the loader as received, with no field checks on this path.
        LoadManager.startLoad(new CertifiedEmailLoader(
                context,
                params,
                new LoadTask.OnLoadListener<CertifiedEmailResult>() {
                    @Override
                    public void onLoadSuccess(CertifiedEmailResult model) {
                        if (model != null) {
                            // On success the server's own model object is reused. The request id
                            // and type 106 are written onto it before it is passed to
                            // notifyEmailCertification.
                            if (model.getReturn_code() == 0) {
                                model.setRequest_id(requestId);
                                model.setOb_type(106);
                                StoveNotifier.notifyEmailCertification(model);
                            } else {
                                // A non-zero server code is forwarded through notifyBaseModel. The
                                // null-model and load-failure paths below use notifyResult
                                // instead.
                                StoveNotifier.notifyBaseModel(new BaseResult(
                                        106,
                                        requestId,
                                        model.getReturn_code(),
                                        model.getReturn_message()));
                            }
                        } else {
                            StoveToast.showToast(context, "Error. Certified Email Server API");
                            StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                    106,
                                    requestId,
                                    39001,
                                    "Network Error")));
                        }
                    }

                    @Override
                    public void onLoadFail(int returnCode, String resultMessage) {
                        StoveLogger.e("StoveCore", "returnCode : " + returnCode + " returnMessage : " + resultMessage);
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                106,
                                requestId,
                                39001,
                                "Network Error")));
                    }
                }));

    }

    /**
     * Coupon requests additionally require a set nickname and a non-empty coupon_id. The whole
     * params object is sent to the loader.
     */
    private static void requestCoupon(final Context context, final String requestId, final JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "requestCoupon", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    107,
                    requestId,
                    39005,
                    "No Initialized"));
            return;
        }
        else if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "requestCoupon", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    107,
                    requestId,
                    39006,
                    "No Logged in"));
            return;
        }
        else if (Stove.getAccountInfo().getNicknameNo() == 0) {
            StoveToast.showDevToast(context, "requestCoupon", 39006, "No SetCharcter");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    107,
                    requestId,
                    39006,
                    "No SetCharcter"));
            return;
        }
        else if (params == null ||
                TextUtils.isEmpty(params.optString("coupon_id"))) {
            StoveToast.showDevToast(context, "requestCoupon", 39002, "Invalid Param");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    107,
                    requestId,
                    39002,
                    "Invalid Param"));
            return;
        }

        // The coupon endpoint comes from the online setting's CONFIG_INFO map. If the COUPON_URL
        // key is absent, the request is refused with -1 before any network call.
        Map<String, String> curConfigInfo = OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO();
        String coupon_url = curConfigInfo.get("COUPON_URL");
        if (coupon_url == null) {
            StoveToast.showDevToast(context, "requestCoupon", -1, "Not Found COUPON Url");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    107,
                    requestId,
                    -1,
                    "Not Found COUPON Url"));
            return;
        }

        LoadManager.startLoad(new RequestCouponLoader(
                context,
                coupon_url,
                params,
                new LoadTask.OnLoadListener<BaseResult>() {
                    @Override
                    public void onLoadSuccess(BaseResult model) {
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                107,
                                requestId,
                                model.getReturn_code(),
                                model.getReturn_message())));
                    }

                    @Override
                    public void onLoadFail(int returnCode, String resultMessage) {
                        // The loader's code is logged for diagnosis, but the reply to the caller
                        // carries 39001.
                        StoveLogger.e("StoveCore", "returnCode : " + returnCode + " returnMessage : " + resultMessage);
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                107,
                                requestId,
                                39001,
                                "Network Error")));
                    }
                }));
    }

    /**
     * Member search requires a non-empty search_type and a non-empty values array. The whole
     * params object goes to the loader.
     */
    private static void searchMemberInfo(final Context context, final String requestId, final JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "searchMemberInfo", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    108,
                    requestId,
                    39005,
                    "No Initialized"));
            return;
        }
        else if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "searchMemberInfo", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    108,
                    requestId,
                    39006,
                    "No Logged in"));
            return;
        }
        else if (Stove.getAccountInfo().getNicknameNo() == 0) {
            StoveToast.showDevToast(context, "searchMemberInfo", 39006, "No SetCharcter");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    108,
                    requestId,
                    39006,
                    "No SetCharcter"));
            return;
        }

        // optJSONArray returns null when values is missing or is not an array. Together with the
        // length check, this requires at least one value.
        if (params == null ||
                TextUtils.isEmpty(params.optString("search_type")) ||
                params.optJSONArray("values") == null ||
                params.optJSONArray("values").length() == 0) {
            StoveToast.showDevToast(context, "searchMemberInfo", 39002, "Invalid Param");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    108,
                    requestId,
                    39002,
                    "Invalid Param"));
            return;
        }

        LoadManager.startLoad(new MemberInfoLoader(
                context,
                params,
                new LoadTask.OnLoadListener<MemberInfoResult>() {
                    @Override
                    public void onLoadSuccess(MemberInfoResult model) {
                        if (model != null) {
                            int return_code = model.getReturn_code();
                            String return_message = model.getReturn_message();
                            // On success the reply is rebuilt around the caller's request id,
                            // carrying only the code, message and account_infos from the server
                            // model. Non-zero codes go out as a plain BaseResult of type 108
                            // instead.
                            if (return_code == 0) {
                                StoveToast.showDevToast(context, "searchMemberInfo", return_code, return_message);
                                StoveNotifier.notifyMemberInfo(new MemberInfoResult(
                                        requestId, return_code, return_message,
                                        model.getAccount_infos()));
                            } else {
                                StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                        108,
                                        requestId,
                                        model.getReturn_code(),
                                        model.getReturn_message())));
                            }
                        } else {
                            StoveToast.showToast(context, "Error. Member Info Search Server API");
                            StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                    108,
                                    requestId,
                                    39001,
                                    "Network Error")));
                        }
                    }

                    @Override
                    public void onLoadFail(int returnCode, String resultMessage) {
                        StoveLogger.e("StoveCore", "returnCode : " + returnCode + " returnMessage : " + resultMessage);
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                108,
                                requestId,
                                39001,
                                "Network Error")));
                    }
                }));
    }

    private static void stoveGameFriendsAdd(final Context context, final String requestId,
                                            final JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "stoveGameFriendsAdd", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    200,
                    requestId,
                    39005,
                    "No Initialized"));
            return;
        }
        else if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "stoveGameFriendsAdd", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    200,
                    requestId,
                    39006,
                    "No Logged in"));
            return;
        }
        else if (Stove.getAccountInfo().getNicknameNo() == 0) {
            StoveToast.showDevToast(context, "stoveGameFriendsAdd", 39006, "No SetCharcter");
            StoveNotifier.notifyBaseModel(new BaseResult(
                    200,
                    requestId,
                    39006,
                    "No SetCharcter"));
            return;
        }

        int friend_add_type = -1;
        // The has() check is required because optInt returns 0 for a missing key, and 0 is the one
        // value that starts the invite flow. Without the check, a call with no friend_add_type
        // would be treated as type 0.
        if (params != null && params.has("friend_add_type")) {
            friend_add_type = params.optInt("friend_add_type");
        }
        // Only type 0 is handled. Any other value, including the default -1, leaves this method
        // with no notification sent.
        if (friend_add_type == 0) {


            // friends_info must be present and non-empty before duplicates are removed.
            if (params == null ||
                    TextUtils.isEmpty(params.optString("friends_info"))) {
                StoveToast.showDevToast(context, "stoveGameFriendsAdd", 39002, "Invalid Param");
                StoveNotifier.notifyBaseModel(new BaseResult(
                        200,
                        requestId,
                        39002,
                        "Invalid Param"));
                return;
            }
            // Drop duplicate entries from the friend list
            try {
                // getJSONArray throws if friends_info is present but is not an array, for example
                // a plain non-empty string that passed the isEmpty check above. The catch only
                // prints the trace, so params keeps its original value and the request still goes
                // ahead.
                JSONArray jsonArray = params.getJSONArray("friends_info");
                HashSet<String> hashSet = new HashSet<>();

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        hashSet.add(jsonArray.get(i).toString());
                    }
                }
                // HashSet.toString() renders the set as "[e1, e2, ...]", and that text is parsed
                // back into a JSONArray. Entries count as duplicates only when their string forms
                // match exactly, and the original order is not kept. For example, three entries
                // whose texts are A, A, B become two entries, A and B, in any order.
                JSONArray arrayData = new JSONArray(hashSet.toString());
                params.put("friends_info", arrayData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each invite first issues a new online access token. The invite request is nested
            // inside that result, so it never runs before issuance completes.
            LoadManager.startLoad(new IssueOnlineAccessTokenLoader(context,
                    new LoadTask.OnLoadListener<OnlineAccessTokenResponse>() {
                        @Override
                        public void onLoadSuccess(OnlineAccessTokenResponse responseModel) {

                            // A non-zero return code from token issuance is passed through
                            // unchanged as the reply code, and no invite request is made.
                            if (responseModel.getReturn_code() == 0) {

                                // The token is read back from shared preferences, not from
                                // responseModel. That is why the invite loader is only started
                                // inside this success callback, after the issue step has returned
                                // 0.
                                final String onlineAccessToken = StoveOnlineAccessTokenSharedPreferences.getOnlineAccessToken(context);
                                LoadManager.startLoad(new RequestFriendInviteLoader(
                                        context,
                                        params,
                                        onlineAccessToken,
                                        new LoadTask.OnLoadListener<GameFriendInviteEntity>() {
                                            @Override
                                            public void onLoadSuccess(GameFriendInviteEntity model) {

                                                if (model != null) {
                                                    // The invite response's result becomes the numeric
                                                    // return code of the reply. The request id and type
                                                    // 200 are stamped on a fresh entity so the caller
                                                    // can match the reply.
                                                    GameFriendInviteEntity respone = new GameFriendInviteEntity(Integer.valueOf(model.getResult()), model.getMessgae());
                                                    respone.setRequest_id(requestId);
                                                    respone.setOb_type(200);
                                                    respone.setValue(model.getValue());
                                                    StoveNotifier.notifyResult(StoveGson.gson.toJson(respone));
                                                } else {
                                                    // A null invite model is reported to the caller as a
                                                    // 39001 network error under type 200.
                                                    StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                                            200,
                                                            requestId,
                                                            39001,
                                                            "Network Error")));
                                                }
                                            }

                                            @Override
                                            public void onLoadFail(int returnCode, String resultMessage) {

                                                StoveLogger.e("StoveCore", "returnCode : " + returnCode + " returnMessage : " + resultMessage);
                                                StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                                        200,
                                                        requestId,
                                                        39001,
                                                        "Network Error")));
                                            }
                                        }
                                ));
                            } else {
                                StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                        200,
                                        requestId,
                                        responseModel.getReturn_code(),
                                        responseModel.getReturn_message())));
                            }

                        }

                        @Override
                        public void onLoadFail(int returnCode, String resultMessage) {
                            StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                    200,
                                    requestId,
                                    39001,
                                    "Network Error")));
                        }
                    }
            ));
        }
    }

}
