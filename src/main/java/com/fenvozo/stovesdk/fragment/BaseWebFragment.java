/*
 * Runs an SDK web screen inside a WebView and routes what its pages ask for back into the SDK.
 * onViewCreated configures the WebView and attaches a navigation client, a chrome client for file
 * uploads, and a JavaScript bridge whose named actions arrive in invoke. loadUrl attaches account,
 * device and locale headers, copies them as cookies on the target host, and remembers the first
 * URL in mFirstUrl. That first URL later decides whether a page may read the access token and
 * which navigation buttons are enabled. File pickers park their WebView callback in static fields
 * until onActivityResult completes it, and onDetach destroys the WebView and cancels the Volley
 * requests tagged with TAG.
 */
package com.fenvozo.stovesdk.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridge;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridgeInterface;
import com.fenvozo.stovesdkcore.FeedBridge;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveOnlineAccessTokenSharedPreferences;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.InitializeEntity;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;
import com.fenvozo.stovesdkcore.models.PurchaseWebShopResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.RealPathUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for SDK web screens: nothing here assigns mWvContent, so a subclass must set it
 * before super.onViewCreated runs, and must implement invalidateNavigation to reflect
 * back/forward/home state.
 */
public abstract class BaseWebFragment extends StoveCoreFragment implements StoveJSBridgeInterface {
	/**
	 * Serves both as the log tag and as the Volley request tag, which is how onDetach finds
	 * requestWebAccessToken's request to cancel.
	 */
	protected static final String TAG = BaseWebFragment.class.getSimpleName();
	
	/**
	 * Set to null in onDetach; page callbacks check for null before touching it.
	 */
	protected WebView mWvContent;
	protected StoveJSBridge mStoveJSBridge;

	/**
	 * Stays -1 unless setUIID is called; closeWebview compares it with 7, 8 and 9 to decide
	 * whether to send a launch-UI close notice.
	 */
	protected int mUIID = -1;
	/**
	 * Only the first loadUrl call sets it (later calls see it non-null), while
	 * requestWebAccessToken overwrites it with the tokenized URL. The getAccessToken host check
	 * and onPageFinished both compare against it.
	 */
	protected String mFirstUrl = null;
	/**
	 * onViewCreated replaces this from the "stove_requestid" intent extra; a missing extra gives
	 * null rather than "".
	 */
	private String mRequestId = "";

	/**
	 * Static, so one pending picker callback is shared by every instance; onActivityResult
	 * delivers it and then clears it.
	 */
	protected static ValueCallback<Uri> mUploadMessage;
	protected static ValueCallback<Uri[]> mFilePathCallback;
	
	/**
	 * Request code passed to startActivityForResult by both file-chooser paths and matched again
	 * in onActivityResult.
	 */
	protected final static int FILECHOOSER_RESULTCODE = 1;

	public BaseWebFragment() {
		
	}
	
	public void setUIID( int uiId ) {
		mUIID = uiId;
	}
	
	/**
	 * onViewCreated overwrites this whenever the host activity has an intent, so a value set
	 * before the view is created does not survive.
	 */
	protected void setRequestId(String requestId) {
		mRequestId = requestId;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint( "SetJavaScriptEnabled" )
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if( mWvContent != null ) {
			WebSettings settings = mWvContent.getSettings();
			// JavaScript must be on for the StoveJSBridge installed below to reach page scripts.
			settings.setJavaScriptEnabled(true);
			settings.setBuiltInZoomControls(false);
			settings.setUseWideViewPort(true);
			settings.setDomStorageEnabled(true);
			settings.setAllowFileAccess(true);
			
			String userAgent = settings.getUserAgentString();
			// Appends the SDK marker to the platform user agent so every request from this WebView
			// carries it.
			settings.setUserAgentString( userAgent + " STOVE_MOBILE_SDK/1.0.0.9" );			
			// LOAD_NO_CACHE makes each load hit the network instead of reusing cached pages.
			settings.setCacheMode( WebSettings.LOAD_NO_CACHE );
			
			// setMixedContentMode exists only from Lollipop; NEVER_ALLOW blocks http subresources
			// inside https pages.
			if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
				settings.setMixedContentMode( WebSettings.MIXED_CONTENT_NEVER_ALLOW );
			}

			mWvContent.setWebViewClient(new StoveWebViewClient());
			mWvContent.setWebChromeClient( new StoveWebChormeClient() );
			// The bridge is registered here, before any loadUrl can run, so the first page already
			// sees it; this fragment receives its actions through invoke.
			mStoveJSBridge = new StoveJSBridge();
			mStoveJSBridge.addBridgeTo(mWvContent);
			mStoveJSBridge.setBridgeInterface(this);
			
			
			/* Hardware layer from KitKat on, software layer below */
			if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
				mWvContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
			else {
				mWvContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			
			// Remote debugging of page contents is turned on only when one of the SDK log flags is
			// set.
			if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && 
					(StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG )) {
				WebView.setWebContentsDebuggingEnabled( true );
			}
		}
		else {
			StoveLogger.e( TAG, "WebView is null");
			// Execution does not return here, so the intent is still read below after finish().
			finish();
		}
		
		if( getActivity().getIntent() != null ) {
			try {
				// getStringExtra yields null when the extra is absent; only a thrown exception
				// resets the id to "".
				mRequestId = getActivity().getIntent().getStringExtra("stove_requestid");
			} catch (Exception e) {
				mRequestId = "";
			}
			
			StoveLogger.i(TAG, "mRequestId : " + mRequestId);
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a successful pick with this class's request code delivers a file; the legacy
		// single-Uri callback is served before the Lollipop array callback.
		if (requestCode == FILECHOOSER_RESULTCODE && resultCode == Activity.RESULT_OK) {
			if (mUploadMessage != null)
			{
				Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
				mUploadMessage.onReceiveValue(getResultUri(getActivity(), intent));
				mUploadMessage = null;
			} else if (mFilePathCallback != null) {
				// getResultUri returns null for a null intent, so the page can receive an array
				// holding one null entry.
				Uri[] result = { getResultUri(getActivity(), intent) };
				mFilePathCallback.onReceiveValue(result);
				mFilePathCallback = null;
			}
		} else {
			// Any other outcome, including results for other request codes, answers every pending
			// callback with null so the page learns the pick ended without a file.
			if (mFilePathCallback != null)
				mFilePathCallback.onReceiveValue(null);
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
			}
			mFilePathCallback = null;
			mUploadMessage = null;
		}
		super.onActivityResult(requestCode, resultCode, intent);

	}
	
	@Override
	public void onDetach() {
		StoveLogger.d(TAG, "onDetach()");
		// destroy() releases the WebView, and nulling the field keeps onPageFinished and loadUrl
		// paths from touching a destroyed view.
		if (mWvContent != null) {
			mWvContent.destroyDrawingCache();
			mWvContent.destroy();
			mWvContent = null;
		}
		
		// Cancels the auth-token request from requestWebAccessToken if it is still in flight, so
		// its listener cannot load a URL after teardown.
		RequestManager.getInstance(getActivity()).getRequestQueue().cancelAll( TAG );

		// A page still loading would otherwise leave the progress bar from onPageStarted on
		// screen.
		StoveProgress.destroyProgressBar();
		super.onDetach();
	}
	
	
	@Override
	public void invoke(String action, String args) throws Throwable {
		StoveLogger.i(TAG, "invoke action : " + action);
		if( "openCommunity".equals( action ) ) {
			final String strParam = args;
			getActivity().runOnUiThread( new Runnable() {
				@Override
				public void run() {
					try {
						// args must be a JSON object; parse errors are only logged. Example:
						// {"landing":"x"} becomes
						// {"landing":"x","ui_num":200,"commnunity_url":"x"} before it is handed to
						// FeedBridge.
						JSONObject params = new JSONObject( strParam );
						String communityType = params.optString( "landing" );
						
						params.put("ui_num", 200 );
						params.put("commnunity_url", communityType );
						FeedBridge.getInstance().openCommunityWindow(getActivity(), params.toString(),
								new FeedViewCloseListener() {
							@Override
										public void onClose(View view) {}
							@Override
										public void onBack(View view) {}
						});
					}
					catch( Exception e ) {
						StoveLogger.e(TAG, "Parameter Put Error", e);
					}
				}
			});
		}
		else if( "getAccessToken".equals(action) ) {
			getActivity().runOnUiThread( new Runnable() {
				@Override
				public void run() {
					// the token goes only to a page on the host of the page the SDK opened
					if( StoveUtils.isSameHost( mWvContent.getUrl(), mFirstUrl ) ) {
						requestMobileAccessToken();
					}
					else {
						mStoveJSBridge.callback( "getAccessToken", StoveJSBridge.buildError( "error", "not allowed" ), null );
					}
				}
			});
		}
		else if( "purchaseItem".equals(action) ) {
			// The screen is finished before args are parsed, so a malformed args string still
			// closes it but sends no purchase notice.
			finish();
			if( !TextUtils.isEmpty( args ) ) {
				final JSONObject jsonParam = new JSONObject( args );
				if( jsonParam.has("item_id") ) {
					// new Handler() binds to the Looper of the thread calling invoke; after 500 ms
					// the item id is reported with code 0, e.g. {"item_id":"A1"} yields
					// PurchaseWebShopResult(0, "Success", "A1").
					new Handler().postDelayed( new Runnable() {
						@Override
						public void run() {
							StoveNotifier.notifyPurchaseWebShop(new PurchaseWebShopResult(0, "Success", jsonParam.optString("item_id")));
						}
					}, 500 );
				}
			}
		}
		else if( "getDeviceInfo".equals(action) ) {
			InitializeEntity initializeEntity = new InitializeEntity();
			initializeEntity.setMarket_game_id( OnlineSetting.getInstance().getMarketGameId() );
			initializeEntity.setGame_version( StoveUtils.getAppVersion(getActivity()) );
			initializeEntity.setDevice_info( StoveUtils.getDeviceInfo(getActivity()) );
			// A null registration id is sent as an empty push_id so the JSON field is always
			// present.
			String m_GcmRegID = StoveShare.getGCMRegID( getActivity() );
			if(!StoveUtils.isNull(m_GcmRegID) ) {
				initializeEntity.setPush_id( m_GcmRegID );
			}
			else {
				initializeEntity.setPush_id( "" );
			}
			
			// Gson serializes the entity's fields into the JSON string returned as the callback
			// result.
			Gson gson = new Gson();
			String deviceInfo = gson.toJson(initializeEntity);
			mStoveJSBridge.callback("getDeviceInfo", null, deviceInfo );
		}
		else if( "getGDSInfo".equals(action) ) {
			String gdsInfo = StoveShare.getGdsInfo( getContext() );
			if( !TextUtils.isEmpty( gdsInfo ) ) {
				mStoveJSBridge.callback( "getGDSInfo", null, gdsInfo );
			}
			else {
				// When no GDS info is stored, the same error object is passed as both error and
				// result.
				mStoveJSBridge.callback( "getGDSInfo", StoveJSBridge.buildError("error", "empty" ), StoveJSBridge.buildError("error", "empty" ) );
			}
		}
		else if( "sendingDataToClient".equals( action ) ) {
			// Wraps the page's raw args string, unparsed, for the game. Example: args "abc" gives
			// {"return_code":0,"return_message":"Success","api_id":35,"received_data":"abc"}.
			JSONObject jsO = new JSONObject();
			try {
				jsO.put("return_code", 0);
				jsO.put("return_message", "Success");
				jsO.put("api_id", 35);
				jsO.put("received_data", args);
				StoveNotifier.notifyResult(jsO.toString());
			} catch (JSONException e) {
				StoveLogger.e(TAG, "sendingDataToClient Exception : " + e.getLocalizedMessage() );
			}
		}
		else if( "closeWebview".equals( action ) ) {
			// The activity finishes first; the notice below is sent only for UI ids 7, 8 and 9.
			getActivity().finish();
			// StoveActivity.onDestroy reports the close of the other launch UIs
			if( mUIID == 7 || mUIID == 8 || mUIID == 9 ) {
				StoveNotifier.notifyLaunchUI( new LaunchUIModel(mRequestId, 0, 
						"Closed UI - " + mUIID, mUIID ) );
			}
		}
		else if( "sendCustomAction".equals( action ) ) {
			JSONObject sendCustomAction = new JSONObject( args );
			StoveLogBridge logBridge = StoveLogBridge.getInstance(getActivity());
			
			// Only the inner custom_action_info object is forwarded when present; otherwise the
			// whole args string is sent as is.
			if( sendCustomAction.has( "custom_action_info" ) ) {
				JSONObject customActionInfo = sendCustomAction.getJSONObject( "custom_action_info" );
				logBridge.sendCustomActionJson( customActionInfo.toString(), null, -1 );
			}
			else {
				logBridge.sendCustomActionJson( args, null, -1 );
			}
		}
	}

	/**
	 * Answers the page's getAccessToken request. A valid stored token is returned at once;
	 * otherwise a refresh runs and the page is answered from its callback, even when the refresh
	 * fails, with whatever Stove.getAccessToken then returns.
	 */
	private void requestMobileAccessToken() {
		if( Stove.isValidAccessToken( getActivity() ) ) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put( "accessToken", Stove.getAccessToken( getContext() ) );
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mStoveJSBridge.callback( "getAccessToken", null, jsonObject.toString() );
		}
		else {
			StoveCore.refreshAccessTokenMore( getContext(), new StoveCoreInterface.OnRefreshAccessTokenMoreCallback() {
				@Override
				public void onComplete(int returnCode, String returnMessage, String accessToken, String refreshToken) {
					if( returnCode == 0 && !StoveUtils.isNull( accessToken ) ) {
						OnlineAccessTokenResult onlineAccessTokenResult = StoveOnlineAccessTokenSharedPreferences.getOnlineAccessTokenInfo( getContext() );
						// Only when no online access token is stored does a successful refresh
						// emit a notifyOnlineAccessToken event and fill in the stored result's
						// token, expiry and refresh token.
						if( TextUtils.isEmpty( onlineAccessTokenResult.getAccess_token() ) ) {
							OnlineAccessTokenResult result = new OnlineAccessTokenResult( 101, "0", 0, "Success",
									accessToken, Stove.getNewExpiresTime() );
							StoveNotifier.notifyOnlineAccessToken( result );
							onlineAccessTokenResult.setAccess_token( accessToken );
							onlineAccessTokenResult.setExpire_in( Stove.getNewExpiresTime() );
							onlineAccessTokenResult.setRefresh_token( refreshToken );
						}
					}
					
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put( "accessToken", Stove.getAccessToken( getContext() ) );
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mStoveJSBridge.callback( "getAccessToken", null, jsonObject.toString() );
				}
			});
		}
	}

	@Override
	public Object invokeSync(String action, String args) throws Throwable {
		return null;
	}

	/**
	 * Called from onPageFinished with the home/back/forward flags computed there.
	 */
	public abstract void invalidateNavigation(boolean canHome, boolean canGoBack, boolean canGoForward ); 
	
	/**
	 * Loads url with SDK headers and matching cookies. Header building sits in one try block, so
	 * any failure there is only logged and the page still loads with whatever headers were added
	 * before it.
	 */
	public void loadUrl( String url ) {
		if( mFirstUrl == null ) {
			mFirstUrl = url;
		}
		
		Map<String , String> extraHeaders = new HashMap<String, String>();
		
		try {
			extraHeaders.put( "Authorization", Stove.getAccessToken( getActivity() ) );
			
			StringBuilder sbCharacterNo = new StringBuilder();
			sbCharacterNo.append( Stove.getAccountInfo().getNicknameNo() );
			
			extraHeaders.put("character_no", sbCharacterNo.toString() );
			extraHeaders.put("characterno", sbCharacterNo.toString() );
			
			Locale p = Locale.getDefault();
			// Language is tag-style language-country, e.g. Locale ko_KR gives "ko-KR"; a locale
			// with no country yields "en-".
			String language = p.getLanguage()+"-"+p.getCountry();
			extraHeaders.put("Accept-Language",language);
			extraHeaders.put("OS-Type", "A" );
			
			StringBuilder sbOSVersion = new StringBuilder();
			// OS-Version carries the numeric API level, e.g. 30 becomes "30".
			sbOSVersion.append( android.os.Build.VERSION.SDK_INT);
			extraHeaders.put("OS-Version", sbOSVersion.toString() );
			
			extraHeaders.put("SDK-Version", "1.0.0.9" );
			
			extraHeaders.put("ADID", StoveShare.getAdvertisingId( getActivity() ) );
			extraHeaders.put("GameID", OnlineSetting.getInstance().getGameId() );
			
			StringBuilder sbAccountType = new StringBuilder();
			sbAccountType.append( Stove.getAccountType() );
			extraHeaders.put("account_type", sbAccountType.toString() );
			
			String gdsInfo = StoveShare.getGdsInfo( getContext() );
			// GDS-Info and ServerID are sent only when non-empty, so pages must handle their
			// absence.
			if( !TextUtils.isEmpty( gdsInfo ) ) {
				extraHeaders.put("GDS-Info", gdsInfo);
			}
			
			String worldId = Stove.getWorld_id();
			if(!TextUtils.isEmpty(worldId)){
				extraHeaders.put("ServerID", worldId);
			}
			
			// the access token is left out of the log
			Map<String, String> logHeaders = new HashMap<String, String>( extraHeaders );
			logHeaders.remove( "Authorization" );
			StoveLogger.d(TAG, " Header : " + logHeaders );
			
			// Cookies are written after all headers are in the map, so each header also exists as
			// a cookie on the target host.
			setWebViewCookies(url, extraHeaders);
			
		} catch (Exception e) {
			StoveLogger.e(TAG, "", e);
		}
		
		// Runs even if header building failed above, because it sits outside the try.
		mWvContent.loadUrl( url, extraHeaders );
	}
	
	/**
	 * Same headers as the other overload, but written into the caller's map, replacing entries
	 * with the same keys; a null map is replaced by a new one. There is no try block and no
	 * cookies are set, so exceptions reach the caller.
	 */
	public void loadUrl( String url, HashMap<String , String > header ) {
		if( mFirstUrl == null ) {
			mFirstUrl = url;
		}
		
		if(header == null)
			header = new HashMap<String, String>();
		
		header.put( "Authorization", Stove.getAccessToken( getActivity() ) );
		
		StringBuilder sbCharacterNo = new StringBuilder();
		sbCharacterNo.append( Stove.getAccountInfo().getNicknameNo() );
		
		header.put("character_no", sbCharacterNo.toString() );
		header.put("characterno", sbCharacterNo.toString() );
		
		
		Locale p = Locale.getDefault();
		String language = p.getLanguage()+"-"+p.getCountry();
		header.put("Accept-Language",language);
		
		header.put("OS-Type", "A" );
		
		StringBuilder sbOSVersion = new StringBuilder();
		sbOSVersion.append( android.os.Build.VERSION.SDK_INT);
		header.put("OS-Version", sbOSVersion.toString() );
		
		header.put("SDK-Version", "1.0.0.9" );
		
		header.put("ADID", StoveShare.getAdvertisingId( getActivity() ) );
		header.put("GameID", OnlineSetting.getInstance().getGameId() );
		
		StringBuilder sbAccountType = new StringBuilder();
		sbAccountType.append( Stove.getAccountType() );
		header.put("account_type", sbAccountType.toString() );
		
		String gdsInfo = StoveShare.getGdsInfo( getContext() );
		if( !TextUtils.isEmpty( gdsInfo ) ) {
			header.put("GDS-Info", gdsInfo);
		}
		
		String worldId = Stove.getWorld_id();
		if(!TextUtils.isEmpty(worldId) ){
			header.put("ServerID", worldId);
		}
		
		
		mWvContent.loadUrl( url, header );
	}
	

	/**
	 * Clears the cookies for url through StoveUtils.removeCookie, then sets one cookie per header
	 * on the URL's host. A malformed url throws MalformedURLException before anything is changed.
	 */
	private void setWebViewCookies(String url, Map<String, String> header)
			throws MalformedURLException {
		URL aURL = new URL(url);
		String urlHost = aURL.getHost();
		CookieManager cookieManager = CookieManager.getInstance();

		StoveUtils.removeCookie(url, true);
		
		cookieManager.setAcceptCookie(true);
		for (String string : header.keySet()) {
			String key = string;
			// The Authorization value is stored twice, once under "authorization" and once under
			// the key "Authorizationm"; every other header becomes key=value, e.g. ADID=abc.
			if(string.equalsIgnoreCase("Authorization")) {
				key = "Authorizationm";
				cookieManager.setCookie(urlHost, string.toLowerCase() + "=" + header.get(string));
			}
			cookieManager.setCookie(urlHost, key + "=" + header.get(string));
		}
		// Before API 21 CookieSyncManager must be synced to persist cookies; from 21 CookieManager
		// handles this itself.
		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager.getInstance().sync();
		}
		
		StoveLogger.d(TAG, "host : " + urlHost );
		StoveLogger.d(TAG, "cookie keys : " + header.keySet() );
	}
	
	/**
	 * Both shouldOverrideUrlLoading overloads route to one handler; returning true stops the
	 * WebView from loading the URL itself.
	 */
	private class StoveWebViewClient extends WebViewClient {
		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return customShouldOverrideUrlLoading(request.getUrl().toString());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return customShouldOverrideUrlLoading(url);
		}

		private boolean customShouldOverrideUrlLoading(String url) {
			if (url.toLowerCase().startsWith(getContext().getPackageName())) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent();
				intent.setData(uri);
				StoveNotifier.notifyScheme(intent);
				finish();
				return true;
			} else if (url.contains(String.format("/inquiry/game_id/%s", OnlineSetting.getInstance().getGameId()))) {
				// inquiry page
				try {
					URL aUrl = new URL(url);
					// Takes the value of the first query parameter, e.g. "?close=false" gives
					// "false" and closes the screen. A URL with no query throws inside the try, is
					// logged, and falls through to a normal load.
					if ("false".equals(aUrl.getQuery().split("=")[1])) {
						finish();
						return true;
					}
				} catch (Exception e) {
					StoveLogger.e(TAG, "Query Error...", e);
				}
			} else if (url.toLowerCase().startsWith("kakaolink")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					 startActivity(intent);
					return true;
				} catch (ActivityNotFoundException activityNotFoundException) {
					StoveLogger.e(TAG, "", activityNotFoundException);
					// With no app to handle it, false lets the WebView try to load the URL itself.
					return false;
				}
			} else if (url.toLowerCase().startsWith("stoveweb")) {
				String s = url.replace(
						"stoveweb", "http");
				StoveUtils.openNewWebPage(getActivity(), s);
				return true;
			} else if (url.toLowerCase().startsWith("stovewebs")) {
				String s = url.replace(
						"stovewebs", "https");
				StoveUtils.openNewWebPage(getActivity(), s);
				return true;
			} else if (url.toLowerCase().startsWith("tel")) {				
				// ACTION_DIAL opens the dialer with the number filled in; no call is placed.
				getActivity().startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse(url)));
				return true;
			} else if (url.toLowerCase().startsWith("market") || url.toLowerCase().startsWith("intent")) {
				try {
					// intent: URLs are parsed with URI_INTENT_SCHEME; clearing component and
					// selector and adding BROWSABLE limits the result to what a browser link could
					// start. Failures are logged and the URL is still consumed.
					Intent intent = url.toLowerCase().startsWith("intent")
							? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
							: new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					StoveLogger.e(TAG, "", e);
				}
				return true;
			} else if (url.toLowerCase().startsWith("appstore")
					|| url.toLowerCase().startsWith("tstore")
					|| url.toLowerCase().startsWith("onestore")
					|| url.toLowerCase().startsWith("amzn")) {
				// Store links open in a viewer app; if none can start one, the catch opens a web
				// fallback chosen by scheme, and that fallback start is not guarded.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse(url));

					startActivity(intent);
				} catch (Exception e) {
					if (url.toLowerCase().startsWith("onestore") || url.toLowerCase().startsWith("tstore")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse("http://onesto.re"));
						startActivity(intent);
					} else if (url.toLowerCase().startsWith("appstore")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse("http://me2.do/apps"));
						startActivity(intent);
					} else if (url.toLowerCase().startsWith("amzn")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse("https://www.amazon.com/getandroidapp"));
						startActivity(intent);
					}
				}

				return true;
			} else if(url.contains("stovecommunity://") || url.contains("stovecommunitys://")) {
				try {
					String subUrlString;
					if(url.contains("stovecommunity://")) {
						subUrlString = url.replace(
								"stovecommunity://", "http://");
					}
					else {
						subUrlString = url.replace(
								"stovecommunitys://", "https://");
					}
					
					subUrlString = URLDecoder.decode(subUrlString, "UTF-8");
					JSONObject params = new JSONObject();
					params.put("ui_num", 200 );
					params.put("commnunity_url", subUrlString );
					FeedBridge.getInstance().openCommunityWindow(getActivity(), params.toString(),
							new FeedViewCloseListener() {
						@Override
								public void onClose(View view) {}
						@Override
								public void onBack(View view) {}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			// Every URL not matched above is loaded normally by the WebView.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shown at each page start and removed in onPageFinished or onDetach.
			StoveProgress.createProgressBar( getActivity(), true );
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			StoveProgress.destroyProgressBar();

			StoveLogger.d( TAG, "onPageFinished url = " + url );
			
			if (mWvContent != null) {
				boolean canHome = (mFirstUrl == null) ? false
						: !(!TextUtils.isEmpty(mFirstUrl) && (mFirstUrl.equalsIgnoreCase(mWvContent.getUrl()) || mFirstUrl.equalsIgnoreCase(mWvContent
								.getOriginalUrl())));
				// Back follows the WebView history but is turned off on the first page, so the
				// user cannot step back past it.
				boolean canGoBack = (mFirstUrl == null) ? mWvContent.canGoBack()
						: mWvContent.canGoBack() && !(mFirstUrl.equalsIgnoreCase(mWvContent.getUrl()) || mFirstUrl.equalsIgnoreCase(mWvContent
								.getOriginalUrl()));
				boolean canGoForward = mWvContent.canGoForward();

				invalidateNavigation( canHome, canGoBack, canGoForward );
			}			
			// Cookies are read here only for the debug log.
			if (Build.VERSION.SDK_INT >= 21) {
				CookieManager manager = CookieManager.getInstance();
				String strCook = manager.getCookie(url);
				StoveLogger.d(TAG, "cookies: " + strCook);
			}			
		}
	}

	public void requestWebAccessToken(final String url) {
		StoveProgress.createProgressBar(getActivity(), true);
		JsonObjectRequest request = StoveUtils.newStoveRequest(getActivity(),
				Request.Method.GET, StoveURL.STOVE_SERVER_API_AUTH_ACCESS_TOKEN, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						StoveProgress.destroyProgressBar();

						int returnCode = response.optInt("return_code");
						if (returnCode == 0) {
							StringBuilder sbUrl = new StringBuilder(url);
							sbUrl.append("?token=");
							sbUrl.append(response.optString("token"));
							sbUrl.append("&lang=");
							sbUrl.append(Locale.getDefault().toString().toLowerCase());
							HashMap<String, String> headerMap = new HashMap<>();
							headerMap.put( "Authorization", Stove.getAccessToken( getActivity() ) );
							mFirstUrl = sbUrl.toString();
							mWvContent.loadUrl( mFirstUrl, headerMap );
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StoveProgress.destroyProgressBar();
						StoveLogger.e(TAG, "Web Access Token Error...", error);
					}
				});
		// The tag lets onDetach cancel this request with cancelAll(TAG).
		request.setTag(TAG);
		RequestManager.getInstance(getActivity()).addToRequestQueue(request);

	}
	
	/**
	 * The openFileChooser overloads do not override anything; each one funnels to the two-argument
	 * form, which ignores acceptType and always asks for images. onShowFileChooser handles the
	 * accept list itself.
	 */
	private class StoveWebChormeClient extends WebChromeClient {
		// Android - 3.0
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			StoveLogger.e(TAG, "openFileChooser() 3.0");
			openFileChooser(uploadMsg, "");
		}

		// Android - 3.0 Later
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			StoveLogger.e(TAG, "openFileChooser() 3.0+");
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			getActivity().startActivityForResult(Intent.createChooser(i, ""), FILECHOOSER_RESULTCODE);
		}

		// Android - 4.0 ~
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			StoveLogger.e(TAG, "openFileChooser() 4.0");
			openFileChooser(uploadMsg, "");
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			StoveLogger.d(TAG,
					"onShowFileChooser 5 < fileChooserParams.getAcceptTypes() : " + Arrays.toString(fileChooserParams.getAcceptTypes()));

			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
			}
			mFilePathCallback = filePathCallback;

			String extensions = "";
			String[] acceptTypes = fileChooserParams.getAcceptTypes();
			for (String acceptType : acceptTypes) {
				if (acceptType == null || acceptType.length() == 0) {
					continue;
				}
				extensions += acceptType;
				if (acceptTypes.length > 1) {
					extensions += " ";
				}
			}
			if (extensions.length() == 0) {
				extensions = "image/* video/* audio/*";
			}
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			String[] mimeTypes = extensions.trim().split("\\s+");
			i.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
			i.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
			getActivity().startActivityForResult(Intent.createChooser(i, ""), FILECHOOSER_RESULTCODE);
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

	}
	
	@SuppressWarnings("deprecation")
	private Uri getResultUri(Context context, Intent intent) {
		Uri result = null;
		if (intent != null) {
			String filePath;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				filePath = intent.getDataString();
			} else {
				filePath = "file:" + RealPathUtil.getRealPath(context, intent.getData());
			}
			result = Uri.parse(filePath);
		}
		StoveLogger.d(TAG, "getResultUri : " + result);
		return result;
	}
}
