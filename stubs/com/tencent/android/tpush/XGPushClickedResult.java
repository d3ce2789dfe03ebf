/*
 * Stand-in for XG push's notification-click result (com.tencent.android.tpush.XGPushClickedResult),
 * as carried to XGPushBaseReceiver.onNotifactionClickedResult.
 */
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushClickedResult implements Serializable {
    private String content;
    private long actionType;

    public XGPushClickedResult() {
    }

    public XGPushClickedResult(String content, long actionType) {
        this.content = content;
        this.actionType = actionType;
    }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getActionType() { return actionType; }
    public void setActionType(long actionType) { this.actionType = actionType; }
}
