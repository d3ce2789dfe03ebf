/*
 * Receives MSDK platform events as the single observer registered by StoveMsdkHelper and routes
 * them on. Login results are repacked into a JSONObject keyed by StoveMsdkDefine constants and
 * handed to one login listener. Relation results go unchanged to one relation listener, and share
 * results are sent as text through StoveNotifier. The remaining events are only logged. Each
 * listener is a single slot, so setting one replaces the previous one, and an event that arrives
 * while its slot is null is logged and then dropped.
 */
package com.fenvozo.stovemsdk;

import static com.fenvozo.stovemsdk.StoveMsdkDefine.ACCESSTOKEN;
import static com.fenvozo.stovemsdk.StoveMsdkDefine.DESC;
import static com.fenvozo.stovemsdk.StoveMsdkDefine.FLAG;
import static com.fenvozo.stovemsdk.StoveMsdkDefine.OPEN_ID;
import static com.fenvozo.stovemsdk.StoveMsdkDefine.PLATFORM;

import android.content.Context;

import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;

import org.json.JSONException;
import org.json.JSONObject;

public class StoveMsdkCallback implements WGPlatformObserver {
    private static final String TAG = "StoveMsdkCallback";

    /**
     * The one shared instance, created on the first getInstance call and reused afterwards.
     */
    private static StoveMsdkCallback mStoveMsdkCallback = null;
    private Context mContext;

    /**
     * Single login listener slot; OnLoginNotify forwards only when it is non-null.
     */
    private MsdkLoginListener mMsdkLoginListener;
    public void setMsdkLoginListener(MsdkLoginListener msdkLoginListener) {
        mMsdkLoginListener = msdkLoginListener;
    }

    /**
     * Single relation listener slot; OnRelationNotify forwards only when it is non-null.
     */
    private MsdkRelationListener mMsdkRelationListener;
    public void setMsdkRelationListener(MsdkRelationListener msdkRelationListener) {
        mMsdkRelationListener = msdkRelationListener;
    }

    private StoveMsdkCallback() {}

    private StoveMsdkCallback(Context context) {
        this.mContext = context;
    }

    /**
     * Builds the instance with the no-argument constructor on the first call and returns that same
     * object later. Listeners set through this method therefore land on the observer that
     * StoveMsdkHelper registered with WGPlatform.
     */
    public static synchronized StoveMsdkCallback getInstance() {
        if( mStoveMsdkCallback == null ) {
            synchronized ( StoveMsdkCallback.class ) {
                if( mStoveMsdkCallback == null ) {
                    mStoveMsdkCallback = new StoveMsdkCallback();
                }
            }
        }
        return mStoveMsdkCallback;
    }

    /**
     * Produces a JSON object with the keys flag, desc, platform, open_id and accessToken. The
     * token comes from getAccessToken() rather than from a field.
     */
    @Override
    public void OnLoginNotify(LoginRet loginRet) {
        StoveLogger.i(TAG, "OnLoginNotify : " + loginRet.desc + "  flag : " + loginRet.flag + "\n desc : " + loginRet.desc + "\n loginRet : " + loginRet.toString());

        try {
            JSONObject jsonMsdk_login = new JSONObject();
            jsonMsdk_login.put(FLAG, loginRet.flag);
            jsonMsdk_login.put(DESC, loginRet.desc);
            jsonMsdk_login.put(PLATFORM, loginRet.platform);
            jsonMsdk_login.put(OPEN_ID, loginRet.open_id);
            jsonMsdk_login.put(ACCESSTOKEN, loginRet.getAccessToken());

            // The JSON is built even when no listener is set; without a listener it is simply
            // discarded.
            if( mMsdkLoginListener != null ) {
                mMsdkLoginListener.onResponse(jsonMsdk_login);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void OnShareNotify(ShareRet ret) {
        StoveLogger.i(TAG, "OnShareNotify : " + ret.toString());
        // Sent as a plain "OnShareNotify : ..." string, not as a serialized BaseResult like the
        // results in StoveMsdkCore.
        StoveNotifier.notifyResult("OnShareNotify : " + ret.toString());
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        StoveLogger.i(TAG, "OnWakeupNotify");
    }

    @Override
    public void OnAddWXCardNotify(CardRet cardRet) {
        StoveLogger.i(TAG, "OnAddWXCardNotify");
    }

    @Override
    public void OnRelationNotify(RelationRet ret) {
        // EPlatform.getEnum turns the numeric platform into an enum value for this log line only.
        StoveLogger.i(TAG, "OnRelationNotify : " + ret.toString() + "\n type : " + EPlatform.getEnum(ret.platform));
        if( mMsdkRelationListener != null ) {
            // The raw RelationRet is passed through; converting it into a result model is left to
            // the listener.
            mMsdkRelationListener.onResponse(ret);
        }
    }

    @Override
    public void OnLocationNotify(RelationRet ret) {
        StoveLogger.i(TAG, "OnLocationNotify");
    }

    @Override
    public void OnLocationGotNotify(LocationRet ret) {
        StoveLogger.i(TAG, "OnLocationGotNotify");
    }

    @Override
    public void OnFeedbackNotify(int flag, String content) {
        StoveLogger.i(TAG, "OnFeedbackNotify");
    }

    @Override
    public String OnCrashExtMessageNotify() {
        StoveLogger.i(TAG, "OnCrashExtMessageNotify");
        // Returns null rather than a message string.
        return null;
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        StoveLogger.i(TAG, "OnCrashExtDataNotify");
        // Returns an empty array rather than null.
        return new byte[0];
    }

    /**
     * Receives the JSON built in OnLoginNotify, keyed by the StoveMsdkDefine return keys.
     */
    public interface MsdkLoginListener {
        void onResponse(JSONObject Msdk_login);
    }

    /**
     * Receives the unmodified RelationRet from OnRelationNotify.
     */
    public interface MsdkRelationListener {
        void onResponse(RelationRet ret);
    }

}
