/*
 * Stand-in for an XG push text (pass-through) message (com.tencent.android.tpush.XGPushTextMessage),
 * as carried to XGPushBaseReceiver.onTextMessage.
 */
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushTextMessage implements Serializable {
    private String content;
    private String customContent;

    public String getContent() { return content; }
    public String getCustomContent() { return customContent; }
}
