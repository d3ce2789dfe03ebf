/*
 * Fans SDK results out to observers: each typed notify method passes a fixed kind string and its
 * payload to the private notify, which logs and then calls each registered observer in turn on the
 * calling thread. Observers live in one static list shared by all callers, and a Context saved
 * through setContext serves only as the fallback for the login dev toast. The kind string is a
 * contract with the observers; StoveSDKPluginObservers, for example, builds "On" + kind from it,
 * so renaming a kind changes what the game receives.
 */
package com.fenvozo.stovesdkcore.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CancelSubscribeModel;
import com.fenvozo.stovesdkcore.models.CertifiedEmailResult;
import com.fenvozo.stovesdkcore.models.ConfigInfoModel;
import com.fenvozo.stovesdkcore.models.GameAccessTokenModel;
import com.fenvozo.stovesdkcore.models.GetMarketGameListResult;
import com.fenvozo.stovesdkcore.models.GetPushModel;
import com.fenvozo.stovesdkcore.models.GetSubscribeModel;
import com.fenvozo.stovesdkcore.models.InitializeModel;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.LogoutModel;
import com.fenvozo.stovesdkcore.models.MemberInfoResult;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;
import com.fenvozo.stovesdkcore.models.PurchaseModel;
import com.fenvozo.stovesdkcore.models.PurchaseWebShopResult;
import com.fenvozo.stovesdkcore.models.SetPushModel;
import com.fenvozo.stovesdkcore.models.UnregisterModel;
import com.fenvozo.stovesdkcore.models.ValidCharacterModel;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every result of the SDK to the registered observers. Each notification has a kind (the
 * name after "notify", e.g. "Login") and its data: a result model, a JSON string or object, or an
 * intent (scheme).
 */
public class StoveNotifier {
    private static final String TAG = "StoveNotifier";

    /**
     * Receives the kind without the "notify" prefix, and data whose type depends on the kind: a
     * model, JSON text, a JSONObject, an Intent, or null for Close.
     */
    public interface StoveObserver {
        void onNotify(String kind, Object data);
    }

    /**
     * notify iterates a snapshot of this list, so an observer added during a dispatch does not
     * disturb the loop in progress; each add copies the backing array.
     */
    private static final List<StoveObserver> observers = new CopyOnWriteArrayList<StoveObserver>();
    private static Context sContext;

    /**
     * Null is ignored and duplicates are rejected through contains (equals), so an observer added
     * twice still gets each notification once.
     */
    public static void addStoveObserver(StoveObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Used only when notifyLogin is called with a null context, as the context for its dev toast.
     */
    public static void setContext(Context appContext) {
        sContext = appContext;
    }

    /**
     * Observers run synchronously in registration order with no try/catch, so an exception thrown
     * by one reaches the caller and the observers after it are not called.
     */
    private static void notify(String kind, Object data) {
        StoveLogger.d(TAG, "notify" + kind);
        for (StoveObserver observer : observers) {
            observer.onNotify(kind, data);
        }
    }

    public static void notifyInitialize(InitializeModel model) { notify("Initialize", model); }

    public static void notifyLogin(LoginModel model) { notify("Login", model); }

    /** A login result built from the session held by Stove (its account when returnCode is 0). */
    public static void notifyLogin(Context context, String requestId, int returnCode, String returnMessage) {
        // The dev toast is shown before any observer is notified.
        StoveToast.showDevToast(context != null ? context : sContext, "Login", returnCode, returnMessage);
        AccountInfo acc = Stove.getAccountInfo();
        // A failure, or a success with no stored account, yields a model with only request id,
        // code and message; e.g. returnCode 0 with no account still reports code 0, but without
        // login info.
        if (returnCode != 0 || acc == null) {
            notifyLogin(new LoginModel(requestId, returnCode, returnMessage));
            return;
        }
        // A null or empty member id becomes "", so the login info never carries null there; the
        // other fields are copied as they are.
        LoginInfo info = new LoginInfo(acc.getAccount_type(), acc.getMember_no(), acc.getAccount_nickname(),
                TextUtils.isEmpty(acc.getMemberId()) ? "" : acc.getMemberId(), acc.getProfile_img_url(), acc.getGame_access_token());
        // Fields the constructor does not take are set one by one; a new AccountInfo field reaches
        // the game only if it is copied here.
        info.setEmail(acc.getEmail());
        info.setEmail_verify_yn(acc.getEmail_verify_yn());
        info.setProvider_os(acc.getProvider_os());
        info.setProvider_cd(acc.getProvider_cd());
        info.setGame_first_play_yn(acc.getGame_first_play_yn());
        info.setTerms_info(acc.getTerms_info());
        info.setTerms_list(acc.getTerms_list());
        // Update info and character list come from Stove's current session state, not from the
        // account.
        notifyLogin(new LoginModel(requestId, returnCode, returnMessage, info, Stove.getUpdateInfo(), Stove.getCharacterInfoList()));
    }

    public static void notifyLogout(LogoutModel model) { notify("Logout", model); }

    public static void notifyUnregister(UnregisterModel model) { notify("Unregister", model); }

    public static void notifyLaunchUI(LaunchUIModel model) { notify("LaunchUI", model); }

    public static void notifyPurchase(PurchaseModel model) { notify("Purchase", model); }

    public static void notifyPurchaseWebShop(PurchaseWebShopResult model) { notify("PurchaseWebShop", model); }

    public static void notifyMarketGameList(GetMarketGameListResult model) { notify("MarketGameList", model); }

    public static void notifyGetSubscribe(GetSubscribeModel model) { notify("GetSubscribe", model); }

    public static void notifyCancelSubscribe(CancelSubscribeModel model) { notify("CancelSubscribe", model); }

    public static void notifyConfigInfo(ConfigInfoModel model) { notify("ConfigInfo", model); }

    /**
     * Same kind as the model overload, so a ConfigInfo observer may get either a ConfigInfoModel
     * or JSON text.
     */
    public static void notifyConfigInfo(String json) { notify("ConfigInfo", json); }

    public static void notifySetCharacter(ValidCharacterModel model) { notify("SetCharacter", model); }

    public static void notifyGameAccessToken(GameAccessTokenModel model) { notify("GameAccessToken", model); }

    public static void notifyOnlineAccessToken(OnlineAccessTokenResult model) { notify("OnlineAccessToken", model); }

    public static void notifyGetPush(GetPushModel model) { notify("GetPush", model); }

    public static void notifySetPush(SetPushModel model) { notify("SetPush", model); }

    public static void notifyEmailCertification(CertifiedEmailResult model) { notify("EmailCertification", model); }

    public static void notifyMemberInfo(MemberInfoResult model) { notify("MemberInfo", model); }

    public static void notifyBaseModel(BaseResult model) { notify("BaseModel", model); }

    /** A result that is already JSON text. */
    public static void notifyResult(String json) { notify("Result", json); }

    public static void notifyLocaleInfo(String json) { notify("LocaleInfo", json); }

    public static void notifyLoginHistory(String json) { notify("LoginHistory", json); }

    public static void notifyHelpMessage(JSONObject json) { notify("HelpMessage", json); }

    /** The SDK screens were closed by the SDK itself. */
    public static void notifyClose() { notify("Close", null); }

    /** The app was opened (or a web page asked) through a URL of the game's scheme. */
    public static void notifyScheme(Intent intent) {
        // A scheme intent without a data URI is dropped silently, so Scheme observers always get
        // an intent with a non-null URI.
        if (intent != null && intent.getData() != null) {
            notify("Scheme", intent);
        }
    }

    /** A result of apiId that carries one JSON object under key. */
    public static void notifyCustom(String requestId, int apiId, int returnCode, String returnMessage, String key, JSONObject value) {
        // Every Custom result has four fixed keys plus one chosen by the caller; e.g. apiId 7 with
        // key "info" gives
        // {"api_id":7,"request_id":...,"return_code":...,"return_message":...,"info":{...}}.
        JSONObject json = new JSONObject();
        try {
            json.put("api_id", apiId);
            json.put("request_id", requestId);
            json.put("return_code", returnCode);
            json.put("return_message", returnMessage);
            // org.json drops a key whose value is null, so a null requestId, returnMessage or
            // value leaves that key out, while a null key throws JSONException.
            json.put(key, value);
        } catch (JSONException e) {
            // The exception is only logged and the notification still goes out with whatever keys
            // were put before the failure.
            StoveLogger.e(TAG, "", e);
        }
        notify("Custom", json);
    }
}
