/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenvozo.stovesdkcore.receiver;

public class EventReceiver {
}
