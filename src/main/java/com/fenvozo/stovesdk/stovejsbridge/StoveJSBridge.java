/*
 * Exposes an object to WebView JavaScript as "_StoveJSBridge" and passes page calls on to a
 * StoveJSBridgeInterface. A synchronous call returns Gson JSON directly. An asynchronous call
 * queues its callback ID per action, runs the action on the calling thread, and gets its answer
 * later through callback. callback pairs each answer with the oldest queued ID for that action and
 * runs StoveJSBridge.callback in the page through loadUrl on the WebView's thread. addBridgeTo
 * must be called before any callback, because it stores the WebView.
 */
package com.fenvozo.stovesdk.stovejsbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * JSBridge
 * 
 * StoveSDK WebView 와의 연동시 사용한다.
 */
public class StoveJSBridge {
	public static final String BRIDGE_KEYWORD = "_StoveJSBridge";
	protected static final String TAG = StoveJSBridge.class.getSimpleName();

	// Error 반환 키워드
	public static final String KEY_ERROR = "error";
	public static final String KEY_CODE = "code";
	public static final String KEY_MESSAGE = "message";
	
	/**
	 * Client 의 액션을 Web 에서 수행
	 */
	public static final String ACTION_GET_ACCESS_TOKEN				= "getAccessToken";
	public static final String ACTION_REQUEST_ACCESS_TOKEN			= "requestAccessToken";
	public static final String ACTION_REQUEST_ACCESS_TOKEN_M		= "requestAccessTokenM";
	public static final String ACTION_EXPIRE_TOKEN					= "expireToken";
	public static final String ACTION_EXPIRE_TOKEN_NON_RELOAD		= "expireTokenNonReload";
	public static final String ACTION_EXPIRE_STOVE_TOKEN			= "expireStoveToken";
	public static final String ACTION_EXPIRE_STOVE_TOKEN_NON_RELOAD	= "expireStoveTokenNonReload";
	public static final String ACTION_PURCHASE_ITEM					= "purchaseItem";
	public static final String ACTION_SENDING_DATA_TO_CLIENT		= "sendingDataToClient";
	public static final String ACTION_PAGE_LOADED					= "pageLoaded";
	public static final String ACTION_REQUEST_SYNC_ACCESS_TOKEN		= "syncAccessToken";
	public static final String ACTION_CLOSE_COMMUNITY				= "closeCommunity";
	public static final String ACTION_CREATE_CARD					= "createCard";
	public static final String ACTION_EDIT_CARD						= "editCard";
	public static final String ACTION_OPEN_COMMUNITY				= "openCommunity";
	public static final String ACTION_OPEN_MEMBER_PAGE				= "openMemberPage";
	public static final String ACTION_OPEN_FEED						= "openFeed";
	public static final String ACTION_HIDE_TOOL_BAR					= "hideToolBar";
	public static final String ACTION_OPEN_IMAGE_VIEWER				= "openImageViewer";
	public static final String ACTION_OPEN_SHARE_SHEET				= "openShareSheet";
	public static final String ACTION_OPEN_FEED_BY_TAGS             = "openFeedsByTags";
	public static final String ACTION_GET_GDS_INFO                  = "getGDSInfo";

	public static final String ACTION_REQUEST_CHOOSE_MEDIA          = "chooseMedia";

	public static final String ACTION_FOCUS_RESEARCH                = "focusResearch";

	public static final String ACTION_REQUEST_TEMP_CARD_NO          = "requestTempCardNo";

    /**
     * Close Button Visibility
     */
	public static final String ACTION_CLOSE_BUTTON_VISIBILITY       = "closeButtonVisibility";

	public static final String ACTION_FINISHED_TRANSFER             = "finishedTransfer";

	public static final String ACTION_NOTIFICATION_INFO				= "notificationInfo";

    /**
     * 디바이스 정보
     */
    public static final String ACTION_GET_DEVICE_INFO				= "getDeviceInfo";

    public static final String ACTION_SEND_CUSTOM_ACTION			= "sendCustomAction";

    public static final String ACTION_ENABLED_TOGGLE                = "enabledToggle";

    public static final String ACTION_DISMISS_KEYBOARD                    = "dismissKeyboard";
    public static final String ACTION_CLOSE_WEBVIEW                      = "closeWebview";

	private final Gson gson = new Gson();

	private StoveJSBridgeInterface bridgeInterface;

	private WebView webView;

	/**
	 * Per-action FIFO queues of callback IDs, created lazily by getCallbackQueue.
	 */
	private Map<String, Queue<String>> mapOfCallbackQueue = new HashMap<String, Queue<String>>();

	/**
	 * Android Level 17 이상에서는 반드시 @JavascriptInterface가 필요
	 */
	@JavascriptInterface public String invokeSync(String action, String args) throws Throwable {
		// Returns the interface's result as Gson JSON, or null when no interface is set.
		// Exceptions from the interface propagate to the JavaScript caller.
		String responseData = null;

		if (bridgeInterface != null) {
			Object responseMap = bridgeInterface.invokeSync(action, args);
			responseData = gson.toJson(responseMap);
		}

		return responseData;
	}

	@JavascriptInterface public void invoke(String action, String args, String callbackId) {
		// The ID is queued before the action runs, so a callback fired from inside
		// bridgeInterface.invoke finds it. A null ID is queued as "" to keep the order;
		// executeCallback skips empty IDs.
		Queue<String> callbackQueue = getCallbackQueue(action);

		if (callbackId == null) {
			callbackQueue.add("");
		} else {
			callbackQueue.add(callbackId);
		}

		try {
			invoke(action, args);
		} catch (RuntimeException e) {
			// On failure, the first equal queued ID is removed and an error callback is sent. Its
			// "error" holds the action name and its "message" holds the cause's text.
			String queuedId = callbackId == null ? "" : callbackId;
			if (callbackQueue.remove(queuedId)) {
				executeCallback(queuedId, buildError(action, String.valueOf(e.getCause())), null);
			}
		}
	}

	/**
	 * The Runnable runs directly on the calling thread and is not posted. Throwables are wrapped
	 * in a RuntimeException so the public invoke can catch them.
	 */
	private void invoke(final String action, final String args) {
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					if (bridgeInterface != null) {
						bridgeInterface.invoke(action, args);
					}
				} catch (Throwable t) {
					StoveLogger.e(TAG, "", t);
					throw new RuntimeException(t);
				}
			}
		};
		task.run();
	}

	/**
	 * Answers go in call order per action: each one takes the oldest pending ID. Nothing happens
	 * when none is pending.
	 */
	public void callback(String action, Object error, Object data) {
		Queue<String> callbackQueue = getCallbackQueue(action);

		if (callbackQueue != null && !callbackQueue.isEmpty()) {
			String callbackId = callbackQueue.poll();
			executeCallback(callbackId, error, data);
		}
	}

	private void executeCallback(String callbackId, Object error, Object data) {
		if (!TextUtils.isEmpty(callbackId)) {
			// callback 함수 호출 javascript : javascript:StoveJSBridge.callback('#callbackId', error, data);
			final String callbackLiteral = gson.toJson(callbackId).replace("%", "%25");
			final String javascript = String.format("javascript:StoveJSBridge.callback(%s, %s, %s)", callbackLiteral,
				gson.toJson(error), gson.toJson(data));

			// Posted to the WebView's thread. webView must already be set by addBridgeTo.
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(javascript);
				}
			});
		}
	}

	private Queue<String> getCallbackQueue(String action) {
		Queue<String> queue = mapOfCallbackQueue.get(action);

		if (queue == null) {
			queue = new ConcurrentLinkedQueue<String>();
			mapOfCallbackQueue.put(action, queue);
		}
		return queue;
	}

	/**
	 * Registers under BRIDGE_KEYWORD and keeps the WebView for later callbacks.
	 */
	public void addBridgeTo(WebView webView) {
		webView.addJavascriptInterface(this, BRIDGE_KEYWORD);
		this.webView = webView;
	}

	public void setBridgeInterface(StoveJSBridgeInterface bridgeInterface) {
		this.bridgeInterface = bridgeInterface;
	}

	/**
	 * Util
	*/

	public static String buildError(String error, String message) {
		// Builds {"error":error,"message":message}; the key order follows HashMap iteration.
		HashMap<String, String> errorMap = new HashMap<String, String>();
		errorMap.put(StoveJSBridge.KEY_ERROR, error);
		errorMap.put(StoveJSBridge.KEY_MESSAGE, message);

		Gson gson = new Gson();
		return gson.toJson(errorMap);
	}


	public static String buildError(String error, String message, String code) {
		// Same as the two-argument form, plus a "code" entry.
		HashMap<String, String> errorMap = new HashMap<String, String>();
		errorMap.put(StoveJSBridge.KEY_ERROR, error);
		errorMap.put(StoveJSBridge.KEY_MESSAGE, message);
		errorMap.put(StoveJSBridge.KEY_CODE, code);

		Gson gson = new Gson();
		return gson.toJson(errorMap);
	}
}
