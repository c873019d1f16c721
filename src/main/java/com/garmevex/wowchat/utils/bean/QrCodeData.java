/*
 * Wraps a scanned code's type, a friendship flag, the user's or group's JSON text and optional
 * invite details, all serializable so the whole value can travel between screens.
 */
package com.garmevex.wowchat.utils.bean;

import java.io.Serializable;

/**
 * A scanned QR code: dataType 1 is a user, 2 a group; data is that user's or group's JSON.
 */
public class QrCodeData implements Serializable {
    private int dataType;
    /**
     * Its accessor is isIs_friend because the field name already starts with is_, and it defaults
     * to false when unset.
     */
    private boolean is_friend;
    private String data;
    /**
     * May be null when the code carries no invite details.
     */
    private InviteData inviteData;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isIs_friend() {
        return is_friend;
    }

    public void setIs_friend(boolean is_friend) {
        this.is_friend = is_friend;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public InviteData getInviteData() {
        return inviteData;
    }

    public void setInviteData(InviteData inviteData) {
        this.inviteData = inviteData;
    }
}
