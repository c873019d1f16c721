/*
 * A serializable bean of one user from the chat server: plain getters and setters with no checks,
 * so any field may be null, or 0 for userType. Being Serializable, it can be put in an Intent or a
 * Bundle.
 */
package com.garmevex.wowchat.chatserver_dto_bean;

import java.io.Serializable;

/**
 * A user as the chat server sends it: the local user, a friend or a customer.
 */
public class RosterElementEntity implements Serializable {
    private String user_uid;
    private String nickname;
    private String userAvatarFileName;
    private String remarkName;
    /**
     * A bit field read with EnumMemberType.checkShiftOperation, where each set bit is one member
     * type: 5 (binary 101) has bits 0 and 2 set and bit 1 clear.
     */
    private int userType;
    private String sourceType;

    public String getUser_uid() {
        return user_uid;
    }

    public void setUser_uid(String user_uid) {
        this.user_uid = user_uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserAvatarFileName() {
        return userAvatarFileName;
    }

    public void setUserAvatarFileName(String userAvatarFileName) {
        this.userAvatarFileName = userAvatarFileName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
