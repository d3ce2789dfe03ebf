/*
 * Builds and queues join and login POST requests as parameter Bundles, handed to
 * StoveUtils.newStoveRequest and added to the inherited Volley queue mQueue. requestJoin gathers
 * game, device, referrer, push token, terms and Facebook account fields, with a user_info block
 * whose shape depends on the join type. The requestLoginBySocial overloads choose mListener and
 * then call requestLoginForMSDK, which sends a password-grant login with client credentials and,
 * for types 8, 12 and 1, a user_info block. Each call first overwrites the inherited credential
 * fields. Responses go to the given listener, or fall back to dialogs and, in the login module, to
 * a 39001 notification that finishes the Activity.
 */
package com.fenvozo.stovesdkcore.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvozo.stovemsdk.data.MsdkUserInfo;
import com.fenvozo.stovemsdk.push.StoveMsdkPush;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.FbAccountInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.LoginResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <pre>
 * FILE : StoveMSDKAuthPresenter.java
 * 스토브팩 - 인증 데이터
 */
public class StoveMSDKAuthPresenter extends AppAuthPresenter
{
    private final static String TAG = "StoveMSDKAuthPresenter";

    public StoveMSDKAuthPresenter(Activity activity) {
        super(activity);
    }

    /**
     * 스토브 회원 가입
     * @param memberId
     * @param passwd
     * @param join_type
     * @param age
     * @param email
     * @param account_id
     * @param regist_flug
     * @param terms
     * @param fb_acc_list
     */
    public void requestJoin(String memberId, String passwd, int join_type, String age, String email, String account_id, int regist_flug
    		, String emailVerify, List<Bundle> terms, List<FbAccountInfo> fb_acc_list, MsdkUserInfo userInfo, Response.Listener<JSONObject> listener) {
        // Delegates with a null error listener, so the default dialog handler inside the full
        // overload is used.
        requestJoin(memberId, passwd, join_type, age, email, account_id, regist_flug, emailVerify, terms, fb_acc_list, userInfo,listener,null);
    }

    public void requestJoin(String memberId, String passwd, int join_type, String age, String email, String account_id, int regist_flug
            , String emailVerify, List<Bundle> terms, List<FbAccountInfo> fb_acc_list, MsdkUserInfo userInfo, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
		// Overwritten before the request is built, even when it ends up not being queued.
		mMemberId = memberId;
		mPasswd = passwd;
		mLoginType = join_type;
		mRefreshToken = "";

		String url = StoveURL.STOVE_SERVER_API_AUTH_JOIN;

		Bundle jso = new Bundle();
		jso.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());
		jso.putString("game_version", StoveUtils.getAppVersion(mContext));
		jso.putBundle("device_info", StoveUtils.getBundleDeviceInfo(mContext));
		jso.putString("referrer", StoveShare.getReferrerInfo(mContext));

		// A fixed birth string is sent on every join, whatever the age argument holds.
		jso.putString("birth", "20100101");
		
		if(!TextUtils.isEmpty(emailVerify)) {
			jso.putString("email_verify_yn", emailVerify);
		}
		
		// An empty push_id is sent when no token is available, so the key is present either way.
		StoveMsdkPush push = new StoveMsdkPush(mContext);
		String pushId = push.getToken();
		if (!TextUtils.isEmpty(pushId)) {
			jso.putString("push_id", pushId);
		} else {
			jso.putString("push_id", "");
		}
		

		// Type 0 also sends guest_flag 1.
		if( join_type == 0 ) { 
			jso.putInt("guest_flag", 1);
		}

		// Types 8 and 12 always send user_info, with email and account_id blanked when missing.
		// When userInfo is not null, five profile fields follow, each blanked when empty; age is
		// never sent on this path.
		if( join_type == 8 || join_type == 12 ) {
			Bundle info = new Bundle();
			if(!TextUtils.isEmpty(email))
			{
				info.putString("email", email);
			}
			else
			{
				info.putString("email", "");
			}
			
			if(!TextUtils.isEmpty(account_id))
			{
				info.putString("account_id", account_id);
			}
			else
			{
				info.putString("account_id", "");
			}
			
			if(userInfo!=null)
			{
				if(!TextUtils.isEmpty(userInfo.getSex()))
				{
					info.putString("sex", userInfo.getSex());
				}
				else
				{
					info.putString("sex", "");
				}
				if(!TextUtils.isEmpty(userInfo.getNickname()))
				{
					info.putString("nickname", userInfo.getNickname());
				}
				else
				{
					info.putString("nickname", "");
				}
				if(!TextUtils.isEmpty(userInfo.getProfile_image_small()))
				{
					info.putString("profile_image_small", userInfo.getProfile_image_small());
				}
				else
				{
					info.putString("profile_image_small", "");
				}
				if(!TextUtils.isEmpty(userInfo.getProfile_image_middle()))
				{
					info.putString("profile_image_middle", userInfo.getProfile_image_middle());
				}
				else
				{
					info.putString("profile_image_middle", "");
				}
				if(!TextUtils.isEmpty(userInfo.getProfile_image_big()))
				{
					info.putString("profile_image_big", userInfo.getProfile_image_big());
				}
				else
				{
					info.putString("profile_image_big", "");
				}
			}
			jso.putBundle("user_info", info);
		} else {
			// Other types send user_info only if email or account_id is non-empty. Example: email
			// "x" with an empty account_id gives email "x" and account_id "", and age only when it
			// is given.
			if (!TextUtils.isEmpty(email)  || !TextUtils.isEmpty(account_id)) {
				Bundle info = new Bundle();
				if (!TextUtils.isEmpty(email)) {
					info.putString("email", email);
				} else {
					info.putString("email", "");
				}

				if (!TextUtils.isEmpty(account_id)) {
					info.putString("account_id", account_id);
				} else {
					info.putString("account_id", "");
				}

				if (!TextUtils.isEmpty(age)) {
					info.putString("age", age);
				}

				jso.putBundle("user_info", info);
			}
		}

		// regist_flag is included only when it is 1; any other value omits the key.
		if(regist_flug == 1) {
			jso.putInt("regist_flag", regist_flug);
		}

		//약관 처리
		if(terms != null) {
			// The raw cast requires a non-null terms to be an ArrayList of Bundles; null becomes
			// an empty list.
			jso.putParcelableArrayList("terms_list", (ArrayList) terms);
		} else {
			jso.putParcelableArrayList("terms_list", new ArrayList<Parcelable>());
		}

		// Same ArrayList cast for fb_acc_list, but unlike terms a null is not replaced.
		jso.putParcelableArrayList("fb_account_list", (ArrayList) fb_acc_list);

		jso.putString("member_id",memberId);
		jso.putString("password",passwd);
		jso.putInt("join_type",join_type);

        // The caller's error listener is used when given. Otherwise the handler closes the
        // progress bar, logs, and shows an OK dialog when the context is an Activity. This
        // overload is given POST explicitly, unlike the call in requestLoginForMSDK.
        JsonObjectRequest request = StoveUtils.newStoveRequest(mContext, com.android.volley.Request.Method.POST, url, jso, listener, errorListener!=null?errorListener:new Response.ErrorListener() {
			@Override
			public
			void onErrorResponse(VolleyError error) {
				StoveProgress.destroyProgressBar();
				StoveLogger.e(TAG, "Valid Register Error...", error);

				if (mContext instanceof Activity) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage(S.getString(mContext, "common_ui_label_networkcontents"));
					builder.setPositiveButton(android.R.string.ok, null);
					builder.show();
				}
			}
		});

		// When newStoveRequest returns null, nothing is queued and no progress bar opens.
		if (request != null ) {
			// Opened whatever mUseProgressBar holds, unlike requestLoginForMSDK.
			StoveProgress.createProgressBar(mContext, false);
			// Volley can cancel every request carrying this tag at once.
			request.setTag(TAG);
			mQueue.add(request);
		}
    }

	/**
	 * 스토브 회원 로그인
	 * @param memberId
	 * @param passwd
	 * @param loginType
	 */
	public void requestLoginBySocial(String memberId, String passwd, int loginType, MsdkUserInfo userInfo, SocialLoginPresenter.OnSocialLoginListener socialListener)
	{
		// The given listener, null included, is what the response handler uses; null makes it fall
		// back to LoginResult parsing.
		this.mListener  = socialListener;
		requestLoginBySocial(memberId, passwd, loginType, 0, userInfo);
	}
	
	/**
	 * 스토브 회원 로그인
	 * @param memberId
	 * @param passwd
	 * @param loginType
	 */
	public void requestLoginBySocial(String memberId, String passwd, int loginType, MsdkUserInfo userInfo)
	{
		// Default listener, which parses the response as AutoLoginResult.
		this.mListener = mDefaultSocialLoginListener;
		
		requestLoginBySocial(memberId, passwd, loginType, 0, userInfo);
	}
	protected  void requestLoginBySocial(String memberId, String passwd, int login_type, int regist_flag, MsdkUserInfo userInfo) {
		mMemberId = memberId;
		mPasswd = passwd;
		mLoginType = login_type;
		// The Facebook account list is reset to empty, since this path sends none.
		mFbAccList = new ArrayList <FbAccountInfo>();
		mRefreshToken = "";

		// Success: mListener or processLogin. On failure the login module notifies 39001 and
		// finishes; otherwise a non-cancelable dialog's confirm button does the same
		// notify-and-finish for an Activity.
		requestLoginForMSDK(memberId, passwd, login_type, regist_flag, userInfo, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				StoveProgress.destroyProgressBar();

				if(mListener != null)
				{
					mListener.OnResult(response);
				}
				else
				{
					processLogin(mContext, StoveGson.gson.fromJson(response.toString(), LoginResult.class));
				}
			}
		},new Response.ErrorListener() {
			@Override
			public
			void onErrorResponse(VolleyError error) {
				StoveProgress.destroyProgressBar();
				if (isLoginModule) {
					if(mContext instanceof Activity) {
						StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39001, "Network Error"));
						((Activity)mContext).finish();
					}
				}
				else {
					AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
					alert.setMessage(R.string.common_ui_label_networkcontents);
					alert.setCancelable(false);
					alert.setPositiveButton(S.getStringId(mContext, "register_ui_button_confirm"), new DialogInterface.OnClickListener() {
						@Override
						public
						void onClick(
								DialogInterface dialog,
								int id) {
							dialog.dismiss();
							if(mContext instanceof Activity) {
								StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39001, "Network Error"));
								((Activity)mContext).finish();
							}
						}
					});
					alert.show();
				}
			}
		});

	}

	/**
	 * 스토브 회원 로그인
	 * @param memberId
	 * @param passwd
	 * @param loginType
	 */
	public void requestLoginForMSDK(String memberId, String passwd, int loginType, int registFlag, MsdkUserInfo userInfo,
									Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		// Set again here because this method can also be called directly.
		mMemberId = memberId;
		mPasswd = passwd;
		mLoginType = loginType;
		mFbAccList = new ArrayList <FbAccountInfo>();
		mRefreshToken = "";


		Bundle params = new Bundle();
		params.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());
		params.putString("game_version", StoveUtils.getAppVersion(mContext));
		params.putBundle("device_info", StoveUtils.getBundleDeviceInfo(mContext));
		// Password grant, with the client id and secret taken from StoveConfig.
		params.putString("grant_type", "password");
		params.putString("client_id", StoveConfig.STOVE_CLIENT_ID);
		params.putString("client_secret", StoveConfig.STOVE_CLIENT_SECRET);
		params.putString("member_id", memberId);
		params.putString("password", passwd);
		params.putInt("login_type", loginType);
		
		// Types 8 and 12 build user_info through getMsdkUserInfo. Type 1 uses memberId as both
		// email and account_id, plus the inherited mAge when set; for example, memberId "x" gives
		// email "x" and account_id "x". Other types send no user_info.
		if( 8 == loginType || 12 == loginType) {
			params.putBundle("user_info", getMsdkUserInfo(memberId, userInfo));
		} else if ( 1 == loginType) {
			Bundle userInfoBundle = new Bundle();
			if(!TextUtils.isEmpty(memberId)) {
				userInfoBundle.putString("email", memberId);
			} else {
				userInfoBundle.putString("email",  "");
			}
			
			if(!TextUtils.isEmpty(memberId)) {
				userInfoBundle.putString("account_id", memberId);
			} else {
				userInfoBundle.putString("account_id", "");
			}
			
			if(!TextUtils.isEmpty(this.mAge)) {
				userInfoBundle.putString("age", this.mAge);
			}
			
			params.putBundle("user_info", userInfoBundle);
		}

		// The Facebook account list is always empty on this path.
		params.putParcelableArrayList("fb_account_list", new ArrayList<Parcelable>());


		// Same rule as in requestJoin: the key is present only for 1.
		if(registFlag == 1) {
			params.putInt("regist_flag", registFlag);
		}

		// As in requestJoin, push_id is always present, empty when there is no token.
		StoveMsdkPush push = new StoveMsdkPush(mContext);
		String pushId = push.getToken();
		if (!TextUtils.isEmpty(pushId)) {
			params.putString("push_id", pushId);
		} else {
			params.putString("push_id", "");
		}

		String url = StoveURL.STOVE_SERVER_API_AUTH_LOGIN;

		Response.ErrorListener errorResponse = errorListener;
		if(errorListener == null)
		{
			// When no error listener is given, this handler shows a dialog and finishes the
			// Activity once the dialog is confirmed.
			errorResponse = new Response.ErrorListener() {
				@Override
				public
				void onErrorResponse(VolleyError error) {
					StoveProgress.destroyProgressBar();
					StoveLogger.e(TAG, "Valid Register Error...", error);

					if (mContext instanceof Activity) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setMessage(S.getString(mContext, "common_ui_label_networkcontents"));
						builder.setCancelable(false);
						builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								((Activity)mContext).finish();
							}
						});
						builder.show();
					}
				}
			};
		}
		// This overload takes no method argument, unlike the explicit POST in requestJoin.
		JsonObjectRequest request = StoveUtils.newStoveRequest(mContext, url, params, listener,errorResponse);

		if (request != null ) {
			// The progress bar appears only when mUseProgressBar is set; the response handlers
			// above close it either way.
			if (mUseProgressBar) {
				StoveProgress.createProgressBar(mContext, false);
			}

			request.setTag(TAG);
			mQueue.add(request);
		}
	}
	
}
