package com.fenvozo.stovelog;

import android.content.Context;

import com.fenvozo.stovelog.model.StoveLogData;
import com.fenvozo.stovelog.model.StoveLogSetting;
import com.fenvozo.stovelog.utils.CollectorLog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends events on one background thread, in order. Each event is kept in storage until it has
 * been handled; a failed send goes to the remainder, which is sent again after the next
 * successful send. A remainder that fails again waits for the next run.
 */
public class StoveLogManager implements StoveLogSenderCallback {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "StoveLogManager");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final StoveLogSender sender;
    private final StoveLogStorageManager storage;
    private boolean lastSent;

    public StoveLogManager(Context context) {
        sender = new StoveLogSender(context);
        storage = new StoveLogStorageManager(context);
        // Retries that failed in the last run get another chance in this one.
        for (StoveLogData data : storage.take(StoveLogStorageManager.KEY_NEXT_REMAINDER)) {
            storage.add(StoveLogStorageManager.KEY_REMAINDER, data);
        }
    }

    public void applySetting(final StoveLogSetting setting) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                sender.applySetting(setting);
            }
        });
    }

    public void sendEvent(StoveLogData data) {
        storage.add(StoveLogStorageManager.KEY_EVENT, data);
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }

    // Runs on the worker thread only.
    private void flush() {
        boolean anySent = false;
        // Each entry leaves storage only once it has been handled; new events join at the end.
        for (StoveLogData data : storage.read(StoveLogStorageManager.KEY_EVENT)) {
            if (send(data)) {
                anySent = true;
            } else {
                storage.add(StoveLogStorageManager.KEY_REMAINDER, data);
            }
            storage.removeFirst(StoveLogStorageManager.KEY_EVENT);
        }

        if (anySent) {
            List<StoveLogData> remainder = storage.read(StoveLogStorageManager.KEY_REMAINDER);
            for (StoveLogData data : remainder) {
                if (!send(data)) {
                    storage.add(StoveLogStorageManager.KEY_NEXT_REMAINDER, data);
                }
                storage.removeFirst(StoveLogStorageManager.KEY_REMAINDER);
            }
        }
    }

    private boolean send(StoveLogData data) {
        lastSent = false;
        sender.sendEvent(data, this);
        return lastSent;
    }

    @Override
    public void success(StoveLogData logData) {
        lastSent = true;
    }

    @Override
    public void fail(StoveLogData logData) {
        lastSent = false;
        CollectorLog.log(this, CollectorLog.LogLevel.ERROR_LEVEL, "Send failed, kept: " + logData.logData);
    }
}
