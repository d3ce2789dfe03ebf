/*
 * Stand-in for XG push's notification-click result (com.tencent.android.tpush.XGPushClickedResult),
 * as carried to XGPushBaseReceiver.onNotifactionClickedResult.
 */
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushClickedResult implements Serializable {
    private String content;
    private long actionType;

    public String getContent() { return content; }
    public long getActionType() { return actionType; }
}
