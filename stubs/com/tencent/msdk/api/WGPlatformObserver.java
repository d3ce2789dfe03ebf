/*
 * Stand-in for the MSDK's observer interface (com.tencent.msdk.api.WGPlatformObserver): the
 * notifications StoveMsdkCallback implements. WGPlatform answers its calls through it.
 */
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
    void OnLoginNotify(LoginRet loginRet);

    void OnShareNotify(ShareRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnAddWXCardNotify(CardRet cardRet);

    void OnRelationNotify(RelationRet ret);

    void OnLocationNotify(RelationRet ret);

    void OnLocationGotNotify(LocationRet ret);

    void OnFeedbackNotify(int flag, String content);

    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
