package com.fenvozo.stovelog;

import com.fenvozo.stovelog.model.StoveLogData;

/**
 * Outcome of one StoveLogSender.sendEvent call.
 */
public interface StoveLogSenderCallback {
    void success(StoveLogData logData);

    void fail(StoveLogData logData);
}
