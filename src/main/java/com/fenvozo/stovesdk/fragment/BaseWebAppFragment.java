/*
 * Hosts a WebView that loads pages with account and device headers, mirrors those headers as
 * cookies, and exposes a JavaScript bridge through which pages ask for actions. loadUrl records
 * the first URL it is given. That URL later limits which host may receive the access token and
 * sets the navigation button state in onPageFinished. StoveWebViewClient routes custom URL schemes
 * to intents, community windows or notifications. StoveWebChormeClient starts a content picker,
 * and onActivityResult hands the picked file back through the static callbacks. Subclasses must
 * assign mWvContent before onViewCreated runs and must implement invalidateNavigation.
 */
package com.fenvozo.stovesdk.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import com.google.gson.Gson;
import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridge;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridgeInterface;
import com.fenvozo.stovesdkcore.FeedBridge;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveOnlineAccessTokenSharedPreferences;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.InitializeEntity;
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

public abstract class BaseWebAppFragment extends Fragment implements StoveJSBridgeInterface {

   /**
    * Serves as both the log tag and the tag whose entries onDetach cancels in the request queue.
    */
   protected static final String TAG = BaseWebAppFragment.class.getSimpleName();
   /**
    * Subclasses must assign this before super.onViewCreated. If it is still null there, the host
    * activity is finished. onDetach sets it back to null.
    */
   protected WebView           mWvContent;
   /**
    * Set only through setUIID; stays -1 until a caller sets it.
    */
   protected int               mUIID      = -1;
   /**
    * Holds the first URL passed to loadUrl; later loads never replace it. It acts as the home page
    * in onPageFinished and as the host allowed to receive the token in getAccessToken.
    */
   protected String            mFirstUrl  = null;
   /**
    * These are static, so all instances share one pending picker. The single-Uri form is filled by
    * the legacy openFileChooser and the array form by onShowFileChooser. Each is set to null once
    * it has been answered.
    */
   protected static ValueCallback<Uri> mUploadMessage;
   protected static ValueCallback<Uri[]> mFilePathCallback;
   /**
    * Passed to startActivityForResult by both chooser paths and matched in onActivityResult.
    */
   protected static final int FILECHOOSER_RESULTCODE   = 1;

   /**
    * Created in onViewCreated, so invoke branches and callbacks that reply through it need the
    * view to exist first.
    */
   private StoveJSBridge                 mStoveJSBridge;

   public void setUIID(int uiid) {
      mUIID = uiid;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

   }

   @SuppressLint("SetJavaScriptEnabled")
   @Override
   public void onViewCreated(View view, final Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      // All WebView setup happens only when the subclass has supplied the view.
      if (mWvContent != null) {
         WebSettings ws = mWvContent.getSettings();
         ws.setJavaScriptEnabled(true);
         ws.setBuiltInZoomControls(false);
         ws.setUseWideViewPort(true);
         ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
         ws.setDomStorageEnabled(true);
         ws.setAllowFileAccess(true);

         String userAgent = ws.getUserAgentString();
         // Appends an SDK marker to the default user agent so pages can tell they run inside this
         // SDK.
         ws.setUserAgentString(userAgent + " STOVE_MOBILE_SDK/1.0.0.9");

         ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

         if (Build.VERSION.SDK_INT >= 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
         }


         mWvContent.setWebViewClient(new StoveWebViewClient());
         mWvContent.setWebChromeClient(new StoveWebChormeClient());

         // The bridge is attached to the view and then given this fragment as its interface, so
         // page calls arrive in invoke and replies go back through callback.
         mStoveJSBridge = new StoveJSBridge();
         mStoveJSBridge.addBridgeTo(mWvContent);
         mStoveJSBridge.setBridgeInterface(this);

         if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 third-party cookies are off by default, so they are enabled explicitly
            // for this view.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWvContent, true);
         }

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWvContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
         } else {
            mWvContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
         }

         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Remote debugging of page content is turned on only when one of the two log flags is
            // set.
            if(StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG){
               WebView.setWebContentsDebuggingEnabled(true);
            }
         }

      } else {
         StoveLogger.e(TAG, "WebView is null");
         // Without a WebView the fragment cannot work, so the host activity is closed instead.
         getActivity().finish();
      }
   }


   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent intent)
   {
      // A picked file goes to whichever callback is pending, with the legacy one checked first.
      // The result is built by getResultUri rather than taken from the raw intent data.
      if (requestCode == FILECHOOSER_RESULTCODE && resultCode == Activity.RESULT_OK) {
         if (null != mUploadMessage) {
            Uri result = null;
            if (intent != null && resultCode == -1) {
               result = intent.getData();
            }
            mUploadMessage.onReceiveValue(getResultUri(getActivity(), intent));
            mUploadMessage = null;
         } else if (null != mFilePathCallback) {
            // Wraps the single picked Uri in a one-element array; that element is null when the
            // intent is null.
            Uri result[] = {(getResultUri(getActivity(), intent))};
            mFilePathCallback.onReceiveValue(result);
            mFilePathCallback = null;
         }

      } else {
         // On cancel or any other request code, every pending callback gets null and both fields
         // are cleared, so the page can open the picker again.
         if (null != mFilePathCallback) {
            mFilePathCallback.onReceiveValue(null);
         }
         if (null != mUploadMessage) {
            mUploadMessage.onReceiveValue(null);
         }
         mFilePathCallback = null;
         mUploadMessage = null;

      }

   }

   @Override
   public void onDetach() {
      // The view is destroyed and set to null before super.onDetach, so the null checks in
      // onPageFinished skip any late callback.
      if(mWvContent != null){
         mWvContent.destroyDrawingCache();
         mWvContent.destroy();
         mWvContent = null;
      }
      RequestManager.getInstance(getActivity()).getRequestQueue().cancelAll(TAG);
      // Removes a progress bar that may still be showing if the page never finished loading.
      StoveProgress.destroyProgressBar();
      super.onDetach();
   }

   @Override
   public void invoke(String action, final String args) throws Throwable {
      // Dispatches on the action string. Unknown actions fall through and the page gets no reply.
      // Only openCommunity and getAccessToken are posted to the UI thread.
      StoveLogger.i(TAG, "invoke action : " + action);

      if ("openCommunity".equals(action)) {
         final String strParam = args;
         getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
               try {
                  // args must be JSON. A parse or put failure is only logged, and no window opens.
                  JSONObject paramObj = new JSONObject(strParam);
                  // optString gives "" when landing is missing. The value is copied under
                  // commnunity_url, and ui_num is fixed at 200.
                  String communityType = paramObj.optString("landing");
                  //Provide the default UINum 200
                  paramObj.put("ui_num", 200);
                  paramObj.put("commnunity_url", communityType);
                  // Both listener methods are empty, so closing or going back in the community
                  // window triggers nothing here.
                  FeedBridge.getInstance().openCommunityWindow(getActivity(), paramObj.toString(), new FeedViewCloseListener() {

                     @Override
                     public void onClose(View v) {

                     }

                     @Override
                     public void onBack(View v) {
                     }
                  });
               } catch (Exception e) {
                  StoveLogger.e(TAG, "Parameter Put Error", e);
               }
            }
         });

         return;

      } else if ("getAccessToken".equals(action)) {
         getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // the token goes only to a page on the host of the page the SDK opened
               if (StoveUtils.isSameHost(mWvContent.getUrl(), mFirstUrl)) {
                  // Replies now when a stored token is valid, otherwise after an asynchronous
                  // refresh.
                  requestMobileAccessToken();
               } else {
                  mStoveJSBridge.callback("getAccessToken", StoveJSBridge.buildError("error", "not allowed"), null);
               }
            }
         });
      } else if ("purchaseItem".equals(action)) {

         // Empty args are ignored and no callback is sent.
         if(TextUtils.isEmpty(args)) {

         } else {
            // Malformed JSON throws JSONException out of invoke. The notification fires only when
            // item_id is present, always with code 0 and "Success", and nothing is sent back to
            // the page.
            JSONObject obj = new JSONObject(args);
            if(obj.has("item_id")) {
               StoveNotifier.notifyPurchaseWebShop(new PurchaseWebShopResult(0, "Success", obj.getString("item_id")));
            }
         }

         return;

      } else if ("getDeviceInfo".equals(action)) {
         // Collects market game id, app version and device info into an InitializeEntity. Gson
         // then serializes it, and the page receives it as the result.
         InitializeEntity deviceInfo = new InitializeEntity();
         deviceInfo.setMarket_game_id(OnlineSetting.getInstance().getMarketGameId());
         deviceInfo.setGame_version(StoveUtils.getAppVersion(getActivity()));
         deviceInfo.setDevice_info(StoveUtils.getDeviceInfo(getActivity()));
         String pushId = StoveShare.getGCMRegID(this.getActivity());
         StoveLogger.i(TAG, "m_GcmRegID : " + pushId);
         // A missing push id is sent as "" rather than left out.
         if (!StoveUtils.isNull(pushId)) {
            deviceInfo.setPush_id(pushId);
         } else {
            deviceInfo.setPush_id("");
         }

         Gson gson = new Gson();
         String deviceInfoResult = gson.toJson(deviceInfo);

         mStoveJSBridge.callback(action, null, deviceInfoResult);
         return;

      } else if ("getGDSInfo".equals(action)) {
         String gdsInfo = StoveShare.getGdsInfo(getActivity());
         if(!TextUtils.isEmpty(gdsInfo)) {
            mStoveJSBridge.callback(action, null, gdsInfo);
         } else {
            // An empty GDS value is reported by passing the same error object as both the error
            // and the result.
            mStoveJSBridge.callback(action, StoveJSBridge.buildError("error", "empty"), StoveJSBridge.buildError("error", "empty"));
         }

         return;

      } else if ("sendingDataToClient".equals(action)) {

         // The raw args string is wrapped under received_data with fixed code 0 and api_id 35,
         // then passed to StoveNotifier.notifyResult. The page gets no reply, and a JSON failure
         // is only logged.
         JSONObject jsO = new JSONObject();
         try {
            jsO.put("return_code", 0);
            jsO.put("return_message", "Success");
            jsO.put("api_id", 35);
            jsO.put("received_data", args);

            StoveNotifier.notifyResult(jsO.toString());
         } catch (JSONException e) {
            StoveLogger.e(TAG, "sendingDataToClient Exception : " + e.getLocalizedMessage());
         }

         return;

      } else if ("closeWebview".equals(action)) {
         // Pops the back stack and then removes this fragment in a separate transaction.
         FragmentManager fm = getActivity().getFragmentManager();
         fm.popBackStack();
         fm.beginTransaction().remove(this).commit();
         return;

      } else if ("sendCustomAction".equals(action)) {
         // args must be JSON. When it has custom_action_info, only that nested object is
         // forwarded; otherwise the whole args string is sent unchanged.
         JSONObject sendCustomAction = new JSONObject(args);
         StoveLogBridge logBridge = StoveLogBridge.getInstance(getActivity());
         if (sendCustomAction.has("custom_action_info")) {
            JSONObject custom_action_info = sendCustomAction.getJSONObject("custom_action_info");
            logBridge.sendCustomActionJson(custom_action_info.toString(), null, -1);
         } else {
            logBridge.sendCustomActionJson(args, null, -1);
         }
         return;
      }
   }

   /* --------------------------------------------------
    * Api Call - getAccessToken
    * --------------------------------------------------
    */
   private void requestMobileAccessToken() {
      // A valid stored token is returned at once without a network call.
      if (Stove.isValidAccessToken(getActivity())) {
         JSONObject jsonObject = new JSONObject();
         try {
            jsonObject.put("accessToken", Stove.getAccessToken(this.getActivity()));
         } catch (JSONException e) {
            e.printStackTrace();
         }

         mStoveJSBridge.callback("getAccessToken", null, jsonObject.toString());
      } else {
         // The page gets a reply in every outcome, including a failed refresh. The reply carries
         // whatever Stove.getAccessToken returns after the refresh attempt.
         StoveCore.refreshAccessTokenMore(getActivity(), new StoveCoreInterface.OnRefreshAccessTokenMoreCallback() {

            @Override
            public void onComplete(int returnCode, String returnMessage, String accessToken, String refreshToken) {
               if (returnCode == 0) {
                  if (!StoveUtils.isNull(accessToken)) {

                     OnlineAccessTokenResult onlineAccessTokenResult = StoveOnlineAccessTokenSharedPreferences
                           .getOnlineAccessTokenInfo(getActivity());

                     // Only when no earlier token is stored does this notify listeners with code 0
                     // and a new expiry. It then sets the new token, expiry and refresh token on
                     // the returned result object.
                     String prevAccessToken = onlineAccessTokenResult.getAccess_token();
                     if (TextUtils.isEmpty(prevAccessToken)) {
                        OnlineAccessTokenResult stoveResult = new OnlineAccessTokenResult(101, "0", 0, "Success",
                              accessToken, Stove.getNewExpiresTime());

                        StoveNotifier.notifyOnlineAccessToken(stoveResult);

                        onlineAccessTokenResult.setAccess_token(accessToken);
                        onlineAccessTokenResult.setExpire_in(Stove.getNewExpiresTime());
                        onlineAccessTokenResult.setRefresh_token(refreshToken);
                     }
                  }

               }

               JSONObject jsonObject = new JSONObject();
               try {
                  jsonObject.put("accessToken", Stove.getAccessToken(getActivity()));
               } catch (JSONException e) {
                  e.printStackTrace();
               }

               mStoveJSBridge.callback("getAccessToken", null, jsonObject.toString());

            }
         });
      }

   }

   /**
    * Synchronous bridge calls are not supported; every call returns null.
    */
   @Override
   public Object invokeSync(String arg0, String arg1) throws Throwable {
      return null;
   }


   public void loadUrl(String url) {
      // Only the first call records the URL, so later navigations keep the original home and token
      // host.
      if (mFirstUrl == null) {
         mFirstUrl = url;
      }

      // Headers are put in order. If one step throws, for example when account info is null, the
      // error is logged and the page still loads with the headers set before that point.
      Map<String, String> extraHeaders = new HashMap<String, String>();
      try {
         extraHeaders.put("Authorization", Stove.getAccessToken(getActivity()));
         // Both spellings carry the same nickname number.
         extraHeaders.put("character_no", Stove.getAccountInfo().getNicknameNo() + "");
         extraHeaders.put("characterno", Stove.getAccountInfo().getNicknameNo() + "");

         Locale localeInfo = Locale.getDefault();
         // Builds language-country, for example "en" and "US" give "en-US". A locale without a
         // country gives "en-".
         extraHeaders.put("Accept-Language", localeInfo.getLanguage() + "-" + localeInfo.getCountry());
         extraHeaders.put("OS-Type", "A");
         extraHeaders.put("OS-Version", Build.VERSION.SDK_INT + "");
         extraHeaders.put("SDK-Version", "1.0.0.9");
         extraHeaders.put("ADID", StoveShare.getAdvertisingId(getActivity()));
         extraHeaders.put("GameID", OnlineSetting.getInstance().getGameId());
         extraHeaders.put("account_type", Stove.getAccountType() + "");

         String gds_info = StoveShare.getGdsInfo(getActivity());
         // GDS-Info and ServerID are added only when they have a value.
         if(!TextUtils.isEmpty(gds_info)){
            extraHeaders.put("GDS-Info", gds_info);
         }

         String world_id = Stove.getWorld_id();
         if(!TextUtils.isEmpty(world_id)){
            extraHeaders.put("ServerID", world_id);
         }

         // Only header names are logged; values include the access token
         StoveLogger.d(TAG, " Header : " + extraHeaders.keySet());
         // Runs before loadUrl so the header values are also in the cookie store for the first
         // request.
         setWebViewCookies(url, extraHeaders);
      } catch (Exception e) {
         StoveLogger.e(TAG, "", e);
      }

      // Loads even when building the headers failed, using whatever map was filled.
      mWvContent.loadUrl(url, extraHeaders);

   }

   /**
    * Cookies are set on the URL's host. A MalformedURLException propagates into loadUrl's catch
    * before any cookie is set.
    */
   private void setWebViewCookies(String url, Map<String, String> headers) throws MalformedURLException {
      String host = new URL(url).getHost();
      CookieManager cookieManager = android.webkit.CookieManager.getInstance();
      // StoveUtils.removeCookie runs before any cookie is written, and cookie acceptance is then
      // switched on.
      StoveUtils.removeCookie(url, true);
      cookieManager.setAcceptCookie(true);
      String cookieKey = "";
      // Each header becomes a "name=value" cookie with the value as given. Authorization is
      // written twice: once as "authorization=<value>" and once under the name Authorizationm.
      for (String key : headers.keySet()) {
         cookieKey = key;
         if (key.equalsIgnoreCase("Authorization")) {
            cookieKey = "Authorizationm";
            cookieManager.setCookie(host, key.toLowerCase() + "=" + headers.get(key));
         }

         cookieManager.setCookie(host, cookieKey + "=" + headers.get(key));
      }
      // Before API 21, cookie changes are flushed with CookieSyncManager; from API 21 this is
      // skipped.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
         CookieSyncManager.getInstance().sync();
      }
      StoveLogger.d(TAG, "host : " + host);
      StoveLogger.d(TAG, "cookie set : " + (cookieManager.getCookie(url) != null));
   }

   /**
    * A null intent yields null. Below API 19 the raw data string is used. From API 19 the real
    * path is prefixed with "file:", for example "/sdcard/a.jpg" becomes "file:/sdcard/a.jpg".
    */
   private Uri getResultUri(Context context, Intent intent) {
      Uri result = null;
      if (intent != null) {
         String path = "";
         if (Build.VERSION.SDK_INT < 19) {
            path = intent.getDataString();
         } else {
            path = "file:" + RealPathUtil.getRealPath(context, intent.getData());
         }
         result = Uri.parse(path);
      }

      StoveLogger.d(TAG, "getResultUri : " + result);
      return result;
   }

   /**
    * Called from onPageFinished with flags computed from history and mFirstUrl, so subclasses can
    * update their buttons.
    */
   public abstract void invalidateNavigation(boolean showHomeBtn, boolean showBackBtn, boolean showForwordBtn);

   private class StoveWebViewClient extends WebViewClient {

      @TargetApi(Build.VERSION_CODES.M)
      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
         // Both overloads delegate to one handler.
         return customShouldOverrideUrlLoading(request.getUrl().toString());
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String url) {
         return customShouldOverrideUrlLoading(url);
      }

      /**
       * Returning true means the URL was handled here and the WebView will not load it; false lets
       * the WebView load it. Checks run in order and the first match wins, mostly on a lowercased
       * prefix.
       */
      private boolean customShouldOverrideUrlLoading (String url){
         boolean result = true;
         // A URL that starts with the app's package name is passed as intent data to notifyScheme,
         // and then the activity finishes. Only the URL is lowercased here, not the package name.
         if (url.toLowerCase().startsWith(getActivity().getPackageName())) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setData(uri);
            StoveNotifier.notifyScheme(intent);
            getActivity().finish();
            return result;
         } else if (url.contains(String.format("/inquiry/game_id/%s", OnlineSetting.getInstance().getGameId()))) {
            try {
               String url_param = new URL(url).getQuery();
               String[] out_param = url_param.split("=");

               if ("false".equals(out_param[1])) {
                  getActivity().finish();
                  return result;
               }
            } catch (Exception e) {
               StoveLogger.e(TAG, "Query Error...", e);
            }
         } else if (url.toLowerCase().startsWith("kakaolink")) {

            try {
               // If no app handles the kakaolink scheme, false is returned and the WebView tries
               // the URL itself.
               Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
               startActivity(intent);
               return result;
            } catch (ActivityNotFoundException e) {
               StoveLogger.e(TAG, "", e);
               return false;
            }
         } else if (url.toLowerCase().startsWith("stoveweb")) {
            String realUrl = url.replace("stoveweb", "http");
            StoveUtils.openNewWebPage(BaseWebAppFragment.this.getActivity(), realUrl);
            return result;
         } else if (url.toLowerCase().startsWith("stovewebs")) {
            String realUrl = url.replace("stovewebs", "https");
            StoveUtils.openNewWebPage(BaseWebAppFragment.this.getActivity(), realUrl);
            return result;
         } else if (url.toLowerCase().startsWith("tel")) {
            // ACTION_DIAL only fills in the number in the dialer; it does not place the call.
            getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            return result;
         } else if (url.toLowerCase().startsWith("market") || url.toLowerCase().startsWith("intent")) {
            // Clearing component and selector leaves the intent to resolve from its data and
            // browsable category alone.
            Intent confirmPurchase = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            confirmPurchase.addCategory(Intent.CATEGORY_BROWSABLE);
            confirmPurchase.setComponent(null);
            confirmPurchase.setSelector(null);
            confirmPurchase.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(confirmPurchase);
            return result;
         } else if (url.toLowerCase().startsWith("appstore") || url.toLowerCase().startsWith("tstore") || url.toLowerCase().startsWith("onestore")
               || url.toLowerCase().startsWith("amzn")) {

            // If any exception is thrown, a fallback web page chosen by the prefix is opened
            // instead. That fallback start is not guarded, and true is returned either way.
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
               return result;
            }

            return result;
         } else if (url.contains("stovecommunity://") || url.contains("stovecommunitys://")) {
            try {
               String redirectUrl = "";
               if (url.contains("stovecommunity://")) {
                  redirectUrl = url.replace("stovecommunity://", "http://");
               } else {
                  redirectUrl = url.replace("stovecommunitys://", "https://");
               }

               String commnunity_url = URLDecoder.decode(redirectUrl, "UTF-8");
               JSONObject paramObj = new JSONObject();
               paramObj.put("ui_num", 200);
               paramObj.put("commnunity_url", commnunity_url);
               FeedBridge.getInstance().openCommunityWindow(getActivity(), paramObj.toString(), new FeedViewCloseListener() {

                  @Override
                  public void onClose(View v) {

                  }

                  @Override
                  public void onBack(View v) {
                  }
               });
            } catch (Exception e) {
               e.printStackTrace();
            }

            return result;
         }

         // Any URL not matched above loads normally in the WebView.
         return false;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
         super.onPageStarted(view, url, favicon);
         // Each page start shows a progress bar, and onPageFinished removes it.
         StoveProgress.createProgressBar(getActivity(), true);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
         super.onPageFinished(view, url);
         StoveProgress.destroyProgressBar();
         StoveLogger.d(TAG, "onPageFinished url = " + url);
         if (mWvContent != null) {
            boolean showHomeBtn = false;
            boolean showBackBtn = false;
            boolean showForwordBtn = false;
            //Previous Url
            if (mFirstUrl == null) {
               showHomeBtn = false;
               showBackBtn = mWvContent.canGoBack();

            } else {
               showHomeBtn = (!TextUtils.isEmpty(mFirstUrl) && (mFirstUrl.equalsIgnoreCase(mWvContent.getUrl()) || mFirstUrl
                     .equalsIgnoreCase(mWvContent.getOriginalUrl()))) ? false : true;
               showBackBtn = mWvContent.canGoBack() && !(mFirstUrl.equalsIgnoreCase(mWvContent.getUrl()) || mFirstUrl.equalsIgnoreCase(mWvContent
                     .getOriginalUrl()));
            }

            //Next Url
            showForwordBtn = mWvContent.canGoForward();

            invalidateNavigation(showHomeBtn, showBackBtn, showForwordBtn);
         }

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();

            String cookies = cookieManager.getCookie(url);
            // Only logs whether cookies exist; the values are never written out.
            StoveLogger.d(TAG, "cookies present: " + (cookies != null));
         }
      }
   }

   /**
    * The openFileChooser methods are not overrides. Older WebViews find them by name. All three
    * funnel into the two-argument form, which ignores acceptType and asks for images.
    */
   private class StoveWebChormeClient extends WebChromeClient {

      // For Android 3.0+
      public void openFileChooser(ValueCallback<Uri> uploadMsg) {
         StoveLogger.e(TAG, "openFileChooser() 3.0");
         openFileChooser(uploadMsg, "");
      }

      // For Android 3.0+
      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
         StoveLogger.e(TAG, "openFileChooser() 3.0+");

         mUploadMessage = uploadMsg;
         Intent i = new Intent(Intent.ACTION_GET_CONTENT);
         i.addCategory(Intent.CATEGORY_OPENABLE);
         i.setType("image/*");
         getActivity().startActivityForResult(Intent.createChooser(i, ""), FILECHOOSER_RESULTCODE);
      }

      // For Android 4.0+
      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
         StoveLogger.e(TAG, "openFileChooser() 4.0");
         openFileChooser(uploadMsg, "");
      }


      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
         StoveLogger.d(TAG, "onShowFileChooser 5 < fileChooserParams.getAcceptTypes() : " + Arrays.toString(fileChooserParams.getAcceptTypes()));

         // An earlier pending request is answered with null before being replaced, so the WebView
         // is not left waiting on it.
         if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
         }
         mFilePathCallback = filePathCallback;
         String[] acceptTypes = fileChooserParams.getAcceptTypes();
         String mType = "";
         for (String acceptType : acceptTypes) {
            if (acceptType == null || acceptType.length() == 0) {
               continue;
            }
            mType += acceptType;
            if (acceptTypes.length > 1){
               mType += ";";
            }
         }
         // When no usable type is given, the picker falls back to image, video and audio.
         if (mType.length() == 0) {
            mType = "image/* video/* audio/*";
         }
         Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
         intent.addCategory(Intent.CATEGORY_OPENABLE);
         intent.setType(mType);
         getActivity().startActivityForResult(Intent.createChooser(intent, ""), FILECHOOSER_RESULTCODE);

         // Returning true tells the WebView that this client now owns filePathCallback and will
         // answer it in onActivityResult.
         return true;
      }

      @Override
      public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
         // These three dialog hooks only defer to the default WebChromeClient behaviour.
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

}
