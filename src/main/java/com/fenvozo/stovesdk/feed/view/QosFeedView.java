/*
 * Base feed view that holds the web view, swipe-refresh layout, listener and JS bridge for
 * subclasses, and supplies empty hooks for setup, token application, clicks and bridge calls. On
 * detach it destroys the web view and clears the field.
 */
package com.fenvozo.stovesdk.feed.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvozo.stovesdk.feed.view.listener.FeedViewListener;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridge;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridgeInterface;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class QosFeedView extends LinearLayout implements View.OnClickListener, StoveJSBridgeInterface {
  protected String TAG = "";
  protected Context context;
  protected FeedWebView feedWebView;
  protected SwipeRefreshLayout layoutSwipeRefresh;
  protected FeedViewListener feedViewListener;
  protected StoveJSBridge bridge;

  public QosFeedView(Context context) {
    super(context);
    TAG = getClass().getSimpleName();
    this.context = context;
    // init runs before any subclass field initializers, so an override must not rely on them.
    init(context);
  }

  /**
   * Sets only the listener: TAG stays empty, context stays null and init is not called.
   */
  public QosFeedView(Context context, final FeedViewListener feedViewListener) {
    super(context);
    this.feedViewListener = feedViewListener;
  }

  @Override
  protected void onDetachedFromWindow() {
    StoveLogger.d(TAG, "remove feedView");
    if (feedWebView != null) {
      StoveLogger.d(TAG, "destory webview");
      feedWebView.destroyDrawingCache();
      feedWebView.destroy();
      // Cleared so later code sees null; subclasses must null-check it, and reattaching does not
      // rebuild it.
      feedWebView = null;
    }
    super.onDetachedFromWindow();
  }

  protected void init(Context context) {
  }

  @Override
  public Object invokeSync(String action, String params) throws Throwable {
    return null;
  }

  @Override
  public void invoke(String action, String params) throws Throwable {

  }

  @Override
  public void onClick(View v) {

  }

  protected void applyAccessToken() {
  }

  protected void hideButtonCreateFeed() { }

}
