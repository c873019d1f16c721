/*
 * Carries one hot group's id, name, member count and notice as serializable strings, set and read
 * through plain accessors that keep values as given.
 */
package com.garmevex.wowchat.sdkinfo.bean;

import java.io.Serializable;

/**
 * A hot group of the hot chat list.
 */
public class CurrencyHotChatBean implements Serializable {
    private String gid;
    private String gname;
    /**
     * The count is kept as text, so a caller that needs a number must parse it; nothing here
     * checks that it is numeric.
     */
    private String memberCount;
    private String notice;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
