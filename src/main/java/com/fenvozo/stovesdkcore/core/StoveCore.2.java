package com.fenvozo.stovesdkcore.core;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import com.fenvozo.stovesdkcore.StoveOnlineAccessTokenManager;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.loader.GameAccessTokenLoader;
import com.fenvozo.stovesdkcore.loader.GetMarketGameListLoader;
import com.fenvozo.stovesdkcore.loader.GetPushLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.SetPushLoader;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.GameAccessTokenModel;
import com.fenvozo.stovesdkcore.models.GameAccessTokenResult;
import com.fenvozo.stovesdkcore.models.GetMarketGameListResult;
import com.fenvozo.stovesdkcore.models.GetPushModel;
import com.fenvozo.stovesdkcore.models.GetPushResult;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;
import com.fenvozo.stovesdkcore.models.SetPushModel;
import com.fenvozo.stovesdkcore.models.SetPushResult;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoveCore {

    /**
     * Refreshes the online access token and always reports through notifyOnlineAccessToken. Unlike
     * the other calls, this one requires only initialization, not login.
     */
    private void refreshOnlineAccessToken(final Context context, final String requestId) {

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "refreshOnlineAccessToken", 39005, "No Initialized");
            StoveNotifier.notifyOnlineAccessToken(new OnlineAccessTokenResult(101, requestId, 39005, "No Initialized"));
        } else {

            // 101 is the ob type used for both the success and the not-initialized results of this
            // call, so listeners can match them.
            StoveOnlineAccessTokenManager oatManager = new StoveOnlineAccessTokenManager(context, requestId, 101);
            oatManager.refreshAccessToken(new StoveOnlineAccessTokenManager.OnOATManagerListener() {

                @Override
                public void onResponse(OnlineAccessTokenResult oatResult) {
                    StoveLogger.i("StoveCore", "refreshAccessToken OnlineAccessTokenResult : " + oatResult.toString());

                    StoveNotifier.notifyOnlineAccessToken(oatResult);

                }
            });

        }
    }

    private void androidPermissionCheck(Activity activity, String requestId, JSONObject extra) {
        int requestCode = 0;
        // The request code stays 0 unless extra carries "stove_permission_request_id".
        if (extra != null && extra.has("stove_permission_request_id")) {
            requestCode = extra.optInt("stove_permission_request_id");
        }

        List<String> permissions = new ArrayList<String>();
        if (extra != null && extra.has("append_permissions")) {
            JSONArray perms = extra.optJSONArray("append_permissions");
            // Every requested permission is marked as checked in StoveShare before checkPermission
            // runs, whatever the outcome of the check.
            for (int i = 0; i < perms.length(); i++) {
                String permission = perms.optString(i);
                permissions.add(permission);
                StoveShare.setPermissionChecked(activity, permission);

            }

        }


        // Success with ob type 11 is notified only when checkPermission returns true. On false,
        // nothing is notified from this method.
        if (checkPermission(activity, requestCode, permissions)) {

            BaseResult result = new BaseResult(11, requestId, 0, "Success");
            StoveNotifier.notifyBaseModel(result);

        }
    }


    /**
     * Reads the push state. Every path ends in exactly one notifyGetPush, and failures also show a
     * dev toast. Checks run in this order: initialized, then logged in, then a valid or refreshed
     * token.
     */
    private void getPushInfo(final Context context, final String requestId) {

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "GetPushState", 39005, "No Initialized");
            StoveNotifier.notifyGetPush(new GetPushModel(requestId, 39005, "No Initialized"));
        } else if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "GetPushState", 39006, "No Logged in");
            StoveNotifier.notifyGetPush(new GetPushModel(requestId, 39006, "No Logged in"));
        } else {
            if (Stove.isValidAccessToken(context)) {
                getPushInternalLoad(context, requestId);
            } else {
                // The token is refreshed up front when it is not valid locally, and the load runs
                // only if the refresh returns 0 with a non-null token. Any other outcome is
                // reported as 40000.
                refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                    @Override
                    public void onComplete(int returnCode, String returnMessage, String accessToken) {
                        if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                            getPushInternalLoad(context, requestId);
                        } else {
                            StoveToast.showDevToast(context, "getPushInfo", 40000, "Session Error. Check Platform Server.");
                            StoveNotifier.notifyGetPush(new GetPushModel(requestId, 40000, "Session Error. Check Platform Server."));
                        }
                    }
                });
            }
        }
    }

    /**
     * Performs the push-state request. A 0 return code notifies with the is_active flag. The
     * session-expiry codes refresh and recurse. Other codes pass through unchanged, and a null
     * result becomes 40000.
     */
    private void getPushInternalLoad(final Context context, final String requestId) {
        LoadManager.startLoad(new GetPushLoader(context, new LoadTask.OnLoadListener<GetPushResult>() {
            @Override
            public void onLoadSuccess(GetPushResult result) {
                if (result != null) {
                    int returnCode = result.getReturn_code();
                    String returnMessage = result.getReturn_message();
                    if (returnCode == 0) {
                        StoveToast.showDevToast(context, "GetPushState", returnCode, returnMessage);

                        StoveNotifier.notifyGetPush(new GetPushModel(requestId, returnCode, returnMessage, result.isIs_active()));
                    } else if (returnCode == 11236 || returnCode == 90001) {
                        StoveCore.refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                            @Override
                            public void onComplete(int returnCode, String returnMessage, String accessToken) {
                                if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                                    getPushInternalLoad(context, requestId);
                                } else {
                                    StoveToast.showDevToast(context, "getPushInfo", 40000, "Session Error. Check Platform Server.");
                                    StoveNotifier.notifyGetPush(new GetPushModel(requestId, 40000, "Session Error. Check Platform Server."));
                                }
                            }
                        });
                    } else {
                        StoveToast.showDevToast(context, "GetPushState", returnCode, returnMessage);
                        StoveNotifier.notifyGetPush(new GetPushModel(requestId, returnCode, returnMessage));
                    }
                } else {
                    StoveToast.showDevToast(context, "GetPushState", 40000, "Session Error. Check Platform Server.");
                    StoveNotifier.notifyGetPush(new GetPushModel(requestId, 40000, "Session Error. Check Platform Server."));
                }
            }

            @Override
            public void onLoadFail(int returnCode, String returnMessage) {
                StoveToast.showDevToast(context, "GetPushState", returnCode, returnMessage);
                StoveNotifier.notifyGetPush(new GetPushModel(requestId, returnCode, returnMessage));
            }
        }));
    }

    /**
     * Sets the push state from object's "is_active". Checks run in this order: initialized, logged
     * in, non-empty object, key present, then token.
     */
    private void setPushInfo(final Context context, final String requestId, final JSONObject object) {

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "SetPushState", 39005, "No Initialized");
            StoveNotifier.notifySetPush(new SetPushModel(requestId, 39005, "No Initialized"));
        } else if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "SetPushState", 39006, "No Logged in");
            StoveNotifier.notifySetPush(new SetPushModel(requestId, 39006, "No Logged in"));
        } else if (object.length() > 0) {
            if (object.has("is_active")) {
                if (Stove.isValidAccessToken(context)) {
                    setPushInternalLoad(context, requestId, object);
                } else {
                    refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                        @Override
                        public void onComplete(int returnCode, String returnMessage, String accessToken) {
                            if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                                setPushInternalLoad(context, requestId, object);
                            } else {
                                StoveToast.showDevToast(context, "setPushInfo", 40000, "Session Error. Check Platform Server.");
                                StoveNotifier.notifySetPush(new SetPushModel(requestId, 40000, "Session Error. Check Platform Server."));
                            }
                        }
                    });
                }
            } else {
                StoveToast.showDevToast(context, "SetPushState", 39002, "Invalid Param");
                StoveNotifier.notifySetPush(new SetPushModel(requestId, 39002, "is_active not exist."));
            }
        } else {
            StoveToast.showDevToast(context, "SetPushState", 39002, "Invalid Param");
            StoveNotifier.notifySetPush(new SetPushModel(requestId, 39002, "Invalid Param"));
        }
    }

    /**
     * The same object is passed to any retry, so a recursive call sends the same is_active value.
     */
    private void setPushInternalLoad(final Context context, final String requestId, final JSONObject object) {
        // optBoolean yields false when "is_active" is neither a boolean nor the string
        // "true"/"false". So a malformed value turns push off instead of failing.
        LoadManager.startLoad(new SetPushLoader(context, object.optBoolean("is_active"), new LoadTask.OnLoadListener<SetPushResult>() {
            @Override
            public void onLoadSuccess(SetPushResult result) {
                if (result != null) {
                    int returnCode = result.getReturn_code();
                    String returnMessage = result.getReturn_message();
                    if (returnCode == 0) {
                        StoveToast.showDevToast(context, "SetPushState", returnCode, returnMessage);
                        StoveNotifier.notifySetPush(new SetPushModel(requestId, returnCode, returnMessage));
                    } else if (returnCode == 11236 || returnCode == 90001) {
                        StoveCore.refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                            @Override
                            public void onComplete(int returnCode, String returnMessage, String accessToken) {
                                if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                                    setPushInternalLoad(context, requestId, object);
                                } else {
                                    StoveToast.showDevToast(context, "setPushInfo", 40000, "Session Error. Check Platform Server.");
                                    StoveNotifier.notifySetPush(new SetPushModel(requestId, 40000, "Session Error. Check Platform Server."));
                                }
                            }
                        });
                    } else {
                        StoveToast.showDevToast(context, "SetPushState", returnCode, returnMessage);
                        StoveNotifier.notifySetPush(new SetPushModel(requestId, returnCode, returnMessage));
                    }
                } else {
                    StoveToast.showDevToast(context, "SetPushState", 40000, "Session Error. Check Platform Server.");
                    StoveNotifier.notifySetPush(new SetPushModel(requestId, 40000, "Session Error. Check Platform Server."));
                }
            }

            @Override
            public void onLoadFail(int returnCode, String returnMessage) {
                StoveToast.showDevToast(context, "SetPushState", returnCode, returnMessage);
                StoveNotifier.notifySetPush(new SetPushModel(requestId, returnCode, returnMessage));
            }
        }));
    }

    /**
     * Fetches the market game list. Every result notified from this flow uses ob type 15.
     */
    private void getMarketItemList(final Context context, final String requestId, final JSONObject object) {

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "getMarketItemList", 39005, "No Initialized");
            StoveNotifier.notifyMarketGameList(new GetMarketGameListResult(15, requestId, 39005, "No Initialized"));
        } else if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "getMarketItemList", 39006, "No Logged in");
            StoveNotifier.notifyMarketGameList(new GetMarketGameListResult(15, requestId, 39006, "No Logged in"));
        } else if (Stove.isValidAccessToken(context)) {
            getMarketItemListInternal(context, requestId, object);
        } else {

            refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int returnCode, String returnMessage, String accessToken) {
                    if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                        getMarketItemListInternal(context, requestId, object);
                    } else {
                        StoveToast.showDevToast(context, "getMarketItemList", 40000, "Session Error. Check Platform Server.");
                        StoveNotifier.notifyMarketGameList(new GetMarketGameListResult(15, requestId, 40000, "Session Error. Check Platform Server."));
                    }
                }
            });
        }
    }

    /**
     * Performs the market list request. object may be null; that only affects the syncIAB default.
     */
    private void getMarketItemListInternal(final Context context, final String requestId, final JSONObject object) {

        LoadManager.startLoad(new GetMarketGameListLoader(context, new LoadTask.OnLoadListener<GetMarketGameListResult>() {
            @Override
            public void onLoadSuccess(GetMarketGameListResult result) {

                int returnCode;
                if (result != null) {
                    returnCode = result.getReturn_code();
                    if (returnCode == 0) {
                        // The server result itself becomes the notification payload, so it is
                        // stamped with the caller's request id and ob_type 15, the same type every
                        // error result in this flow carries.
                        result.setRequest_id(requestId);
                        result.setOb_type(15);
                        String uid = StoveShare.getInAppBillingKey(context);
                        boolean isSyncIAB = true;
                        if (object != null) {
                            isSyncIAB = object.optBoolean("syncIAB", true);
                        }

                        // Prices are synced only when all three hold: "syncIAB" is not set to
                        // false (a missing key or a null object counts as true), a billing key is
                        // stored, and the market type is GOOGLE_PLAY, compared case-insensitively.
                        // On that path the listener is not notified here; getGoogleItemsPrice
                        // receives the stamped result instead.
                        if (isSyncIAB && !StoveUtils.isNull(uid) && Stove.getMarketType().equalsIgnoreCase("GOOGLE_PLAY")) {
                            StoveCore.this.getGoogleItemsPrice(context, requestId, uid, result);
                        } else {
                            StoveNotifier.notifyMarketGameList(result);
                        }
                    } else if (returnCode == 11236 || returnCode == 90001) {

                        StoveCore.refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                            @Override
                            public void onComplete(int returnCode, String returnMessage, String accessToken) {
                                if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                                    getMarketItemListInternal(context, requestId, object);
                                } else {
                                    StoveToast.showDevToast(context, "getMarketItemList", 40000, "Session Error. Check Platform Server.");
                                    StoveNotifier.notifyMarketGameList(new GetMarketGameListResult(15, requestId, 40000, "Session Error. Check Platform Server."));
                                }
                            }
                        });
                    } else {
                        StoveToast.showDevToast(context, "getMarketItemList", returnCode, result.getReturn_message());
                        StoveNotifier.notifyMarketGameList(new GetMarketGameListResult(15, requestId, returnCode, result.getReturn_message()));
                    }
                } else {
                    // Unlike the push and game-token loaders, which report 40000, a null result
                    // here is reported as 39001 "Network Error".
                    StoveToast.showDevToast(context, "getMarketItemList", 39001, "Network Error");
                    StoveNotifier.notifyMarketGameList(new GetMarketGameListResult(15, requestId, 39001, "Network Error"));
                }

            }

            @Override
            public void onLoadFail(int returnCode, String returnMessage) {
                StoveToast.showDevToast(context, "getMarketItemList", returnCode, returnMessage);
                StoveNotifier.notifyMarketGameList(new GetMarketGameListResult(15, requestId, returnCode, returnMessage));
            }
        }));
    }

    /**
     * Fetches a game access token. Failures carry no token, while success passes the server's game
     * access token through.
     */
    private void getGameAccessToken(final Context context, final String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "GameAccessToken", 39005, "No Initialized");
            StoveNotifier.notifyGameAccessToken(new GameAccessTokenModel(requestId, 39005, "No Initialized"));
        } else if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "GameAccessToken", 39006, "No Logged in");
            StoveNotifier.notifyGameAccessToken(new GameAccessTokenModel(requestId, 39006, "No Logged in"));
        } else {
            if (Stove.isValidAccessToken(context)) {
                getGameAccessTokenInternal(context, requestId);
            } else {

                refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                    @Override
                    public void onComplete(int returnCode, String returnMessage, String accessToken) {
                        if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                            getGameAccessTokenInternal(context, requestId);
                        } else {
                            StoveToast.showDevToast(context, "GetGameAccessToken", 40000, "Session Error. Check Platform Server.");
                            StoveNotifier.notifyGameAccessToken(new GameAccessTokenModel(requestId, 40000, "Session Error. Check Platform Server."));
                        }
                    }
                });
            }
        }
    }

    /**
     * Performs the game-token request, with the same retry rules as the other loaders: 11236/90001
     * refresh and recurse, and any other non-zero code is passed through as-is.
     */
    private void getGameAccessTokenInternal(final Context context, final String requestId) {
        LoadManager.startLoad(new GameAccessTokenLoader(context, new LoadTask.OnLoadListener<GameAccessTokenResult>() {
            @Override
            public void onLoadSuccess(GameAccessTokenResult result) {
                if (result != null) {
                    int returnCode = result.getReturn_code();
                    String returnMessage = result.getReturn_message();
                    if (returnCode == 0) {
                        StoveToast.showDevToast(context, "GameAccessToken", returnCode, returnMessage);
                        StoveNotifier.notifyGameAccessToken(new GameAccessTokenModel(requestId, returnCode, returnMessage, result.getGame_access_token()));
                    } else if (returnCode == 11236 || returnCode == 90001) {
                        StoveCore.refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                            @Override
                            public void onComplete(int returnCode, String returnMessage, String accessToken) {
                                if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                                    getGameAccessTokenInternal(context, requestId);
                                } else {
                                    StoveToast.showDevToast(context, "GetGameAccessToken", 40000, "Session Error. Check Platform Server.");
                                    StoveNotifier.notifyGameAccessToken(new GameAccessTokenModel(requestId, 40000, "Session Error. Check Platform Server."));
                                }
                            }
                        });
                    } else {
                        StoveToast.showDevToast(context, "GameAccessToken", returnCode, returnMessage);
                        StoveNotifier.notifyGameAccessToken(new GameAccessTokenModel(requestId, returnCode, returnMessage));
                    }
                } else {
                    StoveToast.showDevToast(context, "GameAccessToken", 40000, "Session Error. Check Platform Server.");
                    StoveNotifier.notifyGameAccessToken(new GameAccessTokenModel(requestId, 40000, "Session Error. Check Platform Server."));
                }
            }

            @Override
            public void onLoadFail(int returnCode, String returnMessage) {
                StoveToast.showDevToast(context, "GameAccessToken", returnCode, returnMessage);
                StoveNotifier.notifyGameAccessToken(new GameAccessTokenModel(requestId, returnCode, returnMessage));
            }
        }));
    }


    /**
     * Returns true only when the manifest meta-data has a value for
     * "com.facebook.sdk.ApplicationId" that StoveUtils.isNull does not reject. A missing package
     * yields false.
     */
    private boolean checkFacebookAppId(Context context) {
        boolean isExist = false;
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String ai = applicationInfo.metaData.getString("com.facebook.sdk.ApplicationId");
            if (!StoveUtils.isNull(ai)) {
                isExist = true;
            }

        } catch (PackageManager.NameNotFoundException e) {

        }
        return isExist;
    }

    /**
     * Copies the permission settings from manifest meta-data into Stove. If the package is not
     * found, nothing is set and the previous values remain.
     */
    private void loadPermissionMetaData(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            String permCheckAction = bundle.getString("permission.deny.action");

            // Only "recheck", in any case, selects recheck. An absent or unknown value falls back
            // to "finish".
            if ("recheck".equalsIgnoreCase(permCheckAction)) {
                Stove.setPermCheckAction("recheck");
            } else {
                Stove.setPermCheckAction("finish");
            }
            String permDenyMsg = bundle.getString("permission.deny.msg");
            if (!TextUtils.isEmpty(permDenyMsg)) {
                Stove.setPermDenyMsg(permDenyMsg);
            } else {
                // A missing or empty message is stored as "" so that a message from an earlier
                // load does not carry over.
                Stove.setPermDenyMsg("");
            }
            // Automatic permission checking stays on unless the manifest explicitly sets it to
            // false.
            boolean isAutoPermCheck = bundle.getBoolean("permission.auto.check", true);
            Stove.setStovePermissionAutoCheck(isAutoPermCheck);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
