/*
 * Holds an order's id plus the uid and nickname of the other party to it, as serializable strings
 * that the accessors store and return unchanged.
 */
package com.garmevex.wowchat.sdkinfo.bean;

import java.io.Serializable;

/**
 * An order of the hosting app whose two parties get a group chat.
 */
public class OrderInfoBean implements Serializable {
    private String orderId;
    /**
     * Only the counterparty is stored; the local side of the order is not kept in this object, so
     * a caller must know it from elsewhere.
     */
    private String counterpartyUid;
    private String counterpartyNickname;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCounterpartyUid() {
        return counterpartyUid;
    }

    public void setCounterpartyUid(String counterpartyUid) {
        this.counterpartyUid = counterpartyUid;
    }

    public String getCounterpartyNickname() {
        return counterpartyNickname;
    }

    public void setCounterpartyNickname(String counterpartyNickname) {
        this.counterpartyNickname = counterpartyNickname;
    }
}
