package com.fenvozo.stovesdkcore.core;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.FeedBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.ConfigInfoModel;
import com.fenvozo.stovesdkcore.models.GetMemberPushResult;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"ConstantConditions", "unused", "WeakerAccess"})
public class StoveCore
{
    // Static, so it is shared by every StoveCore instance. This class only ever sets it to true.
    private static boolean isLaunchUICalled = false;

    private void launchUI(final Context context, final String requestId, final JSONObject data)
    {
        // INIT CHECK
        if(!Stove.isInitialize())
        {
            try
            {
                StoveToast.showDevToast(context, "LaunchUI", 39005, "No Initialized");
                StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39005, "No Initialized", data.getInt("ui_num")));
            }
            catch (JSONException e) { StoveToast.showDevToast(context, "LaunchUI", 32002, "Json Parsing Error."); StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 32002, "Json Parsing Error.")); }
            return;
        }

        // EXCEPTION CHECK
        if(data == null)
        {
            // Reached only after the init check, so a null data is reported as 39002 only once
            // initialization has passed.
            StoveToast.showDevToast(context, "LaunchUI", 39002, "Invalid Params.");
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Params."));
            return;
        }

        // LOGIN CHECK
        StoveLogger.d("StoveCore", "launchUI()_" + data.optInt("ui_num"));
        // ui_num 17 is the only screen allowed without a login. A missing ui_num reads as 0
        // through optInt, so it still needs a login.
        if(data.optInt("ui_num") != 17 && !Stove.isLogin())
        {
            try
            {
                StoveToast.showDevToast(context, "LaunchUI", 39006, "No Login State.");
                StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39006, "No Login State.", data.getInt("ui_num")));
            }
            catch (JSONException e) { StoveToast.showDevToast(context, "LaunchUI", 32002, "Json Parsing Error."); StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 32002, "Json Parsing Error.")); }
            return;
        }

        // An empty JSON object is rejected here. Every non-empty one goes through the ui_num
        // switch first.
        if(data.length() > 0)
        {
            try
            {
                // The flag is raised before ui_num is parsed. It is set for every non-empty
                // request that passes the checks above, including ones that later fail.
                isLaunchUICalled = true;

                int uiNum = data.getInt("ui_num");
                switch (uiNum)
                {
                    case 200:
                        data.put("requestId", requestId);
                        openCommunity(context, requestId, data);
                        return;
                    case 201:
                    case 203:
                        data.put("requestId", requestId);
                        // Copies tagGroupKey into board_key and extensionTag into extension. The
                        // original keys stay in data as well.
                        if (data.has("tagGroupKey")) {
                            String board_key = data.getString("tagGroupKey");
                            data.put("board_key", board_key);
                        }
                        if (data.has("extensionTag")) {
                            data.put("extension", data.getJSONObject("extensionTag"));
                        }
                        openCommunity(context, requestId, data);
                        return;
                    case 202:
                        data.put("requestId", requestId);
                        StoveLogger.i("StoveCore", "LAUNCHUI_VALUE_STOVE_SCREENSHOT : " + data.toString());
                        if(data.has("image"))
                        {
                            String value = data.getString("image");
                            // Wraps the single image path into a one-element media list, e.g.
                            // "a.png" becomes [{"type":"IMAGE","path":"a.png"}].
                            JSONArray mediaList = new JSONArray();
                            JSONObject mediaObject = new JSONObject();
                            mediaObject.put("type", "IMAGE");
                            mediaObject.put("path", value);
                            mediaList.put(mediaObject);
                            data.put("media", mediaList);
                            if (data.has("tagGroupKey")) {
                                String board_key = data.getString("tagGroupKey");
                                data.put("board_key", board_key);
                            }
                            if (data.has("extensionTag")) {
                                data.put("extension", data.getJSONObject("extensionTag"));
                            }
                            openCommunityMedia(context, requestId, data);
                            return;
                        } else {
                            StoveToast.showDevToast(context, "LaunchUI", 39002, "Invalid Params.");
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Params."));
                            return;
                        }
                    case 204:
                        data.put("requestId", requestId);
                        openCommunityMedia(context, requestId, data);
                        return;

                    case 205:
                        data.put("requestId", requestId);
                        // The profile image upload gets the full data, including the added
                        // requestId, as a JSON string.
                        FeedBridge.getInstance().requestUploadProfileImage(context, data.toString());
                        return;
                    case 206:
                        data.put("requestId", requestId);
                        // Both a missing key and an empty COMMUNITY_GUEST_BOOK_URL are rejected
                        // before any data is written for the community screen.
                        if (!OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_GUEST_BOOK_URL") || ((String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_GUEST_BOOK_URL")).isEmpty()) {
                            StoveToast.showDevToast(context, "LaunchUI", 39002, "Invalid Param");
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Param"));
                            return;
                        }
                        // is_mine is false only when member_no and nickname_no are both present
                        // and non-empty. Otherwise the guest book opens as the caller's own.
                        if (data.has("member_no") && 0 < data.getString("member_no").length() && data.has("nickname_no") && 0 < data.getString("nickname_no").length()) {
                            data.put("is_mine", false);
                        } else {
                            data.put("is_mine", true);
                        }
                        data.put("commnunity_url", OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_GUEST_BOOK_URL"));
                        startCommunity(context, data);
                        return;
                    // Unknown ui_num values leave the switch and go through the session check to
                    // loadPopupNotice, which picks the UI action.
                    default:
                        break;
                }
            }
            catch(Exception e)
            {
                StoveLogger.e("StoveCore", "", e);
            }

            // SESSION CHECK
            if(Stove.isValidAccessToken(context))
            {
                loadPopupNotice(context, requestId, data);
            }
            else
            {
                // After a successful refresh the request continues exactly as if the token had
                // been valid. The captured data is reused as is.
                refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() { @Override public void onComplete(int errorCode, String errorMessage, String accessToken) {
                    if(errorCode == 0 && !StoveUtils.isNull(accessToken))
                    {
                        loadPopupNotice(context, requestId, data);
                    }
                    else
                    {
                        StoveToast.showDevToast(context, "LaunchUI", 40000, "Session Error. Check Platform Server.");
                        StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 40000, "Session Error. Check Platform Server."));
                    }
                }});
            }
        }
        else
        {
            StoveToast.showDevToast(context, "LaunchUI", 39002, "Invalid Params.");
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Params."));
        }
    }

    private void loadPopupNotice(final Context context, final String requestId, final JSONObject data)
    {
        try
        {
            int uiNum = data.getInt("ui_num");

            // CUSTOM POPUP NOTICE
            if(uiNum == 8)
            {
                PopupNoticeLoader popupNoticeLoader = new PopupNoticeLoader(context, requestId, data);
                popupNoticeLoader.execute(StoveURL.STOVE_SERVER_API_SDKWEB_POPUPNOTICE_AUTO);
            }
            else if(uiNum == 9)
            {
                // getString throws when popupnotice_param is absent. That case ends in the
                // JSONException catch below rather than in the 39002 branch.
                String param = data.getString("popupnotice_param");
                if(StoveUtils.isNull(param))
                {
                    StoveToast.showDevToast(context, "LaunchUI", 39002, "Invalid Params.");
                    StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Params.", data.getInt("ui_num")));
                }
                else
                {
                    PopupNoticeManualLoader popupNoticeManualLoader = new PopupNoticeManualLoader(context, requestId, data);
                    popupNoticeManualLoader.execute(StoveURL.STOVE_SERVER_API_SDKWEB_POPUPNOTICE_MANUAL + param);
                }
            }
            // CUSTOM PERMISSION POPUP
            else if(uiNum == 16)
            {
                // Permission UI and launch UI share displayStoveUI and differ only in the action
                // string. The whole data object is passed as text.
                displayStoveUI(context, requestId, "com.fenvozo.action.PERMISSION", data.toString());
            }
            else
            {
                displayStoveUI(context, requestId, "com.fenvozo.action.LAUNCHUI", data.toString());
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void configInfo(final Context context, final String requestId)
    {
        StoveLogger.d("StoveCore", "configInfo()");
        if(!Stove.isInitialize())
        {
            StoveToast.showDevToast(context, "ConfigInfo", 39005, "No Initialized");
            StoveNotifier.notifyConfigInfo(new ConfigInfoModel(requestId, 39005, "No Initialized"));
        }
        else
        {
            JSONObject jsO = new JSONObject();

            try
            {
                jsO.put("return_code", 0);
                jsO.put("return_message", "Success");
                jsO.put("request_id", requestId);
                jsO.put("api_id", 6);
                // The config map is converted to JSON under config_info. api_id 6 marks this
                // response as configInfo.
                jsO.put("config_info", StoveGson.hashMapToJSON(OnlineSetting.getInstance().getConfigInfo()));
            }
            catch (JSONException e)
            {
                // On a parsing failure the error model is sent and the method returns before the
                // success toast.
                StoveNotifier.notifyConfigInfo(new ConfigInfoModel(requestId, 39999, "parsing error."));
                return;
            }

            StoveNotifier.notifyConfigInfo(jsO.toString());
            StoveToast.showDevToast(context, "ConfigInfo", 0, "Success");
        }
    }

    private void shareSNS(final Context context, final String requestId, final JSONObject data)
    {
        // INIT CHECK
        if(!Stove.isInitialize())
        {
            // 20 is the result type for shareSNS, 21 for setting push info and 22 for getting it.
            // Every notification from a given operation carries its own type.
            BaseResult returnModel = new BaseResult(20, requestId, 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(returnModel);
        }
        // LOGIN CHECK
        else if(!Stove.isLogin())
        {
            BaseResult returnModel = new BaseResult(20, requestId, 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(returnModel);
        }
        else
        {
            String sns_type = data.optString("sns_type");
            String share_type = data.optString("share_type");

            // Both fields must be non-empty even for google, whose share_type value is not
            // otherwise checked.
            if (!TextUtils.isEmpty(sns_type) && !TextUtils.isEmpty(share_type)) {
                try {
                    // The activity class is looked up by name at run time. A missing class is
                    // caught below and only printed.
                    Intent intent = new Intent(context, Class.forName("com.fenvozo.stovesdk.activity.StoveActivity"));

                    // Facebook Share
                    if ("facebook".equals(sns_type) && "image".equals(share_type)) {
                        intent.putExtra("StoveUI_Number", 202);
                    }

                    if ("facebook".equals(sns_type) && "url".equals(share_type)) {
                        intent.putExtra("StoveUI_Number", 201);
                    }

                    // Google Share
                    if ("google".equals(sns_type)) {
                        intent.putExtra("StoveUI_Number", 200);
                    }

                    //Share Contents
                    intent.putExtra("content_title",         data.optString("content_title"));
                    intent.putExtra("content_description",   data.optString("content_description"));
                    intent.putExtra("content_url",           data.optString("content_url"));
                    intent.putExtra("image_path",            data.optString("image_path"));
                    intent.putExtra("image_url",             data.optString("image_url"));

                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                BaseResult returnModel = new BaseResult(20, requestId, 39002, "Invalid Param");
                StoveNotifier.notifyBaseModel(returnModel);
            }
        }
    }

    private void setAdvertiseGamePush(final Context context, final String requestId, final JSONObject data)
    {
        // INIT CHECK
        if(!Stove.isInitialize())
        {
            StoveToast.showDevToast(context, "GetMemberPushState", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(21, requestId, 39005, "No Initialized"));
        }
        // LOGIN CHECK
        else if(!Stove.isLogin())
        {
            StoveToast.showDevToast(context, "SetPushInfo", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(21, requestId, 39006, "No Logged in"));
        }
        else
        {
            final int type = data.optInt("type");
            final String value = data.optString("value");

            // type comes from optInt, so a missing type reads as 0 and is not caught by the -1
            // test. Only an empty value is rejected in that case.
            if(type == -1 || TextUtils.isEmpty(value))
            {
                StoveToast.showDevToast(context, "SetMemberPushInfo", 39002, "Invalid Param");
                StoveNotifier.notifyBaseModel(new BaseResult(21, requestId, 39002, "Invalid Param"));
            }
            else
            {
                // SESSION CHECK
                if(Stove.isValidAccessToken(context))
                {
                    requestSetMemberPushInfo(context, requestId, type, value);
                }
                else
                {
                    refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() { @Override public void onComplete(int errorCode, String errorMessage, String accessToken) {
                        if(errorCode == 0 && !StoveUtils.isNull(accessToken))
                        {
                            requestSetMemberPushInfo(context, requestId, type, value);
                        }
                        else
                        {
                            StoveToast.showDevToast(context, "SetMemberPushInfo", 40000, "Session Error. Check Platform Server.");
                            StoveNotifier.notifyBaseModel(new BaseResult(21, requestId, 40000, "Session Error. Check Platform Server."));
                        }
                    }});
                }
            }
        }
    }

    private void getAdvertiseGamePush(final Context context, final String requestId)
    {
        // INIT CHECK
        if(!Stove.isInitialize())
        {
            StoveToast.showDevToast(context, "GetMemberPushState", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(22, requestId, 39005, "No Initialized"));
        }
        // LOGIN CHECK
        else if(!Stove.isLogin())
        {
            StoveToast.showDevToast(context, "GetMemberPushState", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(22, requestId, 39006, "No Logged in"));
        }
        else
        {
            // SESSION CHECK
            if(Stove.isValidAccessToken(context))
            {
                requestGetMemberPushInfo(context, requestId);
            }
            else
            {
                refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() { @Override public void onComplete(int errorCode, String errorMessage, String accessToken) {
                    if(errorCode == 0 && !StoveUtils.isNull(accessToken))
                    {
                        requestGetMemberPushInfo(context, requestId);
                    }
                    else
                    {
                        StoveToast.showDevToast(context, "GET MEMBER PUSH INFO", 40000, "Session Error. Check Platform Server.");
                        StoveNotifier.notifyBaseModel(new BaseResult(22, requestId, 40000, "Session Error. Check Platform Server."));
                    }
                }});
            }
        }
    }

    private void requestGetMemberPushInfo(final Context context, final String requestId)
    {
        // GET with an empty JSON body. The member push settings come back in the response.
        JsonObjectRequest re = StoveUtils.newStoveRequest(context, com.android.volley.Request.Method.GET, StoveURL.STOVE_SERVER_URL_MEMBER_PUSHINFO, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int returnCode = response.optInt("return_code");
                String errorMessage = response.optString("return_message");
                if (returnCode == 0) {
                    StoveToast.showDevToast(context, "GET MEMBER PUSH INFO", 0, errorMessage);
                    // The full response is mapped onto GetMemberPushResult, then stamped with
                    // result type 22 and the caller's requestId.
                    GetMemberPushResult model = StoveGson.gson.fromJson(response.toString(), GetMemberPushResult.class);
                    model.setOb_type(22);
                    model.setRequest_id(requestId);
                    StoveNotifier.notifyBaseModel(model);
                } else if (returnCode == 11236 || returnCode == 90001) {
                    // token expired: refresh and retry
                    refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                        @Override
                        public void onComplete(int errorCode, String errorMessage, String accessToken) {
                            if (errorCode == 0 && !StoveUtils.isNull(accessToken)) {
                                requestGetMemberPushInfo(context, requestId);
                            } else {
                                StoveToast.showDevToast(context, "GET MEMBER PUSH INFO", 40000, "Session Error. Check Platform Server.");
                                StoveNotifier.notifyBaseModel(new BaseResult(22, requestId, 40000, "Session Error. Check Platform Server."));
                            }
                        }
                    });
                } else {
                    // A server error without a message is reported as "Network Error" so the
                    // caller never gets an empty message.
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = "Network Error";
                    }
                    StoveLogger.e("StoveCore", errorMessage);
                    // The toast always shows 39001, while the notification carries the server's
                    // own return_code.
                    StoveToast.showDevToast(context, "GET MEMBER PUSH INFO", 39001, errorMessage);
                    StoveNotifier.notifyBaseModel(new BaseResult(22, requestId, returnCode, errorMessage));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveLogger.e("StoveCore", "SET MEMBER PUSH INFO NETWORK ERROR", error);
                StoveToast.showDevToast(context, "GET MEMBER PUSH INFO", 39001, "Network Error");
                StoveNotifier.notifyBaseModel(new BaseResult(22, requestId, 39001, "Network Error"));
            }
        });
        RequestManager.getInstance(context).addToRequestQueue(re);
    }

    private void requestSetMemberPushInfo(final Context context, final String requestId, final int type, final String value)
    {
        JSONObject jsonParam = new JSONObject();
        try
        {
            jsonParam.put("type", type);
            jsonParam.put("value", value);
        }
        catch (Exception e){}

        // PUT with {"type": type, "value": value} to the same URL the GET reads from.
        JsonObjectRequest re = StoveUtils.newStoveRequest(context, com.android.volley.Request.Method.PUT, StoveURL.STOVE_SERVER_URL_MEMBER_PUSHINFO, jsonParam, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                int returnCode = response.optInt("return_code");
                String errorMessage = response.optString("return_message");
                if (returnCode == 0)
                {
                    StoveToast.showDevToast(context, "SET MEMBER PUSH INFO", 0, errorMessage);
                    // The set request reuses GetMemberPushResult for its success payload, stamped
                    // with result type 21 instead of 22.
                    GetMemberPushResult model = StoveGson.gson.fromJson(response.toString(), GetMemberPushResult.class);
                    model.setOb_type(21);
                    model.setRequest_id(requestId);
                    StoveNotifier.notifyBaseModel(model);
                }
                else if(returnCode == 11236 || returnCode == 90001 )
                {
                    // token expired: refresh and retry
                    refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() { @Override public void onComplete(int errorCode, String errorMessage, String accessToken) {
                        if(errorCode == 0 && !StoveUtils.isNull(accessToken))
                        {
                            requestSetMemberPushInfo(context, requestId, type, value);
                        }
                        else
                        {
                            StoveToast.showDevToast(context, "SET MEMBER PUSH INFO", 40000, "Session Error. Check Platform Server.");
                            StoveNotifier.notifyBaseModel(new BaseResult(21, requestId, 40000, "Session Error. Check Platform Server."));
                        }
                    }});
                }
                else
                {
                    if(TextUtils.isEmpty(errorMessage))
                    {
                        errorMessage = "Network Error";
                    }
                    BaseResult result = new BaseResult(21, requestId, returnCode, errorMessage);
                    StoveLogger.e("StoveCore", errorMessage);
                    StoveToast.showDevToast(context, "SET MEMBER PUSH INFO", 39001, errorMessage);
                    StoveNotifier.notifyBaseModel(result);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                BaseResult result = new BaseResult(21, requestId, 39001, "Network Error");
                StoveLogger.e("StoveCore", "SET MEMBER PUSH INFO NETWORK ERROR", error);
                StoveToast.showDevToast(context, "SET MEMBER PUSH INFO", 39001, "Network Error");
                StoveNotifier.notifyBaseModel(result);
            }
        });
        RequestManager.getInstance(context).addToRequestQueue(re);
    }
}
