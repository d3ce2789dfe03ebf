/*
 * Hosts a community web page inside a native panel, with a toolbar, and answers the page's
 * requests through a JavaScript bridge. The constructor runs init, which inflates the layout,
 * builds the web view and its clients, wires the toolbar and reads the allowed-host list, then
 * loads the page when the ui id is in community mode. Each load path starts the refresh spinner,
 * writes auth and device cookies for the target domain, records the home URL and loads with extra
 * headers. Pages call invoke with an action name, and async results come back through onResponse,
 * onErrorResponse and onCommonError. A non-empty process name switches most values from online
 * config and account data to the StoveShare getters.
 */
package com.fenvozo.stovesdk.feed.community;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.fenvozo.stovesdk.community.fragment.CommunityMainFragment;
import com.fenvozo.stovesdk.feed.R;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenManager;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenResponse;
import com.fenvozo.stovesdk.feed.community.data.CommunityParam;
import com.fenvozo.stovesdk.feed.community.data.GuestBookInfo;
import com.fenvozo.stovesdk.feed.data.FileChooerData;
import com.fenvozo.stovesdk.feed.utils.CommunityUtil;
import com.fenvozo.stovesdk.feed.utils.CreateFeedWatcher;
import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdk.feed.utils.RealPathUtil;
import com.fenvozo.stovesdk.feed.view.FeedWebView;
import com.fenvozo.stovesdk.feed.view.QosFeedView;
import com.fenvozo.stovesdk.feed.view.listener.FeedViewListener;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridge;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.StoveOnlineAccessTokenManager;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.InitializeEntity;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.PhoneUtils;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native container for one community web page. It implements ResFromNet so that network results
 * for token issue and media upload come back to this view, keyed by request id.
 */
@SuppressLint("ViewConstructor")
public class CommnunityContentView extends QosFeedView implements ResFromNet {

	private static final String TAG = CommnunityContentView.class.getSimpleName();
	/**
	 * Chooses which community URL is built. The value 206 selects a guest-book URL template, and
	 * QosFeedUtils.isCommunityMode decides whether init loads at once.
	 */
	private int mUiId = 0;
	private Context mContext;

	private GuestBookInfo mGuestBookInfo;
	private CommunityNetwork mCommunityNetwork;

	private ProgressBarDialog mProgressBarDialog;
    private CommunityParam mCommunityParam;

	private ImageButton mBtnHome;
	private ImageButton mBtnBack;
	private ImageButton mBtnForward;
	private ImageButton mBtnRefresh;
	private ImageButton mBtnNotice;
	private ImageButton mBtnShare;
	private ImageButton mBtnClose;
	private LinearLayout mLlToolBarLayout;

	private String mHomeUrl;

	private String mNotificationMainUrl;

	private JSONObject mParams;
	/**
	 * Name of the one token request still awaiting an async reply, so that the reply can be sent
	 * back to the same bridge action. It is reset to "" once answered.
	 */
	private String mInvokeAction = "";

	private FileChooerData mFileChooerData;

	/**
	 * These callbacks are static, so one pending file choice is shared across every instance of
	 * this view. onAttachResult answers them and then clears them.
	 */
	private static ValueCallback<Uri> mUploadMessage;
	private static ValueCallback<Uri[]> mFilePathCallback;

	private boolean mIsShowLeftCloseButton = false;

	/**
	 * Hosts the web view may load in place, compared case-insensitively by hasHost. Navigation to
	 * any other URL is handed to an external activity.
	 */
	private ArrayList<String> mHostArray;

	/**
	 * Temp card number given to loadWebView(String). It is returned to the page on
	 * requestTempCardNo.
	 */
	private String mTempCardNo;

    /**
     * Guest-book constructor: mGuestBookInfo must be non-null when uiId is 206, because both load
     * paths read it for that id.
     */
    public CommnunityContentView(Context context, int uiId, CommunityParam parameter, GuestBookInfo guestBookInfo, FeedViewListener feedViewListener) {
        super(context, feedViewListener);
        this.mUiId = uiId;
        this.mCommunityParam = parameter;
        this.mGuestBookInfo = guestBookInfo;
        init(context);
    }

	/**
	 * Constructor with raw params: mParams is set before init so initContentView can apply the
	 * "hide_tool_bar" flag.
	 */
	public CommnunityContentView(Context context, int uiId, JSONObject params, CommunityParam communityParam, FeedViewListener feedViewListener) {
		super(context,feedViewListener);
		this.mUiId = uiId;
		this.mCommunityParam = communityParam;
		this.mParams = params;
		init(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Receives the picker result in one of two modes: a bridge-started choice (chooseMedia), which
	 * uploads the file, or a web-view file input, which answers the stored WebView callbacks.
	 */
	public void onAttachResult(Intent intent) {
		if(mFileChooerData != null && mFileChooerData.isFromInvoke()) {
			// A null URI means the picker returned nothing, so the page gets a chooseMedia error
			// and the shared chooser data is reset for the next attempt.
			if (getResultUri(getContext(), intent) == null) {
				bridge.callback("chooseMedia", StoveJSBridge.buildError("error", "not found data", "-1"), StoveJSBridge.buildError("error", "not found data", "-1"));
				mFileChooerData.init();
			} else {
				Uri resultUri = getResultUri(getContext(), intent);
				mFileChooerData.setFileUri(resultUri);
				uploadMedia(resultUri);
			}
		} else {
			// The web-view file input path: the pending callback must receive a value, with null
			// meaning cancel, or the page's file input will not open again.
			Uri uri = getResultUri(getContext(), intent);
			if(uri == null) {
				if(mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				if(mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(null);
				}
			} else {
				if(mUploadMessage != null) {
					mUploadMessage.onReceiveValue(uri);
				}
				if(mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(new Uri[]{uri});
				}
			}

			// Clearing both callbacks after delivery ensures each one is answered only once and
			// the next chooser starts from a clean state.
			mUploadMessage = null;
			mFilePathCallback = null;
		}
	}

	/**
	 * The back key is always consumed here, on both down and up, so the host never sees it. Only
	 * ACTION_DOWN is forwarded to the page as the 'native:back' event, which leaves back
	 * navigation to the page's script.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean keyHandled = false;

		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				keyHandled = true;
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					feedWebView.loadUrl("javascript:EventBus.$emit('native:back');");
				}
				break;

			default:
				keyHandled = super.dispatchKeyEvent(event);
				break;
		}

		return keyHandled;
	}

	/**
	 * Sets up the whole view in a fixed order: the layout must be inflated before initContentView
	 * looks up its views, the web view must exist before initWebView attaches the bridge, and the
	 * buttons must be found before setEventAction adds listeners.
	 */
	@Override
	protected void init(Context context) {

		// Without a network the listener is told to close with 39001 and nothing else is built, so
		// fields such as feedWebView and the buttons stay null.
		if(!StoveUtils.isAvailableNetwork(context)) {
            feedViewListener.closeContentView(39001, "Network Error");
        } else {
			setClipChildren(false);
			mContext = context;

			// Resets the stored last request time for online tokens, which the requestAccessToken
			// action later checks with isOverTimeRequestOAT.
			CommunityAccessTokenManager.initLastTimeResquestOAT(mContext);

			// Below API 21, CookieSyncManager must exist before setWebViewCookies calls
			// getInstance().sync().
			if (Build.VERSION.SDK_INT < 21) {
				CookieSyncManager.createInstance(mContext);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				setLayerType(LAYER_TYPE_HARDWARE, null);
			}

			// The layout is inflated into this view itself (this as root), so findViewById in
			// initContentView searches it.
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.relative_layout_community_content, this);

			initContentView();
			initWebView();
			setEventAction();

			// Clears both flags on the shared CreateFeedWatcher singleton each time a view is
			// built.
			CreateFeedWatcher.getInstance().setCreateFeed(false);
			CreateFeedWatcher.getInstance().setForceStop(false);

			mCommunityNetwork = new CommunityNetwork(context, this);

			// COMMUNITY_DELAY_TIME is read in seconds and converted to milliseconds. A missing or
			// non-numeric value leaves 0; for example "3" becomes 3000.
			int delayTime = 0;
			String delayTimeValue = OnlineSetting.getConfig("COMMUNITY_DELAY_TIME");

            if(!TextUtils.isEmpty(delayTimeValue)) {
                try {
                    delayTime = Integer.parseInt(delayTimeValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

			delayTime = delayTime * 1000;
			mHostArray = new ArrayList<String>();
			// The allowed-host source is the online config value, replaced by the StoveShare value
			// whenever a process name is set.
			String stringHostList = OnlineSetting.getConfig("COMMUNITY_ALLOWED_HOST");
			String processName = StoveShare.getProcessName(context);
			if(!TextUtils.isEmpty(processName)) {
				stringHostList = StoveShare.getAllowedHost(context);
			}

			// The value is URL-decoded, then parsed as JSON of the form {"host":[...]}. Any
			// failure is only printed, so hosts added before the error stay in the list and an
			// empty list makes hasHost reject every URL.
			if(!StoveUtils.isNullOrEmpty(stringHostList)) {
				try {
					String decodeString = URLDecoder.decode(stringHostList, "UTF-8");
					StoveLogger.d(TAG, "decodeString : " + decodeString);
					JSONObject jsonObject = new JSONObject(decodeString);
					JSONArray jsonArray = jsonObject.getJSONArray("host");

					for (int i = 0; i < jsonArray.length(); i++) {
						mHostArray.add(jsonArray.getString(i));
						StoveLogger.d(TAG, "jsonArray.getString(i) : " + jsonArray.getString(i));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			StoveLogger.i(TAG, "mWebViewButtonDelayTime : " + delayTime);
			StoveLogger.i(TAG, "mIsLeftCloseButton : " + mIsShowLeftCloseButton);

			// The notification button uses the shared-store URL when a process name exists and the
			// online config value otherwise. It stays inert if the value is empty.
			if (hasProcessName()) {
				mNotificationMainUrl = StoveShare.getNotificationMainURL(context);
			} else {
				mNotificationMainUrl = OnlineSetting.getConfig("COMMUNITY_NOTIFICATION_MAIN_URL");
			}

			// Modes outside community mode build the view without loading, so a caller must later
			// call load or loadWebView.
			if (QosFeedUtils.isCommunityMode(mUiId)) {
				loadWebView();
			}
		}
	}

	/* 기본 UI 초기화 */
	private void initContentView() {
		// The swipe layout is only used for its refresh spinner; pull-to-refresh is disabled and
		// loads turn the spinner on and off in code.
		layoutSwipeRefresh = (SwipeRefreshLayout) findViewById(S.getIdsId(getContext(), "layout_swiperefresh"));
		layoutSwipeRefresh.setEnabled(false);

		// The web view is created in code and added to the swipe layout, not inflated, so
		// initWebView must run afterwards to attach the bridge and clients.
		feedWebView = new FeedWebView(mContext);

		feedWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		layoutSwipeRefresh.addView(feedWebView);

		mBtnHome = (ImageButton) findViewById(S.getIdsId(getContext(), "btnHome"));
		mBtnNotice = (ImageButton) findViewById(S.getIdsId(getContext(), "btnNotice"));
		mBtnBack = (ImageButton) findViewById(S.getIdsId(getContext(), "btnBack"));
		mBtnForward = (ImageButton) findViewById(S.getIdsId(getContext(), "btnForward"));
		mBtnRefresh = (ImageButton) findViewById(S.getIdsId(getContext(), "btnRefresh"));
		mBtnShare = (ImageButton) findViewById(S.getIdsId(getContext(), "btnShare"));
		mBtnClose = (ImageButton) findViewById(S.getIdsId(getContext(), "btnClose"));

		// Back and forward start disabled and are updated by doUpdateVisitedHistory as history
		// changes.
		mBtnBack.setEnabled(false);
		mBtnForward.setEnabled(false);
		mBtnNotice.setImageResource(R.drawable.bell_nomal_selector);

		mLlToolBarLayout = (LinearLayout)findViewById(S.getIdsId(getContext(), "llBottomLayout"));

		// Only the JSONObject constructor sets mParams. With the guest-book constructor the
		// toolbar keeps its layout visibility.
		if (mParams != null) {
			boolean isHideToolBar = mParams.optBoolean("hide_tool_bar", false);
			hideToolBarAction(isHideToolBar);
		}
	}

	private void setEventAction() {
		mBtnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Home reloads mHomeUrl through loadUrl, which refreshes cookies and headers but
				// does not change the home URL.
				loadUrl(mHomeUrl);
			}
		});

		mBtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(feedWebView.canGoBack()) {
					feedWebView.goBack();
				}
			}
		});

		mBtnForward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(feedWebView.canGoForward()) {
					feedWebView.goForward();
				}
			}
		});

		mBtnRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refresh loads the current URL again with fresh cookies and headers instead of
				// calling WebView.reload.
				loadUrl(feedWebView.getUrl());
				StoveLogger.i(TAG, "feedWebView.getUrl() : " + feedWebView.getUrl());
			}
		});

		mBtnShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Share always offers the home URL, not the page currently shown.
				openNativeShareSheet(mHomeUrl);
			}
		});

		mBtnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Close reports result code 0 with "Success" to the listener.
				feedViewListener.closeContentView(0, "Success");
			}
		});

		mBtnNotice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty notification URL only logs an error, so the button does nothing.
				if(!TextUtils.isEmpty(mNotificationMainUrl)) {
					loadUrl(mNotificationMainUrl);
				} else {
					StoveLogger.e(TAG, "Empty Community Notification Url");
				}
			}
		});
	}

	/* 웹뷰 기본 설정 */
	private void initWebView() {

		// The bridge is created here and linked both ways: injected into the web view, with this
		// view as the handler whose invoke and invokeSync receive page calls.
		bridge = new StoveJSBridge();
		bridge.addBridgeTo(feedWebView);
		bridge.setBridgeInterface(this);

		feedWebView.setWebViewClient(new FeedWebviewClient());

		// The file-chooser hooks store the WebView callback in the static fields and ask the
		// CommunityMainFragment in R.id.stove_content to start picking. onAttachResult then
		// answers the stored callback.
		feedWebView.setWebChromeClient(new WebChromeClient() {
			// This overload keeps no callback and opens no picker; it only logs.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				StoveLogger.d(TAG, "openFileChooser < 3.0");
			}

			// For Android 3.0+
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
				// Delegates to the three-argument form with an empty capture value.
				StoveLogger.d(getClass().getName(), "openFileChooser 3.0 <= Android Version < 4.1 : " + acceptType);
				openFileChooser(uploadFile, acceptType, "");
			}

			// For Android 4.1
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
				StoveLogger.d(getClass().getName(), "openFileChooser 4.1 <= Android Version < 5.0 : " + acceptType + "  capture : " + capture);
				// An empty accept type falls back to images, video and audio together.
				if (TextUtils.isEmpty(acceptType)) {
					acceptType = "image/* video/* audio/*";
				}
				// The callback is stored before the fragment lookup, so it remains pending even
				// when no fragment can start the picker.
				mUploadMessage = uploadFile;

				// The picker opens only when mContext is an Activity whose fragment in
				// R.id.stove_content is a CommunityMainFragment; otherwise nothing happens.
				if (mContext instanceof Activity) {
					FragmentManager fm = ((Activity) mContext).getFragmentManager();

					Fragment f = fm.findFragmentById(R.id.stove_content);
					if (f != null && f instanceof CommunityMainFragment) {
						((CommunityMainFragment) f).startAttach(acceptType);
					}
				}
			}

			// For Android 5.0
			@Override
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				StoveLogger.d(TAG, "onShowFileChooser 5 < fileChooserParams.getAcceptTypes() : " + Arrays.toString(fileChooserParams.getAcceptTypes()));
				// Stored at once so onAttachResult can answer it once the picker returns.
				mFilePathCallback = filePathCallback;

				String acceptType = "";
				String[] acceptTypes = fileChooserParams.getAcceptTypes();
				for (String value : acceptTypes) {
					if (value == null || value.length() == 0)
						continue;
					acceptType += value;
					if (acceptTypes.length > 1)
						acceptType += ";";
				}

				// No usable type falls back to images, video and audio together.
				if (acceptType.length() == 0)
					acceptType = "image/* video/* audio/*";

				if (mContext instanceof Activity) {
					FragmentManager fm = ((Activity) mContext).getFragmentManager();

					Fragment f = fm.findFragmentById(R.id.stove_content);
					if (f != null && f instanceof CommunityMainFragment) {
						CommunityMainFragment	mainFragment = ((CommunityMainFragment) f);
						mainFragment.startAttach(acceptType);
						// Returning true tells WebView the chooser is handled and the callback
						// will be answered; false means no picker was started.
						return true;
					}
				}
				return false;
			}
		});

		// The view itself gets a translucent black background (alpha 0x99) while the web content
		// stays on white.
		setBackgroundColor(Color.parseColor("#99000000"));
		feedWebView.setBackgroundColor(Color.WHITE);
	}

	/* 왼쪽 X 버튼 보여주기 */
	private void showButton() {

		// The flag is inverted: true hides the close button and false shows it.
		if (mIsShowLeftCloseButton) {
			mBtnClose.setVisibility(View.GONE);
		} else {
			mBtnClose.setVisibility(View.VISIBLE);
		}
	}

	/* Home URL 설정 */
	private void setHomeUrl(final String url) {
		// Picks the home URL through a fallback chain. Without a process name: config
		// COMMUNITY_MAIN_URL, then COMMUNITY_HOME_URL, then the loaded URL. With one: the
		// StoveShare main URL, then its home URL, then the loaded URL.
		String processName = StoveShare.getProcessName(mContext);
		if(TextUtils.isEmpty(processName)) {
			mHomeUrl = OnlineSetting.getConfig("COMMUNITY_MAIN_URL");
			if(TextUtils.isEmpty(mHomeUrl)) {
				mHomeUrl = OnlineSetting.getConfig("COMMUNITY_HOME_URL");
			}
			if(TextUtils.isEmpty(mHomeUrl)) {
				mHomeUrl = url;
			}
		} else {
			mHomeUrl = StoveShare.getMainURL(mContext);
			if(TextUtils.isEmpty(mHomeUrl)) {
				mHomeUrl = StoveShare.getHomeURL(mContext);
			}
			if(TextUtils.isEmpty(mHomeUrl)) {
				mHomeUrl = url;
			}
		}
		StoveLogger.i(TAG, "setHomeUrl : " + mHomeUrl);
	}

    /**
     * Public load entry. An empty URL, or any URL when uiId is 206, is replaced by a computed URL.
     * The result then gets cookies, sets the home URL and is loaded with headers.
     */
    public void load(String url) {
        // The spinner is turned on through post so the change runs on the UI thread.
        // onPageFinished turns it off.
        post(new Runnable() {
            @Override
            public void run() {
                layoutSwipeRefresh.setRefreshing(true);
            }
        });

		String urlString = url;
		// For 206 the template is filled with two values: the signed-in account's member and
		// nickname numbers when the guest book is the user's own, else the guest book owner's.
		if(StoveUtils.isNullOrEmpty(urlString) || mUiId == 206) {
			if(mUiId == 206) {
				urlString = QosFeedUtils.getCommunityUrl(mContext, mUiId);
				if(mGuestBookInfo.is_mine()) {
					urlString = String.format(urlString, Stove.getAccountInfo().getMember_no(), Stove.getAccountInfo().getNicknameNo());
				} else {
					urlString = String.format(urlString, mGuestBookInfo.getMember_no(), mGuestBookInfo.getNickname_no());
				}
			} else {
				urlString = getCommunityDefaultUrl(mContext);
			}
		}

        // The host is taken from the final URL so cookies land on the domain actually loaded.
        String host = QosFeedUtils.getCommunityHost(urlString);
		setWebViewCookies(host);
		StoveLogger.i(TAG, " getWebViewHeader() : " + getWebViewHeader());
		StoveLogger.i(TAG, "loadWebView url : " + urlString);
		// Loading through this path always resets the home URL, so Home and Share later point at
		// it.
		setHomeUrl(urlString);
		feedWebView.loadUrl(urlString, getWebViewHeader());
	}

	/* 위젯 URL 웹뷰에 로드 */
	public void loadWebView() {
        // Same flow as load(String) with no caller URL. It uses the one-argument getCommunityUrl
        // and getCommunityDefaultUrl forms, where load uses the Context forms.
        post(new Runnable() {
            @Override
            public void run() {
                layoutSwipeRefresh.setRefreshing(true);
            }
        });

		String urlString;

		// The same 206 guest-book formatting as in load: own account numbers when is_mine,
		// otherwise the guest book owner's.
		if(mUiId == 206) {
			urlString = QosFeedUtils.getCommunityUrl(mUiId);
			if(mGuestBookInfo.is_mine()) {
				urlString = String.format(urlString, Stove.getAccountInfo().getMember_no(), Stove.getAccountInfo().getNicknameNo());
			} else {
				urlString = String.format(urlString, mGuestBookInfo.getMember_no(), mGuestBookInfo.getNickname_no());
			}
		} else {
			urlString = getCommunityDefaultUrl();
		}

		// Cookies are keyed by the domain setWebViewCookies derives from this URL.
		setWebViewCookies(urlString);

		StoveLogger.i(TAG, " getWebViewHeader() : " + getWebViewHeader());
		StoveLogger.i(TAG, "loadWebView url : " + urlString);
		setHomeUrl(urlString);
		feedWebView.loadUrl(urlString, getWebViewHeader());
	}

	/**
	 * Loads the default community URL with temp_card_no appended and keeps the number for a later
	 * requestTempCardNo.
	 */
	public void loadWebView(String tempCardNo) {
		StoveLogger.i(TAG, "loadWebView tempCardNo : " + tempCardNo);
		// Stored before loading so the page can fetch it through the bridge as soon as it runs.
		mTempCardNo = tempCardNo;
        post(new Runnable() {
            @Override
            public void run() {
                layoutSwipeRefresh.setRefreshing(true);
            }
        });

		// The separator depends on whether the URL already has a query. For example "base" becomes
		// "base?temp_card_no=12" and "base?a=1" becomes "base?a=1&temp_card_no=12".
		String urlString = getCommunityDefaultUrl();
		if(urlString.contains("?")) {
			urlString = urlString + "&temp_card_no=" + tempCardNo;
		} else {
			urlString = urlString + "?temp_card_no=" + tempCardNo;
		}

		setWebViewCookies(urlString);

		StoveLogger.i(TAG, "loadWebView url : " + urlString);
		StoveLogger.i(TAG, "getWebViewHeader() : " + getWebViewHeader());
		setHomeUrl(urlString);
		feedWebView.loadUrl(urlString, getWebViewHeader());
	}

	/**
	 * Internal load used by the toolbar buttons. Unlike the public loads, it does not touch
	 * mHomeUrl.
	 */
	private void loadUrl(String url) {
        post(new Runnable() {
            @Override
            public void run() {
                layoutSwipeRefresh.setRefreshing(true);
            }
        });

		// Cookies are rewritten before each load so token changes since the last load are picked
		// up.
		setWebViewCookies(url);
		StoveLogger.i(TAG, "loadWebView url : " + url);
		StoveLogger.i(TAG, "getWebViewHeader() : " + getWebViewHeader());
		feedWebView.loadUrl(url, getWebViewHeader());
	}

	/**
	 * Writes auth, device, game, language and world cookies for the URL's host, so the page's own
	 * requests carry the same state as the headers of the first load.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setWebViewCookies(String urlString) {
		String domain = CommunityUtil.getCommunityHost(urlString);

		CookieManager cookieManager = CookieManager.getInstance();
		// Below API 21 cookies go through CookieSyncManager. Syncing before and after the writes
		// flushes older state and then persists the new values.
		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager.getInstance().sync();
		}
		cookieManager.setAcceptCookie(true);
		// Three tokens are written as separate cookies: online access, mobile access and online
		// refresh. All come from CommunityAccessTokenManager.
		cookieManager.setCookie(domain, "authorization=" + CommunityAccessTokenManager.getOnlineAccessToken(mContext));
		cookieManager.setCookie(domain, "authorizationm=" + CommunityAccessTokenManager.getMobileAccessToken(mContext));
		cookieManager.setCookie(domain, "authorizationr=" + CommunityAccessTokenManager.getOnlineRefreshToken(mContext));

		cookieManager.setCookie(domain, "ADID=" + StoveShare.getAdvertisingId(mContext));

		// Without a process name, game and account cookies come from the in-process account and
		// online settings. With one, they all come from the StoveShare getters, and gameno reuses
		// the game id there.
		String processName = StoveShare.getProcessName(mContext);
		if(TextUtils.isEmpty(processName)) {
			cookieManager.setCookie(domain, "characterNo=" + Stove.getAccountInfo().getNicknameNo());
			cookieManager.setCookie(domain, "GameID=" + OnlineSetting.getInstance().getGameId());
			cookieManager.setCookie(domain, "account_type=" + Stove.getAccountType());
			cookieManager.setCookie(domain, "gameno=" + QosFeedUtils.getGameNo());
		} else {
			cookieManager.setCookie(domain, "characterNo=" + StoveShare.getCharacterNo(mContext));
			cookieManager.setCookie(domain, "GameID=" + StoveShare.getGameID(mContext));
			cookieManager.setCookie(domain, "account_type=" + StoveShare.getAccountType(mContext));
			cookieManager.setCookie(domain, "gameno=" + StoveShare.getGameID(mContext));
		}

		// GDS-Info is sent only when present, so an empty value never overwrites the cookie with
		// an empty entry.
		String gdsInfo = StoveShare.getGdsInfo(mContext);
		if (!TextUtils.isEmpty(gdsInfo)) {
			cookieManager.setCookie(domain, "GDS-Info=" + gdsInfo);
		}

		// Formed as language, hyphen, country. A locale of Korean in Korea gives "ko-KR", and one
		// with no country gives "ko-".
		Locale locale = Locale.getDefault();
		if (locale.getLanguage() != null && locale.getLanguage().length() > 0) {
			cookieManager.setCookie(domain, "Accept-Language=" + locale.getLanguage() + "-" + locale.getCountry());
		}

		// World id follows the same process-name rule. An empty id writes no ServerID cookie.
		String worldId = Stove.getWorld_id();
		if(!TextUtils.isEmpty(processName)) {
			worldId = StoveShare.getWorldID(mContext);
		}

		if(!TextUtils.isEmpty(worldId)) {
			cookieManager.setCookie(domain, "ServerID=" + worldId);
		}

		// Second sync for old API levels, so the writes above are flushed before the load starts.
		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager.getInstance().sync();
		}

		StoveLogger.d(TAG, "doamin : " + domain);
	}

	/* 웹뷰 요청 헤더 생성 */
	private Map<String, String> getWebViewHeader() {
		// A new map is built on every call, so each load sends current values. Keys present in
		// every result: OS-Type, OS-Version, SDK-Version, ADID, GameID and account_type;
		// Accept-Language, GDS-Info and ServerID appear only when their values are non-empty.
		Map<String, String> headerMap = new HashMap<String, String>();

		headerMap.put("OS-Type", "A");
		headerMap.put("OS-Version", "" + Build.VERSION.SDK_INT);
		headerMap.put("SDK-Version", "1.0.0.9");

		Locale locale = Locale.getDefault();
		if (locale.getLanguage() != null && locale.getLanguage().length() > 0) {
			headerMap.put("Accept-Language", locale.getLanguage() + "-" + locale.getCountry());
		}

		String gdsInfo = StoveShare.getGdsInfo(mContext);
		if(!TextUtils.isEmpty(gdsInfo)) {
			headerMap.put("GDS-Info", gdsInfo);
		}

		headerMap.put("ADID", StoveShare.getAdvertisingId(mContext));

		// Same process-name rule as the cookies: StoveShare values when a process name exists,
		// in-process settings otherwise.
		String processName = StoveShare.getProcessName(mContext);
		if(TextUtils.isEmpty(processName)) {
			headerMap.put("GameID", OnlineSetting.getInstance().getGameId());
			headerMap.put("account_type", Stove.getAccountType() + "");
		} else {
			headerMap.put("GameID", StoveShare.getGameID(mContext));
			headerMap.put("account_type", StoveShare.getAccountType(mContext) + "");
		}

		// ServerID is left out when no world id is available.
		String worldId = Stove.getWorld_id();
		if(!TextUtils.isEmpty(processName)) {
			worldId = StoveShare.getWorldID(mContext);
		}
		if(!TextUtils.isEmpty(worldId)) {
			headerMap.put("ServerID", worldId);
		}

		return headerMap;
	}

	/* 커뮤니티 기본 URL 세팅 */
	private String getCommunityDefaultUrl() {
		// Adds query values to the base URL in a fixed order: board_key, then r_tag, then w_tag,
		// each joined with "?" for the first and "&" after. For example base "list" with board key
		// 7, read tags [a,b] and write tags [c] gives "list?board_key=7&r_tag=a,b&w_tag=c".
		String defaultUrl = QosFeedUtils.getCommunityUrl(mUiId);
        if(mCommunityParam != null && mCommunityParam.getBoardKey() != null) {
            // A board key of null adds nothing; any non-null value, even empty, adds the
            // parameter.
            if(defaultUrl.contains("?")) {
                defaultUrl = defaultUrl + "&board_key=" + mCommunityParam.getBoardKey();
            } else {
                defaultUrl = defaultUrl + "?board_key=" + mCommunityParam.getBoardKey();
            }
        }

        // Empty or null tag lists are skipped, so no bare "r_tag=" or "w_tag=" is ever added.
        if(mCommunityParam != null && mCommunityParam.getExtension() != null) {
            if(mCommunityParam.getExtension().getRead() != null && mCommunityParam.getExtension().getRead().size() != 0) {
                if(defaultUrl.contains("?")) {
                    defaultUrl = defaultUrl + "&r_tag=";
                } else {
                    defaultUrl = defaultUrl + "?r_tag=";
                }

                // Tags are joined with commas and no trailing comma; each value goes in as given,
                // with no encoding.
                for(int i =  0; i < mCommunityParam.getExtension().getRead().size(); i++) {
                    defaultUrl = defaultUrl + mCommunityParam.getExtension().getRead().get(i);
                    if(i != mCommunityParam.getExtension().getRead().size() -1 ) {
                        defaultUrl = defaultUrl + ",";
                    }
                }
            }

            if (mCommunityParam.getExtension().getWrite() != null && mCommunityParam.getExtension().getWrite().size() != 0) {
                if(defaultUrl.contains("?")) {
                    defaultUrl = defaultUrl + "&w_tag=";
                } else {
                    defaultUrl = defaultUrl + "?w_tag=";
                }

                for(int i =  0; i < mCommunityParam.getExtension().getWrite().size(); i++) {
                    defaultUrl = defaultUrl + mCommunityParam.getExtension().getWrite().get(i);
                    if(i != mCommunityParam.getExtension().getWrite().size() -1 ) {
                        defaultUrl = defaultUrl + ",";
                    }
                }
            }
        }

		// Never null as long as getCommunityUrl returns non-null; its contains check would throw
		// otherwise.
		return defaultUrl;
	}

	/* 커뮤니티 기본 URL 세팅 */
	private String getCommunityDefaultUrl(Context context) {
		// Same query building as the one-argument form. The base URL comes from the Context
		// overload of getCommunityUrl, called with mContext rather than the context argument.
		String defaultUrl = QosFeedUtils.getCommunityUrl(mContext, mUiId);
        if(mCommunityParam != null && mCommunityParam.getBoardKey() != null) {
            if(defaultUrl.contains("?")) {
                defaultUrl = defaultUrl + "&board_key=" + mCommunityParam.getBoardKey();
            } else {
                defaultUrl = defaultUrl + "?board_key=" + mCommunityParam.getBoardKey();
            }
        }

		if(mCommunityParam != null && mCommunityParam.getExtension() != null) {
			if(mCommunityParam.getExtension().getRead() != null && mCommunityParam.getExtension().getRead().size() != 0) {
				if(defaultUrl.contains("?")) {
					defaultUrl = defaultUrl + "&r_tag=";
				} else {
					defaultUrl = defaultUrl + "?r_tag=";
				}

				for(int i =  0; i < mCommunityParam.getExtension().getRead().size(); i++) {
					defaultUrl = defaultUrl + mCommunityParam.getExtension().getRead().get(i);
					if(i != mCommunityParam.getExtension().getRead().size() -1 ) {
						defaultUrl = defaultUrl + ",";
					}
				}
			}

			if (mCommunityParam.getExtension().getWrite() != null && mCommunityParam.getExtension().getWrite().size() != 0) {
				if(defaultUrl.contains("?")) {
					defaultUrl = defaultUrl + "&w_tag=";
				} else {
					defaultUrl = defaultUrl + "?w_tag=";
				}

				for(int i =  0; i < mCommunityParam.getExtension().getWrite().size(); i++) {
					defaultUrl = defaultUrl + mCommunityParam.getExtension().getWrite().get(i);
					if(i != mCommunityParam.getExtension().getWrite().size() -1 ) {
						defaultUrl = defaultUrl + ",";
					}
				}
			}
		}

		return defaultUrl;
	}

	/**
	 * Defers entirely to the parent.
	 */
	@Override
	protected void applyAccessToken() {
		super.applyAccessToken();
	}

	/**
	 * Reports whether a URL's host exactly matches an allowed host, ignoring case. A subdomain of
	 * a listed host does not match.
	 */
	private boolean hasHost(String urlString) {
		// With no allowed hosts, every URL is treated as external.
		if(mHostArray == null || mHostArray.size() == 0) {
			return false;
		} else {
			URL url = null;
			String host;
			try {
				url = new URL(urlString);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return false;
			}

			// Only the host is compared, so scheme, port and path play no part in the decision.
			host = url.getHost();
			StoveLogger.d(TAG, "host : " + host);

			for(int i = 0; i < mHostArray.size(); i++) {
				if(host.equalsIgnoreCase(mHostArray.get(i))) {
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Set through setTargetURL; it is not read in this class.
	 */
	private String targetURL;

	public void setTargetURL(String url) {
		targetURL = url;
	}

	/**
	 * Routes every navigation itself and keeps the toolbar and spinner in step with page state.
	 */
	private class FeedWebviewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			StoveLogger.i(TAG, "FeedWebviewClient onPageStarted : " + url);
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Both shouldOverrideUrlLoading forms, the newer request-based one and the older string
		 * one, go to the same routine, so behaviour is identical across API levels.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			StoveLogger.i(TAG, "(Build.VERSION_CODES.N) FeedWebviewClient shouldOverrideUrlLoading : " + request.getUrl().toString());
			return customShouldOverrideUrlLoading(view, request.getUrl().toString());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			StoveLogger.i(TAG, "FeedWebviewClient shouldOverrideUrlLoading : " + url);
			return customShouldOverrideUrlLoading(view, url);
		}

		/**
		 * Always returns true, so WebView never follows a link by itself. Allowed-host pages are
		 * loaded again with view.loadUrl, and every other URL leaves the web view.
		 */
		private boolean customShouldOverrideUrlLoading(WebView view, String url) {
			StoveLogger.i(TAG, "customShouldOverrideUrlLoading : " + url);
			// The check is contains, not startsWith. The prefix is removed, the rest is
			// URL-decoded and opened with ACTION_VIEW; any failure is only printed.
			if(url.contains("stovebrowser://")) {
				try {
					String subUrlString = url.replace("stovebrowser://", "");
					String decodeUrl = URLDecoder.decode(subUrlString, "UTF-8");

					StoveLogger.i(TAG, "subUrlString : " + subUrlString);
					StoveLogger.i(TAG, "URLUtil.isValidUrl(subUrlString) : " + URLUtil.isValidUrl(subUrlString));

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(decodeUrl));
					mContext.startActivity(browserIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
                // A URL that, lowercased, starts with the app's package name is a return scheme:
                // it is passed to StoveNotifier.notifyScheme and the view closes with 0 "Success".
                if(url.toLowerCase().startsWith(getContext().getPackageName())) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent();
                    intent.setData(uri);
                    StoveNotifier.notifyScheme(intent);
                    feedViewListener.closeContentView(0, "Success");
                } else {
                    // Unlisted hosts open with ACTION_VIEW. If no activity can handle the URL, the
                    // exception is printed and the page stays where it is.
                    if(!hasHost(url)) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						try {
							mContext.startActivity(browserIntent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						// Allowed hosts load in place, without the extra headers from
						// getWebViewHeader; the cookies already set still apply.
						view.loadUrl(url);

					}
                }
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			StoveLogger.i(TAG, "FeedWebviewClient onPageFinished : " + url);

			// The spinner stops 500 ms after the page finishes, and only while the swipe layout is
			// shown.
			view.postDelayed(new Runnable() {

				@Override
				public void run() {
					if(layoutSwipeRefresh.isShown()) {
						layoutSwipeRefresh.setRefreshing(false);
					}
				}
			}, 500);
			super.onPageFinished(view, url);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			StoveLogger.i(TAG, "doUpdateVisitedHistory : " + url + "  isReload : " + isReload);
			StoveLogger.i(TAG, "doUpdateVisitedHistory canGoBack : " + view.canGoBack() + "   view.canGoForward() : " + view.canGoForward());
			// Back and forward availability is copied from WebView history on every history
			// change.
			if(view != null) {
				mBtnBack.setEnabled(view.canGoBack());
				mBtnForward.setEnabled(view.canGoForward());
			}
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		/**
		 * Both error callbacks only log before calling super; the page stays as WebView leaves it.
		 */
		@TargetApi(23)
		@Override
		public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error){
			StoveLogger.i(TAG, "FeedWebviewClient onReceivedError : " + request.getUrl().toString() + "  errorCode : " + error.getErrorCode() + "  description : " + error.getDescription());
			super.onReceivedError(view, request, error);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			StoveLogger.i(TAG, "FeedWebviewClient onReceivedError : " + failingUrl + "  errorCode : " + errorCode + "  description : " + description);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	/**
	 * Synchronous bridge calls always get null.
	 */
	@Override
	public Object invokeSync(String action, String args) throws Throwable {
		return null;
	}

	/**
	 * Dispatches page actions by name. Most answer through bridge.callback with the same action
	 * name, passing an error and a result; token requests answer later from async callbacks.
	 * JSONExceptions from hideToolBar and sendCustomAction propagate out of this method.
	 */
	@Override
	public void invoke(String action, String args) throws Throwable {
		StoveLogger.d(TAG, "invoke action : " + action);
		StoveLogger.d(TAG, "args1: " + args);
		// pageLoaded is accepted and ignored.
		switch (action) {
			case "pageLoaded":
			{
			}
			break;

			case "openShareSheet":
			{
				openShareSheet(action, args);
			}
			break;

			case "syncAccessToken":
			{
				// Only an empty argument gets a reply, which is an error; a non-empty argument
				// gets no callback.
				if(TextUtils.isEmpty(args)) {
					bridge.callback(action, StoveJSBridge.buildError("error", "arguments is empty"), StoveJSBridge.buildError("error", "arguments is empty"));
				}
			}
			break;

			case "requestAccessToken":
			{
				// Requests are throttled by the stored last request time. If the limit has not
				// passed, the timer is reset and the view closes with -1 "Fail" instead of
				// returning a token.
				if (CommunityAccessTokenManager.isOverTimeRequestOAT(mContext)) {
					// The request time is recorded before the call, so a repeat within the limit
					// takes the close path above.
					mInvokeAction = action;
					CommunityAccessTokenManager.setLastTimeRequestOAT(mContext);
					StoveOnlineAccessTokenManager oatManager = new StoveOnlineAccessTokenManager(mContext);
					oatManager.getAccessToken(new StoveOnlineAccessTokenManager.OnOATManagerListener() {
						@Override
						public void onResponse(OnlineAccessTokenResult result) {
							StoveLogger.i(TAG, "getAccessToken OnlineAccessTokenResult : " + result.toString());
							if(result.getReturn_code() != 0) {
								bridge.callback(mInvokeAction, StoveJSBridge.buildError("error", "can't refresh token", "-1"), StoveJSBridge.buildError("error", "can't refresh token", "-1"));
								mInvokeAction = "";
								return;
							}
                            // A non-zero return code answers with an error. Otherwise a result
                            // with fixed fields (101, "0", 0, "Success") carrying the new token
                            // and expiry goes to notifyOnlineAccessToken before the page gets the
                            // token pair as JSON.
                            OnlineAccessTokenResult onlineAccessTokenResult = new OnlineAccessTokenResult(101, "0", 0, "Success", result.getAccess_token(), result.getExpire_in());
                            StoveNotifier.notifyOnlineAccessToken(onlineAccessTokenResult);
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("authorization", result.getAccess_token());
								jsonObject.put("authorizationr", result.getRefresh_token());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							bridge.callback(mInvokeAction, null, jsonObject.toString());
							mInvokeAction = "";
						}
					});
				} else {
					CommunityAccessTokenManager.initLastTimeResquestOAT(mContext);
					feedViewListener.closeContentView(-1, "Fail");
					mInvokeAction = "";
				}
			}
			break;

			// Closing is parsed by closeCommnunity from the page's JSON.
			case "closeCommunity":
			{
				closeCommnunity(args);
			}
            break;

			// The page's raw argument string is wrapped unparsed into a JSON envelope, giving
			// {"return_code":0,"return_message":"Success","api_id":35,"received_data":"<args>"}.
			case "sendingDataToClient":
			{
				JSONObject jsO = new JSONObject();
				try {
					jsO.put("return_code", 0);
					jsO.put("return_message", "Success");
					jsO.put("api_id", 35);
					jsO.put("received_data", args);

					String message = jsO.toString();
					// With a process name set, the message goes out as an app-wide broadcast under
					// "key_community_message"; otherwise it goes through
					// StoveNotifier.notifyResult.
					if(hasProcessName()) {
						Intent messageIntent = new Intent("com.fenvozo.community.message_from_web");
						messageIntent.putExtra("key_community_message", message);
						mContext.getApplicationContext().sendBroadcast(messageIntent);
					} else {
                        StoveNotifier.notifyResult(message);
					}
				} catch (JSONException e) {
					StoveLogger.e(TAG, "sendingDataToClient Exception : " + e.getLocalizedMessage());
				}
			}
			break;

			// The action name is stored first because requestMobileAccessToken answers the page
			// from its async callback using mInvokeAction.
			case "requestAccessTokenM":
			{
				mInvokeAction = action;
				requestMobileAccessToken();
			}
			break;

			case "requestTempCardNo":
			{
				JSONObject jsonObject = new JSONObject();

				try {
					// "-1" is sent when no temp card number was stored by loadWebView(String).
					if(mTempCardNo != null && !mTempCardNo.equals("")) {
						jsonObject.put("requestTempCardNo", mTempCardNo);
					} else {
						jsonObject.put("requestTempCardNo", "-1");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				bridge.callback(action, null, jsonObject.toString());
			}
			break;

			case "notificationInfo" :
			{
				updateNotiButton(args);
			}
			break;

			case "chooseMedia" :
			{
                StoveLogger.i(TAG, "androidOS : " + Build.VERSION.RELEASE);
				// The picker opens only on API 19 with release string "4.4.2". Every other device
				// gets an immediate reply with temp_card_no "-1" and no picker.
				if(Build.VERSION.SDK_INT == 19 && Build.VERSION.RELEASE.equals("4.4.2")) {
					openFileChooserFromInvoke(action, args);
				} else {
					try {
						JSONObject jsObject = new JSONObject();
						jsObject.put("temp_card_no", "-1");
						bridge.callback("chooseMedia", null, jsObject.toString());
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				}
			}
			break;

			// Replies with InitializeEntity serialized by Gson: market game id, app version,
			// device info and push id.
			case "getDeviceInfo" :
			{
				InitializeEntity initializeEntity = new InitializeEntity();
				initializeEntity.setMarket_game_id(OnlineSetting.getInstance().getMarketGameId());
				initializeEntity.setGame_version(StoveUtils.getAppVersion(mContext));
				initializeEntity.setDevice_info(StoveUtils.getDeviceInfo(mContext));
				String m_GcmRegID = StoveShare.getGCMRegID(mContext);

				// A null push registration id becomes "" so the JSON always has a push_id value.
				if (!StoveUtils.isNull(m_GcmRegID)) {
					initializeEntity.setPush_id(m_GcmRegID);
				} else {
					initializeEntity.setPush_id("");
				}

				String deviceInfo = new Gson().toJson(initializeEntity);
				bridge.callback("getDeviceInfo", null, deviceInfo);
			}
			break;

			case "getGDSInfo" :
			{
				String gdsInfo = StoveShare.getGdsInfo(getContext());

				if(!TextUtils.isEmpty(gdsInfo)) {
					bridge.callback("getGDSInfo", null, gdsInfo);
				} else {
					bridge.callback("getGDSInfo", StoveJSBridge.buildError("error", "empty"), StoveJSBridge.buildError("error", "empty"));
				}

			}
			break;

			case "hideToolBar":
			{
				JSONObject jsonObject = new JSONObject(args);
				// When the key is missing, the default is the toolbar's current state, so the
				// toolbar stays as it is; true hides it and false shows it.
				boolean isHideToolbar = jsonObject.optBoolean("hideToolBar", mLlToolBarLayout.getVisibility() == View.GONE ? true : false);
				hideToolBarAction(isHideToolbar);

			}
			break;

			case "sendCustomAction":
			{
				JSONObject jsonObject = new JSONObject(args);
				StoveLogBridge logBridge = StoveLogBridge.getInstance(mContext);

				// With a process name set, the log bridge is pointed at the StoveShare log
				// collector host before sending.
				String processName = StoveShare.getProcessName(mContext);
				if(!TextUtils.isEmpty(processName)) {
					String host = StoveShare.getLogCollectorHost(mContext);
					logBridge.setHost(host);
				}

				// A nested custom_action_info object is sent by itself; otherwise the whole
				// argument string is sent as given.
				if(jsonObject.has("custom_action_info")) {
					logBridge.sendCustomActionJson(jsonObject.getJSONObject("custom_action_info").toString(), null, -1);
				} else {
					logBridge.sendCustomActionJson(args, null, -1);
				}
			}
			break;



			// Unknown actions get their name and arguments echoed back. For example action "x"
			// with args "{}" returns "x__{}".
			default:
				String result = action + "__" + args;
				bridge.callback(action, null, result);
				break;
		}
	}

	/**
	 * Records the request time and asks CommunityNetwork to issue an online token. The result
	 * arrives in onResponse or one of the error callbacks under request id 1.
	 */
	private void requestOnlineAccessToken() {
		CommunityAccessTokenManager.setLastTimeRequestOAT(mContext);
		mCommunityNetwork.issueOnlineAccessToken();
	}

	/**
	 * Two steps: refresh the mobile token through StoveCore, and only if that works fetch an
	 * online token. The page receives the stored mobile token.
	 */
	private void requestMobileAccessToken() {
		StoveCore.refreshAccessToken(getContext(), new StoveCoreInterface.OnRefreshAccessTokenCallback() {
			@Override
			public void onComplete(int result_code, String result_message, String access_token) {
				// Needs both result code 0 and a non-null token; otherwise the page gets "can't
				// refresh token".
				if (result_code == 0 && !StoveUtils.isNull(access_token)) {
					StoveOnlineAccessTokenManager oatManager = new StoveOnlineAccessTokenManager(mContext);
					oatManager.getAccessToken(new StoveOnlineAccessTokenManager.OnOATManagerListener() {
						@Override
						public void onResponse(OnlineAccessTokenResult result) {
							StoveLogger.i(TAG, "getAccessToken OnlineAccessTokenResult : " + result.toString());

							// Online token listeners are notified only on success, but the page
							// gets the mobile token reply either way.
							if(result.getReturn_code() == 0) {
                                OnlineAccessTokenResult onlineAccessTokenResult = new OnlineAccessTokenResult(101, "0", 0, "Success", result.getAccess_token(), result.getExpire_in());
                                StoveNotifier.notifyOnlineAccessToken(onlineAccessTokenResult);
                            }

							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("authorizationm", CommunityAccessTokenManager.getMobileAccessToken(mContext));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							bridge.callback(mInvokeAction, null, jsonObject.toString());
						}
					});
				} else {
					bridge.callback(mInvokeAction, StoveJSBridge.buildError("error", "can't refresh token", "-1"), StoveJSBridge.buildError("error", "can't refresh token", "-1"));
					mInvokeAction = "";
				}
			}
		});
	}

	/**
	 * Turns the page's close request into a listener call. A null listener makes it do nothing.
	 */
	public void closeCommnunity(String args) {
        if(feedViewListener != null) {
            // A null argument or the literal string "null" closes with 0 "Success".
            if(args == null || args.equals("null")) {
                feedViewListener.closeContentView(0, "Success");
            } else {
                try {
                    // Missing fields fall back to optInt's 0 and optString's "". With
                    // received_data present, the three-argument close passes it along.
                    JSONObject argJSONObject = new JSONObject(args);
                    int returnCode = argJSONObject.optInt("return_code");
                    String returnMessage = argJSONObject.optString("return_message");

                    if(TextUtils.isEmpty(argJSONObject.optString("received_data", ""))) {
                        feedViewListener.closeContentView(returnCode, returnMessage);
                    } else {
                        feedViewListener.closeContentView(returnCode, returnMessage, argJSONObject.optString("received_data", ""));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON closes with 39002 "Invalid Param" rather than leaving the
                    // page open.
                    feedViewListener.closeContentView(39002, "Invalid Param");
                }
            }
        }
	}

	protected void hideButtonCreateFeed() {
		super.hideButtonCreateFeed();
	}

	/**
	 * Only acts while the network is connected: it loads an empty URL and stops loading, so the
	 * current page stops.
	 */
	public void ifPlayingYoutubeThenStop() {
		if(PhoneUtils.isNetworkConnected(getContext())) {
			if(feedWebView != null) {
				feedWebView.loadUrl("");
				feedWebView.stopLoading();
			}
		}
	}

	/**
	 * Reads "url" from the page's JSON through Gson and opens the share chooser for it. A missing
	 * url key yields a null element, and the NullPointerException handler sends an error.
	 */
	private void openShareSheet(String action, String args) {
		if (!QosFeedUtils.isEmptyOrNullString(action)) {
			try {
				Gson gson = new Gson();
				JsonElement element = gson.fromJson(args, JsonElement.class);
				JsonElement je = element.getAsJsonObject().get("url");
				String urlString = je.getAsString();

				// An empty url is reported to the page as an error, and openNativeShareSheet is
				// still called with it.
				if (urlString.length() == 0) {
					bridge.callback(action, StoveJSBridge.buildError("error", "is empty"), StoveJSBridge.buildError("error", "is empty"));
				}

				openNativeShareSheet(urlString);
			} catch (NullPointerException ex) {
				StoveLogger.e(TAG, "", ex);
				bridge.callback(action, StoveJSBridge.buildError("error", "is null", "-1"), StoveJSBridge.buildError("error", "is empty"));
			}
		}
	}

	/**
	 * Builds a chooser around a plain-text ACTION_SEND carrying the URL and adds an ACTION_VIEW of
	 * the same URL as an initial intent, so apps that can open the link appear next to share
	 * targets.
	 */
	private void openNativeShareSheet(String urlString) {
		if (QosFeedUtils.isNotEmptyOrNullString(urlString)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, urlString);

			Intent inetnt = new Intent(Intent.ACTION_VIEW);
			inetnt.setData(Uri.parse(urlString));

			Intent chooser = Intent.createChooser(intent, S.getString(getContext(), "share_feed"));
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{inetnt});
			getContext().startActivity(chooser);
		}
	}

	/**
	 * Successful network results. Request id 1 answers the pending token action with stored
	 * tokens; request id 3 answers chooseMedia with the returned temp card number and the chosen
	 * file URI.
	 */
	@Override
	public void onResponse(int reqID, Object object) {
		StoveLogger.i(TAG, "onResponse reqID : " + reqID + "  object : " + object);
		if (reqID == 1) {
			// The reply depends on which action started the request: requestAccessToken gets the
			// online and refresh tokens, and requestAccessTokenM gets the mobile token. Any other
			// pending value gets no reply.
			if (mInvokeAction.equals("requestAccessToken")) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("authorization", CommunityAccessTokenManager.getOnlineAccessToken(mContext));
					jsonObject.put("authorizationr", CommunityAccessTokenManager.getOnlineRefreshToken(mContext));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				bridge.callback(mInvokeAction, null, jsonObject.toString());
				mInvokeAction = "";
			} else if (mInvokeAction.equals("requestAccessTokenM")) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("authorizationm", CommunityAccessTokenManager.getMobileAccessToken(mContext));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				bridge.callback(mInvokeAction, null, jsonObject.toString());
				mInvokeAction = "";
			}
		} else if (reqID == 3) {
			try {
				JSONObject jsonObject = new JSONObject();
				// The result object is expected to be the temp card number as a String; any
				// failure here is reported to the page as "can't upload media".
				String tempCardNo = (String) object;
				jsonObject.put("temp_card_no", tempCardNo);
				jsonObject.put("uri", mFileChooerData.getFileUri());
				bridge.callback("chooseMedia", null, jsonObject.toString());
				// Chooser data is reset only when the reply is built, so the next chooseMedia
				// starts empty.
				mFileChooerData.init();
				StoveLogger.i(TAG, "CommunityNetwork.CREEATE_FEED_MEDIA");
			} catch (Exception e) {
				e.printStackTrace();
				bridge.callback("chooseMedia", StoveJSBridge.buildError("error", "can't upload media ", "-1"), StoveJSBridge.buildError("error", "can't upload media", "-1"));
			}

			// The upload dialog shown by uploadMedia is dismissed whatever the outcome.
			if (mProgressBarDialog != null && mProgressBarDialog.isShowing()) {
				mProgressBarDialog.dismiss();
			}
		}
	}

	/**
	 * Server-side errors. For request id 1 with a pending action, the error is read as
	 * CommunityAccessTokenResponse to pass its message and code; otherwise a generic token error
	 * is sent.
	 */
	@Override
	public void onErrorResponse(int reqID, Object error) {
		StoveLogger.i(TAG, "onErrorResponse reqID : " + reqID);
		if (reqID == 1) {
			if (!mInvokeAction.equals("") && error != null) {
				CommunityAccessTokenResponse accessTokenResponse = (CommunityAccessTokenResponse) error;
				bridge.callback(mInvokeAction, StoveJSBridge.buildError("error", accessTokenResponse.getMessage(), accessTokenResponse.getCode() + ""),
						StoveJSBridge.buildError("error", accessTokenResponse.getMessage(), accessTokenResponse.getCode() + ""));
			} else {
				bridge.callback(mInvokeAction, StoveJSBridge.buildError("error", "can't refresh token", "-1"),
						StoveJSBridge.buildError("error", "can't refresh token", "-1"));
			}
			mInvokeAction = "";
		} else if (reqID == 3) {
			if (mProgressBarDialog != null && mProgressBarDialog.isShowing()) {
				mProgressBarDialog.dismiss();
			}

			try {
				// For uploads the error is read as a JSONObject with return_code and
				// return_message; if that fails, a generic upload error is sent instead.
				JSONObject errorJSONObject = (JSONObject) error;
				String errorCode = errorJSONObject.getString("return_code");
				String errorMsg = errorJSONObject.getString("return_message");
				bridge.callback("chooseMedia", StoveJSBridge.buildError("error", errorMsg, errorCode), StoveJSBridge.buildError("error", errorMsg, errorCode));
			} catch (Exception e) {
				e.printStackTrace();
				bridge.callback("chooseMedia", StoveJSBridge.buildError("error", "can't upload media ", "-1"), StoveJSBridge.buildError("error", "can't upload media", "-1"));
			}

			// Chooser state is reset after every upload error, whether or not the error could be
			// read.
			mFileChooerData.init();
		}
	}

	/**
	 * Network-level failures. Token requests answer only if an action is pending; uploads always
	 * answer chooseMedia, reset the chooser and close the dialog.
	 */
	@Override
	public void onCommonError(int reqID, Object error) {
		if (reqID == 1) {
			if (!mInvokeAction.equals("")) {
				bridge.callback(mInvokeAction, StoveJSBridge.buildError("error", "Network error", "-1"), StoveJSBridge.buildError("error", "Network error", "-1"));
				mInvokeAction = "";
			}
		} else if (reqID == 3) {
			bridge.callback("chooseMedia", StoveJSBridge.buildError("error", "Network error", "-1"), StoveJSBridge.buildError("error", "Network error", "-1"));
			mFileChooerData.init();

			if (mProgressBarDialog != null && mProgressBarDialog.isShowing()) {
				mProgressBarDialog.dismiss();
			}
		}
	}

	/**
	 * Turns the picker's result Intent into a URI. A null Intent gives null.
	 */
	private Uri getResultUri(Context context, Intent data) {
		Uri uri = null;
		if (data != null) {
			String dataString;
			// Before KitKat the Intent's data string is used as is; from KitKat on, the real file
			// path from RealPathUtil is prefixed with "file:", so uploadMedia can read it through
			// Uri.getPath.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				dataString = data.getDataString();
			} else {
				dataString = "file:" + RealPathUtil.getRealPath(context, data.getData());
			}
			uri = Uri.parse(dataString);
		}
		StoveLogger.d(TAG, "getResultUri : " + uri);
		return uri;
	}



	/**
	 * Starts a bridge-driven pick. Both "accept_type" and "temp_card_no" are required, and
	 * getString throws if either is missing, which sends "arguments is empty".
	 */
	private void openFileChooserFromInvoke(String action, String args) {
		try {
			JSONObject argJSONObject = new JSONObject(args);
			String acceptType = argJSONObject.getString("accept_type");
			String tempCardNo = argJSONObject.getString("temp_card_no");

			// Marks the shared FileChooerData as invoked from the bridge, so onAttachResult takes
			// the upload path instead of answering the WebView callbacks.
			mFileChooerData = FileChooerData.getInstance();
			mFileChooerData.setIsFromInvoke(true);
			mFileChooerData.setAcceptType(acceptType);
			mFileChooerData.setTempCardNo(tempCardNo);

			if (mContext instanceof Activity) {
				FragmentManager fm = ((Activity) mContext).getFragmentManager();

				Fragment f = fm.findFragmentById(R.id.stove_content);
				if (f != null && f instanceof CommunityMainFragment) {
					((CommunityMainFragment) f).startAttach(acceptType);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			bridge.callback(action, StoveJSBridge.buildError("error", "arguments is empty", "-1"),
					StoveJSBridge.buildError("error", "arguments is empty", "-1"));
		}

	}

	/**
	 * Checks the chosen file and uploads it with CommunityNetwork.createFeedMedia. The reply comes
	 * back under request id 3.
	 */
	private void uploadMedia(Uri uri) {
		File file = new File(uri.getPath());
		StoveLogger.d(TAG, "file.exists() : " + file.exists());
		if (!file.exists()) {
			bridge.callback("chooseMedia", StoveJSBridge.buildError("error", "arguments is empty", "-1"), StoveJSBridge.buildError("error", "arguments is empty", "-1"));
		} else {
			StoveLogger.d(TAG, "file.length() : " + file.length());
			// The limit is 10,485,760 bytes (10 × 1024 × 1024). Larger files get an error reply
			// and a toast, and no upload starts.
			if (file.length() > 10485760L) {
				bridge.callback("chooseMedia", StoveJSBridge.buildError("error", "arguments is empty", "-1"), StoveJSBridge.buildError("error", "arguments is empty", "-1"));
				String message = getResources().getString(R.string.too_big_image_file);
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			} else {
				// The progress dialog is created lazily and shown through post, so it runs on the
				// UI thread; one instance is reused across uploads.
				post(new Runnable() {
					@Override
					public void run() {
						if (mProgressBarDialog == null) {
							mProgressBarDialog = new ProgressBarDialog(mContext);
						}

						if (!mProgressBarDialog.isShowing()) {
							mProgressBarDialog.show();
						}
					}
				});

				// Upload parameters: the current online access token, an empty card_no, media type
				// and temp card number from the chooser data, the file size as text, the game
				// number and reg_type "SYS".
				String accessToken = CommunityAccessTokenManager.getOnlineAccessToken(mContext);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("access_token", accessToken);
				params.put("card_no", "");
				params.put("media_type", mFileChooerData.getMediaType());
				params.put("media_file_size", String.valueOf(file.length()));
				params.put("temp_card_no", mFileChooerData.getTempCardNo());
				params.put("game_no", QosFeedUtils.getGameNo());
				params.put("reg_type", "SYS");

				mCommunityNetwork.createFeedMedia(params, file);
			}
		}
	}

	/**
	 * Sets back from the page's "canGoBack" value (false when missing) and forward from WebView
	 * history. mContext must be an Activity because of the cast.
	 */
	private void controlMenuButton(final String args) {
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject argJSObject = new JSONObject(args);
					if (feedWebView != null) {
						mBtnBack.setEnabled(argJSObject.optBoolean("canGoBack", false));
						mBtnForward.setEnabled(feedWebView.canGoForward());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable arguments enable both buttons.
					mBtnBack.setEnabled(true);
					mBtnForward.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Swaps the bell icon on the UI thread; mContext must be an Activity.
	 */
	private void updateNotiButton(final String args) {
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(args);
					// A notificationCnt above 0 shows the active bell, and zero, a negative or a
					// missing count shows the normal one. Malformed JSON leaves the icon as it is.
					if (jsonObject.optInt("notificationCnt", 0) > 0) {
						mBtnNotice.setImageResource(R.drawable.bell_selector);
					} else {
						mBtnNotice.setImageResource(R.drawable.bell_nomal_selector);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Applies toolbar visibility on the UI thread, since callers include the bridge and init.
	 * mContext must be an Activity or the cast fails.
	 */
	private void hideToolBarAction(final boolean isHideToolBar) {
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if(isHideToolBar) {
					mLlToolBarLayout.setVisibility(View.GONE);
				} else {
					mLlToolBarLayout.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/**
	 * True when StoveShare holds a non-empty process name. That choice switches URLs, cookies,
	 * headers and message delivery to their StoveShare sources.
	 */
	private boolean hasProcessName() {
		return !TextUtils.isEmpty(StoveShare.getProcessName(mContext));
	}
}
