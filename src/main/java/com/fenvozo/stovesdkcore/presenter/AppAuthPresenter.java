/*
 * Runs a login that goes through a separately installed companion app, whose package name is held
 * in the static APP_PACKAGE. setAppPackage picks that package for a server zone and should run
 * before requestTempCode. requestTempCode checks that the app is installed, sends device, game and
 * signing-key data to the temp-code endpoint, and launches the app with a URI holding the returned
 * code. The app's reply comes back through onActivityResult. On success its authcode goes to
 * requestAuthcodeLogin, which trades it for a refresh token and completes the login; other return
 * codes switch to another login route or show a message.
 */
package com.fenvozo.stovesdkcore.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.AutoLoginResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.net.URLEncoder;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * Extends the social login presenter, so mContext, mQueue, mListener and the Facebook, Google and
 * refresh-token login calls come from the parent.
 */
public class AppAuthPresenter extends SocialLoginPresenter
{
    // constant
    private static final String TAG = AppAuthPresenter.class.getSimpleName();

    /**
     * Static and mutable, so every instance shares the value last written by setAppPackage.
     */
    public static String APP_PACKAGE = "com.fenvozo.mstove.google";
    /**
     * The URL-encoded JSON parameters are appended right after "authorization=".
     */
    private static final String APP_SCHEME = "mstove://slogin?authorization=";
    /**
     * Request code that onActivityResult uses to pick out the companion app's reply from other
     * activity results.
     */
    private static final int REQ_APP_AUTH = 900;

    // variable
    protected String mRequestId;


    // Constructor
    public AppAuthPresenter(Activity context)
    {
        super(context);

        // Results reach processLogin through the default social listener unless a caller replaces
        // mListener.
        mListener = mDefaultSocialLoginListener;
    }

    /**
     * Saved so the fallback logins in onActivityResult can reuse the caller's request id.
     */
    @Override
    public void setRequestId(String requestId)
    {
        mRequestId = requestId;
    }

    /**
     * 임시 code 요청
     */
    public void requestTempCode()
    {
        // Stops with a toast before any network call when the companion app is missing.
        if(StoveUtils.isInstalled(mContext, APP_PACKAGE) == false)
        {
            StoveToast.showToast(mContext,"Not installed StoveApp.");
            return;
        }

        String marketGameId = mContext.getPackageName();

        Bundle params = new Bundle();
        params.putString("device_id",                StoveUtils.getDeviceId(mContext));
        params.putString("market_game_id",        marketGameId);
        params.putString("game_version",        StoveUtils.getAppVersion(mContext));
        // Sent so the server can match the calling game's signing key; see getHashKey.
        params.putString("key_hash",            getHashKey());
        
        // The listeners run only after the request returns, so the progress bar shown below is
        // closed in both of them.
        final JsonObjectRequest request = StoveUtils.newStoveRequest(mContext, StoveURL.STOVE_SERVER_API_TEMPCODE, params, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject result)
            {
                StoveProgress.destroyProgressBar();

                // A missing return_code reads as 0 through optInt, so it counts as success here.
                int returnCode = result.optInt("return_code");
                if(returnCode == 0)
                {
                    String tempCode = result.optString("tempcode");

                    // Put exceptions are logged, and any keys already added are still sent.
                    JSONObject jsonParams = new JSONObject();
                    try
                    {
                        jsonParams.put("tempcode", tempCode);
                        jsonParams.put("device_id", StoveUtils.getDeviceId(mContext));
                        jsonParams.put("market_game_id", mContext.getPackageName());
                        jsonParams.put("game_id", OnlineSetting.getInstance().getGameId());
                        jsonParams.put("game_version", StoveUtils.getAppVersion(mContext));
                    }
                    catch(Exception e)
                    {
                        StoveLogger.e(TAG, "");
                    }

                    try
                    {
                        StoveLogger.i(TAG, "AppAuth Request Params : " + jsonParams.names());
                        // URLEncoder escapes the JSON so it fits in the query, so a leading "{"
                        // becomes "%7B" and quotes become "%22".
                        Uri uri = Uri.parse(APP_SCHEME + URLEncoder.encode(jsonParams.toString(), "UTF-8"));
                        // Logs only the scheme and host, leaving the encoded parameters out of the
                        // log.
                        StoveLogger.i(TAG, "AppAuth Request Uri : " + uri.getScheme() + "://" + uri.getHost());

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Restricting the intent to APP_PACKAGE means only that app receives the
                        // temp code.
                        intent.setPackage(APP_PACKAGE);
                        ((Activity) mContext).startActivityForResult(intent, REQ_APP_AUTH);

                        // Leaves before the dialog below; if building the URI or launching throws,
                        // control falls through and the dialog shows instead.
                        return;
                    }
                    catch(Exception e)
                    {
                        StoveLogger.e(TAG, "", e);
                    }
                }

                // Reached on a nonzero return code or a failed launch; shows the server message,
                // or a generic network text when it is empty.
                if(mContext instanceof Activity)
                {
                    String message = result.optString("return_message");
                    if(TextUtils.isEmpty(message))
                    {
                        message = mContext.getString(R.string.common_ui_label_networkcontents);
                    }

                    AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
                    ab.setMessage(message);
                    ab.setPositiveButton(android.R.string.ok, null);
                    ab.show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                StoveProgress.destroyProgressBar();

                if(mContext instanceof Activity)
                {
                    AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
                    ab.setMessage(R.string.common_ui_label_networkcontents);
                    ab.setPositiveButton(android.R.string.ok, null);
                    ab.show();
                }
            }
        });

        // The request is queued and the progress bar shown only when newStoveRequest returned one;
        // tagging it with TAG groups it in the queue.
        if(request != null)
        {
            StoveProgress.createProgressBar(mContext, true);
            request.setTag(TAG);
            mQueue.add(request);
        }
    }

    /**
     * Hashes each signing certificate of this app with SHA and Base64-encodes the digest.
     */
    @SuppressLint("PackageManagerGetSignatures")
    private String getHashKey()
    {
        String ret = "";
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // ret is overwritten on each pass, so with several signatures only the last one's hash
            // is returned.
            for(Signature signature : info.signatures)
            {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the text with a newline, so a 20-byte digest becomes 28
                // characters plus a newline before the strip below.
                ret = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                ret = ret.replaceAll("\\n", ""); // 개행문자 제거
            }
        } catch (Exception e) {
            StoveLogger.e(TAG, "Get Error Hashkey", e);
        }

        // If looking up the package or digest throws, whatever ret held before the failure is
        // returned, starting from its initial value.
        return ret;
    }

    /**
     * Authorization Code Login
     */
    public void requestAuthcodeLogin(final String authcode, final int loginType)
    {
        Bundle params = new Bundle();
        params.putString("device_id", StoveUtils.getDeviceId(mContext));
        params.putString("authcode", authcode);
        params.putString("market_game_id", mContext.getPackageName());
        params.putString("game_version", StoveUtils.getAppVersion(mContext));
        // loginType is -1 when the companion app's result had no account_type extra.
        params.putInt("login_type", loginType);

        // No progress bar is created here, yet both listeners close it, which also closes one left
        // open by an earlier step.
        final JsonObjectRequest request = StoveUtils.newStoveRequest(mContext, StoveURL.STOVE_SERVER_API_AUTHCODE, params, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject result)
            {
                StoveProgress.destroyProgressBar();

                int returnCode = result.optInt("return_code");
                if(returnCode == 0)
                {
                    // Success needs both return_code 0 and a non-empty refresh token; otherwise
                    // the message dialog below is shown.
                    String refreshToken = result.optString("refresh_token");
                    if(!TextUtils.isEmpty(refreshToken))
                    {
                        // The login type is saved before the token login starts, so it is already
                        // stored when processLogin runs.
                        StoveShare.setLoginType(mContext, loginType);

                        requestRefreshTokenLogin(refreshToken, false, new Response.Listener<JSONObject>()
                        {
                            @Override
                            public void onResponse(JSONObject result)
                            {
                                StoveProgress.destroyProgressBar();

                                // Converts the token-login response to AutoLoginResult with the
                                // shared Gson and hands it to the parent's processLogin.
                                processLogin(mContext, StoveGson.gson.fromJson(result.toString(), AutoLoginResult.class));
                            }
                        });

                        // Skips the message dialog, since the token login now owns the outcome.
                        return;
                    }
                }

                if(mContext instanceof Activity)
                {
                    String message = result.optString("return_message");
                    if(TextUtils.isEmpty(message))
                    {
                        message = mContext.getString(R.string.common_ui_label_networkcontents);
                    }

                    AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
                    ab.setMessage(message);
                    ab.setPositiveButton(android.R.string.ok, null);
                    ab.show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                StoveProgress.destroyProgressBar();

                if(mContext instanceof Activity)
                {
                    AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
                    ab.setMessage(R.string.common_ui_label_networkcontents);
                    ab.setPositiveButton(android.R.string.ok, null);
                    ab.show();
                }
            }
        });

        if(request != null)
        {
            request.setTag(TAG);
            mQueue.add(request);
        }
    }

    /**
     * Matches the zone case-insensitively, so "QA" picks the ".qa" package; any unknown zone falls
     * back to the base package, and a null zone throws NullPointerException.
     */
    public static void setAppPackage(String zone)
    {
        if (zone.equalsIgnoreCase("dev"))
            APP_PACKAGE = "com.fenvozo.mstove.google.dev";
        else if (zone.equalsIgnoreCase("sandbox"))
            APP_PACKAGE = "com.fenvozo.mstove.google.sandbox";
        else if (zone.equalsIgnoreCase("qa2"))
            APP_PACKAGE = "com.fenvozo.mstove.google.qa2";
        else if (zone.equalsIgnoreCase("qa"))
            APP_PACKAGE = "com.fenvozo.mstove.google.qa";
        else
            APP_PACKAGE = "com.fenvozo.mstove.google";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The parent sees every result first; this class acts only on REQ_APP_AUTH.
        super.onActivityResult(requestCode, resultCode, data);
        
        if(requestCode == REQ_APP_AUTH)
        {
            // Only RESULT_OK with an intent is a success; a null intent takes the branch below
            // with return code -1.
            if(resultCode == Activity.RESULT_OK && data != null)
            {
                String authcode = data.getStringExtra("authcode");
                int loginType = data.getIntExtra("account_type", -1);

                // The listener is reset so that the authcode login reports through the default
                // social listener.
                mListener = mDefaultSocialLoginListener;
                requestAuthcodeLogin(authcode, loginType);
            }
            else
            {
                int returnCode = -1;
                String returnMassage = null;
                if(data != null)
                {
                    returnCode = data.getIntExtra("return_code", -1);
                    returnMassage = data.getStringExtra("return_message");
                }

                StoveLogger.i(TAG,
                              "onActivityResult return_code : "+ returnCode + "   return_message : " + returnMassage);

                // Fixed codes from the companion app send the user to Facebook login, Google login
                // or the account input screen, all with the saved mRequestId.
                if(returnCode == 1002)
                {
                    mListener = mDefaultSocialLoginListener;
                    loginByFacebook(mRequestId, mListener);
                }
                else if(returnCode == 1003)
                {
                    mListener = mDefaultSocialLoginListener;
                    loginByGoogle(mRequestId, mListener);
                }
                else if(returnCode == 1005)
                {
                    // Sets the login API id before opening the account input screen through
                    // StoveCore.
                    Stove.setLoginAPIID(1);
                    StoveCore.displayStoveUI(mContext, mRequestId, "com.fenvozo.action.LOGIN_INPUT_ACCOUNT", null);
                }
                else if(returnCode == 1001)
                {
                    // Code 1001 is only logged, so cancelling shows no dialog.
                    StoveLogger.i(TAG, "requestCode(1001) User Canceled");
                }
                else
                {
                    // Any other code, including -1 when no intent came back, shows the app's
                    // message, or "Fail" when it gave none.
                    if(TextUtils.isEmpty(returnMassage))
                    {
                        returnMassage = "Fail";
                    }
                    new AlertDialog.Builder(mContext).setMessage(returnMassage).setPositiveButton(android.R.string.ok, null).show();
                }
            }
        }
    }
}
