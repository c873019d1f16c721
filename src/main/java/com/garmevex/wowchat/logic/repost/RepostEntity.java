/*
 * Holds one repost recipient's uid and display name as a serializable pair of strings, stored and
 * returned unchanged by plain accessors with no checks.
 */
package com.garmevex.wowchat.logic.repost;

import java.io.Serializable;

/**
 * A person a message is reposted to.
 */
public class RepostEntity implements Serializable {
    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
