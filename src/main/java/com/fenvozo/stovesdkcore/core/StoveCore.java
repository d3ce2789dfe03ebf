/*
 * Turns numeric API ids from the game into SDK operations and reports their outcomes through
 * StoveNotifier callbacks instead of return values. invoke maps each id to a private handler. Most
 * handlers first check Stove's static state (initialized flag, login flag, member number), then
 * call Stove.isValidAccessToken and, when it fails, run refreshAccessToken before starting a
 * loader or Volley request. Server replies with 11236 or 90001 make the handler refresh the token
 * and repeat the same call. Initialization (id 0) must finish first, because it creates the
 * LoginPresenter, builds server URLs and records the market type that later handlers read. Screens
 * are opened in StoveActivity through displayStoveUI, which turns an action name into a
 * StoveUI_Number extra.
 */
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
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import com.fenvozo.stovesdkcore.loader.GameAccessTokenLoader;
import com.fenvozo.stovesdkcore.loader.GetMarketGameListLoader;
import com.fenvozo.stovesdkcore.loader.GetPushLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.SetPushLoader;
import com.fenvozo.stovesdkcore.models.GameAccessTokenModel;
import com.fenvozo.stovesdkcore.models.GameAccessTokenResult;
import com.fenvozo.stovesdkcore.models.GetMarketGameListResult;
import com.fenvozo.stovesdkcore.models.GetPushModel;
import com.fenvozo.stovesdkcore.models.GetPushResult;
import com.fenvozo.stovesdkcore.models.SetPushModel;
import com.fenvozo.stovesdkcore.models.SetPushResult;
import android.content.SharedPreferences;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.loader.InitializeLoader;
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
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveUncaughtExceptionHandler;
import java.util.Locale;
import org.json.JSONException;
import android.content.Intent;
import com.fenvozo.stovesdk.activity.StoveActivity;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.loader.RefreshAccessTokenLoader;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.RefreshAccessTokenResult;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.iab.google.IabHelper;
import com.fenvozo.stovesdkcore.iab.google.IabResult;
import com.fenvozo.stovesdkcore.iab.google.Inventory;
import com.fenvozo.stovesdkcore.iab.google.Purchase;
import com.fenvozo.stovesdkcore.iab.google.SkuDetails;
import com.fenvozo.stovesdkcore.loader.CrossPromotionLoader;
import com.fenvozo.stovesdkcore.loader.ItemInfoLoader;
import com.fenvozo.stovesdkcore.loader.RestoreConfirmOrderLoader;
import com.fenvozo.stovesdkcore.loader.SubscribeLoader;
import com.fenvozo.stovesdkcore.loader.ValidCharacterLoader;
import com.fenvozo.stovesdkcore.models.CancelSubscribeModel;
import com.fenvozo.stovesdkcore.models.CrossPromotionResult;
import com.fenvozo.stovesdkcore.models.GetSubscribeModel;
import com.fenvozo.stovesdkcore.models.OrderRestoreInfoEntity;
import com.fenvozo.stovesdkcore.models.PurchaseModel;
import com.fenvozo.stovesdkcore.models.ValidCharacterModel;
import com.fenvozo.stovesdkcore.models.ValidCharacterResult;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderResult;
import com.fenvozo.stovesdkcore.models.billing.ItemInfoResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.FeedBridge;
import com.fenvozo.stovesdkcore.models.ConfigInfoModel;
import com.fenvozo.stovesdkcore.models.GetMemberPushResult;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.view.View;
import com.android.volley.Request;
import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdk.fragment.PopupNoticeAppFragment;
import com.fenvozo.stovesdkcore.data.StoveFile;
import com.fenvozo.stovesdkcore.data.StoveOnlineAccessTokenSharedPreferences;
import com.fenvozo.stovesdkcore.models.AutoLoginResult;
import com.fenvozo.stovesdkcore.models.JoinResult;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.loader.CertifiedEmailLoader;
import com.fenvozo.stovesdkcore.loader.CheckPasswordLoader;
import com.fenvozo.stovesdkcore.loader.FindPasswordLoader;
import com.fenvozo.stovesdkcore.loader.IssueOnlineAccessTokenLoader;
import com.fenvozo.stovesdkcore.loader.MemberInfoLoader;
import com.fenvozo.stovesdkcore.loader.RequestCouponLoader;
import com.fenvozo.stovesdkcore.loader.RequestFriendInviteLoader;
import com.fenvozo.stovesdkcore.loader.SetUserInfoLoader;
import com.fenvozo.stovesdkcore.loader.VerifyEmailLoader;
import com.fenvozo.stovesdkcore.models.CertifiedEmailResult;
import com.fenvozo.stovesdkcore.models.GameFriendInviteEntity;
import com.fenvozo.stovesdkcore.models.MemberInfoResult;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResponse;
import java.util.HashSet;
import java.util.Map;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.fenvozo.stovesdkcore.loader.RequestFriendListLoader;
import com.fenvozo.stovesdkcore.models.GameFriendListEntity;
import com.fenvozo.stovesdkcore.models.ItemInfoModel;
import com.fenvozo.stovesdkcore.models.PurchaseForm;
import java.util.HashMap;
import java.util.LinkedList;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.android.volley.toolbox.StringRequest;
import com.fenvozo.stovesdk.storage.StorageManager;
import com.fenvozo.stovesdkcore.models.NoticeListInfo;
import com.fenvozo.stovesdkcore.models.PopupNoticeListInfo;
import com.fenvozo.stovesdkcore.models.PopupNoticeListManualInfo;
import com.fenvozo.stovesdkcore.network.StoveHttpResponse;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import java.io.IOException;
import java.util.Arrays;


@SuppressWarnings({"ConstantConditions", "unused", "WeakerAccess"})
public class StoveCore {
    public static final String TAG = "StoveCore";

	// Removes the overlay container once the popup notice back stack is empty
    private FragmentManager.OnBackStackChangedListener mBackStackListener = null;


    // Static guard that keeps at most one permission-denied dialog on screen. It is set when a
    // dialog is built and cleared only by that dialog's OK button. checkPermission also reads it:
    // while it is true, no new system permission request is made and the check reports true.
    private static boolean isShowNeedPermDlg = false;
    /**
     * Set only by the MyCard purchase branch of displayStoveUI and cleared at the end of every
     * resume().
     */
    // Static, so it is shared by every StoveCore instance.
    private static boolean isLaunchUICalled = false;

    // Created in initialize once the local checks pass and before the online settings load, so it
    // is null until the first initialize attempt. autoLogin and autoLoginWithCheck skip their
    // presenter calls when it is null. requestGuestCheckFragment, getResource and
    // processLoginWithCheck call it directly and therefore assume initialize has run.
    private LoginPresenter mPresenter;


    // Becomes the process default uncaught-exception handler only after the game-server initialize
    // reply returns 0; destroy sets this reference back to null.
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;



    // Adds a listener to StoveNotifier, the channel through which the handlers in this class
    // deliver their results to the game.
    public void addStoveObserver(StoveNotifier.StoveObserver observer) {
        StoveNotifier.addStoveObserver(observer);
    }

    // Passes the application context, not the activity, to StoveNotifier.
    public void onCreate(Activity activity) {
        StoveNotifier.setContext(activity.getApplicationContext());
    }



    // Returns true whenever a non-empty refresh token is stored. The server is not asked, so a
    // token the server would reject still gives true. notifyLogin stores this token after each
    // login that returns account info.
    public boolean getAutoLoginStatus(Context context) {
        return !TextUtils.isEmpty(StoveShare.getLoginRefreshToken(context));
    }




    // Shows a non-cancelable alert saying that required permissions were denied. The text is the
    // manifest message loaded by loadPermissionMetaData, or a string resource built with the app
    // label when that message is empty. On OK, when the context is an Activity and the configured
    // action is "finish", the activity is finished; otherwise api 11 failure is reported with an
    // empty request id. A context that is not an Activity only clears the guard.
    public void showNeedPermissionDialog(final Context context) {
        // A dialog already on screen suppresses this one; the guard is reset only from the OK
        // button of the dialog that set it.
        if (isShowNeedPermDlg) {
            return;
        }
        isShowNeedPermDlg = true;
        // Any exception while building or showing the dialog is swallowed here without logging,
        // unlike the overload below, and the guard stays set.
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
                    dialog.dismiss();
                    isShowNeedPermDlg = false;
                    if (context instanceof Activity) {
                        if ("finish".equalsIgnoreCase(Stove.getPermCheckAction())) {
                            ((Activity) context).finish();
                        } else if (!"finish".equalsIgnoreCase(Stove.getPermCheckAction())) {
                            // Api id 11 with return code -1 and message "Fail"; the request id is
                            // empty because this overload receives none.
                            BaseResult baseResult = new BaseResult(11, "", -1, "Fail");
                            StoveNotifier.notifyBaseModel(baseResult);
                        }
                    }
                }
            });
            // Back and outside touches cannot dismiss the dialog, so the OK handler is the path
            // that clears the guard.
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
        }
    }
    // Same dialog as the overload above, but failure is reported under api 13 with the caller's
    // request id, and a dismiss listener lets requestPermissionsResult send its report and finish
    // the activity after the dialog closes.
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
                    dialog.dismiss();
                    isShowNeedPermDlg = false;
                    if (context instanceof Activity) {
                        if ("finish".equalsIgnoreCase(Stove.getPermCheckAction())) {
                            ((Activity) context).finish();
                        } else if (!"finish".equalsIgnoreCase(Stove.getPermCheckAction())) {
                            // Only reached when the action is not "finish"; with "finish" the
                            // activity closes and this result is not sent, though the dismiss
                            // listener still runs.
                            BaseResult baseResult = new BaseResult(13, requestId, -1, "Fail");
                            StoveNotifier.notifyBaseModel(baseResult);
                        }
                    }
                }
            });
            builder.setCancelable(false);
            // AlertDialog.Builder.setOnDismissListener exists only from API 17, so on older
            // devices the listener is not attached and the follow-up report and finish in
            // requestPermissionsResult's dialog path do not run.
            if (Build.VERSION.SDK_INT >= 17) {
                builder.setOnDismissListener(listener);
            }
            builder.show();
        } catch (Exception e) {
            // Unlike the overload above, failures are logged; the guard still stays set.
            StoveLogger.e(TAG, "Dialog show Error", e);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Custom Permission check
    ///////////////////////////////////////////////////////////////////////////
    public void hasGrantedPermission(Context context, String requestId, JSONObject params) {
        // Api 12: reports whether one named permission is already granted, without asking for it.
        // A null params object or a missing "permission" key gives api 12 with 39002 "Invalid
        // Param". Otherwise a HasGrantedPermission result carries the permission and an isReAsk
        // flag.
        if (params == null || !params.has("permission")) {
            BaseResult baseResult = new BaseResult(12, requestId, 39002, "Invalid Param");
            StoveNotifier.notifyBaseModel(baseResult);
        } else {
            // optString returns an empty string for a non-string value, which checkSelfPermission
            // then treats as an unknown permission.
            String permission = params.optString("permission");
            BaseResult baseResult;
            // The cast needs an Activity; invoke only calls this method when the context is one.
            boolean isReAsk = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
            // A permission never passed to StoveShare.setPermissionChecked, which
            // androidPermissionCheck does for each appended permission, is also marked re-askable.
            // The system returns false for the rationale before a permission has ever been
            // requested, so that value alone would not show it can be asked.
            if (!StoveShare.isPermissionChecked(context, permission)) {
                isReAsk = true;
            }

            // Granted gives return code 0 with "Success", anything else -1 with "Fail"; isReAsk is
            // included either way.
            int hasGranted = ContextCompat.checkSelfPermission(context, permission);
            if (hasGranted == PackageManager.PERMISSION_GRANTED) {
                baseResult = new HasGrantedPermission(requestId, 0, "Success", permission, isReAsk);
            } else {
                baseResult = new HasGrantedPermission(requestId, -1, "Fail", permission, isReAsk);
            }
            StoveNotifier.notifyBaseModel(baseResult);
        }
    }
    // Returns, in input order, the permissions from needPermissions that are currently denied. A
    // null list falls back to external storage write and read plus camera; an empty list gives an
    // empty result, which callers read as everything granted.
    public List<String> listDeniedPermission(Activity activity, List<String> needPermissions) {
        ArrayList<String> listDeniedPerms = new ArrayList<>();
        // The default list is used only for null, not for an empty list.
        if (needPermissions == null) {
            needPermissions = new ArrayList<>();
            needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            needPermissions.add(Manifest.permission.CAMERA);
        }

        // Only PERMISSION_DENIED counts; ContextCompat.checkSelfPermission returns either that or
        // PERMISSION_GRANTED.
        for (String permission : needPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                listDeniedPerms.add(permission);
            }
        }
        return listDeniedPerms;
    }
    // Handles the system answer to a request made by checkPermission. Denied entries are
    // collected, then one of three paths runs: with denials and the dialog enabled, the report
    // waits for the dialog to close; with denials and the dialog disabled, it is sent at once;
    // with no denials, api 13 success is sent. Each path then finishes the activity if it is not
    // already finishing, so the caller's activity closes whatever the outcome.
    public void requestPermissionsResult(final Activity activity, boolean isDisableDialog, final String requestId, String[] permissions, int[] grantResults) {
        final ArrayList<String> deniedPermission = new ArrayList<>();
        // Both arrays are read by the same index. If grantResults is shorter, the index exception
        // is caught and that entry is skipped: with 3 permissions and 2 results, the third
        // permission is neither counted as denied nor as granted.
        for (int i = 0; i < permissions.length; i++) {
            try {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedPermission.add(permission);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null or finishing activity gets api 13 -1 "Activity is Null or Finished" and none of
        // the paths below.
        if (activity != null && !activity.isFinishing()) {
            // The report and finish for this path live in the dismiss listener, which is attached
            // only on API 17 and later.
            if (deniedPermission.size() > 0 && !isDisableDialog) {
                showNeedPermissionDialog(activity, requestId, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // permission fail
                        JSONObject response = new JSONObject();
                        try {
                            // The denial report is a help message rather than a BaseResult, so it
                            // can carry denied_permissions, a JSON array such as
                            // ["android.permission.CAMERA"], with api 13 and -1.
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

                        // Checked again because the activity may already be finishing by the time
                        // the dialog closes, for example after the "finish" action in the dialog's
                        // own OK handler.
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                });
            } else if (deniedPermission.size() > 0 && isDisableDialog)  {
                // permission fail
                JSONObject response = new JSONObject();
                // Same report as the dismiss path, built and sent immediately because the caller
                // disabled the dialog.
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
                // Also reached with an empty permissions array, which the platform can deliver
                // when a request is interrupted.
                StoveNotifier.notifyBaseModel(baseResult);

                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        } else {
            BaseResult baseResult = new BaseResult(13, requestId, -1, "Activity is Null or Finished");
            StoveNotifier.notifyBaseModel(baseResult);
        }
    }
    // Checks the default storage and camera list, because the null argument makes
    // listDeniedPermission fall back to it.
    public boolean checkPermission(Activity activity, int requestId) {
        return checkPermission(activity, requestId, null);
    }

    // Returns true when nothing listed is denied, false after it has started a system permission
    // request whose answer later reaches requestPermissionsResult. While the denial dialog is on
    // screen it returns true without asking, even when permissions are missing.
    public boolean checkPermission(Activity activity, int requestId, List<String> needPermissions) {
        List<String> deniedPermission = listDeniedPermission(activity, needPermissions);
        boolean result = true;

        // An empty needPermissions list never enters this branch, so it returns true.
        if (deniedPermission.size() > 0) {
            if (!isShowNeedPermDlg) {
                // requestId becomes the Android request code, which comes back with the answer
                // through the activity's onRequestPermissionsResult.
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
        // This overload uses a request id the caller already owns, so replies can be matched to
        // it; the overloads below generate one. Ids without a case fall to default and produce no
        // reply.
        StoveLogger.i(TAG, "invoke_" + api_id + "/requestId_" + requestId);

        switch (api_id) {
            case 0:
                initialize(context, requestId, jsonObject);
                break;
            case 1:
                // Ids 1, 16, 29 and 36 record which login entry started through
                // Stove.setLoginAPIID before the flow runs.
                Stove.setLoginAPIID(api_id);
                // A null payload becomes an empty object here, so autoLogin falls through to its
                // default stored-token login. The generated-id overload passes null on, and
                // autoLogin then answers 39002 "Invalid Param".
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
                // Permission calls need an Activity for dialogs, requests and rationale checks;
                // any other context is answered with api 11 -1.
                if (context instanceof Activity) {
                    androidPermissionCheck((Activity) context, requestId, jsonObject);
                } else {
                    BaseResult baseResult = new BaseResult(11, requestId, -1, "Context instance is only Activity.");
                    StoveNotifier.notifyBaseModel(baseResult);
                }
                break;
            case 12:
                // Same Activity requirement for the grant query, which casts the context in
                // hasGrantedPermission.
                if (context instanceof Activity) {
                    hasGrantedPermission(context, requestId, jsonObject);
                } else {
                    BaseResult baseResult = new BaseResult(11, requestId, -1, "Context instance is only Activity.");
                    StoveNotifier.notifyBaseModel(baseResult);
                }
                break;
            case 13:
                // A null payload opens the screen without a stove_message extra.
                showPermissionLanchUI(context, requestId, jsonObject == null ? null : jsonObject.toString());
                break;
            case 15:
                // getMarketItemList accepts a null payload and then keeps its default of syncing
                // prices.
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
                // Storage calls 302 and 303 without a payload return without any reply.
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
                // Ids 1001, 1002 and 1201 are handed to helper objects that receive the request id
                // and report on their own.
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
                // Ids 9991 to 9993 run pause, resume and destroy, which start or stop the
                // heartbeat service, send lifecycle logs and shut the SDK down; none of them
                // replies through StoveNotifier.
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
    }
    // Convenience form with no payload, suited to ids such as 2, 3, 6, 8 or 10 whose handlers do
    // not read one; returns the generated request id.
    public String invoke(Context context, int api_id) {
        return invoke(context, api_id, null);
    }

    /**
     * Call Stove API
     * @return request_id
     */
    public String invoke(Context context, final int api_id, JSONObject jsonObject) {
        // Packet.nextID supplies a fresh id; it is returned at the end so the caller can match the
        // later callback.
        String requestId = Packet.nextID();
        StoveLogger.i(TAG, "invoke_" + api_id + "/requestId_" + requestId);

        switch (api_id) {
            case 0:
                initialize(context, requestId, jsonObject);
                break;
            case 1:
                Stove.setLoginAPIID(api_id);
                // Unlike the overload above, a null payload reaches autoLogin unchanged and is
                // answered with 39002 "Invalid Param".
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
        // Returned immediately, usually before the result arrives: nearly every handler reports
        // later, from a network callback or a started screen.
        return requestId;
    }



    // Api 102: returns cached GDS info. No network call is made; the cached text is parsed and
    // returned as gds_info in a help message.
    private void gdsInfo(final Context context, final String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "gdsInfo", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(102, requestId, 39005, "No Initialized"));
            return;
        }
        // Only a negative member number counts as logged out here, so 0 passes this check.
        if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "gdsInfo", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(102, requestId, 39006, "No Logged in"));
            return;
        }

        // StoveShare holds the raw JSON text for this value.
        String gdsInfo = StoveShare.getGdsInfo(context);
        // An empty cache or text that does not parse as a JSON object both fall through to api 102
        // -1 "Fail".
        if (!TextUtils.isEmpty(gdsInfo)) {
            try {
                JSONObject jsonGdsInfo = new JSONObject();
                jsonGdsInfo.put("request_id", requestId);
                jsonGdsInfo.put("api_id", 102);
                jsonGdsInfo.put("return_code", 0);
                jsonGdsInfo.put("return_message", "Success");
                jsonGdsInfo.put("gds_info", new JSONObject(gdsInfo));
                StoveNotifier.notifyHelpMessage(jsonGdsInfo);
                return;
            } catch (Exception e) {
                StoveLogger.e(TAG, "", e);
            }
        }
        StoveNotifier.notifyBaseModel(new BaseResult(102, requestId, -1, "Fail"));
    }

    // Api 100: delegates to StoveOnlineAccessTokenManager tagged with api 100 and forwards its
    // result unchanged. Unlike most handlers there is no login or access-token check here; only
    // initialization is required.
    private void issueOnlineAccessToken(final Context context, final String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "issueOnlineAccessToken", 39005, "No Initialized");
            StoveNotifier.notifyOnlineAccessToken(new OnlineAccessTokenResult(100, requestId, 39005, "No Initialized"));
            return;
        }

        StoveOnlineAccessTokenManager oatManager = new StoveOnlineAccessTokenManager(context, requestId, 100);
        oatManager.getAccessToken(new StoveOnlineAccessTokenManager.OnOATManagerListener() {
            @Override
            public void onResponse(OnlineAccessTokenResult result) {
                StoveLogger.i(TAG, "getAccessToken OnlineAccessTokenResult : " + result.toString());
                StoveNotifier.notifyOnlineAccessToken(result);
            }
        });

    }


    // Api 101: same as issueOnlineAccessToken, but the manager is asked to refresh, and results
    // carry api 101.
    private void refreshOnlineAccessToken(final Context context, final String requestId) {

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "refreshOnlineAccessToken", 39005, "No Initialized");
            StoveNotifier.notifyOnlineAccessToken(new OnlineAccessTokenResult(101, requestId, 39005, "No Initialized"));
        } else {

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
        // Handles api 11. The request code comes from stove_permission_request_id and defaults to
        // 0 when that key is absent. Success (api 11, 0) is reported here only when
        // checkPermission returns true; otherwise the outcome arrives later through
        // requestPermissionsResult.
        int requestCode = 0;
        if (extra != null && extra.has("stove_permission_request_id")) {
            requestCode = extra.optInt("stove_permission_request_id");
        }

        // An empty list, not null, goes to checkPermission, so without append_permissions nothing
        // is checked and success is reported at once.
        List<String> permissions = new ArrayList<String>();
        if (extra != null && extra.has("append_permissions")) {
            JSONArray perms = extra.optJSONArray("append_permissions");
            for (int i = 0; i < perms.length(); i++) {
                String permission = perms.optString(i);
                permissions.add(permission);
                // Marks each appended permission as asked, which hasGrantedPermission later reads
                // to decide isReAsk.
                StoveShare.setPermissionChecked(activity, permission);

            }

        }


        // Also true while the denial dialog is already showing, so success can be reported here
        // while permissions are still missing.
        if (checkPermission(activity, requestCode, permissions)) {

            BaseResult result = new BaseResult(11, requestId, 0, "Success");
            StoveNotifier.notifyBaseModel(result);

        }
    }


    // Api 8: reads the game push state. After the init and login checks, the request goes out at
    // once when the access token is valid, or after a successful refresh; a failed refresh or an
    // empty returned token gives 40000.
    private void getPushInfo(final Context context, final String requestId) {

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "GetPushState", 39005, "No Initialized");
            StoveNotifier.notifyGetPush(new GetPushModel(requestId, 39005, "No Initialized"));
        } else if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "GetPushState", 39006, "No Logged in");
            StoveNotifier.notifyGetPush(new GetPushModel(requestId, 39006, "No Logged in"));
        } else {
            // Stove.isValidAccessToken decides locally whether a refresh is needed before any
            // request is sent.
            if (Stove.isValidAccessToken(context)) {
                getPushInternalLoad(context, requestId);
            } else {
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

    // Runs GetPushLoader and maps the reply to GetPushModel. 0 carries is_active; 11236 or 90001
    // refresh the token and call this method again; other codes pass through with their message; a
    // null reply becomes 40000. A load failure passes its own code and message.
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
                        // Each retry starts a new loader, and a retry that again gets 11236 or
                        // 90001 refreshes again; there is no retry counter.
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
                    // A null reply is reported with the same 40000 text as a failed refresh.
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

    // Api 9: sets the push state from is_active. An empty object gives 39002 "Invalid Param"; a
    // non-empty object without is_active gives 39002 with "is_active not exist.". The object's
    // length is read before any null check, so a null payload must not reach this method.
    private void setPushInfo(final Context context, final String requestId, final JSONObject object) {

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "SetPushState", 39005, "No Initialized");
            StoveNotifier.notifySetPush(new SetPushModel(requestId, 39005, "No Initialized"));
        } else if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "SetPushState", 39006, "No Logged in");
            StoveNotifier.notifySetPush(new SetPushModel(requestId, 39006, "No Logged in"));
        } else if (object.length() > 0) {
            // Only the key's presence is checked; its value is read later with optBoolean.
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

    // optBoolean accepts a boolean or the strings "true" and "false" in any case; any other value,
    // such as 1, is sent as false. Replies are mapped like getPushInternalLoad, but success
    // carries no state.
    private void setPushInternalLoad(final Context context, final String requestId, final JSONObject object) {
        // The object is kept so a token retry sends exactly the same value.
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

    // Api 15: fetches the market item list, optionally priced from Google Play. The checks run in
    // order: init, member number, then token validity, refreshing first when needed.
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

    // On 0 the result gets the request id and ob_type 15. When syncIAB is on (default true), a
    // billing key is stored and the market type is GOOGLE_PLAY, it is priced through
    // getGoogleItemsPrice before being sent; otherwise it is sent as it came. 11236 or 90001
    // refresh and repeat; a null reply is 39001 "Network Error".
    private void getMarketItemListInternal(final Context context, final String requestId, final JSONObject object) {

        LoadManager.startLoad(new GetMarketGameListLoader(context, new LoadTask.OnLoadListener<GetMarketGameListResult>() {
            @Override
            public void onLoadSuccess(GetMarketGameListResult result) {

                int returnCode;
                if (result != null) {
                    returnCode = result.getReturn_code();
                    if (returnCode == 0) {
                        // Stamped here because the loader's result object itself is forwarded, not
                        // a new model.
                        result.setRequest_id(requestId);
                        result.setOb_type(15);
                        // Billing key saved by initialize from the server's in_app_billing_key.
                        String uid = StoveShare.getInAppBillingKey(context);
                        boolean isSyncIAB = true;
                        if (object != null) {
                            // A payload such as {"syncIAB":false} skips the store query; a null
                            // payload or a missing key keeps syncing on.
                            isSyncIAB = object.optBoolean("syncIAB", true);
                        }

                        // getMarketType must be non-null here; initialize sets it from the server
                        // reply before marking the SDK initialized.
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
                    // A non-null reply is required; 39001 is used when the loader produced none.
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

    // Api 10: asks the server for a game access token, with the same init, member-number and
    // token-validity checks as the market list.
    private void getGameAccessToken(final Context context, final String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "GameAccessToken", 39005, "No Initialized");
            StoveNotifier.notifyGameAccessToken(new GameAccessTokenModel(requestId, 39005, "No Initialized"));
        } else if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "GameAccessToken", 39006, "No Logged in");
            StoveNotifier.notifyGameAccessToken(new GameAccessTokenModel(requestId, 39006, "No Logged in"));
        } else {
            // A local validity check decides whether the request can go out immediately.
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

    // Maps the GameAccessTokenLoader reply: 0 carries game_access_token, 11236 or 90001 refresh
    // and repeat, other codes pass through, and a null reply becomes 40000.
    private void getGameAccessTokenInternal(final Context context, final String requestId) {
        LoadManager.startLoad(new GameAccessTokenLoader(context, new LoadTask.OnLoadListener<GameAccessTokenResult>() {
            @Override
            public void onLoadSuccess(GameAccessTokenResult result) {
                if (result != null) {
                    int returnCode = result.getReturn_code();
                    String returnMessage = result.getReturn_message();
                    if (returnCode == 0) {
                        StoveToast.showDevToast(context, "GameAccessToken", returnCode, returnMessage);
                        // The token value appears only in the success model.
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


    // True when the manifest meta-data holds a non-empty com.facebook.sdk.ApplicationId;
    // initialize uses it to decide whether to start the Facebook SDK. A NameNotFoundException
    // gives false.
    private boolean checkFacebookAppId(Context context) {
        boolean isExist = false;
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // StoveUtils.isNull decides emptiness, so a missing entry gives false.
            String ai = applicationInfo.metaData.getString("com.facebook.sdk.ApplicationId");
            if (!StoveUtils.isNull(ai)) {
                isExist = true;
            }

        } catch (PackageManager.NameNotFoundException e) {

        }
        return isExist;
    }

    // Copies three manifest meta-data values into Stove: permission.deny.action ("recheck" is
    // kept, anything else, including absence, becomes "finish"), permission.deny.msg (empty string
    // when absent) and permission.auto.check (default true). resume calls it each time, so these
    // values are re-read on every resume.
    private void loadPermissionMetaData(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // The match below ignores case, so "ReCheck" also selects recheck.
            String permCheckAction = bundle.getString("permission.deny.action");

            if ("recheck".equalsIgnoreCase(permCheckAction)) {
                Stove.setPermCheckAction("recheck");
            } else {
                Stove.setPermCheckAction("finish");
            }
            String permDenyMsg = bundle.getString("permission.deny.msg");
            if (!TextUtils.isEmpty(permDenyMsg)) {
                Stove.setPermDenyMsg(permDenyMsg);
            } else {
                Stove.setPermDenyMsg("");
            }
            // Bundle.getBoolean returns the default when the key is missing or holds a non-boolean
            // value.
            boolean isAutoPermCheck = bundle.getBoolean("permission.auto.check", true);
            Stove.setStovePermissionAutoCheck(isAutoPermCheck);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    // Api 0, in three stages: local checks (not already initialized, network available), then
    // OnlineSetting.loadSetting, then InitializeLoader against the game server. Only a 0 reply
    // from the last stage sets Stove's initialized flag, so the 39005 checks in the other handlers
    // keep failing until this chain completes. Each branch reports through notifyInitialize.
    private void initialize(Context context, String requestId, JSONObject param) {
        if(Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Initialize", 39007, "Already Initialize.");
            StoveNotifier.notifyInitialize(new InitializeModel(requestId, 39007, "Already Initialize."));
        } else if (StoveUtils.isAvailableNetwork(context) == false) {
            StoveToast.showDevToast(context, "Initialize", 39001, "Check network connection.");
            StoveNotifier.notifyInitialize(new InitializeModel(requestId, 39001, "Please check network connection."));
        } else {
            // FacebookSdk.sdkInitialize is called only when the manifest carries a Facebook app
            // id.
            if (checkFacebookAppId(context)) {
                FacebookSdk.sdkInitialize(context);
            }
            // A new presenter replaces any earlier one on each attempt that passes the local
            // checks, even when a later stage then fails.
            mPresenter = new LoginPresenter(context);
            // Online settings arrive asynchronously; everything below runs inside this callback.
            OnlineSetting.getInstance().loadSetting(context,
                new OnlineSettingInterface.OnOnlineSettingCallback() {
                    @Override
                    public void onComplete(int returnCode, String returnMessage) {
                        // The steps below depend on the loaded settings: URLs, the logging flag
                        // and the notice list are prepared before the game-server request starts.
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
                                    if(result != null) {
                                        // 게임 초기화 응답 수신
                                        // 저장된 크래시 정보를 삭제한다.
                                        if(StoveShare.getUncaughtInfo(context) != null) {
                                            // Any stored crash record is removed as soon as a
                                            // non-null reply arrives, whatever its return code.
                                            StoveShare.removeUncaughtInfo(context);
                                        }
                                        int returnCode = result.getReturn_code();
                                        String returnMessage = result.getReturn_message();
                                        // Everything up to the toast below runs only on 0; other
                                        // codes are still reported, together with the config map
                                        // and game id.
                                        if (returnCode == 0) {
                                            // SDK 초기화 성공
                                            Stove.setInitialize(true);

                                            // uncatchExceptionHandler 지정(디폴트 핸들러를 setting 해준다.)
                                            mUncaughtExceptionHandler = new StoveUncaughtExceptionHandler(context);
                                            // Installed only after success, so crashes before
                                            // initialization go to whatever default handler was
                                            // already set.
                                            Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);

                                            // Read before the market type is stored; it is saved
                                            // further down only when non-empty.
                                            String inAppBillingKey = result.getIn_app_billing_key();
                                            Stove.setMarketType(result.getMarket_type());
                                            // NOTICE_RETURN_MODE_ENABLE equal to "1" turns return
                                            // notices on and any other value turns them off; a
                                            // missing key leaves the earlier setting unchanged.
                                            if(OnlineSetting.getInstance().getConfigInfo().containsKey("NOTICE_RETURN_MODE_ENABLE")) {
                                                Stove.setReturnNotice("1".equals(OnlineSetting.getInstance().getConfigInfo().get("NOTICE_RETURN_MODE_ENABLE")));
                                            }

                                            // param must not be null here; an empty or missing
                                            // start_type becomes "normal".
                                            String startType = param.optString("start_type");
                                            if(TextUtils.isEmpty(startType)) {
                                                startType = "normal";
                                            }
                                            String language = Locale.getDefault().getLanguage();
                                            // Only a device language of "ko" keeps the server's
                                            // SMS ad policy flag; every other language passes "N"
                                            // for it.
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

                                            // Server timestamp stored for later time calculations
                                            // in Stove.
                                            Stove.setServerTime(result.getServer_timestamp());
                                            // 로그 txId 초기화
                                            StoveLogger.removeTranID();
                                            // billingKey 설정
                                            if(!StoveUtils.isNull(inAppBillingKey)) {
                                                // Trimmed before storing; an empty or null key
                                                // leaves any previously stored key unchanged.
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
                                        // A null reply is reported as 40000 with "Server Error.".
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
                            // Started only inside the settings callback, after StoveURL.initUrls
                            // has run.
                            LoadManager.startLoad(initializeLoader);

                        } else {
                            // OnlineSetting Load 실패
                            // 게임 실행 실패
                            // 게임쪽으로 알림...
                            StoveToast.showDevToast(context, "Initialize", returnCode, returnMessage);
                            // When the settings fail to load, the presenter created above remains,
                            // but the initialized flag stays false.
                            StoveNotifier.notifyInitialize(new InitializeModel(requestId, returnCode, returnMessage));
                        }
                    }
                });
        }
    }

    // Api 1: picks a login route from account_type. Shared checks run first in fixed order:
    // network, init, guest start mode, a positive member number meaning already logged in, null
    // param. Then leftover state is reset. Type 11 logs in with a supplied refresh_token, 0 starts
    // the guest check, 1/2/6/8/9/10/13 open a login popup, 12 opens the join screen, and any other
    // value, including an absent key (-1), runs the presenter's stored-token auto login.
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

        // Called only after all the rejecting checks above have passed.
        StoveUtils.requestGdsInfo(context);

        // Guest flag, update info and character list from an earlier attempt are cleared so they
        // are not reported with this login.
        Stove.setGuestLogin(false);
        Stove.setUpdateInfo(null);
        Stove.setCharacterInfoList(null);

        // -1 when the key is absent, which falls through every route below to the default auto
        // login.
        int accountType = -1;
        if (param.has("account_type")) {
            accountType = param.optInt("account_type");
        }

        // 토큰 로그인
        if (accountType == 11) {
            // refreshToken 을 바로 사용
            String refreshToken = param.optString("refresh_token");
            // An empty refresh_token gives 39002 without a dev toast.
            if (TextUtils.isEmpty(refreshToken)) {
                errorCode = 39002;
                errorMsg = "Invalid Param";
                StoveNotifier.notifyLogin(new LoginModel(requestId, errorCode, errorMsg));
            } else {
                // Auto login is switched off for the token route; the default route at the end
                // switches it on.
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
            // Type 0 reuses the guest check flow with isGuestStart false, while guestLogin passes
            // true and also sets the guest flag.
            requestGuestCheckFragment(context, requestId, false);
            return;
        }

        // 팝업형 로그인 UI
        if (accountType == 1 || accountType == 9
                || accountType == 2 || accountType == 6
                || accountType == 10 || accountType == 8
                || accountType == 13) {
            // Each popup type becomes a LAUNCHUI screen number in ui_num, for example account_type
            // 2 becomes ui_num 19 and 13 becomes 25, and the whole param, with its other keys, is
            // sent as the screen message.
            try {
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
                        // Type 10 is validated before any screen opens: both email and password
                        // are required (39002), and the password must be 6 to 64 characters
                        // inclusive, else 39016 with a localized prompt. A 5-character password
                        // fails; 6 and 64 pass.
                        String email = param.optString("email");
                        String password = param.optString("password");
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
                // stove_join_type is 1 on this route and 0 in the terms path of
                // requestGuestCheckFragment.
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

        // Default route, reached with account_type absent or not matched above; the presenter logs
        // in with stored credentials.
        StoveShare.setAutoLogin(context, true);
        if (mPresenter != null) {
            mPresenter.setContext(context);
            mPresenter.requestAutologin(requestId, false);
        }
    }


    // Api 16: starts a guest login. Unlike autoLogin it does not check the network or guest start
    // mode, and it sets the guest flag true before calling requestGuestCheckFragment with
    // isGuestStart true.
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

    private void requestGuestCheckFragment(Context context, String requestId, boolean isGuestStart) {
        // mPresenter must exist, which holds once initialize has passed its local checks.
        mPresenter.setContext(context);
        // The listener replaces any earlier one; when the presenter reports that terms must be
        // agreed, the JOIN screen opens with stove_join_type 0 and the request id.
        mPresenter.setGuestLoginListener(new LoginPresenter.GuestLoginListener() {
            @Override
            public void onNeedAgreeTerms() {
                try {
                    JSONObject joinParam = new JSONObject();
                    joinParam.put("stove_join_type", 0);
                    joinParam.put("stove_request_id", requestId);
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
        // Starts the presenter's guest check; its results are reported by the presenter or by the
        // join screen.
        mPresenter.requestGuestCheckFragment(requestId, isGuestStart);
    }

    // Api 2: checks init and member number, makes sure the access token is valid, refreshing it
    // when not, then calls logout. A failed refresh is reported as 40000.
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

    // Api 3: same checks and token handling as stoveLogout, then calls unregister.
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

    // Runs LogoutLoader. On 0 it also logs out of StoveMsdkAPI for account types 8 and 12, sends a
    // logout log, clears the session with Stove.afterLogout and reports success. 11236 or 90001
    // refresh the token and rerun this whole method; other codes pass through; a null reply
    // becomes 40000.
    private void logout(final Context context, final String requestId) {
        // The stored online-token receipt time is reset to 0 before the request, whether or not
        // the logout then succeeds.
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
                    // Without account info in Stove, a non-null reply is not reported to the game.
                    if (Stove.getAccountInfo() != null) {
                        int returnCode = result.getReturn_code();
                        String returnMessage = result.getReturn_message();
                        if(returnCode == 0) {
                            if(Stove.getAccountType() == 8 ||
                                    Stove.getAccountType() == 12) {
                                StoveMsdkAPI stoveMsdkAPI = new StoveMsdkAPI(context);
                                stoveMsdkAPI.logout();
                            }
                            // The logout log is sent before afterLogout clears the session state.
                            StoveLogBridge.getInstance(context).sendLogout();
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

    // Writes 0 to RECEIVED_ONLINE_ACCESS_TOKEN_TIME in the preference file
    // COMMNUNITY_TOKEN_SHARED_PREFERENCE; both names must match exactly, spelling included,
    // wherever they are read. apply writes to disk asynchronously.
    private void setInitReceivedOnlineAccessTokenTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("COMMNUNITY_TOKEN_SHARED_PREFERENCE", Context.MODE_PRIVATE);
        pref.edit().putLong("RECEIVED_ONLINE_ACCESS_TOKEN_TIME", 0L).apply();
    }

    /**
     * 회원 탈퇴 처리
     */
    private void unregister(final Context context, final String requestId) {
        // Unregister follows the same sequence as logout: on success it logs out of StoveMsdkAPI
        // for types 8 and 12 and then calls afterUnregister. The same token-error codes trigger a
        // refresh and a full retry.
        UnregisterLoader unregisterLoader = new UnregisterLoader(context, 0, new LoadTask.OnLoadListener<UnregisterResult>() {
            @Override
            public void onLoadSuccess(UnregisterResult result) {
                // Unlike logout, success here does not depend on account info being present in
                // Stove.
                if(result != null) {
                    int returnCode = result.getReturn_code();
                    String returnMessage = result.getReturn_message();
                    if(returnCode == 0) {
                        if(Stove.getAccountType() == 8 ||
                                Stove.getAccountType() == 12) {
                            StoveMsdkAPI stoveMsdkAPI = new StoveMsdkAPI(context);
                            stoveMsdkAPI.logout();
                        }
                        Stove.afterUnregister(context);
                        StoveNotifier.notifyUnregister(new UnregisterModel(requestId, returnCode, returnMessage));
                    } else {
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


    // Builds the final login reply. Without account info only code and message are sent. Otherwise
    // the refresh token and login type are stored, recent-login history is updated for types 1, 2,
    // 6, 9 and 10, a guest (type 0) also keeps its refresh token separately, and a LoginInfo
    // copied from the account goes out with the update info held by Stove and the character list.
    private void notifyLogin(Context context, String requestId, int code, String msg, AccountInfo accInfo, ArrayList<CharacterInfoList> characterInfo) {
        UpdateInfo updateInfo = Stove.getUpdateInfo();
        if (accInfo == null) {
            StoveToast.showDevToast(context, "Login", code, msg);
            StoveNotifier.notifyLogin(new LoginModel(requestId, code, msg));
        } else {
            // Stored for every account type; getAutoLoginStatus and autoLoginWithCheck read this
            // value.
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
                // Types 8, 11, 12, 13 and others are not added to the recent-login list.
                StoveLoginInfoManager.addRecentLoginInfo(context, accInfo, true);
                break;
            case 0:
                // Kept apart from the shared login token, so later logins of other types do not
                // overwrite it.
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
            
            // The login log is sent without extra data, before the game is notified.
            StoveLogBridge.getInstance(context).sendLogin(null);
            StoveToast.showDevToast(context, "Login", code, msg);
            StoveNotifier.notifyLogin(new LoginModel(requestId, code, msg, loginInfo, updateInfo, characterInfo));
        }
    }

    // Api 9992. Reloads the permission meta-data every time. When initialized and logged in, it
    // starts HeartbeatService with service_running true and the current restore-billing flag, then
    // sets that flag true. It always clears isLaunchUICalled and sends a resume log.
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
                // The value passed is read before setRestoreBilling(true) below, so the service
                // receives the flag as it stood before this resume; later resumes pass true unless
                // something else resets it.
                intent.putExtra("EXTRA:restore_billing", Stove.canRestoreBilling());
                context.startService(intent);

                // Set after the service start, so it affects the next resume, not this one.
                Stove.setRestoreBilling(true);
            }

        }

        isLaunchUICalled = false;
        StoveLogBridge.getInstance(context).sendResume();
    }

    private void pause(Context context) {

        StoveLogger.d(TAG, "Stove Pause()");

        // initialize
        if (Stove.isInitialize()) {

            // login
            StoveLogger.d(TAG, "LoginState : " + Stove.isLogin());
            if (Stove.isLogin()) {

                // While a launched screen is open, as marked by isLaunchUICalled, the service is
                // not told to stop, so it stays running while that screen covers the game.
                if (!isLaunchUICalled) {

                    // stop service
                    Intent intent = new Intent(context, HeartbeatService.class);
                    intent.putExtra("EXTRA:service_running", false);
                    // The service is told to stop through the extra on startService, not through
                    // stopService.
                    context.startService(intent);
                }
            }

        }

        StoveLogBridge logBridge = StoveLogBridge.getInstance(context);
        logBridge.sendPause();
    }

    private void destroy(Context context) {

        StoveLogger.d(TAG, "Stove Destroy() : " + Stove.isInitialize());

        if (Stove.isInitialize()) {
            // Only the field is cleared here; Stove.destroy handles the rest of the teardown.
            Thread.setDefaultUncaughtExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
            mUncaughtExceptionHandler = null;
            Stove.destroy(context);
        } else {
            Stove.destroy(context);
            // Without initialization, destroy ends the whole process, not just the SDK.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    // Screen 98 is the same one the PERMISSION action maps to in displayStoveUI.
    private void showPermissionLanchUI(Context context, String requestId, String msg) {
        showLAUNCHUI(context, 98, requestId, msg);
    }

    // Starts StoveActivity, looked up by name, with NEW_TASK and CLEAR_TOP; NEW_TASK lets the
    // start work from a context that is not an Activity. A missing class or a failed start is
    // printed and ignored.
    private static void showLAUNCHUI(Context context, int stoveUI_num, String requestId, String msg) {
        try {
            Class<?> className = Class.forName("com.fenvozo.stovesdk.activity.StoveActivity");
            Intent intent = new Intent(context, className);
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

    // Entry used by the handlers here and callable from outside: puts the request id and message
    // into stove_requestid and stove_message, each only when non-null, and hands the bundle to the
    // overload below.
    public static void displayStoveUI(Context context, String requestId, String action, String msg) {

        StoveLogger.d(TAG, "displayStoveUI()");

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

        // isManual is set only by the popup notice loaders; for LAUNCHUI it chooses between a
        // single notice URL and a list of notices.
        final String isManual = extras.getString("isManual");
        Intent intent = new Intent(context, StoveActivity.class);

        // PURCHASE is the only action started without NEW_TASK and CLEAR_TOP, so it opens in the
        // caller's task.
        if (!"com.fenvozo.action.PURCHASE".equalsIgnoreCase(action)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // TERMS_JOIN and JOIN both open screen 25; only JOIN also sets is_launch_ui, and only
        // TERMS_JOIN catches start failures. An action that matches no branch still starts
        // StoveActivity, with no screen number.
        if (action.equalsIgnoreCase("com.fenvozo.action.TERMS_JOIN")) {
            try {
                intent.putExtras(extras);
                intent.putExtra("StoveUI_Number", 25);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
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
                // The purchase screen depends on the market type: GOOGLE_PLAY 9, SKT_T_STORE 11,
                // MYCARD_STORE 12 (also setting isLaunchUICalled so pause keeps the heartbeat),
                // and any other market 9.
                if (Stove.getMarketType().equalsIgnoreCase("GOOGLE_PLAY")) {
                    intent.putExtra("StoveUI_Number", 9);

                } else if (Stove.getMarketType().equalsIgnoreCase("SKT_T_STORE")) {
                    intent.putExtra("StoveUI_Number", 11);

                } else if (Stove.getMarketType().equalsIgnoreCase("MYCARD_STORE")) {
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
                // putExtras above has already copied the whole bundle; these lines set isManual to
                // exactly "true" or "false" whatever case the caller used, and a null isManual
                // adds nothing.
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
                // PUSH, JOIN and LOGIN_INPUT_ACCOUNT are the later branches; PUSH and JOIN compare
                // with equals and are case-sensitive, unlike the other action names.
                intent.putExtra("StoveUI_Number", 301);
            } else if ("com.fenvozo.action.JOIN".equals(action)) {
                intent.putExtra("StoveUI_Number", 25);
                intent.putExtra("is_launch_ui", true);
            } else if ("com.fenvozo.action.LOGIN_INPUT_ACCOUNT".equalsIgnoreCase(action)) {
                intent.putExtra("StoveUI_Number", 23);
            }
            // Non-purchase actions reach here with NEW_TASK and CLEAR_TOP, so an existing
            // StoveActivity above the caller's root is reused and the screens above it are closed.
            context.startActivity(intent);
        }
    }

    // Static token refresh shared by the handlers here. On 0 it stores the new lifetime, expiry
    // and access token and replaces account info with the server's copy. The callback receives
    // code, message and token; a load failure gives a null token. A null reply only shows a
    // network toast and the callback is not invoked.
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
                        // The nickname number, nickname, world id and parent member number set by
                        // setCharacter or login are saved before setAccountInfo replaces the
                        // object, then written back. With no previous account info, defaults 0,
                        // empty strings and -1 are written instead.
                        if (Stove.getAccountInfo() != null) {
                            nickNameNo = Stove.getAccountInfo().getNicknameNo();
                            nickName = Stove.getAccountInfo().getAccount_nickname();
                            world_id = Stove.getWorld_id();
                            parentMemberNo = Stove.getParent_member_no();
                        }

                        Stove.setAccessToken(context, result.getAccess_token());
                        Stove.setAccountInfo(result.getAccount_info());

                        if (Stove.getAccountInfo() != null) {
                            Stove.getAccountInfo().setNicknameNo(nickNameNo);
                            Stove.getAccountInfo().setAccount_nickname(nickName);
                            Stove.setWorld_id(world_id);
                            Stove.setParent_member_no(parentMemberNo);
                        }

                        callback.onComplete(resultCode, resultMessage, result.getAccess_token());
                    } else {
                        callback.onComplete(resultCode, resultMessage, result.getAccess_token());
                    }
                } else {
                    // Callers waiting for onComplete receive nothing on this path.
                    StoveToast.showToast(context, S.getStringId(context, "common_ui_label_networkcontents"));
                }
            }

            @Override
            public void onLoadFail(int resultCode, String resultMessage) {
                callback.onComplete(resultCode, resultMessage, null);
            }
        });

        LoadManager.startLoad(load);
    }

    // Same as refreshAccessToken, except that the callback also receives the refresh token from
    // the reply, or null on a load failure.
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


    /***********************************************************************************************
     * =============================================================================================
     * Restore
     * =============================================================================================
     **********************************************************************************************/
    private static void restoreGoogleStore(Context context, ArrayList<OrderRestoreInfoEntity> r) {
        // Completes Google Play purchases recorded locally but not yet confirmed. After billing
        // setup and an inventory query, each record at least three minutes old whose owned
        // purchase carries its order id as developer payload is confirmed with the server and then
        // consumed. Records with no owned purchase or no payload are dropped silently; a different
        // payload drops the record and reports 31113. Nothing runs without a stored billing key.
        final Context mContext = context;

        final ArrayList<OrderRestoreInfoEntity> restoreInfo = r;

        final String mInAppBillingKey = StoveShare.getInAppBillingKey(mContext);
        if (!StoveUtils.isNull(mInAppBillingKey)) {
            StoveLogger.d("StoveCore", "mInAppBillingKey != null");
            // A new billing helper for each restore; it is disposed on setup or query failure, or
            // when no member is logged in.
            final IabHelper mHelper = new IabHelper(mContext, mInAppBillingKey);
            mHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    StoveLogger.d("StoveCore", "IabHelper Setup finished.");

                    if (result.isFailure()) {
                        // Oh noes, there was a problem.
                        if (mHelper != null)
                            mHelper.dispose();
                        return;
                    }

                    StoveLogger.d("StoveCore", "IabHelper Setup successful");
                    // Hooray, IAB is fully set up!
                    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            StoveLogger.d("StoveCore", "Query inventory finished.");

                            if (result.isFailure()) {
                                // handle error
                                if (mHelper != null)
                                    mHelper.dispose();
                                return;
                            }

                            // 로그인이 되었는지 아닌지도 체킹해야함.
                            if (Stove.getMemberNo() <= 0) {
                                // Login is checked again after the asynchronous query, because the
                                // member may have logged out in the meantime.
                                if (mHelper != null)
                                    mHelper.dispose();
                                return;
                            }

                            // One timestamp shared by every record in this pass.
                            long timeCurrent = System.currentTimeMillis();

                            for (int index = 0; index < restoreInfo.size(); index++) {
                                final OrderRestoreInfoEntity r_item = restoreInfo.get(index);

                                long timePurchase = r_item.getPurchaseTimestamp();

                                // 3분 지난것만 복원 하도록 한다.
                                if (timePurchase > -1) {
                                    // A purchase timestamp of -1 or less skips the age check.
                                    // Example: a record stamped t is skipped at t+2 minutes and
                                    // left for a later restore; at exactly t+180000 ms (3 × 60 ×
                                    // 1000) it is processed.
                                    if (timeCurrent < timePurchase + 3 * 60 * 1000) {
                                        continue;
                                    }
                                }

                                // The developer payload must equal the record's order id; that
                                // match ties the store purchase to this record.
                                if (inventory.getPurchase(r_item.getMarketItemId()) != null && inventory.getPurchase(r_item.getMarketItemId()).getDeveloperPayload() != null) {
                                    if (!inventory.getPurchase(r_item.getMarketItemId()).getDeveloperPayload().equals(r_item.getOrderId())) {
                                        StoveShare.removePurchaseRestoreInfo(mContext, r_item.getOrderId());
                                        StoveNotifier.notifyPurchase(new PurchaseModel(r_item.getRequestId(), 31113, "Payload verification fail. check hack.", r_item.getOrderId(), r_item.getPayload()));
                                        continue;
                                    }
                                } else {
                                    StoveShare.removePurchaseRestoreInfo(mContext, r_item.getOrderId());
                                    continue;
                                }

                                final Purchase mPurchase = inventory.getPurchase(r_item.getMarketItemId());
                                final SkuDetails mSkuDetail = inventory.getSkuDetails(r_item.getMarketItemId());
                                // The server gets the local order id, Google's order id and
                                // purchase token, plus the nickname and receiver numbers recorded
                                // for a gift.
                                RestoreConfirmOrderLoader mLoader = new RestoreConfirmOrderLoader(mContext,
                                        r_item.getOrderId(),
                                        inventory.getPurchase(r_item.getMarketItemId()).getOrderId(),
                                        inventory.getPurchase(r_item.getMarketItemId()).getToken(),
                                        r_item.getNickNameNo(),
                                        r_item.getReceiverMemberNo(),
                                        r_item.getSenderNickNameNo(),
                                        r_item.getReceiverNickNameNo(),
                                        r_item.getPayload(),
                                        new LoadTask.OnLoadListener<ConfirmOrderResult>() {
                                            @Override
                                            public void onLoadSuccess(ConfirmOrderResult result) {
                                                if (result != null) {
                                                    int returnCode = result.getReturn_code();
                                                    String returnMessage = result.getReturn_message();

                                                    if (returnCode == 0) {
                                                        // On confirmation the record is removed by the order
                                                        // id in the reply, a purchase result goes out with
                                                        // the record's original request id, and a purchase
                                                        // log is written.
                                                        StoveShare.removePurchaseRestoreInfo(mContext, result.getContext().getOrderID());
                                                        StoveNotifier.notifyPurchase(new PurchaseModel(r_item.getRequestId(), returnCode, returnMessage, result.getContext().getOrderID(), result.getContext().getPayload()));

                                                        StoveCore.sendStoveLog(mContext, mSkuDetail, mPurchase, r_item);
                                                    } else {
                                                        // A failing reply without context removes the
                                                        // record; one with context keeps it for a later try,
                                                        // and load failures keep it too.
                                                        if(result.getContext() == null) {
                                                            StoveShare.removePurchaseRestoreInfo(mContext, r_item.getOrderId());
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onLoadFail(int returnCode, String returnMessage) {
                                            }
                                        });
                                mLoader.execute();

                                // Consumption starts right after the confirm request is sent,
                                // without waiting for the server's answer.
                                try {
                                    if (inventory.hasPurchase(r_item.getMarketItemId())) {
                                        StoveLogger.d("StoveCore", "We have Item. Consuming it.");
                                        mHelper.consumeAsync(inventory.getPurchase(r_item.getMarketItemId()), new IabHelper.OnConsumeFinishedListener() {
                                            public void onConsumeFinished(Purchase purchase, IabResult result) {
                                                StoveLogger.d("StoveCore", "Consumption finished. Purchase: " + purchase + ", result: " + result);

                                                if (result.isSuccess()) {
                                                    StoveLogger.d("StoveCore", "Consumption successful. Provisioning.");
                                                }

                                                StoveLogger.d("StoveCore", "End consumption flow.");
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    StoveLogger.e("StoveCore", "", e);
                                }

                            }


                        }
                    });
                }
            });
        }
    }

    // Replays unconfirmed purchases; validChracter calls it after a character is accepted.
    // SKT_T_STORE and MYCARD_STORE remove every stored record by passing "all"; any other market
    // goes through restoreGoogleStore.
    public static void restorePurchase(Context context) {
        StoveLogger.d("StoveCore", "Stove Restore Billing Start");
        final Context mContext = context;

        final ArrayList<OrderRestoreInfoEntity> restoreInfo = StoveShare.getPurchaseRestoreInfoList(mContext);
        // Nothing stored means nothing to do, and the market type is not read.
        if (restoreInfo == null || restoreInfo.size() == 0) {
            StoveLogger.d("StoveCore", "Restore Billing Info Null");
            return;
        }

        if (Stove.getMarketType().equals("SKT_T_STORE")) {
            StoveShare.removePurchaseRestoreInfo(mContext, "all");

        } else if (Stove.getMarketType().equals("MYCARD_STORE")) {
            StoveShare.removePurchaseRestoreInfo(mContext, "all");

        } else {
            restoreGoogleStore(mContext, restoreInfo);
        }
    }

    // Same split by market, but Google records are checked against purchase history through
    // restoreGoogleStoreByHistory, without the three-minute wait.
    public static void restorePurchaseFromHistory(Context context) {
        final Context mContext = context;

        final ArrayList<OrderRestoreInfoEntity> restoreInfo = StoveShare.getPurchaseRestoreInfoList(mContext);
        if (restoreInfo == null || restoreInfo.size() == 0) {
            StoveLogger.d("StoveCore", "Restore Billing Info Null");
            return;
        }

        if (Stove.getMarketType().equals("SKT_T_STORE")) {
            StoveShare.removePurchaseRestoreInfo(mContext, "all");

        } else if (Stove.getMarketType().equals("MYCARD_STORE")) {
            StoveShare.removePurchaseRestoreInfo(mContext, "all");

        } else {
            restoreGoogleStoreByHistory(mContext, restoreInfo);
        }
    }

    /***********************************************************************************************
     * =============================================================================================
     * setCharacter
     * =============================================================================================
     **********************************************************************************************/
    private void setCharacter(Context context, String requestId, JSONObject data) {
        // Api 7: sends character_no to the server for validation and, on 0, calls validChracter,
        // which completes the login. A stale token is refreshed first; 11236 or 90001 refresh and
        // rerun the whole method. A negative number gives 39002, and a missing or non-numeric
        // character_no throws JSONException and is reported as 39002 "Invalid Params.".
        StoveLogger.d("StoveCore", "setCharacter()");
        final Context mContext = context;
        final JSONObject mData = data;
        final String mRequestId = requestId;

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(mContext, "SetCharacter", 39005, "No Initialized");
            StoveNotifier.notifySetCharacter(new ValidCharacterModel(mRequestId, 39005, "No Initialized"));
            return;
        }

        // An empty payload returns without any reply, so the game waiting on this request id gets
        // nothing.
        if (mData.length() <= 0) return;
        if (Stove.isValidAccessToken(mContext)) {
            try {
                // getLong accepts a number or a numeric string: "12" works, "abc" throws.
                final long nickNameNo = mData.getLong("character_no");

                // 0 passes this check, while requestCoupon and the friend calls treat nickname
                // number 0 as no character set.
                if (nickNameNo < 0l) {
                    StoveToast.showDevToast(mContext, "SetCharacter", 39002, "39002nicknameNo is mismatch");
                    StoveNotifier.notifySetCharacter(new ValidCharacterModel(mRequestId, 39002, "39002nicknameNo is mismatch"));
                    return;
                }

                ValidCharacterLoader mLoader = new ValidCharacterLoader(mContext, nickNameNo, new LoadTask.OnLoadListener<ValidCharacterResult>() {
                    @Override
                    public void onLoadSuccess(ValidCharacterResult result) {
                        if (result == null) {
                            StoveToast.showDevToast(mContext, "SetCharacter", 40000, "Session Error. Check Platform Server.");
                            StoveNotifier.notifySetCharacter(new ValidCharacterModel(mRequestId, 40000, "Session Error. Check Platform Server."));
                            return;
                        }

                        if (result.getReturn_code() == 0) {
                            validChracter(mContext, nickNameNo, result.getCharacter_name(), result.getWorld_id(), result, mRequestId);
                            return;

                        } else if (result.getReturn_code() == 11236 || result.getReturn_code() == 90001) {
                            refreshAccessToken(mContext, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                @Override
                                public void onComplete(int r, String m, String token) {
                                    if (r == 0 && !StoveUtils.isNull(token)) {
                                        setCharacter(mContext, mRequestId, mData);
                                    } else {
                                        StoveToast.showDevToast(mContext, "SetCharacter", 40000, "Session Error. Check Platform Server.");
                                        StoveNotifier.notifySetCharacter(new ValidCharacterModel(mRequestId, 40000, "Session Error. Check Platform Server."));
                                    }
                                }
                            });
                        } else {
                            StoveToast.showDevToast(mContext, "SetCharacter", result.getReturn_code(), result.getReturn_message());
                            StoveNotifier.notifySetCharacter(new ValidCharacterModel(mRequestId, result.getReturn_code(), result.getReturn_message()));
                        }
                    }

                    @Override
                    public void onLoadFail(int returnCode, String returnMessage) {
                        StoveToast.showDevToast(mContext, "SetCharacter", returnCode, returnMessage);
                        StoveNotifier.notifySetCharacter(new ValidCharacterModel(mRequestId, returnCode, returnMessage));
                    }
                });
                LoadManager.startLoad(mLoader);

            } catch (JSONException e) {
                StoveLogger.e("StoveCore", e.toString());
                StoveToast.showDevToast(mContext, "SetCharacter", 39002, "Invalid Params.");
                StoveNotifier.notifySetCharacter(new ValidCharacterModel(mRequestId, 39002, "Invalid Params."));
            }

        } else {
            refreshAccessToken(mContext, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int r, String m, String token) {
                    if (r == 0 && !StoveUtils.isNull(token)) {
                        setCharacter(mContext, mRequestId, mData);
                    } else {
                        StoveToast.showDevToast(mContext, "SetCharacter", 40000, "Session Error. Check Platform Server.");
                        StoveNotifier.notifySetCharacter(new ValidCharacterModel(mRequestId, 40000, "Session Error. Check Platform Server."));
                    }
                }
            });
            return;
        }
    }

    public void validChracter(Context context, long nickNameNo, String nickName, String worldID, final ValidCharacterResult result, final String requestId) {
        final Context mContext = context;

        /* SetCharacter 성공시 */
        Stove.setLogin(true);
        // getAccountInfo must be non-null here; login stores it before a character can be chosen.
        Stove.getAccountInfo().setNicknameNo(nickNameNo);
        Stove.getAccountInfo().setAccount_nickname(nickName);
        Stove.setWorld_id(worldID);

        // 자동로그인 활성화
        StoveShare.setSmsAutoLoginFlag(mContext, true);

        // 유저 활동 모니터 시작.
        Intent userActionMonitor = new Intent(mContext, HeartbeatService.class);
        // Started without extras, unlike resume's start with service_running true.
        mContext.startService(userActionMonitor);

        // 구매 복원.
        restorePurchase(mContext);

        // The game is notified after the heartbeat start and purchase restore have been launched.
        StoveToast.showDevToast(mContext, "SetCharacter", result.getReturn_code(), result.getReturn_message());
        StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, result.getReturn_code(), result.getReturn_message(), result.getCharacter_no(), result.getCharacter_name()));

        StoveLogBridge mLog = StoveLogBridge.getInstance(mContext);
        mLog.sendCustomAction("set_character", null, null, null, "stove_mobile_sdk", -1);

        if (Stove.getMarketType().equalsIgnoreCase("SKT_T_STORE")) {
        }

        // Cross-promotion data is loaded in the background; only a 0 reply is cached, as its
        // string form, and failures are ignored.
        LoadManager.startLoad(new CrossPromotionLoader(mContext, new LoadTask.OnLoadListener<CrossPromotionResult>() {
            @Override
            public void onLoadSuccess(CrossPromotionResult result) {
                if (result != null) {
                    int return_code = result.getReturn_code();

                    if (return_code == 0) {
                        StoveShare.setCrossPromotionResult(mContext, result.toString());
                    }
                }
            }

            @Override
            public void onLoadFail(int returnCode, String returnMessage) {

            }
        }));
    }

    /***********************************************************************************************
     * =============================================================================================
     * Subscribtion
     * =============================================================================================
     **********************************************************************************************/
    private void historySubscribe(Context context, String requestId, JSONObject data) {
        // Api 8882: looks up subscription state for item_id in two requests: ItemInfoLoader
        // resolves the market item id, then SubscribeLoader with "GET" queries it. Init, login and
        // non-empty payload checks come first, and a stale token is refreshed first. A null item
        // reply sends no result.
        final Context mContext = context;

        final JSONObject mData = data;
        final String mRequestId = requestId;

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(mContext, "Get Subscribe", 39005, "No Initialized");
            StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(mRequestId, 39005, "No Initialized"));
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(mContext, "Get Subscribe", 39006, "No Login State.");
            StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(mRequestId, 39006, "No Login State."));
            return;
        }


        if (mData.length() <= 0) {
            StoveToast.showDevToast(mContext, "Get Subscribe", 39002, "Invalid Params.");
            StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(mRequestId, 39002, "Invalid Params."));
            return;
        }

        if (Stove.isValidAccessToken(mContext)) {

            String itemID = mData.optString("item_id");

            // 서버로 요청.
            ItemInfoLoader mLoader = new ItemInfoLoader(mContext, itemID, new LoadTask.OnLoadListener<ItemInfoResult>() {
                @Override
                public void onLoadSuccess(ItemInfoResult result) {
                    if (result != null) {
                        int return_code = result.getReturn_code();

                        if (return_code == 0) {
                            // The subscription reply is forwarded whole; its return code is not
                            // checked here, so server errors travel inside GetSubscribeModel.
                            LoadManager.startLoad(new SubscribeLoader(mContext, "GET", itemID, result.getContext().getMarketItemID(), new LoadTask.OnLoadListener<ItemInfoResult>() {
                                @Override
                                public void onLoadSuccess(ItemInfoResult subscribe) {
                                    StoveToast.showDevToast(mContext, "Get Subscribe", subscribe.getReturn_code(), subscribe.getReturn_message());
                                    StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(mRequestId, subscribe));
                                }

                                @Override
                                public void onLoadFail(int returnCode, String returnMessage) {
                                    StoveToast.showDevToast(mContext, "Get Subscribe", -1, "Fail");
                                    StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(mRequestId, -1, "Fail"));
                                }
                            }));
                        } else {
                            StoveToast.showDevToast(mContext, "Get Subscribe", return_code, result.getReturn_message());
                            StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(mRequestId, return_code, result.getReturn_message()));
                        }

                    }
                }

                @Override
                public void onLoadFail(int returnCode, String returnMessage) {
                    StoveToast.showDevToast(mContext, "Cancel Subscription", -1, "Fail");
                    StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(mRequestId, -1, "Fail"));
                }
            });
            LoadManager.startLoad(mLoader);


        } else {
            refreshAccessToken(mContext, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int r, String m, String token) {
                    if (r == 0 && !StoveUtils.isNull(token)) {
                        historySubscribe(mContext, mRequestId, mData);
                    } else {
                        StoveToast.showDevToast(mContext, "cancelSubscribe", 40000, "Session Error. Check Platform Server.");
                        StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(mRequestId, 40000, "check platform server."));
                    }
                }
            });
        }
    }


    private void cancelSubscribe(Context context, String requestId, JSONObject data) {
        final Context mContext = context;

        final JSONObject mData = data;
        final String mRequestId = requestId;

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(mContext, "Cancel Subscribe", 39005, "No Initialized");
            StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(mRequestId, 39005, "No Initialized"));
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(mContext, "Cancel Subscribe", 39006, "No Login State.");
            StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(mRequestId, 39006, "No Login State."));
            return;
        }


        if (mData.length() <= 0) {
            StoveToast.showDevToast(mContext, "Cancel Subscribe", 39002, "Invalid Params.");
            StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(mRequestId, 39002, "Invalid Params."));
            return;
        }

        if (Stove.isValidAccessToken(mContext)) {

            // Api 8881: cancellation sends "DELETE" with item_id and no market item id, and
            // forwards the reply model whole after the same init, login, payload and token checks
            // as historySubscribe.
            LoadManager.startLoad(new SubscribeLoader(mContext, "DELETE", mData.optString("item_id"), null, new LoadTask.OnLoadListener<ItemInfoResult>() {
                @Override
                public void onLoadSuccess(ItemInfoResult result) {
                    StoveToast.showDevToast(mContext, "Cancel Subscribe", result.getReturn_code(), result.getReturn_message());
                    StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(mRequestId, result));
                }

                @Override
                public void onLoadFail(int returnCode, String returnMessage) {
                    StoveToast.showDevToast(mContext, "Cancel Subscribe", -1, "Fail");
                    StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(mRequestId, -1, "Fail"));
                }
            }));

        } else {
            refreshAccessToken(mContext, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int r, String m, String token) {
                    if (r == 0 && !StoveUtils.isNull(token)) {
                        cancelSubscribe(mContext, mRequestId, mData);
                    } else {
                        StoveToast.showDevToast(mContext, "cancelSubscribe", 40000, "Session Error. Check Platform Server.");
                        StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(mRequestId, 40000, "check platform server."));
                    }
                }
            });
        }
    }


    /***********************************************************************************************
     * =============================================================================================
     * Purchase
     * =============================================================================================
     **********************************************************************************************/
    private void purchase(Context context, String requestId, JSONObject data) {
        StoveLogger.d("StoveCore", "purchase()");
        final Context mContext = context;

        final JSONObject mData = data;
        final String mRequestId = requestId;

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(mContext, "Purchase", 39005, "No Initialized");
            StoveNotifier.notifyPurchase(new PurchaseModel(mRequestId, 39005, "No Initialized", mData.optString("payload")));
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(mContext, "Purchase", 39006, "No Login State.");
            StoveNotifier.notifyPurchase(new PurchaseModel(mRequestId, 39006, "No Login State.", mData.optString("payload")));
            return;
        }

        // Every early failure echoes the payload field back with the error so the game can match
        // it.
        if (mData.length() <= 0) {
            StoveToast.showDevToast(mContext, "Purchase", 39002, "Invalid Params.");
            StoveNotifier.notifyPurchase(new PurchaseModel(mRequestId, 39002, "Invalid Params.", mData.optString("payload")));
            return;
        }

        if (Stove.isValidAccessToken(mContext)) {
            // Api 5 ends here: the PURCHASE screen is opened with the payload, and the purchase
            // result is not reported from this method. The store screen is chosen in
            // displayStoveUI from the market type.
            displayStoveUI(mContext, mRequestId, "com.fenvozo.action.PURCHASE", mData.toString());

        } else {
            refreshAccessToken(mContext, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int r, String m, String token) {
                    if (r == 0 && !StoveUtils.isNull(token)) {
                        purchase(mContext, mRequestId, mData);
                    } else {
                        StoveToast.showDevToast(mContext, "purchase", 40000, "Session Error. Check Platform Server.");
                        StoveNotifier.notifyPurchase(new PurchaseModel(mRequestId, 40000, "check platform server.", mData.optString("payload")));
                    }
                }
            });
            return;
        }
    }


    // Api 4: opens an SDK screen chosen by ui_num. Community screens 200 to 206 go straight to the
    // feed component; every other number, including unknown ones, goes through loadPopupNotice
    // after a session check. ui_num 17 is the only one allowed while logged out.
    private void launchUI(final Context context, final String requestId, final JSONObject data)
    {
        // INIT CHECK
        if(!Stove.isInitialize())
        {
            try
            {
                StoveToast.showDevToast(context, "LaunchUI", 39005, "No Initialized");
                // Even the not-initialized reply reads ui_num; without it the reply becomes 32002
                // "Json Parsing Error.".
                StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39005, "No Initialized", data.getInt("ui_num")));
            }
            catch (JSONException e) { StoveToast.showDevToast(context, "LaunchUI", 32002, "Json Parsing Error."); StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 32002, "Json Parsing Error.")); }
            return;
        }

        // EXCEPTION CHECK
        if(data == null)
        {
            StoveToast.showDevToast(context, "LaunchUI", 39002, "Invalid Params.");
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Params."));
            return;
        }

        // LOGIN CHECK
        StoveLogger.d("StoveCore", "launchUI()_" + data.optInt("ui_num"));
        // optInt gives 0 for a missing ui_num, so such a payload fails here with 39006 when logged
        // out.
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

        if(data.length() > 0)
        {
            try
            {
                // Set before the dispatch; pause reads it and resume clears it.
                isLaunchUICalled = true;

                int uiNum = data.getInt("ui_num");
                switch (uiNum)
                {
                    case 200:
                        // The request id is also written into the payload as requestId for the
                        // community screens.
                        data.put("requestId", requestId);
                        openCommunity(context, requestId, data);
                        return;
                    case 201:
                    // 201 and 203 copy tagGroupKey to board_key and extensionTag to extension,
                    // keeping the original keys.
                    case 203:
                        data.put("requestId", requestId);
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
                        // 202 wraps one image path into media: image "a.png" becomes media
                        // [{"type":"IMAGE","path":"a.png"}], then the write screen opens; without
                        // image it is 39002.
                        if(data.has("image"))
                        {
                            String value = data.getString("image");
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
                        // 205 hands the payload to FeedBridge for a profile image upload; no reply
                        // is sent from here.
                        FeedBridge.getInstance().requestUploadProfileImage(context, data.toString());
                        return;
                    case 206:
                        data.put("requestId", requestId);
                        // 206 needs a non-empty COMMUNITY_GUEST_BOOK_URL in the online config. It
                        // marks is_mine false only when both member_no and nickname_no are present
                        // and non-empty, otherwise true.
                        if (!OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_GUEST_BOOK_URL") || ((String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_GUEST_BOOK_URL")).isEmpty()) {
                            StoveToast.showDevToast(context, "LaunchUI", 39002, "Invalid Param");
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Param"));
                            return;
                        }
                        if (data.has("member_no") && 0 < data.getString("member_no").length() && data.has("nickname_no") && 0 < data.getString("nickname_no").length()) {
                            data.put("is_mine", false);
                        } else {
                            data.put("is_mine", true);
                        }
                        // Every community path passes the URL under the key commnunity_url.
                        data.put("commnunity_url", OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_GUEST_BOOK_URL"));
                        startCommunity(context, data);
                        return;
                    default:
                        break;
                }
            }
            catch(Exception e)
            {
                // JSON errors in the community branches are only logged; execution then continues
                // to the session check below with the same payload.
                StoveLogger.e("StoveCore", "", e);
            }

            // SESSION CHECK (none for 17 while logged out: it opens the login)
            if(!Stove.isLogin() || Stove.isValidAccessToken(context))
            {
                // Logged-out callers (only ui 17 gets here) skip the token check; logged-in
                // callers need a valid token or a successful refresh.
                loadPopupNotice(context, requestId, data);
            }
            else
            {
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

    // Second stage of launchUI: 8 fetches the automatic popup notices, 9 fetches one manual notice
    // by popupnotice_param, 16 opens the custom permission screen, and any other number opens the
    // generic LAUNCHUI screen with the payload. JSON errors are printed and no reply is sent.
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
                // getString throws when popupnotice_param is missing, which ends in the catch
                // below without a reply; StoveUtils.isNull handles values that are present.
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
                // The payload is sent unchanged as the screen message.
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

    // Api 6: returns the online config map as config_info in a JSON string; only initialization is
    // required, not login.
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
                // StoveGson.hashMapToJSON converts the settings map loaded during initialize.
                jsO.put("config_info", StoveGson.hashMapToJSON(OnlineSetting.getInstance().getConfigInfo()));
            }
            catch (JSONException e)
            {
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
            // data must be non-null; missing sns_type or share_type gives 39002 "Invalid Param".
            String sns_type = data.optString("sns_type");
            String share_type = data.optString("share_type");

            if (!TextUtils.isEmpty(sns_type) && !TextUtils.isEmpty(share_type)) {
                try {
                    Intent intent = new Intent(context, Class.forName("com.fenvozo.stovesdk.activity.StoveActivity"));

                    // Facebook Share
                    if ("facebook".equals(sns_type) && "image".equals(share_type)) {
                        // facebook with image is 202, facebook with url 201, google with any
                        // share_type 200; other non-empty pairs start the activity with no screen
                        // number. All five content fields are passed, as empty strings when
                        // absent.
                        intent.putExtra("StoveUI_Number", 202);
                    }

                    if ("facebook".equals(sns_type) && "url".equals(share_type)) {
                        intent.putExtra("StoveUI_Number", 201);
                    }

                    // Google Share
                    if ("google".equals(sns_type)) {
                        intent.putExtra("StoveUI_Number", 200);
                    }

                    intent.putExtra("stove_requestid", requestId);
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
            // type defaults to -1, which is treated as missing; value must be a non-empty string.
            final int type = data.optInt("type", -1);
            final String value = data.optString("value");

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
        // Volley GET with an empty JSON body. On 0 the reply is parsed with Gson into
        // GetMemberPushResult and tagged with api 22 and the request id; 11236 or 90001 refresh
        // and retry; other codes pass through. A transport error gives 39001.
        JsonObjectRequest re = StoveUtils.newStoveRequest(context, com.android.volley.Request.Method.GET, StoveURL.STOVE_SERVER_URL_MEMBER_PUSHINFO, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int returnCode = response.optInt("return_code");
                String errorMessage = response.optString("return_message");
                if (returnCode == 0) {
                    StoveToast.showDevToast(context, "GET MEMBER PUSH INFO", 0, errorMessage);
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
                    // An empty server message is replaced with "Network Error" before reporting.
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = "Network Error";
                    }
                    StoveLogger.e("StoveCore", errorMessage);
                    // The toast shows 39001 while the notification keeps the server's return code.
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
        // PUT variant of the request above with body {type, value}; results are tagged api 21 and
        // retried the same way.
        JSONObject jsonParam = new JSONObject();
        try
        {
            jsonParam.put("type", type);
            jsonParam.put("value", value);
        }
        catch (Exception e){}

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


    private void openCommunity(final Context context, final String requestId, final JSONObject params) {
        try {
            // Priority for ui 200, 201 and 203: an explicit community_load_url first, then
            // COMMUNITY_HOME_URL when community_type_key is empty, otherwise a server lookup for
            // the key. Every failure is reported under ui 200, whichever number was requested.
            if(!params.optString("community_load_url").isEmpty()){
                params.put("commnunity_url", params.optString("community_load_url"));
                startCommunity(context, params);
                return;
            } else if (params.optString("community_type_key") == null || params.optString("community_type_key").isEmpty()) {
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

            String menu = params.optString("community_type_key");
            // The URL pattern is filled with the game id first and the key second.
            String url = String.format(StoveURL.STOVE_SERVER_URL_SDKWEB_COMMUNITY_URL, OnlineSetting.getInstance().getGameId(), menu);
            JsonObjectRequest jsonObjectRequest = StoveUtils.newStoveRequest(context, Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            int return_code = response.optInt("return_code");
                            String failMsg = response.optString("return_message");
                            if (return_code == 0) {
                                try {
                                    params.put("requestId", requestId);
                                    params.put("commnunity_url", response.optString("value"));
                                    startCommunity(context, params);
                                } catch (Exception e) {
                                    StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39002, "Invalid Param", 200));
                                }
                            }else{
                                // A non-zero lookup code falls back to COMMUNITY_HOME_URL; only
                                // when that is also missing is an error reported.
                                if(OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_HOME_URL") == null || ((String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_HOME_URL")).isEmpty()) {
                                    return_code = -1;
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
            // community_sub_process true opens the community through openCommunityActivity,
            // otherwise through openCommunityWindow.
            if (params.has("community_sub_process")) {
                isSubProcess = params.getBoolean("community_sub_process");
            }

            if (isSubProcess) {
                // Close and back callbacks are empty, so closing the community sends nothing to
                // the game from here.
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
        // Returns the notice info of a join or auto-login reply; any other type or null gives
        // null, which the 10122 path then serializes unchanged.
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
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "getResource", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(26, requestId, 39005, "No Initialized"));
        } else if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "getResource", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(26, requestId, 39006, "No Logged in"));
        } else {
            // params must be non-null; the presenter performs the lookup and reports the result.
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
            if (Stove.isValidAccessToken(context)) {
                // Api 23: opens the Facebook friends screen (123) with the payload, refreshing the
                // token first when it is stale.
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
            // Api 24: opens the Facebook invite screen (124) without a token check.
            displayStoveUI(context, requestId, "com.fenvozo.action.INVITEFBFRIENDS", params.toString());
        }
    }

    /** Whether a Facebook session is held: 0 with one, -1 without. */
    @SuppressLint("StaticFieldLeak")
    private void getFacebookLoginState(final Context context, final String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "getFacebookLoginState", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(25, requestId, 39005, "No Initialized"));
        } else if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "getFacebookLoginState", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(25, requestId, 39006, "No Logged in"));
        } else if (AccessToken.getCurrentAccessToken() == null) {
            // Only the presence of the Facebook SDK's current token is tested, not its expiry.
            StoveNotifier.notifyBaseModel(new BaseResult(25, requestId, -1, "Not logged in to Facebook"));
        } else {
            StoveNotifier.notifyBaseModel(new BaseResult(25, requestId, 0, "Success"));
        }
    }

    /**
     * Closes the fragment shown in stove_content.
     */
    public void popBackStack(Context context) {
        // Acts only on an Activity whose fragment back stack is non-empty.
        if (context instanceof Activity) {
            FragmentManager fm = ((Activity) context).getFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                Fragment frag = fm.findFragmentById(R.id.stove_content);
                if (frag != null) {
                    // A popup notice fragment closes itself through close(true); any other
                    // fragment in stove_content is removed and the stack popped, after which a
                    // popup loader's back-stack listener removes the overlay once the stack is
                    // empty.
                    if (frag instanceof PopupNoticeAppFragment) {
                        ((PopupNoticeAppFragment) frag).close(true);
                    } else {
                        fm.beginTransaction().remove(frag).commit();
                        fm.popBackStack();
                    }

                }

            }
        }
    }

    private void autoLoginWithCheck(final Context context, final String requestId) {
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
            // Api 29 runs only when a refresh token is stored; otherwise it answers api 29 with
            // 39015 "no auto login".
            StoveToast.showDevToast(context, "autoLoginCheck", 39015, "no auto login");
            StoveNotifier.notifyBaseModel(new BaseResult(29, requestId, 39015, "no auto login"));
        } else {
            StoveUtils.requestGdsInfo(context);
            Stove.setGuestLogin(false);
            StoveShare.setAutoLogin(context, true);
            Stove.setCharacterInfoList(null);
            // Uses the presenter's Volley form of requestAutologin so the reply, parsed as
            // AutoLoginResult, is handled by processLoginWithCheck. Without a presenter no reply
            // is sent.
            if (mPresenter != null) {
                mPresenter.setContext(context);
                mPresenter.requestAutologin(context, false, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // The progress indicator is closed first in both
                                        // listeners, before the reply is handled.
                                        StoveProgress.destroyProgressBar();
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

    // Interprets a login reply. Code 0 may open a notice or ban screen, or an update screen,
    // instead of finishing; otherwise it stores the session and either forces a password change or
    // reports login. 11239 opens SLEEP, 10172 (auto-login replies only) the unregister-cancel
    // screen, 10122 BAN; 11235, 10181, 15000 and every other code become api 29 replies.
    private void processLoginWithCheck(final Context context, final String requestId, BaseResult baseResult) {
        if (baseResult == null) {
            notifyLogin(context, requestId, 40000, "Session Error. Check Platform Server.", null, null);
            return;
        }
        int returnCode = baseResult.getReturn_code();
        String returnMessage = baseResult.getReturn_message();
        int errorCode = returnCode;
        String errorMsg = returnMessage;
        if (returnCode == 0) {
            AccountInfo accountInfo = null;
            NoticeInfo noticeInfo = null;
            UpdateInfo updateInfo = null;
            String accessToken = null;
            Integer expiresIn = 0;
            ArrayList<CharacterInfoList> characterInfoList = null;
            // JoinResult does not supply a character list or parent number; only AutoLoginResult
            // fills those.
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
                // expires_in from an auto-login reply is converted with Integer.valueOf.
                expiresIn = Integer.valueOf(autoLoginResult.getExpires_in());
                characterInfoList = autoLoginResult.getCharacter_info_list();
                // 부모 정보 설정.
                Stove.setParent_member_no(autoLoginResult.getParent_no());
            }
            // A notice stops the login here: notice_code 1 opens NOTICE, any other code BAN, and
            // no login reply is sent from this method.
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
                    // Operator precedence reads this as update_code 2, or update_code 1 when the
                    // update was not cancelled before. Example: code 1 with cancel state true
                    // skips the screen and continues the login; code 2 always shows it.
                    if (updateInfo.getUpdate_code() == 2 || (updateInfo.getUpdate_code() == 1) && !Stove.getUpdateCancelState()) {
                        displayStoveUI(context, requestId, "com.fenvozo.action.UPDATE", StoveGson.gson.toJson(updateInfo));
                        return;
                    }
                }
                // A 0 reply without account info is treated like a missing auto login.
                if (accountInfo == null) {
                    // accountInfo가 null인 경우
                    StoveToast.showDevToast(context, "autoLoginCheck", 39015, "no auto login");
                    StoveNotifier.notifyBaseModel(new BaseResult(29, requestId, 39015, "no auto login"));
                } else {

                    //전에 가지고 있던 토큰 삭제
                    StoveOnlineAccessTokenSharedPreferences.removeAllToken(context);

                    // Session is stored in order: account, token, lifetime, then the expiry
                    // computed from it, then characters.
                    Stove.setAccountInfo(accountInfo);
                    Stove.setAccessToken(context, accessToken);
                    Stove.setExpiresIn(expiresIn);
                    Stove.setExpire_time(context, Stove.getNewExpiresTime());
                    Stove.setCharacterInfoList(characterInfoList);

                    if (StoveConfig.STOVE_FLAG_HEARTBEAT_TEST == false) {
                        // Unless the heartbeat test flag is set, the heartbeat interval is half of
                        // expires_in with integer division: 3600 gives 1800 and 3599 gives 1799.
                        HeartbeatService.HEART_BEAT_TIME = expiresIn / 2;
                    }

                    // 게스트일경우
                    boolean isGuest = (accountInfo.getAccount_type() == 0) ? true : false;
                    if (isGuest) {
                        String existGuestRefreshToken = StoveFile.getGuestRefreshToken();
                        // For a guest whose guest screen is not marked done and whose refresh
                        // token equals the one saved in StoveFile, the presenter completes that
                        // step; in every other case the step is simply marked done.
                        if (!StoveShare.isGuestFragmentOk(context) && !TextUtils.isEmpty(existGuestRefreshToken) && existGuestRefreshToken.equalsIgnoreCase(Stove.getRefreshToken())) {
                            mPresenter.setContext(context);
                            mPresenter.requestGuestFragmentComplete();
                        } else {
                            StoveShare.setGuestFragmentOk(context, true);
                        }
                    }

                    // 비밀번호 변경 로직
                    if ("N".equals(accountInfo.getPwd_policy_yn())) {

                        // pwd_policy_yn "N" opens the change-password screen instead of reporting
                        // login; any other value, including null, reports login.
                        displayStoveUI(context, requestId, "com.fenvozo.action.CHANGE_PASSWD", null);
                    } else {

                        notifyLogin(context, requestId, errorCode, errorMsg, accountInfo, characterInfoList);
                    }
                }
            }
        } else if (returnCode == 11239) {// 휴먼계정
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

            // Account and token are stored only when present, before the SLEEP screen opens.
            if (accountInfo != null) {
                Stove.setAccountInfo(accountInfo);
            }
            if (!TextUtils.isEmpty(accessToken)) {
                Stove.setAccessToken(context, accessToken);
            }
            displayStoveUI(context, requestId, "com.fenvozo.action.SLEEP", "");
        } else if (baseResult instanceof AutoLoginResult && returnCode == 10172) {
            // The returned token is stored so the unregister-cancel screen can call the server.
            AutoLoginResult autoLoginResult = (AutoLoginResult) baseResult;
            Stove.setAccessToken(context, autoLoginResult.getAccess_token());
            JSONObject params = new JSONObject();
            try {
                // withdraw_dt is passed to the screen; if putting it fails, an empty object is
                // sent.
                params.put("withdraw_dt", autoLoginResult.getWithdrawal_dt());
            } catch (Exception e) {
            }
            displayStoveUI(context, requestId, "com.fenvozo.action.UNREGISTER_CANCEL", params.toString());
        } else if (returnCode == 10122) {
            // A 10122 reply without notice info sends "null" as the message.
            NoticeInfo info = parseNoticeInfo(baseResult);
            displayStoveUI(context, requestId, "com.fenvozo.action.BAN", StoveGson.gson.toJson(info));
        } else if (returnCode == 11235
                || returnCode == 10181) {
            // Both codes are reported as a plain missing auto login.
            StoveToast.showDevToast(context, "autoLoginCheck", 39015, "no auto login");
            StoveNotifier.notifyBaseModel(new BaseResult(29, requestId, 39015, "no auto login"));
        } else if (returnCode == 15000) {
            StoveToast.showDevToast(context, "autoLoginCheck", returnCode, returnMessage);
            StoveNotifier.notifyBaseModel(new BaseResult(29, requestId, returnCode, returnMessage));
        } else {
            StoveToast.showDevToast(context, "autoLoginCheck", 39015, "no auto login");
            // Reported as 39015, with the server's own code and message placed in the text.
            StoveNotifier.notifyBaseModel(new BaseResult(29, requestId, 39015, "server error returnCode : " + returnCode + " returnMessage : " + returnMessage));
        }

    }

    /**
     * 언어 정보 내려주기
     */
    private void getLocaleInfo(String requestId) {

        // Api 103: Locale is always language-country, for example "en" and "US" give "en-US".
        // GDS_language is the language alone, except for Chinese, which keeps the country: "zh"
        // with "TW" gives "zh-TW".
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
            BaseResult baseResult = new BaseResult(103, requestId, -1, "Fail");
            StoveNotifier.notifyLocaleInfo(StoveGson.gson.toJson(baseResult));
            return;
        }
        StoveNotifier.notifyLocaleInfo(jsO.toString());
    }


    // Api 31: returns the stored recent-login entries as email_list; neither initialization nor
    // login is required.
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

    // Api 104: returns the stored SDK access token as it is; its validity is not checked and it is
    // not refreshed.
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

    // Api 33: checks current_password with CheckPasswordLoader and only on 0 sends new_password
    // through SetUserInfoLoader. new_password must pass StoveUtils.isValidPassword, else 39016
    // with a localized description. A null reply from either loader shows a dev toast but sends no
    // result.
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
            // This rule failure goes through notifyResult as JSON, while the checks above use
            // notifyBaseModel.
            StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                    33,
                    requestId,
                    39016,
                    context.getString(R.string.passwordreset_ui_label_desc))));
            return;
        }

        LoadManager.startLoad(new CheckPasswordLoader(
                context,
                params.optString("current_password"),
                new LoadTask.OnLoadListener<BaseResult>() {
                    @Override
                    public void onLoadSuccess(BaseResult model) {
                        if (model == null) {
                            StoveToast.showDevToast(context, "changePassword", 39001, "Network Error");
                        } else {
                            // The new password is sent only after the current one was accepted, so
                            // the two requests always run in this order.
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

    // Api 34: requests a password reset for a syntactically valid email (39017 otherwise); only
    // initialization is required, not login.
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
                        // The server's code and message are passed through as they came.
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

    // Api 105: asks the server to send a verification mail. params must be non-null, and the email
    // must pass StoveUtils.checkEmail, else 39017.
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
                        // A load failure is reported as 39001 whatever code it carried; only the
                        // toast shows the original code.
                        StoveToast.showDevToast(context, "VerifyEmail", returnCode, resultMessage);
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                105,
                                requestId,
                                39001,
                                "Network Error")));
                    }
                }));
    }

    // Api 106: fetches certification state, passing the whole params object to the loader. Success
    // goes to notifyEmailCertification tagged with 106 and the request id; a server error goes to
    // notifyBaseModel.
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

        LoadManager.startLoad(new CertifiedEmailLoader(
                context,
                params,
                new LoadTask.OnLoadListener<CertifiedEmailResult>() {
                    @Override
                    public void onLoadSuccess(CertifiedEmailResult model) {
                        if (model != null) {
                            if (model.getReturn_code() == 0) {
                                model.setRequest_id(requestId);
                                model.setOb_type(106);
                                StoveNotifier.notifyEmailCertification(model);
                            } else {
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

    // Api 107: redeems coupon_id at COUPON_URL from the online config, after init, login and
    // character checks.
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
            // A nickname number of 0 means no character was chosen through setCharacter; it is
            // reported with 39006, the same code as not logged in.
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

        Map<String, String> curConfigInfo = OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO();
        // A missing COUPON_URL gives -1 "Not Found COUPON Url"; an empty string is still used.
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
                        StoveLogger.e("StoveCore", "returnCode : " + returnCode + " returnMessage : " + resultMessage);
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(new BaseResult(
                                107,
                                requestId,
                                39001,
                                "Network Error")));
                    }
                }));
    }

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

        // Api 108 needs a non-empty search_type and a non-empty values array.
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

        // On 0 the result goes out as a MemberInfoResult with account_infos; other codes go out as
        // JSON through notifyResult.
        LoadManager.startLoad(new MemberInfoLoader(
                context,
                params,
                new LoadTask.OnLoadListener<MemberInfoResult>() {
                    @Override
                    public void onLoadSuccess(MemberInfoResult model) {
                        if (model != null) {
                            int return_code = model.getReturn_code();
                            String return_message = model.getReturn_message();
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

    // Api 200: only friend_add_type 0 is handled; any other value, or its absence, returns without
    // a reply. Duplicates in friends_info are removed, a fresh online access token is issued, and
    // the invite is sent with it.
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
        if (params != null && params.has("friend_add_type")) {
            friend_add_type = params.optInt("friend_add_type");
        }
        if (friend_add_type == 0) {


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
                // Entries are compared by their string form through a HashSet, so order is not
                // kept: [a, b, a] becomes two entries in hash order. The set's toString is parsed
                // back as a JSON array.
                JSONArray jsonArray = params.getJSONArray("friends_info");
                HashSet<String> hashSet = new HashSet<>();

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        hashSet.add(jsonArray.get(i).toString());
                    }
                }
                JSONArray arrayData = new JSONArray(hashSet.toString());
                params.put("friends_info", arrayData);
            } catch (JSONException e) {
                // If friends_info is not an array or rebuilding fails, the original value is sent
                // unchanged.
                e.printStackTrace();
            }
            LoadManager.startLoad(new IssueOnlineAccessTokenLoader(context,
                    new LoadTask.OnLoadListener<OnlineAccessTokenResponse>() {
                        @Override
                        public void onLoadSuccess(OnlineAccessTokenResponse responseModel) {

                            // Only on a 0 issue reply is the stored online token read and used for
                            // the invite; other codes are passed through.
                            if (responseModel.getReturn_code() == 0) {

                                final String onlineAccessToken = StoveOnlineAccessTokenSharedPreferences.getOnlineAccessToken(context);
                                LoadManager.startLoad(new RequestFriendInviteLoader(
                                        context,
                                        params,
                                        onlineAccessToken,
                                        new LoadTask.OnLoadListener<GameFriendInviteEntity>() {
                                            @Override
                                            public void onLoadSuccess(GameFriendInviteEntity model) {

                                                if (model != null) {
                                                    // The invite result arrives as a string and is
                                                    // converted with Integer.valueOf into the code of a
                                                    // new entity tagged with the request id and api 200.
                                                    GameFriendInviteEntity respone = new GameFriendInviteEntity(Integer.valueOf(model.getResult()), model.getMessgae());
                                                    respone.setRequest_id(requestId);
                                                    respone.setOb_type(200);
                                                    respone.setValue(model.getValue());
                                                    StoveNotifier.notifyResult(StoveGson.gson.toJson(respone));
                                                } else {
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


    // Api 201: same guards and online-token issue as friend add, then RequestFriendListLoader with
    // the raw params.
    private static void stoveGameFriendList(final Context context, final String requestId, final JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "stoveGameFriendList", 39005, "No Initialized");
            BaseResult result = new BaseResult(201, requestId, 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(result);
            return;
        }

        long memberNo = Stove.getMemberNo();
        if (memberNo < 0) {
            StoveToast.showDevToast(context, "stoveGameFriendList", 39006, "No Logged in");
            BaseResult result = new BaseResult(201, requestId, 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(result);
            return;
        }

        long nicknameNo = Stove.getAccountInfo().getNicknameNo();
        if (nicknameNo == 0) {
            StoveToast.showDevToast(context, "stoveGameFriendList", 39006, "No SetCharcter");
            BaseResult result = new BaseResult(201, requestId, 39006, "No SetCharcter");
            StoveNotifier.notifyBaseModel(result);
            return;
        }

        IssueOnlineAccessTokenLoader issueOnlineAccessTokenLoader = new IssueOnlineAccessTokenLoader(context, new LoadTask.OnLoadListener<OnlineAccessTokenResponse>() {
            @Override
            public void onLoadSuccess(OnlineAccessTokenResponse result) {
                if (result.getReturn_code() == 0) {
                    String onlineAccessToken = StoveOnlineAccessTokenSharedPreferences.getOnlineAccessToken(context);
                    RequestFriendListLoader requestFriendListLoader = new RequestFriendListLoader(context, params, onlineAccessToken, new LoadTask.OnLoadListener<GameFriendListEntity>() {
                        @Override
                        public void onLoadSuccess(GameFriendListEntity result) {
                            if (result != null) {
                                // The reply copies result, message, value and pagination into a
                                // new entity tagged with the request id and api 201.
                                GameFriendListEntity respone = new GameFriendListEntity(result.getResult(), result.getMessage());
                                respone.setRequest_id(requestId);
                                respone.setOb_type(201);
                                respone.setValue(result.getValue());
                                respone.setPagination(result.getPagination());
                                String resultString = StoveGson.gson.toJson(respone);
                                StoveNotifier.notifyResult(resultString);
                            } else {
                                BaseResult baseResult = new BaseResult(201, requestId, 39001, "Network Error");
                                String resultString = StoveGson.gson.toJson(baseResult);
                                StoveNotifier.notifyResult(resultString);
                            }
                        }

                        @Override
                        public void onLoadFail(int returnCode, String returnMessage) {
                            StoveLogger.e("StoveCore", "returnCode : " + returnCode + " returnMessage : " + returnMessage);
                            BaseResult baseResult = new BaseResult(201, requestId, 39001, "Network Error");
                            String resultString = StoveGson.gson.toJson(baseResult);
                            StoveNotifier.notifyResult(resultString);
                        }
                    });
                    LoadManager.startLoad(requestFriendListLoader);
                } else {
                    BaseResult baseResult = new BaseResult(201, requestId, result.getReturn_code(), result.getReturn_message());
                    String resultString = StoveGson.gson.toJson(baseResult);
                    StoveNotifier.notifyResult(resultString);
                }
            }

            @Override
            public void onLoadFail(int returnCode, String returnMessage) {
                BaseResult baseResult = new BaseResult(201, requestId, 39001, "Network Error");
                String resultString = StoveGson.gson.toJson(baseResult);
                StoveNotifier.notifyResult(resultString);
            }
        });
        LoadManager.startLoad(issueOnlineAccessTokenLoader);
    }

    /**
     * StoveLog 전송
     */
    private static void sendStoveLog(Context mContext, SkuDetails iabSkuDetails, Purchase purchase, OrderRestoreInfoEntity restoreInfoEntity) {
        // Writes a purchase log for a restored Google Play purchase. Null arguments end it
        // silently, and Stove.getAccountInfo must be non-null below.
        if (mContext == null || iabSkuDetails == null || purchase == null || restoreInfoEntity == null) {
            return;
        }

        long electorMember_no = -1;
        long electorNickNameNo = -1;

        PurchaseForm purchaseType = PurchaseForm.Self;
        // A positive receiver member number decides first; otherwise a positive receiver nickname
        // number; otherwise the purchase is Self. A receiver equal to the current user also counts
        // as Self.
        if (restoreInfoEntity.getReceiverMemberNo() > 0) {
            if (restoreInfoEntity.getReceiverMemberNo() == Stove.getAccountInfo().getMember_no()) {
                StoveLogger.i("StoveCore", "Purchase Self");
                purchaseType = PurchaseForm.Self;
            } else {
                StoveLogger.i("StoveCore", "Purchase Gift");
                purchaseType = PurchaseForm.Gift;
                electorMember_no = restoreInfoEntity.getReceiverMemberNo();
                electorNickNameNo = restoreInfoEntity.getReceiverNickNameNo();
            }
        } else if (restoreInfoEntity.getReceiverNickNameNo() > 0) {
            if (restoreInfoEntity.getReceiverNickNameNo() == Stove.getAccountInfo().getNicknameNo()) {
                StoveLogger.i("StoveCore", "Purchase SelfNick");
                purchaseType = PurchaseForm.Self;
            } else {
                StoveLogger.i("StoveCore", "Purchase GiftNick");
                purchaseType = PurchaseForm.GiftNick;
                electorMember_no = restoreInfoEntity.getReceiverMemberNo();
                electorNickNameNo = restoreInfoEntity.getReceiverNickNameNo();
            }
        } else {
            StoveLogger.i("StoveCore", "Purchase Self");
            purchaseType = PurchaseForm.Self;
        }

        JsonObject data = new JsonObject();
        // Any form other than Self is logged as "gift".
        data.addProperty("purchase_type", (purchaseType.ordinal() == PurchaseForm.Self.ordinal()) ? "buy" : "gift");
        data.addProperty("item_id", restoreInfoEntity.getItemId());
        data.addProperty("item_name", iabSkuDetails.getTitle());
        data.addProperty("cash_type", restoreInfoEntity.getMarketItemType());
        // Price is logged in micros as a string: 1.99 in the store currency becomes "1990000".
        data.addProperty("price", "" + iabSkuDetails.getPriceAmountMicros());
        data.addProperty("currency", iabSkuDetails.getPriceCurrencyCode());

        // The purchase's original JSON is copied into extra, with market, order id and payload
        // added.
        JsonObject googleData = StoveGson.gson.fromJson(purchase.getOriginalJson(), JsonObject.class);

        googleData.addProperty("market", "google");
        googleData.addProperty("order_id", restoreInfoEntity.getOrderId());
        googleData.addProperty("payload", restoreInfoEntity.getPayload());

        // Gift forms log the receiver numbers; Self logs -1 for both.
        if (purchaseType.ordinal() == PurchaseForm.Gift.ordinal() || purchaseType.ordinal() == PurchaseForm.GiftNick.ordinal()) {
            googleData.addProperty("r_member_no", electorMember_no);
            googleData.addProperty("r_nickname_no", electorNickNameNo);
        } else {
            googleData.addProperty("r_member_no", -1);
            googleData.addProperty("r_nickname_no", -1);

        }

        data.add("extra", googleData);

        StoveLogBridge stoveLogBridge = StoveLogBridge.getInstance(mContext);
        stoveLogBridge.sendFixedAction(StoveLogBridge.ActionType.ACTION_PURCHASE, StoveGson.gson.toJson(data), null, -1);
    }

    // Api 36: links a logged-in guest account (type 0) to another login method by opening a
    // LAUNCHUI screen with stove_transfer true. Other account types get 39025.
    private void linkAccount(final Context context, final String requestId, final JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "linkAccount", 39005, "No Initialized");
            BaseResult result = new BaseResult(36, requestId, 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(result);
            return;
        }

        if (Stove.isLogin() == false) {
            StoveToast.showDevToast(context, "linkAccount", 39006, "No Logged in");
            BaseResult accountResult = new BaseResult(36, requestId, 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(accountResult);
            return;
        }

        if (Stove.getAccountType() != 0) {
            StoveToast.showDevToast(context, "linkAccount", 39025, "Unsupported Account type");
            BaseResult accountResult = new BaseResult(36, requestId, 39025, "Unsupported Account type");
            StoveNotifier.notifyBaseModel(accountResult);
            return;
        }

        int linkAccountType = -1;
        if (params == null || params.has("link_account_type") == false) {
            StoveToast.showDevToast(context, "linkAccount", 39002, "Invalid Param");
            BaseResult accountResult = new BaseResult(36, requestId, 39002, "Invalid Param");
            StoveNotifier.notifyBaseModel(accountResult);
            return;
        }

        try {
            if (params.has("link_account_type")) {
                linkAccountType = params.optInt("link_account_type");
            }

            // link_account_type 0 opens ui 19, 1 opens 20, 2 opens 30, and 3 opens 22 with email
            // and password, which are both required; any other value gives 39002.
            if (linkAccountType == 1) {
                JSONObject displayUiJsonObj = new JSONObject();
                displayUiJsonObj.put("ui_num", 20);
                displayUiJsonObj.put("stove_transfer", true);
                displayStoveUI(context, requestId, "com.fenvozo.action.LAUNCHUI", displayUiJsonObj.toString());
            } else if (linkAccountType == 0) {
                JSONObject displayUiJsonObj = new JSONObject();
                displayUiJsonObj.put("ui_num", 19);
                displayUiJsonObj.put("stove_transfer", true);
                displayStoveUI(context, requestId, "com.fenvozo.action.LAUNCHUI", displayUiJsonObj.toString());
            } else if (linkAccountType == 2) {
                JSONObject displayUiJsonObj = new JSONObject();
                displayUiJsonObj.put("ui_num", 30);
                displayUiJsonObj.put("stove_transfer", true);
                displayStoveUI(context, requestId, "com.fenvozo.action.LAUNCHUI", displayUiJsonObj.toString());
            } else if (linkAccountType == 3) {
                if (params != null && !TextUtils.isEmpty(params.optString("email")) && !TextUtils.isEmpty(params.optString("password"))) {
                    String email = params.optString("email");
                    String password = params.optString("password");
                    JSONObject displayUiJsonObj = new JSONObject();
                    displayUiJsonObj.put("ui_num", 22);
                    displayUiJsonObj.put("stove_transfer", true);
                    displayUiJsonObj.put("email", email);
                    displayUiJsonObj.put("password", password);
                    displayStoveUI(context, requestId, "com.fenvozo.action.LAUNCHUI", displayUiJsonObj.toString());
                } else {
                    StoveToast.showDevToast(context, "linkAccount", 39002, "Invalid Param");
                    BaseResult accountResult = new BaseResult(36, requestId, 39002, "Invalid Param");
                    StoveNotifier.notifyBaseModel(accountResult);
                }
            } else {
                StoveToast.showDevToast(context, "linkAccount", 39002, "Invalid Param");
                BaseResult accountResult = new BaseResult(36, requestId, 39002, "Invalid Param");
                StoveNotifier.notifyBaseModel(accountResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Starts a billing helper and prices the item list in batches through queryMoreInventory. A
    // setup failure or an empty list still sends the unpriced result and disposes the helper.
    private void getGoogleItemsPrice(Context mContext, String requestId, String inAppBillingKey, final GetMarketGameListResult result) {
        final IabHelper mHelper = new IabHelper(mContext, inAppBillingKey);
        mHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult iabResult) {
                if (iabResult.isFailure()) {
                    StoveNotifier.notifyMarketGameList(result);
                    if (mHelper != null) mHelper.dispose();
                } else {
                    // Each batch becomes one inventory query.
                    List<ItemInfoModel> skuInfoList = result.getContext().getItem_info();
                    if (skuInfoList != null && skuInfoList.size() > 0) {
                        LinkedList<Map<String, ItemInfoModel>> skuInfoQueue = getQueryItemQueue(skuInfoList);
                        if (skuInfoQueue != null && skuInfoQueue.size() > 0) {
                            queryMoreInventory(mHelper, result, skuInfoList, skuInfoQueue);
                        } else {
                            StoveNotifier.notifyMarketGameList(result);
                            if (mHelper != null) mHelper.dispose();
                        }
                    } else {
                        StoveNotifier.notifyMarketGameList(result);
                        if (mHelper != null) mHelper.dispose();
                    }
                }
            }
        });
    }

    // Splits items into maps of at most 20 entries keyed by market item id, each sent as one
    // query. Example: 45 items give batches of 20, 20 and 5; 40 give exactly two. Items sharing a
    // market id overwrite each other within a batch but still count toward its 20.
    private LinkedList<Map<String, ItemInfoModel>> getQueryItemQueue(List<ItemInfoModel> skuInfoList) {
        LinkedList<Map<String, ItemInfoModel>> queue = new LinkedList<Map<String, ItemInfoModel>>();
        Map<String, ItemInfoModel> infoMap = null;
        final int capsularSize = 20;
        int curSize = 0;
        for (ItemInfoModel itemInfo : skuInfoList) {
            if (infoMap == null) {
                infoMap = new HashMap<String, ItemInfoModel>();
            }
            infoMap.put(itemInfo.getMarket_item_id(), itemInfo);
            curSize++;
            if (curSize == capsularSize) {
                queue.offer(infoMap);
                infoMap = null;
                curSize = 0;
            }
        }

        // The last partial batch is added; an empty input gives an empty queue.
        if (curSize > 0) {
            queue.offer(infoMap);
        }
        return queue;
    }

    private void queryMoreInventory(final IabHelper mHelper, final GetMarketGameListResult result, final List<ItemInfoModel> skuInfoList, final LinkedList<Map<String, ItemInfoModel>> queue) {
        // Batches are taken one at a time; the next query starts only from the previous one's
        // callback.
        Map<String, ItemInfoModel> skuInfo = queue.poll();
        if (skuInfo != null) {
            mHelper.queryInventoryAsync(false, true, new ArrayList<String>(skuInfo.keySet()), new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult iabResult, Inventory inv) {
                    if (iabResult.isFailure()) {
                        StoveNotifier.notifyMarketGameList(result);
                        if (mHelper != null) mHelper.dispose();
                    } else {
                        List<SkuDetails> skuDetailsList = inv.getAllSkuDetails();
                        for (SkuDetails skuDetails : skuDetailsList) {
                            ItemInfoModel itemInfoModel = skuInfo.get(skuDetails.getSku());
                            if (itemInfoModel != null) {
                                // Each priced item is removed and appended again, so priced items
                                // move to the end of the list in the order the store returned
                                // them.
                                skuInfoList.remove(itemInfoModel);
                                itemInfoModel.setCurrency(skuDetails.getPriceCurrencyCode());
                                // Price is stored in micros as a float.
                                itemInfoModel.setPrice((float) skuDetails.getPriceAmountMicros());
                                itemInfoModel.setIsSyncIAB(true);
                                skuInfoList.add(itemInfoModel);
                            }
                        }

                        // The list is written back after every batch, so a later failure still
                        // sends the items priced so far.
                        result.getContext().setItem_info(skuInfoList);

                        if (queue.size() == 0) {
                            StoveNotifier.notifyMarketGameList(result);
                            if (mHelper != null) mHelper.dispose();
                        } else {
                            queryMoreInventory(mHelper, result, skuInfoList, queue);
                        }
                    }
                }
            });
        } else {
            StoveNotifier.notifyMarketGameList(result);
            if (mHelper != null) mHelper.dispose();
        }

    }

    // History variant of restoreGoogleStore: sets up billing and starts queryGooglePurchaseHistory
    // with retry count 0; nothing happens without a stored billing key.
    private static void restoreGoogleStoreByHistory(final Context context, final ArrayList<OrderRestoreInfoEntity> restoreInfoEntities) {
        String mInAppBillingKey = StoveShare.getInAppBillingKey(context);
        if (!StoveUtils.isNull(mInAppBillingKey)) {
            StoveLogger.d("StoveCore", "mInAppBillingKey != null");
            final IabHelper mHelper = new IabHelper(context, mInAppBillingKey);
            mHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);

            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    StoveLogger.d("StoveCore", "IabHelper Setup finished.");
                    if (result.isFailure()) {
                        mHelper.dispose();
                    } else {
                        StoveLogger.d("StoveCore", "IabHelper Setup successful");
                        queryGooglePurchaseHistory(context, mHelper, 0, restoreInfoEntities);
                    }
                }
            });
        }
    }

    private static void queryGooglePurchaseHistory(final Context context, final IabHelper mHelper, final int retryCount, final ArrayList<OrderRestoreInfoEntity> restoreInfoEntities) {
        if (mHelper != null) {
            // Gives up at retryCount 5, so counts 0 to 4 allow five attempts before the helper is
            // disposed.
            if (retryCount >= 5) {
                if (mHelper != null) {
                    mHelper.dispose();
                }
            } else {
                mHelper.queryPurchaseHistoryAsync(null, null, new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        StoveLogger.d("StoveCore", "Query inventory finished.");
                        if (result.isFailure()) {
                            // Each failure retries with the count raised by one.
                            queryGooglePurchaseHistory(context, mHelper, retryCount + 1, restoreInfoEntities);
                        } else {
                            // Records are processed only while a member is logged in; otherwise
                            // the helper is disposed.
                            long member_no = Stove.getMemberNo();
                            if (member_no > 0L) {
                                System.currentTimeMillis();

                                for (OrderRestoreInfoEntity restoreInfoEntity : restoreInfoEntities) {
                                    // Records with no purchase, no payload or a different payload
                                    // are dropped silently, with no 31113 report as in
                                    // restoreGoogleStore.
                                    if (inventory.getPurchase(restoreInfoEntity.getMarketItemId()) != null) {
                                        if (inventory.getPurchase(restoreInfoEntity.getMarketItemId()).getDeveloperPayload() != null) {
                                            if (!inventory.getPurchase(restoreInfoEntity.getMarketItemId()).getDeveloperPayload().equals(restoreInfoEntity.getOrderId())) {
                                                StoveShare.removePurchaseRestoreInfo(context, restoreInfoEntity.getOrderId());
                                                continue;
                                            }
                                        } else {
                                            StoveShare.removePurchaseRestoreInfo(context, restoreInfoEntity.getOrderId());
                                            continue;
                                        }
                                    } else {
                                        StoveShare.removePurchaseRestoreInfo(context, restoreInfoEntity.getOrderId());
                                        continue;
                                    }

                                    final Purchase purchaseInfo = inventory.getPurchase(restoreInfoEntity.getMarketItemId());
                                    final SkuDetails skuDetails = inventory.getSkuDetails(restoreInfoEntity.getMarketItemId());
                                    // Confirmed and consumed the same way as in
                                    // restoreGoogleStore, without the three-minute age check.
                                    new RestoreConfirmOrderLoader(context,
                                            restoreInfoEntity.getOrderId(),
                                            inventory.getPurchase(restoreInfoEntity.getMarketItemId()).getOrderId(),
                                            inventory.getPurchase(restoreInfoEntity.getMarketItemId()).getToken(),
                                            restoreInfoEntity.getNickNameNo(),
                                            restoreInfoEntity.getReceiverMemberNo(),
                                            restoreInfoEntity.getSenderNickNameNo(),
                                            restoreInfoEntity.getReceiverNickNameNo(),
                                            restoreInfoEntity.getPayload(),
                                            new LoadTask.OnLoadListener<ConfirmOrderResult>() {
                                                @Override
                                                public void onLoadSuccess(ConfirmOrderResult confirmOrderResult) {
                                                    if (confirmOrderResult != null) {
                                                        int returnCode = confirmOrderResult.getReturn_code();
                                                        String returnMessage = confirmOrderResult.getReturn_message();
                                                        if (returnCode == 0) {
                                                            StoveShare.removePurchaseRestoreInfo(context, confirmOrderResult.getContext().getOrderID());
                                                            StoveNotifier.notifyPurchase(new PurchaseModel(restoreInfoEntity.getRequestId(), returnCode, returnMessage, confirmOrderResult.getContext().getOrderID(), confirmOrderResult.getContext().getPayload()));

                                                            sendStoveLog(context, skuDetails, purchaseInfo, restoreInfoEntity);
                                                        } else {
                                                            // Only a failing reply without context removes the
                                                            // record.
                                                            if (confirmOrderResult.getContext() == null) {
                                                                StoveShare.removePurchaseRestoreInfo(context, restoreInfoEntity.getOrderId());
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onLoadFail(int returnCode, String returnMessage) {
                                                    // Nothing
                                                }
                                            }).execute();

                                    try {
                                        if (inventory.hasPurchase(restoreInfoEntity.getMarketItemId())) {
                                            StoveLogger.d("StoveCore", "We have Item. Consuming it.");
                                            mHelper.consumeAsync(inventory.getPurchase(restoreInfoEntity.getMarketItemId()), new IabHelper.OnConsumeFinishedListener() {
                                                public void onConsumeFinished(Purchase purchase, IabResult result) {
                                                    StoveLogger.d("StoveCore", "Consumption finished. Purchase: " + purchase + ", result: " + result);
                                                    if (result.isSuccess()) {
                                                        StoveLogger.d("StoveCore", "Consumption successful. Provisioning.");
                                                    }
                                                    StoveLogger.d("StoveCore", "End consumption flow.");
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        StoveLogger.e("StoveCore", "", e);
                                    }
                                }
                            } else {
                                if (mHelper != null) {
                                    mHelper.dispose();
                                }
                            }
                        }
                    }
                });
            }
        }
    }


	/**
	 * Requests the terms list for the given terms flag.
	 *
	 * @param context context
	 * @param param   must hold "terms_flag"
	 */
	private void requestGetTerms(final Context context, final String requestId, final JSONObject param) {
		if (!Stove.isInitialize()) {
			StoveNotifier.notifyBaseModel(new BaseResult(1101, requestId, 39005, "No Initialized"));
			return;
		}

		// param must be non-null; a present but non-integer terms_flag is reported through
		// notifyResult rather than notifyBaseModel.
		if (!param.has("terms_flag")) {
			StoveNotifier.notifyBaseModel(new BaseResult(1101, requestId, 39002, "Invalid Param"));
			return;
		}

		int flag;
		try {
			flag = param.getInt("terms_flag");
		} catch (JSONException e) {
			e.printStackTrace();
			BaseResult baseResult = new BaseResult(1101, requestId, 39002, "Invalid Param");
			StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
			return;
		}

		// URL: base/flag/gameVersion/language?market_game_id=...&term_type=0
		String requestGetTermsUrl = String.format(Locale.ENGLISH, "%s/%d/%s/%s?market_game_id=%s&term_type=%d", StoveURL.STOVE_SERVER_URL_MEMBER_GET_TERMS, flag, StoveUtils.getAppVersion(context), Locale.getDefault().getLanguage(), OnlineSetting.getInstance().getMarketGameId(), 0);

		// Success is re-wrapped with only company_name and terms_info_list; an error code passes
		// through with its message; text that does not parse gives -1 "Fail".
		StringRequest req = StoveUtils.newStoveRequest(context,
				requestGetTermsUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						JSONObject resultJson;
						try {
							resultJson = new JSONObject(result);
							if (resultJson.getInt("return_code") == 0) {
								JSONObject jsO = new JSONObject();
								jsO.put("return_code", 0);
								jsO.put("return_message", "Success");
								jsO.put("request_id", requestId);
								jsO.put("api_id", 1101);
								jsO.put("company_name", resultJson.optString("company_name", ""));
								jsO.put("terms_info_list", resultJson.optJSONArray("terms_info_list"));
								StoveNotifier.notifyResult(jsO.toString());
							} else {
								BaseResult baseResult = new BaseResult(1101, requestId, resultJson.getInt("return_code"),  resultJson.getString("return_message"));
								StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
							}
						} catch (JSONException je) {
							je.printStackTrace();
							BaseResult baseResult = new BaseResult(1101, requestId, -1, "Fail");
							StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						BaseResult baseResult = new BaseResult(1101, requestId, 39001, "Network Error");
						StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
					}
				});

		RequestManager.getInstance(context).addToRequestQueue(req);
	}

	/**
	 * Sends a single default terms agreement for the logged-in member.
	 *
	 * @param context context
	 */
	private void requestSetTerms(final Context context, final String requestId, final JSONObject param) {
		if (!Stove.isInitialize()) {
			StoveNotifier.notifyBaseModel(new BaseResult(1102, requestId, 39005, "No Initialized"));
			return;
		}

		long memberNo = Stove.getMemberNo();
		if (memberNo < 0) {
			StoveNotifier.notifyBaseModel(new BaseResult(1102, requestId, 39006, "No Logged in"));
			return;
		}

		// The body always holds one agreement, term_type "-1", term_seq "0", agreement_yn "Y",
		// with re_agreement_yn "N"; param is not read.
		JSONObject p = new JSONObject();
		try {
			p.put("re_agreement_yn", "N");
			JSONObject t = new JSONObject();
			t.put("term_type", "-1");
			t.put("term_seq", "0");
			t.put("agreement_yn", "Y");
			JSONArray a = new JSONArray();
			a.put(t);
			p.put("terms_list", a);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest req = StoveUtils.newStoveRequest(context,
				StoveURL.STOVE_SERVER_URL_MEMBER_SET_TERMS,
				p,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject resultJson) {
						try {
							BaseResult b = new BaseResult(1102, requestId, resultJson.getInt("return_code"), resultJson.getString("return_message"));
							StoveNotifier.notifyBaseModel(b);
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply missing return_code or return_message is reported as 39006
							// "No Logged in".
							StoveNotifier.notifyBaseModel(new BaseResult(1102, requestId, 39006, "No Logged in"));
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						StoveNotifier.notifyBaseModel(new BaseResult(1102, requestId, 39001, "Network Error"));
					}
				}
		);

		RequestManager.getInstance(context).addToRequestQueue(req);
	}

	/**
	 * Reports the stored web message.
	 *
	 * @param context context
	 */
	private void getWebMessage(final Context context, final String requestId) {
		// Always answers api 301 success; a stored message that parses as a JSON array is attached
		// under message, and anything else is left out.
		StorageManager storageManager = new StorageManager(context);
		String message = storageManager.getWebMessage(context);

		BaseResult baseResult = new BaseResult(301, requestId, 0, "Success");
		String notifyString = StoveGson.gson.toJson(baseResult);

		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject obj = new JSONObject(notifyString);
				JSONArray array = new JSONArray(message);
				if (array != null) {
					obj.put("message", array);
				}
				notifyString = obj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		StoveNotifier.notifyResult(notifyString);
	}

	/**
	 * Save message (key/value)
	 *
	 * @param context       context
	 * @param requestId     request id
	 * @param packageParams storage key / value information
	 */
	private void saveMessage(final Context context, final String requestId, final String packageParams) {
		// Key and value are extracted from the payload text by StorageManager and stored as they
		// are; the reply is always 302 success.
		StorageManager storageManager = new StorageManager(context);
		String key = StorageManager.parsingKey(packageParams);
		String value = StorageManager.parsingValue(packageParams);
		storageManager.put(key, value);

		BaseResult baseResult = new BaseResult(302, requestId, 0, "Success");
		String notifyString = StoveGson.gson.toJson(baseResult);
		StoveNotifier.notifyResult(notifyString);
	}

	/**
	 * Load a message (key)
	 *
	 * @param context    context
	 * @param requestId  request id
	 * @param packageKey storage key information
	 */
	private void loadMessage(final Context context, final String requestId, final String packageKey) {
		// An empty key gives 39002. Otherwise 303 success, with value attached only when
		// non-empty, so a missing key and an empty value look the same.
		String key = StorageManager.parsingKey(packageKey);
		String notifyString;
		if (TextUtils.isEmpty(key)) {
			BaseResult successResult = new BaseResult(303, requestId, 39002, "Invalid Param");
			notifyString = StoveGson.gson.toJson(successResult);
		} else {
			StorageManager storageManager = new StorageManager(context);
			String value = storageManager.get(key);

			BaseResult baseResult = new BaseResult(303, requestId, 0, "Success");
			notifyString = StoveGson.gson.toJson(baseResult);
			if (!TextUtils.isEmpty(value)) {
				try {
					JSONObject obj = new JSONObject(notifyString);
					obj.put("value", value);
					notifyString = obj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		StoveNotifier.notifyResult(notifyString);
	}

	// AsyncTask for ui 9. It fetches one manual popup notice with the device language and country.
	// On 0 it shows the notice's return_url either as an overlay fragment in the caller's activity
	// (launch_type "launch_overlay_type") or in StoveActivity. As an inner class it uses the
	// enclosing StoveCore's mBackStackListener and displayStoveUI.
	@SuppressLint("StaticFieldLeak")
	private class PopupNoticeManualLoader extends AsyncTask<String, Void, PopupNoticeListManualInfo> {
		private Context context;
		private String requestId;
		private JSONObject params;

		public PopupNoticeManualLoader(final Context context, final String requestId, final JSONObject params) {
			this.context = context;
			this.requestId = requestId;
			this.params = params;
		}

		@Override
		protected PopupNoticeListManualInfo doInBackground(String... url) {
			StoveUrlRequest request = new StoveUrlRequest();
			StoveHttpResponse httpResult;
			// n starts as an empty info object, so the caught failures still return a non-null
			// value.
			PopupNoticeListManualInfo n = new PopupNoticeListManualInfo();
			try {
				Locale locale = Locale.getDefault();
				httpResult = request.sendGet(context, url[0], locale.getLanguage(), locale.getCountry());
				n = StoveGson.gson.fromJson(httpResult.getReturnMessage(), PopupNoticeListManualInfo.class);
			} catch (IllegalStateException e) {
				StoveLogger.e("StoveCore", e.toString());
			} catch (IOException e) {
				StoveLogger.e("StoveCore", e.toString());
			} finally {
				// Returning from finally hands back n even when some other exception was thrown.
				return n;
			}
		}

		@Override
		protected void onPostExecute(PopupNoticeListManualInfo result) {
			if (result != null && result.getReturn_code() == 0) {
				Bundle bundle = new Bundle();
				bundle.putString("stove_requestid", requestId);
				bundle.putString("noticeUrl", result.getReturn_url());
				bundle.putString("isManual", "true");
				// The launch_type match ignores case.
				if ("launch_overlay_type".equalsIgnoreCase(params.optString("launch_type"))) {
					if (context instanceof Activity) {
						final Activity activity = (Activity) context;
						View v = activity.findViewById(R.id.stove_content);
						// The overlay container is created once with the stove_content id, made
						// clickable so touches are consumed by it, and added full screen to the
						// decor root.
						if (v == null) {
							v = new FrameLayout(context);
							v.setId(R.id.stove_content);
							v.setClickable(true);
							v.setBackgroundResource(android.R.color.transparent);
							ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
							rootView.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
						}
						FragmentManager fm = activity.getFragmentManager();
						PopupNoticeAppFragment newFragment = new PopupNoticeAppFragment();
						newFragment.setArguments(bundle);
						// commitAllowingStateLoss lets the fragment be added after the activity
						// saved its state, at the cost of that transaction being lost if the state
						// is restored.
						fm.beginTransaction().replace(R.id.stove_content, newFragment, newFragment.getClass().getSimpleName()).addToBackStack(null).commitAllowingStateLoss();
						// Only one listener exists at a time. It fires when the back stack
						// empties, removes the overlay, reports "Closed UI - 9" and unregisters
						// itself. A listener left by an automatic notice stays in place and
						// reports as ui 8 with that loader's request id.
						if (mBackStackListener == null) {
							mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
								@Override
								public void onBackStackChanged() {
									FragmentManager fm = activity.getFragmentManager();
									if (fm.getBackStackEntryCount() < 1) {
										ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
										rootView.removeView(activity.findViewById(R.id.stove_content));
										StoveToast.showDevToast(activity, "LaunchUI", 0, "Closed UI : 9");
										StoveNotifier.notifyLaunchUI(new LaunchUIModel(PopupNoticeManualLoader.this.requestId, 0, "Closed UI - 9", 9));
										fm.removeOnBackStackChangedListener(this);
										mBackStackListener = null;
									}
								}
							};
							fm.addOnBackStackChangedListener(mBackStackListener);
						}
					} else {
						// A context that is not an Activity cannot host the overlay; the reply is
						// -1 with ui 9.
						StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
						StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, -1, "context is not activity", 9));
					}
				} else {
					// Without the overlay type, the bundle goes to StoveActivity, whose LAUNCHUI
					// branch copies noticeUrl for manual notices.
					displayStoveUI(context, "com.fenvozo.action.LAUNCHUI", bundle);
				}
			} else if (result != null && result.getReturn_code() == -1) {
				// A -1 server code is reported as 0 "Success".
				StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
				StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Success", 9));
			} else {
				StoveToast.showDevToast(context, "LaunchUI", 39001, "Network Error.");
				StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39001, "Network Error.", 9));
			}
		}
	}

	// AsyncTask for ui 8: fetches automatic popup notices, drops those
	// StoveShare.checkPopupNoticeList rejects, sorts the rest by notice_ord and shows them as
	// PopupNoticeManualLoader does. A list left empty after filtering is reported as success with
	// nothing shown.
	@SuppressLint("StaticFieldLeak")
	private class PopupNoticeLoader extends AsyncTask<String, Void, PopupNoticeListInfo> {
		private Context context;
		private String requestId;
		private JSONObject params;

		public PopupNoticeLoader(final Context context, final String requestId, final JSONObject params) {
			this.requestId = requestId;
			this.context = context;
			this.params = params;
		}

		@Override
		protected PopupNoticeListInfo doInBackground(String... url) {
			StoveUrlRequest request = new StoveUrlRequest();
			StoveHttpResponse httpResult;
			PopupNoticeListInfo n;
			try {
				Locale locale = Locale.getDefault();
				httpResult = request.sendGet(context, url[0], locale.getLanguage(), locale.getCountry());
				// The reply text is parsed directly into the list model.
				n = StoveGson.gson.fromJson(httpResult.getReturnMessage(), PopupNoticeListInfo.class);

				// Drop notices that should not be shown again
				if (n != null && n.getReturn_code() == 0 && n.getNotice_list().size() > 0) {
					// Removing while walking forward needs the --i so the element that moved into
					// slot i is checked next: with [A, B, C] and A removed, the list becomes [B,
					// C] and i returns to 0.
					for (int i = 0; i < n.getNotice_list().size(); i++) {
						if (!StoveShare.checkPopupNoticeList(context, n.getNotice_list().get(i).getNotice_seq())) {
							n.getNotice_list().remove(i);
							--i;
						}
					}
				}
			} catch (IllegalStateException e) {
				StoveLogger.e("StoveCore", e.toString());
				n = null;
			} catch (IOException e) {
				StoveLogger.e("StoveCore", e.toString());
				n = null;
			} catch (Exception e) {
				// Any failure, including a missing notice list, gives null, which is reported
				// below as -1 "Fail".
				StoveLogger.e("StoveCore", e.toString());
				n = null;
			}
			return n;
		}

		@Override
		protected void onPostExecute(PopupNoticeListInfo result) {

			if (result != null && result.getReturn_code() == 0) {
				if (result.getNotice_list() != null && result.getNotice_list().size() > 0) {
					// Order notices by their notice_ord value
					int[] noticeOrder = new int[result.getNotice_list().size()];
					// The ord values are sorted, then each sorted value takes the first notice
					// carrying it. Example: ords 3, 1, 2 give the notices in order 1, 2, 3.
					for (int i = 0; i < result.getNotice_list().size(); ++i) {
						noticeOrder[i] = result.getNotice_list().get(i).getNotice_ord();
					}
					Arrays.sort(noticeOrder);

					ArrayList<NoticeListInfo> listInfo = new ArrayList<>();
					for (int i = 0; i < noticeOrder.length; ++i) {
						for (int j = 0; j < result.getNotice_list().size(); ++j) {
							if (noticeOrder[i] == result.getNotice_list().get(j).getNotice_ord()) {
								listInfo.add(i, result.getNotice_list().get(j));
								break;
							}
						}
					}

					// The ordered list travels as a parcelable list with isManual "false", which
					// StoveActivity's LAUNCHUI branch copies as notice_list.
					Bundle bundle = new Bundle();
					bundle.putString("stove_requestid", requestId);
					bundle.putParcelableArrayList("notice_list", listInfo);
					bundle.putString("isManual", "false");
					if ("launch_overlay_type".equalsIgnoreCase(params.optString("launch_type"))) {
						if (context instanceof Activity) {
							final Activity activity = (Activity) context;
							View v = activity.findViewById(R.id.stove_content);
							if (v == null) {
								v = new FrameLayout(context);
								v.setId(R.id.stove_content);
								v.setClickable(true);
								v.setBackgroundResource(android.R.color.transparent);
								ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
								rootView.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
							}
							FragmentManager fm = activity.getFragmentManager();
							PopupNoticeAppFragment newFragment = new PopupNoticeAppFragment();
							newFragment.setArguments(bundle);
							fm.beginTransaction().replace(R.id.stove_content, newFragment, newFragment.getClass().getSimpleName()).addToBackStack(null).commitAllowingStateLoss();
							if (mBackStackListener == null) {
								mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
									@Override
									public void onBackStackChanged() {
										FragmentManager fm = activity.getFragmentManager();
										if (fm.getBackStackEntryCount() < 1) {
											ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
											rootView.removeView(activity.findViewById(R.id.stove_content));
											StoveToast.showDevToast(activity, "LaunchUI", 0, "Closed UI : 8");
											StoveNotifier.notifyLaunchUI(new LaunchUIModel(PopupNoticeLoader.this.requestId, 0, "Closed UI - 8", 8));
											fm.removeOnBackStackChangedListener(this);
											mBackStackListener = null;
										}
									}
								};
								fm.addOnBackStackChangedListener(mBackStackListener);
							}
						} else {
							StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
							StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, -1, "context is not activity", 8));
						}
					} else {
						displayStoveUI(context, "com.fenvozo.action.LAUNCHUI", bundle);
					}
				} else {
					// Nothing left to show after filtering counts as success for ui 8.
					StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
					StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Success", 8));
				}
			} else if (result != null && result.getReturn_code() == -1) {
				StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
				StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Success", 8));
			} else {
				// The message falls back to "Fail" when the result is null or its message is
				// empty; the code is -1 when the result is null.
				String errMsg = "Fail";
				if (result != null) {
					errMsg = result.getReturn_message();
					if (TextUtils.isEmpty(errMsg)) {
						errMsg = "Fail";
					}
				}
				StoveToast.showDevToast(context, "LaunchUI", result != null ? result.getReturn_code() : -1, errMsg);
				StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, result != null ? result.getReturn_code() : -1, errMsg, 8));
			}
		}
	}
}
