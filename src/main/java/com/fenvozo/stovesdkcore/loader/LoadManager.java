package com.fenvozo.stovesdkcore.loader;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts loads and keeps the ones still running, so that a closing screen can cancel them: a
 * cancelled load reports nothing.
 */
public class LoadManager {
    private static final List<LoadTask<?>> sRunning = new ArrayList<>();

    public static void startLoad(LoadTask<?> task) {
        synchronized (sRunning) {
            sRunning.add(task);
        }
        task.execute();
    }

    /** Cancels every load started here that has not finished yet. */
    public static void cancel() {
        synchronized (sRunning) {
            for (LoadTask<?> task : sRunning) {
                task.cancel();
            }
            sRunning.clear();
        }
    }

    static void finished(LoadTask<?> task) {
        synchronized (sRunning) {
            sRunning.remove(task);
        }
    }
}
