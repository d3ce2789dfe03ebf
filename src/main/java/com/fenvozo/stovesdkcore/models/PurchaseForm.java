package com.fenvozo.stovesdkcore.models;

/**
 * Who a purchase is for: the buyer, another member, or another character (by nickname number).
 */
public enum PurchaseForm {
    Self, Gift, GiftNick
}
