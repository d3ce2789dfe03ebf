/* Stand-in for the Facebook SDK's sharer (com.facebook.share.Sharer): the result of a sent share. */
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
