/*
 * Shared helpers for string checks, app and device info, locale, Volley requests to the server,
 * the browser and cookies, and the sleeping and withdrawn account dialogs. Each request built here
 * takes its headers from headers, which adds Authorization only for a non-empty token. sleepDialog
 * and unregisterDialog build the account dialogs, shown either directly or through the two
 * DialogFragment classes. Their confirm buttons call accountCall, which shows the StoveProgress
 * dialog, posts member_no and passes return_code and return_message to the listener. The requestId
 * values are only logged.
 */
package com.fenvozo.stovesdkcore.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.DeviceInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers: device and app info, server requests, alerts and the sleeping / withdrawn
 * account dialogs.
 */
public class StoveUtils {

    private static final String TAG = "StoveUtils";

    /**
     * onAwake gets the server's wake-up result, 39003 "Task canceled" when the cancel button is
     * pressed, or 40000 "Network Error." when the request fails.
     */
    public interface OnSleepAccountListener {
        void onAwake(int returnCode, String returnMessage);
    }

    /**
     * onUnregistCancel gets the server's result or 40000 on a failed request.
     * onUnregistManualLogin is called for the other button, which sends nothing to the server.
     */
    public interface OnUnregistAccountListener {
        void onUnregistCancel(int returnCode, String returnMessage);

        void onUnregistManualLogin();
    }

    // ---- strings and checks

    /** True for null, blank or the text "null" (what optString gives for a JSON null). */
    public static boolean isNull(String value) {
        // The value is trimmed before both tests, so "  NULL " counts as null. isNullOrEmpty below
        // treats "null" and whitespace as real values.
        return value == null || value.trim().length() == 0 || "null".equalsIgnoreCase(value.trim());
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean checkEmail(String email) {
        // Trimming applies only to the match, so surrounding spaces do not fail the check, but the
        // caller's string is not changed.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** 6 to 64 characters, the length the email login takes. */
    public static boolean isValidPassword(String password) {
        // Length counts UTF-16 chars and both bounds are inclusive: 6 and 64 pass, 5 and 65 fail.
        return password != null && password.length() >= 6 && password.length() <= 64;
    }

    // ---- app and device

    /** True when the app's Application class is (or extends) MultiDexApplication. */
    public static boolean isMultiDexEnabled(Context context) {
        // Only the Application object's class decides, so an app that installs multidex without
        // extending MultiDexApplication gives false.
        return context.getApplicationContext() instanceof MultiDexApplication;
    }

    /** versionName of the app, "" when it has none. */
    public static String getAppVersion(Context context) {
        try {
            // Flags 0 fetch only the base package info, which is enough for versionName.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppLabel(Context context) {
        // getApplicationLabel falls back to the package name when the app has no label.
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 only test presence. On Android 11 and later, a package the app is not
            // allowed to see also throws NameNotFoundException and gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getDeviceId(Context context) {
        // ANDROID_ID; since Android 8 this value differs per app signing key and user, so other
        // apps see a different id.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Without Google Play services there is no advertising id: "". */
    public static String getAdvertisingId(Context context) {
        // getDeviceInfo does not call this; it reads the adid through StoveShare.getAdvertisingId.
        return "";
    }

    public static boolean isAvailableNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Same rule as PhoneUtils.isNetworkConnected: a missing service or no active network gives
        // false.
        return info != null && info.isConnected();
    }

    /** Device id, model, OS version, stored advertising id and the log transaction id. */
    public static DeviceInfo getDeviceInfo(Context context) {
        // Arguments follow the DeviceInfo constructor order: id, model, adid, transaction id, then
        // OS release. getTranID creates the transaction id on first use and returns the same one
        // until StoveLogger.removeTranID clears it.
        return new DeviceInfo(getDeviceId(context), Build.MODEL, StoveShare.getAdvertisingId(context),
                StoveLogger.getTranID(), Build.VERSION.RELEASE);
    }

    /** The same values as getDeviceInfo: the device_info block of the login and join requests. */
    public static Bundle getBundleDeviceInfo(Context context) {
        // Values are read back through the DeviceInfo getters, so this block and getDeviceInfo
        // cannot drift apart. The key names are what the server body receives.
        DeviceInfo info = getDeviceInfo(context);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", info.getDevice_id());
        bundle.putString("device_name", info.getDevice_name());
        bundle.putString("adid", info.getAdid());
        bundle.putString("transaction_id", info.getTransaction_id());
        bundle.putString("os_version", info.getOs_version());
        return bundle;
    }

    // ---- locale

    public static String getLanguage() {
        // The language code of the default locale, such as "en", which is not always the locale
        // the resources use (see getCurrentLocale).
        return Locale.getDefault().getLanguage();
    }

    public static String getNation() {
        // "" when the default locale has no country, for example a plain "en" locale.
        return Locale.getDefault().getCountry();
    }

    /** Currency of the default locale, "" when its country has none. */
    public static String getCurrency() {
        try {
            // Currency.getInstance throws IllegalArgumentException for a locale whose country is
            // not a supported ISO 3166 code, including an empty country; that case gives "".
            return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static Locale getCurrentLocale(Context context) {
        // Configuration.locale is the primary locale of the current resources; newer APIs expose
        // the full list through getLocales().
        return context.getResources().getConfiguration().locale;
    }

    /** The online setting's screen orientation: 0 "port", 1 "land", otherwise "auto". */
    public static String getOrientation() {
        int orientation = OnlineSetting.getInstance().getScreenOrientation();
        // For example, 1 gives "land", and any value other than 0 or 1, such as 2 or -1, gives
        // "auto".
        return orientation == 0 ? "port" : orientation == 1 ? "land" : "auto";
    }

    // ---- server requests

    private static JsonObjectRequest jsonRequest(int method, String url, JSONObject body, final String token,
                                                 Response.Listener<JSONObject> listener,
                                                 Response.ErrorListener errorListener) {
        // The anonymous subclass exists only to override getHeaders, which Volley calls when it
        // sends the request. The token used is the one captured here, at build time.
        return new JsonObjectRequest(method, url, body, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers(token);
            }
        };
    }

    private static Map<String, String> headers(String token) {
        // A new map on each call, so no header state is shared between requests.
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            // The token is sent as-is, with no scheme prefix added here; a null or empty token
            // leaves out the header.
            headers.put("Authorization", token);
        }
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * A JSON request to the SDK server carrying the access token. params is a Bundle, a JSONObject
     * or null (no body). Returns null when the Bundle cannot be turned into JSON. The caller adds
     * the request to its queue.
     */
    public static JsonObjectRequest newStoveRequest(Context context, int method, String url, Object params,
                                                    Response.Listener<JSONObject> listener,
                                                    Response.ErrorListener errorListener) {
        JSONObject body;
        if (params instanceof Bundle) {
            try {
                // A Bundle value that cannot become JSON throws JSONException, so callers must
                // check for a null result before queuing.
                body = JSONUtil.getBundleToJson((Bundle) params);
            } catch (JSONException e) {
                StoveLogger.e(TAG, "Request parameter error", e);
                return null;
            }
        } else {
            // Any params other than a Bundle or JSONObject makes this cast throw
            // ClassCastException; null passes through and the request has no body.
            body = (JSONObject) params;
        }
        // StoveLogger.d prints only while logging is on, and then shows the full body.
        StoveLogger.d(TAG, "request " + url + " " + body);
        // The access token is read now, so a request built before the token changes carries the
        // older token.
        return jsonRequest(method, url, body, Stove.getAccessToken(context), listener, errorListener);
    }

    /** POST form of newStoveRequest. */
    public static JsonObjectRequest newStoveRequest(Context context, String url, Object params,
                                                    Response.Listener<JSONObject> listener,
                                                    Response.ErrorListener errorListener) {
        // Same as the general form with the method fixed to POST.
        return newStoveRequest(context, Request.Method.POST, url, params, listener, errorListener);
    }

    /** A GET whose answer the caller reads as text. */
    public static StringRequest newStoveRequest(Context context, String url, Response.Listener<String> listener,
                                                Response.ErrorListener errorListener) {
        // Read once and captured, as in the JSON form.
        final String token = Stove.getAccessToken(context);
        return new StringRequest(Request.Method.GET, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the same headers as the JSON requests, including Content-Type, although a
                // GET has no body.
                return headers(token);
            }
        };
    }

    /**
     * Fetches the GDS info from the online setting's GDS_URL and stores it with its nation. Does
     * nothing when no GDS_URL is set.
     */
    public static void requestGdsInfo(Context context) {
        String url = OnlineSetting.getConfig(OnlineSetting.GDS_URL);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The callbacks hold the application context, not the caller's, since they run after the
        // request returns.
        final Context app = context.getApplicationContext();
        // The token is null, so no Authorization header is sent. Unlike newStoveRequest, the
        // request is queued here.
        RequestManager.getInstance(app).addToRequestQueue(jsonRequest(Request.Method.GET, url, null, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StoveShare.setGdsInfo(app, response);
                        // optString gives "" when the response has no nation, and that "" is what
                        // gets stored.
                        StoveShare.setGdsNation(app, response.optString("nation"));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveLogger.e(TAG, "GDS info error", error);
                    }
                }));
    }

    // ---- views, web

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the service is missing or the view is null.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /** Opens the page in the device's browser. */
    public static void openNewWebPage(Context context, String url) {
        // Uri.parse does not validate the url. If no app handles ACTION_VIEW for it, startActivity
        // throws ActivityNotFoundException, which is not caught here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context; without it startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Whether both urls name the same host, ignoring case; false when either has none. */
    public static boolean isSameHost(String url, String otherUrl) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && otherUrl != null && host.equalsIgnoreCase(Uri.parse(otherUrl).getHost());
    }

    /** Expires every cookie the web view holds for the url's host; flush writes that to storage. */
    public static void removeCookie(String url, boolean flush) {
        CookieManager cookieManager = CookieManager.getInstance();
        // getCookie gives "n1=v1; n2=v2" for the url, or null when there are none.
        String cookies = cookieManager.getCookie(url);
        if (cookies != null) {
            String host = Uri.parse(url).getHost();
            for (String cookie : cookies.split(";")) {
                // Limit 2 keeps a value that contains '=' from splitting further; only the trimmed
                // name is used, so " sid=a=b" gives "sid".
                String name = cookie.split("=", 2)[0].trim();
                // Rewriting the name with an expiry date in the past makes CookieManager drop the
                // cookie. The bare host string is passed as the cookie url.
                cookieManager.setCookie(host, name + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
            }
        }
        // flush exists only from API 21; on older versions nothing is written here.
        if (flush && Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        }
    }

    // ---- alerts

    public static void showAlert(Context context, String title, String message) {
        showAlert(context, title, message, null);
    }

    /** An OK alert; only an Activity can show it. An empty title is left out. */
    public static void showAlert(Context context, String title, String message,
                                 DialogInterface.OnClickListener okListener) {
        // A non-Activity context shows nothing and gives no sign of it.
        if (!(context instanceof Activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // okListener may be null, and then the button only closes the alert.
        builder.setPositiveButton(android.R.string.ok, okListener);
        builder.show();
    }

    /** Sends the account call and hands its return_code / return_message to done. */
    private static void accountCall(final Activity activity, String url, long memberNo, String accessToken,
                                    final ResultCallback done) {
        JSONObject body = new JSONObject();
        try {
            // put(String, long) throws only for a null name, so the catch just logs.
            body.put("member_no", memberNo);
        } catch (JSONException e) {
            StoveLogger.e(TAG, "", e);
        }
        // The progress dialog is not cancelable, so the user waits for the answer. Both callbacks
        // close it before done runs.
        StoveProgress.createProgressBar(activity, false);
        // A login refused for a withdrawn account stores its token and hands the dialog none.
        String token = TextUtils.isEmpty(accessToken) ? Stove.getAccessToken(activity) : accessToken;
        RequestManager.getInstance(activity).addToRequestQueue(jsonRequest(Request.Method.POST, url, body, token,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StoveProgress.destroyProgressBar();
                        // When the fields are absent, optInt gives 0 and optString gives "", so
                        // such a response reports 0 with an empty message.
                        done.onResult(response.optInt("return_code"), response.optString("return_message"));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveProgress.destroyProgressBar();
                        StoveLogger.e(TAG, "Account request error", error);
                        // Every Volley failure, whether timeout, HTTP error or parse error,
                        // reports 40000 "Network Error."; the details are only logged.
                        done.onResult(40000, "Network Error.");
                    }
                }));
    }

    private interface ResultCallback {
        void onResult(int returnCode, String returnMessage);
    }

    /**
     * The sleeping account dialog: confirm wakes the account up on the server, cancel answers
     * 39003 "Task canceled".
     */
    private static AlertDialog sleepDialog(final Activity activity, final long memberNo, final String accessToken,
                                           String requestId, final OnSleepAccountListener listener) {
        StoveLogger.d(TAG, "sleep account alert, request " + requestId);
        // Both buttons report through this one callback, so the listener sees a wake-up result and
        // a cancel the same way. With a null listener, results are dropped.
        final ResultCallback done = new ResultCallback() {
            @Override
            public void onResult(int returnCode, String returnMessage) {
                if (listener != null) listener.onAwake(returnCode, returnMessage);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(S.getString(activity, "sleep_alert_notice_wakeup"));
        // The back key cannot close it, so the dialog ends only through one of its buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(S.getString(activity, "sleep_alert_notice_wakeup_button_confirm"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes on click; the result arrives later through
                        // accountCall.
                        accountCall(activity, StoveURL.STOVE_SERVER_URL_AUTH_WAKEUP, memberNo, accessToken, done);
                    }
                });
        builder.setNegativeButton(S.getString(activity, "sleep_alert_notice_wakeup_button_cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel never reaches the server.
                        done.onResult(39003, "Task canceled");
                    }
                });
        return builder.create();
    }

    /**
     * The withdrawn account dialog with the withdrawal date: confirm cancels the withdrawal on the
     * server, the other button goes back to logging in by hand.
     */
    private static AlertDialog unregisterDialog(final Activity activity, final long memberNo, final String accessToken,
                                                String requestId, String withdrawalDt,
                                                final OnUnregistAccountListener listener) {
        StoveLogger.d(TAG, "unregister cancel alert, request " + requestId);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The withdrawal date is formatted into the string resource; null is replaced by "" so the
        // text never shows "null".
        builder.setMessage(S.getString(activity, "unregister_alert_notice_cancel", withdrawalDt == null ? "" : withdrawalDt));
        builder.setCancelable(false);
        builder.setPositiveButton(S.getString(activity, "unregister_alert_notice_cancel_button_confirm"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        accountCall(activity, StoveURL.STOVE_SERVER_URL_MEMBER_UNREGISTER_CANCEL, memberNo, accessToken,
                                new ResultCallback() {
                                    @Override
                                    public void onResult(int returnCode, String returnMessage) {
                                        if (listener != null) listener.onUnregistCancel(returnCode, returnMessage);
                                    }
                                });
                    }
                });
        builder.setNegativeButton(S.getString(activity, "unregister_alert_notice_cancel_button_login"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No server call is made; the listener decides what manual login means.
                        if (listener != null) listener.onUnregistManualLogin();
                    }
                });
        return builder.create();
    }

    /**
     * Shows the sleeping account dialog. The flag is passed as true by StoveCoreFragment and false
     * elsewhere; what it should change is not known, so it changes nothing.
     */
    public static void showSleepAccountAlert(Activity activity, long memberNo, String accessToken, boolean flag,
                                             String requestId, OnSleepAccountListener listener) {
        // A new dialog is built on each call, so calling twice shows two dialogs.
        sleepDialog(activity, memberNo, accessToken, requestId, listener).show();
    }

    public static void showUnregisterAccountAlert(Activity activity, long memberNo, String accessToken, String requestId,
                                                  String withdrawalDt, OnUnregistAccountListener listener) {
        unregisterDialog(activity, memberNo, accessToken, requestId, withdrawalDt, listener).show();
    }

    /** The sleeping account dialog as a fragment, for screens that show it on their fragment manager. */
    public static class FragmentAlert extends DialogFragment {
        private String requestId;
        private long memberNo;
        private String accessToken;
        private OnSleepAccountListener listener;

        /**
         * The Bundle arguments carry the ids and token across fragment recreation, but the
         * listener is only a field. After the system recreates the fragment it is null, and the
         * dialog's results are dropped.
         */
        public static FragmentAlert newInstance(String requestId, long memberNo, String accessToken,
                                                OnSleepAccountListener listener) {
            FragmentAlert fragment = new FragmentAlert();
            Bundle args = new Bundle();
            args.putString("requestId", requestId);
            args.putLong("memberNo", memberNo);
            args.putString("accessToken", accessToken);
            fragment.setArguments(args);
            fragment.requestId = requestId;
            fragment.memberNo = memberNo;
            fragment.accessToken = accessToken;
            fragment.listener = listener;
            // With the fragment not cancelable, back and outside touches do not dismiss it.
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reading from the arguments restores the values after recreation; without arguments,
            // the fields set in newInstance are used.
            Bundle args = getArguments();
            if (args != null) {
                requestId = args.getString("requestId");
                memberNo = args.getLong("memberNo");
                accessToken = args.getString("accessToken");
            }
            // getActivity() is non-null here because onCreateDialog runs only while the fragment
            // is attached.
            return sleepDialog(getActivity(), memberNo, accessToken, requestId, listener);
        }
    }

    /** The withdrawn account dialog as a fragment. */
    public static class UnregisterCancleFragmentAlert extends DialogFragment {
        private String requestId;
        private long memberNo;
        private String accessToken;
        private String withdrawalDt;
        private OnUnregistAccountListener listener;

        /**
         * Works like FragmentAlert.newInstance, adding the withdrawal date to the arguments. The
         * listener again lives only in a field.
         */
        public static UnregisterCancleFragmentAlert newInstance(String requestId, long memberNo, String accessToken,
                                                                String withdrawalDt, OnUnregistAccountListener listener) {
            UnregisterCancleFragmentAlert fragment = new UnregisterCancleFragmentAlert();
            fragment.requestId = requestId;
            fragment.memberNo = memberNo;
            fragment.accessToken = accessToken;
            fragment.withdrawalDt = withdrawalDt;
            Bundle args = new Bundle();
            args.putString("requestId", requestId);
            args.putLong("memberNo", memberNo);
            args.putString("accessToken", accessToken);
            args.putString("withdrawalDt", withdrawalDt);
            fragment.setArguments(args);
            fragment.listener = listener;
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Values are restored from the arguments, as in FragmentAlert.
            Bundle args = getArguments();
            if (args != null) {
                requestId = args.getString("requestId");
                memberNo = args.getLong("memberNo");
                accessToken = args.getString("accessToken");
                withdrawalDt = args.getString("withdrawalDt");
            }
            // A null withdrawalDt is allowed; unregisterDialog shows it as "".
            return unregisterDialog(getActivity(), memberNo, accessToken, requestId, withdrawalDt, listener);
        }
    }
}
