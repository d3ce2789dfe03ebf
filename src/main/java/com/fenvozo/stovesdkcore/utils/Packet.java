package com.fenvozo.stovesdkcore.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Request ids handed back to the game for each API call.
 */
public class Packet {

    private static final AtomicLong sequence = new AtomicLong();

    /** A new id on every call: "1", "2", ... */
    public static String nextID() {
        return String.valueOf(sequence.incrementAndGet());
    }
}
