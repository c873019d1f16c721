/*
 * An immutable pair of a user's uid and the time that user's avatar file was last fetched, with no
 * setters.
 */
package com.garmevex.wowchat.chatserver_dto_bean;

/**
 * When a user's avatar file was last fetched.
 */
public class UserAvatarEntity {
    private String user_uid;
    private long updateTime;

    public UserAvatarEntity(String user_uid, long updateTime) {
        this.user_uid = user_uid;
        this.updateTime = updateTime;
    }

    public String getUser_uid() {
        return user_uid;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
