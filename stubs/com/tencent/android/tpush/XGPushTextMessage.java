/*
 * Stand-in for an XG push text (pass-through) message (com.tencent.android.tpush.XGPushTextMessage),
 * as carried to XGPushBaseReceiver.onTextMessage.
 */
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushTextMessage implements Serializable {
    private String content;
    private String customContent;

    public XGPushTextMessage() {
    }

    public XGPushTextMessage(String content, String customContent) {
        this.content = content;
        this.customContent = customContent;
    }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCustomContent() { return customContent; }
    public void setCustomContent(String customContent) { this.customContent = customContent; }
}
