/*
 * A serializable bean of one group member. It holds the server's fields plus selected, the
 * screens' checkbox state. GroupChatStore's member list removes members by user_uid, so a copy of
 * an entity with the same uid removes the stored one.
 */
package com.garmevex.wowchat.http.logic.dto;

import java.io.Serializable;

/**
 * One member of a group; selected is the screen's checkbox state.
 */
public class GroupMemberEntity implements Serializable {
    private String g_id;
    private String user_uid;
    private String nickname;
    /**
     * When not empty, this wins over nickname wherever GroupChatStore.getDisplayName builds the
     * shown name, as in sorting and in group events.
     */
    private String nickname_ingroup;
    private String userAvatarFileName;
    private int showLabelIndex;
    /**
     * Not sent by the server; a new entity starts unchecked.
     */
    private boolean selected;

    public String getG_id() {
        return g_id;
    }

    public void setG_id(String g_id) {
        this.g_id = g_id;
    }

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

    public String getNickname_ingroup() {
        return nickname_ingroup;
    }

    public void setNickname_ingroup(String nickname_ingroup) {
        this.nickname_ingroup = nickname_ingroup;
    }

    public String getUserAvatarFileName() {
        return userAvatarFileName;
    }

    public void setUserAvatarFileName(String userAvatarFileName) {
        this.userAvatarFileName = userAvatarFileName;
    }

    public int getShowLabelIndex() {
        return showLabelIndex;
    }

    public void setShowLabelIndex(int showLabelIndex) {
        this.showLabelIndex = showLabelIndex;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
