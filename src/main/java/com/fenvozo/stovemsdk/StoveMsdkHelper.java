/*
 * Single shared helper that starts the MSDK platform for an Activity. initialize collects IDs from
 * manifest meta-data and version data from PackageInfo into an MsdkBaseInfo. It then initializes
 * WGPlatform, sets permissions, registers the StoveMsdkCallback singleton as observer and
 * registers push. Finally it hands the launching intent to the platform unless the game was woken
 * from the hall. The observer is set before the intent is handled.
 */
package com.fenvozo.stovemsdk;

import static com.fenvozo.stovemsdk.StoveMsdkDefine.MSDK_KEY;
import static com.fenvozo.stovemsdk.StoveMsdkDefine.OFFER_ID;
import static com.fenvozo.stovemsdk.StoveMsdkDefine.QQ_APP_ID;
import static com.fenvozo.stovemsdk.StoveMsdkDefine.WX_APP_ID;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fenvozo.stovemsdk.push.StoveMsdkPush;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;

public class StoveMsdkHelper {
    private static final String TAG = "StoveMsdkHelper";

    private Activity mActivity;

	private static StoveMsdkHelper mStoveMsdkHelper = null;

	private StoveMsdkHelper() {}
	
	/**
	 * Creates the helper on the first call; later calls return the same object.
	 */
	public static synchronized StoveMsdkHelper getInstance() {
		
		if( mStoveMsdkHelper == null ) {
			mStoveMsdkHelper = new StoveMsdkHelper();
		}

		return mStoveMsdkHelper;
	}
	
	/**
	 * msdk 초기화 및 권한요청을 실행
	 *
	 * @param activity
	 *            activity
	 */
	public void initialize(Activity activity) {
        mActivity = activity;

		PackageManager pkgManager = mActivity.getPackageManager();
		MsdkBaseInfo baseInfo = new MsdkBaseInfo();
		// 注意：missing_permision_warning_tip：
		// 需要在application下添加包含自己APPID和APPKEY的meta字段

		String msdkKey = "";
		// If the package lookup fails, the error is logged and the IDs keep their MsdkBaseInfo
		// defaults, yet initialization continues. A meta-data key that is absent yields null for
		// that field.
		try {
            ApplicationInfo info = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(),
                    PackageManager.GET_META_DATA);

			msdkKey = info.metaData.getString(MSDK_KEY);
			baseInfo.qqAppId = info.metaData.getString(QQ_APP_ID);
			baseInfo.msdkKey = msdkKey;
			baseInfo.wxAppId = info.metaData.getString(WX_APP_ID);
			baseInfo.offerId = info.metaData.getString(OFFER_ID);
            StoveLogger.i(TAG, "info.qqAppId : " + baseInfo.qqAppId + "\ninfo.qqAppKey : " + baseInfo.qqAppId);
            StoveLogger.i(TAG, "info.wxAppId : " + baseInfo.wxAppId);
		} catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "", e);
		}

		// Fills the version name and code. A lookup failure leaves their defaults and is only
		// logged.
		try {
			PackageInfo pinfo = pkgManager.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            baseInfo.appVersionName = pinfo.versionName;
            baseInfo.appVersionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "", e);
		}

		WGPlatform.Initialized(mActivity, baseInfo);
		WGPlatform.WGSetPermission(16777215); // 请根据需求选择使用的权限，需要使用msdk的应用宝账号空间能力（关系链等），必须申请此权限
		// The observer is the shared StoveMsdkCallback, so listeners set through
		// StoveMsdkCallback.getInstance() receive these events.
		WGPlatform.WGSetObserver(StoveMsdkCallback.getInstance());
		new StoveMsdkPush(mActivity).register();

		// Both branches follow the observer registration, so any callback arising from the launch
		// intent reaches StoveMsdkCallback.
		if (WGPlatform.wakeUpFromHall(mActivity.getIntent())) // 从大厅启动游戏
		{
			// 大厅唤醒登录
		} else {
			WGPlatform.handleCallback(mActivity.getIntent());
		}

        Log.i(TAG, "MSDKVersion : + " + WeGame.getInstance().getMSDKVersion() + "  MSDKSVNCode : ");
	}
	
}
