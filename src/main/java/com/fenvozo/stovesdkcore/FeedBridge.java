/*
 * Reaches a community feed component only through reflection: the class is loaded by name, and
 * each call looks up the target method by name and parameter types when it runs. One static target
 * instance is shared by every FeedBridge object. Each public method forwards its arguments
 * unchanged and only logs exceptions. If the class cannot be loaded, the target stays null, and
 * every later call throws NullPointerException inside its try, which is caught and logged.
 */
package com.fenvozo.stovesdkcore;

import android.content.Context;

import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class FeedBridge
{
    private static final String TAG = FeedBridge.class.getSimpleName();
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static FeedBridge mFeedBridge = null;
    /**
     * Static, so one resolved target serves all FeedBridge objects; it stays null until a lookup
     * succeeds.
     */
    private static Object mFeedInstance = null;

    public FeedBridge()
    {
        // Resolution runs only while the shared target is null. After a success, new constructions
        // reuse it; after a failure, the next construction tries again.
        if(mFeedInstance == null) {
            try {
                Class cls = Class.forName("com.fenvozo.stovesdk.feed.CommunitySDK");
                Method getInstatance = cls.getMethod("getInstance");
                // The receiver is null because the looked-up getInstance is static.
                mFeedInstance = getInstatance.invoke(null);
            } catch (Exception e) {
                StoveLogger.e(TAG, "Error FeedBridge new instance", e);
            }
        }
    }

    public static FeedBridge getInstance()
    {
        if (mFeedBridge == null) {
            mFeedBridge = new FeedBridge();
        }
        return mFeedBridge;
    }

    public void openCommunityWindow(Context context, String handlerNumber, FeedViewCloseListener viewCloseListener)
    {
        try {
            // getMethod matches these exact declared parameter types, so the target must declare
            // the same signature for the lookup to succeed.
            Class[] parameterTypes = new Class[]{Context.class, String.class, FeedViewCloseListener.class};
            Method openCommunityWindow = mFeedInstance.getClass().getMethod("openCommunityWindow", parameterTypes);
            Object[] args = new Object[]{context, handlerNumber, viewCloseListener};
            // An exception thrown by the target arrives wrapped in InvocationTargetException and
            // is caught below, together with lookup failures.
            openCommunityWindow.invoke(mFeedInstance, args);
        } catch (Exception e) {
            StoveLogger.e(TAG, "", e);
        }
    }

    public void openCommunityActivity(Context context, String handlerNumber, FeedViewCloseListener viewCloseListener)
    {
        try {
            Class[] parameterTypes = new Class[]{Context.class, String.class, FeedViewCloseListener.class};
            Method openCommunityActivity = mFeedInstance.getClass().getMethod("openCommunityActivity", parameterTypes);
            Object[] args = new Object[]{context, handlerNumber, viewCloseListener};
            openCommunityActivity.invoke(mFeedInstance, args);
        } catch (Exception e) {
            StoveLogger.e(TAG, "", e);
        }
    }

    public void requestUploadProfileImage(Context context, String profile_img)
    {
        try {
            Class[] parameterTypes = new Class[]{Context.class, String.class};
            Method requestUploadProfileImage = mFeedInstance.getClass().getMethod("requestUploadProfileImage", parameterTypes);
            Object[] args = new Object[]{context, profile_img};
            requestUploadProfileImage.invoke(mFeedInstance, args);
        } catch (Exception e) {
            StoveLogger.e(TAG, "", e);
        }
    }

    public void removeOnlineToken(Context context)
    {
        try {
            Class[] parameterTypes = new Class[]{Context.class};
            // The public name differs from the target method it calls, which is named removeToken.
            Method removeToken = mFeedInstance.getClass().getMethod("removeToken", parameterTypes);
            Object[] args = new Object[]{context};
            removeToken.invoke(mFeedInstance, args);
        } catch (Exception e) {
            StoveLogger.e(TAG, "", e);
        }
    }

    public void issueOnlineAccessToken(Context context, JSONObject onlineSettingObject)
    {
        try {
            Class[] parameterTypes = new Class[]{Context.class, JSONObject.class};
            Method issueOnlineAccessToken = mFeedInstance.getClass().getMethod("issueOnlineAccessToken", parameterTypes);
            Object[] args = new Object[]{context, onlineSettingObject};
            issueOnlineAccessToken.invoke(mFeedInstance, args);
        } catch (Exception e) {
            StoveLogger.e(TAG, "", e);
        }
    }

    /**
     * The final modifier has no effect on the reflective call; the object is passed through as is.
     */
    public void refreshOnlineAccessToken(Context context, final JSONObject onlineSettingObject)
    {
        try {
            Class[] parameterTypes = new Class[]{Context.class, JSONObject.class};
            Method refreshOnlineAccessToken = mFeedInstance.getClass().getMethod("refreshOnlineAccessToken", parameterTypes);
            Object[] args = new Object[]{context, onlineSettingObject};
            refreshOnlineAccessToken.invoke(mFeedInstance, args);
        } catch (Exception e) {
            StoveLogger.e(TAG, "", e);
        }
    }

    public void initURL()
    {
        try {
            // Looked up with no parameter types and invoked with no arguments.
            Method initURL = mFeedInstance.getClass().getMethod("initURL");
            initURL.invoke(mFeedInstance);
        } catch (Exception e) {
            StoveLogger.e(TAG, "", e);
        }
    }
}
