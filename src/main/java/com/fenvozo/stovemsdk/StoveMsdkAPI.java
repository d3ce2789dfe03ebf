package com.fenvozo.stovemsdk;

import static com.fenvozo.stovemsdk.StoveMsdkDefine.LOGIN_INFO;

import android.content.Context;

import com.fenvozo.stovemsdk.data.MsdkRelationRetResult;
import com.fenvozo.stovemsdk.data.MsdkUserInfo;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ/WeChat sign-in, my info (API 1001) and the MSDK browser (API 1201). A login result comes back
 * through StoveMsdkCallback and reopens the login screen it was started from with the result under
 * "msdk_login_info": StartFragment (MAIN) or LoginModuleFragment (MODULE, launch UI 24 or 25).
 */
public class StoveMsdkAPI extends StoveMsdkCore {
    private static final String TAG = "StoveMsdkAPI";
    /** Key of the page address in the 1201 parameters. */
    public static final String URL = "URL";

    public StoveMsdkAPI(Context context) {
        super(context);
    }

    public StoveMsdkAPI(Context context, String requestId) {
        super(context, requestId);
    }

    public void loginQQ(LoginReturnType returnType) {
        login(EPlatform.ePlatform_QQ, returnType, 24);
    }

    public void loginWeChat(LoginReturnType returnType) {
        login(EPlatform.ePlatform_Weixin, returnType, 25);
    }

    private void login(EPlatform platform, final LoginReturnType returnType, final int launchUiNum) {
        // The screen that started the login closes at once, so the result reopens one.
        final Context appContext = mContext.getApplicationContext();
        final String requestId = mRequestId;
        StoveMsdkCallback.getInstance().setMsdkLoginListener(new StoveMsdkCallback.MsdkLoginListener() {
            @Override
            public void onResponse(JSONObject msdkLogin) {
                StoveMsdkCallback.getInstance().setMsdkLoginListener(null);
                try {
                    JSONObject message = new JSONObject();
                    message.put(LOGIN_INFO, msdkLogin);
                    if (returnType == LoginReturnType.MODULE) {
                        message.put("ui_num", launchUiNum);
                        StoveCore.displayStoveUI(appContext, requestId, "com.fenvozo.action.LAUNCHUI", message.toString());
                    } else {
                        StoveCore.displayStoveUI(appContext, requestId, "com.fenvozo.action.LOGIN_INPUT_ACCOUNT", message.toString());
                    }
                } catch (JSONException e) {
                    StoveLogger.e(TAG, "login", e);
                }
            }
        });
        WGPlatform.WGLogin(platform);
    }

    public void logout() {
        WGPlatform.WGLogout();
    }

    /** API 1001: notifies the signed-in QQ/WeChat profile as my_info. */
    public void getMyInfo() {
        if (!didProcessAPI(1001))
            return;

        int accountType = Stove.getAccountType();
        if (accountType != 8 && accountType != 12) {
            StoveToast.showDevToast(mContext, "getMyInfo", 39026, "Mismatch Account type");
            MsdkRelationRetResult result = new MsdkRelationRetResult(1001, mRequestId, 39026, "Mismatch Account type");
            StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
            return;
        }
        StoveMsdkCallback.getInstance().setMsdkRelationListener(new StoveMsdkCallback.MsdkRelationListener() {
            @Override
            public void onResponse(RelationRet ret) {
                // As for friends, a failure passes MSDK's own flag and desc through.
                if (ret.flag != 0 || ret.persons.size() <= 0) {
                    MsdkRelationRetResult result = new MsdkRelationRetResult(1001, mRequestId, ret.flag, ret.desc);
                    StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
                    return;
                }
                MsdkRelationRetResult result = new MsdkRelationRetResult(1001, mRequestId, 0, "Success");
                result.setMy_info(ret.persons.get(0));
                StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
            }
        });
        queryMyInfo(accountType);
    }

    /**
     * Fetches the profile for account type 8 (QQ) or 12 (WeChat) and hands it to the listener;
     * null when MSDK has none (not signed in there or an error).
     */
    public void getMyInfo(int accountType, final MsdkUserInfoListener listener) {
        StoveMsdkCallback.getInstance().setMsdkRelationListener(new StoveMsdkCallback.MsdkRelationListener() {
            @Override
            public void onResponse(RelationRet ret) {
                StoveLogger.i(TAG, "getMyInfo : " + ret.toString());
                if (ret.flag != 0 || ret.persons.size() <= 0) {
                    listener.onResponse(null);
                } else {
                    listener.onResponse(new MsdkUserInfo(ret.persons.get(0)));
                }
            }
        });
        queryMyInfo(accountType);
    }

    private void queryMyInfo(int accountType) {
        if (accountType == 8) {
            WGPlatform.WGQueryQQMyInfo();
        } else {
            WGPlatform.WGQueryWXMyInfo();
        }
    }

    /** API 1201: opens the page at params' URL in the MSDK browser. */
    public void openMSDKBrowser(JSONObject params) {
        if (!didProcessAPI(1201, params == null ? new JSONObject() : params, URL))
            return;

        WGPlatform.WGOpenUrl(params.optString(URL));
        BaseResult baseResult = new BaseResult(1201, mRequestId, 0, "Success");
        StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
    }

    public interface MsdkUserInfoListener {
        void onResponse(MsdkUserInfo userInfo);
    }
}
