/*
 * Looks up the current user's game friends and, depending on the request parameters, attaches
 * character data fetched from the game server, reporting each outcome as a JSON result through
 * StoveNotifier with 1002 as its first value. init picks one of three modes from the params.
 * getFriendInfo checks the account type and either posts caller-given open IDs straight to the
 * server or asks MSDK for QQ or WeChat friends. processPersonInfo drops the user's own entry from
 * the MSDK list and either reports the list or sends its open IDs to the server in pages of at
 * most 50. processResponse merges each server reply into the shared friend list and sends the next
 * page until the attempt count reaches the page total.
 */
package com.fenvozo.stovemsdk.relation;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvozo.stovemsdk.StoveMsdkCallback;
import com.fenvozo.stovemsdk.StoveMsdkCore;
import com.fenvozo.stovemsdk.data.FriendCharacterInfo;
import com.fenvozo.stovemsdk.data.FriendCharacterInfoResult;
import com.fenvozo.stovemsdk.data.MsdkRelationRetResult;
import com.fenvozo.stovemsdk.data.XK5PersonInfo;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XK5MsdkRelation extends StoveMsdkCore {
    private static final String TAG = "XK5MsdkRelation";
    /**
     * Largest number of open IDs sent in one character-info request; longer lists are split into
     * pages of this size.
     */
    private static final int PAGING_MAX_COUNT = 50;
    private static final int REQUEST_TYPE_ONLY_MSDK = 0;
    private static final int REQUEST_TYPE_WITH_CHARATER = 1;
    /**
     * Mode set in init: MSDK friends only, MSDK friends merged with character data, or
     * caller-given open IDs sent straight to the server.
     */
    private static final int REQUEST_TYPE_USE_OPEN_ID = 2;

    /**
     * Requests sent so far in the current page sequence; getFriendInfo resets it, and
     * processResponse compares it with mMAXCallAPICount after each reply.
     */
    private int mCallAPIAttemptCount = 0;
    /**
     * Number of pages the open-ID list needs; it stays 1 unless processPersonInfo finds more than
     * PAGING_MAX_COUNT IDs.
     */
    private int mMAXCallAPICount = 1;

    private RequestQueue mQueue;
    private int mRequestType = REQUEST_TYPE_ONLY_MSDK;
    /**
     * MSDK friends without the user's own entry; server replies fill in its character fields in
     * place, and this list is what gets reported.
     */
    private ArrayList<XK5PersonInfo> mPersonInfoArrayList;
    /**
     * Either the caller's OPEN_ID array or the IDs taken from mPersonInfoArrayList; paging indexes
     * into it by position.
     */
    private JSONArray mOpenIdArray;

    /**
     * The two constructors without params leave mRequestType at REQUEST_TYPE_ONLY_MSDK.
     */
    public XK5MsdkRelation(Context context) {
        super(context);
        mQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public XK5MsdkRelation(Context context, String requestId) {
        super(context, requestId);
        mQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public XK5MsdkRelation(Context context, String requestId, JSONObject params) {
        super(context, requestId);
        mQueue = RequestManager.getInstance(context).getRequestQueue();
        init(params);
    }

    private void init(JSONObject params) {
        StoveLogger.i(TAG, "XK5MsdkRelation : " + params.toString());
        try {
            // OPEN_ID wins: when it is present, WITH_CHARACTER_INFO is ignored. getJSONArray
            // throws if the value is not an array, and that is reported through
            // notifyResultException.
            if (params.has("OPEN_ID")) {
                mRequestType = REQUEST_TYPE_USE_OPEN_ID;
                mOpenIdArray = params.getJSONArray("OPEN_ID");
            } else {
                if (params.optBoolean("WITH_CHARACTER_INFO", false)) {
                    mRequestType = REQUEST_TYPE_WITH_CHARATER;
                } else {
                    mRequestType = REQUEST_TYPE_ONLY_MSDK;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            notifyResultException(1002, e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            notifyResultException(1002, e.toString());
        }
    }

    /**
     * Resets the paging counters so one instance can run again, then routes by mode and account
     * type. Only account types 8 and 12 get past the check; outside OPEN_ID mode, type 8 queries
     * QQ friends and type 12 queries WeChat friends.
     */
    public void getFriendInfo() {
        // Returns at once when didProcessAPI(1002) returns false.
        if (!didProcessAPI(1002))
            return;
        mCallAPIAttemptCount = 0;
        mMAXCallAPICount = 1;

        if (Stove.getAccountType() != 8 && Stove.getAccountType() != 12) {
            StoveToast.showDevToast(mContext, "getFriendInfo", 39026, "Mismatch Account type");
            MsdkRelationRetResult msdkResult =
                    new MsdkRelationRetResult(1002, mRequestId, 39026, "Mismatch Account type");
            StoveNotifier.notifyResult(StoveGson.gson.toJson(msdkResult));
            return;
        }
        if (mRequestType == REQUEST_TYPE_USE_OPEN_ID) {
            // An empty or missing OPEN_ID list is reported as an invalid parameter, and no request
            // is sent.
            if (mOpenIdArray == null || mOpenIdArray.length() == 0) {
                MsdkRelationRetResult errorResult =
                        new MsdkRelationRetResult(1002, mRequestId, 39002, "Invalid Param");
                StoveNotifier.notifyResult(StoveGson.gson.toJson(errorResult));
            } else {
                mMAXCallAPICount = 1;
                // mCallAPIAttemptCount stays 0 here because processResponse's OPEN_ID branch
                // reports the reply directly and does not page.
                getXK5CharacterInfo(mOpenIdArray);
            }
        } else if (Stove.getAccountType() == 8) {
            getQQGameFriendsInfo();
        } else {
            getWeChatGameFriendsInfo();
        }
    }

    private void getQQGameFriendsInfo() {
        WGPlatform.WGQueryQQGameFriendsInfo();
        // The listener is set on the shared StoveMsdkCallback instance after the query starts, and
        // it hands the RelationRet to processPersonInfo.
        StoveMsdkCallback.getInstance().setMsdkRelationListener(new StoveMsdkCallback.MsdkRelationListener() {
            @Override
            public void onResponse(RelationRet ret) {
                processPersonInfo(ret);
            }
        });
    }

    private void getWeChatGameFriendsInfo() {
        WGPlatform.WGQueryWXGameFriendsInfo();
        StoveMsdkCallback.getInstance().setMsdkRelationListener(new StoveMsdkCallback.MsdkRelationListener() {
            @Override
            public void onResponse(RelationRet ret) {
                processPersonInfo(ret);
            }
        });
    }

    private void processPersonInfo(RelationRet ret) {
        // A non-zero flag or an empty friend list ends the request with MSDK's own flag and
        // description.
        if (ret.flag != 0 || ret.persons.size() <= 0) {
            MsdkRelationRetResult errorResult =
                    new MsdkRelationRetResult(1002, mRequestId, ret.flag, ret.desc);
            StoveNotifier.notifyResult(StoveGson.gson.toJson(errorResult));
            return;
        }
        ArrayList<PersonInfo> friendList = new ArrayList<>(ret.persons);
        mPersonInfoArrayList = new ArrayList<>();
        for (int i = 0; i < friendList.size(); i++) {
            XK5PersonInfo data = new XK5PersonInfo(friendList.get(i));
            // Open IDs are compared with the member id ignoring case, so the user's own entry is
            // left out.
            StoveLogger.i(TAG, "has me : " + data.openId.equalsIgnoreCase(Stove.getMemberId()));
            if (!data.openId.equalsIgnoreCase(Stove.getMemberId()))
                mPersonInfoArrayList.add(data);
        }
        // If the user was the only entry, the result carries flag 0 and MSDK's description but no
        // friend list.
        if (mPersonInfoArrayList.size() <= 0) {
            MsdkRelationRetResult retResult =
                    new MsdkRelationRetResult(1002, mRequestId, ret.flag, ret.desc);
            StoveNotifier.notifyResult(StoveGson.gson.toJson(retResult));
        } else {
            if (mRequestType == REQUEST_TYPE_WITH_CHARATER) {
                mOpenIdArray = extraOpenId(mPersonInfoArrayList);
                StoveLogger.i(TAG, "mOpenIdArray : " + mOpenIdArray.length());
                if (mOpenIdArray.length() <= PAGING_MAX_COUNT) {
                    // With 50 IDs or fewer the count becomes 1, which equals the mMAXCallAPICount
                    // set in getFriendInfo, so the first reply finishes the sequence.
                    ++mCallAPIAttemptCount;
                    getXK5CharacterInfo(mOpenIdArray);
                } else {
                    // Ceiling division for the page count: 120 IDs gives 120 / 50 = 2 with
                    // remainder 20, so 3 pages.
                    mMAXCallAPICount = mOpenIdArray.length() / PAGING_MAX_COUNT;
                    if (mOpenIdArray.length() % PAGING_MAX_COUNT > 0)
                        ++mMAXCallAPICount;

                    try {
                        JSONArray tempArray = new JSONArray();
                        // Only the first page, indexes 0 to 49, is sent here; processResponse
                        // sends the rest.
                        for (int i = 0; i < PAGING_MAX_COUNT; i++) {
                            tempArray.put(mOpenIdArray.get(i));
                        }
                        ++mCallAPIAttemptCount;
                        getXK5CharacterInfo(tempArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        notifyResultException(1002, e.toString());
                    }
                }
                StoveLogger.i(TAG, "mCallAPIAttemptCount : " + mCallAPIAttemptCount);
            } else {
                MsdkRelationRetResult retResult =
                        new MsdkRelationRetResult(1002, mRequestId, 0, "Success");
                retResult.setFriend_info(mPersonInfoArrayList);
                StoveNotifier.notifyResult(StoveGson.gson.toJson(retResult));
            }
        }
    }

    private JSONArray extraOpenId(ArrayList<XK5PersonInfo> friendList) {
        JSONArray openIdArrayList = new JSONArray();
        for (int i = 0; i < friendList.size(); i++) {
            openIdArrayList.put(friendList.get(i).openId);
        }
        return openIdArrayList;
    }

    /**
     * Posts game_id and the open-ID list to the character-info endpoint through the shared Volley
     * queue. A network error reports one error result and ends the page sequence, so friend data
     * already merged is not reported.
     */
    public void getXK5CharacterInfo(JSONArray openidArray) {
        StoveLogger.i(TAG, "getXK5CharacterInfo mCallAPIAttemptCount : " + mCallAPIAttemptCount + " \ndata: " + openidArray.toString());
        try {
            JSONObject data = new JSONObject();
            data.put("game_id", OnlineSetting.getInstance().getGameId());
            data.put("member_id_list", openidArray);
            JsonObjectRequest jsonObjectRequest = StoveUtils.newStoveRequest(mContext,
                    Request.Method.POST,
                    StoveURL.XK5_SERVER_API_CHARACTER_INFO,
                    data,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            StoveLogger.i(TAG, "response : " + response.toString());
                            processResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            StoveLogger.i(TAG, "VolleyError : " + error.toString());
                            MsdkRelationRetResult retResult =
                                    new MsdkRelationRetResult(1002, mRequestId, 39001, "Network Error");
                            StoveNotifier.notifyResult(StoveGson.gson.toJson(retResult));
                        }
                    });
            // Tagging with TAG lets the queue cancel all these requests at once with
            // cancelAll(TAG).
            jsonObjectRequest.setTag(TAG);
            mQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.getStackTrace();
            notifyResultException(1002, e.toString());
        } catch (Exception e) {
            e.getStackTrace();
            notifyResultException(1002, e.toString());
        }
    }

    private void processResponse(JSONObject response) {
        try {
            // getInt throws if response_code is absent, and that is reported through
            // notifyResultException.
            int responseCode = response.getInt("response_code");
            if (responseCode == 0) {
                // success
                JSONArray value = response.getJSONObject("value").getJSONArray("friend_character_infos");
                if (mRequestType == REQUEST_TYPE_USE_OPEN_ID) {
                    ArrayList<FriendCharacterInfo> friendCharacterInfoList =
                            new Gson().fromJson(value.toString(), new TypeToken<ArrayList<FriendCharacterInfo>>(){}.getType());
                    FriendCharacterInfoResult friendInfoResult =
                            new FriendCharacterInfoResult(1002, mRequestId, 0, "Success", friendCharacterInfoList);
                    StoveNotifier.notifyResult(StoveGson.gson.toJson(friendInfoResult));
                } else {
                    ArrayList<XK5PersonInfo> openIdList = new Gson().fromJson(value.toString(), new TypeToken<ArrayList<XK5PersonInfo>>() {}.getType());
                    // Each friend is checked against every returned entry by openId equal to
                    // provider_id, ignoring case, and on a match the six character fields are
                    // copied over; friends with no match keep only their MSDK data.
                    for (int i = 0; i < mPersonInfoArrayList.size(); i++) {
                        for (int j = 0; j < openIdList.size(); j++) {
                            if (mPersonInfoArrayList.get(i).openId.equalsIgnoreCase(openIdList.get(j).provider_id)) {
                                mPersonInfoArrayList.get(i).member_nickname_no = openIdList.get(j).member_nickname_no;
                                mPersonInfoArrayList.get(i).member_no = openIdList.get(j).member_no;
                                mPersonInfoArrayList.get(i).provider_id = openIdList.get(j).provider_id;
                                mPersonInfoArrayList.get(i).nickname = openIdList.get(j).nickname;
                                mPersonInfoArrayList.get(i).server_id = openIdList.get(j).server_id;
                                mPersonInfoArrayList.get(i).profile_img = openIdList.get(j).profile_img;
                            }
                        }
                    }
                    // For the example of 120 IDs: after reply 1, positions 50 to 99 are sent;
                    // after reply 2, positions 100 to 119 are sent, because the loop stops at the
                    // array length; after reply 3 the counts are equal and the merged list is
                    // reported.
                    if (mCallAPIAttemptCount != mMAXCallAPICount) {
                        JSONArray tempArray = new JSONArray();
                        for (int i = 0; i < PAGING_MAX_COUNT; ++i) {
                            int position = (mCallAPIAttemptCount * PAGING_MAX_COUNT) + i;
                            if (position >= mOpenIdArray.length()) break;
                            tempArray.put(mOpenIdArray.get(position));
                        }
                        ++mCallAPIAttemptCount;
                        getXK5CharacterInfo(tempArray);
                    } else {
                        MsdkRelationRetResult retResult =
                                new MsdkRelationRetResult(1002, mRequestId, 0, "Success");
                        retResult.setFriend_info(mPersonInfoArrayList);
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(retResult));
                    }
                }
            } else if (mRequestType == REQUEST_TYPE_WITH_CHARATER
                    && mPersonInfoArrayList != null && mPersonInfoArrayList.size() > 0) {
                MsdkRelationRetResult retResult =
                        new MsdkRelationRetResult(1002, mRequestId, 39027, "Some Success");
                retResult.setFriend_info(mPersonInfoArrayList);
                StoveNotifier.notifyResult(StoveGson.gson.toJson(retResult));
            } else {
                // error
                MsdkRelationRetResult errorResult =
                        new MsdkRelationRetResult(1002, mRequestId, response.getInt("response_code"), response.getString("response_message"));
                StoveNotifier.notifyResult(StoveGson.gson.toJson(errorResult));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            notifyResultException(1002, e.toString());
        }
    }

}
