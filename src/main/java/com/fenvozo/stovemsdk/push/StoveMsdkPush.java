/*
 * Starts and stops XG push registration for the Context given at construction, which every call,
 * callback and toast uses. The register and unregister calls return at once, and their outcome
 * arrives later in the callbacks. getToken reads the token back from XGPushConfig.
 */
package com.fenvozo.stovemsdk.push;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenvozo.stovesdkcore.data.StoveShare;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

/**
 * Registers and unregisters this device with XG push. The registered token is kept for the pages;
 * other results are only logged or shown as toasts, and nothing is returned to the caller.
 */
public class StoveMsdkPush {
    private static final String TAG="StoveMsdkPush";
    private Context mContext;
    public StoveMsdkPush(Context context) {
        this.mContext=context;
    }

    public void register() {
        // Debug mode is switched on before every registration, not just once.
        XGPushConfig.enableDebug(mContext,true);
        XGPushManager.registerPush(mContext, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object object, int i) {
                Log.d(TAG,  "registerPush onSuccess : " + object +  "  i : " + i);
                // String.valueOf turns a null token object into the text "null" rather than
                // throwing, so that text would be stored.
                StoveShare.setGCMRegID(mContext, String.valueOf(object)); // the pages' push_id
            }
            @Override
            public void onFail(Object object, int i, String s) {
                // A failed registration leaves any value already stored through StoveShare as it
                // was.
                Log.d(TAG,  "registerPush onFail code: " + i + ", message : " + s +  ", object : " + object);

            }
        });
    }

    /**
     * Asks XGPushConfig for the token rather than reading the value that register saved through
     * StoveShare.
     */
    public String getToken(){
        return XGPushConfig.getToken(mContext);
    }

    public void unRegister(){
        XGPushManager.unregisterPush(mContext, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object object, int i) {
                Log.d(TAG, "unregisterPush onSuccess : " + object +  "  i : " + i);
                Toast.makeText(mContext,"unregisterPush Success ",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(Object object, int i, String s) {
                Log.d(TAG,"unregisterPush onFail code: " + i + ", message : " + s +  ", object : " + object);
                Toast.makeText(mContext,"unregisterPush onFail ",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
