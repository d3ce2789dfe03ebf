/*
 * Gives a listener an online access token, using the saved one when it still fits, refreshing it
 * when it has expired, or issuing a new one. getAccessToken picks the endpoint URLs and the member
 * number from one of two sources depending on whether a process name is set, then loads the saved
 * token and chooses a path. The two network paths parse the JSON reply with parseResponseData and
 * save the result only when return_code is 0. A refresh that returns a non-zero code falls back to
 * issuing a new token. Every result handed back carries the API id and request id given to the
 * constructor.
 */
package com.fenvozo.stovesdkcore;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveOnlineAccessTokenSharedPreferences;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class StoveOnlineAccessTokenManager extends OATNetwork {
    private final static String TAG = "StoveOnlineAccessTokenManager";
    /**
     * These ids are passed into each result so the caller can match a reply to its request.
     */
    private String mRequestID;
    private int mApiID;

    public interface OnOATManagerListener {
        void onResponse(OnlineAccessTokenResult p_Result);
    }

    /**
     * Defaults the request id to "" and the API id to -1, and every result from this instance
     * carries those values.
     */
    public StoveOnlineAccessTokenManager(Context p_Context) {
        super(p_Context);
        this.mRequestID = "";
        mApiID = -1;
        this.mContext = p_Context;
    }

    public StoveOnlineAccessTokenManager(Context p_Context, String p_RequestID, int p_ApiID) {
        super(p_Context);
        this.mRequestID = p_RequestID;
        this.mApiID = p_ApiID;
    }

    public void getAccessToken(final OnOATManagerListener p_Listener) {
        String l_AccessTokenURL = OnlineSetting.getConfig("COMMUNITY_API_ONLINE_ACCESSTOKEN_URL");
        String l_ReAccessTokenURL = OnlineSetting.getConfig("COMMUNITY_API_REONLINE_ACCESSTOKEN_URL");
        // A non-empty process name switches both URLs, and the member-number lookup below, from
        // OnlineSetting and Stove to StoveShare.
        String l_ProcessName = StoveShare.getProcessName(mContext);
        if (TextUtils.isEmpty(l_ProcessName) == false) {
            l_AccessTokenURL = StoveShare.getOnlineAccessTokenURL(mContext);
            l_ReAccessTokenURL = StoveShare.getReonlineAccessTokenURL(mContext);
        }
        // If either URL is empty, the listener is called synchronously with 39001 "Network Error"
        // and no request is sent.
        if (TextUtils.isEmpty(l_AccessTokenURL) || TextUtils.isEmpty(l_ReAccessTokenURL)) {
            OnlineAccessTokenResult l_Result = new OnlineAccessTokenResult(mApiID, mRequestID, 39001, "Network Error");
            p_Listener.onResponse(l_Result);
            return;
        }


        OnlineAccessTokenResult l_Result = StoveOnlineAccessTokenSharedPreferences.getOnlineAccessTokenInfo(mContext);
        long l_MemberNo = 0;
        if (TextUtils.isEmpty(l_ProcessName)) {
            l_MemberNo = Stove.getMemberNo();
        } else {
            l_MemberNo = StoveShare.getMemberNo(mContext);
        }
        // A token saved for another member forces a new issue even if it has not expired: for
        // example, a token stored for member 100 while member 200 is current. expire_in is
        // compared with the current time in epoch milliseconds, so it has to be stored as an
        // absolute time.
        if (TextUtils.isEmpty(l_Result.getAccess_token()) || l_MemberNo != l_Result.getIssue_member_no()) {
            StoveLogger.i(TAG, "issueAccessToken");
            issueAccessToken(p_Listener);
        } else if (l_Result.getExpire_in() < System.currentTimeMillis()) {
            StoveLogger.i(TAG, "refreshAccessToken");
            refreshAccessToken(p_Listener);
        } else {
            StoveLogger.i(TAG, "has OAT");
            // The saved result may carry another caller's ids, so this instance's ids are written
            // over them before it is returned.
            l_Result.setOb_type(mApiID);
            l_Result.setRequest_id(mRequestID);
            p_Listener.onResponse(l_Result);
        }
    }

    public void issueAccessToken(final OnOATManagerListener p_Listener) {
        Response.Listener<JSONObject> l_JsonListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // the response body carries tokens, so it is not logged
                StoveLogger.i(TAG, "onResponse");

                OnlineAccessTokenResult l_Result = parseResponseData(response);
                // Only a successful reply is saved. On failure the previously stored token is left
                // in place, and the listener still gets the failed result.
                if (l_Result.getReturn_code() == 0) {
                    StoveOnlineAccessTokenSharedPreferences.setOnlineAccessTokenInfo(mContext, l_Result);
                }
                p_Listener.onResponse(l_Result);
            }
        };

        Response.ErrorListener l_ErrorResponseListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnlineAccessTokenResult l_Result;
                // A missing network response, as with a timeout or no connection, yields -1
                // "Unknown". Otherwise the HTTP status code becomes the return code.
                if (error == null || error.networkResponse == null) {
                    l_Result = new OnlineAccessTokenResult(mApiID, mRequestID, -1, "Unknown");
                } else {
                    l_Result = new OnlineAccessTokenResult(mApiID, mRequestID, error.networkResponse.statusCode, error.getMessage());
                }
                p_Listener.onResponse(l_Result);
            }
        };

        requestIssueOAT(l_JsonListener, l_ErrorResponseListener);
    }

    public void refreshAccessToken(final OnOATManagerListener p_Listener) {
        Response.Listener<JSONObject> l_JsonListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // the response body carries tokens, so it is not logged
                StoveLogger.i(TAG, "refreshAccessToken onResponse");

                OnlineAccessTokenResult l_Result = parseResponseData(response);
                if (l_Result.getReturn_code() == 0) {
                    StoveOnlineAccessTokenSharedPreferences.setOnlineAccessTokenInfo(mContext, l_Result);
                    p_Listener.onResponse(l_Result);
                } else {
                    // A non-zero refresh code leaves the callback to the issue path, so the
                    // listener is still called once. A network error on refresh does not fall
                    // back; it reports that error.
                    issueAccessToken(p_Listener);
                }
            }
        };

        Response.ErrorListener l_ErrorResponseListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnlineAccessTokenResult l_Result;
                if (error == null || error.networkResponse == null) {
                    l_Result = new OnlineAccessTokenResult(mApiID, mRequestID, -1, "Unknown");
                } else {
                    l_Result = new OnlineAccessTokenResult(mApiID, mRequestID, error.networkResponse.statusCode, error.getMessage());
                }
                p_Listener.onResponse(l_Result);
            }
        };

        requestRefreshOAT(l_JsonListener, l_ErrorResponseListener);
    }

    private OnlineAccessTokenResult parseResponseData(JSONObject response) {
        OnlineAccessTokenResult l_Result;
        try {
            int return_code = response.getInt("return_code");
            String return_message = response.getString("return_message");
            // org.json's getJSONObject throws when "context" is absent, so a success reply without
            // it reaches the catch below.
            if (return_code == 0 && response.getJSONObject("context") != null) {
                String access_token = response.getJSONObject("context").getString("access_token");
                String refresh_token = response.getJSONObject("context").getString("refresh_token");
                long expire_in = response.getJSONObject("context").getLong("expire_in");

                l_Result = new OnlineAccessTokenResult(mApiID, mRequestID, return_code, return_message, access_token, refresh_token, expire_in);
            } else {
                l_Result = new OnlineAccessTokenResult(mApiID, mRequestID, return_code, return_message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            l_Result = new OnlineAccessTokenResult(mApiID, mRequestID, 39001, "Network Error");
        }
        return l_Result;
    }
}
