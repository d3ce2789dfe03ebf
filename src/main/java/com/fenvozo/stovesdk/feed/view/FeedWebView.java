/*
 * Configures a WebView for feed pages. Every constructor runs one setup routine that enables
 * JavaScript, DOM storage, caching and file access, tags the user agent with an SDK marker, blocks
 * mixed content and picks a layer type by API level. The cache mode comes from the
 * COMMUNITY_CACHE_MODE online setting, unless the view was created directly by
 * StoveCommunityActivity, in which case it is always LOAD_DEFAULT.
 */
package com.fenvozo.stovesdk.feed.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvozo.stovesdk.feed.StoveCommunityActivity;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

@SuppressLint("NewApi")
public class FeedWebView extends WebView {
  private final static String TAG = FeedWebView.class.getSimpleName();
  /**
   * Set once during setup; true only when the constructor's Context is a StoveCommunityActivity
   * instance, so a wrapped Context leaves it false.
   */
  private boolean isProcess = false;

  public FeedWebView(Context context) {
    super(context);
    initWebview(context);
  }

  /**
   * The super constructor taking defStyleRes exists only from Lollipop, so callers must check the
   * API level before using this one.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public FeedWebView(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initWebview(context);
  }

  public FeedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initWebview(context);
  }

  public FeedWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initWebview(context);
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void initWebview(Context context) {
    if (context instanceof StoveCommunityActivity) {
      isProcess = true;
    }

    WebSettings ws = getSettings();
    ws.setLoadsImagesAutomatically(true);
    ws.setBuiltInZoomControls(false);
    ws.setDomStorageEnabled(true);
    ws.setAppCacheEnabled(true);
    ws.setAllowFileAccess(true);
    ws.setJavaScriptEnabled(true);
    ws.setLoadWithOverviewMode(true);
    ws.setUseWideViewPort(false);
    ws.setTextZoom(100);
    String userAgent = ws.getUserAgentString();
    // Appended rather than replaced, keeping the platform user agent in front of the SDK marker.
    ws.setUserAgentString(userAgent + " STOVE_MOBILE_SDK/1.0.0.9");
    StoveLogger.i(TAG, "userAgent : " + ws.getUserAgentString());

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    // Remote debugging of page content is turned on only when SDK logging is on.
    if (StoveConfig.STOVE_FLAG_SHOW_LOG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      WebView.setWebContentsDebuggingEnabled(true);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    } else {
      this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    if (!isProcess) {
      if (OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_CACHE_MODE")) {

        int mode = -1;
        try {
          // A non-numeric value is logged and leaves mode at -1, which equals LOAD_DEFAULT.
          mode = Integer.parseInt(OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_CACHE_MODE"));
        } catch (NumberFormatException e) {
          StoveLogger.e(TAG, "error", e);
        }

        // Example: "2" selects LOAD_NO_CACHE; "abc" falls to -1 and the LOAD_DEFAULT case; "7"
        // matches no constant and hits the default branch, also LOAD_DEFAULT.
        switch (mode){
          case WebSettings.LOAD_DEFAULT:
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
            StoveLogger.d(TAG, "cache mode: LOAD_DEFAULT");
            break;
          case WebSettings.LOAD_NORMAL:
            ws.setCacheMode(WebSettings.LOAD_NORMAL);
            StoveLogger.d(TAG, "cache mode: LOAD_NORMAL(deprecated)");
            break;
          case WebSettings.LOAD_CACHE_ELSE_NETWORK:
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            StoveLogger.d(TAG, "cache mode: LOAD_CACHE_ELSE_NETWORK");
            break;
          case WebSettings.LOAD_NO_CACHE:
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
            StoveLogger.d(TAG, "cache mode: LOAD_NO_CACHE");
            break;
          case WebSettings.LOAD_CACHE_ONLY:
            ws.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            StoveLogger.d(TAG, "cache mode: LOAD_CACHE_ONLY");
            break;
          default:
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
            StoveLogger.d(TAG, "cache mode: LOAD_DEFAULT(default)");
            break;
        }
      } else {
        // Without the setting, the platform default cache mode is used.
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        StoveLogger.d(TAG, "cache mode: LOAD_DEFAULT(not setting)");
      }
    } else {
      // Inside StoveCommunityActivity the online setting is ignored.
      ws.setCacheMode(WebSettings.LOAD_DEFAULT);
      StoveLogger.d(TAG, "cache mode: LOAD_DEFAULT(not setting)");
    }
  }
}
