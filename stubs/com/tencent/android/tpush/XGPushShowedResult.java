/*
 * Stand-in for XG push's notification-shown result (com.tencent.android.tpush.XGPushShowedResult),
 * as carried to XGPushBaseReceiver.onNotifactionShowedResult.
 */
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushShowedResult implements Serializable {
}
