/*
 * Holds one purchase's identifiers and parties so its order can be confirmed later. The
 * constructor fixes every field except purchaseTimestamp, which is set separately and reads 0
 * until setPurchaseTimestamp runs.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * A purchase kept (in StoveShare) until its order is confirmed on the server.
 */
public class OrderRestoreInfoEntity {

    private String requestId;
    private String orderId;
    private String payload;
    private String itemId;
    private String marketItemId;
    private String marketItemType;
    private long nickNameNo;
    private long receiverMemberNo;
    private long senderNickNameNo;
    private long receiverNickNameNo;
    /**
     * Not a constructor argument, so it is 0 until set.
     */
    private long purchaseTimestamp;

    /**
     * Ten positional values; the four long arguments share a type, so swapping any of them still
     * compiles and silently stores the wrong party number, and callers must keep this exact order.
     */
    public OrderRestoreInfoEntity(String requestId, String orderId, String payload, String itemId, String marketItemId, String marketItemType,
                                  long nickNameNo, long receiverMemberNo, long senderNickNameNo, long receiverNickNameNo) {
        this.requestId = requestId;
        this.orderId = orderId;
        this.payload = payload;
        this.itemId = itemId;
        this.marketItemId = marketItemId;
        this.marketItemType = marketItemType;
        this.nickNameNo = nickNameNo;
        this.receiverMemberNo = receiverMemberNo;
        this.senderNickNameNo = senderNickNameNo;
        this.receiverNickNameNo = receiverNickNameNo;
    }

    public String getRequestId() { return requestId; }

    public String getOrderId() { return orderId; }

    public String getPayload() { return payload; }

    public String getItemId() { return itemId; }

    public String getMarketItemId() { return marketItemId; }

    public String getMarketItemType() { return marketItemType; }

    public long getNickNameNo() { return nickNameNo; }

    public long getReceiverMemberNo() { return receiverMemberNo; }

    public long getSenderNickNameNo() { return senderNickNameNo; }

    public long getReceiverNickNameNo() { return receiverNickNameNo; }

    public long getPurchaseTimestamp() { return purchaseTimestamp; }

    /**
     * The only setter, which makes purchaseTimestamp the one field that can change after
     * construction.
     */
    public void setPurchaseTimestamp(long purchaseTimestamp) { this.purchaseTimestamp = purchaseTimestamp; }
}
