/*
 * Drives Google and Facebook sign-in from an Activity and turns the resulting account id and token
 * into a server login through the inherited requestLogin. loginByGoogle and loginByFacebook check
 * connectivity, record the request id and the result listener, then start the provider flow. The
 * host Activity must forward its onActivityResult here, so that the Google reply or the Facebook
 * CallbackManager can continue. On success, requestLoginBySocial stores the credentials in
 * inherited fields and sends the login; the response goes to mListener, or to processLogin when
 * none is set. Failures either notify StoveNotifier under mRequestId and finish the Activity
 * (login module) or show a dialog.
 */
package com.fenvozo.stovesdkcore.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.AutoLoginResult;
import com.fenvozo.stovesdkcore.models.FbAccountInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.LoginResult;
import com.fenvozo.stovesdkcore.models.UserInfo;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * FILE : SocialLoginPresenter.java
 * 
 * @Brief :  
 * 	- Facebook/Gooogle 연동 Core
 */
public class SocialLoginPresenter extends RegisterPresenter
{
	private static final String TAG = SocialLoginPresenter.class.getSimpleName();
	/**
	 * Status code that Google sign-in puts in the ApiException when the user backs out;
	 * onActivityResult maps it to 39003.
	 */
	private static final int SIGN_IN_CANCELLED = 12501;
	/**
	 * Request code for the Google sign-in intent; onActivityResult matches on it only while
	 * isGoogleSignIn is set.
	 */
	private static final int REQ_GOOGLE_LOGIN = 0;
	private static final int REQ_GOOGLE_CREDENTIAL = 1;
	/**
	 * Graph API path asked after a Facebook login, for the user's ids across the business's apps.
	 */
	private final String GRAPH_API_BUSISNESS = "me/ids_for_business";
	
	public interface OnCredentialListener {
		public void OnResult(String jsonResult);
	}
	
	/**
	 * Receives the raw JSON server response of a social login.
	 */
	public interface OnSocialLoginListener {
		public void OnResult(JSONObject jsonResult);
	}
	
	protected UserInfo mUserInfo = null;
	protected boolean isLogin =  false;
	/**
	 * Listener for the login in flight; each entry point overwrites it, so overlapping logins all
	 * report to the last one set.
	 */
	protected OnSocialLoginListener mListener = null;
	/**
	 * Fallback built in the constructor; it closes the progress bar and parses the JSON as
	 * AutoLoginResult, whereas the no-listener path in requestLoginBySocial parses LoginResult.
	 */
	protected OnSocialLoginListener mDefaultSocialLoginListener;
	private OnCredentialListener mCredentialListener = null;
	private boolean isShowCrediential = false;
	/**
	 * True only between launching the Google intent and its result, so a request code 0 reply at
	 * any other time goes to the Facebook CallbackManager instead.
	 */
	private boolean isGoogleSignIn = false;
	/**
	 * A new one is created for each Facebook attempt; while it is null, results that are not
	 * Google's are dropped.
	 */
	private CallbackManager mCallbackManager = null;

	/**
	 * FB/Google을 이용한 연동
	 */
	public SocialLoginPresenter(Activity ac) {
		super(ac);

		mDefaultSocialLoginListener = new OnSocialLoginListener() {
			@Override
			public void OnResult(JSONObject jsonResult) {
				StoveProgress.destroyProgressBar();
				processLogin(mContext, StoveGson.gson.fromJson(jsonResult.toString(), AutoLoginResult.class));
			}
		};
	}

	/**
	 * The Google sign-in that this presenter started answers here; a Facebook login through its
	 * CallbackManager. A signed-in account logs in to Stove with its id and token.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_GOOGLE_LOGIN && isGoogleSignIn) {
			// Cleared before reading the result, so the flag resets even when getResult throws.
			isGoogleSignIn = false;
			try {
				// getResult throws ApiException on a failed or cancelled sign-in, and the catch
				// turns that into socialLoginFailed.
				GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
				Bundle userInfo = new Bundle();
				userInfo.putString("email", account.getEmail());
				// The email doubles as account_id in the user info.
				userInfo.putString("account_id", account.getEmail());
				setUserInfo(userInfo);
				// Google account id as member id and ID token as password, login type 9, regist
				// flag 0 and an empty Facebook account list.
				requestLoginBySocial(account.getId(), account.getIdToken(), 9, 0, new ArrayList<FbAccountInfo>());
			} catch (ApiException e) {
				boolean cancelled = e.getStatusCode() == SIGN_IN_CANCELLED;
				// Example: status 12501 is reported as 39003 "User canceled"; any other status,
				// say 7, is reported as 7 with "Login failed...".
				socialLoginFailed(cancelled ? 39003 : e.getStatusCode(), cancelled ? "User canceled" : "Login failed...");
			}
		} else if (mCallbackManager != null) {
			// Each other result goes to Facebook's CallbackManager, which fires the callback
			// registered in loginByFacebook.
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** As the login module the sign-in's end is reported and the screen closes; other screens stay for another choice. */
	private void socialLoginFailed(int code, String message) {
		StoveProgress.destroyProgressBar();
		if (isLoginModule && mContext instanceof Activity) {
			StoveNotifier.notifyLogin(new LoginModel(mRequestId, code, message));
			((Activity) mContext).finish();
		}
	}

	public void setLogin(boolean loginFlag) {
		isLogin=loginFlag;
	}
	
	public void startAuthCrediential(OnCredentialListener onCredentialListener) {
		if (isShowCrediential) {
		}
	}
	
	public void loginByGoogle(String requestId, OnSocialLoginListener onSocialLoginListener) {

		// Set before the network check so that a 39001 report carries this request's id.
		mRequestId = requestId;
		
		/**
		 * 	리스너 결과가 없으면 초기값으로 처리한다.
		 */
		if(onSocialLoginListener == null) {
			mListener = mDefaultSocialLoginListener;
		} else {
			mListener = onSocialLoginListener;
		}
		
		boolean isConnectivity = StoveUtils.isAvailableNetwork(mContext);
		if(!isConnectivity) {
			// Offline: a standalone UI shows a non-cancelable alert with one confirm button, the
			// login module reports 39001 and closes its Activity, and with neither the call just
			// returns.
			if (!isLoginModule && mUseUI) {
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setTitle(R.string.common_ui_label_networktitle);
				alert.setMessage(R.string.common_ui_label_networkcontents);
				alert.setCancelable(false);
				alert.setPositiveButton(R.string.register_ui_button_confirm, null);
				alert.show();
			} else if(isLoginModule) {
				if(mContext instanceof Activity) {
					StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39001, "Network Error"));
					((Activity)mContext).finish();
				}
			}
			return;
		}

		// startActivityForResult needs an Activity; for any other context the call ends with no
		// result delivered.
		if (mContext instanceof Activity) {
			GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
			// Set before launching so that onActivityResult recognises the reply.
			isGoogleSignIn = true;
			((Activity) mContext).startActivityForResult(GoogleSignIn.getClient((Activity) mContext, options).getSignInIntent(), REQ_GOOGLE_LOGIN);
		}
	}
	
	
	public void loginByFacebook(String requestId, OnSocialLoginListener onSocialLoginListener)
	{
		mRequestId = requestId;
		boolean isConnectivity = StoveUtils.isAvailableNetwork(mContext);
		// Same offline handling as loginByGoogle. The listener is not updated before this
		// return; a 39001 notification carries this call's request id.
		if(!isConnectivity) {
			if (!isLoginModule && mUseUI) {
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setTitle(R.string.common_ui_label_networktitle);
				alert.setMessage(R.string.common_ui_label_networkcontents);
				alert.setCancelable(false);
				alert.setPositiveButton(R.string.register_ui_button_confirm, null);
				alert.show();
			} else if(isLoginModule) {
				if(mContext instanceof Activity) {
					StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39001, "Network Error"));
					((Activity)mContext).finish();
				}
			}
			return;
		}
		
		List <String> readPermissions = Arrays.asList("public_profile", "email", "user_friends");

		// The listener is stored only when the context is an Activity. Otherwise
		// the earlier mListener stays in effect and only a toast is shown.
		if(mContext instanceof Activity) {
			mRequestId = requestId;
			
			/*
			 * 	리스너 결과가 없으면 초기값으로 처리한다.
			 */
			if(onSocialLoginListener == null) {
				mListener = mDefaultSocialLoginListener;
			} else {
				mListener = onSocialLoginListener;
			}
			// Closed later by socialLoginFailed or by the login response and error handlers.
			StoveProgress.createProgressBar(mContext, false);

			// onActivityResult must forward into this manager for the callbacks below to fire.
			mCallbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
				@Override
				public void onSuccess(com.facebook.login.LoginResult loginResult) {
					// Success goes on to the Graph lookup rather than logging in directly.
					requestFacebookAccounts(loginResult.getAccessToken());
				}

				@Override
				public void onCancel() {
					socialLoginFailed(39003, "User canceled");
				}

				@Override
				public void onError(FacebookException error) {
					// Errors report code -1 with the Facebook message.
					socialLoginFailed(-1, error.getMessage());
				}
			});
			LoginManager.getInstance().logInWithReadPermissions((Activity) mContext, readPermissions);
		}
		else {
			StoveToast.showToast(mContext, "No Activity..");
		}
	}
	
	/** Logs in to Stove as the Facebook user, with the user's ids in the business's apps for the transfer. */
	private void requestFacebookAccounts(final AccessToken accessToken) {
		new GraphRequest(accessToken, GRAPH_API_BUSISNESS, null, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				List<FbAccountInfo> accounts = new ArrayList<FbAccountInfo>();
				// A missing body or data array gives an empty list, and the login still goes
				// ahead.
				JSONArray ids = response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data");
				for (int i = 0; ids != null && i < ids.length(); i++) {
					// optJSONObject yields null for an entry that is not an object, and that null
					// reaches FbAccountInfo as is.
					accounts.add(new FbAccountInfo(ids.optJSONObject(i)));
				}
				// Passed null here, whereas the Google path passes email and account_id.
				setUserInfo(null);
				// Facebook user id as member id, access token as password, login type 2.
				requestLoginBySocial(accessToken.getUserId(), accessToken.getToken(), 2, 0, accounts);
			}
		}).executeAsync();
	}

	protected void requestLoginBySocial(String memberId, String password, int login_type, int registFlag, List <FbAccountInfo>acctList) {
		// These inherited fields are overwritten on every attempt and the refresh token is
		// blanked.
		mMemberId = memberId;
		mPasswd = password;
		mLoginType = login_type;
		mFbAccList = acctList;
		mRefreshToken = "";

		// The request's success handler hands the raw JSON to mListener, or parses it as
		// LoginResult for processLogin when no listener is set.
		requestLogin(memberId,memberId, login_type, registFlag, mFbAccList, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				StoveProgress.destroyProgressBar();

				if(mListener != null) {
					mListener.OnResult(response);
				} else {
					processLogin(mContext, StoveGson.gson.fromJson(response.toString(), LoginResult.class));
				}
			}
		},new Response.ErrorListener() {
			@Override
			public
			void onErrorResponse(VolleyError error) {
				StoveProgress.destroyProgressBar();
				// Transport failures: the login module reports 39001 and finishes; otherwise a
				// non-cancelable dialog whose button only dismisses it, leaving the screen for a
				// retry.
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
						}
					});
					alert.show();
				}
			}
		});
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Exposes the fallback handler so that callers can pass it explicitly to the login calls that
	 * take a listener.
	 */
	public OnSocialLoginListener getDefaultSocialLoginListener() {
		return mDefaultSocialLoginListener;
	}
}
