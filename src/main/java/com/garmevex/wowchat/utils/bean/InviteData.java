/*
 * Records the inviter's uid and name and a time as a serializable value, attached to a scanned
 * code through QrCodeData.
 */
package com.garmevex.wowchat.utils.bean;

import java.io.Serializable;

/**
 * Who made a QR code, and when.
 */
public class InviteData implements Serializable {
    private String inviterUid;
    private String inviterName;
    /**
     * A plain long whose unit nothing here checks; it stays 0 when never set.
     */
    private long inviteTime;

    public String getInviterUid() {
        return inviterUid;
    }

    public void setInviterUid(String inviterUid) {
        this.inviterUid = inviterUid;
    }

    public String getInviterName() {
        return inviterName;
    }

    public void setInviterName(String inviterName) {
        this.inviterName = inviterName;
    }

    public long getInviteTime() {
        return inviteTime;
    }

    public void setInviteTime(long inviteTime) {
        this.inviteTime = inviteTime;
    }
}
