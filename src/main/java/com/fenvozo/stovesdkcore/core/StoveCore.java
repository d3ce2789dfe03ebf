package com.fenvozo.stovesdkcore.core;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import com.fenvozo.stovemsdk.StoveMsdkAPI;
import com.fenvozo.stovemsdk.relation.XK5MsdkRelation;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveOnlineAccessTokenManager;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.HasGrantedPermission;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.utils.Packet;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoveCore {
    public static final String TAG = "StoveCore";

    private FragmentManager.OnBackStackChangedListener mBackStackListener = null;


    /**
     * Static, so it is shared by every StoveCore instance: at most one need-permission dialog is
     * up at a time. It is cleared only from the OK button, since the dialog is not cancelable.
     * While it is set, checkPermission makes no request.
     */
    private static boolean isShowNeedPermDlg = false;
    private static boolean isLaunchUICalled = false;

    private LoginPresenter mPresenter;


    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;



    public void addStoveObserver(StoveNotifier.StoveObserver observer) {
        StoveNotifier.addStoveObserver(observer);
    }

    public void onCreate(Activity activity) {
        // The application context is stored rather than the activity, so the notifier does not
        // keep the activity alive.
        StoveNotifier.setContext(activity.getApplicationContext());
    }



    public boolean getAutoLoginStatus(Context context) {
        // True whenever a refresh token is stored. Its validity is not checked here.
        return !TextUtils.isEmpty(StoveShare.getLoginRefreshToken(context));
    }




    public void showNeedPermissionDialog(final Context context) {
        if (isShowNeedPermDlg) {
            return;
        }
        isShowNeedPermDlg = true;
        try {
            String msg = Stove.getPermDenyMsg();
            // An empty configured message falls back to the resource string, formatted with the
            // app label.
            if (TextUtils.isEmpty(msg)) {
                msg = context.getString(R.string.main_alert_error_not_permission, StoveUtils.getAppLabel(context));
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg);
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isShowNeedPermDlg = false;
                    // The outcome applies only to an Activity context. The "finish" action is
                    // compared case-insensitively. Any other action reports api 11 with an empty
                    // request id, and a non-Activity context reports nothing.
                    if (context instanceof Activity) {
                        if ("finish".equalsIgnoreCase(Stove.getPermCheckAction())) {
                            ((Activity) context).finish();
                        } else if (!"finish".equalsIgnoreCase(Stove.getPermCheckAction())) {
                            BaseResult baseResult = new BaseResult(11, "", -1, "Fail");
                            StoveNotifier.notifyBaseModel(baseResult);
                        }
                    }
                }
            });
            // Not cancelable, so OK is the only way to close it and clear the flag. If show()
            // throws, the flag stays set.
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
        }
    }
    public void showNeedPermissionDialog(final Context context, final String requestId, final DialogInterface.OnDismissListener listener) {
        if (isShowNeedPermDlg) {
            return;
        }
        isShowNeedPermDlg = true;
        try {
            String msg = Stove.getPermDenyMsg();
            if (TextUtils.isEmpty(msg)) {
                msg = context.getString(R.string.main_alert_error_not_permission, StoveUtils.getAppLabel(context));
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg);
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // dialog.dismiss() here also fires the dismiss listener on API 17+. When the
                    // action is not "finish", the caller gets this api 13 Fail result and whatever
                    // the listener sends.
                    dialog.dismiss();
                    isShowNeedPermDlg = false;
                    if (context instanceof Activity) {
                        if ("finish".equalsIgnoreCase(Stove.getPermCheckAction())) {
                            ((Activity) context).finish();
                        } else if (!"finish".equalsIgnoreCase(Stove.getPermCheckAction())) {
                            BaseResult baseResult = new BaseResult(13, requestId, -1, "Fail");
                            StoveNotifier.notifyBaseModel(baseResult);
                        }
                    }
                }
            });
            builder.setCancelable(false);
            // setOnDismissListener exists only from API 17. Below it the listener is never
            // attached, so requestPermissionsResult sends no denied-permission response and does
            // not finish the activity for the dialog branch.
            if (Build.VERSION.SDK_INT >= 17) {
                builder.setOnDismissListener(listener);
            }
            builder.show();
        } catch (Exception e) {
            StoveLogger.e(TAG, "Dialog show Error", e);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Custom Permission check
    ///////////////////////////////////////////////////////////////////////////
    public void hasGrantedPermission(Context context, String requestId, JSONObject params) {
        // Missing params or a missing "permission" key are reported as api 12 with 39002. The cast
        // to Activity below depends on invoke passing only Activity contexts.
        if (params == null || !params.has("permission")) {
            BaseResult baseResult = new BaseResult(12, requestId, 39002, "Invalid Param");
            StoveNotifier.notifyBaseModel(baseResult);
        } else {
            String permission = params.optString("permission");
            BaseResult baseResult;
            // shouldShowRequestPermissionRationale returns false both before the first request and
            // after the user picks "don't ask again", so a permission that StoveShare has never
            // marked as checked is forced to isReAsk = true to tell those two cases apart.
            boolean isReAsk = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
            if (!StoveShare.isPermissionChecked(context, permission)) {
                isReAsk = true;
            }

            int hasGranted = ContextCompat.checkSelfPermission(context, permission);
            // The grant state sets only the return code (0 or -1). isReAsk is reported either way.
            if (hasGranted == PackageManager.PERMISSION_GRANTED) {
                baseResult = new HasGrantedPermission(requestId, 0, "Success", permission, isReAsk);
            } else {
                baseResult = new HasGrantedPermission(requestId, -1, "Fail", permission, isReAsk);
            }
            StoveNotifier.notifyBaseModel(baseResult);
        }
    }
    public List<String> listDeniedPermission(Activity activity, List<String> needPermissions) {
        ArrayList<String> listDeniedPerms = new ArrayList<>();
        // A null list falls back to storage read/write and camera. An empty list yields an empty
        // result, so checkPermission returns true.
        if (needPermissions == null) {
            needPermissions = new ArrayList<>();
            needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            needPermissions.add(Manifest.permission.CAMERA);
        }

        for (String permission : needPermissions) {
            // Only PERMISSION_DENIED is collected, and the result keeps the order of
            // needPermissions.
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                listDeniedPerms.add(permission);
            }
        }
        return listDeniedPerms;
    }
    public void requestPermissionsResult(final Activity activity, boolean isDisableDialog, final String requestId, String[] permissions, int[] grantResults) {
        final ArrayList<String> deniedPermission = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // The catch skips any permission whose index has no entry in grantResults. Empty
            // arrays yield no denied permissions, so they take the success branch.
            try {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedPermission.add(permission);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every branch that reaches a live activity finishes it once the result is sent, so the
        // activity is expected to exist only for this request.
        if (activity != null && !activity.isFinishing()) {
            if (deniedPermission.size() > 0 && !isDisableDialog) {
                showNeedPermissionDialog(activity, requestId, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // permission fail
                        JSONObject response = new JSONObject();
                        try {
                            // Built by hand because the denied_permissions array does not fit a
                            // BaseResult. Its fields mirror the other api 13 results.
                            response.put("api_id", 13);
                            response.put("request_id", requestId);
                            response.put("return_code", -1);
                            response.put("return_message", "Android permission denied.");
                            JSONArray arrDeniedPermission = new JSONArray();
                            for (int i = 0; i < deniedPermission.size(); i++) {
                                arrDeniedPermission.put(deniedPermission.get(i));
                            }
                            response.put("denied_permissions", arrDeniedPermission);

                            StoveNotifier.notifyHelpMessage(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Rechecked because the activity may have started finishing while the
                        // dialog was showing.
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                });
            } else if (deniedPermission.size() > 0 && isDisableDialog)  {
                // permission fail
                JSONObject response = new JSONObject();
                try {
                    response.put("api_id", 13);
                    response.put("request_id", requestId);
                    response.put("return_code", -1);
                    response.put("return_message", "Android permission denied.");
                    JSONArray arrDeniedPermission = new JSONArray();
                    for (int i = 0; i < deniedPermission.size(); i++) {
                        arrDeniedPermission.put(deniedPermission.get(i));
                    }
                    response.put("denied_permissions", arrDeniedPermission);

                    StoveNotifier.notifyHelpMessage(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!activity.isFinishing()) {
                    activity.finish();
                }
            } else {
                // permission success
                BaseResult baseResult = new BaseResult(13, requestId, 0, "Success");
                StoveNotifier.notifyBaseModel(baseResult);

                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        } else {
            // Reported when there is no activity or it is already finishing. No dialog is shown
            // and nothing is finished.
            BaseResult baseResult = new BaseResult(13, requestId, -1, "Activity is Null or Finished");
            StoveNotifier.notifyBaseModel(baseResult);
        }
    }
    public boolean checkPermission(Activity activity, int requestId) {
        return checkPermission(activity, requestId, null);
    }

    public boolean checkPermission(Activity activity, int requestId, List<String> needPermissions) {
        List<String> deniedPermission = listDeniedPermission(activity, needPermissions);
        boolean result = true;

        // True is returned when nothing is denied, or when the dialog flag blocks a new request.
        // False means a request was sent, and its outcome arrives through the activity's
        // permission callback under requestId as the request code.
        if (deniedPermission.size() > 0) {
            if (!isShowNeedPermDlg) {
                ActivityCompat.requestPermissions(activity, deniedPermission.toArray(new String[deniedPermission.size()]), requestId);
                result = false;
            }
        }
        return result;
    }

    /**
     * Call Stove API with the given request id
     */
    public void invoke(Context context, int api_id, JSONObject jsonObject, String requestId) {
        // The caller supplies requestId here. This table must be kept in step with the overload
        // that generates its own id.
        StoveLogger.i(TAG, "invoke_" + api_id + "/requestId_" + requestId);

        switch (api_id) {
            case 0:
                initialize(context, requestId, jsonObject);
                break;
            case 1:
                // The login api id is recorded before the login call runs. The same happens for
                // 16, 29 and 36.
                Stove.setLoginAPIID(api_id);
                // Only this overload replaces a null payload with an empty object for auto login.
                // The generated-id overload passes null through.
                autoLogin(context, requestId, jsonObject == null ? new JSONObject() : jsonObject);
                break;
            case 2:
                stoveLogout(context, requestId);
                break;
            case 3:
                stoveUnregister(context, requestId);
                break;
            case 4:
                launchUI(context, requestId, jsonObject);
                break;
            case 5:
                purchase(context, requestId, jsonObject);
                break;
            case 6:
                configInfo(context, requestId);
                break;
            case 7:
                setCharacter(context, requestId, jsonObject);
                break;
            case 8:
                getPushInfo(context, requestId);
                break;
            case 9:
                setPushInfo(context, requestId, jsonObject);
                break;
            case 10:
                getGameAccessToken(context, requestId);
                break;
            case 11:
                if (context instanceof Activity) {
                    androidPermissionCheck((Activity) context, requestId, jsonObject);
                } else {
                    BaseResult baseResult = new BaseResult(11, requestId, -1, "Context instance is only Activity.");
                    StoveNotifier.notifyBaseModel(baseResult);
                }
                break;
            case 12:
                if (context instanceof Activity) {
                    hasGrantedPermission(context, requestId, jsonObject);
                } else {
                    // A non-Activity context is reported under api id 11 for both case 11 and case
                    // 12.
                    BaseResult baseResult = new BaseResult(11, requestId, -1, "Context instance is only Activity.");
                    StoveNotifier.notifyBaseModel(baseResult);
                }
                break;
            case 13:
                showPermissionLanchUI(context, requestId, jsonObject == null ? null : jsonObject.toString());
                break;
            case 15:
                getMarketItemList(context, requestId, jsonObject);
                break;
            case 16:
                Stove.setLoginAPIID(api_id);
                guestLogin(context, requestId);
                break;
            case 20:
                shareSNS(context, requestId, jsonObject);
                break;
            case 21:
                setAdvertiseGamePush(context, requestId, jsonObject);
                break;
            case 22:
                getAdvertiseGamePush(context, requestId);
                break;
            case 23:
                getFacebookFriends(context, requestId, jsonObject);
                break;
            case 24:
                showFBInviteUI(context, requestId, jsonObject);
                break;
            case 25:
                getFacebookLoginState(context, requestId);
                break;
            case 26:
                getResource(context, requestId, jsonObject);
                break;
            case 29:
                Stove.setLoginAPIID(api_id);
                autoLoginWithCheck(context, requestId);
                break;
            case 31:
                getStoveLoginHistory(requestId);
                break;
            case 33:
                changePassword(context, requestId, jsonObject);
                break;
            case 34:
                findPassword(context, requestId, jsonObject);
                break;
            case 36:
                Stove.setLoginAPIID(api_id);
                linkAccount(context, requestId, jsonObject);
                break;
            case 100:
                issueOnlineAccessToken(context, requestId);
                break;
            case 101:
                refreshOnlineAccessToken(context, requestId);
                break;
            // gds info 조회
            case 102:
                gdsInfo(context, requestId);
                break;
            case 103:
                getLocaleInfo(requestId);
                break;
            case 104:
                getMobileAccessToken(context,requestId);
                break;
            case 105:
                sendEmailCertification(context,requestId,jsonObject);
                break;
            case 106:
                getEmailCertificationInfo(context,requestId,jsonObject);
                break;
            case 107:
                requestCoupon(context,requestId,jsonObject);
                break;
            case 108:
                searchMemberInfo(context,requestId,jsonObject);
                break;
            case 200:
                stoveGameFriendsAdd(context,requestId,jsonObject);
                break;
            case 201:
                stoveGameFriendList(context,requestId,jsonObject);
                break;
            case 301:
                getWebMessage(context, requestId);
                break;
            case 302:
                // With a null payload, 302 and 303 make no call and send no notification, so the
                // caller gets no result.
                if(jsonObject != null) {
                    saveMessage(context, requestId, jsonObject.toString());
                }
                break;
            case 303:
                if(jsonObject != null) {
                    loadMessage(context, requestId, jsonObject.toString());
                }
                break;

            case 1001: {
                // A new StoveMsdkAPI or XK5MsdkRelation is built per call and bound to this
                // requestId.
                StoveMsdkAPI stoveMsdkAPI = new StoveMsdkAPI(context, requestId);
                stoveMsdkAPI.getMyInfo();
                break;
            }
            case 1002: {
                XK5MsdkRelation xk5MsdkRelation = new XK5MsdkRelation(context, requestId, jsonObject);
                xk5MsdkRelation.getFriendInfo();
                break;
            }

            case 1101:
                requestGetTerms(context,requestId,jsonObject);
                break;
            case 1102:
                requestSetTerms(context,requestId,jsonObject);
                break;

            case 1201: {
                StoveMsdkAPI stoveMsdkAPI = new StoveMsdkAPI(context, requestId);
                stoveMsdkAPI.openMSDKBrowser(jsonObject);
                break;
            }

            case 8881:
                cancelSubscribe(context, requestId, jsonObject);
                break;
            case 8882:
                historySubscribe(context, requestId, jsonObject);
                break;
            case 9991:
                pause(context);
                break;
            case 9992:
                resume(context);
                break;
            case 9993:
                destroy(context);
                break;
            // Unknown api ids are ignored with no notification.
            default:
                break;
        }
    }
    public String invoke(Context context, int api_id) {
        // Shorthand with no payload. Handlers that need one receive null.
        return invoke(context, api_id, null);
    }

    /**
     * Call Stove API
     * @return request_id
     */
    public String invoke(Context context, final int api_id, JSONObject jsonObject) {
        // A fresh id per call. It is returned so the caller can match the asynchronous
        // notification that carries it.
        String requestId = Packet.nextID();
        StoveLogger.i(TAG, "invoke_" + api_id + "/requestId_" + requestId);

        switch (api_id) {
            case 0:
                initialize(context, requestId, jsonObject);
                break;
            case 1:
                Stove.setLoginAPIID(api_id);
                // Unlike the other overload, a null payload is passed to autoLogin as is.
                autoLogin(context, requestId, jsonObject);
                break;
            case 2:
                stoveLogout(context, requestId);
                break;
            case 3:
                stoveUnregister(context, requestId);
                break;
            case 4:
                launchUI(context, requestId, jsonObject);
                break;
            case 5:
                purchase(context, requestId, jsonObject);
                break;
            case 6:
                configInfo(context, requestId);
                break;
            case 7:
                setCharacter(context, requestId, jsonObject);
                break;
            case 8:
                getPushInfo(context, requestId);
                break;
            case 9:
                setPushInfo(context, requestId, jsonObject);
                break;
            case 10:
                getGameAccessToken(context, requestId);
                break;
            case 11:
                if (context instanceof Activity) {
                    androidPermissionCheck((Activity) context, requestId, jsonObject);
                } else {
                    BaseResult baseResult = new BaseResult(11, requestId, -1, "Context instance is only Activity.");
                    StoveNotifier.notifyBaseModel(baseResult);
                }
                break;
            case 12:
                if (context instanceof Activity) {
                    hasGrantedPermission(context, requestId, jsonObject);
                } else {
                    BaseResult baseResult = new BaseResult(11, requestId, -1, "Context instance is only Activity.");
                    StoveNotifier.notifyBaseModel(baseResult);
                }
                break;
            case 13:
                showPermissionLanchUI(context, requestId, jsonObject == null ? null : jsonObject.toString());
                break;
            case 15:
                getMarketItemList(context, requestId, jsonObject);
                break;
            case 16:
                Stove.setLoginAPIID(api_id);
                guestLogin(context, requestId);
                break;
            case 20:
                shareSNS(context, requestId, jsonObject);
                break;
            case 21:
                setAdvertiseGamePush(context, requestId, jsonObject);
                break;
            case 22:
                getAdvertiseGamePush(context, requestId);
                break;
            case 23:
                getFacebookFriends(context, requestId, jsonObject);
                break;
            case 24:
                showFBInviteUI(context, requestId, jsonObject);
                break;
            case 25:
                getFacebookLoginState(context, requestId);
                break;
            case 26:
                getResource(context, requestId, jsonObject);
                break;
            case 29:
                Stove.setLoginAPIID(api_id);
                autoLoginWithCheck(context, requestId);
                break;
            case 31:
                getStoveLoginHistory(requestId);
                break;
            case 33:
                changePassword(context, requestId, jsonObject);
                break;
            case 34:
                findPassword(context, requestId, jsonObject);
                break;
            case 36:
                Stove.setLoginAPIID(api_id);
                linkAccount(context, requestId, jsonObject);
                break;
            case 100:
                issueOnlineAccessToken(context, requestId);
                break;
            case 101:
                refreshOnlineAccessToken(context, requestId);
                break;
            // gds info 조회
            case 102:
                gdsInfo(context, requestId);
                break;
            case 103:
                getLocaleInfo(requestId);
                break;
            case 104:
                getMobileAccessToken(context,requestId);
                break;
            case 105:
                sendEmailCertification(context,requestId,jsonObject);
                break;
            case 106:
                getEmailCertificationInfo(context,requestId,jsonObject);
                break;
            case 107:
                requestCoupon(context,requestId,jsonObject);
                break;
            case 108:
                searchMemberInfo(context,requestId,jsonObject);
                break;
            case 200:
                stoveGameFriendsAdd(context,requestId,jsonObject);
                break;
            case 201:
                stoveGameFriendList(context,requestId,jsonObject);
                break;
            case 301:
                getWebMessage(context, requestId);
                break;
            case 302:
                if(jsonObject != null) {
                    saveMessage(context, requestId, jsonObject.toString());
                }
                break;
            case 303:
                if(jsonObject != null) {
                    loadMessage(context, requestId, jsonObject.toString());
                }
                break;

            case 1001: {
                StoveMsdkAPI stoveMsdkAPI = new StoveMsdkAPI(context, requestId);
                stoveMsdkAPI.getMyInfo();
                break;
            }
            case 1002: {
                XK5MsdkRelation xk5MsdkRelation = new XK5MsdkRelation(context, requestId, jsonObject);
                xk5MsdkRelation.getFriendInfo();
                break;
            }

            case 1101:
                requestGetTerms(context,requestId,jsonObject);
                break;
            case 1102:
                requestSetTerms(context,requestId,jsonObject);
                break;

            case 1201: {
                StoveMsdkAPI stoveMsdkAPI = new StoveMsdkAPI(context, requestId);
                stoveMsdkAPI.openMSDKBrowser(jsonObject);
                break;
            }

            case 8881:
                cancelSubscribe(context, requestId, jsonObject);
                break;
            case 8882:
                historySubscribe(context, requestId, jsonObject);
                break;
            case 9991:
                pause(context);
                break;
            case 9992:
                resume(context);
                break;
            case 9993:
                destroy(context);
                break;
            default:
                break;
        }
        return requestId;
    }



    private void gdsInfo(final Context context, final String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "gdsInfo", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(102, requestId, 39005, "No Initialized"));
            return;
        }
        // Checked after initialization, so an uninitialized SDK always reports 39005 first. A
        // member number of 0 counts as logged in; only negative values are rejected.
        if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "gdsInfo", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(102, requestId, 39006, "No Logged in"));
            return;
        }

        String gdsInfo = StoveShare.getGdsInfo(context);
        // The stored value must parse as a JSON object. An empty value or a parse failure falls
        // through to the -1 Fail result below.
        if (!TextUtils.isEmpty(gdsInfo)) {
            try {
                JSONObject jsonGdsInfo = new JSONObject();
                jsonGdsInfo.put("request_id", requestId);
                jsonGdsInfo.put("api_id", 102);
                jsonGdsInfo.put("return_code", 0);
                jsonGdsInfo.put("return_message", "Success");
                jsonGdsInfo.put("gds_info", new JSONObject(gdsInfo));
                StoveNotifier.notifyHelpMessage(jsonGdsInfo);
                // Returning here keeps the Fail notification below from following a success.
                return;
            } catch (Exception e) {
                StoveLogger.e(TAG, "", e);
            }
        }
        StoveNotifier.notifyBaseModel(new BaseResult(102, requestId, -1, "Fail"));
    }

    private void issueOnlineAccessToken(final Context context, final String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "issueOnlineAccessToken", 39005, "No Initialized");
            // Even the precondition failure uses the online-access-token channel, so observers of
            // api 100 see every outcome there.
            StoveNotifier.notifyOnlineAccessToken(new OnlineAccessTokenResult(100, requestId, 39005, "No Initialized"));
            return;
        }

        // One manager per call, tagged with api id 100 and this requestId. The result goes out
        // through notifyOnlineAccessToken rather than notifyBaseModel.
        StoveOnlineAccessTokenManager oatManager = new StoveOnlineAccessTokenManager(context, requestId, 100);
        oatManager.getAccessToken(new StoveOnlineAccessTokenManager.OnOATManagerListener() {
            @Override
            public void onResponse(OnlineAccessTokenResult result) {
                StoveLogger.i(TAG, "getAccessToken OnlineAccessTokenResult : " + result.toString());
                StoveNotifier.notifyOnlineAccessToken(result);
            }
        });

    }

}
