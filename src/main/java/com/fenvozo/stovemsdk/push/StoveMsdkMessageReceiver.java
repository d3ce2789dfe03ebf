/*
 * Receives XG push callbacks for registration, unregistration, tag changes, text messages and
 * notifications being shown or clicked, and only writes each one to the Android log under one
 * shared tag. It keeps no state and passes nothing on to the rest of the program, so each callback
 * stands alone and the order they arrive in does not matter.
 */
package com.fenvozo.stovemsdk.push;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class StoveMsdkMessageReceiver extends XGPushBaseReceiver {
    private static final String TAG = "XGPushBaseReceiver";

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        Log.i(TAG, "onNotifactionShowedResult :  " );
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        Log.i(TAG, "onUnregisterResult :  " + errorCode);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        // errorCode and tagName are not logged, so a failed tag change looks the same in the log
        // as a successful one.
        Log.i(TAG, "onSetTagResult :  " );
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        Log.i(TAG, "onDeleteTagResult :  " );
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // errorCode is not checked, so the token, account and ticket fields are logged after a
        // failed registration as well as a successful one.
        Log.i(TAG, "onRegisterResult getToken :  " + message.getToken());
        Log.i(TAG, "onRegisterResult getAccount :  " + message.getAccount() + "  getAccessId : " + message.getAccessId());
        Log.i(TAG, "onRegisterResult getTicket :  " + message.getTicket()  + "  getTicketType : " + message.getTicketType());
    }

    // 处理信鸽收到的消息
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        Log.i(TAG, "onTextMessage Content :  " + message.getContent() + "  getCustomContent : " + message.getCustomContent());
    }

    // 消息点击回调 当关联的推送内容被点击时回调
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        // Content and action type go into one log entry, split over two lines by the newline.
        String text = "onNotifactionClickedResult Content :  " + message.getContent() + "\nActionType : " + message.getActionType();
        Log.i(TAG, text);
    }
}
