package com.fenvozo.stovesdk.feed.community;

/**
 * Results of CommunityNetwork, by request id (1 issue token, 2 refresh token, 3 create feed media).
 * onErrorResponse: the server answered with a failure; onCommonError: no usable answer.
 */
public interface ResFromNet {
    void onResponse(int reqID, Object object);

    void onErrorResponse(int reqID, Object error);

    void onCommonError(int reqID, Object error);
}
