/*
 * Stand-in for the Tasks API's result (com.google.android.gms.tasks.Task). Here a task is always
 * complete: it holds its result, or the exception that took the result's place.
 */
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** The result; the failure is thrown as the given type when it is one, else wrapped. */
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (exception == null) {
            return result;
        }
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        throw new RuntimeException(exception);
    }
}
