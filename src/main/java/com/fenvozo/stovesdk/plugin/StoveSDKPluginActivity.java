/*
 * Connects a Unity game's Android activity to the Stove SDK and a second platform SDK
 * (WGPlatform). Each lifecycle callback, intent and activity result goes to both SDKs in a fixed
 * order. The static methods are what Unity calls. They reach the running activity through
 * UnityPlayer.currentActivity and run SDK requests on the UI thread, handing back a request ID at
 * once. A static flag with a delayed handler limits back-stack pops to one per 500 ms. Permission
 * results for the SDK's own request code are turned into a dialog or a success notification.
 */
package com.fenvozo.stovesdk.plugin;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;

import com.fenvozo.stovemsdk.StoveMsdkHelper;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.presenter.AppAuthPresenter;
import com.fenvozo.stovesdkcore.utils.Packet;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.tencent.msdk.api.WGPlatform;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class StoveSDKPluginActivity extends UnityPlayerActivity {

	public static final String VERSION = "1.6.7";
	private static final String TAG = StoveSDKPluginActivity.class.getSimpleName();

	private AppAuthPresenter mPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// MultiDex has to be installed before super.onCreate so that classes in secondary dex
		// files can be loaded. A failure is only logged and startup goes on.
		try {
			boolean enable = StoveUtils.isMultiDexEnabled(this);

			if (enable) {
				MultiDex.install(getApplicationContext());
			}
		} catch (Exception ex) {
			StoveLogger.e(TAG, "MultiDex install Error", ex);
		}
		
		super.onCreate(savedInstanceState);
		// When the platform reports a different activity, the launch intent goes to its callback
		// handling. The activity then finishes and System.exit(0) ends the whole process, so none
		// of the setup below runs.
		if (WGPlatform.IsDifferentActivity(this)) {
			WGPlatform.handleCallback(getIntent());
			finish();
			System.exit(0);
		} else {
			// The helper and the SDK are initialised before the observers and the presenter, and
			// the launch intent's scheme is reported last, once everything is in place.
			StoveMsdkHelper.getInstance().initialize(this);
			StoveSdk.getInstance().onCreate(this);
			StoveSDKPluginObservers.initialize();
			StoveLogger.d(TAG, "[onCreate] end   >>>>>>");
			mUnityPlayer.setId(com.fenvozo.stovesdk.R.id.unity_player);
			mPresenter = new AppAuthPresenter(this);
			StoveNotifier.notifyScheme(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The scheme notifier sees the new intent before the activity's own handling, and the
		// platform callback sees it after.
		StoveNotifier.notifyScheme(intent);
		super.onNewIntent(intent);
		WGPlatform.handleCallback(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the presenter, then the base class, then the platform, whatever the
		// request code.
		mPresenter.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		WGPlatform.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 2001) {
			StoveLogger.d(StoveSDKPluginActivity.class.getSimpleName(), "reqeust: " + requestCode + ", result: " + resultCode);
			StoveShare.setProcessName(this, null); // the community activity has returned: the game's process again
			StoveSdk.getInstance().invoke(StoveSDKPluginActivity.this, 301);
		}
	}

	@Override
	protected void onDestroy() {
		StoveLogger.d(TAG, "[onDestroy] start >>>>>>");
		Activity activity = UnityPlayer.currentActivity;
		// API id 9993 is sent while the activity is still alive, before super.onDestroy. It uses
		// Unity's current activity, not this.
		StoveSdk.getInstance().invoke(activity, 9993);
		super.onDestroy();
		WGPlatform.onDestory(this);
		StoveLogger.d(TAG, "[onDestroy] end   >>>>>>");
	}

	/**
	 * Debounce flag: it is true for 500 ms after a back press is accepted. The handler clears it
	 * on any message, because dispatchMessage is overridden.
	 */
	private static AtomicBoolean mAbIgnore = new AtomicBoolean(false);
	private static Handler      mDelayHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			mAbIgnore.set(false);
		}
	};
	/**
	 * First call: sets the flag, schedules the reset in 500 ms, and pops and returns true if the
	 * fragment back stack is not empty; otherwise it returns false. Any call within those 500 ms
	 * returns false and does nothing.
	 */
	public static boolean isPopBackStack() {
		boolean ret = false;
		if (!mAbIgnore.get()) {
			mDelayHandler.sendEmptyMessageDelayed(0, 500L);
			mAbIgnore.set(true);
			ret = true;

			FragmentManager fm = UnityPlayer.currentActivity.getFragmentManager();
			if (fm.getBackStackEntryCount() > 0) {
				StoveSdk.getInstance().popBackStack(UnityPlayer.currentActivity);
			}else{
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Returns three CRLF-separated lines of fixed version text.
	 */
	public static String getVersions() {
		String vers = "";

		vers += "StoveSDKPluginActivity Ver." + VERSION;

		vers += "\r\nStoveSDKOrigin Ver.1.0.0.9";

		vers += "\r\nFacebook Ver.4.18.0";
		
		return vers;
	}
	
	/**
	 * Forwards with a null parameter, which the two-argument form turns into an empty JSON object.
	 */
	public static String invoke(final int iAPIID) {
		StoveLogger.d(TAG, "[invoke:1] start >>>>>> iAPIID [" + iAPIID + "]");
		String strRequestID = invoke(iAPIID, null);
		StoveLogger.d(TAG, "[invoke:1] end   >>>>>> iAPIID [" + iAPIID + "] RequestID [" + strRequestID + "]");
		
		return strRequestID;
	}
	
	public static String invoke(final int iAPIID, final String strParam) {
		StoveLogger.d(TAG, "[invoke:2] start >>>>>> iAPIID [" + iAPIID + "] Param [" + strParam + "]");
		// The ID is returned right away, before the SDK call runs on the UI thread. Callers match
		// later results by this ID.
		final String strRequestID = Packet.nextID();
		
		final Activity instance = UnityPlayer.currentActivity;
		instance.runOnUiThread(new Runnable() {
			public void run() {
				JSONObject json = null;
				
				// A null, empty or malformed parameter all end as an empty JSONObject. A parse
				// error is only printed.
				if (null != strParam && 0 != strParam.length()) {
					try {
						json = new JSONObject(strParam);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (null == json) {
					json = new JSONObject();
				}
	
				StoveLogger.d(TAG, "[invoke 2] call invoke AppID [" + iAPIID + "] param [" + strParam + "] Request ID [" + strRequestID + "]");
				StoveSdk.getInstance().invoke(instance, iAPIID, json, strRequestID);
			}
		});
		
		StoveLogger.d(TAG, "[invoke:2] end   >>>>>> iAPIID [" + iAPIID + "] Param [" + strParam + "] RequestID [" + strRequestID + "]");
		
		return strRequestID;
	}
	
	/**
	 * These accessors use UnityPlayer.currentActivity as their context, so they need Unity's
	 * current activity to be set.
	 */
	public static boolean getAutoLoginStatus() {
		return StoveSdk.getInstance().getAutoLoginStatus(UnityPlayer.currentActivity);
	}
	
	public static String getAccessToken() {
		return Stove.getAccessToken(UnityPlayer.currentActivity);
	}
	
	public static boolean sendAction(String actionType, String params, int level) {
		return StoveLogBridge.getInstance(UnityPlayer.currentActivity).sendCustomActionJson(actionType, params, level);
	}
	
	public static void setLogSettings(String settings) {
		StoveLogBridge.getInstance(UnityPlayer.currentActivity).setLogSettings(settings);
	}


	@Override
	protected void onPause() {
		// onPause runs on the UI thread, so runOnUiThread in invoke runs the 9991 call at once,
		// before the player pauses. onResume sends 9992 the same way, before the player resumes.
		invoke(9991);
		mUnityPlayer.pause();
		super.onPause();
		WGPlatform.onPause();
	}

	@Override
	protected void onResume() {
		invoke(9992);
		mUnityPlayer.resume();
		super.onResume();
		WGPlatform.onResume();

		// The check runs only when auto-check is on. Its result comes back to
		// onRequestPermissionsResult with request code 9999.
		if (Stove.isStovePermissionAutoCheck()) {
			StoveSdk.getInstance().checkPermission(this, PERM_REQ_CODE_DEFAULT);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		WGPlatform.onStop();
	}

	/**
	 * Request code shared by the onResume permission check and the result handler.
	 */
	private static final int PERM_REQ_CODE_DEFAULT = 9999;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERM_REQ_CODE_DEFAULT) {
			boolean isAllPass = true;
			// The first denial shows the dialog once and stops the loop. An empty grantResults
			// array counts as all passed.
			for (int gr = 0; gr < grantResults.length; gr++) {
				if (grantResults[gr] == PackageManager.PERMISSION_DENIED) {
					StoveSdk.getInstance().showNeedPermissionDialog(this);
					isAllPass = false;
					break;
				}
			}
			// Success is reported as BaseResult code 11 unless the permission-check action is
			// "finish".
			if (isAllPass && !"finish".equals(Stove.getPermCheckAction())) {
				StoveNotifier.notifyBaseModel(new BaseResult(11, "", 0, "Success"));
			}
		}
	}

	/**
	 * Serialises the settings with Gson, parses the text again and returns the child object called
	 * name as JSON text. For example, {"chat":{"on":true}} with name "chat" gives {"on":true}. The
	 * result is "" when the name is missing, is not an object, or parsing fails.
	 */
	public static String getSettingInfo(String name) {
		String result = "";
		try {
			String loginToJson = StoveGson.gson.toJson(OnlineSetting.getInstance().getSettingInfo());
			JSONObject jsonObject = new JSONObject(loginToJson);

			JSONObject setting = jsonObject.optJSONObject(name);
			if (setting != null) {
				result = setting.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
}
